/*
 * Shows a centered progress dialog with a title, a count label and a progress bar, inflated with a
 * dark or light overlay style picked from ThemeManager. The back key and outside touches do not
 * dismiss it, so the caller must dismiss it. Callers drive it through the setters for max,
 * progress, count text and title.
 */
package app.dialog.info

import android.content.Context
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import app.util.ThemeManager
import com.fenvaro.photos.gallery.simple.R
import app.date.util.DensityUtil

class ProgressDialog(context: Context, themeResId: Int = 0) :
    CenteredDialog(context, themeResId) {

    private val titleView: AppCompatTextView

    private val countView: AppCompatTextView

    private val progressBar: ProgressBar

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val isDarkMode = ThemeManager.getInstance(context).isDarkMode()
        val overrideTheme = if (isDarkMode) R.style.ProgressDialogThemeDark else R.style.ProgressDialogThemeLight
        val themeOverrideWrapper = ContextThemeWrapper(context, overrideTheme)
        val overlayInflater = layoutInflater.cloneInContext(themeOverrideWrapper)
        val rootView = overlayInflater.inflate(R.layout.dialog_deleting_progress, null)
        setContentView(rootView)
        titleView = rootView.findViewById(R.id.cgallery_album_dialog_title)
        countView = rootView.findViewById(R.id.cgallery_deleting_count)
        progressBar = rootView.findViewById(R.id.progress)
    }

    override fun onStart() {
        super.onStart()
        window?.let {
            val params = it.attributes
            // Resized on each start to 90% of the DensityUtil width and 20% of its height; a width
            // of 1080 gives 972, truncated by toInt.
            params.width = (DensityUtil.getWidth() * 0.9).toInt();
            params.height = (DensityUtil.getHeight() * 0.2).toInt();
            it.attributes = params
        }
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    fun setMax(max: Int) {
        progressBar.max = max
    }

    fun setDeletingCount(count: String) {
        countView.text = count
    }

    fun setTitleText(@StringRes titleResId: Int) {
        titleView.setText(titleResId)
    }
}
