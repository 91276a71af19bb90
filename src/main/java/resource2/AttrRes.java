/*
 * Holds the styleable arrays and attribute indexes of two custom views, from the app's
 * R.styleable. Each int[] field is what a view passes to obtainStyledAttributes. The int fields
 * that follow it are indexes into the TypedArray it returns.
 */
package resource2;

import app.camera.R;

/**
 * The styleable attributes this code names, under the names it uses: each one is the app's R.styleable entry.
 */
public final class AttrRes {
    /**
     * The class holds only constants and is never instantiated.
     */
    private AttrRes() {
    }

    /**
     * PointSeekBar_pointColor and PointSeekBar_pointCount are read only from the TypedArray
     * obtained with this array.
     */
    public static final int[] PointSeekBar = R.styleable.PointSeekBar;
    public static final int PointSeekBar_pointColor = R.styleable.PointSeekBar_pointColor;
    public static final int PointSeekBar_pointCount = R.styleable.PointSeekBar_pointCount;
    /**
     * The five ProgressView indexes below apply only to the TypedArray obtained with this array,
     * not to PointSeekBar's.
     */
    public static final int[] ProgressView = R.styleable.ProgressView;
    public static final int ProgressView_circleBgColor = R.styleable.ProgressView_circleBgColor;
    public static final int ProgressView_forwardProgressColor = R.styleable.ProgressView_forwardProgressColor;
    public static final int ProgressView_reverseProgressColor = R.styleable.ProgressView_reverseProgressColor;
    public static final int ProgressView_startAngle = R.styleable.ProgressView_startAngle;
    public static final int ProgressView_strokeWidth = R.styleable.ProgressView_strokeWidth;
}
