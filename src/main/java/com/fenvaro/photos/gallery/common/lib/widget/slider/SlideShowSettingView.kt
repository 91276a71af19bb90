/*
 * A settings row that pairs a text label with a switch, both found by id once the children are
 * inflated, and passes every switch change to an optional callback with the row as the source
 * view. The setters and isChecked touch these lateinit views, so they must run only after
 * onFinishInflate.
 */
package com.fenvaro.photos.gallery.common.lib.widget.slider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import res.R

class SlideShowSettingView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr),
    CompoundButton.OnCheckedChangeListener {
    private lateinit var mTxtView: AppCompatTextView
    private var txtId = 0
    private lateinit var mSwitch: SwitchCompat
    private var checked = false

    private var checkChangeCallback: CheckChangeCallback? = null

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        checkChangeCallback?.onCheck(this, isChecked)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mTxtView = findViewById(R.id.cgallery_slide_setting_txt)
        // A txtId of 0 means no text resource was set, so the label keeps its inflated text.
        if (txtId != 0) {
            mTxtView.setText(txtId)
        }

        mSwitch = findViewById(R.id.cgallery_slide_setting_switch)
        // The state is applied before the listener is attached, so the initial value does not
        // reach the callback.
        mSwitch.isChecked = checked
        mSwitch.setOnCheckedChangeListener(this)
    }

    fun setCheck(checked: Boolean) {
        this.checked = checked
        // CompoundButton calls its listener when the state changes, so this call also reaches the
        // callback.
        mSwitch.isChecked = checked
    }

    fun setTxtId(txtId: Int) {
        this.txtId = txtId
        mTxtView.setText(txtId)
    }

    /**
     * Reads the switch, because the checked field follows only setCheck and not user toggles.
     */
    fun isChecked() = mSwitch.isChecked

    fun setCheckChangeCallback(checkChangeCallback: CheckChangeCallback?) {
        this.checkChangeCallback = checkChangeCallback
    }

    interface CheckChangeCallback {
        fun onCheck(view: View, isChecked: Boolean)
    }
}
