/*
 * Robolectric tests of SimpleVideoActivity opened with an ACTION_VIEW intent. One test plays a
 * sample served by a test ContentProvider and checks seeking, the speed dialog, the title and the
 * fullscreen orientation. The other opens a file that does not exist and checks the player's error
 * message. open grants the storage permission and sets the activity up. waitFor advances the main
 * looper in 20 ms steps while the player works on its own threads.
 */
package com.fenvaro.simplevideoplayer

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SimpleVideoActivityTest {

    /** Serves sample_video.mp4 (4 s, 64x64, one MPEG-4 video track) as content://test.videos/1. */
    class VideoProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Each open copies the classpath resource into the cache directory, because a
         * ParcelFileDescriptor is opened on a real file, not on a stream; the returned descriptor
         * is read-only.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            val file = File(context!!.cacheDir, "sample_video.mp4")
            javaClass.getResourceAsStream("/sample_video.mp4")!!.use { i -> file.outputStream().use { i.copyTo(it) } }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }
        /**
         * Every query returns one row with DISPLAY_NAME only, which the activity shows as its
         * title.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DISPLAY_NAME)).apply { addRow(arrayOf("sample_video.mp4")) }
        override fun getType(uri: Uri) = "video/mp4"
        /**
         * The provider serves reads only; insert, delete and update change nothing.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun open(uri: Uri): SimpleVideoActivity {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(SimpleVideoActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
    }

    /**
     * Each round checks the condition, sleeps 5 ms of real time for the player's threads, and
     * moves the looper clock 20 ms. 500 rounds give at most 10 s of looper time, and then a final
     * check fails with "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            if (condition()) return
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        assertTrue("timed out", condition())
    }

    @Test
    fun playsSeeksChangesSpeedAndRotates() {
        // Registers the provider under the authority test.videos before the activity opens the
        // URI.
        Robolectric.setupContentProvider(VideoProvider::class.java, "test.videos")
        val activity = open(Uri.parse("content://test.videos/1"))
        val player = activity.findViewById<StyledPlayerView>(R.id.player_view).player!!
        waitFor { player.playbackState == Player.STATE_READY }
        assertTrue(player.playWhenReady)
        assertEquals("sample_video.mp4", activity.findViewById<TextView>(R.id.tv_title).text.toString())

        // For the 4 s sample, half the duration is about 2000 ms; the 500 ms tolerance allows for
        // where the seek lands.
        player.seekTo(player.duration / 2)
        waitFor { player.playbackState == Player.STATE_READY }
        assertEquals(2000.0, player.currentPosition.toDouble(), 500.0)

        activity.findViewById<View>(R.id.tv_speed).performClick()
        // The latest dialog is the speed picker that the tv_speed click opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.speed_1_5).performClick()
        assertEquals(1.5f, player.playbackParameters.speed)
        assertEquals("1.5X", activity.findViewById<TextView>(R.id.tv_speed).text.toString())

        activity.findViewById<View>(R.id.ib_fullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
    }

    @Test
    fun missingFileShowsThePlayError() {
        // The path does not exist, so preparing the media ends in a player error.
        val activity = open(Uri.fromFile(File("/nonexistent/missing.mp4")))
        val player = activity.findViewById<StyledPlayerView>(R.id.player_view).player!!
        waitFor { player.playerError != null }
        // The error view belongs to StyledPlayerView's own layout, while its text is the app's
        // simple_play_error string.
        val message = activity.findViewById<TextView>(com.google.android.exoplayer2.ui.R.id.exo_error_message)
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals(activity.getString(R.string.simple_play_error), message.text.toString())
    }
}
