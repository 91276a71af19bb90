/*
 * Plays one video at a time through a shared MediaPlayer: public methods queue numbered commands
 * on a background handler thread, and results go back to the main thread as messages that call the
 * listeners. The playerCallback runs each command and updates state, which decides whether later
 * commands such as prepare, start, pause, seek and progress ticks do anything. The usual call
 * order is register or onCreate, setSurface, setDataSource, prepare, then start, pause or seekTo,
 * and onDestroy releases the player and ends its thread. Fields such as state, uri, looping and
 * muted are read and written from both the calling thread and the player thread.
 */
package com.fenvaro.photos.gallery.simple.widget.video

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnInfoListener
import android.media.MediaPlayer.OnPreparedListener
import android.media.MediaPlayer.OnVideoSizeChangedListener
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import listener.OnProgressListener
import java.io.IOException
import app.date.util.ErrorLogger

/**
 * The constructor is private, so getInstance is the only way to get a controller and every caller
 * shares one. The class is its own completion listener for each MediaPlayer that newPlayer builds.
 */
class PlayerController private constructor(private var context: Context) :
    MediaPlayer.OnCompletionListener, DefaultLifecycleObserver {
    /**
     * Holds IDLE, INITIALIZED, PREPARED, STARTED, PAUSED or PLAYER_COMPLETION; isReady and
     * isPlaying are derived from it, and most commands check it before touching mediaPlayer.
     */
    private var state = IDLE

    /**
     * Starts true, so playback is silent until setMuted(false); the value is applied again on each
     * PLAYER_START.
     */
    private var muted = true
    /**
     * Both lateinit fields are set in onCreate, so any method that posts a command or sets a
     * listener before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var mediaPlayer: MediaPlayer
    private lateinit var playerHandler: Handler
    /**
     * Read only when PLAYER_DATASOURCE runs, so if setDataSource is called twice quickly the later
     * uri is loaded.
     */
    private var uri: Uri? = null
    /**
     * Copied into the player each time a data source is loaded, or at once through applyLooping.
     */
    private var looping = false
    private var preparedListener: OnPreparedListener? = null
    private var completionListener: OnCompletionListener? = null
    /**
     * The error, info and size listeners are kept here as well as on the player so PLAYER_RESET
     * can attach them to the replacement player.
     */
    private var errorListener: OnErrorListener? = null
    private var progressListener: OnProgressListener? = null
    private var infoListener: OnInfoListener? = null
    private var videoSizeChangedListener: OnVideoSizeChangedListener? = null
    /**
     * Kept so a player rebuilt by PLAYER_RESET draws to the same surface.
     */
    private var playerSurface: Surface? = null

    // Delivers player events to the listeners on the main thread
    private val mainHandler = Handler(Looper.getMainLooper(), Handler.Callback {
        when (it.what) {
            MSG_PREPARED -> {
                preparedListener?.onPrepared(mediaPlayer)
            }

            MSG_COMPLETION -> {
                completionListener?.onCompletion(mediaPlayer)
            }

            MSG_ERROR -> {
                // The error code is always MEDIA_ERROR_UNKNOWN; arg1 is 0 for an IOException and 1
                // for an IllegalStateException caught on the player thread.
                errorListener?.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, it.arg1)
            }

            MSG_PROGRESS -> {
                // arg1 is the position and arg2 the duration in milliseconds, for example 12000
                // and 60000, either being -1 when the state did not allow reading it.
                progressListener?.onProgress(it.arg1.toLong(), it.arg2.toLong())
                // This drops any pending progress tick on the player thread before asking for the
                // next tick. Each tick posts MSG_PROGRESS, and its delivery
                // posts the next PLAYER_PROGRESS, so the loop keeps itself going until something
                // removes one side of it.
                playerHandler.removeMessages(PLAYER_PROGRESS)
                playerHandler.sendEmptyMessage(PLAYER_PROGRESS)
            }

            else -> {
                // Unknown codes are reported as unhandled.
                return@Callback false
            }
        }
        return@Callback true
    })

    /**
     * Returns -1 unless the state is ready or playing, and also when MediaPlayer throws, in which
     * case a warning is logged; PLAYER_PROGRESS and PLAYER_SEEK use it.
     */
    private fun getDuration(): Int {
        var duration = -1
        if (isReady() || isPlaying()) {
            try {
                duration = mediaPlayer.duration
            } catch (e: IllegalStateException) {
                ErrorLogger.logWarning("PlayerController", "Player IllegalStateException:${e.message}")
            }
        }
        return duration
    }

    /**
     * Same rule as getDuration: -1 outside ready or playing states or when the player throws.
     */
    private fun getCurrentPosition(): Int {
        var position = -1
        if (isReady() || isPlaying()) {
            try {
                position = mediaPlayer.currentPosition
            } catch (e: IllegalStateException) {
                ErrorLogger.logWarning("PlayerController", "Player IllegalStateException:${e.message}")
            }
        }
        return position;
    }

    /**
     * Clearing every queued command first keeps a prepare or start meant for the failed source
     * from running on the rebuilt player.
     */
    private fun resetPlayer() {
        playerHandler.removeCallbacksAndMessages(null)
        playerHandler.sendEmptyMessage(PLAYER_RESET)
    }

    // Runs the player commands on the player thread
    private val playerCallback = Handler.Callback {
        when (it.what) {
            PLAYER_URI -> {
                // Only a Surface is accepted; any other object is ignored.
                val surface = it.obj
                if (surface is Surface) {
                    playerSurface = surface
                    mediaPlayer.setSurface(surface)
                }
            }

            PLAYER_RELEASE -> {
                if (isPlaying()) {
                    mediaPlayer.pause()
                }
                // Release happens in any state. The state is then set back to IDLE.
                mediaPlayer.release()
                state = IDLE
            }

            // Ends with a new player in IDLE, so a new setDataSource and prepare are needed before
            // playing. If reset throws, the old player and state stay as they were and the error
            // is only logged.
            PLAYER_RESET -> {
                if (isPlaying()) {
                    mediaPlayer.pause()
                    state = PAUSED
                }
                try {
                    mediaPlayer.reset()
                    mediaPlayer.release()
                    mediaPlayer = newPlayer().apply {
                        setOnErrorListener(errorListener)
                        setOnInfoListener(infoListener)
                        setOnVideoSizeChangedListener(videoSizeChangedListener)
                        playerSurface?.let { setSurface(it) }
                    }
                    state = IDLE
                } catch (e: IllegalStateException) {
                    ErrorLogger.logError("PlayerController", "Player IllegalStateException  ${e.message}")
                }
            }

            PLAYER_DATASOURCE -> {
                // Without a uri the command does nothing.
                val uri = uri ?: return@Callback true
                try {
                    if (isPlaying()) {
                        mediaPlayer.pause()
                        state = PAUSED
                    }
                    // reset puts the player back to idle from any earlier state, which
                    // setDataSource requires.
                    mediaPlayer.reset()
                    state = IDLE
                    mediaPlayer.setDataSource(context, uri)
                    mediaPlayer.isLooping = looping
                    state = INITIALIZED
                } catch (e: IOException) {
                    val message = android.os.Message()
                    message.what = MSG_ERROR
                    message.arg1 = 0
                    mainHandler.sendMessage(message)
                    resetPlayer()
                } catch (e: IllegalStateException) {
                    val message = android.os.Message()
                    message.what = MSG_ERROR
                    message.arg1 = 1
                    mainHandler.sendMessage(message)
                    resetPlayer()
                }
                return@Callback true
            }

            PLAYER_PREPARE -> {
                // Ignored unless a data source loaded; prepare blocks the player thread, not the
                // main thread, until the media is ready.
                if (state == INITIALIZED) {
                    try {
                        mediaPlayer.prepare()
                        state = PREPARED
                        mainHandler.sendEmptyMessage(MSG_PREPARED)
                    } catch (e: IOException) {
                        val message = android.os.Message()
                        message.what = MSG_ERROR
                        message.arg1 = 0
                        mainHandler.sendMessage(message)
                        resetPlayer()
                    } catch (e: IllegalStateException) {
                        val message = android.os.Message()
                        message.what = MSG_ERROR
                        message.arg1 = 1
                        mainHandler.sendMessage(message)
                        resetPlayer()
                    }
                }
                return@Callback true
            }

            PLAYER_START -> {
                // Starts only from PREPARED, PAUSED or completion, so playing again after the end
                // rewinds nothing here; it also begins the progress loop.
                if (isReady()) {
                    mediaPlayer.start()
                    state = STARTED
                    playerHandler.sendEmptyMessage(PLAYER_PROGRESS)
                    if (muted) {
                        mediaPlayer.setVolume(0f, 0f);
                    } else {
                        mediaPlayer.setVolume(1f, 1f)
                    }
                }
                return@Callback true
            }

            PLAYER_PAUSE -> {
                // Removing both sides of the progress loop stops reports while paused.
                if (isPlaying()) {
                    mediaPlayer.pause()
                    state = PAUSED
                    playerHandler.removeMessages(PLAYER_PROGRESS)
                    mainHandler.removeMessages(MSG_PROGRESS)
                }
                return@Callback true
            }

            PLAYER_PROGRESS -> {
                // A tick outside STARTED does nothing, which ends the loop after pause or
                // completion.
                if (isPlaying()) {
                    try {
                        val position = getCurrentPosition()
                        val duration = getDuration()
                        val message = android.os.Message()
                        message.what = MSG_PROGRESS
                        message.arg1 = position
                        message.arg2 = duration
                        mainHandler.sendMessage(message)
                    } catch (e: IllegalStateException) {
                        val message = android.os.Message()
                        message.what = MSG_ERROR
                        message.arg1 = 1
                        mainHandler.sendMessage(message)
                        resetPlayer()
                    }
                }
                return@Callback true
            }

            PLAYER_SEEK -> {
                if (isReady() || isPlaying()) {
                    val progress = it.obj
                    if (progress is Float) {
                        // The float is a fraction of the duration: 0.25 of a 60000 ms video seeks
                        // to 15000 ms; on API 26 and later SEEK_CLOSEST is used.
                        val seek = progress * getDuration()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mediaPlayer.seekTo(seek.toLong(), MediaPlayer.SEEK_CLOSEST)
                        } else {
                            mediaPlayer.seekTo(seek.toInt())
                        }
                    }
                }
            }

            PLAYER_LOOPING -> {
                try {
                    // Pushes the stored flag to the current player; a state error is only logged.
                    mediaPlayer.isLooping = looping
                } catch (e: IllegalStateException) {
                    ErrorLogger.logError(
                        "PlayerController", "Player IllegalStateException: $e "
                    )
                }
            }

            else -> {
                return@Callback false
            }
        }
        return@Callback false
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Each onCreate starts a new player thread and player; this must run before any other
        // method.
        val handlerThread = HandlerThread("gallery-media-player")
        handlerThread.start()
        playerHandler = Handler(handlerThread.looper, playerCallback)
        mediaPlayer = newPlayer()
        state = IDLE
    }

    /** A player that plays music-stream audio, keeps the screen on and reports its end here. */
    private fun newPlayer() = MediaPlayer().apply {
        setAudioStreamType(AudioManager.STREAM_MUSIC)
        setScreenOnWhilePlaying(true)
        setOnCompletionListener(this@PlayerController)
    }

    /**
     * Release is queued after clearing all other commands, and quitSafely still delivers messages
     * already due, so the release runs before the thread stops.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        playerHandler.removeCallbacksAndMessages(null)
        mainHandler.removeMessages(MSG_PROGRESS)
        playerHandler.sendEmptyMessage(PLAYER_RELEASE)
        playerHandler.looper.quitSafely()
    }

    /**
     * Marks the completion state, which isReady accepts so start can replay, stops both sides of
     * the progress loop and replaces any pending completion message so the listener gets one call.
     */
    override fun onCompletion(player: MediaPlayer?) {
        state = PLAYER_COMPLETION
        mainHandler.removeMessages(MSG_PROGRESS)
        playerHandler.removeMessages(PLAYER_PROGRESS)
        mainHandler.removeMessages(MSG_COMPLETION)
        mainHandler.sendEmptyMessage(MSG_COMPLETION)
    }

    /**
     * Clearing all queued commands drops any pending prepare, start or seek for the previous
     * source; prepare must be called again after this.
     */
    fun setDataSource(uri: Uri) {
        this.uri = uri
        playerHandler.removeCallbacksAndMessages(null)
        playerHandler.sendEmptyMessage(PLAYER_DATASOURCE)
        mainHandler.removeMessages(MSG_PROGRESS)
    }

    /**
     * Only the newest pending surface is kept.
     */
    fun setSurface(surface: Surface) {
        playerHandler.removeMessages(PLAYER_URI)
        val message = android.os.Message()
        message.what = PLAYER_URI
        message.obj = surface
        playerHandler.sendMessage(message)
    }

    /**
     * Queued after PLAYER_DATASOURCE when called after setDataSource, so it sees the INITIALIZED
     * state.
     */
    fun prepare() {
        playerHandler.removeMessages(PLAYER_PREPARE)
        playerHandler.sendEmptyMessage(PLAYER_PREPARE)
    }

    /**
     * Only stores the flag; it takes effect at the next setDataSource.
     */
    fun setLooping(looping: Boolean) {
        this.looping = looping
    }

    /**
     * Stores the flag and also applies it to the player now loaded.
     */
    fun applyLooping(looping: Boolean) {
        this.looping = looping
        playerHandler.removeMessages(PLAYER_LOOPING)
        playerHandler.sendEmptyMessage(PLAYER_LOOPING)
    }

    /**
     * If the player is not ready the start is ignored and the queued tick does nothing, because
     * the state is not STARTED.
     */
    fun start() {
        mainHandler.removeMessages(MSG_PROGRESS)
        playerHandler.removeMessages(PLAYER_START)
        playerHandler.sendEmptyMessage(PLAYER_START)
        playerHandler.removeMessages(PLAYER_PROGRESS)
        playerHandler.sendEmptyMessage(PLAYER_PROGRESS)
    }

    /**
     * Clears ticks on both threads at once, so no progress report arrives after this call even
     * before PLAYER_PAUSE runs.
     */
    fun pause() {
        playerHandler.removeMessages(PLAYER_PAUSE)
        playerHandler.sendEmptyMessage(PLAYER_PAUSE)
        playerHandler.removeMessages(PLAYER_PROGRESS)
        mainHandler.removeMessages(MSG_PROGRESS)
    }

    /**
     * The value is a fraction from 0 to 1 of the duration; it is ignored unless the player is
     * ready or playing.
     */
    fun seekTo(process: Float) {
        playerHandler.removeMessages(PLAYER_SEEK)
        val message = android.os.Message()
        message.what = PLAYER_SEEK
        message.obj = process
        playerHandler.sendMessage(message)
    }

    /**
     * Sets the volume on the calling thread when ready or playing; otherwise the flag waits for
     * the next start.
     */
    fun setMuted(muted: Boolean) {
        this.muted = muted
        if (isReady() || isPlaying()) {
            if (muted) {
                mediaPlayer.setVolume(0f, 0f);
            } else {
                mediaPlayer.setVolume(1f, 1f)
            }
        }
    }

    /**
     * The completion state counts as ready.
     */
    fun isReady() = state == PREPARED || state == PAUSED || state == PLAYER_COMPLETION
    fun isPlaying(): Boolean {
        return state == STARTED
    }

    fun setProgressListener(progressListener: OnProgressListener) {
        this.progressListener = progressListener
    }

    /**
     * Attached to the current player and stored for players rebuilt by PLAYER_RESET; onCreate must
     * have run.
     */
    fun setOnErrorListener(listener: OnErrorListener) {
        this.errorListener = listener;
        mediaPlayer.setOnErrorListener(errorListener)
    }

    fun setOnVideoSizeChangedListener(listener: OnVideoSizeChangedListener) {
        this.videoSizeChangedListener = listener
        mediaPlayer.setOnVideoSizeChangedListener(listener)
    }

    fun setOnInfoListener(listener: OnInfoListener) {
        this.infoListener = listener
        mediaPlayer.setOnInfoListener(listener)
    }

    /**
     * Completion and prepared listeners are only stored and are called from mainHandler on the
     * main thread.
     */
    fun setOnCompletionListener(completionListener: OnCompletionListener) {
        this.completionListener = completionListener;
    }

    fun setOnPreparedListener(preparedListener: OnPreparedListener) {
        this.preparedListener = preparedListener;
    }

    /**
     * Once added, the observer receives onCreate when the owner is already created, which builds
     * the player thread.
     */
    fun register(owner: LifecycleOwner){
        owner.lifecycle.addObserver(this)
    }

    companion object {
        /**
         * PLAYER_ codes are commands for playerHandler, MSG_ codes are events for mainHandler.
         */
        private const val PLAYER_URI = 8

        private const val PLAYER_RELEASE = 9

        private const val PLAYER_RESET = 6

        private const val PLAYER_DATASOURCE = 1

        private const val PLAYER_PREPARE = 2

        private const val PLAYER_START = 3

        private const val PLAYER_PAUSE = 4

        private const val PLAYER_PROGRESS = 5

        private const val PLAYER_COMPLETION = 7

        private const val PLAYER_SEEK = 7

        private const val MSG_ERROR = 18

        private const val MSG_PROGRESS = 20

        private const val MSG_COMPLETION = 19

        private const val MSG_PREPARED = 17

        private const val PLAYER_LOOPING = 16

        /**
         * State values; PLAYER_COMPLETION is also stored in state after playback ends.
         */
        private const val IDLE = 1
        private const val INITIALIZED = 2
        private const val PREPARED = 3
        private const val STARTED = 4
        private const val PAUSED = 5

        /**
         * One controller per process; it keeps the context given to the latest getInstance call.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: PlayerController? = null

        /**
         * Synchronized so concurrent first calls create only one instance; later calls replace the
         * context that PLAYER_DATASOURCE uses to open the uri.
         */
        @Synchronized
        fun getInstance(applicationContext: Context):PlayerController {
            if (instance == null) {
                instance = PlayerController(applicationContext)
            } else {
                instance!!.context = applicationContext
            }
            return instance!!
        }

    }
}
