/*
 * Callbacks reporting a chosen MultipleCollageFragment, new width and height, an EditorLayout
 * changed or replaced at an index, and numbered actions.
 */
package app.editor.listener

import app.collage.AspectRatio
import com.fenvaro.lib.photos.editor.view.MultipleCollageFragment
import editor.layout.EditorLayout

interface SelectionListener {

    fun onSelect(fragment: MultipleCollageFragment)

    fun onResize(width: Int, height: Int)

    fun onItemChanged(item: EditorLayout<*>, index: Int, isReplace: Boolean)

    fun onAction(action: Int, aspectRatio: AspectRatio)
}
