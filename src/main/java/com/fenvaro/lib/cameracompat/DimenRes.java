/*
 * Holds the dimension resource id that PreviewGestures reads as its touch slop.
 */
package com.fenvaro.lib.cameracompat;

public final class DimenRes {
	public static final int touchSlop;
	static {
		touchSlop = 2131165293;
	}
}
