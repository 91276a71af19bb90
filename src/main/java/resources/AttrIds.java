/*
 * Two fixed int constants with no behavior of their own.
 */
package resources;

public final class AttrIds {
  public static final int ATTR_ID_ONE = 2130969200;
  public static final int ATTR_ID_TWO = 2130969232;
}
