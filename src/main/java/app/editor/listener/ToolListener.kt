package app.editor.listener

import app.editor.item.ImageItem2
import splicing.SplicingLayout

/**
 * Callbacks a tool panel uses to bind items, add layers and show or hide the fragment container.
 */
interface ToolListener {

    fun showFragmentContainer()

    fun bindItem(imageItem2: ImageItem2?, position: Int)

    fun addLayer(layout: SplicingLayout?, imageUri: String, index: Int, reset: Boolean)

    fun getCurrentIndex(): Int

    fun setEditorMode(mode: String)

    fun hideFragmentContainer(enabled: Boolean)

    fun showFreeBackgroundPanel()
}
