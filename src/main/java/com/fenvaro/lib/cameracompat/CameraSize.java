/*
 * Wraps a width and height from either camera API, or from another CameraSize, as a Point, and
 * tags it with its AspectRatio band at construction. Equality and hashing use only the two
 * numbers, and ordering puts the larger area first. A null source gives a 0 by 0 size.
 */
package com.fenvaro.lib.cameracompat;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera picture and preview sizes.
 */
public class CameraSize implements Comparable<CameraSize> {
	private final Point size;

	/**
	 * 按宽高比归类的比例，可能为null。
	 */
	public final AspectRatio aspectRatio;

	public CameraSize(int w, int h) {
		this.size = new Point(w, h);
		this.aspectRatio = AspectRatio.of(w, h);
	}

	/**
	 * The result keeps the order of the input list, and each Size goes through the Size
	 * constructor.
	 */
	public static List<CameraSize> fromSizes(List<Size> sizes) {
		List<CameraSize> cameraSizes = new ArrayList<>(sizes.size());
		for (Size size : sizes) {
			cameraSizes.add(new CameraSize(size));
		}
		return cameraSizes;
	}

    public CameraSize(CameraSize size) {
		if (size == null) {
			this.size = new Point(0, 0);
			// 0 by 0 divides to NaN, which no band contains, so aspectRatio is null here.
			this.aspectRatio = AspectRatio.of(0, 0);
		} else {
			this.size = new Point(size.getWidth(), size.getHeight());
			this.aspectRatio = AspectRatio.of(size.getWidth(), size.getHeight());
		}
	}

	public CameraSize(Camera.Size supportSize) {
		if (supportSize == null) {
			this.size = new Point(0, 0);
			this.aspectRatio = AspectRatio.of(0, 0);
		} else {
			this.size = new Point(supportSize.width, supportSize.height);
			this.aspectRatio = AspectRatio.of(supportSize.width, supportSize.height);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CameraSize(Size size) {
		if (size == null) {
			this.size = new Point(0, 0);
			this.aspectRatio = AspectRatio.of(0, 0);
		} else {
			this.size = new Point(size.getWidth(), size.getHeight());
			this.aspectRatio = AspectRatio.of(size.getWidth(), size.getHeight());
		}
	}

	@Override
	public int compareTo(CameraSize another) {
		// A bigger area sorts first: compared against 1920x1080, a 1280x720 size gives 2073600 -
		// 921600 = 1152000, which is positive, so it comes after.
		return (another.size.x * another.size.y - this.size.x * this.size.y);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CameraSize) {
			CameraSize otherObj = (CameraSize) obj;
			// Two sizes with the same width and height are equal, whatever source they were built
			// from.
			return this.size.equals(otherObj.size);
		}

		return false;
	}

	public int getHeight() {
		return this.size.y;
	}

	public int getWidth() {
		return this.size.x;
	}

	@Override
	public int hashCode() {
		return this.size.hashCode();
	}

	@Override
	public String toString() {
		return "Size: (" + this.getWidth()+ " x " + this.getHeight() + ")";
	}
}
