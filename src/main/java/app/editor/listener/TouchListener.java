/*
 * Canvas events for ImageTransformView: raw touch events, selection of a view, a chosen image Uri,
 * and a click on an item described by a PipelineRequest.
 */
package app.editor.listener;

import android.net.Uri;
import android.view.MotionEvent;

import app.crop.ImageTransformView;
import app.pipeline.PipelineRequest;

/**
 * Touch event listener for canvas gesture handling.
 */
public interface TouchListener {
    void onTouch(MotionEvent event);

    void onSelect(ImageTransformView canvasView, boolean isSelected);

    void onUriSelected(Uri uri);

    void onItemClicked(PipelineRequest pipelineRequest);
}
