/*
 * Shows the media of one album, lets the user select items to delete or share, and opens a detail
 * screen on tap. Arguments read in onCreate drive reloadData, which asks the activity-scoped
 * AlbumViewModel to fill childrenData; mediaObserver then pushes each list into the adapter.
 * Select mode shows the top and bottom bars, whose callbacks call the base-class selection
 * helpers. Deletion for source type 0 under scoped storage goes through a request answered in
 * onActivityResult with code 2; otherwise it deletes directly, and completion exits select mode.
 */
package com.fenvaro.photos.gallery.simple.ui.children

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.fenvaro.photos.gallery.data.SyncProgressListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.GalleryLayouts
import com.fenvaro.photos.gallery.simple.SimpleIdGroupFour
import com.fenvaro.photos.gallery.simple.ext.deleteMedia
import com.fenvaro.photos.gallery.simple.ext.shareMultiple
import com.fenvaro.photos.gallery.simple.ui.MediaOperationDialogs
import com.fenvaro.photos.gallery.simple.ui.detail.cutout.CutoutDetailActivity
import com.fenvaro.photos.gallery.simple.ui.media.BaseMediaFragment
import com.fenvaro.photos.gallery.simple.viewmodel.AlbumViewModel
import com.fenvaro.photos.gallery.simple.widget.CutoutSelectBottomControlBar
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import app.date.util.AlbumConfig
import listener.BottomBarCallback
import callback.SelectCallback
import album.AlbumMediaAdapter as CutoutMediaItemAdapter
import ui.adapter.MediaItemAdapter

class CutoutAlbumChildrenFragment : BaseMediaFragment() {

    /**
     * Stays null when the argument is absent, and then reloadData does nothing.
     */
    private var albumPath: String? = null

    /**
     * The default of 1 is replaced in onCreate whenever arguments exist, and becomes 0 if
     * "args-media-type" is missing, because getInt falls back to 0.
     */
    private var mediaType = 1

    /**
     * Value 0, together with scoped storage, sends deletion through the request-code-2 route.
     */
    private var fileSourceType = 0

    /**
     * When null, the toolbar title is taken from the first loaded item instead.
     */
    private var albumTitle: String? = null

    private lateinit var toolbar: Toolbar

    private lateinit var selectTopView: SelectTopView

    private lateinit var selectBottomBar: CutoutSelectBottomControlBar

    private var isSelectMode = false
    /**
     * Set together with isSelectMode and reported through isSelectionSynced.
     */
    private var isLocked = false

    /**
     * Scoped to the activity, so the model and its childrenData are shared with the host.
     */
    private val viewModel: AlbumViewModel by activityViewModels()

    /**
     * Runs on each emission: an empty list shows the no-photos view. With no title argument and a
     * list [a, b], the toolbar shows a.mimeType2.
     */
    private val mediaObserver = Observer<List<MediaItem>> {
        setNoPhotosVisible(it.isEmpty())
        adapter.submitList(it)
        if (albumTitle == null) {
            if (it.isNotEmpty()){
                val item = it[0]
                toolbar.title = item.mimeType2
            }
        }
    }


    private val selectCallback = object : SelectCallback {
        override fun onSelectAll() {
            selectAllMediaItems()
        }

        override fun onCancelSelect() {
            scheduleExitSelectMode()
        }

        override fun onUnselectAll() {
            clearSelection()
        }

    }

    private val bottomBarCallback = object : BottomBarCallback {
        override fun onDeleteClick() {
            context?.let {
                // The lambda runs after the dialog confirms and starts deletion of the current
                // selection.
                MediaOperationDialogs.showDeleteDialog(it, false) {
                    loadMedia()
                }
            }
        }

        override fun onShareClick() {
            // Items whose thumbnail Uri is null are skipped by continue; without a context, an
            // empty list is shared.
            val uriList = arrayListOf<Uri>()
            context?.let { context ->
                for (mediaItem in selectedItems) {
                    uriList.add(mediaItem.getThumbnailUri(context) ?: continue)
                }
            }
            this@CutoutAlbumChildrenFragment.shareMultiple(uriList, "image/*")
        }

    }

    private val loadCallback = object : SyncProgressListener {
        // Leaving select mode after deletion hides both selection bars.
        override fun onComplete() {
            scheduleExitSelectMode()
        }

    }


    override fun initViews() {
        // observeForever is not tied to a lifecycle, so the observer stays attached until
        // stopLoading removes it.
        viewModel.childrenData.observeForever(mediaObserver)
    }

