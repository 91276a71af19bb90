package app.poster;

import app.sticker.model.EpisodeEntry;

/**
 * Mutable holder tying a named, described layer to a poster layout and a style entry, plus its
 * z-order, visibility and opacity. There is no validation, so fields stay null or zero until set.
 */
public class PosterLayerInfo {
    private String name;
    private String description;
    private EpisodeEntry style;
    private PosterLayout layout;
    private int zOrder;
    private boolean visible;
    private int opacity;

    public String getDescription() {
        return description;
    }

    public PosterLayout getLayout() {
        return layout;
    }

    public EpisodeEntry getStyle() {
        return style;
    }

    public String getName() {
        return name;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public void setLayout(PosterLayout layout) {
        this.layout = layout;
    }

    public void setStyle(EpisodeEntry style) {
        this.style = style;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
