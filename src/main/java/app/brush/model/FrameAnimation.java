/*
 * Stores an array of Drawable frames with a per-frame duration and a loop count; nothing here
 * plays them or checks the values, and frames is null until setFrames.
 */
package app.brush.model;

import android.graphics.drawable.Drawable;

public class FrameAnimation {
    private int loopCount;

    private int frameDuration;

    private Drawable[] frames;

    public FrameAnimation() {}

    // Getters
    public Drawable[] getFrames() {
        return frames;
    }

    public int getFrameDuration() {
        return frameDuration;
    }

    public int getLoopCount() {
        return loopCount;
    }

    // Setters
    public void setFrames(Drawable[] frames) {
        // Keeps the caller's array itself, so later changes to its elements show up here.
        this.frames = frames;
    }

    public void setFrameDuration(int frameDuration) {
        this.frameDuration = frameDuration;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }
}
