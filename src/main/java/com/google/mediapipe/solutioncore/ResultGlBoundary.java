/*
 * Stores an immutable rectangle of four floats (left, right, bottom, top) that bounds a solution
 * result; create() is package-private, so only code in this package builds one.
 */
package com.google.mediapipe.solutioncore;

import com.google.auto.value.AutoValue;

/**
 * Represents the rectangle bounding boxes of the solution result.
 */
@AutoValue
public abstract class ResultGlBoundary {

  public abstract float left();

  public abstract float right();

  public abstract float bottom();

  public abstract float top();

  static ResultGlBoundary create(float left, float right, float bottom, float top) {
    return new AutoValue_ResultGlBoundary(left, right, bottom, top);
  }
}
