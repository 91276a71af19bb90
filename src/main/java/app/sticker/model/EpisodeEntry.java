package app.sticker.model;

/**
 * Entry for one episode. The duration, as its name says, is seconds; watch count starts at 0.
 */
public class EpisodeEntry extends Entry {
    private int episodeNumber;
    private int seasonNumber;
    private int durationSec = 0;
    /**
     * The watch count and watched flag are independent, so a count above 0 does not set watched.
     */
    private int watchCount = 0;
    private boolean watched;
    private boolean downloaded;

    public EpisodeEntry(long id, String key, String hash) {
        super(id, key, hash);
    }

    public int getWatchCount() {
        return watchCount;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public int getDurationSec() {
        return durationSec;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public boolean isWatched() {
        return watched;
    }

    public boolean isDownloaded() {
        return downloaded;
    }


    /**
     * Replaces the total; nothing here increments it.
     */
    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setDurationSec(int durationSec) {
        this.durationSec = durationSec;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }
}
