/*
 * Holds the five SolutionInfo properties (graph path, image input stream name, output stream
 * names, static-image flag and EGL context) as final fields. The nested Builder collects them
 * through setters, and build() checks that every property is set before calling the private
 * constructor. The equals and hashCode methods cover all five properties. Because equals compares
 * against the SolutionInfo accessors, it can match any SolutionInfo with the same values.
 */
package com.google.mediapipe.solutioncore;

import com.google.common.collect.ImmutableList;

import java.util.Objects;

import javax.microedition.khronos.egl.EGLContext;

final class AutoValue_SolutionInfo extends SolutionInfo {

  private final String binaryGraphPath;

  private final EGLContext eglContext;

  private final String imageInputStreamName;

  private final ImmutableList<String> outputStreamNames;

  private final boolean staticImageMode;

  /**
   * The constructor is private, so instances only come from Builder.build(), which has already
   * rejected unset properties.
   */
  private AutoValue_SolutionInfo(
      String binaryGraphPath,
      String imageInputStreamName,
      ImmutableList<String> outputStreamNames,
      boolean staticImageMode,
      EGLContext eglContext) {
    this.binaryGraphPath = binaryGraphPath;
    this.imageInputStreamName = imageInputStreamName;
    this.outputStreamNames = outputStreamNames;
    this.staticImageMode = staticImageMode;
    this.eglContext = eglContext;
  }

  @Override
  public String binaryGraphPath() {
    return binaryGraphPath;
  }

  @Override
  public EGLContext eglContext() {
    return eglContext;
  }

  @Override
  public String imageInputStreamName() {
    return imageInputStreamName;
  }

  @Override
  public ImmutableList<String> outputStreamNames() {
    return outputStreamNames;
  }

  @Override
  public boolean staticImageMode() {
    return staticImageMode;
  }

  @Override
  public String toString() {
    return "SolutionInfo{"
        + "binaryGraphPath=" + binaryGraphPath + ", "
        + "imageInputStreamName=" + imageInputStreamName + ", "
        + "outputStreamNames=" + outputStreamNames + ", "
        + "staticImageMode=" + staticImageMode + ", "
        + "eglContext=" + eglContext
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SolutionInfo) {
      SolutionInfo that = (SolutionInfo) o;
      // These field dereferences rely on build() having guaranteed that no field is null, so
      // equals can call methods on them without null checks.
      return (this.binaryGraphPath.equals(that.binaryGraphPath()))
           && (this.imageInputStreamName.equals(that.imageInputStreamName()))
           && (this.outputStreamNames.equals(that.outputStreamNames()))
           && (this.staticImageMode == that.staticImageMode())
           && (this.eglContext.equals(that.eglContext()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Before each property is folded in by XOR, the running hash is multiplied by 1000003, so the
    // result depends on property order as well as on the values. The boolean contributes 1231 or
    // 1237, the same values Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= binaryGraphPath.hashCode();
    h$ *= 1000003;
    h$ ^= imageInputStreamName.hashCode();
    h$ *= 1000003;
    h$ ^= outputStreamNames.hashCode();
    h$ *= 1000003;
    h$ ^= staticImageMode ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= eglContext.hashCode();
    return h$;
  }

  static final class Builder extends SolutionInfo.Builder {
    private String binaryGraphPath;
    private String imageInputStreamName;
    private ImmutableList<String> outputStreamNames;
    /**
     * The Boolean is boxed so that null can mean "never set"; a primitive would default to false
     * and make a missing flag look like an explicit false.
     */
    private Boolean staticImageMode;
    private EGLContext eglContext;
    Builder() {
    }
    @Override
    public SolutionInfo.Builder setBinaryGraphPath(String binaryGraphPath) {
      // Each object setter throws NullPointerException at once on null, so a null field seen in
      // build() can only mean that the setter was never called.
      Objects.requireNonNull(binaryGraphPath, "Null binaryGraphPath");
      this.binaryGraphPath = binaryGraphPath;
      return this;
    }
    @Override
    public SolutionInfo.Builder setImageInputStreamName(String imageInputStreamName) {
      Objects.requireNonNull(imageInputStreamName, "Null imageInputStreamName");
      this.imageInputStreamName = imageInputStreamName;
      return this;
    }
    @Override
    public SolutionInfo.Builder setOutputStreamNames(ImmutableList<String> outputStreamNames) {
      Objects.requireNonNull(outputStreamNames, "Null outputStreamNames");
      this.outputStreamNames = outputStreamNames;
      return this;
    }
    @Override
    public SolutionInfo.Builder setStaticImageMode(boolean staticImageMode) {
      this.staticImageMode = staticImageMode;
      return this;
    }
    @Override
    public SolutionInfo.Builder setEglContext(EGLContext eglContext) {
      Objects.requireNonNull(eglContext, "Null eglContext");
      this.eglContext = eglContext;
      return this;
    }
    @Override
    public SolutionInfo build() {
      // Collects the name of every unset property so that a single exception reports all of them.
      // For example, if only the graph path and EGL context are unset, the message reads "Missing
      // required properties: binaryGraphPath eglContext".
      String missing = "";
      if (binaryGraphPath == null) {
        missing += " binaryGraphPath";
      }
      if (imageInputStreamName == null) {
        missing += " imageInputStreamName";
      }
      if (outputStreamNames == null) {
        missing += " outputStreamNames";
      }
      if (staticImageMode == null) {
        missing += " staticImageMode";
      }
      if (eglContext == null) {
        missing += " eglContext";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The staticImageMode value is unboxed to boolean here; the null check above guarantees it
      // is set.
      return new AutoValue_SolutionInfo(
          this.binaryGraphPath,
          this.imageInputStreamName,
          this.outputStreamNames,
          this.staticImageMode,
          this.eglContext);
    }
  }

}
