package app.camera;

/**
 * Icons of the aspect-ratio choices.
 */
public final class IconIds {
    public static final int ratioFourThreeIcon = R.drawable.camera_ratioFourThreeIcon;
    public static final int ratioFullScreenIcon = R.drawable.camera_ratioFullScreenIcon;
    public static final int ratioOneOneIcon = R.drawable.camera_ratioOneOneIcon;
    public static final int ratioSixteenNineIcon = R.drawable.camera_ratioSixteenNineIcon;

    private IconIds() {
    }
}