    /**
     * Deletes the current selection by one of two routes, chosen by source type and storage mode.
     */
    private fun loadMedia() {
        if (fileSourceType == 0 && AlbumConfig.isScopedStorage()) {
            // Request code 2 brings the result back to onActivityResult
            deleteMedia(selectedItems, 2)
        } else {
            viewModel.deleteMediaForever(selectedItems, loadCallback)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the confirmation for request code 2 with RESULT_OK completes the scoped-storage
        // deletion here.
        if (Activity.RESULT_OK == resultCode && requestCode == 2) {
            if (AlbumConfig.isScopedStorage()) {
                viewModel.deleteMediaForever(selectedItems, loadCallback)
            }
        }
    }


    /**
     * Results arrive asynchronously through childrenData rather than as a return value.
     */
    override fun reloadData() {
        albumPath?.let {
            viewModel.getAlbumChildrenListByPath(it, mediaType, fileSourceType)
        }
    }


    override fun stopLoading() {
        viewModel.childrenData.removeObserver(mediaObserver)
    }

    override fun refreshSelectionState() {
        super.refreshSelectionState()
        // These run after the base class updates the selection, so the count, select-all check and
        // button states match it.
        selectTopView.setSelectCount(selectedCount)
        selectTopView.setSelectAllChecked(isAllSelected())
        selectBottomBar.setButtonsEnabled(selectedCount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fields are filled before super.onCreate so they are set before the base class runs its
        // own creation.
        arguments?.let {
            albumPath = it.getString("key-album-path")
            fileSourceType = it.getInt("key-file-source-type", 0)
            mediaType = it.getInt("args-media-type")
            albumTitle = it.getString("key-album-title")
        }
        super.onCreate(savedInstanceState)
    }

    override fun setupExtraViews(parentView: View) {
        super.setupExtraViews(parentView)
        toolbar = parentView.findViewById(SimpleIdGroupFour.childrenToolbar)
        selectTopView = parentView.findViewById(SimpleIdGroupFour.selectTopBar)
        selectBottomBar = parentView.findViewById(SimpleIdGroupFour.selectBottomBar)
        toolbar.setNavigationOnClickListener {
            activity?.finish()
        }
        // A null title leaves the toolbar blank until mediaObserver supplies one.
        toolbar.title = albumTitle
        selectTopView.resetIcons()
        selectTopView.selectCallback = selectCallback
        selectBottomBar.mCallback = bottomBarCallback
    }

    override fun notifySelectModeChanged(selectMode: Boolean) {
        super.notifySelectModeChanged(selectMode)
        this.isSelectMode = selectMode
        this.isLocked = selectMode
        selectTopView.isVisible = selectMode
        selectBottomBar.isVisible = selectMode

    }

    override fun createAdapter(): MediaItemAdapter {
        return CutoutMediaItemAdapter(layoutInflater, listListener, itemClickListener)
    }


    override fun onItemClicked(view: View, position: Int) {
        super.onItemClicked(view, position)
        activity?.let { activity->
            val mediaItem = adapter.getItemAt(position)
            if (mediaItem is MediaItem) {
                // The item, its origin fragment and the select limit are written into the
                // fragment's own arguments bundle when one exists, so those keys stay on it
                // afterwards.
                val intent = Intent(activity, CutoutDetailActivity::class.java)
                cachePosition(position)
                cacheSelectedItems(mediaItem)
                val fromFragment =
                    CutoutAlbumChildrenFragment::class.simpleName
                val args = this.arguments ?: Bundle()
                args.putParcelable("args-items", mediaItem)
                args.putString("args-from-fragment", fromFragment)
                args.putInt("args-max-select-count", maxSelectCount)
                intent.putExtras(args)
                // The tapped view is paired with the item's mediaStoreId as the shared-element
                // name.
                val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity,
                    Pair.create(view, mediaItem.mediaStoreId.toString())
                )
                // Request code 1 gets no handling in onActivityResult here; the returned item is
                // read in the activity's onActivityReenter.
                startActivityForResult(
                    intent,
                    1,
                    compat.toBundle()
                )
            }
        }
    }

    override fun isSelectionSynced(): Boolean {
        return this.isLocked
    }

    override fun isSelectMode(): Boolean {
        return this.isSelectMode
    }

    override fun getLayoutId(): Int {
        return GalleryLayouts.cutoutAlbumChildrenFragment
    }


    companion object Factory {

        /**
         * The bundle is stored as the fragment's arguments, and onCreate reads its keys.
         */
        fun newInstance(args: Bundle): CutoutAlbumChildrenFragment {
            val fragment = CutoutAlbumChildrenFragment()
            fragment.arguments = args
            return fragment
        }

    }


}
