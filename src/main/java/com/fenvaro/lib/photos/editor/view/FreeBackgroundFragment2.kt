/*
 * Runs the background panel of the photo editor, where the user picks an image background from a
 * list, a preset or custom solid colour, or a blur whose radius is set with a seek bar. onCreate
 * takes the host and its colour style, then onViewCreated runs readArguments, bindViews, initData
 * and initStyle in that order, because the later steps read the flags parsed from the arguments
 * and the lateinit views. initData fills freeStickers from a LiveData list on the IO dispatcher
 * and applies the selection on the main thread. Each later click, seek-bar change, adapter
 * callback or shop result updates the shared selection fields and reports the change to the host's
 * GeneralCallback.
 */
package com.fenvaro.lib.photos.editor.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BackgroundAdapter2
import app.adapter.BrushColorAdapter
import app.brush.model.PathStyle
import app.brush.model.RectBounds
import app.editor.listener.EditorHost
import app.editor.listener.GeneralCallback
import app.editor.listener.VisibilityCallback
import res.R
import shop.ShopExtras
import app.sticker.dao.BackgroundViewModel
import app.sticker.dao.DownloadDbManager
import app.sticker.dao.StickerDao
import app.sticker.model.ChannelEntry
import com.fenvaro.lib.photos.editor.PhotoEditorConfig
import com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own click, seek-bar, background-adapter, colour-adapter and visibility listener, so
 * every UI event lands in one of the overrides below; coroutines run on MainScope, so code after a
 * withContext block is back on the main thread.
 */
