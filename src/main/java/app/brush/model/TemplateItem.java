package app.brush.model;

/**
 * One row of the template list: its type, the drawable shown as its thumbnail and the string
 * resource of its title.
 */
public class TemplateItem {
    private final int type;

    private final int thumbnail;

    private final int title;

    public TemplateItem(int type, int thumbnail, int title) {
        this.type = type;
        this.thumbnail = thumbnail;
        this.title = title;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public int getTitle() {
        return title;
    }
}
