/*
 * Room entity for the PosterGroup table that adds start year, season count, genre, network,
 * creator and an ongoing flag to the Entry columns. Field names differ from column names, for
 * example startYear in posterType and seasonCount in position, so queries must use the annotated
 * names.
 */
package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "PosterGroup")
public class SeriesEntry extends Entry {
    @ColumnInfo(name = "posterType")
    private int startYear;
    /**
     * ongoing is a stored flag in needPay, and nothing here relates it to seasonCount or
     * startYear.
     */
    @ColumnInfo(name = "needPay")
    private boolean ongoing;
    @ColumnInfo(name = "position")
    private int seasonCount;
    @ColumnInfo(name = "storeImg")
    private String genre;
    @ColumnInfo(name = "enName")
    private String network;
    @ColumnInfo(name = "bgColor")
    private String creator;

    /**
     * Leaves all series fields null, 0 or false until they are set.
     */
    public SeriesEntry(long id, String key, String hash) {
        super(id, key, hash);
    }


    public String getCreator() {
        return creator;
    }

    public String getNetwork() {
        return network;
    }

    public int getSeasonCount() {
        return seasonCount;
    }

    public String getGenre() {
        return genre;
    }

    public int getStartYear() {
        return startYear;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    public void setSeasonCount(int seasonCount) {
        this.seasonCount = seasonCount;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }
}
