package app.ids;

/**
 * Attributes of the shop's circular progress view, read from R.
 */
public final class StickerStyleables {
    public static final int[] CircleProgressView = R.styleable.CircleProgressView;
    public static final int circleStrokeWidth = R.styleable.CircleProgressView_circleStrokeWidth;
    public static final int circleRingColor = R.styleable.CircleProgressView_circleRingColor;

    private StickerStyleables() {
    }
}
