/*
 * Room entity for the MosaicGroup table that stores director, studio and language strings,
 * release-year and runtime integers and a subtitled flag besides the Entry columns. Column names
 * differ from field names, for example releaseYear in mosaicType and runtime in position.
 */
package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "MosaicGroup")
public class MovieEntry extends Entry {
    @ColumnInfo(name = "mosaicType")
    private int releaseYear;
    @ColumnInfo(name = "bgColor")
    private String director;
    @ColumnInfo(name = "enName")
    private String studio;
    @ColumnInfo(name = "storeImg")
    private String language;
    /**
     * Setters apply no range checks, so zero or negative runtime and releaseYear values are stored
     * as given.
     */
    @ColumnInfo(name = "position")
    private int runtime;
    @ColumnInfo(name = "needPay")
    private boolean subtitled;

    /**
     * Only the inherited id, key and hash are set here.
     */
    public MovieEntry(long id, String key, String hash) {
        super(id, key, hash);
    }

    public String getDirector() {
        return director;
    }

    public String getStudio() {
        return studio;
    }

    public int getRuntime() {
        return runtime;
    }

    public String getLanguage() {
        return language;
    }

    public int getReleaseYear() {
        return releaseYear;
    }

    public boolean isSubtitled() {
        return subtitled;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setStudio(String studio) {
        this.studio = studio;
    }

    public void setSubtitled(boolean subtitled) {
        this.subtitled = subtitled;
    }

    public void setRuntime(int runtime) {
        this.runtime = runtime;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setReleaseYear(int releaseYear) {
        this.releaseYear = releaseYear;
    }
}
