/*
 * Settings row for a slideshow, made of a label and a switch that are looked up from the inflated
 * children in onFinishInflate. The view is itself the switch's listener. It forwards every change,
 * whether from a tap or from setCheck, to the optional CheckChangeCallback and passes itself as
 * the view.
 */
package com.fenvaro.photos.gallery.common.widget.slider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import gallery.library.photos.core.common.R
import gallery.library.photos.core.common.util.ThemeHelper

class SlideShowSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener {
    /**
     * Copied into the switch when onFinishInflate runs, and kept in step by setCheck.
     */
    private var checked = false
    private var checkChangeCallback: CheckChangeCallback? = null
    /**
     * Zero means there is no label resource, so onFinishInflate leaves the layout's own text as it
     * is.
     */
    private var txtId = 0
    private lateinit var switchView: SwitchCompat
    private lateinit var txtView: AppCompatTextView

    val isSwitchChecked: Boolean
        get() = switchView.isChecked

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        checkChangeCallback?.onChanged(this, isChecked)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        txtView = findViewById(R.id.cgallery_slide_setting_txt)
        txtView.apply {
            if (txtId != 0) {
                setText(txtId)
            }

            val isDark = ThemeHelper.getInstance(this@SlideShowSettingView.context).isDarkMode

            setTextColor(
                ContextCompat.getColor(
                    this@SlideShowSettingView.context,
                    if (isDark) R.color.text_color_dark else R.color.text_color_light
                )
            )
        }

        switchView = findViewById(R.id.cgallery_slide_setting_switch)
        switchView.apply {
            isChecked = checked
            setOnCheckedChangeListener(this@SlideShowSettingView)
        }
    }

    /**
     * Must be called only after onFinishInflate has set the lateinit switchView. When the value
     * actually changes, the listener attached there also calls the callback.
     */
    fun setCheck(checked: Boolean) {
        this.checked = checked
        switchView.isChecked = checked
    }

    fun setCheckChangeCallback(checkChangeCallback: CheckChangeCallback?) {
        this.checkChangeCallback = checkChangeCallback
    }

    /**
     * Like setCheck, this works only after onFinishInflate has found txtView.
     */
    fun setTxtId(txtId: Int) {
        this.txtId = txtId
        txtView.setText(txtId)
    }

    interface CheckChangeCallback {
        fun onChanged(view: View?, checked: Boolean)
    }
}
