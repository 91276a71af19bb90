package app.sticker.model;

/**
 * Entry for an article with engagement counters. Word count and comments start at 0 like the
 * others; the explicit zeros add no other value.
 */
public class ArticleEntry extends Entry {
    private String author;
    private int wordCount = 0;
    /**
     * Read time is stored on its own and is never derived from the word count.
     */
    private int readTime;
    private int likes;
    private int shares;
    private int comments = 0;

    private boolean featured;
    private boolean published;


    /**
     * Author stays null and both flags false until set.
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

    /**
     * Setting the word count does not update the read time.
     */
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

    /**
     * Counters are replaced, not incremented, so callers must pass the new total.
     */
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
