package app.editor.listener

import app.collage.AspectRatio
import com.fenvaro.lib.photos.editor.view.CategoryBackgroundFragment

/**
 * Host callbacks for background pages: paging, clicks, index changes and deletes.
 */
interface PageListener {

    fun setBackgroundList(fragment: CategoryBackgroundFragment)

    fun onPageChanged(position: Int)

    fun onItemClick(position: Int, aspectRatio: AspectRatio)

    fun onIndexChanged(position: Int)

    fun onDelete(position: Int)

    fun setBackView(enabled: Boolean)
}
