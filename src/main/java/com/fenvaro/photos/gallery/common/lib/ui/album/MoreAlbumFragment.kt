package com.fenvaro.photos.gallery.common.lib.ui.album

import android.os.Bundle

/**
 * The albums gathered under the "more albums" entry of a list: the album list in the album mode
 * the opening list names.
 */
class MoreAlbumFragment : AlbumFragment() {
    companion object {
        fun newInstance(bundle: Bundle?, albumMode: Int): MoreAlbumFragment {
            return MoreAlbumFragment().apply {
                arguments = Bundle(bundle ?: Bundle())
                requireArguments().putInt(getAlbumModeKey(), albumMode)
            }
        }
    }
}
