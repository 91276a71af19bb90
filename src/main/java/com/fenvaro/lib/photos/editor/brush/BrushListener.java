/*
 * Callbacks reporting a brush's visibility, size, mode, reset and enabled state.
 */
package com.fenvaro.lib.photos.editor.brush;

public interface BrushListener {
	void onVisibilityChanged(boolean isShowing);

	void onSizeChanged(int size);

	void onModeChanged(int mode);

	void onReset();

	void onEnabledChanged(boolean isEnable);
}
