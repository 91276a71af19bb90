package resources;

/**
 * String resource ids used as integer constants.
 */
public final class StringIds {
  public static final int STRING_ID_ONE = 2131558406;
  public static final int STRING_ID_TWO = 2131558409;
  public static final int STRING_ID_THREE = 2131558416;
  public static final int STRING_ID_FOUR = 2131558417;
}