class FreeBackgroundFragment2 : Fragment(), View.OnClickListener,
    SeekBar.OnSeekBarChangeListener, BackgroundAdapter2.OnBackgroundSelectedListener,
    BrushColorAdapter.BrushColorListener, VisibilityCallback, CoroutineScope by MainScope() {

    private var editorListener: EditorHost? = null
    private var mStyle = EditorHost.EditMode.DEFAULT
    private var mTextColor: Int = Color.BLACK
    private var mBackgroundColor: Int = Color.WHITE
    private var immersiveStatusBar = false
    private var path: String? = null
    private var blur = false
    /**
     * Index of the highlighted preset in the colour adapter; -1 is stored whenever a custom colour
     * is in use, so no preset is highlighted.
     */
    private var _position = 1
    private var isSelectedColor = false
    /**
     * Blur radius shown in the seek bar and label; defaults to 5 when the argument is absent.
     */
    private var progress = 5
    private var isSelectedCustomColor = false
    /**
     * Holds only entries whose order is 0 or 2 after the LiveData list is filtered; positions used
     * by the adapter and mSelectedPosition index into this list.
     */
    private val freeStickers = ArrayList<ChannelEntry>()
    /**
     * Position of the custom colour picker: left holds moveX, top holds moveY and right holds hue,
     * as set in readArguments and replaced by the popup's result.
     */
    private var customColorItem: RectBounds? = null
    /**
     * Snapshot of the selection taken once in initData; handed back through onRestore when the
     * user cancels.
     */
    private var settings: PathStyle? = null

    private lateinit var cancel: AppCompatImageButton
    private lateinit var ok: AppCompatImageButton
    private lateinit var llColor: RelativeLayout
    private lateinit var customColor: AppCompatImageView
    private lateinit var customSelect: AppCompatImageView
    private lateinit var customSelectBorder: AppCompatTextView
    private lateinit var shop: AppCompatImageView
    private lateinit var custom: AppCompatImageView

    /**
     * Must run before initData or initStyle touch any lateinit view; every clickable view is
     * routed to the single onClick dispatcher.
     */
    fun bindViews(view: View) {
        shop = view.findViewById(R.id.editor_free_shop)
        custom = view.findViewById(R.id.editor_free_custom)
        mRecyclerView = view.findViewById(R.id.editor_free_recycler)
        colorRecycler = view.findViewById(R.id.editor_free_color_recycler)
        llPanel = view.findViewById(R.id.editor_free_bottom)
        tvTitle = view.findViewById(R.id.editor_free_title)
        llBlur = view.findViewById(R.id.ll_free_blur)
        seekbar = view.findViewById(R.id.editor_free_seekBar)
        tvBlur = view.findViewById(R.id.editor_free_text)
        tvValue = view.findViewById(R.id.editor_free_value)
        ivBlur = view.findViewById(R.id.editor_free_blur)
        color = view.findViewById(R.id.editor_free_color)
        background = view.findViewById(R.id.editor_free_background)
        llColor = view.findViewById(R.id.ll_free_color)
        cancel = view.findViewById(R.id.editor_freeCancel)
        ok = view.findViewById(R.id.editor_freeOk)
        linearLayout = view.findViewById(R.id.editor_free_color_layout)
        customColor = view.findViewById(R.id.editor_free_custom_color)
        customSelect = view.findViewById(R.id.editor_free_custom_color_select)
        customSelectBorder = view.findViewById(R.id.editor_custom_color_select_border)
        shop.setOnClickListener(this)
        custom.setOnClickListener(this)
        cancel.setOnClickListener(this)
        ok.setOnClickListener(this)
        seekbar.setOnSeekBarChangeListener(this)
        ivBlur.setOnClickListener(this)
        customColor.setOnClickListener(this)
        customSelectBorder.setOnClickListener(this)
        color.setOnClickListener(this)
        background.setOnClickListener(this)
    }

    /**
     * Logs any exception thrown in the background-loading coroutine under the fragment's tag
     * instead of letting it propagate; built with the CoroutineExceptionHandler key so launch
     * treats it as the context's handler.
     */
    class CoroutineErrorLogger(
        key: CoroutineExceptionHandler.Key,
        private val backgroundFreeFragment: FreeBackgroundFragment2
    ) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e(backgroundFreeFragment.tag, "error  =${exception.message}")
        }
    }

    /**
     * Passed to launch in initData; it needs the fragment reference only to read its tag when
     * logging.
     */
    private val mExceptionHandler = CoroutineErrorLogger(CoroutineExceptionHandler, this)

    private var listener: GeneralCallback? = null

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var colorRecycler: RecyclerView

    /**
     * Index of the chosen image in freeStickers; -1 means none, and 0 also marks color mode or a
     * shop result not yet found in the list.
     */
    private var mSelectedPosition = -1
    private var mAdapter: BackgroundAdapter2? = null

    private var sManager: StickerDao? = null

    private lateinit var llPanel: LinearLayout
    private lateinit var tvTitle: AppCompatTextView
    private lateinit var llBlur: LinearLayout
    private lateinit var seekbar: AppCompatSeekBar
    private lateinit var tvBlur: AppCompatTextView
    private lateinit var tvValue: AppCompatTextView
    private lateinit var ivBlur: AppCompatImageView
    private lateinit var color: AppCompatImageView
    private lateinit var background: AppCompatImageView
    /**
     * Shop path waiting for the list to load; set in onActivityResult when the path is not found,
     * resolved and cleared in the LiveData observer.
     */
    private var path2: String? = null
    private var mColorAdapter: BrushColorAdapter? = null

    /**
     * Request code for the shop activity; onActivityResult ignores results with any other code.
     */
    private val code: Int = 33


    /**
     * Current solid colour sent to the host; -1 until a colour is picked and reset to -1 when a
     * shop result returns to position 0 without a custom colour.
     */
    private var colors = -1
    private var isShopBackground = false
    private lateinit var linearLayout: LinearLayoutCompat


    /**
     * Shows or hides the colour row; called with isSelectedColor so the row is visible only in
     * color mode.
     */
    private fun setViewVisible(visible: Boolean) {
        if (visible) {
            linearLayout.visibility = View.VISIBLE
        } else {
            linearLayout.visibility = View.GONE
        }
    }

    /**
     * Restores the previous selection from the fragment arguments; a missing bundle leaves the
     * field defaults. On the first view creation freeStickers is still empty here, so
     * findStickerIndex gives -1 and the real index is computed again once the list arrives.
     */
    private fun readArguments() {
        val arguments = arguments ?: return
        path = arguments.getString("freePath")
        _position = arguments.getInt("freeColorPosition")
        mSelectedPosition = findStickerIndex(path)
        isSelectedColor = arguments.getBoolean("isShowColor")
        blur = arguments.getBoolean("isCustomImage")
        progress = arguments.getInt("freeRadius", 5)
        immersiveStatusBar =
            arguments.getBoolean("isImmersiveStatusBar", false)
        // With blur active the image path is dropped, so the LiveData observer and processSelected
        // see no image selected.
        if (blur) {
            path = null
        }
        isSelectedCustomColor =
            arguments.getBoolean("isCustomColor", false)
        // The fallbacks are 0 for moveX, 1 for moveY and 360 for hue, so a fresh custom picker
        // starts from those values.
        val x = arguments.getFloat("moveX", 0F)
        val y = arguments.getFloat("moveY", 1F)
        val f = arguments.getFloat("hue", 360F)
        customColorItem = RectBounds().apply {
            right = f
            top = y
            left = x
        }
    }

    /**
     * Linear search by url; an empty or null path never matches, so the result is -1 in that case
     * as well as when nothing matches.
     */
    private fun findStickerIndex(path: String?): Int {
        for (index in freeStickers.indices) {
            if (!TextUtils.isEmpty(path) && path == freeStickers[index].url) {
                return index
            }
        }
        return -1
    }


    /**
     * Sets up both lists and starts observing the background list; the observer is tied to
     * viewLifecycleOwner, so it stops when the view is destroyed.
     */
    private fun initData() {
        sManager = DownloadDbManager.getInstance(activity).dao
        mRecyclerView.layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        mAdapter = BackgroundAdapter2(activity, freeStickers)
        // The non-null assertion is safe only because mAdapter was assigned on the line above.
        mAdapter!!.setShowFirstItem(false)
        mAdapter?.setStyle(mStyle, mTextColor)
        mRecyclerView.adapter = mAdapter
        mAdapter?.setOnBackgroundSelectedListener(this)
        // Every later callback goes through this listener; without an EditorHost activity it stays
        // null and changes are not reported.
        listener = editorListener?.backgroundListener
        val model =
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
                .create(BackgroundViewModel::class.java)
        model.backgroundPs.observe(viewLifecycleOwner, Observer<List<ChannelEntry?>?> {
            if (it != null) {

                // Each LiveData emission starts a new coroutine: the file checks and filtering run
                // on IO, and the adapter update runs on Main.
                launch(mExceptionHandler) {
                    withContext(Dispatchers.IO) {
                        val list = it as MutableList<ChannelEntry>
                        for (i in 0 until list.size) {
                            val channel = list[i]
                            // a downloaded background whose file is gone is reset to not downloaded
                            if (channel.order == 2) {
                                if (!TextUtils.isEmpty(channel.url) && !File(channel.url).exists()) {
                                    channel.order = 1
                                    channel.subscribers = 0
                                    channel.views = 0
                                    list[i] = channel
                                    // The database update runs on a separate thread so the loop
                                    // does not wait for it; the in-memory entry is already reset.
                                    Thread { sManager?.updateSticker(channel) }.start()
                                }
                            }
                        }
                        // Rebuilt from scratch on every emission, so entries with order 1,
                        // including those just reset above, drop out of the list.
                        freeStickers.clear()
                        for (item in list) {
                            if (item.order == 0 || item.order == 2) {
                                freeStickers.add(item)
                            }
                        }
                    }
                    withContext(Dispatchers.Main) {
                        mAdapter!!.setItems(freeStickers)
                        // Resolves a shop path that was not in the list when onActivityResult ran.
                        // For example, if the shop returned file x and the new list has x at index
                        // 3, the selection moves from 0 to 3 and path2 is cleared.
                        if (mSelectedPosition == 0 && !isSelectedColor && !TextUtils.isEmpty(path2)) {
                            mSelectedPosition = findStickerIndex(path2)
                            mAdapter!!.setSelectedPosition(mSelectedPosition)
                            path2 = null
                        } else if (!blur) {
                            mSelectedPosition = if (isSelectedColor) 0 else findStickerIndex(
                                path
                            )
                            mAdapter!!.setSelectedPosition(mSelectedPosition)
                            setViewVisible(isSelectedColor)
                        }
                        // Scrolls only for a valid index, so -1 or a stale index after the list
                        // shrinks is ignored.
                        if (mSelectedPosition >= 0 && mSelectedPosition < freeStickers.size) {
                            mRecyclerView.scrollToPosition(mSelectedPosition)
                        }
                    }
                }
            }
        })

        colorRecycler.layoutManager =
            LinearLayoutManager(
                activity,
                RecyclerView.HORIZONTAL,
                false
            )
        mColorAdapter = BrushColorAdapter(activity)
        colorRecycler.adapter = mColorAdapter
        mColorAdapter?.setListener(this)
        // This runs before the observer fires, so it applies the index from readArguments, which
        // is -1 on a first load.
        mAdapter!!.setSelectedPosition(mSelectedPosition)
        if (mSelectedPosition != 0) {
            linearLayout.visibility = View.GONE
        }
        // A custom colour takes priority over the stored preset index, so no preset is
        // highlighted.
        if (isSelectedCustomColor) {
            _position = -1
        }
        mColorAdapter?.setSelectedPosition(_position)
        // The label and seek bar start from the radius in the arguments; setting progress also
        // triggers onProgressChanged.
        tvValue.text = "" + progress
        seekbar.progress = progress
        if (blur) {
            ivBlur.isSelected = true
            llBlur.visibility = View.VISIBLE
        }
        // The image tab is marked selected only when neither a custom colour nor blur is active.
        if (!isSelectedCustomColor && !blur) {
            background.isSelected = true
        }
        setCustomColor(isSelectedCustomColor)
        processSelected()
    }

    /**
     * Packs the current selection into a PathStyle, reusing its fields under other meanings: alpha
     * holds the blur radius, color holds the list index, dashLength holds the preset index,
     * thickness holds that preset's colour and dashed holds the custom-colour flag.
     */
    private fun processSelected() {
        settings = PathStyle().apply {
            alpha = progress
            pathName = path
            visible = blur
            color = mSelectedPosition
            locked = isSelectedColor
            dashLength = _position
            thickness = mColorAdapter!!.getColorAt(_position)
            dashed = isSelectedCustomColor
            bounds = customColorItem
        }

    }

    /**
     * Tints the blur icon only in non-default styles; in DEFAULT mode it changes nothing.
     */
    private fun setIvBlurColor(iv: AppCompatImageView, selected: Boolean) {
        if (mStyle != EditorHost.EditMode.DEFAULT) {
            if (selected) {
                iv.setColorFilter(
                    resources.getColor(R.color.editor_color_selected),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                iv.setColorFilter(
                    resources.getColor(R.color.editor_color_normal),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * Tints the thumb and track with the style's text colour; a missing drawable is skipped.
     */
    private fun setSeekBarColor(seekBar: SeekBar) {
        if (seekBar.thumb != null) {
            seekBar.thumb.setColorFilter(mTextColor, PorterDuff.Mode.SRC_ATOP)
        }
        if (seekBar.progressDrawable != null) {
            seekBar.progressDrawable.setColorFilter(mTextColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Recolours the panel only for non-default styles; the colours come from onCreate, where WHITE
     * mode swaps to white text on black.
     */
    private fun initStyle() {
        if (mStyle != EditorHost.EditMode.DEFAULT) {
            val shopStyleColor =
                ContextCompat.getColor(requireContext(), R.color.editor_color_normal)
            ok.setColorFilter(mTextColor)
            cancel.setColorFilter(mTextColor)
            shop.setColorFilter(shopStyleColor)
            custom.setColorFilter(shopStyleColor)
            llPanel.setBackgroundColor(mBackgroundColor)
            tvTitle.setTextColor(mTextColor)
            colorRecycler.setBackgroundColor(mBackgroundColor)
            tvBlur.setTextColor(mTextColor)
            tvValue.setTextColor(mTextColor)
            setSeekBarColor(seekbar)
            setIvBlurColor(ivBlur, blur)
        }
    }

    /**
     * Swaps the plain custom-colour button for its selected indicator and border, so exactly one
     * of the two states is visible.
     */
    private fun setCustomColor(isCustom: Boolean) {
        if (isCustom) {
            customColor.visibility = View.GONE
            customSelect.visibility = View.VISIBLE
            customSelectBorder.visibility = View.VISIBLE
        } else {
            customColor.visibility = View.VISIBLE
            customSelect.visibility = View.GONE
            customSelectBorder.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.editor_free_fragment, container, false)
    }

    /**
     * Handles the result from the shop started in onClick; only RESULT_OK with the matching code
     * is processed, and data is assumed non-null then.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == code) {
                path = data!!.getStringExtra("freePath")
                // A position of -1 with an empty path means the shop returned with no image, so
                // the panel switches to color mode at list position 0 with preset 1.
                if (data.getIntExtra("freePosition", 0) == -1 && TextUtils.isEmpty(
                        path
                    )
                ) {
                    isShopBackground = false
                    mSelectedPosition = 0
                    mAdapter!!.setSelectedPosition(mSelectedPosition)
                    _position = 1
                    // A custom colour survives this reset; otherwise colors goes back to -1 before
                    // it is reported.
                    if (!isSelectedCustomColor) {
                        colors = -1
                    }
                    mColorAdapter!!.setSelectedPosition(_position)
                    isSelectedColor = true
                    setViewVisible(true)
                    listener?.onColorChanged(
                        colors,
                        _position
                    )

                } else {
                    background.isSelected = false
                    ivBlur.isSelected = false
                    llBlur.visibility = View.GONE
                    blur = false
                    isShopBackground = true
                    mSelectedPosition = findStickerIndex(path)
                    // Not found (-1), or found at index 0, stores the path in path2 and selects 0,
                    // so the LiveData observer can match it again later.
                    if (mSelectedPosition <= 0) {
                        path2 = path
                        mSelectedPosition = 0
                    }
                    // Guards against calls before initData or against an index beyond a list that
                    // is not loaded yet.
                    if (mAdapter != null && mSelectedPosition < freeStickers.size) {
                        mAdapter!!.setSelectedPosition(mSelectedPosition)
                        mRecyclerView.scrollToPosition(mSelectedPosition)
                    }
                    isSelectedColor = false
                    // At index 0 the preset index goes back to 1 and, unless a custom colour is
                    // set, colors goes back to -1.
                    if (mSelectedPosition == 0) {

                        _position = 1
                        if (!isSelectedCustomColor) {
                            colors = -1
                        }
                        mColorAdapter?.setSelectedPosition(_position)
                    }

                    setViewVisible(isSelectedColor)
                    // The host receives the raw shop path even when the list index is only the
                    // placeholder 0.
                    listener?.onBackgroundChanged(path, mSelectedPosition)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        bindViews(view)
        initData()
        initStyle()
    }


    /**
     * Dispatches every click registered in bindViews; the view is assumed non-null.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.editor_freeCancel -> {
                // Cancel gives the host the snapshot taken in initData, so it can undo every
                // change made since the panel opened.
                editorListener?.showFragment(this)
                listener?.apply {
                    onRestore(settings)
                    onCancel()
                }
            }
            R.id.editor_freeOk -> {
                editorListener?.showFragment(this)
                listener?.onConfirm()
            }
            R.id.editor_free_shop -> {//图片背景商店
                if (activity == null) {
                    return
                }
                listener?.onOpenShop()
                val intent = Intent(activity, FreeBackgroundActivity::class.java)
                // The shop receives the current list index, the immersive-status-bar flag and the
                // editor style; the result arrives in onActivityResult under the same code.
                intent.putExtra("selectPosition", mSelectedPosition)
                intent.putExtra(ShopExtras.KEY_IMMERSIVE_STATUS_BAR, immersiveStatusBar)
                intent.putExtra(
                    "key_shop_style_type",
                    PhotoEditorConfig.editorStyle
                )
                startActivityForResult(intent, code)
                requireActivity().overridePendingTransition(R.anim.editor_slide_in, R.anim.editor_slide_out)
            }
            R.id.editor_free_custom -> { //自定义背景按钮
                linearLayout.visibility = View.GONE
                listener?.onCustomBackground()
                // Sets the blur flag without selecting the blur icon or showing its panel; the
                // host's custom-background flow takes over.
                blur = true
            }
            R.id.editor_free_blur -> { //背景模糊
                // Clicking the blur icon toggles it. Turning it on hides the image list and colour
                // row and clears the adapter selection; either way the current radius is sent to
                // the host.
                if (ivBlur.isSelected) {
                    ivBlur.isSelected = false
                    llBlur.visibility = View.GONE
                    setIvBlurColor(ivBlur, false)
                } else {
                    mRecyclerView.visibility =
                        View.GONE
                    linearLayout.visibility = View.GONE
                    background.isSelected = false
                    color.isSelected = false
                    ivBlur.isSelected = true
                    setIvBlurColor(ivBlur, true)
                    llBlur.visibility = View.VISIBLE
                    linearLayout.visibility = View.GONE
                    mAdapter!!.setSelectedPosition(-1)
                }
                listener?.onBlurChanged(progress)
            }
            R.id.editor_free_color -> { //背景颜色
                ivBlur.isSelected = false
                mRecyclerView.visibility = View.GONE
                linearLayout.visibility = View.VISIBLE
                color.isSelected = true
                background.isSelected = false
                llBlur.visibility = View.GONE
                // In custom mode the preset index becomes -1; otherwise a preset other than 1
                // refreshes colors from the adapter. For example, with _position 4 and no custom
                // colour, colors becomes getColorAt(4) before it is reported.
                if (isSelectedCustomColor) {
                    _position = -1
                }
                isSelectedColor = true
                setViewVisible(true)
                if (_position != 1) {
                    if (mColorAdapter != null) {
                        if (!isSelectedCustomColor) {
                            colors = mColorAdapter!!.getColorAt(_position)
                        }
                        mColorAdapter!!.setSelectedPosition(_position)
                    }
                }
                listener?.onColorChanged(
                    colors,
                    _position
                )

            }
            R.id.editor_free_background -> { //背景图片
                mRecyclerView.visibility = View.VISIBLE
                linearLayout.visibility = View.GONE
                color.isSelected = false
                background.isSelected = true
                // Reapplies the current list selection, so the host receives the current image
                // path again and blur is cleared.
                onBackgroundSelected(mSelectedPosition)
            }
            R.id.editor_free_custom_color,//自定义颜色选择器
            R.id.editor_custom_color_select_border,
            -> {

                // The popup opens at the stored picker position and in the editor style; each
                // change switches to custom mode with preset index -1.
                val popupWindow =
                    ColorPopupWindow(activity, customColorItem, mStyle)
                popupWindow.setListener(object : ColorPopupWindow.ColorListener {
                    override fun onColorChanged(color: Int, item: RectBounds) {
                        // Changes are applied only when the fragment has an EditorHost activity;
                        // otherwise popup changes are ignored.
                        if (editorListener != null) {
                            customColorItem = item
                            _position = -1
                            colors = color
                            if (listener != null) {
                                listener!!.onCustomColorChanged(colors, _position, customColorItem)
                            }
                            mColorAdapter!!.setSelectedPosition(_position)
                            isSelectedCustomColor = true
                            setCustomColor(true)
                        }
                    }

                    // Confirmation adds nothing, because every change was already applied in
                    // onColorChanged.
                    override fun onColorConfirmed(color: Int) {

                    }

                })
                popupWindow.show()
            }
        }

    }

    /**
     * Updates the value and label on every step, including the programmatic set in initData; the
     * host is told only when tracking stops.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        this.progress = progress
        tvValue.text = "" + progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Sends the radius once per drag, so the host blurs the image once instead of on every step.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {

        listener?.onBlurChanged(progress)
    }

    /**
     * Called by the adapter on a tap and by onClick for the image tab. Blur is always cleared, but
     * an index outside freeStickers (such as -1) reports nothing, and path changes only when a
     * listener exists.
     */
    override fun onBackgroundSelected(position: Int) {

        blur = false
        mSelectedPosition = position
        llBlur.visibility = View.GONE
        ivBlur.isSelected = false
        mAdapter?.setSelectedPosition(position)
        setIvBlurColor(ivBlur, false)
        if (freeStickers.size > 0 && position >= 0 && position < freeStickers.size) {
            isSelectedColor = false
            setViewVisible(false)
            if (listener != null) {
                path = freeStickers[position].url
                listener!!.onBackgroundChanged(path, position)
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Picking a preset leaves custom mode and reports the preset's colour and index straight away.
     */
    override fun onColorPreview(color: Int, index: Int) {
        _position = index
        colors = color
        listener?.onColorChanged(
            colors,
            _position
        )
        isSelectedCustomColor = false
        setCustomColor(false)

    }

    /**
     * Lets the host turn blur on or off and keeps the blur icon, its tint and the radius panel in
     * step.
     */
    override fun onVisibilityChanged(visibility: Boolean) {
        blur = visibility
        if (blur) {
            ivBlur.isSelected = true
            llBlur.visibility = View.VISIBLE
            setIvBlurColor(ivBlur, true)
        } else {
            ivBlur.isSelected = false
            llBlur.visibility = View.GONE
            setIvBlurColor(ivBlur, false)
        }
    }

    /**
     * Reads the host and its style before any view exists, so initStyle and the adapters can use
     * the chosen colours; without an EditorHost activity the DEFAULT style and colours remain.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity is EditorHost) {
            editorListener = activity as EditorHost
        }
        if (editorListener != null) {
            mStyle = editorListener!!.typeStyle
        }
        if (mStyle == EditorHost.EditMode.WHITE) {

            mTextColor = ContextCompat.getColor(requireContext(), R.color.editor_color_white)
            mBackgroundColor =
                ContextCompat.getColor(requireContext(), R.color.editor_color_black)

        }
    }

}
