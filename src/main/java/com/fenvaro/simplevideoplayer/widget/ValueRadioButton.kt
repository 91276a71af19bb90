package com.fenvaro.simplevideoplayer.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import com.fenvaro.simplevideoplayer.R

/** A radio button that carries a value, set in XML with app:value (the speed dialog's "1.5"). */
class ValueRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.radioButtonStyle
) : AppCompatRadioButton(context, attrs, defStyleAttr) {
    var value: String = ""

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ValueRadioButton)
        value = array.getString(R.styleable.ValueRadioButton_value) ?: ""
        array.recycle()
    }
}
