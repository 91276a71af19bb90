// Stands in for MediaPipe's solution core (not served).
package com.google.mediapipe.solutioncore;

public interface ResultListener<T> {
    void run(T result);
}
