/*
 * Runs the mosaic-brush panel of a photo editor. It reads image and view sizes from the arguments
 * and lists three built-in styles plus the downloaded styles from a database-backed LiveData. It
 * forwards brush size, blur radius, style choice, undo/redo and eraser toggles to the
 * EditorPanelListener it gets from the host activity. Tapping an entry that is not downloaded
 * starts a WorkManager download; the next database emission while isDownloading is set applies
 * that entry. OK packs the callback's strokes and the current parameters into a HistoryStep for
 * the host, while cancel, or leaving without applying, restores the host's media items. onCreate
 * must resolve the host before onViewCreated binds views and setupViews builds the adapter and
 * view model that loadData relies on.
 */
package com.fenvaro.lib.photos.editor.view

import app.adapter.MosaicAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.brush.model.EditRequest
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.fenvaro.lib.photos.R
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork
import app.sticker.dao.BackgroundViewModel
import app.sticker.dao.DownloadDbManager
import app.sticker.dao.StickerDao
import filter.params.AdvancedFilterItem
import app.history.HistoryManager2
import app.history.HistoryStep
import app.history.ImageEditItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.editor.listener.EditorHost
import app.editor.listener.EditorPanelListener
import app.editor.listener.PositionCallback
import app.sticker.model.LiveEntry
import app.imageprocess.ImageProcess
import com.bumptech.glide.load.MultiTransformation
import app.editor.util.EditorUtils.dpToPx
import androidx.work.WorkInfo
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * 马赛克Fragment
 *
 */
class CategoryMosaicFragment : Fragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    PositionCallback, MosaicAdapter.OnItemClickListener, CoroutineScope {
    /**
     * Set only in onCreate, and only when the activity implements EditorHost; while it is null
     * every host call below is skipped.
     */
    private var editorHost: EditorHost? = null
    private var editorCallback: EditorPanelListener? = null
    /**
     * Backs coroutineContext, so the launch in onMosaicsLoaded runs in this scope.
     */
    private val scope = MainScope()
    private var mosaicAdapter: MosaicAdapter? = null
    private var typeStyle: EditorHost.EditMode = EditorHost.EditMode.DEFAULT
    private var textColor = Color.BLACK
    private var backgroundColor = Color.WHITE
    /**
     * Starts as HISTORY_MIDDLE, so the updateUndoRedo call in setupViews disables both undo and
     * redo until undo, redo or onPositionChanged reports another mode.
     */
    private var toolMode: Int = ToolMode.HISTORY_MIDDLE
    /**
     * The list the adapter shows. It is built as defaults followed by the database list, and
     * onItemClick indexes it with the same position as downloadedMosaics, so both must keep the
     * same order and length.
     */
    private var mosaics: MutableList<LiveEntry>? = ArrayList()
    /**
     * Always rebuilt from the latest database emission, even while a download runs, so a tap can
     * compare its entry with the displayed one.
     */
    private var downloadedMosaics: MutableList<LiveEntry>? = ArrayList()
    /**
     * One entry per degreeValues drawable, filled in loadData; a positive bitrate (the drawable
     * id) is how onItemClick tells a built-in style from a downloaded one.
     */
    private var defaults: MutableList<LiveEntry>? = ArrayList()
    /**
     * Copy of the host's current history step processList, attached as extraProcesses of each
     * HistoryStep that applyMosaic builds.
     */
    private var presets: MutableList<AdvancedFilterItem>? = ArrayList()
    /**
     * Gets the MOSAIC filter id in setupViews, the tapped position in alpha for built-in styles,
     * and becomes the param of the saved HistoryStep.
     */
    private var editRecord: AdvancedFilterItem? = AdvancedFilterItem()
    private var editParams: ImageEditItem = ImageEditItem()

