/*
 * Receives raw frame bytes with their size and rotation, and reports whether it is ready.
 */
package com.fenvaro.media.resources

import com.fenvaro.media.cv.utils.Rotation

interface FrameListener {

    fun onFrame(array: ByteArray, width: Int, height: Int, rotation: Rotation)

    fun isReady(): Boolean
}
