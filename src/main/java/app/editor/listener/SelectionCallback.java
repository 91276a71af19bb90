/*
 * Reports crop selection, start, enablement and updates. An update carries the rectangle before
 * and after, the crop parameter, and top and bottom limit flags.
 */
package app.editor.listener;

import android.graphics.RectF;

import app.editor.crop.CropParameter;

/**
 * Selection callback interface.
 */
public interface SelectionCallback {
    void onCropSelected(CropParameter cropParameter);

    void onCropStarted(CropParameter cropParameter);

    void onCropUpdated(RectF originalRect, RectF updateRect, CropParameter cropParameter, boolean limitTop, boolean limitBottom);

    void onCropEnabled(boolean enabled);
}
