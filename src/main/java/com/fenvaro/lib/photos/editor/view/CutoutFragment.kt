/*
 * Runs the cutout editor as a full-screen dialog. It binds its controls, loads shape data in a
 * coroutine, and passes the user's tool choices, slider values, undo/redo steps and background
 * switches on to EditorCutoutView and ShapeView. onCreate reads the theme from the host activity.
 * onViewCreated then runs restoreArguments, bindViews and initViews in that order, and initViews
 * ends with applyInitialState, loadData and adjustBottomMargin. The integer operateMode (0 shut, 1
 * eraser, 2 shape, 3 repair) is shared by onClick, restoreParameter, applyOperateMode and the save
 * path. Saving starts from the OK button, and the result callbacks hand bitmaps and mask paths to
 * CutoutListener.
 */
package com.fenvaro.lib.photos.editor.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.CategoryCutoutShapeAdapter
import ui.category.CategoryTextAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.fenvaro.cutout.model.CutoutData
import com.fenvaro.cutout.model.CutoutParameter
import com.fenvaro.cutout.view.DetailView
import com.fenvaro.cutout.view.ShapeView
import com.fenvaro.cutout.view.CutoutBgView
import com.fenvaro.lib.photos.editor.widget.EditorCutoutView
import app.editor.util.UiConstants
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.editor.listener.EditorHost
import app.editor.listener.EditorHost.EditMode
import app.editor.view.ColorRes
import app.editor.view.DrawableIds
import app.editor.view.IdRes
import app.editor.view.LayoutRes
import app.editor.view.ResStyles
import app.shape.PathSegment
import app.shape.ShapePath
import app.shape.ShapeState
import com.bumptech.glide.load.MultiTransformation
import util.image.ImageUtils
import app.editor.util.EditorUtils

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Implements the listener interfaces of its own views and adapters, so every click, slider,
 * list-selection and preview callback arrives here. As a CoroutineScope it delegates to a
 * MainScope, so a bare launch runs on the main thread.
 */
