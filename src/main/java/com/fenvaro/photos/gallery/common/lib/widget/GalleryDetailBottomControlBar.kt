/*
 * Adds favorite, recover, decrypt and screen-flip buttons to the detail bottom bar from
 * DetailBottomControlBar, and forwards their taps to the inherited mCallback. Three flags record
 * whether the shown item is favorited, in the trash or private. The favorite flag is mirrored in
 * the icon's selected state. The recycled and private setters only hide or show controls when
 * given true. Passing false just records the flag and leaves the views as they were. The
 * screen-flip button is shown at inflation only in landscape, and its icon can be swapped at any
 * time.
 */
package com.fenvaro.photos.gallery.common.lib.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar
import res.R.drawable as DrawableRes
import res.R.id as ResourceIds
import res.R.layout as LayoutRes

open class GalleryDetailBottomControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : DetailBottomControlBar(context, attrs, defStyle) {
    private var mFavorited = false
    private var mRecycled = false
    private var mPrivated = false
    /**
     * These lookups run after the superclass constructor, so the views must already exist by then;
     * a missing id fails initialization because the fields are non-null.
     */
    private val favoriteLayout: ViewGroup = findViewById(ResourceIds.bottom_control_favorite)
    private val favoriteIcon: View = findViewById(ResourceIds.bottom_control_favorite_icon)
    private val recoverLayout: ViewGroup = findViewById(ResourceIds.bottom_control_recover)
    private val decryptLayout: ViewGroup = findViewById(ResourceIds.bottom_control_decrypt)
    private val screenFlipLayout: ViewGroup = findViewById(ResourceIds.screen_flip_layout)
    private val screenFlipIcon: ImageView = findViewById(ResourceIds.screen_flip_icon)

    /**
     * The click lambdas are declared below and are still unset at this point; the listeners only
     * read them when tapped, by which time initialization has finished.
     */
    init {
        favoriteLayout.setOnClickListener {
            onFavoriteClicked(it)
        }

        recoverLayout.setOnClickListener {
            onRecoverClicked(it)

        }

        decryptLayout.setOnClickListener {
            onDecryptClicked(it)

        }

        screenFlipLayout.setOnClickListener {
            onScreenFlipClicked(it)
        }
    }

    /**
     * Flips the flag and updates the icon before reporting the new state, so the icon changes even
     * when no callback is set.
     */
    private val onFavoriteClicked: (View) -> Unit = {
        mFavorited = !mFavorited
        setMFavorited(mFavorited)
        mCallback?.onFavoriteClick(mFavorited)
    }

    private val onRecoverClicked: (View) -> Unit = {
        mCallback?.onRestoreClick()
    }

    private val onDecryptClicked: (View) -> Unit = {
        mCallback?.onPrivateClick()
    }

    private val onScreenFlipClicked: (View) -> Unit = {
        mCallback?.onRotateClick()
    }


    private val applyEditAdIconVisible: (visible: Boolean) -> Unit = { visible ->
        mEditAdIcon.visibility = if (visible) VISIBLE else GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Orientation is checked once here; a later rotation does not re-evaluate it, though
        // hideScreenFlipLayout can still hide it.
        screenFlipLayout.visibility = if (isLandscape(context)) VISIBLE else GONE
    }

    fun hideScreenFlipLayout() {
        screenFlipLayout.visibility = GONE
    }


    fun setMFavorited(isFavorited: Boolean) {
        mFavorited = isFavorited
        favoriteIcon.isSelected = mFavorited
    }

    /**
     * With true, only decrypt stays among these controls, while favorite, share and edit are
     * hidden.
     */
    fun setMPrivated(isPrivated: Boolean) {
        mPrivated = isPrivated
        if (isPrivated) {
            decryptLayout.visibility = VISIBLE
            favoriteLayout.visibility = GONE
            mShareLayout.visibility = GONE
            mEditLayout.visibility = GONE
        }
    }

    /**
     * 从最近删除中进入
     */
    fun setMRecycled(isRecycled: Boolean) {
        mRecycled = isRecycled
        // Recover replaces favorite, share, edit and more; nothing is restored when false is
        // passed later.
        if (isRecycled) {
            recoverLayout.visibility = VISIBLE
            favoriteLayout.visibility = GONE
            mShareLayout.visibility = GONE
            mEditLayout.visibility = GONE
            mMoreLayout.visibility = GONE
        }
    }


    private fun isLandscape(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun getLayoutID(): Int = LayoutRes.gallery_lib_detail_bottom_control_bar

    fun getMFavorited(): Boolean {
        return mFavorited
    }


    fun getMPrivated(): Boolean {
        return mPrivated
    }

    fun getMRecycled(): Boolean {
        return mRecycled
    }

    /**
     *  更新编辑图标广告样式
     *
     *  @param visible 是否显示
     */
    fun postEditAdIconVisible(visible: Boolean) {
        // Posting defers the change to the icon's message queue, so it runs later on the UI thread
        // rather than inline.
        mEditAdIcon.post {
            applyEditAdIconVisible.invoke(visible)
        }
    }

    /**
     * This setter, setUnLockDrawable and resetScreenFlipIcon all write the same ImageView, so the
     * last call wins.
     */
    fun setScreenFlipDrawable(rotateDrawable: Drawable) {
        screenFlipIcon.setImageDrawable(rotateDrawable)
    }

    fun resetScreenFlipIcon() {
        screenFlipIcon.setImageResource(DrawableRes.gallery_lib_angle_rotate)
    }

    fun setUnLockDrawable(unLockDrawable: Drawable) {
        screenFlipIcon.setImageDrawable(unLockDrawable)
    }

}
