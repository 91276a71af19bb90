/*
 * Shows one image that another app opens through an ACTION_VIEW intent. onCreate finds the views,
 * colours them by theme and UI style, and adds a banner ad. An IO coroutine then reads the image's
 * metadata from the content URI and posts ImageDisplayRunnable to the UI thread, which loads the
 * image and the titles. Tapping or zooming the image calls applyFullscreen, which hides or shows
 * the toolbar, ad and bottom bar. The share, callback and menu actions all read imageItem, so they
 * do nothing until the load has finished.
 */
package com.fenvaro.photos.gallery.common.ui.detail

import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.fenvaro.photos.gallery.common.ColorResources
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.common.helper.CGalleryCallbackProvider
import com.fenvaro.photos.gallery.common.helper.ThemeHelper
import com.fenvaro.photos.gallery.common.util.WindowUtils
import com.fenvaro.photos.gallery.common.widget.CompatVideoView
import com.fenvaro.photos.gallery.common.widget.scaleview.ImageSource
import com.fenvaro.photos.gallery.common.widget.scaleview.SubsamplingScaleImageView
import com.fenvaro.photos.gallery.data.RitHelper
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.data.util.TimeFormatter
import com.fenvaro.simplevideoplayer.SimpleVideoActivity
import com.google.android.gms.ads.AdView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.fenvaro.android.xmlparser.AdsPolicy
import net.fenvaro.android.xmlparser.consent.AdsConsent
import net.fenvaro.android.xmlparser.ads.AdHelper
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView

/**
 * The class is its own click listener and MediaPlayer listener: onPrepared mutes the music stream
 * and starts videoView, while onInfo and onCompletion take no action.
 */
class ActionViewActivity : AppCompatActivity(), View.OnClickListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener {

    private lateinit var toolbar: Toolbar

    private lateinit var titleView: AppCompatTextView
    private lateinit var subTitleView: AppCompatTextView
    /**
     * The IO coroutine writes this through setImageItem, and UI-thread click handlers read it; it
     * stays null if the query fails or returns no rows.
     */
    private var imageItem: ImageItem? = null
    /**
     * Holds the last value passed to applyFullscreen; ImageDisplayRunnable reads it to choose
     * between entering and leaving fullscreen.
     */
    private var fullscreen: Boolean = false
    private var audioManager: AudioManager? = null
    private lateinit var imageView: SubsamplingScaleImageView
    private lateinit var videoView: CompatVideoView

    private lateinit var videoLayout: FrameLayout
    private lateinit var muteButton: ImageView
    private lateinit var playButton: TextView
    /**
     * Only the play button reads this; while it is null, tapping play has no effect.
     */
    private var videoItem: VideoItem? = null

    /**
     * Nullable because createBannerAd may return null; hideControls, showControls and onDestroy
     * all reach it through safe calls.
     */
    private var adView: AdView? = null
    private lateinit var container: FrameLayout
    private lateinit var bannerAdLayout: FrameLayout

    private lateinit var bottomBar: LinearLayout

