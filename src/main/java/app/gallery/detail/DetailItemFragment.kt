/*
 * Shows one gallery item on a detail pager page, either as a zoomable subsampled image or as a
 * video, with a Glide-loaded preview in mImageView kept underneath. The item reaches the fragment
 * through its arguments; onViewCreated starts the preview load and the full image setup, and the
 * pager then drives the page through onPageVisible, refreshMedia, playVideo and the other public
 * methods, getting results back through DetailPagerCallback. Drag-to-dismiss gestures from
 * DismissFrameLayout go through dismissCallback, which forwards them to the outer listener while
 * swapping in the preview and pausing or resuming video. Event-bus events pause and restart video
 * along with the activity, and flags such as pausedByActivity, startOnPrepared,
 * dismissOverlayActive and pendingResume carry state between these asynchronous callbacks.
 */
package app.gallery.detail

import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.util.EventBusHelper
import app.callback.DetailPagerCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.signature.MediaStoreSignature
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.widget.DismissFrameLayout
import com.davemorrissey.labs.subscaleview.ImageSource
import com.fenvaro.photos.gallery.simple.widget.scaleview.SubsamplingScaleImageView
import com.fenvaro.photos.gallery.simple.widget.video.GalleryVideoView
import event.DetailPauseEvent
import event.DetailRestartEvent
import listener.OnProgressListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the player and layout listener interfaces so that the video view can call straight
 * back into the fragment; setVideoListeners hooks them up.
 */
