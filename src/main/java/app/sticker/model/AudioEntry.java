/*
 * Room entity for the CutoutBackgroundGroup table that holds three strings, a flag and two
 * integers beyond the Entry columns. Each field is stored under a column with a different name,
 * for example title in storeImg and duration in cutoutBackgroundType, so queries must use the
 * column names.
 */
package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "CutoutBackgroundGroup")
public class AudioEntry extends Entry {
    @ColumnInfo(name = "storeImg")
    private String title;
    @ColumnInfo(name = "enName")
    private String artist;
    @ColumnInfo(name = "bgColor")
    private String album;
    @ColumnInfo(name = "needPay")
    private boolean explicit;
    @ColumnInfo(name = "cutoutBackgroundType")
    private int duration;
    @ColumnInfo(name = "position")
    private int trackNumber;

    /**
     * Sets only the inherited id, key and hash. Title, artist, album and the numeric and boolean
     * fields start as null, 0 and false.
     */
    public AudioEntry(long id, String key, String hash) {
        super(id, key, hash);
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public int getDuration() {
        return duration;
    }

    public String getAlbum() {
        return album;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public boolean isExplicit() {
        return explicit;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setExplicit(boolean explicit) {
        this.explicit = explicit;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }
}
