/*
 * Two callbacks: one reports a picked AspectRatio, the other a close.
 */
package app.editor.listener

import app.collage.AspectRatio

interface PickListener {

    fun onPick(item: AspectRatio)

    fun onClose()
}
