/*
 * Selection-mode header that finds its title and two image buttons after inflation and routes
 * their clicks to an optional SelectCallback. The select-all button's selected state works as a
 * toggle: a click while selected clears it and asks to unselect all, and a click otherwise asks to
 * select all. Only setSelectAllChecked turns that state on.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.photos.gallery.simple.R
import callback.SelectCallback

class SelectTopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * These are bound in onFinishInflate, and calling the public setters earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var btnCancel: AppCompatImageView
    private lateinit var btnSelectAll: AppCompatImageView
    private lateinit var title:  AppCompatTextView
    var selectCallback: SelectCallback? = null

    fun resetIcons() {
        btnCancel.setImageResource(R.drawable.ic_select_cancel)
        btnSelectAll.setImageResource(R.drawable.ic_select_all)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.select_cancel -> {
                selectCallback?.onCancelSelect()
            }
            R.id.select_all -> {
                if(btnSelectAll.isSelected){
                    btnSelectAll.isSelected = false
                    // The state is cleared here before the callback, whereas selecting all relies
                    // on the caller to set it back through setSelectAllChecked.
                    selectCallback?.onUnselectAll()
                }else{
                    selectCallback?.onSelectAll()
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        title = findViewById(R.id.select_title)
        btnSelectAll = findViewById(R.id.select_all)
        btnCancel = findViewById(R.id.select_cancel)
        btnCancel.setOnClickListener(this)
        btnSelectAll.setOnClickListener(this)
    }

    fun setSelectAllChecked(isChecked: Boolean) {
        btnSelectAll.isSelected = isChecked
    }

    fun setSelectCount(selectCount: Int) {
        // The count is passed as a string into the selected_count format resource.
        title.text = context.getString(R.string.selected_count,selectCount.toString())
    }
}
