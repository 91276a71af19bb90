// Stands in for MediaPipe's framework (not served): a GL fence a frame's consumer releases with it.
package com.google.mediapipe.framework;

public interface GlSyncToken {
    void release();
}
