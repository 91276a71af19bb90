/*
 * Right-angle rotations. ROTATION_0 is declared last, so an ordinal does not equal the angle
 * divided by 90.
 */
package com.fenvaro.media.cv.utils

enum class Rotation {
    ROTATION_90, ROTATION_180, ROTATION_270, ROTATION_0;
}
