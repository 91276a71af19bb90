package app.brush.model;

import android.graphics.Bitmap;

import app.collage.Layer;

/**
 * One row of the layer list: what its thumbnail shows (a bitmap or a drawable id), the bitmap the
 * layer view draws the element on, whether the layer is shown, the layer, its element and the
 * layer's index in the canvas.
 */
public class LoadedItem<T> {
    private final Object value;

    private final Bitmap bitmap;

    private final boolean editable;

    private boolean loaded;

    private final Layer processor;

    private final T element;

    private final int layerIndex;

    public LoadedItem(Object value, Bitmap bitmap, boolean editable, boolean loaded, Layer processor, T element, int layerIndex) {
        this.value = value;
        this.bitmap = bitmap;
        this.editable = editable;
        this.loaded = loaded;
        this.processor = processor;
        this.element = element;
        this.layerIndex = layerIndex;
    }

    public Object getValue() {
        return value;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public Layer getProcessor() {
        return processor;
    }

    public T getElement() {
        return element;
    }

    public int getLayerIndex() {
        return layerIndex;
    }
}
