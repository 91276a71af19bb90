/*
 * A TextureView that owns an ExoPlayer while it is attached to a window: attaching builds the
 * player, routes its video onto this view and prepares any URI set earlier, and detaching releases
 * it and marks the view released. Player events arrive through PlayerEventRelay, which records the
 * video size that onMeasure uses to fit the aspect ratio, keeps the screen on while playing,
 * rewinds and pauses at the end, and posts an error dialog. Surface callbacks always pass through
 * SurfaceTextureRelay, which forwards them to whatever listener a caller sets. A mute requested
 * before the player offers the volume command is held in muteEnabled and applied when that command
 * appears.
 */
package com.fenvaro.photos.gallery.base.ui.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.SurfaceTexture
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.video.VideoSize
import res.Strings

class Media3VideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : TextureView(context, attrs, defStyle, defStyleRes) {
    /**
     * Null whenever the view is detached; onDetachedFromWindow clears it before releasing, so no
     * other method reaches a released player through it.
     */
    private var player: Player? = null
    /**
     * Set on detach and cleared on attach; showErrorDialog checks it so no dialog is shown for a
     * view that has left its window.
     */
    private var released = false
    /**
     * Starts true, so the video is muted as soon as the volume command becomes available unless
     * setMute(false) runs first.
     */
    private var muteEnabled = true
    /**
     * Stay 0 until the player reports a size; onMeasure only fits the aspect ratio when both are
     * positive.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * The caller's listener; the relay installed in init forwards every surface callback to it
     * when it is set.
     */
    private var surfaceTextureListener: SurfaceTextureListener? = null
    private val surfaceListener = SurfaceTextureRelay()
    private val playerListener = PlayerEventRelay()
    private var errorDialog: Dialog? = null
    /**
     * Kept so that a player created on a later attach can load and prepare the same video.
     */
    private var videoUri: Uri? = null

    init {
        setFocusable(true)
        setFocusableInTouchMode(true)
        // The relay stays installed; callers' listeners are forwarded through it.
        super.setSurfaceTextureListener(surfaceListener)
    }

    /**
     * Returns 0 with no player; otherwise ExoPlayer's duration, which is C.TIME_UNSET while not
     * yet known.
     */
    fun getDuration(): Long {
        return player?.duration ?: 0L
    }

    val position: Long
        get() = player?.currentPosition ?: 0L

