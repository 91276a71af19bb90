/*
 * Holds the parts of one image layer: source, mask and preview bitmaps, a name, a tag, an Xfermode
 * blend mode, an opacity and an offset. Each setter stores the value it is given without checks.
 */
package app.brush.model;

import android.graphics.Bitmap;
import android.graphics.Xfermode;

public class ImageLayer {
    /**
     * Bitmaps are held by reference; this class neither copies nor recycles them, so their
     * lifetime stays with whoever supplies them.
     */
    private Bitmap sourceBitmap;

    private Xfermode blendMode;

    private String name;

    private String tag;


    private int offset;

    private Bitmap maskBitmap;

    private Bitmap previewBitmap;

    /**
     * Opacity and offset are plain ints with no range enforced; both start at 0.
     */
    private int opacity;

    public ImageLayer() {}

    // Getters
    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public int getOpacity() {
        return opacity;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public String getName() {
        return name;
    }

    public Xfermode getBlendMode() {
        return blendMode;
    }

    // Setters
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBlendMode(Xfermode blendMode) {
        this.blendMode = blendMode;
    }
}