    /**
     * applyMosaic appends one step on each successful OK, and the whole list goes to
     * buildOperationItems.
     */
    private var mosaicLayers: MutableList<HistoryStep>? = ArrayList()
    /**
     * Replaced by restoreArguments when arguments exist; getInt yields 0 for a missing key.
     */
    private var imageWidth = 720
    private var imageHeight = 1280
    /**
     * A single request reused across taps: count is the tapped position, and filePath, index and
     * settings describe the style. onMosaicsLoaded reads count to apply a finished download, and
     * applyMosaic stores count and filePath.
     */
    private var advanceParams: EditRequest = EditRequest()
    private var glideOptions: RequestOptions? = null
    private var cornerRadius = 0
    /**
     * Set by both OK and cancel; onDestroyView restores the host's items only while this is still
     * false.
     */
    private var isApplied = false
    private var downloadProgress = 0
    /**
     * True once a download worker reports RUNNING. While it holds, onMosaicsLoaded leaves the
     * displayed list alone and applies the entry at advanceParams.count instead of resetting the
     * adapter.
     */
    private var isDownloading = false
    /**
     * Last value from the degree seekbar, passed to setBlurRadius only when the user lets go of the
     * thumb.
     */
    private var degree = 10
    /**
     * Catches failures of the coroutine launched in onMosaicsLoaded so they are logged.
     */
    private var exceptionHandler: MosaicExceptionHandler = MosaicExceptionHandler(this)
    private var dataViewModel: BackgroundViewModel? = null
    /**
     * Read from arguments and saved into the brightness and softness slots of the edit item.
     */
    private var viewWidth = 720f
    private var viewHeight = 1280f
    private var mosaicRepository: StickerDao? = null
    /**
     * Picks which of the two seekbars is visible; toggled by the more icon and the size label.
     */
    private var sizeMode: Int = SizeMode.SLIDER

    /**
     * Holds the history-position codes that undo, redo and onPositionChanged return and that
     * updateUndoRedo maps to button states.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ToolMode {
        companion object {
            var HISTORY_START = 1
                private set
            var HISTORY_END = 2
                private set
            var HISTORY_MIDDLE = 3
                private set
        }
    }

    /**
     * Holds the two codes for the seekbar toggle: SLIDER shows the brush-size bar and DEGREE shows
     * the degree bar.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class SizeMode {
        companion object {
            var SLIDER = 0
                private set
            var DEGREE = 1
                private set
        }
    }

    /**
     * Holds 30 dp at first and is converted to pixels in place by setupViews; both seekbar
     * handlers later replace it with the converted progress.
     */
    private var brushSize = 30f
    private lateinit var ivMosaicBrush: AppCompatImageView
    private lateinit var ivMosaicEraser: AppCompatImageView
    private lateinit var mosaicRecycler: RecyclerView
    private lateinit var mMosaicSeekbar: AppCompatSeekBar
    private lateinit var mosaicDegreeSeekbar: AppCompatSeekBar
    private lateinit var ibMosaicCancel: AppCompatImageButton
    private lateinit var ibMosaicOk: AppCompatImageButton
    private lateinit var tvMosaicTitle: AppCompatTextView
    private lateinit var ibMosaicUndo: AppCompatImageButton
    private lateinit var ibMosaicRedo: AppCompatImageButton
    private lateinit var ivMosaicMore: AppCompatImageView
    private lateinit var llMosaicMain: LinearLayoutCompat
    private lateinit var ivMosaicCompare: AppCompatImageView
    private lateinit var tvMosaicSizeText: AppCompatTextView

    private var seekbarThumbColor = Color.BLACK
    private var seekbarProgressColor = Color.BLACK

    /**
     * Empty until the host calls setCropRect; only applyMosaic reads it.
     */
    private var cropRect = RectF()

    /**
     * Drawable ids of the built-in styles; their order fixes list positions 0 to 2, and the first
     * one is the default index set in onMosaicsLoaded.
     */
    private var degreeValues = intArrayOf(
        R.drawable.point_r1,
        R.drawable.point_l1,
        R.drawable.point_s1
    )
    /**
     * Last tapped position, re-highlighted when the user switches back from eraser to brush.
     */
    private var selectedPosition = 0;

