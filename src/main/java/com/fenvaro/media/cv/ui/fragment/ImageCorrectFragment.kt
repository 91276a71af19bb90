/*
 * Shows a full-screen dialog in which an image is loaded, gets a detected quadrilateral and can be
 * rotated or flipped, and the corrected result is saved to storage. newInstance stores the bitmap,
 * format, listener and location on fields and the rest in arguments, which onCreate reads back.
 * onViewCreated wires the buttons and starts initData. initData decodes the image on an IO
 * coroutine, keeps the full bitmap and its scale, and hands a screen-sized copy to
 * ImageCorrectView on the main thread. The save button goes through the storage permission check
 * to saveImage, which corrects decodeBitmap, writes it with ImageSaver, shows a toast and
 * dismisses.
 */
package com.fenvaro.media.cv.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.app.ActivityCompat
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import app.fragment.requireStoragePermission
import app.ui.fragment.FragmentCallback

import com.fenvaro.media.resources.QuadrilateralDetector
import com.fenvaro.media.resources.R
import com.fenvaro.media.cv.ui.ImageCorrectView
import com.fenvaro.media.cv.utils.BitmapScaler
import com.fenvaro.media.cv.utils.PermissionHelper

import image2.ImageSaver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageCorrectFragment : DialogFragment(), View.OnClickListener {

    /**
     * Value 1 selects ImageCorrectThemeAlternate in onCreateView; any other value selects
     * ImageCorrectTheme.
     */
    private var theme = 0
    /**
     * Read from "key-uri"; when non-null it takes precedence over inputBitmap as the image source
     * in initData.
     */
    private var imageUri: Uri? = null
    private var fullScreen: Boolean = false
    private var savePath: String? = null
    /**
     * Holds the first value returned by BitmapScaler.scaleToScreen for the decoded image and is
     * passed with decodeBitmap to correctImage; it stays 1 until initData sets it.
     */
    private var scale = 1f
    private var format = Bitmap.CompressFormat.JPEG
    private var inputBitmap: Bitmap? = null
    /**
     * Null until initData finishes loading; while null, saveImage returns without doing anything.
     */
    private var decodeBitmap: Bitmap? = null
    /**
     * Like inputBitmap, format and location, this is set only on the instance by newInstance and
     * is not put into the arguments bundle.
     */
    private var listener: FragmentCallback? = null
    private var location: Location? = null
    private lateinit var correctView: ImageCorrectView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the defaults stay: theme 0, fullScreen false, and a null uri and save
        // path.
        arguments?.run {
            theme = getInt("key-theme")
            imageUri = getParcelable("key-uri")
            savePath = getString("key-save-path")
            fullScreen = getBoolean("key-full-screen")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val id =
            if (theme == 1)
                R.style.ImageCorrectThemeAlternate
            else
                R.style.ImageCorrectTheme
        // The themed inflater applies the chosen style to the inflated layout only, not to the
        // host activity.
        val themeWrapper = ContextThemeWrapper(inflater.context, id)
        val localInflater = inflater.cloneInContext(themeWrapper)
        return localInflater.inflate(R.layout.fragment_image_correct, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback runs whenever the fragment is destroyed, whether the user saved or pressed
        // back.
        listener?.onFragmentReady(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1 is handled. Each denied permission is sorted by whether the system
        // would still show a rationale for it.
        if (requestCode == 1) {
            val deniedPermissions = mutableListOf<String>()
            val deniedPermissionsNotAgain = mutableListOf<String>()
            for (index in grantResults.indices) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    // When the activity is gone, denied entries go into neither list, so control
                    // reaches the saveImage branch.
                    activity?.also {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(it, permissions[index])) {
                            deniedPermissions.add(permissions[index])
                        } else {
                            deniedPermissionsNotAgain.add(permissions[index])
                        }
                    }
                }
            }
            // Permanently denied permissions take priority: the dialog's action opens the app
            // settings screen instead of asking again.
            if (deniedPermissionsNotAgain.isNotEmpty()) {
                context?.also {
                    PermissionHelper.showRationaleDialog(it) {
                        PermissionHelper.openAppSettings(this@ImageCorrectFragment, it.packageName)
                    }
                }
            } else if (deniedPermissions.isNotEmpty()) {
                context?.also {
                    PermissionHelper.showRationaleDialog(it) {
                        // Asks again, and saves only if the permission is granted this time.
                        requireStoragePermission { saveImage() }
                    }
                }
            } else {
                // Reached when every result is granted, or when grantResults is empty.
                saveImage()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return with code 2 the permission is checked again before saving, because the user
        // may have left settings without granting it.
        if (requestCode == 2) {
            requireStoragePermission { saveImage() }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.also { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
            window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes.gravity = Gravity.BOTTOM
            window.attributes.windowAnimations = android.R.style.Animation_InputMethod
            // Assigning the attributes back to the window is needed for the in-place changes above
            // to take effect.
            window.attributes = window.attributes
            if (fullScreen) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (fullScreen) {
            // Lets the layout extend under the system bars when the window is full-screen.
            view.findViewById<RelativeLayout>(R.id.root_layout)
                .fitsSystemWindows = false
        }
        // This must be assigned before initData, whose main-thread step calls setImage on it.
        correctView = view.findViewById(R.id.correct_view)
        view.findViewById<View>(R.id.back).setOnClickListener(this)
        view.findViewById<View>(R.id.save).setOnClickListener(this)
        view.findViewById<View>(R.id.rotate).setOnClickListener(this)
        view.findViewById<View>(R.id.flip_vertical).setOnClickListener(this)
        view.findViewById<View>(R.id.flip_horizontal).setOnClickListener(this)

        initData(view.context)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                dismiss()
            }
            R.id.save -> {
                requireStoragePermission { saveImage() }
            }
            R.id.rotate -> {
                correctView.rotateBy(90f)
            }
            R.id.flip_vertical -> {
                correctView.flipVertical()
            }
            R.id.flip_horizontal -> {
                correctView.flipHorizontal()
            }
        }
    }

    private fun initData(context: Context) {
        lifecycleScope.launch(Dispatchers.IO) {
            var degrees = 0
            imageUri?.also {
                // The stream is opened twice because reading EXIF consumes the first one; decoding
                // needs a fresh stream from the start.
                context.contentResolver.also { cr ->
                    cr.openInputStream(it)?.use { ins ->
                        val exifInterface =
                            ExifInterface(ins)
                        degrees = exifInterface.rotationDegrees
                    }
                    cr.openInputStream(it)?.use {
                        decodeBitmap = BitmapFactory.decodeStream(it)
                    }
                }
            } ?: inputBitmap?.also {
                decodeBitmap = it
            }
            // If decoding returns null and no inputBitmap exists, nothing is shown and saving
            // stays a no-op.
            decodeBitmap?.also {
                // The screen-sized bitmap is used both for detection and for display; the
                // full-size decodeBitmap is kept for saving.
                BitmapScaler.scaleToScreen(it).also { pair ->
                    scale = pair.first
                    QuadrilateralDetector.detectSync(pair.second).also { set ->
                        val polygon =
                            set?.run {
                                // Only the first detected group is used. A null result or zero
                                // groups passes a null polygon to setImage.
                                if (getGroupsLength() > 0) {
                                    getGroups(0)
                                } else {
                                    null
                                }
                            }
                        withContext(Dispatchers.Main) {
                            correctView.setImage(pair.second, degrees, polygon)
                        }

                    }
                }
            }
        }
    }

    private fun saveImage() {
        lifecycleScope.launch(Dispatchers.IO) {
            // If the image has not loaded yet or correction yields null, this returns quietly and
            // the dialog stays open.
            val bitmap =
                correctView.correctImage(decodeBitmap ?: return@launch, scale)
                    ?: return@launch
            // A detached fragment has no context, so nothing is written.
            val context = context ?: return@launch
            val imageSaver =
                ImageSaver(context, savePath, bitmap, format, location)
            imageSaver.save().also { pair ->
                withContext(Dispatchers.Main) {
                    // The first value reports success. The second value is inserted into the
                    // success message, and the dialog is dismissed in either case.
                    if (!pair.first) {
                        Toast.makeText(context, R.string.save_failed, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        val tips = getString(R.string.save_success_tips, pair.second)
                        Toast.makeText(context, tips, Toast.LENGTH_LONG).show()
                    }

                    dismiss()
                }

            }


        }
    }

    companion object {
        /**
         * No "key-uri" is written here, so instances built this way use the passed bitmap as their
         * image source.
         */
        fun newInstance(
            theme: Int,
            bitmap: Bitmap?,
            savePath: String?,
            imageCompressFormat: Bitmap.CompressFormat,
            listener: FragmentCallback?,
            fullScreen: Boolean,
            location: Location?
        ): ImageCorrectFragment {
            return ImageCorrectFragment().also { fragment ->
                fragment.inputBitmap = bitmap
                fragment.format = imageCompressFormat
                fragment.listener = listener
                fragment.arguments = Bundle().also { bundle ->
                    bundle.putInt("key-theme", theme)
                    bundle.putString("key-save-path", savePath)
                    bundle.putBoolean("key-full-screen", fullScreen)
                }
                fragment.location = location
            }
        }
    }

}
