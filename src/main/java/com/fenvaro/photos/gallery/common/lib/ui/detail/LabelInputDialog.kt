/*
 * A bottom-sheet style dialog for typing a label for one MediaItem. The factory puts the item in
 * the arguments under "args-items", and onCreate reads it back. onViewCreated prefills the text
 * from the item's hash and raises the keyboard. The confirm button passes the trimmed text to the
 * activity-scoped GalleryViewModel and then to an optional submit listener. The dialog also
 * watches its own text to warn about long labels.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.data.bean.MediaItem
import res.R.id as ResourceIds
import res.R.layout as LayoutRes
import res.R.string as StringRes

class LabelInputDialog : DialogFragment(), View.OnClickListener, TextWatcher{

    companion object {
        val FACTORY = LabelInputDialogFactory.instance
    }

    private var mediaItem: MediaItem? = null
    private lateinit var input: AppCompatEditText
    /**
     * Scoped to the activity, so this view model instance is shared with the host activity.
     */
    private val viewModel: GalleryViewModel by activityViewModels()
    private var submitListener: OnLabelSubmitListener? = null

    private fun configureWindow() {
        // Called from onActivityCreated, when the dialog window exists. The transparent
        // background, full width and bottom gravity give the sheet look.
        val window = dialog?.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes?.gravity = Gravity.BOTTOM
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        configureWindow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // This key must match the one written in LabelInputDialogFactory.newInstance. A
            // missing item leaves mediaItem null, and confirm then saves nothing.
            mediaItem = it.getParcelable("args-items")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(LayoutRes.dialog_add_label, container, false)
        input = view.findViewById(ResourceIds.detail_add_label_input)
        input.addTextChangedListener(this)
        view.findViewById<AppCompatImageView>(ResourceIds.detail_add_label_cancel).setOnClickListener(this)
        view.findViewById<AppCompatImageView>(ResourceIds.detail_add_label_confirm).setOnClickListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        input.requestFocus()
        val imm = input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Posted so that showSoftInput runs after the focused input is attached to the window.
        input.post {
            focusAndShowKeyboard(imm, this)
        }
        mediaItem?.let {
            // hash serves as the existing label. A non-empty one is prefilled with the cursor at
            // its end; for example, a 4-character value puts the selection at 4.
            if (!TextUtils.isEmpty(it.hash)) {
                input.setText(it.hash)
                input.setSelection(it.hash!!.length)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds.detail_add_label_cancel -> {
                dismiss()
            }

            ResourceIds.detail_add_label_confirm -> {
                // The dialog closes before the label is saved. A null text skips the save, while
                // blank text trims to an empty string and is still passed on.
                dismiss()
                mediaItem?.apply {
                    val text = input.text?.toString()?.trim() ?: return@apply
                    viewModel.addLabel(this, text)
                    submitListener?.onSubmit(text)
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        context?.let { ctx ->
            s?.let {
                // This only warns. Every change that leaves 100 or more characters, for example
                // typing the 101st, shows the toast again, and the text is not cut.
                if (it.length >= 100) {
                    Toast.makeText(ctx, StringRes.label_too_long, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    private fun focusAndShowKeyboard(
        inputMethodManager: InputMethodManager,
        labelInputDialog: LabelInputDialog
    ) {
        inputMethodManager.showSoftInput(labelInputDialog.input, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * This factory has a public constructor, but FACTORY reuses the companion instance.
     */
    class LabelInputDialogFactory {

        companion object {
            val instance = LabelInputDialogFactory()
        }

        fun newInstance(mediaItem: MediaItem): LabelInputDialog {
            return LabelInputDialog().also {
                it.arguments = Bundle().apply {
                    putParcelable("args-items", mediaItem)
                }
            }
        }
    }

    /**
     * Optional: when no listener is set, confirm still saves the label.
     */
    fun setSubmitListener(listener: OnLabelSubmitListener) {
        this.submitListener = listener
    }

    interface OnLabelSubmitListener {

        fun onSubmit(label: String?)
    }
}
