package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Room entity for the FreeSticker table with integer counters and two flags on top of the Entry
 * columns. Field and column names differ, so queries must use the annotated names.
 */
@Entity(tableName = "FreeSticker")
public class ChannelEntry extends Entry {
    /**
     * subscribers and views are stored in downloadState and progress. Both start at 0, the same as
     * the Java default.
     */
    @ColumnInfo(name = "downloadState")
    private int subscribers = 0;
    @ColumnInfo(name = "needPay")
    private boolean verified;
    @ColumnInfo(name = "progress")
    private int views = 0;
    /**
     * order maps to freeType and rank to position, so sorting by either in SQL names those
     * columns.
     */
    @ColumnInfo(name = "freeType")
    private int order;
    @ColumnInfo(name = "isHot")
    private boolean muted;
    @ColumnInfo(name = "position")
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
