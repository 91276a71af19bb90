// Stands in for MediaPipe's location_data.proto classes (not served): a box relative to the image size.
package com.google.mediapipe.formats.proto;

public final class LocationDataProto {
    private LocationDataProto() {
    }

    public static final class LocationData {
        private final RelativeBoundingBox relativeBoundingBox;

        public LocationData(RelativeBoundingBox box) {
            this.relativeBoundingBox = box;
        }

        /**
         * Gives null when built with a null box, whereas the protobuf getter never returns null
         * and gives a default box instead.
         */
        public RelativeBoundingBox getRelativeBoundingBox() {
            return relativeBoundingBox;
        }

        public static final class RelativeBoundingBox {
            private final float xmin, ymin, width, height;

            public RelativeBoundingBox(float xmin, float ymin, float width, float height) {
                this.xmin = xmin;
                this.ymin = ymin;
                this.width = width;
                this.height = height;
            }

            public float getXmin() {
                return xmin;
            }

            public float getYmin() {
                return ymin;
            }

            public float getWidth() {
                return width;
            }

            public float getHeight() {
                return height;
            }
        }
    }
}
