package editor;

import app.camera.R;

/**
 * The styleable attributes this code names, under the names it uses: each one is the app's R.styleable entry.
 */
public final class StyleableRes {
    private StyleableRes() {
    }

    public static final int[] circleProgressBar = R.styleable.circleProgressBar;
    public static final int circleProgressBarColor = R.styleable.circleProgressBar_Color;
    public static final int circleProgressBarStrokeWidth = R.styleable.circleProgressBar_StrokeWidth;
}
