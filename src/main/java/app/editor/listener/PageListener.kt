/*
 * Callbacks for page and index changes, item clicks carrying an AspectRatio, deletion, back-view
 * state and a background list fragment.
 */
package app.editor.listener

import app.collage.AspectRatio
import androidx.fragment.app.Fragment

interface PageListener {

    fun setBackgroundList(fragment: Fragment)

    fun onPageChanged(position: Int)

    fun onItemClick(position: Int, aspectRatio: AspectRatio)

    fun onIndexChanged(position: Int)

    fun onDelete(position: Int)

    fun setBackView(enabled: Boolean)
}
