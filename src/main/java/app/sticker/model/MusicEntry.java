/*
 * Room entity for the FreeGroup table that adds genre, label and composer strings, release-year
 * and bpm integers and an explicit flag to the Entry columns. The stored column names differ from
 * the field names, so queries must use the annotated names.
 */
package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "FreeGroup")
public class MusicEntry extends Entry {
    @ColumnInfo(name = "freeType")
    private int releaseYear;
    @ColumnInfo(name = "storeImg")
    private String genre;
    @ColumnInfo(name = "needPay")
    private boolean explicit;
    @ColumnInfo(name = "bgColor")
    private String label;
    @ColumnInfo(name = "enName")
    private String composer;
    /**
     * bpm maps to position and releaseYear to freeType. The setters store any int, including zero
     * or negative values, unchecked.
     */
    @ColumnInfo(name = "position")
    private int bpm;

    /**
     * Leaves every music field at null, 0 or false until its setter is called.
     */
    public MusicEntry(long id, String key, String hash) {
        super(id, key, hash);
    }


    public String getGenre() {
        return genre;
    }

    public String getComposer() {
        return composer;
    }

    public int getBpm() {
        return bpm;
    }

    public String getLabel() {
        return label;
    }

    public int getReleaseYear() {
        return releaseYear;
    }

    public boolean isExplicit() {
        return explicit;
    }


    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setExplicit(boolean explicit) {
        this.explicit = explicit;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setReleaseYear(int releaseYear) {
        this.releaseYear = releaseYear;
    }

}
