/*
 * Private-album variant of the album child fragment, with its own layout and a fixed title. It
 * marks the bottom bar as private and loads through getPrivateData instead of the album lookup.
 * The selection listener moves the selection to trash, or restores it from the private album after
 * confirmation. MediaChangeListener reloads the data after a restore when privacy is enabled. Each
 * resume shows a privacy dialog while the feature is enabled and not yet accepted.
 */
package com.fenvaro.photos.gallery.common.lib.ui.child

import android.view.View
import com.bumptech.glide.Glide
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.simple.ui.MediaOperationDialogs
import gallery.listener.MediaListListener
import gallery.listener.SelectionModeListener
import privacy.PrivacyManager
import dialog.ConfirmDialogs
import app.date.util.AlbumConfig
import res.ids.LayoutRes
import res.ids.ResourceIds
import res.ids.StringRes
import consent.PrivacyDialog

open class PrivateAlbumFragment : AlbumChildFragment() {

    private lateinit var privacyHint: AppCompatTextView
    override val layoutResId: Int
        get() = LayoutRes.fragment_private_album

    /**
     * Given to the base class through getSelectionModeListener; both actions use selectedItems
     * only after the user confirms.
     */
    private val privacyListener = object : SelectionModeListener {
        override fun onDeleteClick() {
            context?.run {
                MediaOperationDialogs.showDeleteDialog(this, false) {
                    viewModel.moveMediaToTrash(selectedItems)
                }
            }
        }

        override fun onPrivateClick() {
            context?.run {
                ConfirmDialogs.showPrivateDialog(this) {
                    progressDialog.setTitleText(StringRes.restoring)
                    viewModel.restoreFromPrivateAlbum(selectedItems, mediaChangeListener)
                }
            }
        }
    }

    /**
     * The restore callback reads this only when it runs, after construction, so its declaration
     * below privacyListener still yields a set value.
     */
    private val mediaChangeListener = MediaChangeListener()

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        title.setText(StringRes.private_album)
        privacyHint = view.findViewById(ResourceIds.cgallery_privacy_hint)
        bottomBar.setPrivate(true)
    }

    override fun onResume() {
        super.onResume()
        context?.run {
            // Checked on every resume, so the dialog appears again each time until acceptance is
            // recorded.
            if (AlbumConfig.isPrivacyEnabled() && !PrivacyManager.getInstance(this).isAccepted) {
                PrivacyDialog(this).show()
            }
        }
    }

    override fun onItemsUpdated(list: List<MediaObject>) {
        super.onItemsUpdated(list)

        // The hint shows only when privacy is enabled and the updated list has items.
        val visibility =
            if (AlbumConfig.isPrivacyEnabled() && list.isNotEmpty()) View.VISIBLE else View.GONE
        privacyHint.visibility = visibility
    }

    override fun refreshData() {
        // albumItem is not used here; the last argument is true only when sourceType is 1, and the
        // inherited sourceType returns 0.
        viewModel.getPrivateData(
            1,
            sortType,
            sortOrder,
            sourceType == 1
        )
    }

    override fun getSelectionModeListener(): SelectionModeListener = privacyListener

    inner class MediaChangeListener : MediaListListener {
        /**
         * The Glide request is bound to this fragment.
         */
        override fun getRequestBuilder() = Glide.with(this@PrivateAlbumFragment).asDrawable()

        override fun onMediaListUpdated(mediaList: List<MediaItem>) {
            // The updated list argument is not used; a full reload happens only when privacy is
            // enabled.
            if (AlbumConfig.isPrivacyEnabled()) {
                refreshData()
            }
        }
    }

    companion object {
        fun newInstance(): PrivateAlbumFragment {
            return PrivateAlbumFragment()
        }
    }
}
