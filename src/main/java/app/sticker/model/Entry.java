/*
 * Abstract base class whose fields each entity in this package inherits as Room columns, with id
 * as the primary key. Subclasses forward id, key and hash through the single constructor. The
 * other fields start null or false and are filled through setters.
 */
package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;

public abstract class Entry {
    /**
     * id has no setter, so its value is fixed by the constructor.
     */
    @PrimaryKey @ColumnInfo(name = "id")
    private long id;
    @ColumnInfo(name = "downloadPath")
    private String name;
    /**
     * key also has no setter and can only be given at construction. hash is different, because
     * setHash can replace it.
     */
    @ColumnInfo(name = "downloadType")
    private String key;
    @ColumnInfo(name = "fileName")
    private String hash;
    @ColumnInfo(name = "groupName")
    private String path;
    @ColumnInfo(name = "localPath")
    private String url;
    @ColumnInfo(name = "thumbPath")
    private String note;
    @ColumnInfo(name = "versionCode")
    private String summary;
    /**
     * enabled is persisted in the column named downloaded and defaults to false.
     */
    @ColumnInfo(name = "downloaded")
    private boolean enabled;

    public Entry(long id, String key, String hash) {
        this.id = id;
        this.key = key;
        this.hash = hash;
    }


    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getHash() {
        return hash;
    }

    public String getPath() {
        return path;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getNote() {
        return note;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
