/*
 * Image encodings that ImageFrame's factories tell apart by file-name suffix.
 */
package com.fenvaro.media.matrix.proc.base

enum class ImageFormat {
    UNKNOWN,
    PNG,
    JPEG
}