    /**
     * Delegates to the MainScope above, so every launch in this fragment shares that scope's job
     * and dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category_mosaic, container, false)
    }

    /**
     * Resolves the host and the brush callback, and copies the current history step's processes
     * into presets before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = this.activity
        if (activity is EditorHost) {
            editorHost = activity as EditorHost
        }
        if (editorHost != null) {
            typeStyle = editorHost!!.getThemeStyle()
            editorCallback = editorHost!!.getMosaicBrushCallbacks()
            var history = editorHost!!.getHistoryManager()
            if (history != null) {
                val step = history.getCurrentStep()
                if (step != null) {
                    presets!!.addAll(step.processList)
                }
            }
        }
        // In WHITE mode, text becomes black and the background white; the `!!` throws if the
        // fragment has no activity at this point.
        if (typeStyle == EditorHost.EditMode.WHITE) {
            textColor = activity?.let { ContextCompat.getColor(it, R.color.text_black) }!!
            backgroundColor = activity?.let { ContextCompat.getColor(it, R.color.white_color) }!!
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        restoreArguments()
        // bindViews must run before setupViews, because setupViews reads the lateinit view fields
        // it assigns.
        bindViews(view)
        setupViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindViews(view: View) {
        ivMosaicBrush = view.findViewById(R.id.editor_mosaic_brush)
        ivMosaicEraser = view.findViewById(R.id.editor_mosaic_eraser)
        mosaicRecycler = view.findViewById(R.id.editor_mosaic_recycler)
        mMosaicSeekbar = view.findViewById(R.id.editor_mosaic_seekbar)
        ibMosaicCancel = view.findViewById(R.id.editor_mosaic_cancel)
        ibMosaicOk = view.findViewById(R.id.editor_mosaic_ok)
        tvMosaicTitle = view.findViewById(R.id.editor_mosaic_title)
        ibMosaicUndo = view.findViewById(R.id.editor_mosaic_undo)
        ibMosaicRedo = view.findViewById(R.id.editor_mosaic_redo)
        ivMosaicCompare = view.findViewById(R.id.editor_mosaic_compare)
        llMosaicMain = view.findViewById(R.id.editor_mosaic_main)
        tvMosaicSizeText = view.findViewById(R.id.editor_mosaic_size_text)
        ivMosaicMore = view.findViewById(R.id.editor_mosaic_more)
        mosaicDegreeSeekbar = view.findViewById(R.id.editor_mosaic_degree_seekbar)

        ibMosaicCancel.setOnClickListener(this)
        ibMosaicOk.setOnClickListener(this)
        ivMosaicBrush.setOnClickListener(this)
        ivMosaicEraser.setOnClickListener(this)
        mMosaicSeekbar.setOnSeekBarChangeListener(this)
        ibMosaicUndo.setOnClickListener(this)
        ibMosaicRedo.setOnClickListener(this)
        ivMosaicCompare.setOnClickListener(this)
        tvMosaicSizeText.setOnClickListener(this)
        ivMosaicMore.setOnClickListener(this)
        // Holding the compare button calls setHighlight(true) on the panel and releasing calls
        // setHighlight(false); returning true consumes the touch, so no click is reported.
        ivMosaicCompare.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) editorCallback?.setHighlight(true)
            else if (event.action == MotionEvent.ACTION_UP) editorCallback?.setHighlight(false)
            true
        }
    }

    /**
     * May be called before or after the view exists, because only applyMosaic reads the value.
     */
    fun setCropRect(cropRect: RectF) {
        this.cropRect = cropRect
    }

    private fun restoreArguments() {
        val args = arguments
        if (args != null) {
            // Missing keys yield 0, replacing the field defaults.
            imageWidth = args.getInt("key_image_width")
            imageHeight = args.getInt("key_image_height")
            viewWidth = args.getFloat("key_view_width")
            viewHeight = args.getFloat("key_view_height")
        }
    }

