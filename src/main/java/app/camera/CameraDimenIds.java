package app.camera;

/**
 * Compile-time constants copied into callers; resB to resC is not a step of one.
 */
public final class CameraDimenIds {

	public static final int resA = 2131886088;
	public static final int resB = 2131886089;
	public static final int resC = 2131886477;

	/** Window animation of the camera's popup menus. */
	public static final int popupAnimation = R.style.CameraPopupAnimation;
}