    private inner class SurfaceTextureRelay : SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
            if (surfaceTextureListener != null) {
                surfaceTextureListener!!.onSurfaceTextureAvailable(st, w, h)
            }
        }

        override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {
            if (surfaceTextureListener != null) {
                surfaceTextureListener!!.onSurfaceTextureSizeChanged(st, w, h)
            }
        }

        override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
            // With no caller listener this returns true, which tells TextureView to release the
            // SurfaceTexture itself.
            return surfaceTextureListener == null || surfaceTextureListener!!.onSurfaceTextureDestroyed(st)
        }

        override fun onSurfaceTextureUpdated(st: SurfaceTexture) {
            if (surfaceTextureListener != null) {
                surfaceTextureListener!!.onSurfaceTextureUpdated(st)
            }
            if (player != null) {
                if (player!!.isPlaying) {
                    onVideoViewListener
                }
            }
        }
    }

    private val onVideoViewListener: OnVideoViewListener?
        get() {
            return null
        }

    fun setOnVideoViewListener(l: OnVideoViewListener) {
    }

    /**
     * Error code 7001 selects the specific message and every other code the generic one. The
     * dialog is created once and reused, so its message stays the one picked for the first error
     * shown.
     */
    private fun showErrorDialog(e: PlaybackException) {
        if (released || windowToken == null) {
            return
        }
        val errorTip: Int =
            if (e.errorCode == 7001) {
                Strings.specificPlayError
            } else {
                Strings.genericPlayError
            }
        if (errorDialog == null) {
            val builder = AlertDialog.Builder(context)
                .setMessage(errorTip)
                .setPositiveButton(android.R.string.ok) { dialog, button ->
                    dismissDialog(
                        dialog,
                        button
                    )
                }
                .setCancelable(false)
            errorDialog = builder.create()
        }
        // Showing only when not already visible keeps repeated errors from stacking; a failing
        // show() is logged rather than thrown.
        if (errorDialog != null && !errorDialog!!.isShowing) {
            try {
                errorDialog!!.show()
            } catch (ignore: Exception) {
                Log.e("Media3VideoView", "errorDialog show error", ignore)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        released = false
        // A player is built only if none exists, so a second attach without a detach reuses the
        // current player.
        if (player == null) {
            val ctx = context
            val cache = DefaultDataSource.Factory(ctx)
            val cachingMediaSourceFactory =
                DefaultMediaSourceFactory(cache)
            val exoPlayer = ExoPlayer.Builder(ctx)
                .setMediaSourceFactory(cachingMediaSourceFactory)
                .build()
            exoPlayer.addListener(playerListener)
            exoPlayer.setVideoTextureView(this@Media3VideoView)
            player = exoPlayer
            // A URI set while detached is loaded here, because setVideoURI only stores it when
            // there is no player.
            if (videoUri != null) {
                exoPlayer.setMediaItem(MediaItem.fromUri(videoUri!!))
                exoPlayer.prepare()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        released = true
        if (player != null) {
            val p = player
            player = null
            // Released only after the field is cleared, so callbacks running afterwards see no
            // player.
            p!!.release()
        }
    }

    // Fits the video's aspect ratio into the given measure specs.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = getDefaultSize(videoWidth, widthMeasureSpec)
        var height = getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                width = widthSize
                height = heightSize
                // Both sizes fixed: the side that would stretch the video is shrunk. For 1920x1080
                // video in an exact 1000x1000 spec, 1920*1000 > 1000*1080, so height becomes
                // 1000*1080/1920 = 562 and the result is 1000x562 (integer division truncates).
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth
                }
            } else if (widthMode == MeasureSpec.EXACTLY) {
                // Width fixed: height follows the ratio, and if that exceeds an AT_MOST height the
                // height is capped and the width recomputed from it.
                width = widthSize
                height = width * videoHeight / videoWidth
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    height = heightSize
                    width = height * videoWidth / videoHeight
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {
                height = heightSize
                width = height * videoWidth / videoHeight
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    width = widthSize
                    height = width * videoHeight / videoWidth
                }
            } else {
                // Neither side fixed: start from the video's own size, then shrink to any AT_MOST
                // height and then to any AT_MOST width, keeping the ratio each time.
                width = videoWidth
                height = videoHeight
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    height = heightSize
                    width = height * videoWidth / videoHeight
                }
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    width = widthSize
                    height = width * videoHeight / videoWidth
                }
            }
        }
        setMeasuredDimension(width, height)
    }

    fun setMute(isMute: Boolean) {
        // Without the volume command the request is not applied; muteEnabled records it so a
        // requested mute is applied once the command arrives.
        if (player == null || !player!!.isCommandAvailable(Player.COMMAND_SET_VOLUME)) {
            // Storing false here also cancels the default mute that onAvailableCommandsChanged
            // would otherwise apply.
            muteEnabled = isMute
        } else if (isMute) {
            if (player != null) {
                player!!.setVolume(0.0f)
            }
        } else {
            if (player != null) {
                player!!.setVolume(1.0f)
            }
        }
    }

    /**
     * Only the stored listener changes; the relay stays installed on TextureView, and passing null
     * stops the forwarding.
     */
    override fun setSurfaceTextureListener(listener: SurfaceTextureListener?) {
        surfaceTextureListener = listener
    }

    fun setVideoPath(path: String?) {
        val uri = Uri.parse(path)
        setVideoURI(uri)
    }

    /**
     * With a player present the new item replaces the current one and is prepared at once.
     */
    fun setVideoURI(uri: Uri) {
        videoUri = uri
        if (player != null) {
            // Without a player, set before attach, the URI is applied on attach.
            player!!.setMediaItem(MediaItem.fromUri(uri))
        }
        if (player != null) {
            player!!.prepare()
        }
    }

    private inner class PlayerEventRelay : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                Player.STATE_READY -> {
                    onVideoViewListener
                }

                Player.STATE_IDLE -> {
                    onVideoViewListener
                }

                Player.STATE_BUFFERING -> {}
                // At the end playback returns to the default position and pauses, leaving the
                // video ready to play again from there.
                Player.STATE_ENDED -> {
                    player?.seekToDefaultPosition()
                    player?.pause()
                    onVideoViewListener
                }
            }
        }

        override fun onRenderedFirstFrame() {
        }

        /**
         * Sizes are stored even when zero, but layout is requested only for a real size; the
         * request is posted to the view's message queue.
         */
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            videoWidth = videoSize.width
            videoHeight = videoSize.height
            if (videoWidth != 0 && videoHeight != 0) {
                post { this@Media3VideoView.requestLayout() }
            }
        }

        override fun onVolumeChanged(volume: Float) {
            onVideoViewListener
        }

        // Applies the initial mute once the volume command becomes available.
        override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
            // Clearing the flag first makes this happen once; setMute(true) then sees the command
            // and sets volume 0.
            if (muteEnabled && availableCommands.contains(Player.COMMAND_SET_VOLUME)) {
                muteEnabled = false
                setMute(true)
            }
        }

        /**
         * The screen stays on exactly while the player reports it is playing.
         */
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            setKeepScreenOn(isPlaying)
            onVideoViewListener
        }

        override fun onPlayerError(e: PlaybackException) {
            // Posted, so showErrorDialog checks released and the window token at the time it runs.
            post { this@Media3VideoView.showErrorDialog(e) }
        }
    }


    interface OnVideoViewListener

    companion object {
        private fun dismissDialog(dialog: DialogInterface?, button: Int) {
            dialog?.dismiss()
        }
    }
}
