/*
 * Stands in for libmediapipe_jni.so, MediaPipe's native library, which the portrait and mediacv
 * modules load before they build a solution. MediaPipe's Java side is a stand-in here
 * (stubs/com/google/mediapipe) that needs no native code, so this library holds none.
 */
