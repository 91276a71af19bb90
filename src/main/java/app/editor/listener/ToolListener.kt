package app.editor.listener

import app.editor.item.ImageItem2
import splicing.SplicingLayout

/**
 * Callbacks a tool panel uses to bind items, add layers and toggle interaction.
 */
interface ToolListener {

    fun hide()

    fun bindItem(imageItem2: ImageItem2?, position: Int)

    fun addLayer(layout: SplicingLayout?, imageUri: String, index: Int, reset: Boolean)

    fun getCurrentIndex(): Int

    fun setEditorMode(mode: String)

    fun setInteractive(enabled: Boolean)

    fun showFreeBackgroundPanel()
}
