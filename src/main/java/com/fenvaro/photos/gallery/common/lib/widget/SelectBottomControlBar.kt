/*
 * Shows a bottom action bar for a multi-selection of media and forwards each button tap to a
 * SelectionModeListener. After inflation the bar looks up its button containers and icon views.
 * The host then picks a mode with setPrivate, setRecycler or setSelectAlbum and passes the current
 * selection to setMediaItems, which routes it to a mode-specific updater. The normal updater sets
 * the visibility of share, collage, favorite, delete and more from the item types and the count.
 * It also records in allFavorite whether every item is a favorite, and onClick later toggles that
 * value. The mode setters must run before setMediaItems, because the routing reads the flags they
 * store.
 */
package com.fenvaro.photos.gallery.common.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import gallery.listener.SelectionModeListener
import util.ViewVisibilityUtils

class SelectBottomControlBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Clickable containers, each registered as this bar's click target in onFinishInflate and
     * dispatched by id in onClick.
     */
    private lateinit var shareLayout: LinearLayout
    private lateinit var collageLayout: ViewGroup
    private lateinit var favoriteLayout: LinearLayout
    private lateinit var renameLayout: LinearLayout
    private lateinit var deleteLayout: LinearLayout
    private lateinit var moreLayout: LinearLayout
    private lateinit var recoverLayout: LinearLayout
    private lateinit var decryptLayout: LinearLayout

    /**
     * Icon views inside the containers, shown and hidden alongside them and used for the enabled
     * and selected states.
     */
    private lateinit var shareView: View
    private lateinit var collageView: View
    private lateinit var favoriteView: View
    private lateinit var renameView: View
    private lateinit var deleteView: View
    private lateinit var moreView: View
    private lateinit var recoverView: View
    private lateinit var decryptView: View
    private lateinit var collageAdIcon: View

    /**
     * Whether the current selection counts as all-favorite; updateNormalLayouts sets it and each
     * favorite tap flips it.
     */
    private var allFavorite = false
    /**
     * Mode flags: recycler and privateMode steer setMediaItems, while selectAlbum is read only
     * inside its own setter.
     */
    private var recycler = false
    private var privateMode = false
    private var selectAlbum = false

    /**
     * Setting this shows or hides the collage container at once, and updateNormalLayouts also
     * checks it; assigning it before onFinishInflate throws because collageLayout is still
     * uninitialized.
     */
    var showCollage = true
        set(value) {
            field = value
            collageLayout.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Receives every button action; when it is null, taps still update the favorite state but
     * nothing is forwarded.
     */
    var mCallback: SelectionModeListener? = null

    /**
     * The children exist only once inflation finishes, so the lookups and listener wiring happen
     * here; every lateinit view above is unusable until then.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        shareLayout = findViewById(R.id.select_share_layout)
        collageLayout = findViewById(R.id.select_collage_layout)
        favoriteLayout = findViewById(R.id.select_favorite_layout)
        renameLayout = findViewById(R.id.select_rename_layout)
        deleteLayout = findViewById(R.id.select_delete_layout)
        moreLayout = findViewById(R.id.select_more_layout)
        recoverLayout = findViewById(R.id.select_recover_layout)
        decryptLayout = findViewById(R.id.select_decrypt_layout)

        shareLayout.setOnClickListener(this)
        collageLayout.setOnClickListener(this)
        favoriteLayout.setOnClickListener(this)
        renameLayout.setOnClickListener(this)
        deleteLayout.setOnClickListener(this)
        moreLayout.setOnClickListener(this)
        recoverLayout.setOnClickListener(this)
        decryptLayout.setOnClickListener(this)

        shareView = findViewById(R.id.select_share_view)
        collageView = findViewById(R.id.select_collage_view)
        favoriteView = findViewById(R.id.select_favorite_view)
        renameView = findViewById(R.id.select_rename_view)
        deleteView = findViewById(R.id.select_delete_view)
        moreView = findViewById(R.id.select_more_view)
        recoverView = findViewById(R.id.select_recover_view)
        decryptView = findViewById(R.id.select_decrypt_view)
        collageAdIcon = findViewById(R.id.select_collage_ad_icon)
    }

    /**
     * Private mode keeps only delete and decrypt visible among the buttons it touches; passing
     * false records the flag but leaves visibility as it is.
     */
    fun setPrivate(private: Boolean) {
        privateMode = private
        if (privateMode) {
            shareLayout.visibility = View.GONE
            collageLayout.visibility = View.GONE
            moreLayout.visibility = View.GONE
            favoriteLayout.visibility = View.GONE
            deleteLayout.visibility = View.VISIBLE
            decryptLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Recycle mode hides share, collage, more and favorite and shows recover; as with setPrivate,
     * passing false does not restore the hidden buttons.
     */
    fun setRecycler(recycler: Boolean) {
        this.recycler = recycler
        if (this.recycler) {
            shareLayout.visibility = View.GONE
            collageLayout.visibility = View.GONE
            moreLayout.visibility = View.GONE
            favoriteLayout.visibility = View.GONE
            recoverLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Album selection hides the same four buttons and shows rename instead; passing false only
     * records the flag.
     */
    fun setSelectAlbum(selectAlbum: Boolean) {
        this.selectAlbum = selectAlbum
        if (this.selectAlbum) {
            shareLayout.visibility = View.GONE
            collageLayout.visibility = View.GONE
            moreLayout.visibility = View.GONE
            favoriteLayout.visibility = View.GONE
            renameLayout.visibility = View.VISIBLE
        }
    }

    /**
     * recycler is checked before privateMode, so if both are set the recover updater wins; with
     * neither set, the normal layout logic runs.
     */
    fun setMediaItems(mediaItems: List<MediaItem>) {
        when {
            recycler -> updateRecoverState(mediaItems)
            privateMode -> updateDecryptState(mediaItems)
            else -> updateNormalLayouts(mediaItems)
        }
    }

    private fun updateNormalLayouts(mediaItems: List<MediaItem>) {
        // With nothing selected, every normal-mode action container, icon and the collage badge is
        // hidden.
        if (mediaItems.isEmpty()) {
            ViewVisibilityUtils.setVisible(shareLayout, false)
            ViewVisibilityUtils.setVisible(collageLayout, false)
            ViewVisibilityUtils.setVisible(deleteLayout, false)
            ViewVisibilityUtils.setVisible(favoriteLayout, false)
            ViewVisibilityUtils.setVisible(moreLayout, false)


            ViewVisibilityUtils.setVisible(shareView, false)
            ViewVisibilityUtils.setVisible(deleteView, false)
            ViewVisibilityUtils.setVisible(favoriteView, false)
            ViewVisibilityUtils.setVisible(favoriteView, false)
            ViewVisibilityUtils.setVisible(moreView, false)
            ViewVisibilityUtils.setVisible(collageView, false)

            ViewVisibilityUtils.setVisible(collageAdIcon, false)
            return
        }
        // Delete, favorite and more apply to any non-empty selection, so they are shown before the
        // type checks.
        ViewVisibilityUtils.setVisible(deleteLayout, true)
        ViewVisibilityUtils.setVisible(favoriteLayout, true)
        ViewVisibilityUtils.setVisible(moreLayout, true)

        ViewVisibilityUtils.setVisible(favoriteView, true)
        ViewVisibilityUtils.setVisible(deleteView, true)
        ViewVisibilityUtils.setVisible(moreView, true)

        // allFavorite is true only if every item has exists set. For an empty list, the early
        // return above leaves it unchanged.
        allFavorite = true
        var hasImage = false
        var hasVideo = false
        // Items that are neither ImageItem nor VideoItem set neither flag, so they never block
        // share or collage.
        mediaItems.forEach {
            if (!it.exists) {
                allFavorite = false
            }
            if (it is ImageItem) {
                hasImage = true
            } else if (it is VideoItem) {
                hasVideo = true
            }
        }
        // The selected state shows the favorite icon as active only when every item is a favorite.
        favoriteView.isSelected = allFavorite
        // A mixed selection of images and videos can be neither shared nor used for a collage
        if (hasImage && hasVideo) {
            ViewVisibilityUtils.setVisible(shareLayout, false)
            ViewVisibilityUtils.setVisible(shareView, false)
            ViewVisibilityUtils.setVisible(collageAdIcon, false)
            ViewVisibilityUtils.setVisible(collageLayout, false)
            ViewVisibilityUtils.setVisible(collageView, false)
            return
        }
        // Reaching this point means the selection is all images, all videos, or neither type.
        ViewVisibilityUtils.setVisible(shareLayout, true)
        ViewVisibilityUtils.setVisible(shareView, true)

        // 2..<10 allows 2 to 9 items: selections of 1 or 10 items hide collage, and 5 images show
        // it; any video also hides it, which here means an all-video selection.
        val collageDisEnable = !showCollage || mediaItems.size !in 2..<10 || hasVideo
        ViewVisibilityUtils.setVisible(collageLayout, !collageDisEnable)
        ViewVisibilityUtils.setVisible(collageAdIcon, !collageDisEnable)
        ViewVisibilityUtils.setVisible(collageView, !collageDisEnable)
    }

    /**
     * Sets the badge directly; the next updateNormalLayouts call resets it to match the collage
     * button.
     */
    fun setCollageAdIconVisible(visible: Boolean) {
        collageAdIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * An empty list disables both buttons. The decrypt state is applied at once, while the delete
     * state is posted to run on a later pass of the UI message queue.
     */
    private fun updateDecryptState(mediaItems: List<MediaItem>) {
        val disabled = mediaItems.isEmpty()
        decryptView.isEnabled = !disabled
        decryptLayout.isEnabled = !disabled
        deleteView.post {
            deleteView.isEnabled = !disabled
        }
        deleteLayout.post {
            deleteLayout.isEnabled = !disabled
        }
    }

    /**
     * Works like updateDecryptState, with recover in place of decrypt.
     */
    private fun updateRecoverState(mediaItems: List<MediaItem>) {
        val disabled = mediaItems.isEmpty()
        recoverView.isEnabled = !disabled
        recoverLayout.isEnabled = !disabled
        deleteView.post {
            deleteView.isEnabled = !disabled
        }
        deleteLayout.post {
            deleteLayout.isEnabled = !disabled
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A collage tap reports onSelectionModeExited to the callback.
            R.id.select_collage_layout -> mCallback?.apply {
                onSelectionModeExited()
            }

            // Toggles from the last computed state: the bar flips allFavorite and the icon itself,
            // then passes the new value, so true asks to mark every item as a favorite.
            R.id.select_favorite_layout -> if (allFavorite) {
                allFavorite = false
                mCallback?.onFavoriteClick(false)
                favoriteView.isSelected = false
            } else {
                allFavorite = true
                mCallback?.onFavoriteClick(true)
                favoriteView.isSelected = true
            }

            R.id.select_share_layout -> mCallback?.onShareClick()

            // A rename tap reports onSelectionModeEntered.
            R.id.select_rename_layout -> mCallback?.onSelectionModeEntered()

            R.id.select_delete_layout -> mCallback?.onDeleteClick()

            R.id.select_decrypt_layout -> mCallback?.onPrivateClick()

            R.id.select_recover_layout -> mCallback?.onRestoreClick()

            // The tapped more container is passed along to the callback.
            R.id.select_more_layout -> mCallback?.onMoreClick(v)
        }
    }
}
