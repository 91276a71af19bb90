// Stands in for MediaPipe's framework (not served): makes the side packets a solution starts its graph with.
package com.google.mediapipe.framework;

public class AndroidPacketCreator {
    public Packet createInt32(int value) {
        return new Packet(value, 0);
    }

    public Packet createFloat32(float value) {
        return new Packet(value, 0);
    }

    public Packet createBool(boolean value) {
        return new Packet(value, 0);
    }
}
