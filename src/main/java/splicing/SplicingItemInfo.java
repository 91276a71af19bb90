/*
 * A mutable holder that pairs a bounds rectangle and a clip rectangle with an image caption and a
 * cover text. Every field is null until its setter is called, and the rectangles are kept by
 * reference.
 */
package splicing;

import android.graphics.RectF;

public class SplicingItemInfo {
    private RectF bounds;
    private SplicingImageText imageText;
    private RectF clipBounds;
    private CoverText text;

    public RectF getBounds() {
        return bounds;
    }

    public SplicingImageText getImageText() {
        return imageText;
    }

    public CoverText getText() {
        return text;
    }

    public RectF getClipBounds() {
        return clipBounds;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void setImageText(SplicingImageText imageText) {
        this.imageText = imageText;
    }

    public void setText(CoverText text) {
        this.text = text;
    }

    public void setClipBounds(RectF clip) {
        this.clipBounds = clip;
    }
}
