/*
 * A timeline grid fragment whose refresh asks the view model for a grouped timeline with a header,
 * no header search, and native ads placed by firstAdPosition and adInterval.
 */
package app.gallery.fragment

import android.os.Bundle
import app.gallery.timeline.TimeLineFragment

class AlbumGridFragment : TimeLineFragment() {

    override fun refreshData() {
        getViewModel().refreshTimeLineWithNativeAd(
            getGroupMode(),
            containHeader = true,
            showHeaderSearch = false,
            firstAdPosition,
            adInterval
        )
    }

    companion object Factory {
        fun newInstance(args: Bundle?): AlbumGridFragment {
            val fragment = AlbumGridFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
