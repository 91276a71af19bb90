/*
 * Holds three public int constants with literal values, rising in declaration order.
 */
package app.camera;

public final class CameraStringIds {

	public static final int resA = 2132017156;
	public static final int resB = 2132017157;
	public static final int resC = 2132017164;
}
