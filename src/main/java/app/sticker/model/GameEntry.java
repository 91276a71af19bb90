/*
 * Room entity for the Sticker table that adds a level, a score, playtime totals, a last-played
 * value and an unlocked flag to the Entry columns. Field names differ from column names, for
 * example score in position and lastPlayed in lastClickTime.
 */
package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "Sticker")
public class GameEntry extends Entry {
    @ColumnInfo(name = "isSvg")
    private boolean unlocked;
    @ColumnInfo(name = "type")
    private int level;
    /**
     * score, totalPlaytime and lastPlayed are long, so their columns hold 64-bit integers, unlike
     * the int level.
     */
    @ColumnInfo(name = "position")
    private long score;
    @ColumnInfo(name = "clickCount")
    private long totalPlaytime;
    @ColumnInfo(name = "lastClickTime")
    private long lastPlayed;

    public GameEntry(long id, String key, String hash) {
        super(id, key, hash);
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    public long getTotalPlaytime() {
        return totalPlaytime;
    }

    public long getScore() {
        return score;
    }

    public int getLevel() {
        return level;
    }

    public boolean isUnlocked() {
        return unlocked;
    }


    public void setLastPlayed(long lastPlayed) {
        this.lastPlayed = lastPlayed;
    }

    public void setTotalPlaytime(long totalPlaytime) {
        this.totalPlaytime = totalPlaytime;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
