package com.fenvaro.cfilters;

/**
 * Draws something over each preview frame (grid, watermark...) after the effect, on the GL thread,
 * with the surface's size.
 */
public interface OtherDrawer {
    void onDraw(int width, int height);
}
