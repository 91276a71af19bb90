/*
 * Holds three fixed resource ids as constants, assigned once in a static block.
 */
package com.fenvaro.lib.cameracompat;

public final class ThreeResIds {
	public static final int firstResId;
	public static final int secondResId;
	public static final int thirdResId;
	static {
		firstResId = 2131755008;
		secondResId = 2131755010;
		thirdResId = 2131755012;
	}

}
