package res;

import app.camera.R;

/**
 * The styleables this code names, under the names it uses: each one is the app's R.styleable entry.
 */
public final class Styleables {
    private Styleables() {
    }

    public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;
    public static final int CircleProgressBar_padding = R.styleable.CircleProgressBar_padding;
    public static final int CircleProgressBar_strokeWidth = R.styleable.CircleProgressBar_strokeWidth;
    public static final int CircleProgressBar_foregroundColor = R.styleable.CircleProgressBar_foregroundColor;
    public static final int CircleProgressBar_backgroundColor = R.styleable.CircleProgressBar_backgroundColor;
    public static final int CircleProgressBar_progress = R.styleable.CircleProgressBar_progress;
    public static final int CircleProgressBar_max = R.styleable.CircleProgressBar_max;
}
