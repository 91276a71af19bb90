/*
 * Holds a single public int constant, resA, with a literal value.
 */
package app.camera;

public final class CameraMiscIds {

	public static final int resA = 2131755009;
}
