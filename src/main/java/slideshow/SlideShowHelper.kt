/*
 * start reads the saved setting, inflates a new dialog each call, and presets one checkable row
 * per setting field. Cancel only dismisses, so the stored setting stays as it was. The callback is
 * read when confirm is clicked, not when start runs, so setCallback may come after start as long
 * as it comes before that click.
 */
package slideshow

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.fenvaro.photos.gallery.common.lib.widget.slider.SlideShowSettingView
import res.R

/**
 * Asks for the slideshow's settings in a dialog; confirming saves them and hands them to the
 * callback, which starts the show.
 */
class SlideShowHelper(private val context: Context) {

    interface Callback {
        fun applySlideShowSetting(setting: SlideShowSetting)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun start() {
        val setting = SlideShowSetting.fromContext(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_slide_show, null)
        // Finds a row in the inflated view, sets its check from the stored value and returns the
        // row, so confirm can read the user's choice later.
        fun row(id: Int, checked: Boolean) = view.findViewById<SlideShowSettingView>(id).also { it.setCheck(checked) }
        val image = row(R.id.cgallery_slide_show_contain_image, setting.containImage)
        val video = row(R.id.cgallery_slide_show_contain_video, setting.containVideo)
        val loop = row(R.id.cgallery_slide_show_loop, setting.loop)
        val reverse = row(R.id.cgallery_slide_show_reverse_playback, setting.reversePlayback)
        val random = row(R.id.cgallery_slide_show_random_order, setting.randomOrder)
        val dialog = Dialog(context)
        dialog.setContentView(view)
        view.findViewById<View>(R.id.cgallery_slide_show_cancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.cgallery_slide_show_confirm).setOnClickListener {
            // The arguments must follow the data class's order: image, video, loop, reverse,
            // random.
            val chosen = SlideShowSetting(
                image.isChecked(), video.isChecked(), loop.isChecked(), reverse.isChecked(), random.isChecked()
            )
            chosen.save(context)
            dialog.dismiss()
            // With no callback set, the choice is still saved but nothing starts.
            callback?.applySlideShowSetting(chosen)
        }
        dialog.show()
    }
}
