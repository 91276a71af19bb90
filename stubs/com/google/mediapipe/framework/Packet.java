// Stands in for MediaPipe's framework (not served): a value on a graph stream, with its timestamp.
package com.google.mediapipe.framework;

public class Packet {
    final Object value;
    private final long timestamp;

    public Packet(Object value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** The packet's value, as the stand-ins of PacketGetter and the solutions read it. */
    public Object value() {
        return value;
    }
}
