/*
 * Callbacks the crop tool raises as its crop parameters, aspect ratio, rectangle or enabled state
 * change, from live updates and previews through apply and reset.
 */
package app.editor.listener;

import android.graphics.RectF;

import app.collage.AspectRatio;
import app.editor.crop.CropParameter;

public interface CropCallback {
    void onCropUpdated(CropParameter parameterCurr);

    void onCropApplied(CropParameter parameterCurr);

    void onCropReset();

    void onCropPreview(CropParameter parameterCurr);

    void onAspectRatioChanged(AspectRatio ratio);

    void onRectChanged(RectF rectF, boolean shouldUpdatePreview);

    void onEnabledChanged(boolean isEnabled);

    void setCropState(boolean defaultValue);
}