    companion object {

        /**
         * Built on the IO coroutine but passed to runOnUiThread, so every view change inside run
         * happens on the main thread.
         */
        private class ImageDisplayRunnable(
            activity: ActionViewActivity,
            item: ImageItem,
            uri: Uri
        ) : Runnable {

            private val item: ImageItem = item
            private val activity: ActionViewActivity = activity
            private val uri: Uri = uri

            override fun run() {
                activity.imageView.visibility = View.VISIBLE
                activity.imageView.setOrientation(-1)
                activity.imageView.setMinimumTileDpi(160)
                activity.imageView.setMinimumDpi(80)
                activity.imageView.setImage(ImageSource.uri(uri))
                activity.titleView.text = item.getDisplayName()
                activity.subTitleView.text = TimeFormatter.format(item.getTime())
                // A tap flips the state: when fullscreen is false it becomes true and the controls
                // hide, and a second tap brings them back.
                activity.imageView.setOnClickListener {
                    setFullscreenFlag(!isFullscreen(activity))
                }

                activity.imageView.setOnStateChangedListener(object : SubsamplingScaleImageView.OnStateChangedListener {

                    // Zooming can only enter fullscreen, never leave it: a scale change while the
                    // controls are showing hides them, and later scale changes do nothing.
                    override fun onScaleChanged(scale: Float, pivot: Int) {
                        if (!isFullscreen(activity)) {
                            setFullscreenFlag(!isFullscreen(activity))
                        }
                    }


                })
            }


            private fun setFullscreenFlag(enabled: Boolean) {
                activity.applyFullscreen(enabled)
            }

            companion object {

                private fun isFullscreen(activity: ActionViewActivity): Boolean {
                    return activity.fullscreen
                }
            }


        }


        private fun getBottomBar(activity: ActionViewActivity): LinearLayout {
            return activity.bottomBar
        }


        /**
         * Called from the IO coroutine, so imageItem is set off the main thread before the display
         * runnable is posted.
         */
        private fun setImageItem(activity: ActionViewActivity, item: ImageItem?) {
            activity.imageItem = item
        }


        private fun getVideoView(activity: ActionViewActivity): CompatVideoView {
            return activity.videoView
        }


        private fun getImageItem(activity: ActionViewActivity): ImageItem? {
            return activity.imageItem
        }
    }

