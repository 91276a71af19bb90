package com.fenvaro.lib.cameracompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Values read from one capture result (ISO, exposure time, focus distance), keyed by typed keys
 * so that a reader gets the value type of its key.
 */
public final class CaptureMetadata {

    public static final class Key<T> {
        final String name;

        Key(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final Key<Integer> ISO = new Key<>("iso");
    public static final Key<Long> EXPOSURE_TIME = new Key<>("exposureTime");
    public static final Key<Float> FOCUS_DISTANCE = new Key<>("focusDistance");

    public static final class Values {
        private final Map<Key<?>, Object> values = new HashMap<>();

        <T> Values put(Key<T> key, T value) {
            values.put(key, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T get(Key<T> key) {
            return (T) values.get(key);
        }

        public boolean has(Key<?> key) {
            return values.get(key) != null;
        }
    }

    private CaptureMetadata() {
    }
}
