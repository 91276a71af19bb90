/*
 * Room entity for the Mosaic table that adds a stream URL, five integers and two flags to the
 * Entry columns. Each field uses a column with another name, so SQL must use the annotated names,
 * for example viewerCount in downloadState.
 */
package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "Mosaic")
public class LiveEntry extends Entry {
    @ColumnInfo(name = "mosaicHeightThumb")
    private String streamUrl;
    @ColumnInfo(name = "progress")
    private int delay = 0;
    /**
     * bitrate alone starts at -1 on a new object, so getBitrate returns -1 until setBitrate runs.
     * delay and viewerCount start at 0.
     */
    @ColumnInfo(name = "mosaicId")
    private int bitrate = -1;
    @ColumnInfo(name = "downloadState")
    private int viewerCount = 0;
    @ColumnInfo(name = "position")
    private int quality;
    @ColumnInfo(name = "mosaicType")
    private int channel;
    /**
     * recording and live are independent flags in isHot and needPay, and setting one does not
     * change the other.
     */
    @ColumnInfo(name = "isHot")
    private boolean recording;
    @ColumnInfo(name = "needPay")
    private boolean live;


    public LiveEntry(long id, String key, String hash) {
        super(id, key, hash);
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isLive() {
        return live;
    }

    public int getQuality() {
        return quality;
    }

    public int getDelay() {
        return delay;
    }

    public int getChannel() {
        return channel;
    }

    public boolean isRecording() {
        return recording;
    }


    public void setViewerCount(int viewerCount) {
        this.viewerCount = viewerCount;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