class CutoutFragment : DialogFragment(), CoroutineScope, View.OnClickListener,
    CategoryCutoutShapeAdapter.OnCategorySelectedListener,
    SeekBar.OnSeekBarChangeListener, CategoryTextAdapter.OnTextSelectedListener,
    ShapeView.ShapeViewListener, DetailView.DetailPreviewListener {
    private val tag = "CutoutFragment"
    /**
     * Stored by setOriginalBitmap. It is recycled in onDestroyView only when shouldRecycleBitmap
     * is true, so a caller that keeps ownership must pass false.
     */
    internal var cutoutBitmap: Bitmap? = null
    private lateinit var cutoutMain: ConstraintLayout
    private var cutoutParameter: CutoutParameter? = null
    internal lateinit var cutoutView: EditorCutoutView
    private lateinit var cutoutBar: ProgressBar
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. onProgressChanged uses it to
     * choose between updating the one slider being dragged and re-applying all three slider
     * values.
     */
    private var isTracking = false
    private lateinit var cutoutShapeView: ShapeView
    private lateinit var cutoutLast: AppCompatImageButton
    private lateinit var cutoutNext: AppCompatImageButton
    /**
     * Set only by the OK button. onCutoutResult and onImageExported forward results to the
     * listener only while it is true, so results that arrive before any OK tap are dropped.
     */
    private var isSaveRequested = false
    private lateinit var cutoutBgSwitch: AppCompatImageView
    private lateinit var cutoutOperate: LinearLayout
    private lateinit var cutoutAdjust: LinearLayout
    private lateinit var tvCutoutSize: AppCompatTextView
    private lateinit var cutoutSeekBar: AppCompatSeekBar
    private lateinit var tvPaintSize: AppCompatTextView
    private lateinit var llCutoutDegree: LinearLayout
    private lateinit var tvCutoutDegree: AppCompatTextView
    private lateinit var ivCutoutDegreeMore: AppCompatImageView
    private lateinit var cutoutDegreeSeekBar: AppCompatSeekBar
    private lateinit var tvDegreeSize: AppCompatTextView
    private lateinit var llCutoutOffset: LinearLayout
    private lateinit var tvCutoutOffsetSize: AppCompatTextView
    private lateinit var ivCutoutOffsetMore: AppCompatImageView
    private lateinit var cutoutOffsetSeekBar: AppCompatSeekBar
    private lateinit var tvOffsetSize: AppCompatTextView
    private lateinit var cutoutShut: AppCompatRadioButton
    private lateinit var cutoutEraser: AppCompatRadioButton
    private lateinit var cutoutRepair: AppCompatRadioButton
    private lateinit var cutoutShape: AppCompatRadioButton
    private lateinit var cutoutCancel: AppCompatImageButton
    private lateinit var cutoutReset: AppCompatRadioButton
    private lateinit var cutoutOk: AppCompatImageButton
    private lateinit var cutoutRecycler: RecyclerView
    private lateinit var cutoutRecyclerTitle: RecyclerView
    private lateinit var llCutoutShape: LinearLayout
    private lateinit var cutoutBgView: CutoutBgView
    private lateinit var cutoutBottom: ConstraintLayout
    private lateinit var llRadioGroup: LinearLayout
    private var listener: CutoutListener? = null
    /**
     * Kept so that showCancelDialog can see that a confirmation dialog is already showing and not
     * open a second one.
     */
    private var cancelDialog: CancelOperateDialog? = null
    /**
     * Updates only views for the given mode: radio selection, tint, undo/redo/reset visibility and
     * the slider rows. The caller must also call cutoutView.setOperateMode. Any value other than 0
     * to 3 changes nothing. Every tintRadioButton call passes drawable index 1, which is the top
     * entry of getCompoundDrawables (left, top, right, bottom).
     */
    private fun applyOperateMode(operateMode: Int) {
        when (operateMode) {
            0 -> {
                cutoutShut.isSelected = true
                cutoutEraser.isSelected = false
                cutoutRepair.isSelected = false
                cutoutShape.isSelected = false
                cutoutLast.visibility = VISIBLE
                cutoutNext.visibility = VISIBLE
                cutoutReset.visibility = VISIBLE
                // Mode 0 hides the adjust panel and disables the offset and degree labels, so
                // tapping them does nothing while the rows stay laid out.
                cutoutAdjust.visibility = GONE
                llCutoutOffset.visibility = VISIBLE
                llCutoutDegree.visibility = VISIBLE
                tvDegreeSize.isEnabled = false
                tvCutoutOffsetSize.isEnabled = false
                ivCutoutOffsetMore.visibility = GONE
                ivCutoutDegreeMore.visibility = GONE
                tintRadioButton(cutoutShut, true, false, 1)
                tintRadioButton(cutoutEraser, false, false, 1)
                tintRadioButton(cutoutShape, false, false, 1)
                tintRadioButton(cutoutRepair, false, false, 1)
            }

            1 -> {
                cutoutShut.isSelected = false
                cutoutEraser.isSelected = true
                cutoutRepair.isSelected = false
                cutoutShape.isSelected = false
                cutoutLast.visibility = VISIBLE
                cutoutNext.visibility = VISIBLE
                cutoutReset.visibility = VISIBLE
                tvDegreeSize.isEnabled = true
                tvCutoutOffsetSize.isEnabled = true
                ivCutoutOffsetMore.visibility = VISIBLE
                ivCutoutDegreeMore.visibility = VISIBLE
                cutoutAdjust.visibility = VISIBLE
                // isOffsetMode is flipped by tapping the offset or degree label in onClick, so
                // switching between eraser and repair keeps whichever row was last chosen.
                if (isOffsetMode) {
                    llCutoutOffset.visibility = VISIBLE
                    llCutoutDegree.visibility = GONE
                } else {
                    llCutoutOffset.visibility = GONE
                    llCutoutDegree.visibility = VISIBLE
                }
                tintRadioButton(cutoutShut, false, false, 1)
                tintRadioButton(cutoutEraser, true, false, 1)
                tintRadioButton(cutoutShape, false, false, 1)
                tintRadioButton(cutoutRepair, false, false, 1)
            }

            2 -> {
                cutoutShut.isSelected = false
                cutoutEraser.isSelected = false
                cutoutRepair.isSelected = false
                cutoutShape.isSelected = true
                // Shape mode hides undo, redo and reset and the degree row. It leaves cutoutAdjust
                // and the offset row as the previous mode set them.
                cutoutLast.visibility = GONE
                cutoutNext.visibility = GONE
                cutoutReset.visibility = GONE
                llCutoutDegree.visibility = GONE
                tintRadioButton(cutoutShut, false, false, 1)
                tintRadioButton(cutoutEraser, false, false, 1)
                tintRadioButton(cutoutShape, true, false, 1)
                tintRadioButton(cutoutRepair, false, false, 1)
            }

            3 -> {
                cutoutShut.isSelected = false
                cutoutEraser.isSelected = false
                cutoutRepair.isSelected = true
                cutoutShape.isSelected = false
                cutoutLast.visibility = VISIBLE
                cutoutNext.visibility = VISIBLE
                cutoutReset.visibility = VISIBLE
                cutoutAdjust.visibility = VISIBLE
                tvDegreeSize.isEnabled = true
                tvCutoutOffsetSize.isEnabled = true
                ivCutoutDegreeMore.visibility = VISIBLE
                ivCutoutOffsetMore.visibility = VISIBLE
                if (isOffsetMode) {
                    llCutoutOffset.visibility = VISIBLE
                    llCutoutDegree.visibility = GONE
                } else {
                    llCutoutOffset.visibility = GONE
                    llCutoutDegree.visibility = VISIBLE
                }
                tintRadioButton(cutoutShut, false, false, 1)
                tintRadioButton(cutoutEraser, false, false, 1)
                tintRadioButton(cutoutShape, false, false, 1)
                tintRadioButton(cutoutRepair, true, false, 1)
            }
        }
    }

    /**
     * Colours the host activity's window, not the dialog's window. Nothing in this class puts the
     * previous colour back after the dialog closes.
     */
    private fun setSystemBarsColor(activity: Activity, color: Int) {
        val window = activity.window
        window.statusBarColor = color
        window.navigationBarColor = color
    }

    /**
     * Restores a previous session when cutoutParameter is set, and does nothing when it is null.
     * It reads the mode and the two shape positions back from the parameter's imageWidth, offsetX
     * and offsetY fields, as the code stands. It runs from setupCutoutBitmap after the adapters
     * exist, which the !! calls depend on.
     */
    private fun restoreParameter() {
        val parameter = cutoutParameter
        if (parameter != null) {
            setBgBitmap(parameter.showGuide)
            operateMode = parameter.imageWidth
            shapePosition = parameter.offsetX
            shapeTitlePosition = parameter.offsetY
            val list: List<CutoutData> = parameter.points
            val enabled = parameter.enabled
            // The reset button is shown selected when the parameter is enabled or holds any
            // points, which marks that there is earlier work to reset.
            if (enabled || list.size > 0) {
                cutoutReset.isSelected = true
            }
            // Re-applies the offset from the slider's current value, negated before the dp
            // conversion. For example, progress 20 becomes setOffset(dpToPx(-20)), a negative
            // pixel offset.
            val real = -cutoutOffsetSeekBar.progress
            cutoutView.setOffset(ImageUtils.dpToPx(activity, real.toFloat()).toFloat())
            // Restoring into shape mode matches what the shape button does in onClick: the operate
            // panel and background switch are hidden, and ShapeView replaces the cutout view.
            if (operateMode == 2) {
                cutoutOperate.visibility = INVISIBLE
                cutoutShape.visibility = VISIBLE
                cutoutBgSwitch.visibility = GONE
                cutoutView.setOperateMode(operateMode)
                // Restores ShapeView state only when the saved group index is inside shapeGroups,
                // so an index from a session with more groups is skipped rather than applied.
                if (shapeGroups != null && shapeTitlePosition < shapeGroups.size) {
                    cutoutShapeView.restoreShapeState(parameter.pathStyle)
                }
                cutoutAdapter!!.setSelectedPosition(shapePosition)
                titleAdapter!!.setSelectedPosition(shapeTitlePosition)
                cutoutRecycler.scrollToPosition(shapePosition)
                applyOperateMode(operateMode)
                cutoutShapeView.visibility = VISIBLE
                cutoutView.visibility = GONE
            } else {
                applyOperateMode(operateMode)
            }
        }
    }

    /**
     * Pushes the save type and name to both views, sets the first paint size from the slider and
     * chooses the background by theme. The progress bar stays visible until setupCutoutBitmap
     * hides it. It needs bindViews to have run first, because it touches the lateinit views.
     */
    private fun applyInitialState() {
        cutoutView.setSaveType(saveType)
        cutoutView.setSaveName(saveName)
        cutoutShapeView.setSaveName(saveName)
        // The brush size is the slider value plus 3. For example, progress 22 gives a paint size
        // of 25.0, shown as "25".
        paintSize = cutoutSeekBar.progress + 3.toFloat()
        tvPaintSize.text = paintSize.toInt().toString()
        cutoutView.setPaintSize(paintSize)
        cutoutView.setDrawMode(true)
        cutoutView.invalidate()
        // The default theme keeps the switch selected. Other themes call setBgBitmap(true), which
        // deselects the switch and loads the alternate background image.
        if (typeStyle === EditMode.DEFAULT) {
            cutoutBgSwitch.isSelected = true
        } else {
            cutoutBgSwitch.isSelected = false
            setBgBitmap(true)
        }
        // Set to INVISIBLE first. The following applyOperateMode then makes it GONE for mode 0 or
        // VISIBLE for modes 1 and 3, and leaves it INVISIBLE for mode 2.
        cutoutAdjust.visibility = INVISIBLE
        updateNavButtons()
        applyOperateMode(operateMode)
        cutoutView.setOperateMode(operateMode)
        cutoutBar.visibility = VISIBLE
    }

    /**
     * Assigns every lateinit view and wires the listeners. requireView throws if the view is not
     * yet created, and any use of these fields before this runs throws
     * UninitializedPropertyAccessException. applyTheme comes last because it needs both the bound
     * views and the colours set in onCreate.
     */
    private fun bindViews() {
        val root = requireView()
        cutoutMain = root.findViewById(IdRes.editor_cutout_main)
        cutoutView = root.findViewById(IdRes.editor_cutout_view)
        cutoutBar = root.findViewById(IdRes.editor_cutout_bar)
        cutoutShapeView = root.findViewById(IdRes.editor_cutout_shape_view)
        cutoutLast = root.findViewById(IdRes.editor_cutout_last)
        cutoutNext = root.findViewById(IdRes.editor_cutout_next)
        cutoutBgSwitch = root.findViewById(IdRes.editor_cutout_bg_switch)
        cutoutOperate = root.findViewById(IdRes.editor_cutout_operate)
        cutoutAdjust = root.findViewById(IdRes.editor_cutout_adjust)
        tvCutoutSize = root.findViewById(IdRes.editor_cutout_size)
        cutoutSeekBar = root.findViewById(IdRes.editor_cutout_seekBar)
        tvPaintSize = root.findViewById(IdRes.editor_paint_size)
        llCutoutDegree = root.findViewById(IdRes.editor_cutout_degree)
        tvCutoutDegree = root.findViewById(IdRes.editor_cutout_degree_size)
        ivCutoutDegreeMore = root.findViewById(IdRes.editor_cutout_degree_more)
        cutoutDegreeSeekBar = root.findViewById(IdRes.editor_cutout_degree_seekBar)
        tvDegreeSize = root.findViewById(IdRes.editor_degree_size)
        llCutoutOffset = root.findViewById(IdRes.editor_cutout_offset)
        tvCutoutOffsetSize = root.findViewById(IdRes.editor_cutout_offset_size)
        ivCutoutOffsetMore = root.findViewById(IdRes.editor_cutout_offset_more)
        cutoutOffsetSeekBar = root.findViewById(IdRes.editor_cutout_offset_seekBar)
        tvOffsetSize = root.findViewById(IdRes.editor_offset_size)
        cutoutShut = root.findViewById(IdRes.editor_cutout_shut)
        cutoutEraser = root.findViewById(IdRes.editor_cutout_eraser)
        cutoutRepair = root.findViewById(IdRes.editor_cutout_repair)
        cutoutShape = root.findViewById(IdRes.editor_cutout_shape)
        cutoutCancel = root.findViewById(IdRes.editor_cutout_cancel)
        cutoutReset = root.findViewById(IdRes.editor_cutout_reset)
        cutoutOk = root.findViewById(IdRes.editor_cutout_ok)
        cutoutRecycler = root.findViewById(IdRes.editor_cutout_recycler)
        cutoutRecyclerTitle =
            root.findViewById(IdRes.editor_cutout_recycler_title)
        llCutoutShape = root.findViewById(IdRes.ll_cutout_shape)
        cutoutBgView = root.findViewById(IdRes.editor_cutout_bg_view)
        cutoutBottom = root.findViewById(IdRes.editor_cutout_bottom)
        llRadioGroup = root.findViewById(IdRes.cutout_radio_group)
        cutoutLast.setOnClickListener(this)
        cutoutNext.setOnClickListener(this)
        cutoutBgSwitch.setOnClickListener(this)
        cutoutShut.setOnClickListener(this)
        cutoutEraser.setOnClickListener(this)
        cutoutRepair.setOnClickListener(this)
        cutoutShape.setOnClickListener(this)
        cutoutCancel.setOnClickListener(this)
        cutoutReset.setOnClickListener(this)
        cutoutOk.setOnClickListener(this)
        cutoutBgView.setOnClickListener(this)
        cutoutView.setCutoutViewListener(this)
        tvCutoutOffsetSize.setOnClickListener(this)
        tvCutoutDegree.setOnClickListener(this)
        cutoutShapeView.setShapeViewListener(this)
        cutoutSeekBar.setOnSeekBarChangeListener(this)
        cutoutOffsetSeekBar.setOnSeekBarChangeListener(this)
        cutoutDegreeSeekBar.setOnSeekBarChangeListener(this)
        applyTheme()
    }

    private var statusBarHeight = 0
    /**
     * Current tool: 0 shut, 1 eraser, 2 shape, 3 repair. It can start from the "key_operate_mode"
     * argument or a restored parameter.
     */
    private var operateMode = 0
    /**
     * Index into the flat shapePaths list, which is also the position in cutoutRecycler.
     */
    private var shapePosition = 0
    /**
     * Index into shapeGroups, which is also the position in the title list.
     */
    private var shapeTitlePosition = 0
    private lateinit var defaultSharePrefs: SharedPreferences
    private var isFirstLoad = false
    private var cutoutAdapter: CategoryCutoutShapeAdapter? = null
    internal var titleAdapter: CategoryTextAdapter? = null
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * A MainScope uses the main dispatcher with a supervisor job, so one failed child does not
     * cancel the others.
     */
    private val coroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * The outerSize of a group is used as that group's first position in cutoutRecycler, both for
     * scroll targets and for matching the first visible item.
     */
    internal var shapeGroups: MutableList<ShapePath> = ArrayList()
    internal var shapePaths: MutableList<PathSegment> = ArrayList()
    /**
     * Registered under the handler key, so any uncaught failure in a coroutine launched with it
     * sets canSave back to true. The exception itself is neither logged nor rethrown.
     */
    private val exceptionHandler = CutoutExceptionHandler(CoroutineExceptionHandler.Key, this)
    /**
     * Updated in onScrolled. It is true when the last horizontal delta was positive, and a delta
     * of 0 counts as not moving forward.
     */
    private var isMovingDown = true
    /**
     * Set to false from the OK tap until onProcessFinished, onEditModeChanged or the exception
     * handler sets it back to true. Cancel and OK are ignored while it is false.
     */
    internal var canSave: Boolean? = true
    /**
     * One-shot guard, so that only the first setupCutoutBitmap call applies and restores
     * cutoutParameter.
     */
    private var needsParameterInit = true
    private var isOffsetMode = true
    /**
     * History code used by updateNavButtons. The starting value 3 disables both undo and redo.
     */
    private var historyState = 3
    private var paintSize = 25.0f
    /**
     * Defaults to 4 and can be overridden by the "SaveType" argument in restoreArguments.
     */
    private var saveType = 4
    private var saveName = "editorCutout"
    /**
     * DEFAULT unless the host activity is an EditorHost that reports another theme. Every branch
     * that depends on the theme compares against DEFAULT by identity.
     */
    private var typeStyle: EditMode = EditMode.DEFAULT
    private var shouldRecycleBitmap = false
    /**
     * These four colours are used only by themed (non-DEFAULT) styling. The WHITE theme replaces
     * them in onCreate, and any other non-default theme keeps black and white.
     */
    private var textColor = Color.BLACK
    private var bgColor = Color.WHITE
    private var thumbColor = Color.BLACK
    private var progressColor = Color.BLACK
    private var controller: EditorHost? = null
    /**
     * Only stores the bitmap and the ownership flag. When shouldCloseOriginal is true, the
     * fragment recycles the bitmap in onDestroyView, so the caller must not use it after the
     * dialog closes.
     */
    fun setOriginalBitmap(bitmap: Bitmap?, shouldCloseOriginal: Boolean) {
        cutoutBitmap = bitmap
        shouldRecycleBitmap = shouldCloseOriginal
    }

    /**
     * Final result. It is ignored unless OK was tapped and a listener is set. The parameter is
     * built with both paths null and the inverse of the background switch, then stamped with the
     * shape state and softEdges = true. A null parameter is passed on as null.
     */
    override fun onCutoutResult(bitmap: Bitmap?, maskPath: String?, shapeState: ShapeState?) {
        if (isSaveRequested && listener != null) {
            val parameter =
                cutoutView.buildCutoutParameter(
                    null,
                    null,
                    false,
                    !cutoutBgSwitch.isSelected
                )
            if (parameter != null) {
                parameter.pathStyle = shapeState
                parameter.softEdges = true
            }
            listener!!.onFinalSaved(bitmap, maskPath, parameter)
        }
    }

    /**
     * A title was tapped. isMovingUp is true when the new group comes before the current one.
     * Going back, the list scrolls to the group's start. Going forward, it scrolls five positions
     * further: a group starting at 12 scrolls to 17. The shape index resets to 0, and a position
     * at or past shapeGroups.size throws.
     */
    override fun onItemSelected(position: Int) {
        val isMovingUp = position < shapeTitlePosition
        shapeTitlePosition = position
        shapePosition = 0
        if (shapePaths != null) {
            val selectedPosition =
                shapeGroups[shapeTitlePosition].outerSize
            if (isMovingUp) {
                cutoutRecycler.scrollToPosition(selectedPosition)
            } else {
                cutoutRecycler.scrollToPosition(selectedPosition + 5)
            }
        }
    }

    /**
     * onCutoutClosed is sent from onDestroyView, onPreviewSaved from onImageExported, and
     * onFinalSaved from onCutoutResult.
     */
    interface CutoutListener {
        fun onCutoutClosed()
        fun onPreviewSaved(bitmap: Bitmap?, maskPath: String?, parameter: CutoutParameter?)
        fun onFinalSaved(bitmap: Bitmap?, maskPath: String?, parameter: CutoutParameter?)
    }

    /**
     * Reads the save type, save name and start mode. Missing arguments or missing keys keep the
     * current field values. It runs before bindViews so that applyInitialState sees these values.
     */
    fun restoreArguments() {
        val args = arguments
        if (args != null) {
            saveType = args.getInt("SaveType", 4)
            saveName = args.getString("SaveName", saveName)
            operateMode = args.getInt("key_operate_mode", operateMode)
        }
    }

    /**
     * Must run after bindViews and after the dialog exists, because it dereferences dialog!! and
     * the bound views. Both adapters are created before applyInitialState and loadData, because
     * setupCutoutBitmap and restoreParameter use them with !!.
     */
    fun initViews() {
        // Returning true for the back key consumes it, so the dialog is not dismissed directly and
        // the confirmation dialog opens instead. The listener sees both key down and key up, and
        // showCancelDialog returns early while a confirmation dialog is already showing.
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                showCancelDialog()
                return@setOnKeyListener true
            }
            false
        }
        defaultSharePrefs = PreferenceManager.getDefaultSharedPreferences(activity)
        isFirstLoad = defaultSharePrefs.getBoolean("key_is_first_load", true)
        statusBarHeight = EditorUtils.getStatusBarHeight(activity)
        // Thumbnails are centre-cropped and then given corners of radius 20 pixels. The request
        // builder is shared with the shape adapter.
        val options: MultiTransformation<Bitmap> = MultiTransformation<Bitmap>(
            CenterCrop(),
            RoundedCorners(20)
        )

        val requestOptions: RequestOptions = RequestOptions()
            .transform(options)
        val builder: RequestBuilder<Drawable> =
            Glide.with(this)
                .asDrawable()
                .apply(requestOptions)
        // 创建适配器
        cutoutAdapter = CategoryCutoutShapeAdapter(activity, builder)

        // 设置 LayoutManager
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        cutoutRecycler.setLayoutManager(layoutManager)
        cutoutRecycler.setAdapter(cutoutAdapter)

        // 监听分类选中
        cutoutAdapter!!.setOnCategorySelectedListener(this)

        // 监听滚动
        cutoutRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Syncs the title highlight with cutoutRecycler. Groups from index 1 onward are
            // checked in order, and the first group whose start is at or after the first visible
            // item selects the group before it. Example with starts 0, 8 and 15 and first visible
            // 10: at start 8 nothing breaks, at 15 the loop stops with title 1. The result is then
            // pushed to cutoutView.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val lm = recyclerView.getLayoutManager()
                if (lm is LinearLayoutManager && shapeGroups != null) {
                    val firstVisibleItemPosition = lm.findFirstVisibleItemPosition()
                    for (i in 1 until shapeGroups!!.size) {
                        val firstItemPosition = shapeGroups!![i].outerSize
                        if (isMovingDown) {
                            if (firstVisibleItemPosition <= firstItemPosition) {
                                shapeTitlePosition = i - 1
                                titleAdapter!!.setSelectedPosition(shapeTitlePosition)
                                break
                            } else if (firstVisibleItemPosition > firstItemPosition && i == 5) {
                                shapeTitlePosition = i
                                titleAdapter!!.setSelectedPosition(shapeTitlePosition)
                            }
                        } else {
                            if (firstVisibleItemPosition <= firstItemPosition) {
                                shapeTitlePosition = i - 1
                                titleAdapter!!.setSelectedPosition(shapeTitlePosition)
                                break
                            } else {
                                shapeTitlePosition = i
                                titleAdapter!!.setSelectedPosition(shapeTitlePosition)
                            }
                        }
                    }
                    cutoutView.setShapeTitlePosition(shapeTitlePosition)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A negative or zero horizontal delta marks the movement as backward for the next
                // scroll-state change.
                isMovingDown = dx > 0
            }
        })


        // 设置标题适配器
        titleAdapter = CategoryTextAdapter(activity)
        val titleLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        cutoutRecyclerTitle.setLayoutManager(titleLayoutManager)
        cutoutRecyclerTitle.setAdapter(titleAdapter)
        titleAdapter!!.setOnTextSelectedListener(this)

        // 获取屏幕宽高
        val windowManager = requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels

        // 初始化操作
        applyInitialState()
        loadData()
        // Adds a bottom margin only when the device reports no navigation bar.
        adjustBottomMargin(requireActivity())
    }

    /**
     * Sets canSave back to true on failure so that Cancel and OK work again. It keeps a strong
     * reference to the fragment for as long as the coroutine context holds it.
     */
    private class CutoutExceptionHandler(
        key: CoroutineContext.Key<*>,
        val frag: CutoutFragment
    ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            frag.canSave = true
        }
    }

    /**
     * Sets the bottom panel's margin to 20 dp when UiConstants reports no navigation bar. When a
     * navigation bar is present, the layout's own margin stays.
     */
    private fun adjustBottomMargin(activity: Activity) {
        if (!UiConstants.hasNavigationBar(activity)) {
            val layoutParams =
                cutoutBottom.getLayoutParams() as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = ImageUtils.dpToPx(requireContext(), 20.0f)
            cutoutBottom.setLayoutParams(layoutParams)
        }
    }

    /**
     * Fills the shape adapter with the flat path list, gives the same bitmap to both editing views
     * and hides the progress bar. The first call also hands cutoutParameter to the view and
     * restores it. It needs the adapter from initViews, because cutoutAdapter!! throws otherwise.
     */
    internal fun setupCutoutBitmap(bitmap: Bitmap?) {
        if (shapePaths != null) {
            cutoutAdapter!!.setItems(shapePaths)
        }
        cutoutView.setBitmap(bitmap)
        cutoutShapeView.setBitmap(bitmap)
        cutoutBar.visibility = GONE
        if (needsParameterInit) {
            cutoutView.setCutoutParameter(cutoutParameter)
            restoreParameter()
            needsParameterInit = false
        }
    }

    // Shape data is prepared off the main thread, then the bitmap is shown on the main thread
    private fun loadData() {
        // Runs on the main thread and switches to IO for loading. If the IO step throws, the
        // main-thread step is skipped and exceptionHandler sets canSave to true.
        launch(exceptionHandler) {
            withContext(Dispatchers.IO) {
                // Builds the shape groups and flattens their paths into shapePaths, so positions
                // in shapePaths follow group order.
                CutoutShapesLoader(this@CutoutFragment).load()
            }
            withContext(Dispatchers.Main) {
                ApplyCutoutDataAndDisableAi(this@CutoutFragment).load()
            }
        }
    }

    /**
     * Clears the reset highlight, disables both history buttons, turns AI off and then resets the
     * view. historyState itself is left unchanged.
     */
    private fun resetCutout() {
        tintRadioButton(cutoutReset, false, false, 1)
        cutoutReset.isSelected = false
        cutoutLast.isEnabled = false
        cutoutNext.isEnabled = false
        cutoutView.invalidate()
        cutoutView.setDrawMode(true)
        cutoutView.setUseAi(false)
        cutoutView.reset()
    }

    /**
     * drawablePosition indexes getCompoundDrawables (left, top, right, bottom). In themed styles,
     * a selected button gets the selected colour on both text and icon. An unselected one gets
     * textColor, and its icon filter is cleared when isCheck is true or tinted otherwise. With no
     * drawable at that index nothing changes, not even the text colour. The DEFAULT theme changes
     * only the text colour.
     */
    private fun tintRadioButton(button: AppCompatRadioButton, isSelected: Boolean, isCheck: Boolean, drawablePosition: Int) {
        if (typeStyle !== EditMode.DEFAULT) {
            val drawable = button.getCompoundDrawables()[drawablePosition]
            if (drawable != null) {
                if (isSelected) {
                    button.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            ColorRes.editor_cutout_theme_selected
                        )
                    )
                    drawable.setColorFilter(
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                            ContextCompat.getColor(
                                requireContext(),
                                ColorRes.editor_cutout_theme_selected
                            ), BlendModeCompat.SRC_ATOP
                        )
                    )
                } else {
                    button.setTextColor(textColor)
                    if (isCheck) {
                        drawable.clearColorFilter()
                    } else {
                        drawable.setColorFilter(
                            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                                textColor,
                                BlendModeCompat.SRC_ATOP
                            )
                        )
                    }
                }
            }
        } else if (isSelected) {
            button.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    ColorRes.editor_cutout_default_selected
                )
            )
        } else {
            button.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    ColorRes.editor_cutout_light_color
                )
            )
        }
    }

    /**
     * Tints the thumb and progress drawables with SRC_ATOP, so they keep their shape and take the
     * theme colour.
     */
    private fun tintSeekBar(seekBar: SeekBar) {
        val thumb = seekBar.getThumb()
        thumb.setColorFilter(
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(thumbColor, BlendModeCompat.SRC_ATOP)
        )
        val progress = seekBar.getProgressDrawable()
        progress.setColorFilter(
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(progressColor, BlendModeCompat.SRC_ATOP)
        )
    }

    /**
     * Maps history codes to button states: 1 enables only redo, 2 only undo, 3 neither, and any
     * other value both. The codes come from cutoutView.undo, cutoutView.redo and
     * onProgressChanged2.
     */
    private fun updateNavButtons() {
        when (historyState) {
            1 -> {
                cutoutNext.isEnabled = true
                cutoutLast.isEnabled = false
            }

            2 -> {
                cutoutNext.isEnabled = false
                cutoutLast.isEnabled = true
            }

            3 -> {
                cutoutLast.isEnabled = false
                cutoutNext.isEnabled = false
            }

            else -> {
                cutoutLast.isEnabled = true
                cutoutNext.isEnabled = true
            }
        }
    }

    /**
     * Themed styles recolour text, icons, sliders and panel backgrounds, and switch the undo/redo
     * images to themed drawables. The reset button is tinted at drawable index 0. The DEFAULT
     * theme only colours the system bars.
     */
    private fun applyTheme() {
        if (typeStyle !== EditMode.DEFAULT) {
            tvCutoutSize.setTextColor(textColor)
            tintSeekBar(cutoutSeekBar)
            tintSeekBar(cutoutOffsetSeekBar)
            tintSeekBar(cutoutDegreeSeekBar)
            tvPaintSize.setTextColor(textColor)
            tvCutoutOffsetSize.setTextColor(textColor)
            ivCutoutOffsetMore.setColorFilter(textColor)
            tvOffsetSize.setTextColor(textColor)
            cutoutCancel.setColorFilter(textColor)
            cutoutReset.setTextColor(textColor)
            cutoutOk.setColorFilter(textColor)
            tvCutoutDegree.setTextColor(textColor)
            tvDegreeSize.setTextColor(textColor)
            llCutoutShape.setBackgroundColor(bgColor)
            ivCutoutDegreeMore.setColorFilter(textColor)
            cutoutMain.setBackgroundColor(bgColor)
            cutoutBottom.setBackgroundColor(bgColor)
            llRadioGroup.setBackgroundColor(bgColor)
            cutoutOperate.setBackgroundColor(bgColor)
            tintRadioButton(cutoutReset, false, false, 0)
            cutoutNext.setImageResource(DrawableIds.editor_cutout_next_themed)
            cutoutLast.setImageResource(DrawableIds.editor_cutout_last_themed)
        } else {
            setSystemBarsColor(
                requireActivity(),
                ContextCompat.getColor(
                    requireActivity(),
                    ColorRes.editor_cutout_default_system_bar
                )
            )
        }
    }

    /**
     * true deselects the switch and shows the alternate image, and false selects it and shows the
     * default image, which matches the toggle in onClick. Unlike onClick, it does not call
     * cutoutView.updateBackground.
     */
    private fun setBgBitmap(isTransparent: Boolean) {
        val bgBitmap: Bitmap
        if (isTransparent) {
            cutoutBgSwitch.setSelected(false)
            bgBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.editor_cutout_bg_alternate)
        } else {
            cutoutBgSwitch.setSelected(true)
            bgBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.editor_cutout_bg_default)
        }
        cutoutBgView.setCutoutBackgroundBitmap(bgBitmap)
    }

    /**
     * Runs on every start, so the window is resized and the system bar colour reapplied after
     * returning from the background. Both themes make the window full-screen with a transparent
     * background and an input-method animation. Only non-default themes also clear the dim behind
     * the dialog.
     */
    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        val window = dialog!!.getWindow()
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0)
            if (typeStyle === EditMode.DEFAULT) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val attrs = window.getAttributes()
                val dm = DisplayMetrics()
                window.getWindowManager().getDefaultDisplay().getMetrics(dm)
                attrs.width = dm.widthPixels
                attrs.height = dm.heightPixels
                attrs.gravity = 80
                attrs.windowAnimations = android.R.style.Animation_InputMethod
                window.setAttributes(attrs)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val attrs = window.getAttributes()
                val dm = DisplayMetrics()
                window.getWindowManager().getDefaultDisplay().getMetrics(dm)
                attrs.width = dm.widthPixels
                attrs.height = dm.heightPixels
                attrs.gravity = 80
                attrs.windowAnimations = android.R.style.Animation_InputMethod
                window.setAttributes(attrs)
                setSystemBarsColor(
                    requireActivity(),
                    ContextCompat.getColor(
                        requireActivity(),
                        ColorRes.editor_cutout_theme_system_bar
                    )
                )
            }
        }
    }

    /**
     * Returns early only when a previous dialog exists and either the activity is gone or that
     * dialog is still showing. Otherwise it builds a new dialog for the current theme, whose
     * confirm action closes the editor.
     */
    private fun showCancelDialog() {
        if (cancelDialog != null) {
            if (activity == null || cancelDialog!!.isShowing()) {
                return
            }
        }
        cancelDialog = CancelOperateDialog(requireActivity(), typeStyle)
        cancelDialog!!.setListener { dismissAndClose() }
        cancelDialog!!.show()
    }

    /**
     * Dismissing the fragment leads to onDestroyView, which notifies the listener with
     * onCutoutClosed.
     */
    private fun dismissAndClose() {
        dismiss()
        cancelDialog!!.dismiss()
    }

    /**
     * Reads the theme before any view exists, so bindViews and applyTheme can use the colours.
     * Only WHITE overrides the four colours.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val host = activity
        if (host is EditorHost) {
            controller = host
        }
        if (controller != null) {
            typeStyle = controller!!.themeStyle
        }
        if (typeStyle === EditMode.WHITE) {
            textColor = ContextCompat.getColor(
                requireContext(),
                ColorRes.editor_cutout_white_text
            )
            bgColor = ContextCompat.getColor(
                requireContext(),
                ColorRes.editor_cutout_light_color
            )
            thumbColor = ContextCompat.getColor(
                requireContext(),
                ColorRes.editor_cutout_white_thumb
            )
            progressColor = ContextCompat.getColor(
                requireContext(),
                ColorRes.editor_cutout_white_progress
            )
        }
    }

    /**
     * The order matters: arguments first, then view binding, then initViews, which reads both.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        restoreArguments()
        bindViews()
        initViews()
    }

    /**
     * Releases the cutout view, tells the listener the editor closed and recycles the bitmap only
     * when this fragment owns it and it is not already recycled. The field is cleared so the
     * recycled bitmap cannot be reached again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cutoutView.release()
        if (listener != null) {
            listener!!.onCutoutClosed()
        }
        if (shouldRecycleBitmap && cutoutBitmap != null && !cutoutBitmap!!.isRecycled()) {
            cutoutBitmap!!.recycle()
            cutoutBitmap = null
        }
    }

    // Listeners
    override fun onCategorySelected(position: Int) {
        // A shape thumbnail was picked. The index goes to both views, and ShapeView takes that
        // entry's path. An index outside shapePaths throws.
        shapePosition = position
        if (shapePaths != null) {
            cutoutView.setShapeTitlePosition(shapeTitlePosition)
            cutoutView.setShapePosition(shapePosition)
            cutoutShapeView.setShapePath(shapePaths.get(position).path)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isTracking = true
    }

    /**
     * While dragging, only the touched slider takes effect and the paint-point preview is shown. A
     * change that is not a drag, such as one set by code, re-applies all three sliders.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (isTracking) {
            if (seekBar!!.id == IdRes.editor_cutout_seekBar) {
                cutoutView.setShowPoint(true)
                // Same formula as applyInitialState: progress 10 gives a paint size of 13.0.
                paintSize = progress + 3.toFloat()
                cutoutView.setPaintSize(paintSize)
                cutoutView.updatePaintPoint()
                tvPaintSize.setText(paintSize.toInt().toString())
            } else if (seekBar.id == IdRes.editor_cutout_offset_seekBar) {
                cutoutView.setShowPoint(true)
                val real = -seekBar.getProgress()
                cutoutView.setOffset(ImageUtils.dpToPx(activity, real.toFloat()).toFloat())
                tvOffsetSize.text = "" + seekBar.getProgress()
            } else if (seekBar.id == IdRes.editor_cutout_degree_seekBar) {
                // Integer division: progress 10 gives a gradient width of 3, and progress 0 to 2
                // gives 0.
                cutoutView.setGradientWidth(progress / 3)
                tvDegreeSize.text = progress.toString()
            }
        } else {
            // Re-applies every slider from its current progress. The offset is sent as the negated
            // pixel value, so progress 20 gives -dpToPx(20).
            paintSize = cutoutSeekBar.progress + 3.toFloat()
            cutoutView.setPaintSize(paintSize)
            tvPaintSize.text = paintSize.toInt().toString()
            val finalI = cutoutOffsetSeekBar.progress
            cutoutView.setOffset(-ImageUtils.dpToPx(activity, finalI.toFloat()).toFloat())
            tvOffsetSize.text = "" + finalI
            val finalJ = cutoutDegreeSeekBar.progress
            cutoutView.setGradientWidth(finalJ / 3)
            tvDegreeSize.text = "" + finalJ
            cutoutView.updatePaintPoint()
        }
    }

    /**
     * Ends tracking and applies the final value. The size and offset sliders hide the paint-point
     * preview, and the offset slider is applied only while the fragment is attached to an
     * activity.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        isTracking = false
        if (seekBar!!.id == IdRes.editor_cutout_offset_seekBar && activity != null) {
            cutoutView.setShowPoint(false)
            val real = -seekBar.getProgress()
            cutoutView.setOffset(ImageUtils.dpToPx(activity, real.toFloat()).toFloat())
            tvOffsetSize.setText("" + seekBar.getProgress())
        } else if (seekBar.id == IdRes.editor_cutout_seekBar) {
            cutoutView.setShowPoint(false)
            cutoutView.updatePaintPoint()
        } else if (seekBar.id == IdRes.editor_cutout_degree_seekBar) {
            cutoutView.setGradientWidth(seekBar.getProgress() / 3)
            tvDegreeSize.setText(seekBar.getProgress().toString())
        }
    }

    /**
     * Skips the super call when no fragment manager is attached, which would otherwise throw, and
     * logs instead. An IllegalStateException from the super call is caught and only logged.
     */
    override fun dismissAllowingStateLoss() {
        try {
            if (this.fragmentManager == null) {
                Log.e(
                    "TAG", "dismiss: " + this
                            + " not associated with a fragment manager."
                )
            } else {
                super.dismissAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
            Log.e("tag", "dismissAllowingStateLoss e =" + e.message)
        }
    }

    /**
     * All result callbacks check for null, so results are dropped until a listener is set.
     */
    fun setListener(listener: CutoutListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutRes.editor_fragment_cutout, container, false)
    }

    /**
     * Builds a plain dialog with the cutout style. Its size and position are set later in onStart.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), ResStyles.editor_cutout_dialog)
    }

    /**
     * Ends a save or processing pass: hides the progress bar and lets OK and Cancel work again.
     */
    override fun onProcessFinished() {
        cutoutBar.visibility = GONE
        canSave = true
        if (activity == null || requireActivity().isFinishing() || requireActivity()
                .isDestroyed()
        ) {
            return
        }
    }

    /**
     * Same effect as onProcessFinished, after the interface's default handling runs.
     */
    override fun onEditModeChanged(isEnabled: Boolean) {
        super<DetailView.DetailPreviewListener>.onEditModeChanged(isEnabled)
        cutoutBar.visibility = GONE
        canSave = true
        if (activity == null || requireActivity().isFinishing() || requireActivity()
                .isDestroyed()
        ) {
            return
        }
    }

    /**
     * The state becomes the history code for updateNavButtons, and reset is highlighted because an
     * edit now exists. current and total are only passed to the interface's default handling.
     */
    override fun onProgressChanged2(state: Int, current: Int, total: Int) {
        super<DetailView.DetailPreviewListener>.onProgressChanged2(state, current, total)
        historyState = state
        cutoutReset.setSelected(true)
        updateNavButtons()
    }

    /**
     * Preview result. It is forwarded only after OK was tapped, and unlike onCutoutResult the mask
     * path is also stored in the built parameter.
     */
    override fun onImageExported(bitmap: Bitmap?, maskPath: String?) {
        super<DetailView.DetailPreviewListener>.onImageExported(bitmap, maskPath)
        if (isSaveRequested && listener != null) {
            listener!!.onPreviewSaved(
                bitmap, maskPath, cutoutView.buildCutoutParameter(
                    maskPath, null,
                    false, !cutoutBgSwitch.isSelected
                )
            )
        }
    }

    /**
     * Clears the highlighted shape thumbnail by selecting position -1.
     */
    override fun onToolSelected(position: Int) {
        super<DetailView.DetailPreviewListener>.onToolSelected(position)
        if (cutoutAdapter != null) {
            cutoutAdapter!!.setSelectedPosition(-1)
        }
    }

    /**
     * Dispatches by view id. Undo, redo and the four tool buttons are ignored until cutoutView
     * reports it is ready.
     */
    override fun onClick(v: View?) {
        val id = v!!.id
        if (id == IdRes.editor_cutout_last) {
            if (!cutoutView.isReady()) {
                return
            }
            // undo and redo return the new history code, which then sets which navigation buttons
            // are enabled.
            historyState = cutoutView.undo()
            updateNavButtons()
            cutoutView.setDrawMode(true)
        } else if (id == IdRes.editor_cutout_next) {
            if (!cutoutView.isReady()) {
                return
            }
            historyState = cutoutView.redo()
            updateNavButtons()
            cutoutView.setDrawMode(true)
            cutoutView.invalidate()
        } else if (id == IdRes.editor_cutout_bg_switch) {
            val bgBitmap: Bitmap
            if (cutoutBgSwitch.isSelected) {
                cutoutBgSwitch.setSelected(false)
                bgBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.editor_cutout_bg_alternate)
            } else {
                cutoutBgSwitch.setSelected(true)
                bgBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.editor_cutout_bg_default)
            }
            cutoutBgView.setCutoutBackgroundBitmap(bgBitmap)
            cutoutView.updateBackground(bgBitmap, !cutoutBgSwitch.isSelected)
        } else if (id == IdRes.editor_cutout_shut) {
            // The shut tool disables the brush-size slider, while eraser and repair enable it. All
            // three hide the shape panel and show the cutout view instead of ShapeView.
            if (!cutoutView.isReady()) {
                return
            }
            cutoutOperate.visibility = VISIBLE
            llCutoutShape.visibility = GONE
            operateMode = 0
            cutoutSeekBar.isEnabled = false
            cutoutView.setDrawMode(true)
            cutoutView.invalidate()
            cutoutView.setOperateMode(operateMode)
            cutoutBgSwitch.visibility = VISIBLE
            cutoutShapeView.visibility = GONE
            cutoutView.visibility = VISIBLE
            applyOperateMode(operateMode)
        } else if (id == IdRes.editor_cutout_eraser) {
            if (!cutoutView.isReady()) {
                return
            }
            cutoutOperate.visibility = VISIBLE
            operateMode = 1
            llCutoutShape.visibility = GONE
            cutoutSeekBar.isEnabled = true
            cutoutView.setDrawMode(true)
            cutoutView.invalidate()
            cutoutView.setOperateMode(operateMode)
            cutoutBgSwitch.visibility = VISIBLE
            cutoutShapeView.visibility = GONE
            cutoutView.visibility = VISIBLE
            applyOperateMode(operateMode)
        } else if (id == IdRes.editor_cutout_repair) {
            if (!cutoutView.isReady()) {
                return
            }
            cutoutOperate.visibility = VISIBLE
            operateMode = 3
            llCutoutShape.visibility = GONE
            cutoutSeekBar.isEnabled = true
            cutoutView.setDrawMode(true)
            cutoutView.invalidate()
            cutoutBgSwitch.visibility = VISIBLE
            cutoutView.setOperateMode(operateMode)
            cutoutShapeView.visibility = GONE
            cutoutView.visibility = VISIBLE
            applyOperateMode(operateMode)
        } else if (id == IdRes.editor_cutout_shape) {
            if (!cutoutView.isReady()) {
                return
            }
            // Shape mode hides the operate panel and background switch and shows ShapeView over an
            // invisible cutout view. The remembered shape stays selected in the adapter.
            cutoutOperate.visibility = INVISIBLE
            operateMode = 2
            llCutoutShape.visibility = VISIBLE
            cutoutBgSwitch.visibility = GONE
            cutoutView.setOperateMode(operateMode)
            // The position is checked against the flat shape list before the remembered shape
            // path is applied.
            if (shapePaths != null && shapePosition < shapePaths.size) {
                cutoutShapeView.setShapePath(shapePaths.get(shapePosition).path)
            }
            cutoutAdapter!!.setSelectedPosition(shapePosition)
            applyOperateMode(operateMode)
            cutoutShapeView.visibility = VISIBLE
            cutoutView.visibility = INVISIBLE
        } else if (id == IdRes.editor_cutout_cancel) {
            // Cancel is ignored while a save is running.
            if (!canSave!!) {
                return
            }
            showCancelDialog()
        } else if (id == IdRes.editor_cutout_reset) {
            resetCutout()
        } else if (id == IdRes.editor_cutout_ok) {
            // Ignores OK while a save is running or the progress bar is visible.
            // UiConstants.isIntervalElapsed(500) additionally throttles repeated taps.
            if (!cutoutView.isReady() || !canSave!! || cutoutBar.visibility == VISIBLE) {
                return
            }
            if (UiConstants.isIntervalElapsed(500)) {
                // isSaveRequested is set before the work starts so that the result callbacks
                // forward it. Shape mode saves through ShapeView, and every other mode runs
                // cutoutView.startCutout. canSave stays false until a finish callback or the
                // exception handler sets it back to true.
                isSaveRequested = true
                cutoutBar.setVisibility(VISIBLE)
                cutoutView.setSave(true)
                if (operateMode == 2) {
                    cutoutShapeView.saveShape()
                } else {
                    cutoutView.startCutout(true)
                }
                canSave = false
            }
        } else if (id == IdRes.editor_cutout_offset_size) {
            // Tapping the offset label switches to the degree row, and tapping the degree label
            // switches back. isOffsetMode records the choice, so applyOperateMode shows the same
            // row the next time eraser or repair is chosen.
            isOffsetMode = false
            llCutoutDegree.setVisibility(VISIBLE)
            llCutoutOffset.setVisibility(GONE)
        } else if (id == IdRes.editor_cutout_degree_size) {
            isOffsetMode = true
            llCutoutDegree.setVisibility(GONE)
            llCutoutOffset.setVisibility(VISIBLE)
        }
    }
}
