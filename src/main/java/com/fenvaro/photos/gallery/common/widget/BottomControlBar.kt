/*
 * Shows a row of action buttons for a single media item and turns taps on them into
 * BottomBarClickCallback calls. Assigning mediaItem decides which actions are visible (private,
 * recycled or ordinary item) and sets the favorite icon's selected state. The host calls
 * setClickCallback and may set mSlideController, mIsSimpleMode and mContainPrivate before taps
 * arrive. Taps on the wrapping layouts reach onClick. Each tap then calls the callback at once,
 * shows a confirmation dialog whose positive button calls it, or opens a popup menu whose entries
 * are routed through onMenuItemClick.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.fenvaro.photos.gallery.common.ColorResources
import com.fenvaro.photos.gallery.common.IdResources
import com.fenvaro.photos.gallery.common.LayoutResources
import com.fenvaro.photos.gallery.common.MenuResources
import com.fenvaro.photos.gallery.common.StringResources
import com.fenvaro.photos.gallery.common.StyleResources
import com.fenvaro.photos.gallery.common.theme.ThemeHelper
import com.fenvaro.photos.gallery.common.ui.detail.SlideController
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.data.store.PrivateSettings
import com.fenvaro.photos.gallery.data.util.StorageCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The view is its own listener for both layout clicks and popup menu item clicks, so onClick and
 * onMenuItemClick receive every event it registers for.
 */
class BottomControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener,
    PopupMenu.OnMenuItemClickListener {
    /**
     * Current item; its setter refreshes the bar. Private is tested before recycled, so an item
     * that is both gets the slide actions. Setting null stores null but leaves visibility and
     * favorite state as they were, and onClick then ignores every tap until a non-null item is
     * set.
     */
    var mediaItem: MediaItem? = null
        set(value) {
            field = value
            value?.let {
                favoriteButton.isSelected = it.isFavorite()
                if (it.isPrivate()) {
                    showSlideActions()
                } else if (it.isRecycled()) {
                    showRecoveryActions()
                } else {
                    showDefaultActions()
                }
            }
        }
    /**
     * Icon views inside each action layout, looked up once in init.
     */
    private val shareButton: View
    private val editButton: View
    private val favoriteButton: View
    private val deleteButton: View
    private val recoveryButton: View
    private val decryptionButton: View
    private val moreButton: View

    /**
     * Clickable wrappers around each icon. onClick switches on their ids, not the icon ids, and
     * the show*Actions methods change their visibility.
     */
    private val shareLayout: LinearLayout
    private val editLayout: LinearLayout
    private val favoriteLayout: LinearLayout
    private val deleteLayout: LinearLayout
    private val recoveryLayout: LinearLayout
    private val decryptionLayout: LinearLayout
    private val moreLayout: LinearLayout

    /**
     * Optional. When set, it decides whether the more button shows for private items, and it
     * overrides the item-count rule for the slide show menu entry.
     */
    var mSlideController: SlideController? = null
    /**
     * Receives every action through ?. calls, so with no callback direct actions do nothing. Share
     * still launches the chooser, and dialogs still appear.
     */
    var mBottomBarClickCallback: BottomBarClickCallback? = null
    /**
     * Number of items being browsed, set through setClickCallback. The slide show entry needs at
     * least 2, so a value of 1 hides it unless mSlideController says otherwise.
     */
    var mDataSourceSize = 0
    /**
     * In simple mode, delete always confirms with a checkbox dialog and the move-to-private entry
     * is hidden.
     */
    var mIsSimpleMode = false
    /**
     * Passed to deleteItem. Starts true, is reset from the checkbox's initial state whenever the
     * simple-mode dialog is built, then follows the checkbox. It keeps its last value for later
     * deletes that skip the dialog.
     */
    private var deleteChecked = true
    /**
     * When false, the move-to-private menu entry is hidden.
     */
    var mContainPrivate = true


    init {
        // Attaches the inflated children to this layout so the findViewById calls below can find
        // them; every lookup has to come after this line.
        LayoutInflater.from(context).inflate(LayoutResources.bottom_control_bar, this, true)
        shareButton = findViewById(IdResources.cgallery_detail_share)
        // Enabling is queued with post, so it runs later on the UI thread rather than during
        // construction.
        shareButton.post { shareButton.isEnabled = true }
        editButton = findViewById(IdResources.cgallery_detail_edit)
        favoriteButton = findViewById(IdResources.cgallery_detail_favorite)
        favoriteButton.post {
            favoriteButton.isEnabled = true
        }
        deleteButton = findViewById(IdResources.cgallery_detail_delete)
        deleteButton.post {
            deleteButton.isEnabled = true
        }
        recoveryButton = findViewById(IdResources.cgallery_detail_recovery)
        decryptionButton = findViewById(IdResources.cgallery_detail_decryption)
        moreButton = findViewById(IdResources.cgallery_detail_more)

        shareLayout = findViewById(IdResources.layout_cgallery_detail_share)
        editLayout = findViewById(IdResources.layout_cgallery_detail_edit)
        favoriteLayout = findViewById(IdResources.layout_cgallery_detail_favorite)
        deleteLayout = findViewById(IdResources.layout_cgallery_detail_delete)
        recoveryLayout = findViewById(IdResources.layout_cgallery_detail_recovery)
        decryptionLayout = findViewById(IdResources.layout_cgallery_detail_decryption)
        moreLayout = findViewById(IdResources.layout_cgallery_detail_more)


        // Listeners go on the layouts, so the whole area of each action is tappable and the click
        // arrives with the layout's id.
        shareLayout.setOnClickListener(this)

        editLayout.setOnClickListener(this)

        favoriteLayout.setOnClickListener(this)

        deleteLayout.setOnClickListener(this)

        recoveryLayout.setOnClickListener(this)

        decryptionLayout.setOnClickListener(this)

        moreLayout.setOnClickListener(this)

    }


    /**
     * Ordinary item: every action except recovery and decryption.
     */
    private fun showDefaultActions() {
        shareLayout.visibility = View.VISIBLE
        favoriteLayout.visibility = View.VISIBLE
        editLayout.visibility = View.VISIBLE
        deleteLayout.visibility = View.VISIBLE
        recoveryLayout.visibility = View.GONE
        decryptionLayout.visibility = View.GONE
        moreLayout.visibility = View.VISIBLE
    }

    /**
     * Private item: only delete, decryption and, when mSlideController allows slide shows, more.
     * With no controller, the more layout keeps whatever visibility it already had.
     */
    private fun showSlideActions() {
        shareLayout.visibility = View.GONE
        favoriteLayout.visibility = View.GONE
        editLayout.visibility = View.GONE
        deleteLayout.visibility = View.VISIBLE
        recoveryLayout.visibility = View.GONE
        decryptionLayout.visibility = View.VISIBLE
        mSlideController?.let {
            moreLayout.visibility = if (it.isSlideShowEnabled()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Recycled item: only delete and recovery.
     */
    private fun showRecoveryActions() {
        shareLayout.visibility = View.GONE
        favoriteLayout.visibility = View.GONE
        editLayout.visibility = View.GONE
        deleteLayout.visibility = View.VISIBLE
        recoveryLayout.visibility = View.VISIBLE
        decryptionLayout.visibility = View.GONE
        moreLayout.visibility = View.GONE

    }

    /**
     * Stores both values together; the size feeds the slide show rule in the more menu.
     */
    fun setClickCallback(bottomBarClickCallback: BottomBarClickCallback, dataSourceSize: Int) {
        this.mBottomBarClickCallback = bottomBarClickCallback
        this.mDataSourceSize = dataSourceSize
    }

    /**
     * Does nothing when the view or mediaItem is null. The dark-mode flag read here picks dialog
     * styles and custom text colors for the branches below.
     */
    override fun onClick(v: View?) {
        v?.let { view ->
            mediaItem?.let { mediaItem ->
                val isDarkTheme = ThemeHelper.getInstance(view.context).isDarkMode()
                when (view.id) {
                    IdResources.layout_cgallery_detail_share -> {
                        // ACTION_SEND carrying the item's content URI and MIME type, shown through
                        // a chooser titled share_title. onShare fires right after startActivity,
                        // not after the user picks a target.
                        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                            putExtra(Intent.EXTRA_STREAM, mediaItem.getContentUri(context))
                            type = mediaItem.getMimeType()
                        }
                        context.startActivity(
                            Intent.createChooser(
                                shareIntent,
                                context.getString(StringResources.share_title)
                            )
                        )
                        mBottomBarClickCallback?.onShare()
                    }
                    IdResources.layout_cgallery_detail_favorite -> {
                        mediaItem.apply {
                            // Sets the icon to the opposite of the item's favorite flag at tap
                            // time. The item itself is not changed here, so unless onFavorite
                            // updates it, a second tap selects the icon again.
                            favoriteButton.isSelected = !this.isFavorite()
                            mBottomBarClickCallback?.onFavorite()
                        }
                    }
                    IdResources.layout_cgallery_detail_edit -> {
                        mBottomBarClickCallback?.onEdit()
                    }

                    // Fast path: scoped storage on, item not recycled, simple mode off. It passes
                    // deleteChecked as it stands, which is true unless an earlier simple-mode
                    // dialog changed it, and returns from onClick before any dialog setup.
                    IdResources.layout_cgallery_detail_delete -> {
                        // Deletes without an in-app confirmation dialog
                        if (StorageCompat.isScopedStorage() && !mediaItem.isRecycled() && !mIsSimpleMode) {
                            mBottomBarClickCallback?.deleteItem(deleteChecked)
                            return
                        }
                        // Every other case confirms first. For example, a recycled item under
                        // scoped storage reaches here and gets delete_recycled_message.
                        val theme = if (isDarkTheme) StyleResources.dialog_dark else StyleResources.dialog_light
                        val builder =
                            MaterialAlertDialogBuilder(context, theme)
                        val message =
                            if (mediaItem.isRecycled()) StringResources.delete_recycled_message else StringResources.delete_message
                        builder.setMessage(message)
                        builder.setNegativeButton(StringResources.cancel, null)
                        // Only the positive button deletes. Cancel passes a null listener, so it
                        // just dismisses.
                        builder.setPositiveButton(StringResources.delete) { _, _ ->
                            mBottomBarClickCallback?.deleteItem(deleteChecked)
                        }
                        var customView: View? = null
                        // Simple mode with a non-recycled item swaps the plain message for a
                        // custom layout with a title, detail and a checkbox. Recycled items keep
                        // the plain message even in simple mode.
                        if (mIsSimpleMode && !mediaItem.isRecycled()) {
                            builder.setMessage(null)
                            customView = LayoutInflater.from(context)
                                .inflate(LayoutResources.dialog_delete, null)
                            customView.findViewById<TextView>(IdResources.delete_title).apply {
                                setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (isDarkTheme) ColorResources.delete_dialog_text_dark else ColorResources.delete_dialog_text_light
                                    )
                                )
                            }
                            customView.findViewById<TextView>(IdResources.delete_detail).apply {
                                setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        if (isDarkTheme) ColorResources.delete_dialog_text_dark else ColorResources.delete_dialog_text_light
                                    )
                                )
                            }
                            customView.findViewById<CheckBox>(IdResources.delete_checkbox).apply {
                                // Copies the checkbox's starting state so deleteChecked matches
                                // what the user sees, then tracks each change until the positive
                                // button passes it on.
                                deleteChecked = isChecked
                                setOnCheckedChangeListener { _, isChecked ->
                                    deleteChecked = isChecked
                                }
                            }
                        }
                        // The custom view goes on the created dialog rather than the builder.
                        // customView stays null outside the simple-mode case, so nothing is set
                        // then.
                        val materialDialog = builder.create()
                        customView?.let {
                            materialDialog.setView(it)
                        }
                        materialDialog.show()
                    }
                    IdResources.layout_cgallery_detail_recovery -> {
                        // Under scoped storage, recovery starts without confirmation; otherwise a
                        // dialog asks first and onRecovery runs only on OK.
                        if (StorageCompat.isScopedStorage()) {
                            mBottomBarClickCallback?.onRecovery()
                            return
                        }
                        val theme = if (isDarkTheme) StyleResources.dialog_dark else StyleResources.dialog_light
                        val builder = MaterialAlertDialogBuilder(
                            context, theme
                        )
                        builder.setMessage(StringResources.recover_message)
                        builder.setNegativeButton(StringResources.cancel, null)
                        builder.setPositiveButton(StringResources.ok) { _, _ ->
                            mBottomBarClickCallback?.onRecovery()
                        }
                        builder.create().show()
                    }

                    IdResources.layout_cgallery_detail_decryption -> {
                        // Decryption always asks for confirmation, whatever the storage mode.
                        val theme = if (isDarkTheme) StyleResources.dialog_dark else StyleResources.dialog_light
                        val builder = MaterialAlertDialogBuilder(
                            context, theme
                        )
                        builder.setMessage(StringResources.decrypt_message)
                        builder.setNegativeButton(StringResources.cancel, null)
                        builder.setPositiveButton(StringResources.ok) { _, _ ->
                            mBottomBarClickCallback?.onDecrypt()
                        }
                        builder.create().show()
                    }
                    IdResources.layout_cgallery_detail_more -> {
                        // Touched more
                        context?.let { context ->
                            val theme = if (ThemeHelper.getInstance(context).isDarkMode()) StyleResources.popup_menu_dark else StyleResources.popup_menu_light
                            // Wraps the context in the popup menu style for the current theme, so
                            // the popup follows dark or light mode.
                            val wrapper: Context = ContextThemeWrapper(context, theme)
                            val popMenu = PopupMenu(wrapper, view)
                            // Ordinary items get the full menu; recycled or private items get the
                            // limited one. The slide show entry is looked up below on either menu
                            // without a null check, so both menu resources need it.
                            val menu = if (!mediaItem.isRecycled() && !mediaItem.isPrivate())  {
                                popMenu.inflate(MenuResources.detail_more)
                                popMenu.menu.apply {
                                    // Videos hide the set-as-wallpaper entry.
                                    if (mediaItem is VideoItem) {
                                        findItem(IdResources.cgallery_detail_action_setAsWallpaper).apply {
                                            isVisible = false
                                        }
                                    }

                                    // Move-to-private is hidden in simple mode or when
                                    // mContainPrivate is false.
                                    if (mIsSimpleMode || !mContainPrivate) {
                                        findItem(IdResources.cgallery_detail_action_move2Private).apply {
                                            isVisible = false
                                        }
                                    }

                                }
                            } else {
                                popMenu.inflate(MenuResources.detail_more_limited)
                                popMenu.menu
                            }
                            // Item count sets slide show visibility first, then mSlideController
                            // overrides it when present. For example, 5 items with a controller
                            // reporting slide shows disabled ends hidden, and 1 item with no
                            // controller ends hidden too.
                            menu.findItem(IdResources.cgallery_detail_action_slideShow).apply {
                                isVisible = mDataSourceSize >= 2
                            }
                            mSlideController?.let {
                                menu.findItem(IdResources.cgallery_detail_action_slideShow).apply {
                                    isVisible = it.isSlideShowEnabled()
                                }
                            }
                            popMenu.show()
                            // Menu entry taps go to onMenuItemClick.
                            popMenu.setOnMenuItemClickListener(this)

                        }
                    }
                }
            }

        }
    }

    /**
     * Maps each menu entry to one callback. The exception is move-to-private, which first shows a
     * dialog and calls onConfirm from its positive button. Unknown or null items do nothing, and
     * false is returned in every case.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            IdResources.cgallery_detail_action_info -> {
                // 详细信息
                mBottomBarClickCallback?.onDetailInfo()
            }
            IdResources.cgallery_detail_action_move -> {
                mBottomBarClickCallback?.onMove()
            }
            IdResources.cgallery_detail_action_move2Private -> {
                // Dark mode is read through moreButton's context, and the title and message colors
                // follow it.
                val isDarkTheme = ThemeHelper.getInstance(moreButton.context).isDarkMode()
                val builder = MaterialAlertDialogBuilder(
                    context, if (isDarkTheme) StyleResources.dialog_dark else StyleResources.dialog_light
                )
                val customView =
                    LayoutInflater.from(context).inflate(LayoutResources.dialog_move_to_private, null, false).apply {
                        findViewById<AppCompatTextView>(IdResources.private_dialog_title).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (isDarkTheme) ColorResources.private_dialog_title_dark else ColorResources.private_dialog_title_light
                            )
                        )
                        findViewById<AppCompatTextView>(IdResources.private_dialog_message).setTextColor(
                            ContextCompat.getColor(
                                context,
                                if (isDarkTheme) ColorResources.private_dialog_message_dark else ColorResources.private_dialog_message_light
                            )
                        )
                        findViewById<ConstraintLayout>(IdResources.private_dialog_extra_layout).apply {
                            // The extra section is made visible only when scoped storage is active
                            // and no private folder has been set; otherwise it keeps the
                            // visibility from the layout file.
                            if (StorageCompat.isScopedStorage() && PrivateSettings.getInstance(context)
                                    .getPrivateFolder() == null
                            ) {
                                visibility = View.VISIBLE
                            }
                        }
                    }
                builder.setView(customView)
                // Cancel uses a listener that does nothing, and the dialog button still dismisses
                // the dialog.
                builder.setNegativeButton(StringResources.cancel, NoOpClickListener)
                builder.setPositiveButton(
                    StringResources.move_to_private
                ) { _, _ ->
                    mBottomBarClickCallback?.onConfirm()
                }
                builder.create().show()
            }
            IdResources.cgallery_detail_action_addToAlbum -> {
                mBottomBarClickCallback?.onAddToAlbum()
            }
            IdResources.cgallery_detail_action_setAsWallpaper -> {
                mBottomBarClickCallback?.onSetWallpaper()
            }
            IdResources.cgallery_detail_action_slideShow -> {
                mBottomBarClickCallback?.onSlideShow()
            }
        }
        return false
    }

    /**
     * Shared, stateless listener for buttons that only need to close the dialog.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    /**
     * Actions the host implements; no method receives the item. deleteItem gets the deleteChecked
     * flag, and onConfirm is called after the move-to-private confirmation.
     */
    interface BottomBarClickCallback {
        fun deleteItem(disable: Boolean)
        fun onEdit()
        fun onRecovery()
        fun onSetWallpaper()
        fun onFavorite()
        fun onDetailInfo()
        fun onSlideShow()
        fun onMove()
        fun onShare()
        fun onAddToAlbum()
        fun onConfirm()
        fun onDecrypt()
    }

}