    /**
     * Views are found and styled before the intent is checked, so an invalid intent still inflates
     * the layout before finish() closes the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val themeHelper = ThemeHelper.getInstance(this)
        val isDarkTheme = themeHelper.isDarkTheme()
        setContentView(R.layout.activity_action_view)
        val ritContext = RitHelper
        // The second argument is true only when getUiStyle() returns 2; the same check at the
        // navigation-icon step picks between the two icon and colour sets.
        WindowUtils.setupSystemBars(this, ritContext.getUiStyle() == 2)
        toolbar = findViewById(R.id.cgallery_detail_toolbar)
        imageView = findViewById(R.id.iv_pager_image)
        titleView = findViewById(R.id.tv_title)
        subTitleView = findViewById(R.id.tv_subtitle)
        // These theme colours are overwritten a few steps below when getUiStyle() returns 2.
        titleView.setTextColor(
            ContextCompat.getColor(
                this,
                if (isDarkTheme) ColorResources.title_text_dark else ColorResources.title_text_light
            )
        )
        subTitleView.setTextColor(
            ContextCompat.getColor(
                this,
                if (isDarkTheme) ColorResources.subtitle_text_dark else ColorResources.subtitle_text_light
            )
        )
        container = findViewById(R.id.container)
        bottomBar = findViewById(R.id.bottom_bar)
        bottomBar.setBackgroundResource(if (isDarkTheme) ColorResources.bar_background_dark else ColorResources.bar_background_light)
        toolbar.setBackgroundResource(if (isDarkTheme) ColorResources.bar_background_dark else ColorResources.bar_background_light)
        bannerAdLayout = findViewById(R.id.detail_bannerAd)


        videoView = findViewById(R.id.cgallery_detail_video)
        videoLayout = findViewById(R.id.video_layout)
        muteButton = findViewById(R.id.cgallery_detail_video_mute)
        muteButton.setOnClickListener(this)
        playButton = findViewById(R.id.cgallery_detail_video_playVideo)
        playButton.setOnClickListener(this)
        // The gift view is shown only when ads consent is enabled and the policy does not hide it;
        // otherwise it keeps its layout visibility.
        if (AdsConsent.isEnabled()) {
            if (!AdsPolicy.isGiftHidden()) {
                val giftLayout = findViewById<GiftSwitchView>(R.id.gift_switch_view)
                giftLayout.attach(this)
                giftLayout.visibility = View.VISIBLE
                AdsPolicy.setupGiftSwitchView(this, giftLayout)

            }
        }
        if (ritContext.getUiStyle() != 2) {
            toolbar.setNavigationIcon(if (isDarkTheme) R.mipmap.ic_back_dark else R.mipmap.ic_back_light)
        } else {
            toolbar.setNavigationIcon(R.mipmap.ic_back_new_ui)
            titleView.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (isDarkTheme) ColorResources.title_text_new_ui_dark else ColorResources.title_text_new_ui_light
                )
            )
            subTitleView.setTextColor(ContextCompat.getColor(this, ColorResources.subtitle_text_new_ui))
        }
        // Used by the mute button and by onPrepared to change the STREAM_MUSIC mute state.
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager

        findViewById<View>(R.id.detail_share).setOnClickListener(this)
        findViewById<View>(R.id.detail_callback).setOnClickListener(this)
        val helper = AdHelper.getInstance()
        adView = helper.createBannerAd(applicationContext, bannerAdLayout)
        val intent = intent
        val action = intent.action
        val uri = intent.data
        val type = intent.type
        // An intent with any other action, or with no data URI, ends the activity, and no toolbar
        // or loading work is started.
        if (Intent.ACTION_VIEW != action || uri == null) {
            finish()
        } else {
            // setupToolbar sets the navigation icon again from isDarkTheme alone, replacing the
            // icon chosen above for style 2.
            setupToolbar(isDarkTheme)
            // The ContentResolver query runs on Dispatchers.IO; every view change in this block
            // goes back through runOnUiThread.
            CoroutineScope(Dispatchers.IO).launch {
                // A null type does nothing. A type without "image", such as "video/mp4", matches
                // no branch, so the layout stays as inflated.
                when {
                    type == null -> {
                    }
                    // Matching uses contains, so "image/jpeg", "image/png" and any other type
                    // holding "image" take this branch.
                    type.contains("image") -> {
                        runOnUiThread {
                            getBottomBar(this@ActionViewActivity).visibility = View.VISIBLE
                            getVideoView(this@ActionViewActivity).visibility = View.GONE
                        }
                        try {
                            // The projection comes from ImageItem.CREATOR, so fromCursor can read
                            // the same columns the query asked for.
                            val cursor = ImageItem.CREATOR.let {
                                contentResolver.query(uri, it.getProjection(), null, null, null)
                            }
                            // Only the first row is used; an empty cursor leaves imageItem null
                            // and no image is shown.
                            if (cursor != null && cursor.moveToFirst()) {
                                setImageItem(
                                    this@ActionViewActivity,
                                    ImageItem.CREATOR.fromCursor(cursor)
                                )

                                // Inside apply, this is the ImageItem, which is why the runnable
                                // gets both the activity and the item.
                                getImageItem(this@ActionViewActivity)?.apply {
                                    runOnUiThread(
                                        ImageDisplayRunnable(
                                            this@ActionViewActivity, this,
                                            uri
                                        )
                                    )
                                }

                            }
                            cursor?.close()
                        } catch (e: Exception) {
                        }

                    }
                }
            }

        }
    }


    /**
     * The menu listener set here is the menuItemClickListener property, which already holds a
     * value because it is created with the activity.
     */
    private fun setupToolbar(isDarkTheme: Boolean) {
        toolbar.setNavigationIcon(if (isDarkTheme) R.mipmap.ic_back_dark else R.mipmap.ic_back_light)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.inflateMenu(R.menu.menu_action_view)
        toolbar.setOnMenuItemClickListener(menuItemClickListener)
    }

    /**
     * The flag is stored before the SDK and window check, so the toggle state still changes on API
     * levels below 21 even though the window and controls are left alone.
     */
    private fun applyFullscreen(enabled: Boolean) {
        fullscreen = enabled
        if (Build.VERSION.SDK_INT >= 21 && window != null) {
            val decorView = window.decorView
            var systemUiVisibility = decorView.systemUiVisibility
            if (enabled) {
                // The OR adds the three flags and keeps every other system UI flag the decor view
                // already had.
                systemUiVisibility =
                    systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                hideControls()
            } else {
                // ANDing with each inverted mask clears exactly those three flags and leaves the
                // rest as they were.
                systemUiVisibility =
                    systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN.inv() and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and View.SYSTEM_UI_FLAG_IMMERSIVE.inv()
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                showControls()
            }

            // The combined flags are written back in one assignment after either branch.
            decorView.systemUiVisibility = systemUiVisibility
        }

    }

