/*
 * Shows a details panel for one MediaItem, which newInstance stores in the fragment arguments
 * under "media_item". onCreateView inflates the panel and binds every row view, and onStart
 * centers the window at fixed dimensions. onViewCreated reads the item back and fills the rows:
 * name, date, size and path for all items, resolution and EXIF camera data for images, and
 * resolution and duration for videos. The views bound in onCreateView must be set before
 * onViewCreated writes to them, which the fragment lifecycle order provides.
 */
package app.dialog.info

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.DialogFragment
import app.date.util.MediaDurationFormatter
import app.util.SystemItem
import app.util.AppUtils
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.R
import java.io.File
import java.io.IOException

class MediaInfoFragment : DialogFragment() {
    /**
     * These lateinit fields are assigned in onCreateView and read in onViewCreated, so touching
     * them before the view exists throws.
     */
    private lateinit var nameView: AppCompatTextView
    private lateinit var timeView: AppCompatTextView
    private lateinit var locationView: AppCompatTextView
    private lateinit var resolutionView: AppCompatTextView
    private lateinit var sizeView: AppCompatTextView
    private lateinit var pathView: AppCompatTextView
    private lateinit var deviceView: AppCompatTextView
    private lateinit var focalLengthView: AppCompatTextView
    private lateinit var apertureView: AppCompatTextView
    private lateinit var durationView: AppCompatTextView
    /**
     * Row containers whose visibility is toggled per item; the code only sets GONE on the
     * resolution row and otherwise only sets rows VISIBLE.
     */
    private lateinit var resolutionLayout: LinearLayout
    private lateinit var deviceLayout: LinearLayout
    private lateinit var locationLayout: LinearLayout
    private lateinit var focalLengthLayout: LinearLayout
    private lateinit var apertureLayout: LinearLayout
    private lateinit var durationLayout: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = View.inflate(context, R.layout.dialog_media_info, container)
        nameView = view.findViewById(R.id.name)
        timeView = view.findViewById(R.id.time)
        locationView = view.findViewById(R.id.location)
        resolutionView = view.findViewById(R.id.resolution)
        durationView = view.findViewById(R.id.duration)
        sizeView = view.findViewById(R.id.size)
        pathView = view.findViewById(R.id.path)
        deviceView = view.findViewById(R.id.device)
        focalLengthView = view.findViewById(R.id.focal_length)
        apertureView = view.findViewById(R.id.aperture)
        resolutionLayout = view.findViewById(R.id.resolution_layout)
        deviceLayout = view.findViewById(R.id.device_layout)
        locationLayout = view.findViewById(R.id.location_layout)
        focalLengthLayout = view.findViewById(R.id.focal_length_layout)
        apertureLayout = view.findViewById(R.id.aperture_layout)
        durationLayout = view.findViewById(R.id.duration_layout)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The width and height come from fixed dimension resources, and they are only applied
        // while a context is attached.
        dialog?.window?.setGravity(Gravity.CENTER)
        context?.let { context ->
            dialog?.window?.setLayout(
                context.resources.getDimensionPixelSize(R.dimen.media_info_width),
                context.resources.getDimensionPixelSize(R.dimen.media_info_height)
            )
        }
        // Clears the decor background; onViewCreated also sets a transparent window drawable, so
        // the layout supplies the whole visible frame.
        dialog?.window?.decorView?.setBackgroundResource(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Missing arguments, a missing "media_item", or a null activePath all leave the rows
        // unfilled.
        arguments?.let { bundle ->
            bundle.getParcelable<MediaItem>("media_item")?.let { mediaItem ->
                val path = mediaItem.activePath ?: return

                val file = File(path)
                // If the file at activePath is gone, a toast is shown, the dialog is dismissed,
                // and it returns before any row is filled. With no context attached, it only
                // returns.
                if (!file.exists()) {
                    context?.let {
                        Toast.makeText(it, R.string.file_not_exist, Toast.LENGTH_SHORT).show()
                        dismiss()
                    }
                    return
                }

                nameView.text = file.name
                // dateTaken is passed to MediaDurationFormatter for display.
                timeView.text =
                    MediaDurationFormatter.formatDate(mediaItem.dateTaken)
                if (mediaItem is ImageItem) {
                    // A zero width or height counts as unknown and hides the row; otherwise 4000
                    // and 3000 give "4000 x 3000".
                    if (mediaItem.width != 0 && mediaItem.height != 0) {
                        resolutionView.text = "${mediaItem.width} x ${mediaItem.height}"
                    } else {
                        resolutionLayout.visibility = View.GONE
                    }
                    // EXIF is read only for folders accepted by SystemItem.isExifFolder. An
                    // IOException gives null, which skips all three camera rows.
                    val exifInterface = if (SystemItem.isExifFolder(mediaItem.folderName)) {
                        try { ExifInterface(path) } catch (e: IOException) { null }
                    } else null
                    if (exifInterface != null) {
                        val make = exifInterface.getAttribute(ExifInterface.TAG_MAKE)
                        val model = exifInterface.getAttribute(ExifInterface.TAG_MODEL)
                        // The device row needs both make and model present; either one missing
                        // leaves the row untouched.
                        if (make != null && model != null) {
                            deviceLayout.visibility = View.VISIBLE
                            deviceView.text = "$make $model"
                        }
                        // The 0.0 default doubles as "absent", so a missing tag or a real zero
                        // hides the row. A value is printed as a Double with "mm" appended, so 5
                        // becomes "5.0mm".
                        if (exifInterface.getAttributeDouble(
                                ExifInterface.TAG_FOCAL_LENGTH,
                                0.0
                            ) != 0.0
                        ) {
                            focalLengthLayout.visibility = View.VISIBLE
                            focalLengthView.text =
                                "${
                                    exifInterface.getAttributeDouble(
                                        ExifInterface.TAG_FOCAL_LENGTH,
                                        0.0
                                    )
                                }mm"
                        }
                        // The aperture is shown as the raw attribute string prefixed with "f/".
                        val fNumber = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER)
                        if (fNumber != null) {
                            apertureLayout.visibility = View.VISIBLE
                            apertureView.text = "f/$fNumber"
                        }
                    }
                } else if (mediaItem is VideoItem) {
                    // Video resolution prefers the resolution object's toString(), then falls back
                    // to width x height, and hides the row only when both are missing.
                    if (mediaItem.resolution != null) {
                        resolutionView.text = mediaItem.resolution.toString()
                        resolutionLayout.visibility = View.VISIBLE
                    } else if (mediaItem.width != 0 && mediaItem.height != 0) {
                        resolutionView.text = "${mediaItem.width} x ${mediaItem.height}"
                        resolutionLayout.visibility = View.VISIBLE
                    } else {
                        resolutionLayout.visibility = View.GONE
                    }
                    // The duration row is always shown for videos, even when the duration value is
                    // zero.
                    durationLayout.visibility = View.VISIBLE
                    durationView.text = MediaDurationFormatter.formatMinutesSeconds(mediaItem.duration)
                }

                // A negative size means unknown, and the size is then measured from path rather
                // than activePath. File.length() returns 0 for a missing file.
                var size: Long = mediaItem.size.toLong()
                if (size < 0 && mediaItem.path != null) {
                    val filePath = mediaItem.path!!
                    size = File(filePath).length()
                }
                sizeView.text = AppUtils.formatFileSize(size)
                // Items with a private copy show a fixed string instead of their path.
                if (mediaItem.hasPrivateCopy) {
                    pathView.setText(R.string.private_path)
                } else {
                    pathView.text = mediaItem.path
                }
                // The location row appears only when dateText is non-null, though dateText itself
                // is not added to the text. sourceText leads, and each later part is prefixed with
                // ", ", so a source "A" with an album "B" gives "A, B".
                mediaItem.dateText?.let {
                    val stringBuilder: StringBuilder = StringBuilder()
                    mediaItem.sourceText?.let { sourceText ->
                        stringBuilder.append(sourceText)
                    }
                    mediaItem.locationText?.let { locationText ->
                        stringBuilder.append(", ")
                        stringBuilder.append(locationText)
                    }
                    mediaItem.description?.let { description ->
                        stringBuilder.append(", ")
                        stringBuilder.append(description)
                    }
                    mediaItem.album?.let { album ->
                        stringBuilder.append(", ")
                        stringBuilder.append(album)
                    }
                    locationLayout.visibility = View.VISIBLE
                    locationView.text = stringBuilder.toString()
                }
            }
        }
    }

    companion object {
        /**
         * Use this factory instead of the bare constructor; without the "media_item" argument,
         * onViewCreated shows nothing.
         */
        fun newInstance(mediaItem: MediaItem): MediaInfoFragment {
            val mediaInfoFragment = MediaInfoFragment()
            val bundle: Bundle = Bundle()
            bundle.putParcelable("media_item", mediaItem)
            mediaInfoFragment.arguments = bundle
            return mediaInfoFragment
        }
    }
}
