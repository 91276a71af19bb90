package resources;

/**
 * Style resource ids used as integer constants.
 */
public final class StyleIds {
  public static final int STYLE_ID_ONE = 2131821615;
  public static final int STYLE_ID_TWO = 2131822516;
}