    fun setupViews() {
        seekbarThumbColor = ContextCompat.getColor(requireContext(), R.color.color_light_grey)
        seekbarProgressColor = ContextCompat.getColor(requireContext(), R.color.tab_text_blue)
        // Converts the stored dp value in place, so each further call of this public method would
        // convert an already converted value.
        brushSize = dpToPx(requireContext(), brushSize).toFloat()
        cornerRadius =
            resources.getDimensionPixelOffset(R.dimen.filter_layer_item_corner_radius)
        val imageSize =
            resources.getDimensionPixelSize(R.dimen.filter_layer_item_image_size)
        // Thumbnails are fitted inside, rounded with the corner radius and loaded as a square of
        // imageSize pixels.
        glideOptions = RequestOptions()
            .transform(
                MultiTransformation(
                    CenterInside(),
                    RoundedCorners(cornerRadius)
                )
            )
            .override(imageSize, imageSize)
        val activity: Activity = requireActivity()
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        mosaicRecycler.setLayoutManager(layoutManager)
        val context: Context = requireContext()
        mosaicAdapter = MosaicAdapter(context, glideOptions)
        mosaicRecycler.setAdapter(mosaicAdapter)
        mosaicAdapter!!.setOnItemClickListener(this)
        // Used only by checkMosaicFiles, to save entries it resets.
        mosaicRepository = DownloadDbManager.getInstance(activity).dao
        // The view model is scoped to this fragment, so its LiveData is observed again for each
        // new fragment instance.
        dataViewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory.getInstance(
                requireActivity().application
            )
        )[BackgroundViewModel::class.java]
        ivMosaicBrush.isSelected = true
        ivMosaicEraser.isSelected = false
        // Applies toolMode's initial HISTORY_MIDDLE, so both undo and redo start disabled.
        updateUndoRedo()
        if (editRecord == null) {
            editRecord = AdvancedFilterItem()
        }
        editRecord!!.filterId = ImageProcess.FilterType.MOSAIC
        mosaicDegreeSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Only the released value reaches the callback, so dragging sends no blur updates.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                degree = seekBar.progress
                editorCallback?.setBlurRadius(degree.toFloat())
            }
        })
        // Must come after the adapter and the view model exist, because loadData and its observer
        // use both through `!!`.
        loadData()
        applyTheme()
    }

    /**
     * Appends the built-in entries to defaults on each call, then observes the downloaded list.
     * Every emission, including later database changes, goes through onMosaicsLoaded.
     */
    private fun loadData() {
        for (i in degreeValues.indices) {
            // Built-in entries have id -1, empty strings and channel 0, which onItemClick treats
            // as ready, so they are never downloaded.
            val item = LiveEntry(-1, "", "")
            item.bitrate = degreeValues[i]
            item.channel = 0
            defaults!!.add(item)
        }
        val data: LiveData<List<LiveEntry>> = dataViewModel!!.queryMosaicDownLoadedLiveData()
        data.observe(
            viewLifecycleOwner
        ) { list: List<LiveEntry>? -> this.onMosaicsLoaded(list) }
    }

    /**
     * Checks the files off the main thread, then rebuilds both lists on the main thread, where
     * taps read them, and either finishes a pending download or refreshes the adapter.
     */
    private fun onMosaicsLoaded(list: List<LiveEntry>?) {
        launch(exceptionHandler) {
            withContext(Dispatchers.Default) {
                checkMosaicFiles(list)
            }
            withContext(Dispatchers.Main) {
                // While a download runs, the displayed list is kept, so the progress rows the
                // download observer writes are not replaced.
                if (!isDownloading) {
                    mosaics!!.clear()
                    mosaics!!.addAll(defaults!!)
                    mosaics!!.addAll(list!!)
                }
                downloadedMosaics!!.clear()
                downloadedMosaics!!.addAll(defaults!!)
                downloadedMosaics!!.addAll(list!!)
                if (isDownloading) {
                    // Example: with 3 built-ins and 2 downloaded entries, the size is 5, so a
                    // count of 4 selects and applies the second downloaded style's file.
                    if (downloadedMosaics != null && advanceParams.count < downloadedMosaics!!.size) {

                        selectedPosition = advanceParams.count
                        val entry: LiveEntry = downloadedMosaics!![advanceParams.count]
                        advanceParams.filePath = entry.url
                        editorCallback!!.applyFilter(advanceParams, false)
                    }

                    // Returns before setItems, so the adapter keeps the list that the SUCCEEDED
                    // branch of downloadMosaic installed.
                    isDownloading = false
                    return@withContext
                }
                mosaicAdapter!!.setItems(mosaics)

                val callback = editorCallback
                if (callback != null) {
                    // Resets the request to the first built-in style and sends the current brush
                    // width with true, as on seekbar release, before showing the grid.
                    advanceParams.index = degreeValues[0]
                    callback.setStrokeWidth(brushSize, true)
                    callback.setShowGrid(true)
                }
            }
        }
    }

    /**
     * Runs on Dispatchers.Default. Each downloaded entry (channel 2) whose path is empty, whose
     * file is missing or whose file is shorter than 1000 bytes goes back to channel 1 with zero
     * progress and a cleared url, so it will be downloaded again. Items change in place, so the
     * lists built afterwards see the reset values.
     */
    private fun checkMosaicFiles(list: List<LiveEntry>?) {
        for (i in list!!.indices) {
            val item = list[i]
            if (item.channel == 2) {
                if (!TextUtils.isEmpty(item.url)) {
                    val file = File(item.url)
                    if (!file.exists() || file.length() < 1000) {
                        item.channel = 1
                        item.delay = 0
                        item.viewerCount = 0
                        if (!file.exists() || file.length() < 1000) {
                            file.delete()
                        }
                        item.url = ""
                        // Saves on a separate thread for each reset entry; nothing is saved while
                        // mosaicRepository is null.
                        Thread { mosaicRepository?.updateMosaic(item) }.start()
                    }
                } else {
                    item.channel = 1
                    item.delay = 0
                    item.viewerCount = 0
                    deleteFile(item.url)
                    Thread { mosaicRepository?.updateMosaic(item) }.start()
                }
            }
        }
    }

    private fun deleteFile(path: String?) {
        if (!TextUtils.isEmpty(path)) File(
            path!!
        ).delete()
    }

    /**
     * SRC_ATOP tints both the thumb and the progress track with the colors set in setupViews.
     */
    private fun tintSeekBar(seekBar: SeekBar?) {
        val thumb = seekBar!!.thumb
        thumb?.setColorFilter(seekbarThumbColor, PorterDuff.Mode.SRC_ATOP)
        val progressDrawable = seekBar.progressDrawable
        progressDrawable?.setColorFilter(seekbarProgressColor, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Changes nothing in DEFAULT mode; otherwise it uses the colors from onCreate (black text on
     * white in WHITE mode, or the field defaults).
     */
    private fun applyTheme() {
        if (typeStyle != EditorHost.EditMode.DEFAULT) {
            llMosaicMain.setBackgroundColor(backgroundColor)
            tvMosaicSizeText.setTextColor(textColor)
            tintSeekBar(mMosaicSeekbar)
            ivMosaicBrush.setColorFilter(textColor)
            ivMosaicEraser.setColorFilter(textColor)
            ibMosaicCancel.setColorFilter(textColor)
            ibMosaicOk.setColorFilter(textColor)
            tvMosaicTitle.setTextColor(textColor)
            ivMosaicCompare.setImageResource(R.mipmap.confim_compare)
            ibMosaicUndo.setImageResource(R.drawable.small_revoke_yellow)
            ibMosaicRedo.setImageResource(R.drawable.small_revoke_yellow_1)
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.editor_mosaic_brush) {
            ivMosaicBrush.isSelected = true
            ivMosaicEraser.isSelected = false
            // The brush restores the highlight of the last chosen style, while the eraser branch
            // clears it with -1.
            mosaicAdapter!!.setSelectedPosition(selectedPosition)

            if (editorCallback != null) {
                editorCallback!!.disableEraser()
            }
        } else if (id == R.id.editor_mosaic_eraser) {
            ivMosaicBrush.isSelected = false
            ivMosaicEraser.isSelected = true
            mosaicAdapter!!.setSelectedPosition(-1)

            if (editorCallback != null) {
                editorCallback!!.release()
            }
        } else if (id == R.id.editor_mosaic_ok) {
            // Set before applyMosaic, so onDestroyView never repeats the restore, whichever branch
            // runs.
            isApplied = true
            editorCallback?.requestRefresh(true)
            // With no strokes or no host, OK acts like cancel after asking the host for a refresh.
            if (applyMosaic()) {
                if (editorHost != null) {
                    val listener = editorHost!!.getItemSource()
                    if (listener != null) {
                        editorHost!!.onItemsChanged(
                            listener.buildOperationItems(
                                mosaicLayers, true, false
                            )
                        )
                    }
                }
                if (editorCallback != null) {
                    editorCallback!!.clearSelection()
                }
            } else {
                editorCallback?.requestRefresh(false)
                cancelEdit()
            }
        } else if (id == R.id.editor_mosaic_cancel) {
            cancelEdit()
        } else if (id == R.id.editor_mosaic_undo) {
            // undo and redo return the new history mode; the `!!` throws when no callback was
            // found in onCreate.
            toolMode = editorCallback!!.undo()
            updateUndoRedo()
        } else if (id == R.id.editor_mosaic_redo) {
            toolMode = editorCallback!!.redo()
            updateUndoRedo()
        } else if (id == R.id.editor_mosaic_more || id == R.id.editor_mosaic_size_text) {
            // Swaps the brush-size bar for the degree bar and relabels the toggle text
            // accordingly.
            if (sizeMode == SizeMode.SLIDER) {

                mMosaicSeekbar.visibility = View.GONE
                mosaicDegreeSeekbar.visibility = View.VISIBLE
                tvMosaicSizeText.setText(R.string.editor_degree)
                sizeMode = SizeMode.DEGREE
            } else {
                mMosaicSeekbar.visibility = View.VISIBLE
                mosaicDegreeSeekbar.visibility = View.GONE
                tvMosaicSizeText.setText(R.string.editor_size)
                sizeMode = SizeMode.SLIDER
            }
        }
    }

    /**
     * Resolves a tap on the style list: position indexes both lists, and when their channels
     * differ (for example, a download finished after the list was shown), the row is redrawn from
     * the database copy. A tap also forces brush mode, then downloads the entry or applies it.
     */
    override fun onItemClick(position: Int) {
        this.selectedPosition = position

        val entryDownloaded = downloadedMosaics!![position]
        val entry = mosaics!![position]
        if (entryDownloaded.channel != entry.channel) {
            mosaicAdapter!!.updateItem(entryDownloaded, position)
        }
        if (!ivMosaicBrush.isSelected) {
            ivMosaicBrush.isSelected = true
            ivMosaicEraser.isSelected = false

            if (editorCallback != null) {
                editorCallback!!.disableEraser()
            }
        }

        // Stored before branching, so the download path can later find the position in
        // onMosaicsLoaded.
        advanceParams.count = position
        // Channel 1 means not downloaded. Otherwise a positive bitrate marks a built-in drawable
        // style, and anything else is a downloaded file whose url becomes filePath.
        if (entryDownloaded.channel == 1) {
            downloadMosaic(entryDownloaded, position)
        } else {
            val callback = editorCallback
            if (callback != null) {
                if (entryDownloaded.bitrate > 0) {
                    editRecord!!.alpha = position.toFloat()
                    advanceParams.filePath = ""
                    advanceParams.index = entryDownloaded.bitrate
                    advanceParams.settings = editRecord
                } else {
                    if (advanceParams != null && !TextUtils.isEmpty(entryDownloaded.url)) {
                        advanceParams.filePath = entryDownloaded.url
                    } else {
                        advanceParams.filePath = ""
                    }
                }
                callback.applyFilter(advanceParams, false)
            }
        }
    }

    /**
     * viewerCount tracks the download state per entry: 0 means idle, 1 running and 2 finished, so
     * repeated taps never enqueue a second job. Each state change copies the progress into delay
     * and redraws the row; for example, RUNNING with progress 40 sets delay to 40.
     */
    private fun downloadMosaic(item: LiveEntry, position: Int) {
        if (item.viewerCount != 0) {
            return
        }
        item.viewerCount = 1
        val workLiveData: LiveData<WorkInfo?>? = DownLoadSingleFileWork.enqueue(
            requireContext(), item
        )
        workLiveData?.observe(
            viewLifecycleOwner
        ) { workInfo: WorkInfo? ->
            downloadProgress = item.delay
            when (workInfo!!.state) {
                WorkInfo.State.RUNNING -> {
                    isDownloading = true
                    downloadProgress = workInfo.progress.getInt("key-download-progress", 0)
                    item.viewerCount = 1
                }

                WorkInfo.State.SUCCEEDED -> {
                    downloadProgress = 100
                    item.channel = 0
                    item.viewerCount = 2
                    // Prefers the database copy with the same hash and falls back to the item
                    // itself.
                    val mosaic: LiveEntry = findDownloaded(item)
                    // The displayed list now mirrors the database list. isDownloading stays true,
                    // so the next emission applies the entry instead of resetting the adapter.
                    mosaics!!.clear()
                    mosaics!!.addAll(downloadedMosaics!!)
                    mosaicAdapter!!.updateItem(mosaic, position)
                }

                WorkInfo.State.FAILED -> {
                    isDownloading = false
                    item.channel = 1
                    item.delay = 0
                    item.viewerCount = 0
                    downloadProgress = 0
                    Toast.makeText(activity, "Download failed ", Toast.LENGTH_SHORT).show()
                }

                else -> {}
            }
            item.delay = downloadProgress
            mosaicAdapter!!.updateItem(item, position)
        }
    }

    /**
     * Linear search by hash; returns the argument when no downloaded entry matches.
     */
    private fun findDownloaded(item: LiveEntry): LiveEntry {
        for (entry in downloadedMosaics!!) {
            if (entry.hash == item.hash) {
                return entry
            }
        }
        return item
    }

    /**
     * Sends live widths with false while dragging; onStopTrackingTouch sends the final width with
     * true.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            brushSize = dpToPx(requireContext(), seekBar.progress.toFloat()).toFloat()
            editorCallback!!.setStrokeWidth(brushSize, false)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        brushSize = dpToPx(requireContext(), seekBar.progress.toFloat()).toFloat()
        editorCallback!!.setStrokeWidth(brushSize, true)
    }

    /**
     * Called back by the panel when its history position changes, keeping the buttons in step
     * without a tap here.
     */
    override fun onPositionChanged(mode: Int) {
        toolMode = mode
        updateUndoRedo()
    }

    /**
     * Maps HISTORY_START to redo only, HISTORY_END to undo only and HISTORY_MIDDLE to neither; any
     * other code enables both.
     */
    private fun updateUndoRedo() {
        when (toolMode) {
            ToolMode.HISTORY_START -> {
                ibMosaicRedo.setEnabled(true)
                ibMosaicUndo.setEnabled(false)
            }

            ToolMode.HISTORY_END -> {
                ibMosaicRedo.setEnabled(false)
                ibMosaicUndo.setEnabled(true)
            }

            ToolMode.HISTORY_MIDDLE -> {
                ibMosaicRedo.setEnabled(false)
                ibMosaicUndo.setEnabled(false)
            }
            else -> {
                ibMosaicRedo.setEnabled(true)
                ibMosaicUndo.setEnabled(true)
            }
        }
    }

    /**
     * Shared by cancel and by an OK with nothing to save. It re-enables the eraser, hands the host
     * its current mediaItems and calls showFragment with this fragment.
     */
    private fun cancelEdit() {
        isApplied = true
        if (editorCallback != null) editorCallback!!.enableEraser()
        if (editorHost != null) {
            val listener = editorHost!!.getItemSource()
            if (listener != null) {
                editorHost!!.onItemsUpdated(
                    listener.mediaItems, true
                )
            }
            editorHost!!.showFragment(this)
        }
    }

    /**
     * Returns false without a callback, without a host, or with no strokes. Otherwise it records
     * one HistoryStep whose edit item stores values in reused slots: angle holds the image width,
     * offsetX the height, offsetY and sharpness the height and width ratios, opacity the progress,
     * brightness and softness the view size, scale 10 dp in pixels, and sortOrder and path the
     * chosen style. Any reader must use the same mapping.
     */
    private fun applyMosaic(): Boolean {
        if (editorCallback == null || editorHost == null) {
            return false
        }
        val items = editorCallback!!.getItems()
        if (items.isEmpty()) return false
        val history = HistoryStep()
        val tool = HistoryManager2.ToolType.MOSAIC
        history.tool = tool
        history.processList = ArrayList()
        history.extraProcesses = presets
        history.param = editRecord
        val item = ImageEditItem()
        item.angle = imageWidth.toFloat()
        item.offsetX = imageHeight.toFloat()
        item.tool = tool
        item.replaceItems(items)
        item.offsetY = editorCallback!!.getHeightRatio()
        item.sharpness = editorCallback!!.getWidthRatio()
        item.opacity = editorCallback!!.getProgress()
        item.brightness = viewWidth
        item.softness = viewHeight
        item.scale = dpToPx(activity, 10f).toFloat()
        item.sortOrder = advanceParams.count
        item.path = advanceParams.filePath
        item.cropRect = cropRect //记录裁剪框的位置
        history.smoothItem = item
        mosaicLayers!!.add(history)
        // The host is told about the step here, before onClick sends the rebuilt operation items.
        editorHost!!.onItemSelected(history)
        return true
    }

    /**
     * If neither OK nor cancel ran, it performs the same restore as cancelEdit. commit is called
     * in every case where a callback exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (!isApplied) {
            if (editorCallback != null) editorCallback!!.enableEraser()
            if (editorHost != null) {
                val listener = editorHost!!.getItemSource()
                if (listener != null) {
                    editorHost!!.onItemsUpdated(
                        listener.mediaItems, true
                    )
                }
                editorHost!!.showFragment(this)
            }
        }
        if (editorCallback != null) editorCallback!!.commit()
    }
}
