package listener

import android.view.View

/**
 * Clicks of the detail and selection bottom bars; each screen overrides the buttons its bar has.
 */
interface BottomBarCallback {
    fun onShareClick() {}
    fun onEditClick() {}
    fun onDeleteClick() {}
    fun onMoreClick(view: View) {}
    fun onFavoriteClick(isFavorite: Boolean) {}
    fun onRestoreClick() {}
    fun onPrivateClick() {}
    fun onRotateClick() {}
    fun onFileInfoClick() {}
    fun onShareClicked() {}
    fun onDeleteClicked() {}
    fun onComplete() {}
}
