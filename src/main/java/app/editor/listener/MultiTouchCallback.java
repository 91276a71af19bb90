/*
 * Relays gestures over CropImageView containers: raw touch events, release, selection of one
 * container, and a move by deltaX and deltaY with the container list.
 */
package app.editor.listener;

import android.view.MotionEvent;

import java.util.List;

import app.crop.CropImageView;

/**
 * Multi-touch gesture callback.
 */
public interface MultiTouchCallback {
    void onTouch(MotionEvent event);

    void onRelease();

    void onSelect(CropImageView selectedContainer, boolean isSelected);

    void onMove(float deltaX, float deltaY, List<CropImageView> containers);
}
