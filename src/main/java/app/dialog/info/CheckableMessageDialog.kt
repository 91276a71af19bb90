package app.dialog.info

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.annotation.LayoutRes
import com.fenvaro.photos.gallery.simple.R

/**
 * Message dialog whose confirm reports a checkbox state. checkBoxVisible picks the title and
 * whether the box is shown; the message is the same either way.
 */
class CheckableMessageDialog(
    private val checkBoxVisible: Boolean = false,
    context: Context,
    themeResId: Int = 0
) :
    MessageDialog(context, themeResId) {
    /**
     * Starts as true, so confirming without touching the box reports true.
     */
    private var checked = true
    private var checkBox: CheckBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(if (checkBoxVisible) R.string.checkable_dialog_title else R.string.message_dialog_title)
        setContentText(R.string.checkable_dialog_message)
        checkBox?.setVisibility(if (checkBoxVisible) View.VISIBLE else View.GONE)
    }

    // Called from the superclass constructor while the layout is being set up
    override fun setContentView(view: View) {
        // Runs inside the superclass constructor, before this class's property initializers have
        // run.
        checkBox = view.findViewById(R.id.check_box)
        checkBox?.setOnCheckedChangeListener { compoundButton: CompoundButton?, isChecked: Boolean ->
            onCheckedChanged(
                compoundButton, isChecked
            )
        }
        super.setContentView(view)
    }

    private fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        checked = isChecked
    }

    /**
     * Replaces onConfirm: the listener gets onChecked with the last box state.
     */
    override fun notifyListener() {
        listener?.onChecked(checked)
    }


    @get:LayoutRes
    override val layoutId: Int
        get() = R.layout.dialog_checkable_message
}
