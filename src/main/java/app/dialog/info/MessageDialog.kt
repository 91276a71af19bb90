/*
 * Confirm/cancel message dialog built on CenteredDialog. The constructor inflates a themed layout,
 * hides the title and content, and wires both buttons. Callers reveal text through setTitle and
 * setContentText. Confirm calls notifyListener and then cancels, while the cancel button only
 * cancels.
 */
package app.dialog.info

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.view.ContextThemeWrapper
import app.listener.DialogListener
import app.util.ThemeManager
import com.fenvaro.photos.gallery.simple.R

open class MessageDialog(
    context: Context,
    themeResId: Int = 0
) :
    CenteredDialog(context, themeResId) {
    private val contentView: TextView
    protected val titleView: TextView
    private val confirmView: TextView
    var listener: DialogListener? = null

    init {
        // The dark or light dialog style is chosen once at construction from ThemeManager, so a
        // later mode switch doesn't restyle an existing dialog.
        val themeId = if (ThemeManager.getInstance(context).isDarkMode()) {
            R.style.DialogTheme_Dark
        } else {
            R.style.DialogTheme_Light
        }
        val themedContext = ContextThemeWrapper(context, themeId)
        // layoutId is open and read during construction, so a subclass getter picks the layout.
        // That layout must contain title, content, confirm and cancel ids.
        val view = layoutInflater.cloneInContext(themedContext).inflate(layoutId, null)
        titleView = view.findViewById(R.id.title)
        contentView = view.findViewById(R.id.content)
        confirmView = view.findViewById(R.id.confirm)
        titleView.setVisibility(View.GONE)
        contentView.setVisibility(View.GONE)
        // setContentView is open, so a subclass override runs here while this constructor is still
        // executing.
        setContentView(view)
        view.findViewById<View>(R.id.cancel).setOnClickListener { clicked: View? ->
            onCancelClick(clicked)
        }
        confirmView.setOnClickListener { clicked: View? -> onConfirmClick(clicked) }
    }

    private fun onCancelClick(view: View?) {
        cancel()
    }

    /**
     * The listener is notified before cancel(), so it runs while the dialog is still showing.
     */
    private fun onConfirmClick(view: View?) {
        notifyListener()
        cancel()
    }

    override fun setTitle(titleId: Int) {
        titleView.setText(titleId)
        // Showing the title here undoes the GONE set in init; setContentText below does the same
        // for the content.
        if (titleView.getVisibility() != View.VISIBLE) {
            titleView.setVisibility(View.VISIBLE)
        }
    }

    fun setContentText(contentId: Int) {
        contentView.setText(contentId)
        if (contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE)
        }
    }

    fun setConfirmText(confirmId: Int) {
        confirmView.setText(confirmId)
    }

    @get:LayoutRes
    open val layoutId: Int
        get() = R.layout.gallery_dialog_message

    open fun notifyListener() {
        listener?.onConfirm()
    }
}
