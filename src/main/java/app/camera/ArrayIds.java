/*
 * Gives short names to the camera's array resources, each being the R.array entry of the same name
 * with a camera_ prefix.
 */
package app.camera;

/**
 * Arrays of the camera: grid lines by aspect ratio and the video sizes.
 */
public final class ArrayIds {
    /**
     * Golden and grid each have one array per aspect ratio: four-three, one-one, sixteen-nine,
     * three-two and wide.
     */
    public static final int goldenFourThree = R.array.camera_goldenFourThree;
    public static final int goldenOneOne = R.array.camera_goldenOneOne;
    public static final int goldenSixteenNine = R.array.camera_goldenSixteenNine;
    public static final int goldenThreeTwo = R.array.camera_goldenThreeTwo;
    public static final int goldenWide = R.array.camera_goldenWide;
    public static final int gridFourThree = R.array.camera_gridFourThree;
    public static final int gridOneOne = R.array.camera_gridOneOne;
    public static final int gridSixteenNine = R.array.camera_gridSixteenNine;
    public static final int gridThreeTwo = R.array.camera_gridThreeTwo;
    public static final int gridWide = R.array.camera_gridWide;
    /**
     * Icons, labels and values of the sizes sit under separate ids; their items are read from
     * resources, not from this class.
     */
    public static final int sizeIconIds = R.array.camera_sizeIconIds;
    public static final int sizeLabels = R.array.camera_sizeLabels;
    public static final int sizeValues = R.array.camera_sizeValues;

    /**
     * Private, so the class serves only as a holder of its constants.
     */
    private ArrayIds() {
    }
}
