/*
 * Immutable implementation of SegmentationOptions, with a nested Builder that is its only way of
 * construction. The Builder keeps each option in a boxed field, so an option left unset stays
 * null. build lists every unset option and throws, and otherwise passes the unboxed values to the
 * private constructor. equals, hashCode and toString cover all six options.
 */
package com.google.mediapipe.solutions.segmentation.stream;

import javax.microedition.khronos.egl.EGLContext;

final class AutoValue_SegmentationOptions extends SegmentationOptions {

  private final boolean staticImageMode;

  private final boolean landscapeMode;

  private final float trimMaskEdgeIntensity;

  private final boolean alphaMask;

  private final boolean clearTransparent;

  private final EGLContext eglContext;

  /**
   * Private, so every instance passes the Builder's checks and eglContext is never null.
   */
  private AutoValue_SegmentationOptions(
      boolean staticImageMode,
      boolean landscapeMode,
      float trimMaskEdgeIntensity,
      boolean alphaMask,
      boolean clearTransparent,
      EGLContext eglContext) {
    this.staticImageMode = staticImageMode;
    this.landscapeMode = landscapeMode;
    this.trimMaskEdgeIntensity = trimMaskEdgeIntensity;
    this.alphaMask = alphaMask;
    this.clearTransparent = clearTransparent;
    this.eglContext = eglContext;
  }

  @Override
  public boolean staticImageMode() {
    return staticImageMode;
  }

  @Override
  public boolean landscapeMode() {
    return landscapeMode;
  }

  @Override
  public float trimMaskEdgeIntensity() {
    return trimMaskEdgeIntensity;
  }

  @Override
  public boolean alphaMask() {
    return alphaMask;
  }

  @Override
  public boolean clearTransparent() {
    return clearTransparent;
  }

  @Override
  public EGLContext eglContext() {
    return eglContext;
  }

  @Override
  public String toString() {
    return "SegmentationOptions{"
        + "staticImageMode=" + staticImageMode + ", "
        + "landscapeMode=" + landscapeMode + ", "
        + "trimMaskEdgeIntensity=" + trimMaskEdgeIntensity + ", "
        + "alphaMask=" + alphaMask + ", "
        + "clearTransparent=" + clearTransparent + ", "
        + "eglContext=" + eglContext
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SegmentationOptions) {
      SegmentationOptions that = (SegmentationOptions) o;
      // Floats are compared by bit pattern, as Float.equals does: NaN equals NaN, but 0.0f and
      // -0.0f differ.
      return this.staticImageMode == that.staticImageMode()
          && this.landscapeMode == that.landscapeMode()
          && Float.floatToIntBits(this.trimMaskEdgeIntensity) == Float.floatToIntBits(that.trimMaskEdgeIntensity())
          && this.alphaMask == that.alphaMask()
          && this.clearTransparent == that.clearTransparent()
          && this.eglContext.equals(that.eglContext());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Booleans hash to 1231 or 1237, the same values Boolean.hashCode uses.
    h$ ^= staticImageMode ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= landscapeMode ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(trimMaskEdgeIntensity);
    h$ *= 1000003;
    h$ ^= alphaMask ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= clearTransparent ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= eglContext.hashCode();
    return h$;
  }

  static final class Builder extends SegmentationOptions.Builder {
    /**
     * Boxed fields let null mark an option the caller never set.
     */
    private Boolean staticImageMode;
    private Boolean landscapeMode;
    private Float trimMaskEdgeIntensity;
    private Boolean alphaMask;
    private Boolean clearTransparent;
    private EGLContext eglContext;
    @Override
    public SegmentationOptions.Builder setStaticImageMode(boolean staticImageMode) {
      this.staticImageMode = staticImageMode;
      return this;
    }
    @Override
    public SegmentationOptions.Builder setLandscapeMode(boolean landscapeMode) {
      this.landscapeMode = landscapeMode;
      return this;
    }
    @Override
    public SegmentationOptions.Builder setTrimMaskEdgeIntensity(float trimMaskEdgeIntensity) {
      this.trimMaskEdgeIntensity = trimMaskEdgeIntensity;
      return this;
    }
    @Override
    public SegmentationOptions.Builder setAlphaMask(boolean alphaMask) {
      this.alphaMask = alphaMask;
      return this;
    }
    @Override
    public SegmentationOptions.Builder setClearTransparent(boolean clearTransparent) {
      this.clearTransparent = clearTransparent;
      return this;
    }
    @Override
    public SegmentationOptions.Builder setEglContext(EGLContext eglContext) {
      // A null context fails here at once with NullPointerException, not later in build.
      if (eglContext == null) {
        throw new NullPointerException("Null eglContext");
      }
      this.eglContext = eglContext;
      return this;
    }
    @Override
    public SegmentationOptions build() {
      // The message names every unset option at once. After builder(), which presets four options,
      // a build with no more setters fails with "Missing required properties:
      // trimMaskEdgeIntensity eglContext".
      String missing = "";
      if (this.staticImageMode == null) {
        missing += " staticImageMode";
      }
      if (this.landscapeMode == null) {
        missing += " landscapeMode";
      }
      if (this.trimMaskEdgeIntensity == null) {
        missing += " trimMaskEdgeIntensity";
      }
      if (this.alphaMask == null) {
        missing += " alphaMask";
      }
      if (this.clearTransparent == null) {
        missing += " clearTransparent";
      }
      if (this.eglContext == null) {
        missing += " eglContext";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed values are unboxed here, which is safe because every one was checked for null
      // above.
      return new AutoValue_SegmentationOptions(
          this.staticImageMode,
          this.landscapeMode,
          this.trimMaskEdgeIntensity,
          this.alphaMask,
          this.clearTransparent,
          this.eglContext);
    }
  }

}
