package app.sticker.model;

/**
 * Entry for a channel; subscriber and view counts start at 0 and are only replaced through
 * setters.
 */
public class ChannelEntry extends Entry {
    private int subscribers = 0;
    private boolean verified;
    private int views = 0;
    /**
     * Order and rank are separate fields; setting one leaves the other unchanged.
     */
    private int order;
    private boolean muted;
    private int rank;


    public ChannelEntry(long id, String key, String hash) {
        super(id, key, hash);
    }

    public int getSubscribers() {
        return subscribers;
    }

    public int getRank() {
        return rank;
    }

    public int getViews() {
        return views;
    }

    public int getOrder() {
        return order;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isVerified() {
        return verified;
    }


    /**
     * Replaces the count rather than adding to it; negatives are accepted.
     */
    public void setSubscribers(int subscribers) {
        this.subscribers = subscribers;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setOrder(int order) {
        this.order = order;
    }

}