class DetailItemFragment : Fragment(), View.OnClickListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener,
    com.fenvaro.photos.gallery.simple.widget.video.GalleryVideoView.LayoutChangedListener {

    /**
     * onInfo uses this to run the hiding of the preview on the main looper.
     */
    private  val mainHandler = Handler(Looper.getMainLooper())

    private var mediaItem: MediaItem? = null

    private var pagerCallback: DetailPagerCallback? = null

    private var dismissListener: DismissFrameLayout.DismissListener? = null

    /**
     * Set by the scale view's load-error callback. Once it is true, onCancel and showImageAnimated
     * keep the Glide preview as the visible image in place of the scale view.
     */
    private var imageLoadFailed = false

    /**
     * Set only when DetailPauseEvent actually paused a playing video, so that DetailRestartEvent
     * resumes just that case. playVideo clears it.
     */
    private var pausedByActivity = false

    /**
     * playVideo arms this flag, so the next onPrepared schedules one start and clears it. A
     * prepare that happens without it does not start playback.
     */
    private var startOnPrepared = false

    private var playbackCompleted = false

    private lateinit var mDismissFrameLayout: DismissFrameLayout

    private lateinit var mScaleImageView: SubsamplingScaleImageView

    private lateinit var mImageView: ImageView

    private var videoView: GalleryVideoView? = null

    /**
     * True from the first onScaleChanged of a drag until onCancel. While it is set, runVideoStart
     * defers playback to pendingResume.
     */
    private var dismissOverlayActive = false

    /**
     * Marks a video that should start when the drag is cancelled. onScaleChanged sets it when it
     * pauses a playing video, and runVideoStart sets it when a start arrives during a drag;
     * onCancel consumes it.
     */
    private var pendingResume = false

    /**
     * Each method forwards to the outer dismissListener first and then adjusts this page's own
     * views. With no outer listener, the Boolean queries answer false and the maximum offset is 0.
     */
    private val dismissCallback = object : DismissFrameLayout.DismissListener {

        override fun onRestored() {
            dismissListener?.onRestored()
            if (mediaItem is ImageItem) {
                mScaleImageView.setZoomEnabled(true)
                mScaleImageView.setQuickScaleEnabled(true)
            }
        }

        // Zoom and quick-scale are switched off here for images, so the scale view's pinch and
        // double-tap gestures don't compete with the drag. onRestored and nothing else turns them
        // back on.
        override fun getMaxOffset(): Float {
            if (mediaItem is ImageItem) {
                mScaleImageView.setZoomEnabled(false)
                mScaleImageView.setQuickScaleEnabled(false)
            }
            return dismissListener?.getMaxOffset() ?: 0f
        }

        // While the page shrinks, the static preview replaces the live content. A playing video is
        // paused and remembered through pendingResume so that onCancel can restart it.
        override fun onScaleChanged(scale: Float) {
            dismissListener?.onScaleChanged(scale)
            dismissOverlayActive = true
            mImageView.visibility = View.VISIBLE

            val item = mediaItem
            when {
                item is ImageItem -> {
                    mScaleImageView.visibility = View.GONE
                }
                item is VideoItem -> {
                    videoView?.visibility = View.GONE
                    videoView?.let { vv ->
                        if (vv.isPlaying()) {
                            vv.pause()
                            pendingResume = true
                            pagerCallback?.onSuspend()
                        }
                    }
                }
            }
        }

        override fun onOffsetChanged(offset: Float) {
            dismissListener?.onOffsetChanged(offset)
        }

        override fun shouldIntercept(): Boolean {
            return dismissListener?.shouldIntercept() == true
        }

        override fun isDragEnabled(): Boolean {
            var enabled = dismissListener?.isDragEnabled() == true
            if (enabled && mediaItem is ImageItem) {
                // For images, dragging is allowed only when the listener allows it and
                // the image is not zoomed in beyond its minimum scale.
                enabled = !(mScaleImageView.scale > mScaleImageView.minScale)
            }
            return enabled
        }

        override fun canDismiss(): Boolean {
            return dismissListener?.canDismiss() == true
        }

        // Undoes onScaleChanged. An image whose full load failed keeps the preview showing, and a
        // video restarts only if the drag itself paused it.
        override fun onCancel() {
            dismissListener?.onCancel()
            dismissOverlayActive = false
            val item = mediaItem
            when {
                item is ImageItem && !imageLoadFailed -> {
                    mScaleImageView.visibility = View.VISIBLE
                    mImageView.visibility = View.GONE
                }
                item is VideoItem && pendingResume -> {
                    pendingResume = false
                    videoView?.start()
                    setVideoVisible(true)
                    mImageView.visibility = View.GONE
                    pagerCallback?.onResumeSource()
                    mImageView.visibility = View.GONE
                }
            }
        }

        override fun onDismiss() {
            dismissListener?.onDismiss()
        }
    }

    companion object {
        /**
         * The media item goes into the arguments bundle under "mediaItem". pagerCallback and
         * dismissListener are plain fields that only this method sets, so if the system recreates
         * the fragment they are null and every call through them does nothing.
         */
        fun newInstance(
            mediaItem: MediaItem,
            pagerCallback: DetailPagerCallback,
            onDismissListener: DismissFrameLayout.DismissListener
        ): DetailItemFragment {
            val fragment = DetailItemFragment()
            fragment.pagerCallback = pagerCallback
            val args = Bundle()
            args.putParcelable("mediaItem", mediaItem)
            fragment.arguments = args
            fragment.dismissListener = onDismissListener
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaves mediaItem null when the key is absent, and then the view setup skips loading.
        arguments?.let { args ->
            mediaItem = args.getParcelable("mediaItem")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // bindViews runs here, before onViewCreated, so the lateinit views already exist when the
        // Glide request and the dismiss callbacks use them.
        return inflater.inflate(R.layout.fragment_detail_item, container, false).also { root ->
            bindViews(root)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onViewCreated. Only images recycle, because bindViews
        // assigns mScaleImageView for ImageItem alone.
        EventBusHelper.unregister(this)
        if (mediaItem is ImageItem) {
            mScaleImageView.recycle()
        }
    }

    /**
     * Pauses the video and shows the preview frame over it, so the page shows a still image while
     * the fragment is not resumed.
     */
    override fun onPause() {
        super.onPause()
        if (mediaItem is VideoItem) {
            videoView?.pause()
            mImageView.visibility = View.VISIBLE
            pagerCallback?.onSuspend()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mediaItem is VideoItem) {
            // Video listeners are attached in onResume and are not attached in onViewCreated.
            setVideoListeners()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as DismissFrameLayout).setDismissListener(dismissCallback)

        val item = mediaItem
        if (item != null) {
            val uri = item.externalUri
            // An item without externalUri loads nothing, but the fragment still registers for
            // events below.
            if (uri != null) {
                val listener = createImageListener(item)
                val errorDrawable = ContextCompat.getDrawable(
                    view.getContext(), R.drawable.detail_default_image
                )
                // frame(0L) decodes the first frame when the URI is a video. The
                // MediaStoreSignature built from folder name, modification date and orientation
                // makes Glide treat the cache entry as stale when any of these changes.
                val request = Glide.with(this@DetailItemFragment)
                    .load(uri)
                    .frame(0L)
                    .error(errorDrawable)
                    .signature(item.metadata.let { MediaStoreSignature(it.folderName, it.dateModified, it.orientation) })
                    .listener(listener)
                    // Load size depends on the quality level chosen by the pager.
                    .sizeMultiplier(when (pagerCallback?.getImageQuality()) {
                        // For example, quality 0 loads at half the target size and quality 2 at
                        // full size. Any other value loads at 0.8, and that includes null when
                        // there is no callback.
                        0 -> 0.5f
                        2 -> 1.0f
                        else -> 0.8f
                    })
                // The preview request goes out first. loadImage then starts the full-resolution
                // image, or only sets visibility for a video.
                request.into(mImageView)
                loadImage(uri)
            }
        }
        EventBusHelper.register(this)
    }

    /**
     * Binds only the views that fit the item type. For videos mScaleImageView stays uninitialized,
     * so every place that uses it first checks for ImageItem.
     */
    private fun bindViews(view: View) {
        mDismissFrameLayout = view.findViewById(R.id.detail_item_layout)
        if (mediaItem is ImageItem) {
            mScaleImageView = view.findViewById(R.id.iv_pager_image)
            mScaleImageView.setOrientation(-1)
            mScaleImageView.setMinimumTileDpi(160)
            mScaleImageView.setMinimumDpi(80)
            mScaleImageView.setDoubleTapZoomScale(1.5f)
            mScaleImageView.setOnImageEventListener(object :
                com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.DefaultOnImageEventListener() {

                // Once the scale view can draw, the preview is hidden and the preview drawable's
                // size is reported as the media size.
                override fun onReady() {
                    mImageView.visibility = View.GONE
                    // The size is reported only while the fragment is resumed.
                    if (isResumed) {
                        mImageView.getDrawable()?.let { drawable ->
                            pagerCallback?.onMediaSizeChanged(
                                drawable.intrinsicWidth,
                                drawable.intrinsicHeight
                            )
                        }
                    }
                }

                override fun onImageLoadError(ex: Exception) {
                    imageLoadFailed = true
                }
            })
            mScaleImageView.setOnDoubleTapClickListener(object :
                SubsamplingScaleImageView.OnDoubleTapClickListener() {
                // A double tap counts as a content tap only while the pager is not fullscreen.
                override fun onDoubleTap() {
                    pagerCallback?.let { cb ->
                        if (!cb.isFullscreen()) {
                            cb.onTapContent()
                        }
                    }
                }
            })
            mScaleImageView.setOnClickListener(this)
        } else if (mediaItem is VideoItem) {
            videoView = view.findViewById(R.id.video_view)
        }

        mImageView = view.findViewById(R.id.iv_image)
        mImageView.setOnClickListener(this)
        // Both image views and this click area send taps to onClick.
        view.findViewById<View>(R.id.view_click_area).setOnClickListener(this)

        mediaItem?.let { item ->
            view.tag = item.mediaStoreId
            mImageView.setTransitionName(item.mediaStoreId.toString())
        }
    }

    /**
     * Images hand the URI to the scale view for tiled decoding. Videos only show their views here,
     * because the video URI is set later in playVideo.
     */
    private fun loadImage(uri: Uri) {
        val item = mediaItem
        when {
            item is ImageItem -> {
                mScaleImageView.setImage(ImageSource.uri(uri))
            }
            item is VideoItem -> {
                videoView?.visibility = View.VISIBLE
                mImageView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reveals the scale view 500 ms after the page becomes visible; videos are not affected.
     */
    fun onPageVisible() {
        if (mediaItem is ImageItem) {
            showImageDelayed()
        }
    }

    /**
     * Videos reload and start through playVideo. Images reveal again and report the size of the
     * preview drawable at once, without waiting for onReady.
     */
    fun refreshMedia() {
        when (mediaItem) {
            is VideoItem -> playVideo()
            is ImageItem -> {
                showImageDelayed()
                mImageView.getDrawable()?.let { drawable ->
                    pagerCallback?.onMediaSizeChanged(
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight
                    )
                }
            }
        }
    }

    fun pauseVideo() {
        videoView?.let { vv ->
            if (vv.isPlaying()) {
                vv.pause()
            }
        }
    }

    /**
     * Sets the source and arms startOnPrepared, so playback starts through onPrepared and
     * postVideoStart. The preview stays visible until onInfo reports the first rendered frame.
     */
    fun playVideo() {
        val item = mediaItem
        pausedByActivity = false
        if (item != null) {
            val uri = item.externalUri
            if (uri != null) {
                startOnPrepared = true
                mImageView.visibility = View.VISIBLE
                videoView?.setVideoUri(uri, pagerCallback?.isLooping() == true)
            }
        }
    }

    /**
     * Does nothing if the video is already playing. Otherwise it resumes, shows the video over the
     * preview and tells the pager.
     */
    fun replayVideo() {
        videoView?.let { vv ->
            if (!vv.isPlaying()) {
                vv.start()
                setVideoVisible(true)
                mImageView.visibility = View.GONE
                pagerCallback?.onResumeSource()
            }
        }
    }

    fun setVideoVolume(volume: Float) {
        mImageView.visibility = View.GONE
        videoView?.setSpeed(volume)
    }

    fun setVideoLoop(loop: Boolean) {
        if (mediaItem is VideoItem) {
            videoView?.setLoop(loop)
        }
    }

    fun setVideoVisible(visible: Boolean) {
        videoView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Both properties read false when no video view is bound.
     */
    val isVideoPrepared: Boolean
        get() = videoView?.isPrepared() == true

    val isVideoPlaying: Boolean
        get() = videoView?.isPlaying() == true

    override fun onLayoutChanged(width: Int, height: Int) {
        pagerCallback?.onMediaSizeChanged(width, height)
    }

    /**
     * Returning true marks the rendering-start info as handled; every other info code goes back
     * unhandled.
     */
    override fun onInfo(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        // Hide the preview image once the first video frame is rendered.
        return if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mainHandler.post { hideImageView() }
            true
        } else {
            false
        }
    }

    /**
     * Tells the pager the source stopped and sets speed 0. The screen may turn off again only when
     * the pager is not looping.
     */
    override fun onCompletion(player: MediaPlayer?) {
        pagerCallback?.onStopSource()
        playbackCompleted = true
        videoView?.setSpeed(0.0f)
        pagerCallback?.let { cb ->
            if (!cb.isLooping()) {
                videoView?.setKeepScreenOn(false)
            }
        }

    }

    /**
     * For example, a prepare that playVideo requested starts playback about one second later
     * through runVideoStart. The prepared event and the size are reported only if the fragment is
     * resumed at that moment.
     */
    override fun onPrepared(player: MediaPlayer?) {
        if (startOnPrepared) {
            startOnPrepared = false
            postVideoStart()
        }
        // The prepared event and the video size are reported only while the fragment is resumed. The size is
        // read inside try because querying the player can throw, and a failure is logged without
        // stopping the callback.
        if (isResumed) {
            pagerCallback?.onVideoPrepared()
            if (player != null) {
                try {
                    pagerCallback?.onMediaSizeChanged(player.videoWidth, player.videoHeight)
                } catch (e: Exception) {
                    Log.e("DetailItemFragment", "onPrepared: $e")
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityPause(event: DetailPauseEvent) {
        // Acts only on a video that is playing at the time, recording it in pausedByActivity so
        // the restart event knows to resume it.
        if (mediaItem is VideoItem) {
            videoView?.let { vv ->
                if (vv.isPlaying()) {
                    pausedByActivity = true
                    vv.pause()
                    pagerCallback?.onSuspend()
                    setVideoVisible(false)
                    mImageView.visibility = View.VISIBLE
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityRestart(event: DetailRestartEvent) {
        if (mediaItem is VideoItem) {
            if (pausedByActivity) {
                pausedByActivity = false
                replayVideoDelayed()
            } else {
                mImageView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * While a dismiss gesture is in progress, a tap resets and cancels the gesture instead of
     * counting as a content tap.
     */
    override fun onClick(v: View?) {
        if (!mDismissFrameLayout.isGestureActive()) {
            pagerCallback?.onTapContent()
        } else {
            mDismissFrameLayout.resetAndCancel()
        }
    }

    /**
     * Runs on each onResume and sets this fragment again as the video view's click, prepared,
     * completion, info and layout listener. Progress goes to the pager with the arguments
     * reordered to position and then duration.
     */
    private fun setVideoListeners() {
        videoView?.let { vv ->
            vv.setOnClickListener(this)
            vv.setOnPreparedListener(this)
            vv.setOnCompletionListener(this)
            vv.setOnInfoListener(this)
            vv.setOnProgressListener(object : OnProgressListener {

                override fun onProgress(duration: Long, position: Long) {
                    pagerCallback?.onProgress(position, duration)
                }
            })
            vv.mLayoutChangedListener = this
        }
    }

    /**
     * resetVideo starts playback one second later without checking isResumed, which is unlike
     * runVideoStart.
     */
    private fun replayVideoDelayed() {
        videoView?.postDelayed({ resetVideo() }, 1000L)
    }

    private fun resetVideo() {
        videoView?.start()
        setVideoVisible(true)
        mImageView.visibility = View.GONE
        pagerCallback?.onResumeSource()
    }

    /**
     * Both success and failure report onMediaLoaded, so the pager hears about the item either way.
     * Returning false lets Glide set the loaded drawable or the error drawable on the target
     * itself.
     */
    private fun createImageListener(item: MediaItem): RequestListener<Drawable> {
        return object : RequestListener<Drawable> {

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?,
                dataSource: DataSource, isFirstResource: Boolean
            ): Boolean {
                pagerCallback?.onMediaLoaded(item)
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                pagerCallback?.onMediaLoaded(item)
                return false
            }
        }
    }

    private fun postVideoStart() {
        // The one-second delay comes between onPrepared and the actual start.
        videoView?.postDelayed({ runVideoStart() }, 1000L)
    }

    /**
     * Does nothing if the fragment is no longer resumed. During a dismiss drag the start waits in
     * pendingResume for onCancel. onResumeSource is called in both resumed branches, even when the
     * start is deferred.
     */
    private fun runVideoStart() {
        if (isResumed) {
            if (dismissOverlayActive) {
                pendingResume = true
            } else {
                videoView?.start()
                setVideoVisible(true)
            }
            pagerCallback?.onResumeSource()
        }
    }

    private fun showImageDelayed() {
        // Delays the reveal by 500 ms after it is requested.
        mImageView.postDelayed({ showImageAnimated() }, 500L)
    }

    /**
     * After a successful load the scale view is shown over the preview. After a failure the Glide
     * preview stays, and if it is a GifDrawable it is animated and its size is reported.
     */
    private fun showImageAnimated() {
        if (!imageLoadFailed) {
            mScaleImageView.visibility = View.VISIBLE
        } else {
            mScaleImageView.visibility = View.GONE
            mImageView.visibility = View.VISIBLE
            mImageView.getDrawable()?.let { drawable ->
                if (drawable is GifDrawable) {
                    drawable.start()
                    mImageView.requestLayout()
                    pagerCallback?.onMediaSizeChanged(drawable.intrinsicWidth, drawable.intrinsicHeight)
                }
            }
        }
    }

    private fun hideImageView() {
        mImageView.visibility = View.GONE
    }
}
