/*
 * Room entity for the SplicingGroup table that adds string, integer and boolean columns to those
 * inherited from Entry. Stored column names differ from field names, for example isbn in storeImg
 * and pageCount in position, so SQL must refer to the column names.
 */
package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "SplicingGroup")
public class BookEntry extends Entry {
    @ColumnInfo(name = "storeImg")
    private String isbn;
    @ColumnInfo(name = "bgColor")
    private String author;
    @ColumnInfo(name = "enName")
    private String publisher;
    /**
     * edition lives in splicingType and paperback in needPay. Renaming a Java field leaves the
     * column unchanged, but changing a name inside an annotation changes the table schema.
     */
    @ColumnInfo(name = "splicingType")
    private int edition;
    @ColumnInfo(name = "position")
    private int pageCount;
    @ColumnInfo(name = "needPay")
    private boolean paperback;

    public BookEntry(long id, String key, String hash) {
        super(id, key, hash);
    }

    public String getAuthor() {
        return author;
    }

    public String getPublisher() {
        return publisher;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getIsbn() {
        return isbn;
    }

    public int getEdition() {
        return edition;
    }

    public boolean isPaperback() {
        return paperback;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPaperback(boolean paperback) {
        this.paperback = paperback;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }
}
