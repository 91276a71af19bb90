/*
 * Room entity for the StickerGroup table with playlist strings, duration and creation longs,
 * rating, track-count and position integers, a listed flag, and one shuffled flag that is not
 * persisted. Each persisted field uses a column with a different name, so SQL must refer to the
 * annotated column names.
 */
package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

@Entity(tableName = "StickerGroup")
public class PlaylistEntry extends Entry {
    @ColumnInfo(name = "bgColor")
    private String title;
    @ColumnInfo(name = "displayImg")
    private String description;
    /**
     * durationMs and createdAt are longs mapped to downloadTime and position. The class neither
     * checks nor converts their units.
     */
    @ColumnInfo(name = "downloadTime")
    private long durationMs;
    @ColumnInfo(name = "enName")
    private String creator;
    @ColumnInfo(name = "modelImg")
    private String coverUrl;
    @ColumnInfo(name = "position")
    private long createdAt;
    @ColumnInfo(name = "storeImg")
    private String genre;
    @ColumnInfo(name = "needPay")
    private boolean listed;
    @ColumnInfo(name = "type")
    private int rating;
    /**
     * trackCount and durationMs are plain stored values, and nothing in this class recomputes one
     * from the other.
     */
    @ColumnInfo(name = "shopPosition")
    private int trackCount;
    /**
     * position lives in stickerSize, not in the column named position, which holds createdAt.
     */
    @ColumnInfo(name = "stickerSize")
    private int position = 0;
    @Ignore
    private boolean shuffled = false;

    /**
     * Sets only id, key and hash. shuffled begins false and the other fields begin null or 0.
     */
    public PlaylistEntry(long id, String key, String hash) {
        super(id, key, hash);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public String getCreator() {
        return creator;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public int getPosition() {
        return position;
    }

    public String getGenre() {
        return genre;
    }

    public int getRating() {
        return rating;
    }

    public boolean isShuffled() {
        return shuffled;
    }

    public boolean isListed() {
        return listed;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setShuffled(boolean shuffled) {
        this.shuffled = shuffled;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setListed(boolean listed) {
        this.listed = listed;
    }


    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
