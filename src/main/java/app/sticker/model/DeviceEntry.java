package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Room entity for the SplicingSticker table that stores four integers and three flags alongside
 * the Entry columns. Every added field is persisted under a column with another name, so code
 * querying the table must use the annotated column names rather than the Java names.
 */
@Entity(tableName = "SplicingSticker")
public class DeviceEntry extends Entry {
    @ColumnInfo(name = "position")
    private int signalStrength;
    /**
     * uptime and batteryLevel use the progress and downloadState columns and begin at 0 on a
     * freshly constructed object.
     */
    @ColumnInfo(name = "progress")
    private int uptime = 0;
    @ColumnInfo(name = "downloadState")
    private int batteryLevel = 0;
    @ColumnInfo(name = "splicingType")
    private int storage;
    /**
     * The three flags map to isSvg, isHot and needPay. sleeping, charging and connected are
     * independent booleans, and no rule in this class ties them together.
     */
    @ColumnInfo(name = "isSvg")
    private boolean sleeping;
    @ColumnInfo(name = "isHot")
    private boolean charging;
    @ColumnInfo(name = "needPay")
    private boolean connected;

    public DeviceEntry(long id, String key, String hash) {
        super(id, key, hash);
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public int getUptime() {
        return uptime;
    }

    public int getStorage() {
        return storage;
    }

    public boolean isCharging() {
        return charging;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isSleeping() {
        return sleeping;
    }


    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setUptime(int uptime) {
        this.uptime = uptime;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }
}
