/*
 * Album list screen that reads its albums from the activity-scoped LibViewModel and sends sort
 * changes to the view model's file-manager album refresh. BaseAlbumFragment decides when these
 * hooks are called.
 */
package com.fenvaro.photos.gallery.album

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import com.fenvaro.photos.gallery.common.lib.ui.album.BaseAlbumFragment
import com.fenvaro.photos.gallery.viewmodel.LibViewModel
import album.AlbumData
import res.ids.LayoutRes
import sort.SortManager

class AlbumFragment: BaseAlbumFragment() {

    override fun getDefaultAlbumType(): Int = 7

    /**
     * Scoped to the host activity, so every fragment in that activity shares one instance and one
     * albums LiveData.
     */
    private val libViewModel: LibViewModel by activityViewModels<LibViewModel>()

    companion object {
        // A null bundle is allowed; keeping it as arguments lets it survive fragment recreation.
        fun newInstance(bundle: Bundle?): AlbumFragment {
            val f = AlbumFragment()
            f.arguments = bundle
            return f
        }
    }

    override fun applySortManager(sortManager: SortManager) {
        libViewModel.refreshFileManagerAlbum(sortManager)
    }

    override fun getAlbumData(): LiveData<AlbumData> = libViewModel.albums

    override fun getLayoutId(): Int = LayoutRes.fragment_album
}
