/*
 * Refreshes exactly as AlbumGridFragment does, under its own type. newInstance stores the given
 * bundle, which may be null, as the fragment's arguments before returning it.
 */
package app.gallery.fragment

import android.os.Bundle
import app.gallery.timeline.TimeLineFragment

class PhotoGridFragment : TimeLineFragment() {

    override fun refreshData() {
        // The two booleans match AlbumGridFragment's containHeader = true and
        // showHeaderSearch = false.
        getViewModel().refreshTimeLineWithNativeAd(
            getGroupMode(),
            true,
            false,
            firstAdPosition,
            adInterval
        )
    }
    companion object Factory {
        fun newInstance(args: Bundle?): PhotoGridFragment {
            val fragment = PhotoGridFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
