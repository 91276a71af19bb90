/*
 * Options for the segmentation solution: static image or stream mode, model choice through
 * landscapeMode, mask edge trim intensity, alpha mask, transparency clearing, and the EGL context
 * to share. builder() presets four options, leaving trimMaskEdgeIntensity and eglContext for the
 * caller to set before build.
 */
package com.google.mediapipe.solutions.segmentation.stream;

import com.google.auto.value.AutoValue;

import javax.microedition.khronos.egl.EGLContext;

@AutoValue
public abstract class SegmentationOptions {

  public abstract boolean staticImageMode();
  public abstract boolean landscapeMode();
  public abstract float trimMaskEdgeIntensity();
  public abstract boolean alphaMask();
  public abstract boolean clearTransparent();

  /**
   * Never null, since the builder rejects null.
   */
  public abstract EGLContext eglContext();
  public static Builder builder() {
    return new AutoValue_SegmentationOptions.Builder().withDefaultValues();
  }

  /** Builder for {@link SegmentationOptions}. */
  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder setStaticImageMode(boolean value);

    public abstract Builder setLandscapeMode(boolean value);

    public abstract Builder setTrimMaskEdgeIntensity(float value);

    public abstract Builder setAlphaMask(boolean value);

    public abstract Builder setClearTransparent(boolean value);

    public abstract Builder setEglContext(EGLContext value);

    public abstract SegmentationOptions build();

    /** Sets the default values for the builder. */
    public Builder withDefaultValues() {
      // Later setter calls override these, since each setter only replaces its field.
      return setStaticImageMode(false)
              .setLandscapeMode(false)
              .setAlphaMask(true)
              .setClearTransparent(true);
    }
  }
}
