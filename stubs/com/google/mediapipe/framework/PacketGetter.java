// Stands in for MediaPipe's framework (not served): reads a packet's value by type.
package com.google.mediapipe.framework;

public final class PacketGetter {
    private PacketGetter() {
    }

    public static TextureFrame getTextureFrame(Packet packet) {
        return (TextureFrame) packet.value;
    }
}
