/*
 * Extends Entry with six read-only fields, and has no Room annotations or setters.
 */
package app.sticker.model;

public class PhotoEntry extends Entry {
    private String title;
    private String description;
    private String location;
    private int likes;
    private int views;
    private boolean featured;

    /**
     * Passes id 0 and a null key and hash. Entry has no key setter, so key stays null.
     */
    protected PhotoEntry() {
        super(0l, null, null);
    }


    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFeatured() {
        return featured;
    }

    public int getLikes() {
        return likes;
    }

    public String getLocation() {
        return location;
    }

    public int getViews() {
        return views;
    }

}
