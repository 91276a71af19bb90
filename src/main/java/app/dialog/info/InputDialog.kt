/*
 * Shows a centered text-entry dialog with a title, an edit field, a clear button and cancel and
 * confirm buttons, inflated with a dark or light overlay style picked from ThemeManager. A text
 * watcher shows the clear button and enables confirm only while the field holds text. Callers set
 * the title, hint, initial text and listener before show(), which focuses the field and raises the
 * keyboard. Confirm closes the dialog and passes the text on only if the listener's isValid
 * accepts it.
 */
package app.dialog.info

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.util.AppUtils
import app.util.ThemeManager
import com.fenvaro.photos.gallery.simple.R
import listener.InputCallback
import listener.TextWatcherAdapter

class InputDialog(context: Context, themeResId: Int = 0) : CenteredDialog(context, themeResId),
    View.OnClickListener {

    private val titleView: TextView

    private val editText: EditText

    private val confirmView: View

    private val deleteView: View

    /**
     * Optional; with no listener, confirm only closes the dialog.
     */
    var listener: InputCallback? = null

    init {
        val isDark = ThemeManager.getInstance(context).isDarkMode()
        val overrideTheme = if (isDark) R.style.InputDialogThemeDark else R.style.InputDialogThemeLight
        val themeOverrideWrapper = ContextThemeWrapper(context, overrideTheme)
        // Cloning the inflater with the wrapped context applies the overlay style to the inflated
        // views rather than to the dialog window.
        val overlayInflater = layoutInflater.cloneInContext(themeOverrideWrapper)
        val rootView = overlayInflater.inflate(R.layout.dialog_input, null)
        titleView = rootView.findViewById(R.id.dialog_input_title)
        editText = rootView.findViewById(R.id.dialog_input_edit)
        confirmView = rootView.findViewById<View>(R.id.dialog_input_confirm).apply {
            setOnClickListener(this@InputDialog)
        }
        setContentView(rootView)
        rootView.findViewById<View>(R.id.dialog_input_cancel).apply {
            setOnClickListener {
                cancel()
            }
        }
        deleteView = rootView.findViewById<View>(R.id.dialog_input_delete).apply {
            setOnClickListener(this@InputDialog)
        }
        editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence leaves both views as they are; an empty one hides the clear
                // button and disables confirm.
                s?.let {
                    if (it.isNotEmpty()) {
                        deleteView.visibility = View.VISIBLE
                        confirmView.isEnabled = true
                    } else {
                        deleteView.visibility = View.GONE
                        confirmView.isEnabled = false
                    }
                }
            }
        })
    }

    override fun setTitle(titleId: Int) {
        titleView.setText(titleId)
    }

    fun setHintResource(hintResId: Int) {
        editText.setHint(hintResId)
    }

    /**
     * setText fires the watcher, which enables confirm, and the last line turns it off again, so
     * prefilled text cannot be confirmed until the user edits it. The cursor goes after the last
     * character.
     */
    fun setInputText(text: String) {
        editText.setText(text)
        editText.setSelection(text.length)
        deleteView.visibility = View.VISIBLE
        confirmView.isEnabled = false
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.dialog_input_delete -> {
                editText.setText("")
            }

            R.id.dialog_input_confirm -> {
                // The dialog closes before validation, so input that isValid rejects is dropped
                // rather than left open for correction.
                cancel()
                listener?.let {
                    val inputText = editText.text?.toString() ?: return
                    if (it.isValid(inputText)) {
                        listener?.onInputConfirmed(inputText)
                    }
                }
            }
        }
    }

    override fun show() {
        super.show()
        editText.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
        // Posted 300 ms after the focus request, so the keyboard call runs after show() has
        // returned.
        editText.postDelayed({
            AppUtils.showKeyboard(context, editText)
        }, 300)
    }
}
