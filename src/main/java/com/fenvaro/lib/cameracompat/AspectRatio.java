/*
 * Sorts a width-to-height ratio into named bands, each a half-open range with a title string
 * resource id. Both of() methods reduce their input to one ratio and return the first band in
 * declaration order that holds it, or null. The full-screen band is worked out once and cached in
 * a static field.
 */
package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Camera aspect ratios.
 */
public enum AspectRatio {
	/**
	 * Bands are tried in this order, so a ratio of 1.0, which lies in both OneOne and Other,
	 * yields OneOne. Ratios from 1.81 to below 1.89, and from 1.9 to below 1.95, match no band.
	 */
	EighteenFiveNine(2.05, 2.06, ResTitle.eighteenFiveNine),
	EighteenNine(1.95, 2.05, ResTitle.eighteenNine),
	OneOne(0.95,1.05, ResTitle.oneOne),
	FourThree(1.27, 1.42, ResTitle.fourThree),
	ThreeTwo(1.42, 1.55, ResTitle.threeTwo),
	SixteenTen(1.55, 1.63, ResTitle.sixteenTen),
	SixteenNine(1.73,1.81, ResTitle.sixteenNine),
	FiveThree(1.63, 1.73, ResTitle.fiveThree),
	Wide(2.06, Float.MAX_VALUE, ResTitle.wide),
	Video2k4k(1.89, 1.9, ResTitle.video2k4k),
	Other(Float.MIN_VALUE, 1.27, 0);

	private static AspectRatio cachedFullScreenRatio;

	public final double min, max;
	public final int resTitleId;

	AspectRatio(double min, double max, int id) {
		this.min = min;
		this.max = max;
		this.resTitleId = id;
	}

	/**
	 * 根据宽和高，决定是{@link AspectRatio}枚举里哪一种。
	 * @param w 宽
	 * @param h 高
	 * @return 某种{@link AspectRatio},或null。
	 */
	public static AspectRatio of(int w, int h) {
		// If h is 0 the ratio is infinite or NaN, which no band holds, so null is returned.
		double ratio = ((double) w) / h;
		for (AspectRatio value : values()) {
			if (value.contains(ratio)) {
				return value;
			}
		}
		return null;
	}

	public static AspectRatio findFullScreenAspectRatio(Context context) {
		if( cachedFullScreenRatio == null ) {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			if (windowManager != null) {
				// 获取屏幕真实尺寸
				windowManager.getDefaultDisplay().getRealMetrics(dm);
				// The ratio is height over width, so a 1080 by 2340 screen gives 2.1667, which is
				// Wide. If there is no window manager or no band matches, the cache stays null and
				// the next call tries again.
				cachedFullScreenRatio = of(dm.heightPixels, dm.widthPixels);
			}
		}
		return cachedFullScreenRatio;
	}

	public String getTitle(Context context) {
		return (context != null && resTitleId > 0) ? context.getString(resTitleId) : null;
	}

	/**
	 * 根据描述字符串，生成{@link AspectRatio}枚举
	 * @param description 比如：”1772x1181“
	 * @return AspectRatio, or null
	 */
	public static AspectRatio of(String description) {
		// For "1772x1181" the split at index 4 gives 1772 / 1181 = 1.5004, which is ThreeTwo. With
		// no lowercase x, or an x in first place, null is returned, and a non-numeric part makes
		// parseInt throw.
		int i = description.indexOf('x');
		if (i > 0) {
			String width = description.substring(0, i);
			String height = description.substring(i + 1);
			return of(Integer.parseInt(width), Integer.parseInt(height));
		}
		return null;
	}

	/**
	 * 判断比例是否落在此枚举的区间 [min, max) 内。
	 * @param value 分子除以分母
	 * @return true or false
	 */
	boolean contains(double value) {
		return value >= min && value < max;
	}
}
