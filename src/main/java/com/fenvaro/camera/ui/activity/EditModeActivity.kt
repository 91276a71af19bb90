/*
 * Lets the user rearrange camera modes between two grids. It reads two encoded mode lists from the
 * starting intent and shows each in a non-scrolling three-column grid backed by a DragAdapter.
 * Every touch is routed to a DragHelper bound to the root view. Cancel closes with no result,
 * while finish encodes both adapters' lists back under the same extra keys and returns them with
 * RESULT_CODE. The window is drawn edge to edge, so the title is pushed below the status bar by
 * hand.
 */
package com.fenvaro.camera.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.R
import app.dialog.choice.DragAdapter
import com.fenvaro.camera.ui.data.CameraMode
import com.fenvaro.camera.ui.utils.DragHelper
import com.fenvaro.camera.ui.utils.StatusBarUtils

class EditModeActivity : AppCompatActivity(), View.OnClickListener {
    private val mCancelBtn by lazy { findViewById<AppCompatImageView>(R.id.cancel_btn) }
    private val mFinishBtn by lazy { findViewById<AppCompatImageView>(R.id.finish_btn) }
    private val mDragHelper by lazy { findViewById<DragHelper>(R.id.drag_helper) }
    /**
     * Shared by both grid layouts and passed to the drag helper, so all three use the same column
     * count.
     */
    private val spanCount = 3

    /**
     * Filled in onCreate from the intent extras and then handed to the adapters.
     */
    private lateinit var mAboveDataList: ArrayList<CameraMode>
    private lateinit var mFloorDataList: ArrayList<CameraMode>
    private lateinit var mAboveAdapter: DragAdapter
    private lateinit var mFloorAdapter: DragAdapter
    private val mAboveView by lazy { findViewById<RecyclerView>(R.id.above_view) }
    private val mFloorView by lazy { findViewById<RecyclerView>(R.id.floor_view) }

    companion object {
        const val ABOVE_RESULT_DATA_LIST = "above_rec_data_list"
        const val FLOOR_RESULT_DATA_LIST = "floor_rec_data_list"
        const val RESULT_CODE = 290
    }


    /**
     * Must run after setContentView because it looks up the title view.
     */
    private fun setupFullScreenLayout() {
        val w = window
        // Lets content draw under the status and navigation bars while keeping the layout insets
        // stable.
        w.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        w.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        w.statusBarColor = Color.TRANSPARENT
        w.navigationBarColor = Color.TRANSPARENT
        // From API 28 the layout also extends into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attr = w.attributes
            attr.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            // On Android P and later this adds FLAG_FULLSCREEN to the existing window flags,
            // keeping the one added above.
            attr.flags = attr.flags or android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes = attr
        }

        val title = findViewById<AppCompatTextView>(R.id.title_view)
        val lp = title.layoutParams as ConstraintLayout.LayoutParams
        // Top margin is the status bar height plus extra_top_margin; for example, a 72 px bar and
        // 24 px extra give 96 px.
        lp.topMargin =
            StatusBarUtils.getStatusBarHeight(this) + resources.getDimensionPixelSize(R.dimen.extra_top_margin)
        title.layoutParams = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_mode)
        setupFullScreenLayout()

        val aboveListJson = intent.getStringExtra(ABOVE_RESULT_DATA_LIST)
        val floorListJson = intent.getStringExtra(FLOOR_RESULT_DATA_LIST)
        // Both lists are parsed the same way except for the last argument: true for the upper grid
        // and false for the lower one.
        mAboveDataList = CameraMode.parse(aboveListJson, this, true)
        mFloorDataList = CameraMode.parse(floorListJson, this, false)
        // With vertical scrolling off, vertical finger movement over the grid does not scroll it.
        mAboveView.layoutManager = object : GridLayoutManager(this, spanCount) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mAboveAdapter = DragAdapter(mAboveDataList)
        mAboveView.adapter = mAboveAdapter
        mFloorView.layoutManager = object : GridLayoutManager(this, spanCount) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mFloorAdapter = DragAdapter(mFloorDataList)
        mFloorView.adapter = mFloorAdapter
        // The helper gets the root view and the same column count as the two grids.
        mDragHelper.configure(rootView = findViewById(R.id.root_view), spanCount = spanCount)

        mCancelBtn.setOnClickListener(this)
        mFinishBtn.setOnClickListener(this)
    }

    /**
     * Every event goes to the drag helper before normal dispatch, and its return value is ignored,
     * so child views still receive the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.run {
            mDragHelper.handleTouchEvent(this)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cancel_btn -> {
                // Ends without setResult, so the caller gets the default cancelled result.
                finish()
            }

            R.id.finish_btn -> {
                val intent = Intent()
                // Reads the lists from the adapters and re-encodes them with join, returning them
                // under the same keys they came in on.
                val aboveListJson = CameraMode.join(mAboveAdapter.getDataList())
                val floorListJson = CameraMode.join(mFloorAdapter.getDataList())
                intent.putExtra(ABOVE_RESULT_DATA_LIST, aboveListJson)
                intent.putExtra(FLOOR_RESULT_DATA_LIST, floorListJson)
                // Uses the custom code 290 instead of RESULT_OK, so the caller must check for
                // RESULT_CODE.
                setResult(RESULT_CODE, intent)
                finish()
            }
        }
    }
}