    /**
     * A null view gives a null id, which matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.detail_share -> {//分享
                // Sends the item's content URI with its MIME type through a chooser; it does
                // nothing until imageItem has loaded.
                imageItem?.also { item ->
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_STREAM, item.getContentUri(this))
                    intent.type = item.getMimeType()
                    startActivity(
                        Intent.createChooser(
                            intent,
                            getString(R.string.share)
                        )
                    )
                }
            }
            R.id.detail_callback -> {
                // Needs both a loaded item and a non-null proxy from CGalleryCallbackProvider; if
                // either is missing, nothing happens.
                imageItem?.also { item ->
                    val provider = CGalleryCallbackProvider.getProxy()
                    provider?.also {
                        val callbacks = it.cGalleryCallback
                        callbacks.onMediaAction(this, item.getContentUri(this), item.getMimeType())
                    }
                }
            }
            R.id.cgallery_detail_video_mute -> {//视频播放静音
                // The old selected state is passed to setStreamMute. If the button was unselected,
                // it becomes selected and the stream is unmuted with false; the next tap reverses
                // both.
                val selected = muteButton.isSelected
                muteButton.isSelected = !selected
                audioManager?.setStreamMute(AudioManager.STREAM_MUSIC, selected)
            }
            R.id.cgallery_detail_video_playVideo -> {//跳转到视频播放页
                // Pauses the inline video and then opens SimpleVideoActivity with the URI and an
                // "extra_title" extra; the !! operators throw if the item's URI or title is null.
                videoItem?.also { item ->
                    videoView.pause()
                    val intent = Intent(this, SimpleVideoActivity::class.java)
                    intent.data = item.getUri()!!
                    intent.putExtra("extra_title", item.getTitle()!!)
                    startActivity(intent)
                }
            }
        }
    }


    /**
     * The toolbar becomes INVISIBLE and keeps its space, while the ad and bottom bar become GONE
     * and free theirs.
     */
    private fun hideControls() {
        toolbar.visibility = View.INVISIBLE
        container.setBackgroundColor(ContextCompat.getColor(this, ColorResources.detail_background_fullscreen))

        adView?.apply {
            visibility = View.GONE
        }
        bottomBar.visibility = View.GONE

    }

    /**
     * Reverses hideControls and restores the non-fullscreen background colour.
     */
    private fun showControls() {
        toolbar.visibility = View.VISIBLE
        container.setBackgroundColor(ContextCompat.getColor(this, ColorResources.detail_background))

        adView?.apply {
            visibility = View.VISIBLE
        }

        bottomBar.visibility = View.VISIBLE
    }

    /**
     * Only forwards to the superclass; this screen handles no permission results itself.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * The ad view is removed from its layout before destroy is called on it.
     */
    override fun onDestroy() {
        super.onDestroy()
        bannerAdLayout.removeAllViews()
        adView?.destroy()
    }


    /**
     * On API 23 and above the stream is muted only if it is not already muted; below that it is
     * muted without a check. The mute button is enabled only after this point.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        audioManager?.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!isStreamMute(AudioManager.STREAM_MUSIC)) {
                    setStreamMute(AudioManager.STREAM_MUSIC, true)
                }
            } else {
                setStreamMute(AudioManager.STREAM_MUSIC, true)
            }
        }
        muteButton.isEnabled = true
        videoView.start()
    }

    /**
     * Returning false reports the info event as not handled.
     */
    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        return false
    }

    override fun onCompletion(mp: MediaPlayer?) {

    }


    /**
     * Any menu item opens the Infos dialog for the loaded item; the click is reported as handled
     * (true) even when imageItem is still null.
     */
    private val menuItemClickListener = Toolbar.OnMenuItemClickListener { menuItem ->
        imageItem?.also { item ->
            Infos.newInstance(item).show(supportFragmentManager, Infos::class.simpleName)
        }
        true
    }


}
