// Stands in for MediaPipe's detection.proto classes (not served): one detection and where it is.
package com.google.mediapipe.formats.proto;

public final class DetectionProto {
    private DetectionProto() {
    }

    public static final class Detection {
        private final LocationDataProto.LocationData locationData;

        public Detection(LocationDataProto.LocationData locationData) {
            this.locationData = locationData;
        }

        public LocationDataProto.LocationData getLocationData() {
            return locationData;
        }

        /** Stands for the protobuf parser the solutions pass to read a packet of detections. */
        public static Object parser() {
            return Detection.class;
        }
    }
}
