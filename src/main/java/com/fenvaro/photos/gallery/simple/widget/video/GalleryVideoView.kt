/*
 * Renders video from a PlayerController onto this TextureView and sizes the view to the video's
 * aspect ratio. Playback is prepared only once both a URI (from setVideoUri) and a Surface (from
 * onSurfaceTextureAvailable) exist, so whichever arrives second triggers prepareIfReady. When the
 * texture is destroyed, the view keeps the SurfaceTexture and reattaches it on the next prepare.
 * The player's size callbacks feed videoWidth and videoHeight, which drive measureVideo. Its error
 * callbacks show a themed dialog, and the public methods forward playback control and listeners to
 * the player.
 */
package com.fenvaro.photos.gallery.simple.widget.video

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

import app.util.ThemeManager
import com.fenvaro.photos.gallery.simple.GalleryResources
import com.fenvaro.photos.gallery.simple.SimpleIdGroupThree

import listener.OnProgressListener

class GalleryVideoView : TextureView, TextureView.SurfaceTextureListener {

    private var videoUri: Uri? = null
    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null
    /**
     * Set by onSurfaceTextureDestroyed so that prepareIfReady reattaches the saved surfaceTexture
     * before preparing again.
     */
    private var surfaceNeedsRestore = false

    private val player = PlayerController.getInstance(context.applicationContext)
    private val mainHandler = Handler(Looper.getMainLooper())

    private var loop = false
    private var videoWidth = 0
    private var videoHeight = 0
    private var errorDialog: Dialog? = null
    var mLayoutChangedListener: LayoutChangedListener? = null

    /**
     * Stores the reported size and posts requestLayout so onMeasure reruns with the new ratio on
     * the main thread, whatever thread the callback arrives on.
     */
    private val videoSizeListener = MediaPlayer.OnVideoSizeChangedListener { _, width, height ->
        videoWidth = width
        videoHeight = height
        mainHandler.post { requestLayout() }
    }

    private val errorListener = MediaPlayer.OnErrorListener { _, what, extra ->
        mainHandler.post { showErrorDialog(what, context) }
        // A false result marks the error as unhandled under the OnErrorListener contract; the
        // dialog itself is posted to the main thread.
        false
    }

    private fun showErrorDialog(errorType: Int, context: Context) {
        // With no window token there is no window to attach the dialog to, so the error is dropped
        // while the view is detached.
        if (windowToken == null) {
            return
        }
        // The dialog is built once and reused, so later errors reshow the message chosen for the
        // first error type.
        if (null == errorDialog) {
            // 200 is MediaPlayer's "not valid for progressive playback" error
            errorDialog = AlertDialog.Builder(getContext()).setMessage(if (errorType == 200) GalleryResources.progressivePlaybackError else GalleryResources.playbackError)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog?.dismiss() }
                .setCancelable(false).create()
        }
        errorDialog?.apply {
            // Skipping an already visible dialog keeps repeated errors from re-showing it; the
            // background follows the current dark or light theme.
            if (!isShowing) {
                show()
                val id = if (ThemeManager.getInstance(context).isDarkMode()) {
                    SimpleIdGroupThree.darkDialogBackground
                } else {
                    SimpleIdGroupThree.lightDialogBackground
                }
                window?.setBackgroundDrawableResource(id)
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        surfaceTextureListener = this
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
    }

    interface LayoutChangedListener {
        fun onLayoutChanged(width: Int, height: Int)
    }

    // Fits the video's aspect ratio into the given measure specs.
    private fun measureVideo(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // While the video size is unknown, getDefaultSize gives the spec size for AT_MOST or
        // EXACTLY and 0 for UNSPECIFIED, and the ratio logic below is skipped.
        var width = getDefaultSize(videoWidth, widthMeasureSpec)
        var height = getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            val specWidthMode = MeasureSpec.getMode(widthMeasureSpec)
            val specWidth = MeasureSpec.getSize(widthMeasureSpec)
            val specHeightMode = MeasureSpec.getMode(heightMeasureSpec)
            val specHeight = MeasureSpec.getSize(heightMeasureSpec)
            // Both sides fixed: the view letterboxes inside them. For example, a 1080x1080 spec
            // with 1920x1080 video gives 2073600 > 1166400, so height becomes 1080*1080/1920 =
            // 607.
            if (specWidthMode == MeasureSpec.EXACTLY && specHeightMode == MeasureSpec.EXACTLY) {
                width = specWidth
                height = specHeight
                if (videoWidth * height < width * videoHeight) {
                    width = videoWidth * height / videoHeight
                } else if (videoWidth * height > width * videoHeight) {
                    height = videoHeight * width / videoWidth
                }
            } else if (specWidthMode == MeasureSpec.EXACTLY) {
                width = specWidth
                height = videoHeight * width / videoWidth
                if (specHeightMode == MeasureSpec.AT_MOST && height > specHeight) {
                    height = specHeight
                    width = videoWidth * height / videoHeight
                }
            } else if (specHeightMode == MeasureSpec.EXACTLY) {
                height = specHeight
                width = videoWidth * height / videoHeight
                if (specWidthMode == MeasureSpec.AT_MOST && width > specWidth) {
                    width = specWidth
                    height = videoHeight * width / videoWidth
                }
            } else {
                width = videoWidth
                height = videoHeight
                if (specHeightMode == MeasureSpec.AT_MOST && height > specHeight) {
                    height = specHeight
                    width = videoWidth * height / videoHeight
                }
                if (specWidthMode == MeasureSpec.AT_MOST && width > specWidth) {
                    width = specWidth
                    height = videoHeight * width / videoWidth
                }
            }
        }
        setMeasuredDimension(width, height)
        // Called on every measure pass, so the listener can receive the same size repeatedly.
        mLayoutChangedListener?.onLayoutChanged(width, height)
    }

