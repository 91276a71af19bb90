/*
 * Room entity for the PosterSticker table that adds episode, season, duration and watch-count
 * integers plus two flags to the Entry columns. Column names differ from field names, so queries
 * must use the annotated names.
 */
package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "PosterSticker")
public class EpisodeEntry extends Entry {
    @ColumnInfo(name = "posterType")
    private int episodeNumber;
    @ColumnInfo(name = "position")
    private int seasonNumber;
    /**
     * durationSec and watchCount sit in progress and downloadState and start at 0. No method
     * derives one from the other.
     */
    @ColumnInfo(name = "progress")
    private int durationSec = 0;
    @ColumnInfo(name = "downloadState")
    private int watchCount = 0;
    @ColumnInfo(name = "isHot")
    private boolean watched;
    /**
     * The downloaded field maps to needPay, while the inherited enabled field occupies the column
     * named downloaded, so the two hold separate values.
     */
    @ColumnInfo(name = "needPay")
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
