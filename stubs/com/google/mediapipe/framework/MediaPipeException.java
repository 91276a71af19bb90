// Stands in for MediaPipe's framework (not served): the error its graph calls throw.
package com.google.mediapipe.framework;

public class MediaPipeException extends RuntimeException {
    public MediaPipeException(String message) {
        super(message);
    }
}
