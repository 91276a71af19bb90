package resources;

/**
 * Themes of the gallery's detail screens, with and without the shared-element transition.
 */
public final class StyleRes {
  public static final int cameraTransition = res.R.style.ThemeTransition;
  public static final int cameraNoTransition = res.R.style.ThemeNoTransition;
  public static final int mediaTransition = res.R.style.ThemeTransition;
  public static final int mediaNoTransition = res.R.style.ThemeNoTransition;
  public static final int fileManagerTransition = res.R.style.ThemeTransition;
  public static final int fileManagerNoTransition = res.R.style.ThemeNoTransition;
}
