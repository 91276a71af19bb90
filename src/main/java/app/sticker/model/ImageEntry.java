package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Room entity for the CutoutStencilGroup table with three strings, a hidden flag and two integers
 * on top of the Entry columns. The strings map to storeImg, enName and bgColor, the same column
 * names that AudioEntry, BookEntry, MovieEntry, MusicEntry and SeriesEntry use in their own
 * tables.
 */
@Entity(tableName = "CutoutStencilGroup")
public class ImageEntry extends Entry {
    @ColumnInfo(name = "storeImg")
    private String thumbnailUrl;
    @ColumnInfo(name = "enName")
    private String caption;
    @ColumnInfo(name = "bgColor")
    private String mimeType;
    @ColumnInfo(name = "needPay")
    private boolean hidden;
    /**
     * fileSize is an int, so sizes above Integer.MAX_VALUE cannot be held. It maps to
     * cutoutStencilType, and rotation maps to position.
     */
    @ColumnInfo(name = "cutoutStencilType")
    private int fileSize;

    @ColumnInfo(name = "position")
    private int rotation;


    public ImageEntry(long id, String key, String hash) {
        super(id, key, hash);
    }

    public String getCaption() {
        return caption;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isHidden() {
        return hidden;
    }


    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
