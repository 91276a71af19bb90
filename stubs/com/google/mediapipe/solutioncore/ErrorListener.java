// Stands in for MediaPipe's solution core (not served).
package com.google.mediapipe.solutioncore;

public interface ErrorListener {
    void onError(String message, RuntimeException e);
}
