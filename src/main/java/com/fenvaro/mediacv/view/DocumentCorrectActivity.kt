package com.fenvaro.mediacv.view

import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.ui.fragment.FragmentCallback
import com.fenvaro.camera.ui.dynamic.DynamicManager
import com.fenvaro.media.cv.ui.fragment.ImageCorrectFragment
import java.io.File
import java.nio.ByteBuffer

/**
 * The document mode's correction screen (DynamicManager.documentCorrectActivityClass): takes the
 * captured picture as RGBA bytes, or the path of a file of them (read once, then deleted), with its
 * size, save folder and location (DynamicManager's keys) and shows the correction dialog over it; it
 * ends when the dialog goes.
 */
class DocumentCorrectActivity : AppCompatActivity(), FragmentCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val rgba = intent.getByteArrayExtra(DynamicManager.rgbaBytesKey)
            ?: intent.getStringExtra(DynamicManager.rgbaFileKey)?.let { File(it).run { readBytes().also { delete() } } }
        val width = intent.getIntExtra(DynamicManager.rgbaWidthKey, 0)
        val height = intent.getIntExtra(DynamicManager.rgbaHeightKey, 0)
        if (rgba == null || width <= 0 || height <= 0 || rgba.size < width * height * 4) {
            finish()
            return
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba))
        @Suppress("DEPRECATION")
        val location = intent.getParcelableExtra<Location>(DynamicManager.locationKey)
        ImageCorrectFragment.newInstance(
            0, bitmap, intent.getStringExtra(DynamicManager.savePathKey), Bitmap.CompressFormat.JPEG,
            this, false, location
        ).show(supportFragmentManager, TAG)
    }

    override fun onFragmentReady(fragment: Fragment?) {
        finish()
    }

    companion object {
        private const val TAG = "ImageCorrectFragment"
    }
}
