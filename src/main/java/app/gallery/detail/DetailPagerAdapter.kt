/*
 * Pages a list of MediaItem, creating a DetailItemFragment for each position and using
 * mediaStoreId as the stable item id. The list is read live, but the ids used by containsItem are
 * a cached copy. After the list changes, refreshIds must run before the notify call.
 */
package app.gallery.detail

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.callback.DetailPagerCallback
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout

class DetailPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val detailList: List<MediaItem>,
    private val pagerCallback: DetailPagerCallback,
    private val onDismissListener: DismissFrameLayout.DismissListener,
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int {
        return detailList.size
    }

    override fun createFragment(position: Int): Fragment {
        // Every page receives the same callback and dismiss listener.
        return DetailItemFragment.newInstance(detailList[position], pagerCallback, onDismissListener)
    }

    private var ids = mutableListOf<Long>()
    init {
        refreshIds()
    }

    fun refreshIds(){
        ids.clear()
        try {
            ids.addAll(detailList.map { it.mediaStoreId.toLong() })
        }catch (e: NullPointerException){
            Log.e("DetailPagerAdapter", "refreshIds: $e" )
        }
    }
    override fun getItemId(position: Int): Long {
        // Positions out of range return -1 instead of throwing.
        return when (position) {
            in 0 until detailList.size -> detailList[position].mediaStoreId.toLong()
            else -> -1
        }
    }

    override fun containsItem(itemId: Long): Boolean {
        // FragmentStateAdapter uses this to decide which existing fragments are still valid, so a
        // stale cache keeps or drops the wrong pages.
        return ids.contains(itemId)
    }

    companion object {
    }
}
