/*
 * One fixed int constant, DRAWABLE_ID, with no other members.
 */
package resources;

public final class DrawableIds {
  public static final int DRAWABLE_ID = 2131099681;
}
