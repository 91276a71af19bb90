package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Room entity for the CutoutBackground table with width, height, offset, retry, priority and limit
 * integers, token and label strings, and two flags beyond the Entry columns. Field and column
 * names do not line up, so SQL must use the annotated names.
 */
@Entity(tableName = "CutoutBackground")
public class VideoEntry extends Entry {
    /**
     * width is stored in cutoutBackgroundType, while the column named width holds limit. Only
     * height shares its column name.
     */
    @ColumnInfo(name = "cutoutBackgroundType")
    private int width;
    @ColumnInfo(name = "height")
    private int height;
    /**
     * offset and retries start at 0 in the progress and downloadState columns. setRetries stores
     * whatever count it is given, and nothing here increments it.
     */
    @ColumnInfo(name = "progress")
    private int offset = 0;
    @ColumnInfo(name = "downloadState")
    private int retries = 0;
    @ColumnInfo(name = "position")
    private int priority;
    @ColumnInfo(name = "thumbHigh")
    private String token;
    @ColumnInfo(name = "cutoutGroupName")
    private String label;
    @ColumnInfo(name = "width")
    private int limit;
    /**
     * active, stored in needPay, and visible, stored in isHot, are independent flags.
     */
    @ColumnInfo(name = "needPay")
    private boolean active;
    @ColumnInfo(name = "isHot")
    private boolean visible;

    /**
     * Only id, key and hash are set here. All other fields keep their defaults until their setters
     * run.
     */
    public VideoEntry(long id, String key, String hash) {
        super(id, key, hash);
    }


    public String getLabel() {
        return label;
    }

    public int getRetries() {
        return retries;
    }

    public int getPriority() {
        return priority;
    }

    public int getHeight() {
        return height;
    }

    public int getOffset() {
        return offset;
    }

    public String getToken() {
        return token;
    }

    public int getWidth() {
        return width;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVisible() {
        return visible;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
