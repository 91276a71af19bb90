// Stands in for MediaPipe's solution core (not served): a result with the input image it came from.
package com.google.mediapipe.solutioncore;

import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.PacketGetter;
import com.google.mediapipe.framework.TextureFrame;

public class ImageSolutionResult {
    protected long timestamp;
    protected Packet imagePacket;

    public long timestamp() {
        return timestamp;
    }

    /** The input frame; the caller releases it. */
    public TextureFrame acquireInputTextureFrame() {
        return PacketGetter.getTextureFrame(imagePacket);
    }
}
