/*
 * Plays the video URI from the launching intent full screen in an ExoPlayer StyledPlayerView,
 * through PlayerHolder, with overlay controls for speed, mute, screen lock, orientation, resize
 * mode and screenshots. The lifecycle drives playback: onStart either asks for storage permission
 * or starts the player, attaches the media session and sets the title; onStop stops both, and
 * onDestroy releases them. Mute state is shared between the mute button and a settings
 * ContentObserver through savedVolume and isMutedByUser. Lock state lives in
 * lockImageView.isSelected, which the controller visibility listener reads. Screenshots are copied
 * from the video surface and saved to the shared Pictures/Screenshots folder, by MediaStore or by
 * direct file write.
 */
package com.fenvaro.simplevideoplayer

import android.app.Dialog
import android.content.ComponentName
import android.content.ContentValues
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.fenvaro.simplevideoplayer.widget.OrientationHelper
import com.fenvaro.simplevideoplayer.widget.ValueRadioButton
import com.fenvaro.simplevideoplayer.player.PlayerHolder
import com.fenvaro.simplevideoplayer.player.PlayerOptions
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SimpleVideoActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * The connector's initializer reads mediaSession, so the first access to mediaSessionConnector
     * creates the session too.
     */
    private val playerOptionsLazy = lazy { PlayerOptions() }
    private val mediaSessionLazy = lazy { createMediaSession() }
    private val mediaSessionConnectorLazy = lazy { createMediaSessionConnector() }


    private val playerOptions by playerOptionsLazy
    private val mediaSession by mediaSessionLazy
    private val mediaSessionConnector by mediaSessionConnectorLazy

    /**
     * Assigned in onCreate by initPlayerHolder once playerView is bound; every later lifecycle
     * method assumes it is set.
     */
    private lateinit var playerHolder: PlayerHolder
    private lateinit var orientationHelper: OrientationHelper

    private lateinit var playerView: StyledPlayerView

    private lateinit var lockGroup: Group
    private lateinit var titleTextView: AppCompatTextView
    private lateinit var speedTextView: AppCompatTextView
    private lateinit var lockImageView: AppCompatImageView
    private lateinit var muteImageView: AppCompatImageView
    private lateinit var screenshotImageView: AppCompatImageView
    private lateinit var fullscreenImageButton: AppCompatImageButton
    private lateinit var resizeImageButton: AppCompatImageButton

    /**
     * Last known STREAM_MUSIC volume, written back when unmuting; zero or less marks the stream as
     * muted for the icon.
     */
    private var savedVolume = 0
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private lateinit var contentObserver: ContentObserver
    /**
     * Set just before a user mute drops the volume to 0, so the observer's next onChange keeps
     * savedVolume at the pre-mute level instead of reading 0.
     */
    private var isMutedByUser = false

    /**
     * Time of the last screenshot tap, used to ignore taps that come within 500 ms of the previous
     * one.
     */
    private var lastScreenshotTime = 0L
    /**
     * Holds the most recent screenshot-saving coroutine; onDestroy cancels it if it is still
     * running.
     */
    private var playbackJob: Job? = null

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's own
     * request.
     */
    private val permissionRequestCode = 100
    /**
     * On API 30+ only read access is requested; older versions also request write. The rationale
     * check in onRequestPermissionsResult indexes this array by API level, so index 1 exists only
     * on the older branch.
     */
    private val storagePermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
    } else {
        arrayOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout flags let the video draw behind the status and navigation bars, and
        // immersive-sticky lets bars that were swiped in hide again.
        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = 0x64000000
            window.navigationBarColor = 0x64000000


            // On API 28+ short-edges mode lets the video extend into display cutout areas in both
            // orientations.
            if (SDK_INT >= Build.VERSION_CODES.P) {
                val attributes = window.attributes
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = attributes
            }

        }

        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_simple_video)

        playerView = findViewById(R.id.player_view)
        // The overlay controls are looked up under playerView rather than the whole window.
        lockGroup = playerView.findViewById(R.id.group_lock)
        titleTextView = playerView.findViewById(R.id.tv_title)
        speedTextView = playerView.findViewById(R.id.tv_speed)
        lockImageView = playerView.findViewById(R.id.iv_lock)
        muteImageView = playerView.findViewById(R.id.iv_mute)
        screenshotImageView = playerView.findViewById(R.id.iv_screenshot)
        fullscreenImageButton = playerView.findViewById(R.id.ib_fullscreen)
        resizeImageButton = playerView.findViewById(R.id.ib_resize)

        speedTextView.setOnClickListener(this)
        muteImageView.setOnClickListener(this)
        lockImageView.setOnClickListener(this)
        fullscreenImageButton.setOnClickListener(this)
        resizeImageButton.setOnClickListener(this)
        screenshotImageView.setOnClickListener(this)
        playerView.findViewById<AppCompatImageButton>(R.id.ib_close).setOnClickListener(this)

        // While locked, showing or hiding the controller leaves the system bars hidden; otherwise
        // the bars follow the controller's visibility.
        playerView.setControllerVisibilityListener(StyledPlayerView.ControllerVisibilityListener { visibility ->
            if (lockImageView.isSelected) return@ControllerVisibilityListener
            applySystemUiVisibility(visibility == View.VISIBLE)
        })

        orientationHelper = OrientationHelper(this)

        // Hardware volume keys then adjust the music stream, the same stream the mute button and
        // observer read and write.
        volumeControlStream = AudioManager.STREAM_MUSIC

        // Must come before the listener and audio manager calls below, which read playerHolder.
        initPlayerHolder()
        playerHolder.getPlayer().addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                // Reaching the end of the media closes the screen.
                if (Player.STATE_ENDED == playbackState) {
                    finish()
                }
            }
        })

        // Initial icon state: selected (muted) when the music volume is already 0.
        savedVolume = playerHolder.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC)
        muteImageView.isSelected = savedVolume <= 0
        // Keeps the mute icon in sync with volume changes made outside this screen
        contentObserver = object : ContentObserver(Handler(mainLooper)) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)

                // The flag is cleared on every notification, so only the first change after a user
                // mute is skipped.
                if (!isMutedByUser) {
                    savedVolume = playerHolder.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC)
                    muteImageView.isSelected = savedVolume <= 0
                }

                isMutedByUser = false
            }
        }
        contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            contentObserver
        )
    }

    override fun onStart() {
        super.onStart()
        // Without permission, playback waits for onRequestPermissionsResult, which calls onStart
        // again once access is granted.
        if (!hasStoragePermissions(storagePermissions)) {
            ActivityCompat.requestPermissions(
                this@SimpleVideoActivity,
                storagePermissions,
                permissionRequestCode
            )
        } else {
            // Starts the player with the intent's URI, then attaches the media session and fills
            // in the title.
            playerHolder.start(intent.data)
            activateMediaSession()
            updateTitleFromIntent()
        }
    }

    /**
     * Stops the player and detaches the session while the screen is hidden; the next onStart
     * restarts and re-attaches them.
     */
    override fun onStop() {
        super.onStop()
        orientationHelper.disable()
        playerHolder.stop()
        disconnectMediaSession()
    }

    override fun onResume() {
        super.onResume()
        // Orientation sensing runs only while the activity is in the foreground; onPause turns it
        // off.
        orientationHelper.enable()
    }

    override fun onPause() {
        super.onPause()
        orientationHelper.disable()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels a screenshot save that is still running before the screen goes away.
        playbackJob?.let {
            if (!it.isCancelled) playbackJob!!.cancel()
        }
        // Releases the player, then the media session, then the settings observer registered in
        // onCreate.
        playerHolder.release()
        releaseMediaSession()
        contentResolver.unregisterContentObserver(contentObserver)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The fullscreen icon shows as selected whenever the screen is not portrait, whether the
        // change came from the sensor or from the fullscreen button.
        fullscreenImageButton.isSelected = !orientationHelper.isPortrait()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_close -> {
                finish()
            }
            R.id.tv_speed -> {
                // The controller is hidden first, and the current speed is passed so the dialog
                // can pre-check the matching option.
                playerView.hideController()
                showSpeedDialog(playerHolder.getPlayer().playbackParameters.speed)
            }
            R.id.iv_mute -> {
                // Muting saves the current volume and sets the stream to 0 with no flags, so no
                // system volume UI appears. Unmuting restores the saved level.
                if (!muteImageView.isSelected) {
                    isMutedByUser = true
                    savedVolume =
                        playerHolder.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC)
                    playerHolder.getAudioManager().setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        0,
                        0
                    )

                    muteImageView.isSelected = true
                } else {
                    // A stream muted outside this screen leaves savedVolume at 0, so unmute raises
                    // it to 1 to make the tap audible.
                    if (savedVolume <= 0) {
                        savedVolume = 1
                    }
                    playerHolder.getAudioManager().setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        savedVolume,
                        0
                    )

                    muteImageView.isSelected = false
                }
            }
            R.id.iv_lock -> {
                // Locking hides the controls in lockGroup and the system bars and freezes
                // orientation. The selected state is what the controller visibility listener
                // checks.
                if (!lockImageView.isSelected) {
                    lockGroup.visibility = View.GONE
                    applySystemUiVisibility(false)
                    lockImageView.isSelected = true
                    orientationHelper.disable()
                } else {
                    lockGroup.visibility = View.VISIBLE
                    applySystemUiVisibility(true)
                    lockImageView.isSelected = false
                    orientationHelper.enable()
                }
            }
            R.id.ib_fullscreen -> {
                orientationHelper.toggleOrientation()
            }
            R.id.iv_screenshot -> {
                // A tap within 500 ms is dropped and also moves the timestamp forward. For
                // example, taps at 0, 300 and 700 ms capture only at 0: 300 is 300 ms after 0, and
                // 700 is 400 ms after 300.
                if (System.currentTimeMillis() - lastScreenshotTime < 500) {
                    lastScreenshotTime = System.currentTimeMillis()
                    return
                } else {
                    lastScreenshotTime = System.currentTimeMillis()
                    Toast.makeText(
                        this,
                        R.string.simple_screen_shots_capturing,
                        Toast.LENGTH_SHORT
                    ).show()
                    // PixelCopy needs API 24 and a SurfaceView. Every other case goes to the else
                    // branch, which takes the bitmap only from a TextureView; any other surface
                    // type ends in the failure toast.
                    if (SDK_INT >= 24 && playerView.videoSurfaceView is SurfaceView) {
                        val surface =
                            (playerView.videoSurfaceView as SurfaceView).holder.surface
                        if (surface.isValid) {
                            val bitmap = Bitmap.createBitmap(
                                (playerView.videoSurfaceView as SurfaceView).width,
                                (playerView.videoSurfaceView as SurfaceView).height,
                                Bitmap.Config.ARGB_8888
                            )
                            // The result callback runs on the SurfaceView's handler. On success
                            // the save is launched on the main dispatcher so it can update views
                            // and show toasts.
                            PixelCopy.request(
                                (playerView.videoSurfaceView as SurfaceView),
                                bitmap,
                                { copyResult ->
                                    if (copyResult == PixelCopy.SUCCESS) {
                                        playbackJob = GlobalScope.launch(Dispatchers.Main) {
                                            saveScreenshot(bitmap)
                                        }
                                    } else {
                                        Toast.makeText(
                                            this, getString(
                                                R.string.simple_screen_shots_failed
                                            ), Toast.LENGTH_SHORT
                                        ).show()
                                    }

                                },
                                (playerView.videoSurfaceView as SurfaceView).handler
                            )
                        } else {
                            Toast.makeText(
                                this, getString(
                                    R.string.simple_screen_shots_failed
                                ), Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // When the surface is not a TextureView the bitmap is null, and
                        // saveScreenshot reports failure.
                        playbackJob = GlobalScope.launch(Dispatchers.Main) {
                            val bitmap =
                                (playerView.videoSurfaceView as? TextureView)?.bitmap
                            saveScreenshot(bitmap)
                        }
                    }
                }
            }
            R.id.ib_resize -> {
                // The mode advances by one in the library's integer order of resize constants, and
                // anything past RESIZE_MODE_ZOOM wraps back to RESIZE_MODE_FIT.
                var resizeMode = playerView.resizeMode + 1
                if (resizeMode > AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                }
                playerView.setResizeMode(resizeMode)
                // The button icon is set to match the mode just applied.
                when (resizeMode) {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT -> {
                        resizeImageButton.setImageResource(R.drawable.ic_resize_fit)
                    }
                    AspectRatioFrameLayout.RESIZE_MODE_FILL -> {
                        resizeImageButton.setImageResource(R.drawable.ic_resize_fill)
                    }
                    AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH -> {
                        resizeImageButton.setImageResource(R.drawable.ic_resize_fixed_width)
                    }
                    AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT -> {
                        resizeImageButton.setImageResource(R.drawable.ic_resize_fixed_height)
                    }
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> {
                        resizeImageButton.setImageResource(R.drawable.ic_resize_zoom)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // When access is now granted, onStart is called again so its playback branch runs.
        if (requestCode == permissionRequestCode) {
            if (hasStoragePermissions(storagePermissions)) {
                onStart()
            } else {
                // Before API 30 both entries must warrant a rationale. On API 30+ only the single
                // read permission is checked.
                val showRationale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ActivityCompat.shouldShowRequestPermissionRationale(this, storagePermissions[0])
                } else {
                    ActivityCompat.shouldShowRequestPermissionRationale(this, storagePermissions[0]) &&
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                storagePermissions[1]
                            )
                }
                // Both outcomes show the same toast and leave playback unstarted.
                if (showRationale) {
                    Toast.makeText(
                        this, "We need storage permission to play video",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        this, "We need storage permission to play video",
                        Toast.LENGTH_SHORT
                    ).show()

                }
            }
        }
    }

    /**
     * A null bitmap only shows the failure toast. Otherwise the screenshot button is disabled
     * during the write and enabled again on every exit from the try/catch.
     */
    private fun saveScreenshot(bitmap: Bitmap?) {
        if (null == bitmap) {
            Toast.makeText(this@SimpleVideoActivity, getString(R.string.simple_screen_shots_failed), Toast.LENGTH_SHORT)
                .show()
        } else {
            screenshotImageView.isEnabled = false
            try {

                val filePath: String
                // Under scoped storage (Q+ and not legacy), the file is created through MediaStore
                // with RELATIVE_PATH Pictures/Screenshots. For example, a timestamp of 12345
                // yields Pictures/Screenshots/IMG_12345.jpeg, and that path is used only in the
                // success message.
                if (SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                    val outgoingTime = System.currentTimeMillis()
                    val fileName = "IMG_" + outgoingTime
                    val fileDirectory =
                        Environment.DIRECTORY_PICTURES + "/Screenshots"
                    filePath = fileDirectory + "/" + fileName + ".jpeg"
                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "$fileName.jpeg")
                    contentValues.put(MediaStore.MediaColumns.TITLE, fileName)
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, outgoingTime)
                    contentValues.put(MediaStore.MediaColumns.DATE_ADDED, outgoingTime)
                    contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, outgoingTime)
                    contentValues.put(MediaStore.MediaColumns.WIDTH, bitmap.width)
                    contentValues.put(MediaStore.MediaColumns.HEIGHT, bitmap.height)
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, fileDirectory)
                    // insert or openOutputStream may return null, in which case nothing is written
                    // and no toast is shown, but the button is still re-enabled.
                    val uri = applicationContext.contentResolver
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    if (null != uri) {
                        val outputStream =
                            applicationContext.contentResolver.openOutputStream(uri)
                        if (null != outputStream) {
                            // Writes JPEG at quality 100, then flushes and closes the stream
                            // before announcing success.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                            outputStream.flush()
                            outputStream.close()

                            Toast.makeText(
                                this@SimpleVideoActivity, String.format(
                                    getString(R.string.simple_screen_shots_successful), filePath
                                ), Toast.LENGTH_SHORT
                            ).show()

                        }
                    }

                    (screenshotImageView).isEnabled = true
                } else {
                    // Legacy path: writes directly to the public Pictures/Screenshots directory,
                    // creating it first. If the folder is still missing, the FileOutputStream
                    // fails and the catch below handles it.
                    val directory =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    val targetDirectory = File(directory.path + File.separator + "Screenshots")
                    if (!targetDirectory.exists()) {
                        targetDirectory.mkdirs()
                    }
                    filePath =
                        targetDirectory.path + File.separator + "IMG_" + System.currentTimeMillis() + ".jpeg"

                    val output =
                        FileOutputStream(File(filePath))
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
                    output.flush()
                    output.close()

                    // Scans the new file so the media database and gallery apps list it; no
                    // completion callback is used.
                    MediaScannerConnection.scanFile(
                        applicationContext, arrayOf(filePath), null,
                        null
                    )

                    Toast.makeText(
                        this@SimpleVideoActivity, String.format(
                            getString(R.string.simple_screen_shots_successful),
                            filePath
                        ), Toast.LENGTH_SHORT
                    ).show()

                    (screenshotImageView).isEnabled = true
                }
            } catch (e: Exception) {
                // Any exception during saving shows the failure toast, prints the stack trace and
                // re-enables the button.
                Toast.makeText(this@SimpleVideoActivity, getString(R.string.simple_screen_shots_failed), Toast.LENGTH_SHORT)
                    .show()
                e.printStackTrace()
                (screenshotImageView)
                    .isEnabled = true
            }
        }
    }

    /**
     * true keeps only the layout flags, so the bars are visible while content still lays out
     * behind them. false also hides the status and navigation bars, as immersive-sticky on API
     * 19+.
     */
    private fun applySystemUiVisibility(visibility: Boolean) {
        if (visibility) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        } else {
            var flag: Int
            if (Build.VERSION.SDK_INT >= 19) {
                flag = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            } else {
                flag = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            }
            window.decorView.systemUiVisibility = flag
        }
    }

    /**
     * Title priority: the extra_title extra, then the last path segment of a file URI, then the
     * DISPLAY_NAME of a content URI. Other schemes, or a null URI, leave the title unchanged.
     */
    private fun updateTitleFromIntent() {
        val title: String? = intent.getStringExtra("extra_title")
        if (!TextUtils.isEmpty(title)) {
            titleTextView.text = title
        } else {
            val uri = intent.data
            if (uri != null) {
                if (uri.scheme == "file") {
                    titleTextView.text = uri.lastPathSegment
                } else if (uri.scheme == "content") {
                    var cursor: Cursor? = null
                    try {
                        cursor = contentResolver.query(
                            uri,
                            arrayOf(MediaStore.MediaColumns.DISPLAY_NAME),
                            null,
                            null,
                            null
                        )
                        // moveToFirst returns false for an empty result, so an unmatched URI
                        // leaves the title unchanged.
                        if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                            val column =
                                cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                            // getColumnIndex returns -1 when the provider lacks DISPLAY_NAME.
                            if (column > -1) {
                                val displayName = cursor.getString(column)
                                titleTextView.text = displayName
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // The cursor is closed on both success and exception paths.
                        cursor?.close()
                    }
                }
            }
        }
    }

    /**
     * Connecting the player lets the session mirror and control playback. The first call here also
     * creates the lazy session and connector.
     */
    private fun activateMediaSession() {
        mediaSessionConnector.setPlayer(playerHolder.getPlayer())
        mediaSession.isActive = true
    }

    private fun disconnectMediaSession() {
        // Passing null detaches the player so session commands no longer reach it while stopped.
        mediaSessionConnector.setPlayer(null)
        mediaSession.isActive = false
    }

    private fun showSpeedDialog(speed: Float) {
        val inflater = LayoutInflater.from(this@SimpleVideoActivity)
        val dialogView = inflater.inflate(R.layout.dialog_speed, null, false)
        val speedRadioGroup = dialogView.findViewById<RadioGroup>(R.id.speed_group)
        val childCount = speedRadioGroup.childCount
        // Only ValueRadioButton children take part. A button is checked when its value parses to
        // exactly the current speed, for example "1.5" for 1.5f.
        for (i in 0 until childCount) {
            val childAt = speedRadioGroup.getChildAt(i)
            if (childAt is ValueRadioButton) {
                val valueRadioButton = childAt
                val value =
                    valueRadioButton.value.toFloat() == speed
                valueRadioButton.isChecked = value
            }
        }
        // Registered after the pre-check so that setting the initial checked state does not
        // reapply the speed. Picking "2" sets speed 2.0 and the label "2X".
        speedRadioGroup.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            val engineValueRadioButton = group.findViewById<ValueRadioButton>(checkedId)
            playerHolder.getPlayer()
                .setPlaybackParameters(PlaybackParameters(engineValueRadioButton.value.toFloat()))
            speedTextView.text = engineValueRadioButton.value + "X"
        }
        // The dialog closes only through the Close button or cancelling; choosing a speed applies
        // it without dismissing.
        val dialog: Dialog = AlertDialog.Builder(this@SimpleVideoActivity)
            .setView(dialogView)
            .setNegativeButton(R.string.simple_dialog_close, null)
            .setCancelable(true)
            .create()
        // The window can be null, so the custom background is applied only when it exists.
        if (null != dialog.window)
            dialog.window!!.setBackgroundDrawableResource(R.drawable.simple_dialog_background)
        dialog.show()
    }

    private fun initPlayerHolder() {
        // Needs playerView already bound, because the holder receives the view along with the
        // options.
        playerHolder = PlayerHolder(this, playerOptions, playerView)
    }

    /**
     * Built on the application context with the package name as tag; created lazily on first
     * access to mediaSession.
     */
    private fun createMediaSession() =
        MediaSessionCompat(applicationContext, packageName, ComponentName(packageName, "javaClass"), null)

    /**
     * Called from onDestroy after the player has been released.
     */
    private fun releaseMediaSession() = mediaSession.release()

    private fun createMediaSessionConnector() = MediaSessionConnector(mediaSession)

    /**
     * Returns false at the first permission not granted; an empty array yields true.
     */
    private fun hasStoragePermissions(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    companion object

}
