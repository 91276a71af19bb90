// Stands in for MediaPipe's framework (com.google.mediapipe:solution-core / framework AAR, not served): a GL texture
// with its size and timestamp, released by its consumer.
package com.google.mediapipe.framework;

public interface TextureFrame {
    int getTextureName();

    int getWidth();

    int getHeight();

    long getTimestamp();

    void release();

    void release(GlSyncToken syncToken);
}
