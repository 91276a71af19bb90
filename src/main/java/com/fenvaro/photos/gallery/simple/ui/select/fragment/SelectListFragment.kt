/*
 * Shows a media grid for picking items and opens a detail screen for the clicked one. It builds a
 * MediaPreviewAdapter around its own ItemListener. That listener forwards most calls to the
 * inherited itemCallback, but applies this fragment's selectability rules: a minimum video
 * duration and rejection of items marked "image/gif". A click on a media item marks it selected,
 * records its position and starts SelectDetailActivity with a shared-element transition, passing
 * the item and the selection limits as extras. The items list mirrors the view model's item
 * LiveData and is used to map a media item back to its grid position.
 */
package com.fenvaro.photos.gallery.simple.ui.select.fragment

import ui.adapter.MediaItemAdapter
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.GridLayoutManager
import listener.ItemListener
import app.media.picker.MediaPreviewAdapter
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.ui.detail.SelectDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.data.GalleryLiveData
import selection.SelectedItem

class SelectListFragment : MediaSelectFragment() {
    /**
     * Videos whose duration is below this value fail isItemSelectable, which matters only in
     * multi-select; the default of 0 lets every video through.
     */
    private var minVideoDuration = 0L
    /**
     * Replaced wholesale on each emission of viewModel.getItemLiveData(), and read only by
     * positionOf.
     */
    private val items: MutableList<SelectedItem> = ArrayList()

    override fun onInitView() {
        super.onInitView()
        // Observing with viewLifecycleOwner stops the updates once the fragment's view is
        // destroyed.
        viewModel.getItemLiveData().observe(viewLifecycleOwner) { data ->
            items.clear()
            items.addAll(data)
        }
    }

    override fun onItemClick(view: View, position: Int) {
        // Sent to the detail screen as "args-from-fragment" so it can see which list opened it.
        val tag = SelectListFragment::class.simpleName
        activity?.let { activity ->
            val item = adapter.getItemAt(position)
            if (item is MediaItem) {
                // The current selection is published through the global GalleryLiveData only when
                // several items may be picked; with maxSelectCount of 1 it is not.
                if (isMultiSelect && maxSelectCount != 1) {
                    GalleryLiveData.albumListLiveData.value = selectedItems
                }
                val intent = Intent(activity, SelectDetailActivity::class.java)
                val mediaItem = item as MediaItem
                selectMediaItem(mediaItem)
                setCurrentPosition(position)
                // When the fragment has arguments, the keys below are written into that same
                // bundle, so the extras carry its existing entries plus these four.
                val args = arguments ?: Bundle()
                args.putParcelable("args-items", item)
                args.putString("args-from-fragment", tag)
                args.putInt("args-max-select-count", maxSelectCount)
                args.putLong("args-min-video-duration", minVideoDuration)
                intent.putExtras(args)
                //捕建转场动画参数
                val options: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity, Pair.create(view, mediaItem.mediaStoreId.toString())
                )
                // Request code 1 identifies this launch when the result comes back.
                startActivityForResult(intent, 1, options.toBundle())
            }
        }
    }

    /**
     * This is the listener the adapter actually uses. Its selection limits, span count and
     * positions come from this fragment, and every other call is delegated to itemCallback.
     */
    private val selectionCallback = object : ItemListener {
        override val isMultiSelect: Boolean
            get() = this@SelectListFragment.isMultiSelect

        override fun onItemClick(view: View, position: Int) {
            // In multi-select, a click goes through only if the item passes isItemSelectable or is
            // already selected. In single-select every click passes.
            if ((if (isMultiSelect) isItemSelectable(position) else true) ||
                isItemSelected(position)
            ) {
                itemCallback.onItemClick(view, position)
            }
        }

        override fun positionOf(mediaItem: MediaItem): Int {
            // Every entry is scanned and a later match overwrites an earlier one, so this returns
            // the position of the last matching mediaStoreId, or -1 when nothing matches or items
            // is empty.
            var position = -1
            for (item in items) {
                if (item.mediaItem?.mediaStoreId == mediaItem.mediaStoreId) {
                    position = item.position
                }
            }
            return position
        }

        override fun isItemSelected(position: Int): Boolean {
            return itemCallback.isItemSelected(position)
        }

        override fun onItemCheckClick(view: View, position: Int) {
            itemCallback.onItemCheckClick(view, position)
        }

        override fun getCheckDrawable(): Drawable? {
            return itemCallback.getCheckDrawable()
        }

        override fun getMaxSelectCount(): Int {
            return this@SelectListFragment.maxSelectCount
        }

        override fun onItemPreviewClick(view: View, position: Int) {
            itemCallback.onItemPreviewClick(view, position)
        }

        override fun getRequestBuilder(): RequestBuilder<Drawable> {
            return itemCallback.getRequestBuilder()
        }

        override fun isCheckable(): Boolean {
            return itemCallback.isCheckable()
        }

        override fun isRestrictedSelection(): Boolean {
            return this@SelectListFragment.isRestrictedSelection
        }

        override fun isItemSelectable(position: Int): Boolean {
            return this@SelectListFragment.isItemSelectable(position)
        }

        override fun getSpanCount(): Int {
            // Returns 0 while no GridLayoutManager is set.
            val gridLayoutManager: GridLayoutManager = layoutManager ?: return 0
            return gridLayoutManager.spanCount
        }

    }

    /**
     * A position with no item counts as selectable. A video passes when its duration is at least
     * minVideoDuration: with a minimum of 3000, a duration of 2999 gives false and 3000 gives
     * true. An image fails only when its folderName equals "image/gif", and any other type passes.
     */
    fun isItemSelectable(position: Int): Boolean {
        //Because The video minimum duration
        val mediaObject: MediaObject = adapter.getItemAt(position) ?: return true
        return if (mediaObject is VideoItem) {
            mediaObject.duration >= minVideoDuration
        } else if (mediaObject is ImageItem) {
            //Check if it is a Gif
            val folderName = mediaObject.folderName
            !TextUtils.equals(
                folderName,
                "image/gif"
            )
        } else true
    }


    /**
     * Both are fixed to false, so this list never reports single-image or single-select mode.
     */
    override val isSingleImagePick: Boolean
        get() = false
    override val isSingleSelect: Boolean
        get() = false

    /**
     * Changing the limit does not redraw anything by itself; pass refreshData as true so the cells
     * already shown are rebound under the new value.
     */
    fun setMinVideoDuration(duration: Long, refreshData: Boolean) {
        minVideoDuration = duration
        if (refreshData) {
            adapter.notifyAllChanged()
        }
    }

    /**
     * Passing selectionCallback rather than itemCallback routes every adapter selection check
     * through this fragment's rules.
     */
    override fun createAdapter(): MediaItemAdapter {
        return MediaPreviewAdapter(
            layoutInflater,
            diffCallback,
            selectionCallback,
            cameraListener
        )
    }

    companion object FACTORY {
        /**
         * Settings are applied through setters, not an arguments bundle, and minVideoDuration
         * stays 0 until setMinVideoDuration is called.
         */
        fun newInstance(
            maxSelectCount: Int,
            containVideo4K: Boolean,
            albumItem: AlbumItem?,
            mediaType: Int,
            containCameraButton: Boolean
        ): SelectListFragment {
            val selectListFragment = SelectListFragment()
            selectListFragment.maxSelectCount = maxSelectCount
            selectListFragment.setContainVideo4K(containVideo4K)
            selectListFragment.setAlbumItem(albumItem)
            selectListFragment.setMediaType(mediaType)
            selectListFragment.setContainCameraButton(containCameraButton)
            return selectListFragment
        }
    }
}
