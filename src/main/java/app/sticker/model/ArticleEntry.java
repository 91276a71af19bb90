/*
 * Room entity for the Font table that adds two strings, integer counters and two flags to the
 * columns inherited from Entry. Field names differ from their column names, so SQL against this
 * table must use the names in the annotations. Instances are built with id, key and hash, and the
 * rest is filled through setters.
 */
package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "Font")
public class ArticleEntry extends Entry {
    @ColumnInfo(name = "fontName")
    private String author;
    /**
     * wordCount is stored in downloadState. Its explicit 0 matches the Java default, so a new
     * object reads 0 until it is set.
     */
    @ColumnInfo(name = "downloadState")
    private int wordCount = 0;
    @ColumnInfo(name = "position")
    private int readTime;
    @ColumnInfo(name = "shopPosition")
    private int likes;
    @ColumnInfo(name = "fontType")
    private int shares;
    @ColumnInfo(name = "progress")
    private int comments = 0;

    @ColumnInfo(name = "needPay")
    private boolean featured;
    @ColumnInfo(name = "isHot")
    private boolean published;


    /**
     * Only id, key and hash are set here. Every other field keeps its default (null, 0 or false)
     * until its setter runs.
     */
    public ArticleEntry(long id, String key, String hash) {
        super(id, key, hash);
    }

    public int getWordCount() {
        return wordCount;
    }

    public String getAuthor() {
        return author;
    }

    public boolean isPublished() {
        return published;
    }

    public int getReadTime() {
        return readTime;
    }

    public int getComments() {
        return comments;
    }

    public int getLikes() {
        return likes;
    }

    public int getShares() {
        return shares;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }


}
