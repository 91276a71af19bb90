/*
 * Builds an ExoPlayer from PlayerOptions and attaches it to the view. The saved position belongs
 * to the last uri that was started, so start() resumes only when the same uri comes back.
 */
package com.fenvaro.simplevideoplayer.player

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.util.Pair
import com.fenvaro.simplevideoplayer.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ui.StyledPlayerView

/**
 * Owns the ExoPlayer shown in the player view. start() plays the given uri from the position where
 * the last stop() left the same uri, so leaving and returning to the screen resumes the video.
 */
class PlayerHolder(
    private val activity: Activity,
    private val options: PlayerOptions,
    private val playerView: StyledPlayerView
) {
    /**
     * The audio-focus and noisy-audio flags are read once here, so changing options later has no
     * effect on this player.
     */
    private val player: ExoPlayer = ExoPlayer.Builder(activity)
        .setAudioAttributes(
            AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build(),
            options.handleAudioFocus
        )
        .setHandleAudioBecomingNoisy(options.handleAudioBecomingNoisy)
        .build()
    private val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var uri: Uri? = null
    private var position = 0L

    init {
        playerView.player = player
        // Any playback error is shown in the view with the same localized message.
        playerView.setErrorMessageProvider {
            Pair.create(0, activity.getString(R.string.simple_play_error))
        }
    }

    fun getPlayer(): ExoPlayer = player

    fun getAudioManager(): AudioManager = audioManager

    fun start(uri: Uri?) {
        if (uri == null) return
        // A different uri starts from 0, while the same uri seeks to where stop() left it.
        if (uri != this.uri) position = 0L
        this.uri = uri
        player.setMediaItem(MediaItem.fromUri(uri), position)
        player.playWhenReady = options.playWhenReady
        player.prepare()
    }

    fun stop() {
        // Saved before stopping, because stop() ends playback and the next start() needs this
        // position.
        position = player.currentPosition
        player.stop()
    }

    fun release() {
        // The view is detached first so it no longer refers to the player that is being released.
        playerView.player = null
        player.release()
    }
}
