/*
 * Sealed base that holds one optional frame listener for a frame source; setting a new one
 * replaces the old.
 */
package com.fenvaro.media.resources

sealed class InputAdapter {

    private var frameListener: FrameListener? = null
    fun getFrameListener() = frameListener

    fun setFrameListener(listener: FrameListener?) {
        this.frameListener = listener
    }
}
