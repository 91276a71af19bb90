package app.poster;

import android.graphics.RectF;

/**
 * Pairs a text sticker with its on-screen bounds; both stay null until set.
 */
public class PosterTextBox {
    private RectF bounds;
    private PosterTextSticker text;

    public PosterTextSticker getText() {
        return text;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setText(PosterTextSticker text) {
        this.text = text;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }
}
