/*
 * Single-method callback interface that is handed a TextureFrame2 through onGlFrame.
 */
package com.fenvaro.media.matrix.proc.base

import com.fenvaro.media.matrix.proc.glutils.TextureFrame2

fun interface FrameListener {
    fun onGlFrame(frame: TextureFrame2)
}
