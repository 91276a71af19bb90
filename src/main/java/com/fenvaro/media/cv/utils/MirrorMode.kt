/*
 * Mirroring choices: none, along X, along Y, or along both axes.
 */
package com.fenvaro.media.cv.utils

enum class MirrorMode {
    NONE, MIRROR_X, MIRROR_Y, MIRROR_XY;
}