    private fun prepareIfReady() {
        // Reattach the saved texture after the view's surface was destroyed.
        if (surfaceNeedsRestore && getSurfaceTexture() == null) {
            surfaceTexture?.let {
                setSurfaceTexture(it)
                surface = Surface(it)
            }
        }
        // Cleared even when no saved texture existed, so a restore is attempted at most once per
        // destroy.
        surfaceNeedsRestore = false
        // Called from both setVideoUri and onSurfaceTextureAvailable; calling setVideoUri again
        // while a surface exists re-prepares with the new URI.
        if (videoUri != null && surface != null) {
            // Listeners and looping are applied before prepare so that callbacks raised during
            // preparation reach this view's handlers.
            player.setOnVideoSizeChangedListener(videoSizeListener)
            player.setOnErrorListener(errorListener)
            player.setLooping(loop)
            player.setDataSource(videoUri!!)
            player.setSurface(surface!!)
            player.prepare()
        }
    }

    fun setVideoUri(uri: Uri, loop: Boolean) {
        this.videoUri = uri
        this.loop = loop
        prepareIfReady()
    }

    fun isPlaying(): Boolean {
        return player.isPlaying()
    }

    fun setSpeed(speed: Float) {
        player.seekTo(speed)
    }

    fun pause() {
        player.pause()
        setKeepScreenOn(false)
    }

    fun start() {
        player.start()
        setKeepScreenOn(true)
    }

    fun isPrepared(): Boolean {
        return player.isReady()
    }

    fun setLoop(playLoop: Boolean) {
        player.applyLooping(playLoop)
    }

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener) {
        player.setOnCompletionListener(listener)
    }

    fun setOnInfoListener(listener: MediaPlayer.OnInfoListener) {
        player.setOnInfoListener(listener)
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener) {
        player.setOnPreparedListener(listener)
    }

    fun setOnProgressListener(listener: OnProgressListener) {
        player.setProgressListener(listener)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measurement from super is replaced by measureVideo's setMeasuredDimension call.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureVideo(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        this.surfaceTexture = surface
        this.surface = Surface(surface)
        prepareIfReady()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    /**
     * Returning false keeps the view from releasing the SurfaceTexture, which lets prepareIfReady
     * reattach it later; only the Surface wrapper is dropped here.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        this.surface = null
        this.surfaceNeedsRestore = true
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    companion object
}
