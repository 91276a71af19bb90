package app.sticker.model;

/**
 * Entry for a game. Score, total playtime and last played are longs, wider than the other counters
 * here.
 */
public class GameEntry extends Entry {
    private boolean unlocked;
    private int level;
    private long score;
    private long totalPlaytime;
    /**
     * Zero until set, so 0 marks a game never played.
     */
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

    /**
     * Replaces the score outright; nothing keeps it from going down.
     */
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
