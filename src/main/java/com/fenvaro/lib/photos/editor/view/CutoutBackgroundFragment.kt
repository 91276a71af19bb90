/*
 * Runs a full-screen dialog in which a cut-out image is placed over a background and restyled. The
 * background can be a downloadable stencil, a downloadable background picture, a solid colour, a
 * photo from the media picker or the default. Setup runs onViewCreated → readArguments → bindViews
 * → initEditor, which builds an editor whose layer list holds a background layer (moved to index
 * 0), the cut-out layer and a cover layer, then loads categories and stroke presets on a coroutine
 * and observes database LiveData for the lists. A tap on a list item either enqueues a WorkManager
 * download, whose observer rewrites the entry's fields and adapter row, or applies the item to the
 * layers, with layer load requests passed to submitRequest. OK renders the editor through a
 * FinalImageTask whose result reaches ImageCallback, which reports the Uri and output size to the
 * CutoutListener and dismisses.
 */
package com.fenvaro.lib.photos.editor.view

import app.adapter.BackgroundAdapter
import app.adapter.BackgroundDownloadAdapter
import app.adapter.BrushColorAdapter
import app.adapter.CutoutTitleAdapter
import app.adapter.StickerDownloadAdapter
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.fenvaro.lib.photos.download.remote.DownLoadMultipleFileWork
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork
import app.editor.view.EditorLayerBase
import com.fenvaro.lib.photos.editor.FinalEditorShow
import app.editor.view.MasterEditor
import com.fenvaro.lib.photos.editor.R
import com.fenvaro.lib.photos.editor.widget.CircleImageView
import com.fenvaro.lib.photos.editor.widget.EditorView
import util.image.ImageUtils
import app.collage.ImageSaver
import app.collage.LayerList
import app.collage.ResultTask
import app.collage.ResultCallback
import app.sticker.dao.BackgroundViewModel
import app.sticker.dao.StickerDao
import app.sticker.dao.DownloadDbManager
import com.fenvaro.lib.cameracompat.DeviceLevelUtils
import app.crop.CutoutStickerElement
import app.sticker.model.ProductEntry
import app.sticker.model.VideoEntry
import app.imageload.FinalImageTask
import app.imageload.FinalSaveProcessor
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.layer.CoverLayer
import app.layer.CutoutBackgroundLayer
import app.layer.CutoutImageLayer
import app.editor.listener.EditorHost
import app.brush.model.EffectParams
import app.brush.model.PaintConfig
import app.brush.model.RectBounds
import net.fenvaro.android.xmlparser.application.AbstractApplication
import picker.MediaPicker
import app.pipeline.ExtendPipeline
import app.pipeline.PipelineRequest
import app.pipeline.ProgressListener
import app.editor.util.UiConstants
import app.editor.view.ShapeArrayResources
import kotlin.coroutines.AbstractCoroutineContextElement
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * The fragment implements the adapter, seek bar, click and cut-out layer callbacks itself, so
 * every list tap, colour pick, slider move and element event lands in this one class and shares
 * its fields. It is also its own CoroutineScope, delegating to a MainScope, so launch without a
 * dispatcher runs on the main thread.
 */
class CutoutBackgroundFragment : DialogFragment(),
    View.OnLayoutChangeListener,
    CutoutTitleAdapter.OnTitleSelectedListener,
    StickerDownloadAdapter.OnStickerClickListener,
    View.OnClickListener,
    BackgroundDownloadAdapter.OnBackgroundClickListener,
    CutoutImageLayer.CutoutListener,
    BrushColorAdapter.BrushColorListener,
    SeekBar.OnSeekBarChangeListener,
    BackgroundAdapter.OnBackgroundSelectedListener,
    CoroutineScope {
    /**
     * All lateinit view fields are assigned in bindViews from onViewCreated; touching any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var titleRecycler: RecyclerView
    private lateinit var editorView: EditorView
    private lateinit var cutoutContainer: FrameLayout
    private lateinit var stencilRecycler: RecyclerView
    private lateinit var backgroundRecycler: RecyclerView
    private lateinit var llCutoutBackgroundColor: LinearLayoutCompat
    private lateinit var llCutoutBackgroundTitle: LinearLayoutCompat
    private lateinit var backgroundNull: AppCompatImageView
    private lateinit var backgroundCustomImage: AppCompatImageView
    private lateinit var backgroundCustomColor: AppCompatImageView
    private lateinit var backgroundAbsorbColor: CircleImageView
    private lateinit var backgroundRecyclerColor: RecyclerView
    private lateinit var backgroundCancel: AppCompatImageButton
    private lateinit var backgroundBackground: AppCompatTextView
    private lateinit var backgroundStroke: AppCompatTextView
    private lateinit var backgroundOk: AppCompatImageButton
    private lateinit var transparencySeekbar: AppCompatSeekBar
    private lateinit var seekbarTitle: AppCompatTextView
    private lateinit var recyclerStroke: RecyclerView
    private lateinit var strokeColorRecycler: RecyclerView
    private lateinit var backgroundProgressBar: ProgressBar
    private lateinit var cutoutBackgroundMain: ConstraintLayout
    private lateinit var llCutoutBackgroundStencil: LinearLayoutCompat
    private lateinit var llCutoutBackgroundBottom: LinearLayoutCompat
    /**
     * Adapter over strokeItems; its selection reaches onBackgroundSelected, which stores the index
     * in selectedStrokeIndex.
     */
    private var strokeAdapter: BackgroundAdapter? = null
    /**
     * Second BrushColorAdapter, for stroke colours; it shares onColorSelected with colorAdapter,
     * and pickModeValue decides which one a pick is meant for.
     */
    private var strokeColorAdapter: BrushColorAdapter? = null
    /**
     * The background layer; it is created in ensureEditorLayers or onActivityResult and moved to
     * index 0 of taskQueue, ahead of the cut-out and cover layers.
     */
    private var imageRequest: CutoutBackgroundLayer? = null
    private var backgroundAdapter: BackgroundDownloadAdapter? = null
    /**
     * Created on the first loadCutoutImage call; many handlers silently do nothing while it is
     * still null.
     */
    private var cutoutController: CutoutImageLayer? = null
    private var stencilAdapter: StickerDownloadAdapter? = null
    /**
     * Last colour item reported by ColorPopupWindow in background mode; it is handed back to the
     * popup the next time it opens.
     */
    private var selectedColor: RectBounds? = null
    private var categoryAdapter: CutoutTitleAdapter? = null
    private var colorAdapter: BrushColorAdapter? = null
    /**
     * Cover layer; setCoverVisible toggles it, and only applyStencil makes it visible and loads
     * its image.
     */
    private var coverTask: CoverLayer? = null
    /**
     * Created the first time a ResultTask reaches submitRequest, then reused for every later one.
     */
    private var requestQueue: ExtendPipeline? = null
    /**
     * Holds the processor for the most recent FinalImageTask passed to submitRequest.
     */
    private var currentJob: FinalSaveProcessor? = null
    private var imageLoader: RequestBuilder<*>? = null
    private var cutoutListener: CutoutListener? = null
    private var timestamp: Long = 0
    private var dataViewModel: BackgroundViewModel? = null
    private var repository: StickerDao? = null
    private var colorPalette: IntArray? = null
    /**
     * Type of each category, indexed in parallel with the groups string array;
     * loadEditorOptionsCoroutine indexes it with that array's indices, so it needs at least as
     * many entries.
     */
    private var tabTypes: IntArray? = null
    private var editor: EditorLayerBase? = null
    private var saveEditor: MasterEditor? = null
    /**
     * The editor's sticker list; the order of its layers decides which one sits first, and
     * ensureEditorLayers relies on it being set.
     */
    private var taskQueue: LayerList? = null
    private var imagePath: String? = null
    /**
     * Scratch progress shared by all download observers; each callback overwrites it before
     * writing it back into its own entry.
     */
    private var downloadProgress = 0
    /**
     * Set true while a download worker reports RUNNING; refreshStencilList and onStencilsLoaded
     * clear it once they apply the finished item, and onTitleSelected clears it on every category
     * change.
     */
    private var isDownloading = false
    private val coroutineScope: CoroutineScope = MainScope()
    private val fragmentTag = "backgroundFragment"
    /**
     * Request code handed to the media picker; the picked photo comes back through
     * onActivityResult.
     */
    private val pickImageRequestCode = 171
    /**
     * Intent extra under which onActivityResult reads the picked Uris.
     */
    private val selectUrisKey = "key-select-uris"
    private var placeholderItems: MutableList<Any> = ArrayList()
    private var categories: MutableList<EffectParams> = ArrayList()
    private var backgroundItems: MutableList<VideoEntry> = ArrayList()
    private var stencilItems: MutableList<ProductEntry> = ArrayList()
    private var strokeItems: MutableList<PaintConfig> = ArrayList()
    /**
     * Width divided by height of the editor canvas. 0.5625 is 9:16 (1080 / 1920), used on reset
     * and whenever a background reports height 0.
     */
    private var aspectRatio = 0.5625F
    /**
     * Maximum size handed to the cut-out layer when it is created.
     */
    private var targetSize = 1080
    private var gridSpan = 3
    /**
     * Half of this (360 px) is the scroll offset used to bring the chosen stroke colour into view.
     */
    private val itemWidth = 720
    private val fallbackHeight = 1280
    /**
     * True while the hot stencil list is shown; onHotStencilsLoaded acts only when it is true, and
     * onStencilsLoaded only when it is false, so observers left from earlier queries do not
     * overwrite the visible list.
     */
    private var hotStencilMode = false
    /**
     * Adapter position of the last tapped stencil or background, or -1 after a colour pick; it is
     * used to apply the item once its download completes.
     */
    private var selectedIndex = -1
    /**
     * Group of the current category. Refreshes whose first entry's path differs from it are
     * dropped by onStencilsLoaded and onBackgroundsLoaded.
     */
    private var selectedGroupName = ""
    /**
     * Hash of the applied stencil or background, used by indexOfStencil to restore the highlight
     * after a list reload; resetSelection clears it.
     */
    private var selectedFileName = ""
    private var selectedCategory: EffectParams? = null
    /**
     * Set by onTitleSelected so that the next list result replaces the list outright instead of
     * taking the download-refresh path; each loader clears it afterwards.
     */
    private var reloadPending = false
    /**
     * Hash of the item whose download was started last; the hasDownloading* scans compare list
     * entries against it.
     */
    private var downloadingFileName = ""
    /**
     * Raised while updateSeekBar sets the slider by code, so onProgressChanged does not write that
     * value back into the selected element.
     */
    private var updatingSeekbar = false
    /**
     * Index into strokeItems of the chosen stroke preset; 0 is the first preset, and the stroke
     * tab treats any other index as one that shows the colour row.
     */
    private var selectedStrokeIndex = 0
    /**
     * replacingElement and pendingElement carry a replace across the asynchronous reload:
     * onReplaceImage sets them, and onImageReloaded copies pendingElement into the new element and
     * clears both.
     */
    private var replacingElement = false
    private var pendingElement: CutoutStickerElement? = null
    /**
     * Last colour sampled through onColorAbsorbed; the absorb button re-applies it to the
     * background or stroke.
     */
    private var absorbedColor = Color.BLACK
    /**
     * Per-mode colours shown in the absorb swatch when the background or stroke tab is chosen.
     */
    private var backgroundPickedColor = Color.BLACK
    private var strokePickedColor = Color.BLACK
    private var backgroundPath = ""
    private var sourceImage: ImageSaver? = null
    /**
     * Longest side of the saved image for editors up to this size; larger editors are saved at
     * their own size.
     */
    private var maxEditorSize = 1920
    /**
     * True from the absorb button until the next setEnabled call turns absorb mode off.
     */
    private var absorbingColor = false
    /**
     * Host activity when it implements EditorHost; onCreate reads the theme from it.
     */
    private var controller: EditorHost? = null
    /**
     * Theme colours; onCreate replaces these defaults only for the WHITE theme, and
     * applyThemeColors and tintSeekBar read them.
     */
    private var tintColor = Color.BLACK
    private var backgroundColor = Color.WHITE
    private var thumbColor = Color.BLACK
    private var trackColor = Color.BLACK
    /**
     * Mode fields hold the plain Int values returned by the companion getters below and are
     * compared with ==.
     */
    private var pickModeValue = PickMode.getBackground()
    private var colorModeValue = SeekMode.getAlpha()
    private var editorTypeValue = EditorType.getNone()
    private var tabValue = BackgroundTab.getStencil()
    private var editorStyle: EditorHost.EditMode = EditorHost.EditMode.DEFAULT
    /**
     * Logs failures of the loadData coroutine instead of letting them reach the thread's handler.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.e(fragmentTag, throwable.toString())
    }
    /**
     * Receives the save result and progress for the FinalImageTask built in applyCutout.
     */
    private var editorCallback: ImageCallback = ImageCallback()

    /**
     * Only inflates the layout; views are looked up later in bindViews, once requireView is valid.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cutout_background, container, false)
    }

    /**
     * Source-retention annotation used only as a namespace for Int tab constants reached through
     * getters. The values 0 and 1 also match the first two category positions that onTitleSelected
     * tests.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class BackgroundTab {
        companion object {
            private var STENCIL = 0
            private var COLOR = 1
            private var BACKGROUND = 2

            fun getBackground(): Int {
                return BACKGROUND
            }

            fun getColor(): Int {
                return COLOR
            }

            fun getStencil(): Int {
                return STENCIL
            }
        }
    }

    /**
     * Records what kind of background was applied last; onElementSelected compares it with NONE to
     * decide whether to hide the cover.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class EditorType {
        companion object {
            private var NONE = 0
            private var CUSTOM_IMAGE = 1
            private var COLOR = 2
            private var IMAGE = 3
            private var STENCIL = 4
            private var BACKGROUND = 5

            fun getBackground(): Int {
                return BACKGROUND
            }

            fun getCustomImage(): Int {
                return CUSTOM_IMAGE
            }

            fun getNone(): Int {
                return NONE
            }

            fun getStencil(): Int {
                return STENCIL
            }
        }
    }

    /**
     * Chooses what the single seek bar edits. updateSeekBar gives each mode its range: alpha 0 to
     * 255, size 0 to 25, stroke width 0 to 15.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SeekMode {
        companion object {
            private var ALPHA = 0
            private var SIZE = 1
            private var STROKE_WIDTH = 2

            fun getSize(): Int {
                return SIZE
            }

            fun getStrokeWidth(): Int {
                return STROKE_WIDTH
            }

            fun getAlpha(): Int {
                return ALPHA
            }
        }
    }

    /**
     * Chooses whether colour picks fill the background layer or restyle the selected element's
     * stroke; the two tab buttons switch it.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class PickMode {
        companion object {
            private var BACKGROUND = 0
            private var STROKE = 1

            fun getBackground(): Int {
                return BACKGROUND
            }

            fun getStroke(): Int {
                return STROKE
            }
        }
    }

    /**
     * getDownloading (2) is its only accessor; loadEditorOptionsCoroutine compares preset indices
     * against it, so only the preset at index 2 gets isDither set.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class DownloadState {
        companion object {
            private var STATE_IDLE = 1
            private var STATE_DOWNLOADING = 2
            private var STATE_PENDING = 3
            private var STATE_READY = 4
            private var STATE_DONE = 5
            private var STATE_FAILED = 6
            private var STATE_CANCELED = 7
            private var STATE_HIDDEN = 8

            fun getDownloading(): Int {
                return STATE_DOWNLOADING
            }
        }
    }

    /**
     * Host callback set through setCutoutListener. onImageSelected receives the saved Uri, the
     * current aspectRatio and the output pixel size. Cancel and OK do nothing beyond leaving
     * absorb mode until a listener is set.
     */
    interface CutoutListener {
        fun onImageSelected(uri: Uri?, aspectRatio: Float, width: Int, height: Int)
        fun onCancel()
    }

    /**
     * Linear scan by hash against downloadingFileName; it locks on the fragment, the same monitor
     * submitRequest uses, and returns false for an empty list.
     */
    private fun hasDownloadingBackground(list: List<VideoEntry>): Boolean {
        synchronized(this) {
            for (item in list) {
                if (item.hash.equals(downloadingFileName)) return true
            }
            return false
        }
    }

    /**
     * Same scan as hasDownloadingBackground, over stencil entries.
     */
    private fun hasDownloadingStencil(list: List<ProductEntry>): Boolean {
        synchronized(this) {
            for (item in list) {
                if (item.hash.equals(downloadingFileName)) return true
            }
            return false
        }
    }

    /**
     * The order matters: the editor and taskQueue must exist before ensureEditorLayers
     * dereferences taskQueue, and all adapters must exist before loadData's main-thread step and
     * the LiveData callbacks use them. The coroutine started by loadData is dispatched and
     * finishes only after this method returns.
     */
    private fun initEditor() {
        editor = MasterEditor(requireActivity(), null)
        taskQueue = (editor as MasterEditor).stickers
        (editor as MasterEditor).setCallback(editorView)

        editorView.setTypeOfEditor(EditorHost.EditTool.Cutout)
        editorView.setEditor(editor)
        editorView.setRadio(aspectRatio)
        editorView.useSoftwareLayer()

        // gridSpan is replaced by the device level reported by DeviceLevelUtils.
        gridSpan = DeviceLevelUtils.getDeviceLevel()
        ensureEditorLayers()
        // Entry i is the type of category i, read by onTitleSelected for positions beyond the two
        // it handles by number.
        tabTypes = intArrayOf(
            BackgroundTab.getStencil(),
            BackgroundTab.getColor(),
            BackgroundTab.getStencil(),
            BackgroundTab.getBackground(),
            BackgroundTab.getBackground(),
            BackgroundTab.getStencil(),
            BackgroundTab.getStencil(),
            BackgroundTab.getBackground(),
            BackgroundTab.getBackground(),
            BackgroundTab.getStencil(),
            BackgroundTab.getBackground(),
            BackgroundTab.getStencil(),
            BackgroundTab.getStencil(),
            BackgroundTab.getStencil(),
            BackgroundTab.getBackground(),
            BackgroundTab.getBackground(),
            BackgroundTab.getBackground(),
            BackgroundTab.getBackground()
        )

        // One Glide drawable request builder, shared with the stroke preset adapter.
        imageLoader = Glide.with(this).asDrawable().apply(RequestOptions())
        repository = DownloadDbManager.getInstance(activity).dao
        // The ViewModel is scoped to this fragment, so its LiveData queries live as long as the
        // dialog.
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        dataViewModel = ViewModelProvider(this, factory).get(BackgroundViewModel::class.java)

        titleRecycler.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        backgroundAdapter = BackgroundDownloadAdapter(requireContext(), backgroundItems)
        stencilAdapter = StickerDownloadAdapter(requireContext(), stencilItems)
        categoryAdapter = CutoutTitleAdapter(requireContext(), editorStyle)
        titleRecycler.adapter = categoryAdapter
        categoryAdapter!!.setOnTitleSelectedListener(this)

        stencilRecycler.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        stencilRecycler.adapter = stencilAdapter
        stencilAdapter!!.setOnItemClickListener(this)

        backgroundRecycler.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        backgroundRecycler.adapter = backgroundAdapter
        backgroundAdapter!!.setOnItemClickListener(this)

        val colorLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        colorAdapter = BrushColorAdapter(requireContext())
        backgroundRecyclerColor.layoutManager = colorLayoutManager
        backgroundRecyclerColor.adapter = colorAdapter
        colorAdapter!!.setListener(this)

        recyclerStroke.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        strokeAdapter = BackgroundAdapter(requireContext(), imageLoader)
        strokeAdapter!!.setOnBackgroundSelectedListener(this)
        recyclerStroke.adapter = strokeAdapter

        strokeColorRecycler.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        strokeColorAdapter = BrushColorAdapter(requireContext())
        strokeColorRecycler.adapter = strokeColorAdapter
        strokeColorAdapter!!.setListener(this)

        // Category and preset loading starts, then the hot stencil list is requested, so the
        // stencil list is filled before any category is tapped.
        loadData()
        loadCutoutData("", true)
        // Starts with no stencil and no colour highlighted.
        stencilAdapter!!.setSelectedIndex(-1)
        colorAdapter!!.setSelectedPosition(-1)
        adjustBottomMargin(requireActivity())
    }

    /**
     * Must run before initEditor, which reads these views; it finishes by applying the theme
     * colours.
     */
    private fun bindViews() {
        val view = requireView()

        titleRecycler = view.findViewById(R.id.editor_cutout_background_title)
        editorView = view.findViewById(R.id.editor_cutout_background_view)
        cutoutContainer = view.findViewById(R.id.editor_cutout_container)
        stencilRecycler = view.findViewById(R.id.editor_cutout_background_stencil)
        backgroundRecycler = view.findViewById(R.id.editor_cutout_background_bg)
        llCutoutBackgroundColor = view.findViewById(R.id.ll_cutout_background_color)
        llCutoutBackgroundTitle = view.findViewById(R.id.ll_cutout_background_title)
        backgroundNull = view.findViewById(R.id.editor_cutout_background_null)
        backgroundCustomImage = view.findViewById(R.id.editor_cutout_background_custom_image)
        backgroundCustomColor = view.findViewById(R.id.editor_cutout_background_custom_color)
        backgroundAbsorbColor = view.findViewById(R.id.editor_cutout_background_absorb_color)
        backgroundRecyclerColor = view.findViewById(R.id.editor_cutout_background_recycler_color)
        backgroundCancel = view.findViewById(R.id.editor_cutout_background_cancel)
        backgroundBackground = view.findViewById(R.id.editor_cutout_background_background)
        backgroundStroke = view.findViewById(R.id.editor_cutout_background_stroke)
        backgroundOk = view.findViewById(R.id.editor_cutout_background_ok)
        transparencySeekbar = view.findViewById(R.id.editor_cutout_background_seekbar_transparency)
        seekbarTitle = view.findViewById(R.id.editor_cutout_seekbar_title)
        recyclerStroke = view.findViewById(R.id.editor_cutout_background_recycler_stroke)
        strokeColorRecycler = view.findViewById(R.id.editor_cutout_background_recycler_stroke_color)
        backgroundProgressBar = view.findViewById(R.id.editor_cutout_background_pb)
        cutoutBackgroundMain = view.findViewById(R.id.editor_cutout_background_main)
        llCutoutBackgroundStencil = view.findViewById(R.id.ll_cutout_background_stencil)
        llCutoutBackgroundBottom = view.findViewById(R.id.editor_cutout_background_bottom)

        backgroundNull.setOnClickListener(this)
        backgroundCustomImage.setOnClickListener(this)
        backgroundCustomColor.setOnClickListener(this)
        backgroundAbsorbColor.setOnClickListener(this)
        backgroundCancel.setOnClickListener(this)
        backgroundBackground.setOnClickListener(this)
        backgroundStroke.setOnClickListener(this)
        backgroundOk.setOnClickListener(this)
        transparencySeekbar.setOnSeekBarChangeListener(this)

        applyThemeColors()
    }

    /**
     * When the activity has no navigation bar, the bottom toolbar gets a 20 dp bottom margin;
     * otherwise the layout margin is kept.
     */
    private fun adjustBottomMargin(activity: Activity) {
        if (!UiConstants.hasNavigationBar(activity)) {
            val params = llCutoutBackgroundBottom.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = ImageUtils.dpToPx(requireContext(), 20f)
            llCutoutBackgroundBottom.layoutParams = params
        }
    }

    /**
     * Drops the stencil and background highlights and forgets selectedFileName, so later list
     * reloads restore no highlight.
     */
    private fun resetSelection() {
        selectedFileName = ""
        stencilAdapter!!.setSelectedIndex(-1)
        backgroundAdapter!!.setSelectedIndex(-1)
    }

    /**
     * Unlocks the cut-out layer, locks the background, deselects all elements and shows the
     * progress bar, then renders. Example for the small-editor path: a 1080 × 1440 editor has
     * longest side 1440 ≤ 1920 and ratio 0.75, so the photo size becomes 1440 × 1920. The view is
     * fixed to that size and the FinalImageTask is submitted from a layout listener once the view
     * really measures 1440 × 1920. ImageCallback.onResult hides the progress bar.
     */
    private fun applyCutout() {
        if (cutoutController != null) {
            cutoutController!!.setLocked(false)
            backgroundProgressBar.visibility = View.VISIBLE
            cutoutController!!.deselectAll()
            if (imageRequest != null) {
                imageRequest!!.setLocked(true)
            }
            sourceImage = ImageSaver(backgroundPath)
            sourceImage!!.setQuality(100)
            val editorWidth = editorView.editorWidth
            val editorHeight = editorView.editorHeight
            val ratio = editorWidth * 1.0f / editorHeight
            // Large editors are saved at their own size; smaller ones are first resized to maxEditorSize
            if (Math.max(editorWidth, editorHeight) > maxEditorSize) {
                sourceImage!!.setCustomPhotoSize(editorWidth, editorHeight)
                saveEditor = MasterEditor(AbstractApplication.getApplication(), null)
                val finalEditorShow = FinalEditorShow(sourceImage)
                finalEditorShow.setMaxSize(editorView.maxWidth, editorView.maxHeight)
                finalEditorShow.setEditor(editor)
                finalEditorShow.finalBitmap
                if (sourceImage != null) {
                    val task = FinalImageTask(editor, editorView, sourceImage, finalEditorShow.finalBitmap)
                    task.setListener(editorCallback as ProgressListener)
                    task.setResult(editorCallback)
                    submitRequest(task)
                }
            } else {
                // Landscape example: 1600 × 900 gives ratio about 1.78, so the output is 1920 ×
                // 1080; portrait keeps height 1920 and scales the width.
                if (ratio > 1.0f) {
                    sourceImage!!.setCustomPhotoSize(maxEditorSize, (maxEditorSize / ratio).toInt())
                } else {
                    sourceImage!!.setCustomPhotoSize((maxEditorSize * ratio).toInt(), maxEditorSize)
                }
                // Clearing the change flags on the editor and the cut-out layer happens before the
                // resize that follows.
                editor!!.setChanged(false)
                cutoutController!!.setDirty(false)
                val photoSize = sourceImage!!.photoSize
                editorView.setFixedSize(photoSize.width, photoSize.height)
                saveEditor = MasterEditor(AbstractApplication.getApplication(), null)
                val finalEditorShow = FinalEditorShow(sourceImage)
                finalEditorShow.setMaxSize(editorView.maxWidth, editorView.maxHeight)
                finalEditorShow.setEditor(editor)
                finalEditorShow.requestLayout()
                // One-shot flag: the listener stays attached to editorView, but only the first
                // layout that matches the photo size exactly submits a save.
                var isSaving = true
                // Saves once the editor has been laid out at the output size
                editorView.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
                    if (isSaving && sourceImage != null) {
                        val bounds = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
                        if (bounds.width() == photoSize.width.toFloat() && bounds.height() == photoSize.height.toFloat()) {
                            isSaving = false
                            finalEditorShow.finalBitmap
                            if (sourceImage != null) {
                                val task = FinalImageTask(editor, editorView, sourceImage, finalEditorShow.finalBitmap)
                                task.setListener(editorCallback as ProgressListener)
                                task.setResult(editorCallback)
                                submitRequest(task)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the picker for one item; nothing happens when no provider or launcher is registered,
     * and the result arrives in onActivityResult.
     */
    private fun openPicker(requestCode: Int) {
        MediaPicker.getProvider()?.launcher?.selectMedia(null, this, requestCode, 1)
    }

    /**
     * Records the hash, hides the cover and derives the canvas ratio, e.g. limit 1080 and height
     * 1920 give 0.5625. With no background layer, only the hash and editor type change. Once the
     * new background is requested, the cut-out layer is locked.
     */
    private fun applyBackground(background: VideoEntry) {
        selectedFileName = background.hash
        editorTypeValue = EditorType.getBackground()
        setCoverVisible(false)
        if (imageRequest != null) {
            aspectRatio = if (background.height == 0) {
                0.5625F
            } else {
                background.limit * 1.0f / background.height
            }
            editorView.setRadio(aspectRatio)
            val request = imageRequest!!.loadFromPath(background.url)
            submitRequest(request)
            cutoutController?.setLocked(true)
        }
    }

    /**
     * Stencils reshape the canvas from stock / reorderLevel, load the background picture from
     * origin and the cover from color. The cover layer is created and added to taskQueue on first
     * use, otherwise reused.
     */
    private fun applyStencil(stencil: ProductEntry) {
        selectedFileName = stencil.hash
        editorTypeValue = EditorType.getStencil()
        if (imageRequest != null && taskQueue != null) {
            setCoverVisible(true)
            aspectRatio = stencil.stock * 1.0f / stencil.reorderLevel
            editorView.setRadio(aspectRatio)
            val request = imageRequest!!.loadFromPath(stencil.origin)
            submitRequest(request)
            if (coverTask == null) {
                coverTask = CoverLayer(requireContext(), editor)
                val requestCover = coverTask!!.createTextElement(stencil.color)
                submitRequest(requestCover)
                taskQueue!!.add(coverTask)
            } else {
                val requestCover = coverTask!!.createTextElement(stencil.color)
                submitRequest(requestCover)
            }
            if (cutoutController != null) {
                // When isTaxable is set, the cut-out is locked; otherwise it is fitted with
                // applyViewport using weight and width.
                if (stencil.isTaxable) {
                    cutoutController!!.setLocked(true)
                } else {
                    cutoutController!!.applyViewport(stencil, stencil.weight, stencil.width)
                }
                // depth must be a valid index into strokeItems. A non-empty sku is parsed with
                // Color.parseColor, which throws on a malformed string, and is written into the
                // shared preset object itself, so that preset keeps the colour for later
                // selections.
                val strokeIndex = stencil.depth
                val paintConfig = strokeItems[strokeIndex]
                if (!TextUtils.isEmpty(stencil.sku)) {
                    paintConfig.setFillColor(Color.parseColor(stencil.sku))
                }
                cutoutController!!.applyBlend(paintConfig, strokeIndex)
            }
        }
    }

    /**
     * SRC_ATOP tints the thumb with thumbColor and the track with trackColor, keeping each
     * drawable's shape.
     */
    private fun tintSeekBar(seekBar: SeekBar) {
        val mode = BlendModeCompat.SRC_ATOP
        seekBar.thumb.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(thumbColor, mode)
        seekBar.progressDrawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(trackColor, mode)
    }

    /**
     * Position 0 of the colour row selects alpha mode, any other position stroke-width mode;
     * colorModeValue changes even when no element qualifies. An element qualifies when its state
     * is 8 or the layer holds exactly one element; otherwise a toast is shown. The style applied
     * is a fresh copy of the current preset, so strokeItems is not modified.
     */
    private fun applyStrokeColor(color: Int, colorString: String, position: Int) {
        if (cutoutController != null) {
            colorModeValue = if (position == 0) SeekMode.getAlpha() else SeekMode.getStrokeWidth()
            val paintConfig = strokeItems[selectedStrokeIndex]
            val element = cutoutController!!.selected
            if (element != null && (element.state == 8 || cutoutController!!.elementCount == 1)) {
                val copy = PaintConfig()
                copy.setCustomColor(paintConfig.isCustomColor)
                copy.setUseGradient(false)
                copy.setAlpha(paintConfig.alpha)
                copy.setPaletteIndex(paintConfig.paletteIndex)
                copy.setStrokeWidth(paintConfig.strokeWidth)
                copy.setOuterWidth(paintConfig.outerWidth)
                copy.setCornerRadius(paintConfig.cornerRadius)
                copy.setOffset(paintConfig.offset)
                copy.setBlur(paintConfig.blur)
                copy.setFillColor(color)
                // fontFamily carries the colour string and shadowRadius the row position;
                // onBackgroundSelected reads both back to reselect and scroll the colour row.
                copy.setFontFamily(colorString)
                copy.setShadowRadius(position)
                copy.setCustomColor(false)
                element.applyStyle(copy)
                strokeColorAdapter!!.setSelectedPosition(position)
                return
            }
            Toast.makeText(requireContext(), resources.getString(R.string.error_cutout_selected), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only non-default themes are recoloured here; the default theme keeps the layout's own
     * colours.
     */
    private fun applyThemeColors() {
        if (editorStyle != EditorHost.EditMode.DEFAULT) {
            cutoutBackgroundMain.setBackgroundColor(backgroundColor)
            cutoutContainer.setBackgroundColor(backgroundColor)
            seekbarTitle.setTextColor(tintColor)
            tintSeekBar(transparencySeekbar)
            llCutoutBackgroundStencil.setBackgroundColor(backgroundColor)
            backgroundNull.setColorFilter(tintColor)
            llCutoutBackgroundBottom.setBackgroundColor(backgroundColor)
            backgroundCancel.setColorFilter(tintColor)
            backgroundOk.setColorFilter(tintColor)
            backgroundCustomImage.setColorFilter(tintColor)
            setTabTextColor(backgroundBackground, true)
            setTabTextColor(backgroundStroke, false)
        }
    }

    /**
     * The popup opens anchored to the cancel button with the last background colour item. In
     * background mode, each change fills the background layer and clears the colour row highlight.
     * In stroke mode it edits the qualifying element's own styleParams in place, marking the
     * colour custom with palette index -1 and leaving absorb mode. Confirming clears the stencil
     * and background selection.
     */
    private fun showColorPicker() {
        val colorPopup = ColorPopupWindow(requireActivity(), selectedColor, editorStyle)
        colorPopup.setListener(object : ColorPopupWindow.ColorListener {
            override fun onColorChanged(color: Int, colorItem: RectBounds) {
                val pickMode = pickModeValue
                if (pickMode == PickMode.getBackground()) {
                    selectedColor = colorItem
                    colorAdapter!!.setSelectedPosition(-1)
                    imageRequest?.setFillColor(color)
                } else if (pickMode == PickMode.getStroke()) {
                    val colorString = UiConstants.toHexColor(color)
                    val element = cutoutController!!.selected
                    if (element != null && !TextUtils.isEmpty(colorString)) {
                        if (element.state != 8 && cutoutController!!.elementCount != 1) {
                            return
                        }
                        val paintConfig = element.styleParams
                        paintConfig.setFillColor(color)
                        paintConfig.setUseGradient(false)
                        paintConfig.setFontFamily(colorString)
                        paintConfig.setPaletteIndex(-1)
                        paintConfig.setCustomColor(true)
                        element.setAbsorbMode(false)
                        element.applyStyle(paintConfig)
                    }
                }
            }

            override fun onColorConfirmed(color: Int) {
                resetSelection()
            }
        })
        colorPopup.showAtAnchor(backgroundCancel)
    }

    /**
     * INVISIBLE hides the cover without removing it from taskQueue; nothing happens before the
     * cover layer exists.
     */
    private fun setCoverVisible(visible: Boolean) {
        coverTask?.setVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
    }

    /**
     * Each call adds another observer bound to the view lifecycle, so results for earlier groups
     * keep arriving; onBackgroundsLoaded filters them by selectedGroupName.
     */
    private fun loadBackgroundsByGroup(groupName: String) {
        val data = dataViewModel!!.queryCutoutBackgroundLiveDataByGroupId(groupName)
        data.observe(viewLifecycleOwner) { list ->
            onBackgroundsLoaded(list)
        }
    }

    /**
     * Two paths. After a category change (reloadPending) or into an empty list, the result
     * replaces the list and the highlight is restored. Otherwise it is treated as a download
     * refresh, accepted only when its first entry's path equals selectedGroupName. If the download
     * is in the list and selectedIndex is in range, the entry at selectedIndex is applied unless
     * its width is still 1. A null list changes nothing but still clears reloadPending.
     */
    private fun onBackgroundsLoaded(list: List<VideoEntry>?) {
        if (list != null) {
            if (backgroundItems.size != 0 && !reloadPending) {
                if (list.isNotEmpty() && list[0].path.equals(selectedGroupName)) {
                    startBackgroundDownloads(list)
                    backgroundItems.clear()
                    backgroundItems.addAll(list)
                    backgroundAdapter!!.setItems(backgroundItems)
                    if (hasDownloadingBackground(backgroundItems) && selectedIndex >= 0 && selectedIndex < backgroundItems.size) {
                        isDownloading = false
                        val background = backgroundItems[selectedIndex]
                        if (background.width != 1) {
                            applyBackground(background)
                        }
                    }
                }
            } else {
                startBackgroundDownloads(list)
                backgroundItems.clear()
                backgroundItems.addAll(list)
                backgroundAdapter!!.setItems(backgroundItems)
                backgroundAdapter!!.setSelectedIndex(indexOfStencil(selectedFileName))
            }
        }
        reloadPending = false
    }

    /**
     * Only entries with width 2 are checked. One whose url is empty or names a missing file is
     * reset to width 1, offset 0 and retries 0 and written back on a new thread, so a later tap
     * downloads it again through onBackgroundClick.
     */
    private fun startBackgroundDownloads(list: List<VideoEntry>) {
        for (background in list) {
            if (background.width != 2) continue
            if (!TextUtils.isEmpty(background.url)) {
                if (!File(background.url).exists()) {
                    background.setWidth(1)
                    background.setOffset(0)
                    background.setRetries(0)
                    Thread {
                        repository?.updateCutoutBackground(background)
                    }.start()
                }
            } else {
                background.setWidth(1)
                background.setOffset(0)
                background.setRetries(0)
                Thread {
                    repository?.updateCutoutBackground(background)
                }.start()
            }
        }
    }

    /**
     * Only entries with priority 2 are checked, against their color, origin and category file
     * paths. If any path is empty, all three files are deleted and the entry reset. If all three
     * files exist, the entry is left alone. Otherwise the entry is reset to priority 1, and each
     * missing or zero-length file is deleted and its path blanked. Each reset is written back on a
     * new thread, and priority 1 later makes onStickerClick download again.
     */
    private fun startStencilDownloads(list: List<ProductEntry>) {
        for (stencil in list) {
            if (stencil.priority != 2) continue
            if (TextUtils.isEmpty(stencil.color) || TextUtils.isEmpty(stencil.origin) || TextUtils.isEmpty(stencil.category)) {
                stencil.setPriority(1)
                stencil.setPosition(0)
                stencil.setVersion(0)
                deleteFile(stencil.color)
                deleteFile(stencil.origin)
                deleteFile(stencil.category)
                Thread {
                    repository?.updateProduct(stencil)
                }.start()
                continue
            }

            val coverFile = File(stencil.color)
            val backgroundFile = File(stencil.origin)
            val thumbFile = File(stencil.category)
            if (coverFile.exists() && backgroundFile.exists() && thumbFile.exists()) continue

            stencil.setPriority(1)
            stencil.setPosition(0)
            stencil.setVersion(0)

            if (!coverFile.exists() || coverFile.length() == 0L) {
                coverFile.delete()
                stencil.color = ""
            }
            if (!backgroundFile.exists() || backgroundFile.length() == 0L) {
                backgroundFile.delete()
                stencil.origin = ""
            }
            if (!thumbFile.exists() || thumbFile.length() == 0L) {
                thumbFile.delete()
                stencil.category = ""
            }
            Thread {
                repository?.updateProduct(stencil)
            }.start()
        }
    }

    /**
     * isHot queries stencils flagged hot with 1, ignoring groupName; otherwise it queries by
     * group. Each call adds an observer for the view lifecycle.
     */
    private fun loadCutoutData(groupName: String, isHot: Boolean) {
        hotStencilMode = isHot
        if (isHot) {
            val data = dataViewModel!!.queryCutoutStencilByHot(1)
            data.observe(viewLifecycleOwner) { list ->
                onHotStencilsLoaded(list)
            }
        } else {
            val data = dataViewModel!!.queryCutoutStencilLiveDataByGroupId(groupName)
            data.observe(viewLifecycleOwner) { list ->
                onStencilsLoaded(list)
            }
        }
    }

    /**
     * Hot results first repair stale download states, then keep only on-sale stencils. The list is
     * then refreshed and the highlight restored from selectedFileName.
     */
    private fun onHotStencilsLoaded(list: List<ProductEntry>) {
        if (hotStencilMode) {
            startStencilDownloads(list)
            filterValidStencils(list)
            refreshStencilList()
            stencilAdapter!!.setSelectedIndex(indexOfStencil(selectedFileName))
        }
    }

    /**
     * Same two paths as onBackgroundsLoaded for group stencils. On the refresh path the list is
     * replaced without a setItems call. The stencil is applied only when the entry at
     * selectedIndex matches downloadingFileName and its priority is no longer 1; reloadPending is
     * cleared only when the result is accepted.
     */
    private fun onStencilsLoaded(list: List<ProductEntry>?) {
        if (list != null && !hotStencilMode) {
            if (stencilItems.size != 0 && !reloadPending) {
                if (list.isNotEmpty() && list[0].path.equals(selectedGroupName)) {
                    startStencilDownloads(list)
                    stencilItems.clear()
                    stencilItems.addAll(list)
                    if (hasDownloadingStencil(stencilItems)) {
                        val index = selectedIndex
                        if (index >= 0 && index < stencilItems.size && stencilItems[index].hash == downloadingFileName) {
                            val stencil = stencilItems[index]
                            if (stencil != null && stencil.priority != 1) {
                                applyStencil(stencil)
                            }
                            isDownloading = false
                        }
                    }
                }
            } else {
                startStencilDownloads(list)
                stencilItems.clear()
                stencilItems.addAll(list)
                stencilAdapter!!.setItems(stencilItems)
                stencilAdapter!!.setSelectedIndex(indexOfStencil(selectedFileName))
            }
            reloadPending = false
        }
    }

    /**
     * While a download is marked running and selectedIndex is in range, the entry there is applied
     * once its priority is no longer 1, and the flag is cleared even if it is still 1.
     */
    private fun refreshStencilList() {
        stencilAdapter!!.setItems(stencilItems)
        if (isDownloading) {
            val index = selectedIndex
            if (index >= 0 && index < stencilItems.size) {
                val stencil = stencilItems[selectedIndex]
                if (stencil != null && stencil.priority != 1) {
                    applyStencil(stencil)
                }
                isDownloading = false
            }
        }
    }

    /**
     * The first call creates the cut-out layer, configures it and appends it to taskQueue; later
     * calls add another element to the same layer. reload is passed through, and onReplaceImage
     * sets it to true.
     */
    private fun loadCutoutImage(path: String?, reload: Boolean) {
        if (cutoutController == null) {
            val layer = CutoutImageLayer(requireActivity(), editor)
            cutoutController = layer
            layer.setMaxSize(targetSize)
            layer.setListener(this)
            layer.setEditable(true)
            val request = layer.addCutoutElement(path, reload)
            submitRequest(request)
            if (taskQueue != null) {
                taskQueue!!.add(layer)
            }
        } else {
            val request = cutoutController!!.addCutoutElement(path, reload)
            submitRequest(request)
        }
    }

    /**
     * Builds the stacking order once: the background layer is appended then moved to index 0, the
     * cut-out layer follows from loadCutoutImage, and the hidden cover layer is appended last. A
     * second call reuses existing layers but still adds another cut-out element.
     */
    private fun ensureEditorLayers() {
        if (imageRequest == null) {
            imageRequest = CutoutBackgroundLayer(requireContext(), editor)
            if (taskQueue!!.add(imageRequest)) {
                taskQueue!!.move(taskQueue!!.size() - 1, 0)
            }
        }
        loadCutoutImage(imagePath, false)
        if (coverTask == null) {
            coverTask = CoverLayer(requireContext(), editor)
            taskQueue!!.add(coverTask)
            setCoverVisible(false)
        }
    }

    /**
     * Keeps only entries with isOnSale, preserving order; a null list leaves stencilItems
     * unchanged.
     */
    private fun filterValidStencils(list: List<ProductEntry>?) {
        if (stencilItems != null && list != null) {
            val filtered = ArrayList<ProductEntry>()
            for (stencil in list) {
                if (stencil.isOnSale) {
                    filtered.add(stencil)
                }
            }
            stencilItems.clear()
            stencilItems.addAll(filtered)
        }
    }

    /**
     * A selected tab always uses the theme's selected colour; an unselected one uses tintColor in
     * non-default themes and white otherwise.
     */
    private fun setTabTextColor(view: AppCompatTextView, selected: Boolean) {
        if (editorStyle != EditorHost.EditMode.DEFAULT) {
            if (selected) {
                view.setTextColor(ContextCompat.getColor(requireContext(), R.color.editor_cutout_theme_selected))
            } else {
                view.setTextColor(tintColor)
            }
            return
        }

        if (selected) {
            view.setTextColor(ContextCompat.getColor(requireContext(), R.color.editor_cutout_theme_selected))
        } else {
            view.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
    }

    /**
     * Alpha mode sets max 255 and shows the selected element's alpha, or 255 with no selection.
     * Size mode shows the background layer's maxSize with max 25 and deselects the cut-out; its
     * progress writes are not guarded, but onProgressChanged ignores size mode. Stroke mode sets
     * max 15 and changes progress only for a qualifying element.
     */
    private fun updateSeekBar() {
        val mode = colorModeValue
        if (mode == SeekMode.getAlpha()) {
            seekbarTitle.text = resources.getText(R.string.cutout_transparency)
            updatingSeekbar = true
            transparencySeekbar.max = 255
            if (cutoutController != null) {
                val element = cutoutController!!.selected
                if (element != null) {
                    transparencySeekbar.progress = element.alpha
                } else {
                    transparencySeekbar.progress = 255
                }
            } else {
                transparencySeekbar.progress = 255
            }
            updatingSeekbar = false
        } else if (mode == SeekMode.getSize()) {
            transparencySeekbar.progress = imageRequest!!.maxSize
            transparencySeekbar.max = 25
            seekbarTitle.text = resources.getText(R.string.cutout_scale)
            cutoutController?.deselectAll()
        } else if (mode == SeekMode.getStrokeWidth()) {
            seekbarTitle.text = resources.getText(R.string.cutout_stroke)
            updatingSeekbar = true
            transparencySeekbar.max = 15
            if (cutoutController != null) {
                val element = cutoutController!!.selected
                if (element != null && (element.state == 8 || cutoutController!!.elementCount == 1)) {
                    transparencySeekbar.progress = element.strokeWidth
                }
            }
            updatingSeekbar = false
        }
    }

    /**
     * Exactly one of the stencil list, background list or colour row is shown; any other value
     * leaves visibility unchanged.
     */
    private fun showTabViews(tab: Int) {
        if (tab == BackgroundTab.getStencil()) {
            stencilRecycler.visibility = View.VISIBLE
            backgroundRecycler.visibility = View.GONE
            llCutoutBackgroundColor.visibility = View.GONE
        } else if (tab == BackgroundTab.getColor()) {
            stencilRecycler.visibility = View.GONE
            backgroundRecycler.visibility = View.GONE
            llCutoutBackgroundColor.visibility = View.VISIBLE
        } else if (tab == BackgroundTab.getBackground()) {
            stencilRecycler.visibility = View.GONE
            backgroundRecycler.visibility = View.VISIBLE
            llCutoutBackgroundColor.visibility = View.GONE
        }
    }

    /**
     * Null or empty paths are skipped; File.delete reports failure only through its ignored return
     * value.
     */
    private fun deleteFile(path: String?) {
        if (!TextUtils.isEmpty(path)) {
            File(path).delete()
        }
    }

    /**
     * Marks the entry as downloading (retries 1) and observes the worker. RUNNING with progress 40
     * sets offset 40; SUCCEEDED sets width 0, retries 2 and offset 100; FAILED resets width 1,
     * offset 0 and retries 0 and shows a toast. Any other state just rewrites the current offset.
     * The row is updated at the position captured at tap time, and activity!! throws if the
     * fragment is detached.
     */
    private fun downloadBackground(background: VideoEntry?, position: Int) {
        if (background != null) {
            downloadingFileName = background.hash
            background.setRetries(1)
            val data = DownLoadSingleFileWork.enqueue(activity!!, background)
            if (data != null) {
                data.observe(viewLifecycleOwner) { workInfo: WorkInfo? ->
                    if (workInfo != null) {
                        val progress = workInfo.progress
                        downloadProgress = background.offset
                        when (workInfo.state) {
                            WorkInfo.State.SUCCEEDED -> {
                                downloadProgress = 100
                                background.setWidth(0)
                                background.setRetries(2)
                            }
                            WorkInfo.State.RUNNING -> {
                                isDownloading = true
                                downloadProgress = progress.getInt("key-download-single-progress", 0)
                                background.setRetries(1)
                            }
                            WorkInfo.State.FAILED -> {
                                isDownloading = false
                                background.setWidth(1)
                                background.setOffset(0)
                                background.setRetries(0)
                                downloadProgress = 0
                                Toast.makeText(activity, "Download failed ", Toast.LENGTH_SHORT).show()
                            }
                            else -> {
                            }
                        }
                        background.setOffset(downloadProgress)
                        backgroundAdapter!!.updateItem(background, position)
                    }
                }
            }
        }
    }

    /**
     * Stencil version of downloadBackground. version plays the role of retries and position that
     * of offset; success sets priority 0 and version 2, failure priority 1 with position and
     * version 0.
     */
    private fun downloadStencil(stencil: ProductEntry?, position: Int) {
        if (stencil != null) {
            downloadingFileName = stencil.hash
            stencil.setVersion(1)
            val data = DownLoadMultipleFileWork.enqueue(activity!!, stencil)
            if (data != null) {
                data.observe(viewLifecycleOwner) { workInfo: WorkInfo? ->
                    if (workInfo != null) {
                        val progress = workInfo.progress
                        downloadProgress = stencil.position
                        when (workInfo.state) {
                            WorkInfo.State.SUCCEEDED -> {
                                downloadProgress = 100
                                stencil.setPriority(0)
                                stencil.setVersion(2)
                            }
                            WorkInfo.State.RUNNING -> {
                                isDownloading = true
                                downloadProgress = progress.getInt("key-download-multiple-progress", 0)
                                stencil.setVersion(1)
                            }
                            WorkInfo.State.FAILED -> {
                                isDownloading = false
                                stencil.setPriority(1)
                                stencil.setPosition(0)
                                stencil.setVersion(0)
                                downloadProgress = 0
                                Toast.makeText(activity, "Download failed ", Toast.LENGTH_SHORT).show()
                            }
                            else -> {
                            }
                        }
                        stencil.setPosition(downloadProgress)
                        stencilAdapter!!.updateItem(stencil, position)
                    }
                }
            }
        }
    }

    /**
     * Reads imagePath, which ensureEditorLayers later passes to the cut-out layer. Without
     * arguments, every field keeps its default.
     */
    private fun readArguments() {
        val args = this.arguments
        if (args != null) {
            imagePath = args.getString("imagePath")
            args.getInt("key_image_width")
            args.getInt("key_image_height")
            if (aspectRatio == 0.0f) {
                aspectRatio = 0.5625F
            }
        }
    }

    /**
     * Searches the list that matches the current category's type for the hash. It returns -1 for
     * an empty name, no category, a colour category or no match.
     */
    private fun indexOfStencil(name: String): Int {
        if (selectedCategory != null && !TextUtils.isEmpty(name)) {
            val type = selectedCategory!!.type
            if (type == BackgroundTab.getStencil()) {
                for (i in 0 until stencilItems.size) {
                    if (name == stencilItems[i].hash) return i
                }
            } else if (type == BackgroundTab.getBackground()) {
                for (i in 0 until backgroundItems.size) {
                    if (name == backgroundItems[i].hash) return i
                }
            }
        }
        return -1
    }

    /**
     * In background mode a colour pick hides the cover, forgets the tapped item, switches the
     * slider to size mode, fills the background layer, highlights the colour, clears item
     * highlights and leaves absorb mode. Stroke mode delegates to applyStrokeColor.
     */
    override fun onColorSelected(color: Int, position: Int, colorString: String) {
        val pickMode = pickModeValue
        if (pickMode == PickMode.getBackground()) {
            setCoverVisible(false)
            selectedIndex = -1
            colorModeValue = SeekMode.getSize()
            imageRequest?.setFillColor(color)
            updateSeekBar()
            colorAdapter!!.setSelectedPosition(position)
            resetSelection()
            setEnabled(false)
        } else if (pickMode == PickMode.getStroke()) {
            applyStrokeColor(color, colorString, position)
        }
    }

    /**
     * The requestCode is not checked; any OK result carrying Uris under selectUrisKey loads the
     * first Uri into the background layer. The layer is created and moved to index 0 if missing,
     * as in ensureEditorLayers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            val uris = data.getParcelableArrayListExtra<Uri>(selectUrisKey)
            if (uris != null && !uris.isEmpty()) {
                val uri = uris[0]
                setCoverVisible(false)
                if (imageRequest == null) {
                    imageRequest = CutoutBackgroundLayer(requireContext(), editor)
                    if (taskQueue!!.add(imageRequest)) {
                        taskQueue!!.move(taskQueue!!.size() - 1, 0)
                    }
                }
                val request = imageRequest!!.loadFromUri(uri)
                submitRequest(request)
                updateSeekBar()
                editorTypeValue = EditorType.getCustomImage()
                resetSelection()
            }
        }
    }

    /**
     * Any background tap clears the colour highlight and resets the stroke preset to 0. Width 1
     * starts a download; any other width applies the background at once.
     */
    override fun onBackgroundClick(position: Int, cutoutBackground: VideoEntry) {
        selectedIndex = position
        colorAdapter!!.setSelectedPosition(-1)
        selectedStrokeIndex = 0
        strokeAdapter!!.selectPosition(0)
        setEnabled(false)
        if (cutoutBackground.width == 1) {
            downloadBackground(cutoutBackground, position)
        } else {
            applyBackground(cutoutBackground)
        }
    }

    /**
     * Handlers call this with false to leave absorb mode; the argument is only passed to super.
     * When absorbing, it restores the normal icon, disables layer scrolling, re-enables taps and
     * finishes the layer's edits.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (absorbingColor) {
            absorbingColor = false
            backgroundAbsorbColor.setImageResource(R.drawable.ic_absorb_normal)
            val controller = cutoutController
            if (controller != null) {
                controller.setScrollEnabled(false)
                controller.setTapDisabled(false)
                controller.finishEdits()
            }
        }
    }

    /**
     * Reads the theme from an EditorHost host before any view exists, so applyThemeColors and
     * onStart see the final colours.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val host = activity
        if (host is EditorHost) {
            controller = host
        }
        if (controller != null) {
            editorStyle = controller!!.themeStyle
        }
        if (editorStyle == EditorHost.EditMode.WHITE) {
            tintColor = ContextCompat.getColor(requireContext(), R.color.white_theme_text)
            backgroundColor = ContextCompat.getColor(requireContext(), R.color.white)
            thumbColor = ContextCompat.getColor(requireContext(), R.color.accent)
            trackColor = ContextCompat.getColor(requireContext(), R.color.white_theme_track)
        }
    }

    /**
     * Routes by request type under the fragment lock: a ResultTask is attached to the lazily
     * created pipeline, and a FinalImageTask starts a new FinalSaveProcessor that saves
     * immediately. Any other request type is ignored.
     */
    fun submitRequest(request: PipelineRequest<*, *, *>) {
        synchronized(this) {
            if (request is ResultTask<*>) {
                if (requestQueue == null) {
                    requestQueue = ExtendPipeline()
                }
                request.attachTo(requestQueue)
            } else if (request is FinalImageTask) {
                currentJob = FinalSaveProcessor(request, this)
                currentJob!!.requestSave()
            }
        }
    }

    /**
     * Commits the cut-out layer's edits when the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (cutoutController != null) {
            cutoutController!!.commitEdits()
        }
    }

    /**
     * The cover is hidden when it has zIndex 0 and either no background was applied or the
     * background layer's contentType is not 5. For a non-null element the slider switches to
     * alpha. The stroke lists are synced to the selected element: its colour is highlighted only
     * when fill and stroke are both off and extraFlag is non-zero; the preset row is always moved
     * to extraFlag.
     */
    override fun onElementSelected(element: CutoutStickerElement?) {
        super.onElementSelected(element)
        val coverWithoutBackground = editorTypeValue == EditorType.getNone() &&
                coverTask != null && coverTask!!.zIndex == 0
        val coverOverBackground = imageRequest != null && coverTask!!.zIndex == 0 &&
                imageRequest!!.contentType != 5
        if (coverWithoutBackground || coverOverBackground) {
            setCoverVisible(false)
        }

        if (element != null) {
            colorModeValue = SeekMode.getAlpha()
            updateSeekBar()
            if (cutoutController != null) {
                val stickerElement = cutoutController!!.selected
                if (stickerElement != null) {
                    if (!stickerElement.isFillEnabled && !stickerElement.strokeEnabled && stickerElement.extraFlag != 0) {
                        strokeColorAdapter!!.selectColor(stickerElement.color)
                        strokeColorRecycler.scrollToPosition(stickerElement.colorMode)
                    } else {
                        strokeColorAdapter!!.setSelectedPosition(-1)
                        strokeColorRecycler.scrollToPosition(-1)
                    }
                    strokeAdapter!!.selectPosition(stickerElement.extraFlag)
                    recyclerStroke.scrollToPosition(stickerElement.extraFlag)
                }
            }
        }
    }

    /**
     * Position 0 shows the hot stencils and position 1 the colour row; any other position goes by
     * tabTypes. For example, position 3 has type background and loads that group's backgrounds.
     * reloadPending makes the next result replace the list.
     */
    override fun onTitleSelected(position: Int) {
        reloadPending = true
        isDownloading = false
        val category = categories[position]
        selectedCategory = category
        selectedGroupName = category.groupName
        if (position == BackgroundTab.getStencil()) {
            tabValue = BackgroundTab.getStencil()
            loadCutoutData(category.groupName, true)
        } else if (position == BackgroundTab.getColor()) {
            tabValue = BackgroundTab.getColor()
        } else {
            val type = category.type
            if (type == BackgroundTab.getStencil()) {
                tabValue = BackgroundTab.getStencil()
                loadCutoutData(category.groupName, false)
            } else if (type == BackgroundTab.getBackground()) {
                tabValue = BackgroundTab.getBackground()
                stencilRecycler.visibility = View.GONE
                backgroundRecycler.visibility = View.VISIBLE
                loadBackgroundsByGroup(category.groupName)
            }
        }
        showTabViews(tabValue)
        categoryAdapter!!.setSelectedPosition(position)
        setEnabled(false)
    }

    /**
     * Applies the shared preset object to a qualifying element and stores the index in its
     * extraFlag. Preset 0 hides the colour row and uses alpha mode. Any other preset uses
     * stroke-width mode, reselects the colour parsed from the preset's fontFamily and scrolls to
     * its shadowRadius with a 360 px offset. Without a qualifying element a toast is shown.
     */
    override fun onBackgroundSelected(position: Int) {
        selectedStrokeIndex = position
        val paintConfig = strokeItems[position]
        if (cutoutController != null) {
            val element = cutoutController!!.selected
            if (element != null && (element.state == 8 || cutoutController!!.elementCount == 1)) {
                element.setExtraFlag(position)
                element.applyStyle(paintConfig)
                if (position == 0) {
                    llCutoutBackgroundColor.visibility = View.INVISIBLE
                    colorModeValue = SeekMode.getAlpha()
                    updateSeekBar()
                } else {
                    colorModeValue = SeekMode.getStrokeWidth()
                    updateSeekBar()
                    strokeColorAdapter!!.selectColor(Color.parseColor(paintConfig.fontFamily))
                    val layoutManager = strokeColorRecycler.layoutManager as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(paintConfig.shadowRadius, itemWidth / 2)
                    llCutoutBackgroundColor.visibility = View.VISIBLE
                }
                strokeAdapter!!.selectPosition(position)
                return
            }
            Toast.makeText(activity, resources.getString(R.string.error_cutout_selected), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Finishes a replace started in onReplaceImage: the newest element copies the removed one's
     * settings, is selected and forced to state 8, and the pending fields are cleared. Afterwards
     * the layer's visibility is set to 8 whenever its zIndex is not 8.
     */
    override fun onImageReloaded() {
        super.onImageReloaded()
        if (cutoutController != null) {
            val newElement = cutoutController!!.elements.lastOrNull()
            val previous = pendingElement
            if (previous != null && newElement != null && replacingElement) {
                newElement.copyFrom(previous)
                cutoutController!!.setSelected(newElement)
                val current = cutoutController!!.selected
                if (current != null && current.state != 8) {
                    cutoutController!!.deselectAll()
                    current.setState(8)
                }
                replacingElement = false
                pendingElement = null
            }
            if (cutoutController != null) {
                if (cutoutController!!.zIndex != 8) {
                    cutoutController!!.setVisibility(8)
                }
            }
        }
    }

    /**
     * Both themes make the window fill the screen, anchored at the bottom, with a transparent
     * background and the input-method animation. Non-default themes also drop the dim and set
     * transparent bars in white.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        if (window != null) {
            window.decorView.setPadding(0, 0, 0, 0)
            if (editorStyle == EditorHost.EditMode.DEFAULT) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val attributes = window.attributes
                val metrics = DisplayMetrics()
                window.windowManager.defaultDisplay.getMetrics(metrics)
                attributes.width = metrics.widthPixels
                attributes.height = metrics.heightPixels
                attributes.gravity = Gravity.BOTTOM
                attributes.windowAnimations = android.R.style.Animation_InputMethod
                window.attributes = attributes
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val attributes = window.attributes
                val metrics = DisplayMetrics()
                window.windowManager.defaultDisplay.getMetrics(metrics)
                attributes.width = metrics.widthPixels
                attributes.height = metrics.heightPixels
                attributes.gravity = Gravity.BOTTOM
                attributes.windowAnimations = android.R.style.Animation_InputMethod
                window.attributes = attributes
                ImageUtils.setTransparentBars(dialog, ContextCompat.getColor(requireActivity(), R.color.white))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order is required: the arguments supply imagePath, the views must be bound, then
        // initEditor uses both.
        readArguments()
        bindViews()
        initEditor()
    }

    /**
     * Same reset as onBackgroundClick; priority 1 starts a download and any other priority applies
     * the stencil at once.
     */
    override fun onStickerClick(position: Int, cutoutStencil: ProductEntry) {
        selectedIndex = position
        colorAdapter!!.setSelectedPosition(-1)
        selectedStrokeIndex = 0
        strokeAdapter!!.selectPosition(0)
        setEnabled(false)
        if (cutoutStencil.priority == 1) {
            downloadStencil(cutoutStencil, position)
        } else {
            applyStencil(cutoutStencil)
        }
    }

    /**
     * An element with no style first gets preset 0. It is then remembered, removed, and its label
     * is reloaded with reload set to true; onImageReloaded restores its settings onto the new
     * element.
     */
    override fun onReplaceImage() {
        super.onReplaceImage()
        if (cutoutController != null) {
            val element = cutoutController!!.selected
            if (element != null) {
                if (element.styleParams == null) {
                    if (strokeItems != null && strokeItems.size > 0) {
                        element.applyStyle(strokeItems[0])
                    }
                }
                replacingElement = true
                pendingElement = element
                cutoutController!!.removeElement(element)
                loadCutoutImage(element.label, true)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Resets to the default background: 9:16 canvas, all highlights cleared, cover hidden,
            // background layer told to use its default, and the cut-out locked with the change
            // flags cleared.
            R.id.editor_cutout_background_null -> {
                if (cutoutController != null) {
                    cutoutController!!.setLocked(true)
                    editor!!.setChanged(false)
                    cutoutController!!.setDirty(false)
                }
                aspectRatio = 0.5625F
                editorView.setRadio(aspectRatio)
                editorTypeValue = EditorType.getNone()
                categoryAdapter!!.setSelectedPosition(-1)
                backgroundAdapter!!.setSelectedIndex(-1)
                stencilAdapter!!.setSelectedIndex(-1)
                colorAdapter!!.setSelectedPosition(-1)
                setCoverVisible(false)
                if (imageRequest != null) {
                    imageRequest!!.setUseDefault(true)
                }
                setEnabled(false)
            }
            // Size mode is set before the picker opens, so the slider scales the picked photo once
            // onActivityResult loads it.
            R.id.editor_cutout_background_custom_image -> {
                colorModeValue = SeekMode.getSize()
                openPicker(pickImageRequestCode)
                colorAdapter!!.setSelectedPosition(-1)
                setEnabled(false)
            }
            // Opens the colour popup in alpha mode and clears both colour rows' highlights.
            R.id.editor_cutout_background_custom_color -> {
                colorModeValue = SeekMode.getAlpha()
                showColorPicker()
                colorAdapter!!.setSelectedPosition(-1)
                strokeColorAdapter!!.setSelectedPosition(-1)
                updateSeekBar()
                setCoverVisible(false)
                setEnabled(false)
            }
            // Enters absorb mode until the next setEnabled. The selected element is switched to
            // picking, state 8 and absorb mode, the layer scrolls with taps disabled, and the last
            // absorbed colour is re-applied at once. It goes to the element's stroke when in
            // stroke mode with a non-zero preset, otherwise to the background layer.
            R.id.editor_cutout_background_absorb_color -> {
                absorbingColor = true
                colorAdapter!!.setSelectedPosition(-1)
                resetSelection()
                updateSeekBar()
                if (absorbedColor != -1) {
                    backgroundAbsorbColor.setCircleBackgroundColor(absorbedColor)
                }
                strokeColorAdapter!!.setSelectedPosition(-1)
                backgroundAbsorbColor.setImageResource(R.drawable.ic_absorb_border)
                if (cutoutController != null) {
                    val element = cutoutController!!.selected
                    if (element != null) {
                        element.setPickingColor(true)
                        element.setState(8)
                        element.setAbsorbMode(true)
                    }
                    cutoutController!!.setScrollEnabled(true)
                    cutoutController!!.setTapDisabled(true)
                }
                setCoverVisible(false)
                if (pickModeValue == PickMode.getStroke() && selectedStrokeIndex > 0) {
                    if (cutoutController != null) {
                        val element = cutoutController!!.selected
                        if (element != null) {
                            element.setColor(absorbedColor, true)
                        }
                    }
                } else {
                    if (imageRequest != null) {
                        imageRequest!!.setFillColor(absorbedColor)
                    }
                }
            }
            // Switches colour picks to the background. The swatch shows the layer's fill colour
            // when its contentType is 2, else the last picked background colour. The list shown
            // follows the selected category's type.
            R.id.editor_cutout_background_background -> {
                pickModeValue = PickMode.getBackground()
                colorModeValue = SeekMode.getAlpha()
                val backgroundLayer = imageRequest
                if (backgroundLayer != null) {
                    if (backgroundLayer.contentType == 2) {
                        backgroundAbsorbColor.setCircleBackgroundColor(backgroundLayer.fillColor)
                    } else {
                        backgroundAbsorbColor.setCircleBackgroundColor(backgroundPickedColor)
                    }
                }
                seekbarTitle.text = resources.getText(R.string.cutout_transparency)
                backgroundCustomImage.visibility = View.VISIBLE
                strokeColorRecycler.visibility = View.GONE
                backgroundRecyclerColor.visibility = View.VISIBLE
                recyclerStroke.visibility = View.GONE
                llCutoutBackgroundTitle.visibility = View.VISIBLE
                if (selectedCategory != null) {
                    val type = selectedCategory!!.type
                    if (type == BackgroundTab.getColor()) {
                        llCutoutBackgroundColor.visibility = View.VISIBLE
                        stencilRecycler.visibility = View.GONE
                        backgroundRecycler.visibility = View.GONE
                    } else if (type == BackgroundTab.getStencil()) {
                        stencilRecycler.visibility = View.VISIBLE
                        backgroundRecycler.visibility = View.GONE
                        llCutoutBackgroundColor.visibility = View.GONE
                    } else if (type == BackgroundTab.getBackground()) {
                        stencilRecycler.visibility = View.GONE
                        backgroundRecycler.visibility = View.VISIBLE
                        llCutoutBackgroundColor.visibility = View.GONE
                    }
                }
                setTabTextColor(backgroundBackground, true)
                setTabTextColor(backgroundStroke, false)
                updateSeekBar()
            }
            // Switches colour picks to the stroke, hides the background lists, and shows the
            // colour row only for a non-zero preset. The swatch shows the element's colour when
            // its stroke is on, else the last picked stroke colour.
            R.id.editor_cutout_background_stroke -> {
                pickModeValue = PickMode.getStroke()
                if (cutoutController != null) {
                    val element = cutoutController!!.selected
                    if (element != null && element.strokeEnabled) {
                        backgroundAbsorbColor.setCircleBackgroundColor(element.color)
                    } else {
                        backgroundAbsorbColor.setCircleBackgroundColor(strokePickedColor)
                    }
                }
                backgroundCustomImage.visibility = View.GONE
                recyclerStroke.visibility = View.VISIBLE
                strokeColorRecycler.visibility = View.VISIBLE
                backgroundRecyclerColor.visibility = View.GONE
                llCutoutBackgroundTitle.visibility = View.GONE
                stencilRecycler.visibility = View.GONE
                backgroundRecycler.visibility = View.GONE
                if (selectedStrokeIndex != 0) {
                    colorModeValue = SeekMode.getAlpha()
                    llCutoutBackgroundColor.visibility = View.VISIBLE
                    seekbarTitle.text = resources.getText(R.string.cutout_stroke)
                } else {
                    colorModeValue = SeekMode.getStrokeWidth()
                    llCutoutBackgroundColor.visibility = View.INVISIBLE
                    seekbarTitle.text = resources.getText(R.string.cutout_transparency)
                }
                setTabTextColor(backgroundBackground, false)
                setTabTextColor(backgroundStroke, true)
                val strokeIndex = selectedStrokeIndex
                // This assignment overrides both branches above, so a non-zero preset always ends
                // in stroke-width mode and preset 0 in alpha mode before updateSeekBar runs.
                colorModeValue = if (strokeIndex != -1 && strokeIndex != 0) SeekMode.getStrokeWidth() else SeekMode.getAlpha()
                updateSeekBar()
                setEnabled(false)
            }
            // Leaves absorb mode, then cancels and dismisses only when a listener is set.
            R.id.editor_cutout_background_cancel -> {
                setEnabled(false)
                if (cutoutListener != null) {
                    cutoutListener!!.onCancel()
                    dismiss()
                }
            }
            // Rendering starts only when a listener is set; ImageCallback dismisses the dialog
            // after the save.
            R.id.editor_cutout_background_ok -> {
                setEnabled(false)
                if (cutoutListener != null) {
                    applyCutout()
                }
            }
        }
    }

    /**
     * Example: old bounds 100 to 1300 and an editor 800 high give center 600, so the editor is
     * placed from 200 to 1000. That recentres it within the restored 1200 px height.
     */
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Restores the container to its previous bounds and recentres the editor when it is pushed above the screen
        if (v!!.id == R.id.editor_cutout_container && top < 0) {
            cutoutContainer.top = oldTop
            cutoutContainer.bottom = oldBottom
            val center = (oldBottom - oldTop) / 2
            val editorTop = center - editorView.height / 2
            val editorBottom = editorView.height + editorTop
            editorView.top = editorTop
            editorView.bottom = editorBottom
        }
    }

    /**
     * Alpha and stroke-width changes are applied live to the selected element unless
     * updatingSeekbar is set. Stroke width needs a qualifying element and keeps its preset via
     * extraFlag. Size changes wait for onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (colorModeValue) {
            SeekMode.getAlpha() -> {
                if (cutoutController != null && !updatingSeekbar) {
                    val element = cutoutController!!.selected
                    if (element != null) {
                        element.setAlpha(progress)
                    }
                }
            }
            SeekMode.getSize() -> {
            }
            SeekMode.getStrokeWidth() -> {
                if (cutoutController != null && !updatingSeekbar) {
                    val element = cutoutController!!.selected
                    if (element != null) {
                        if (element.state != 8 && cutoutController!!.elementCount != 1) {
                            return
                        }
                        element.setStrokeWidth(progress, element.extraFlag)
                    }
                }
            }
        }
    }

    /**
     * Size is applied only on release: when the background layer has an image path, its maxSize is
     * set to the progress and the image reloaded from imageUri2.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        when (colorModeValue) {
            SeekMode.getAlpha() -> {
            }
            SeekMode.getSize() -> {
                if (imageRequest != null) {
                    if (!TextUtils.isEmpty(imageRequest!!.imagePath)) {
                        imageRequest!!.setMaxSize(seekBar!!.progress)
                        val request = imageRequest!!.loadFromUri(imageRequest!!.imageUri2)
                        submitRequest(request)
                    }
                }
            }
            SeekMode.getStrokeWidth() -> {
            }
        }
    }

    /**
     * Stores and shows the sampled colour; cutoutController!! and coverTask!! throw if the layers
     * are missing. The cover is hidden when the cut-out layer's zIndex is 0 or 8. The colour then
     * fills the background, or goes into a qualifying element's own style with its hex string in
     * fontFamily.
     */
    override fun onColorAbsorbed(color: Int) {
        super.onColorAbsorbed(color)
        absorbedColor = color
        backgroundAbsorbColor.setCircleBackgroundColor(color)
        val layer = cutoutController!!
        if (layer.zIndex == 0 || layer.zIndex == 8) {
            coverTask!!.setVisibility(View.INVISIBLE)
        }
        val pickMode = pickModeValue
        if (pickMode == PickMode.getBackground()) {
            if (imageRequest != null) {
                backgroundPickedColor = color
                imageRequest!!.setFillColor(color)
            }
        } else if (pickMode == PickMode.getStroke()) {
            strokePickedColor = color
            val colorString = UiConstants.toHexColor(color)
            val element = cutoutController!!.selected
            if (element != null && !TextUtils.isEmpty(colorString)) {
                if (element.state != 8 && cutoutController!!.elementCount != 1) {
                    return
                }
                val paintConfig = element.styleParams
                paintConfig.setFillColor(color)
                paintConfig.setFontFamily(colorString)
                element.applyStyle(paintConfig)
            }
        }
    }

    /**
     * Categories and stroke presets are built on the IO dispatcher, then pushed to the adapters on
     * Main. A failure in either step is logged by exceptionHandler and ends the coroutine.
     */
    private fun loadData() {
        launch(exceptionHandler) {
            withContext(Dispatchers.IO) {
                categories.clear()
                loadEditorOptionsCoroutine()
            }
            withContext(Dispatchers.Main) {
                applyEditorOptionsCoroutine()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Must be called before the user presses OK or cancel, or both do nothing beyond leaving
     * absorb mode.
     */
    fun setCutoutListener(listener: CutoutListener) {
        cutoutListener = listener
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Delegates to the MainScope field, so launch in loadData uses the main dispatcher unless told
     * otherwise.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * A plain Dialog with the cut-out style; onStart then sizes its window.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.editor_cutout_dialog)
    }

    /**
     * onResult hides the progress bar and reports the Uri with the saved photo size, when a
     * listener and sourceImage exist. It dismisses the dialog in every case.
     */
    private inner class ImageCallback : ProgressListener, ResultCallback<Uri> {
        override fun onResult(result: Uri?) {
            backgroundProgressBar.visibility = View.GONE
            if (cutoutListener != null && sourceImage != null) {
                val outputSize = sourceImage!!.photoSize
                cutoutListener!!.onImageSelected(result, aspectRatio, outputSize.width, outputSize.height)
            }
            dismiss()
        }

        override fun onProgress(request: PipelineRequest<*, *, *>, progress: Int) {
        }

        override fun onError() {
        }
    }

    /**
     * Category i takes its group name, label and tabTypes entry from parallel arrays, so those
     * arrays must be at least as long as the groups array. Stroke preset i takes its stroke
     * colour, style and width from UiConstants and its colour string and scroll position from
     * resources. Each preset gets a white fill, and its alpha holds its own index i.
     */
    private suspend fun loadEditorOptionsCoroutine() {
        timestamp = System.currentTimeMillis()
        val title = requireActivity().resources.getStringArray(ShapeArrayResources.editor_cutout_title)
        val titles = resources.getStringArray(R.array.editor_cutout_background_groups)
        for (i in titles.indices) {
            val item = EffectParams()
            item.groupName = titles[i]
            item.type = tabTypes!![i]
            item.label = title[i]
            categories.add(item)
        }
        strokeItems.clear()
        val fontFamilies = resources.getStringArray(ShapeArrayResources.editorStrokeColor)
        val shadowRadius = resources.getIntArray(ShapeArrayResources.editorStrokePosition)
        val color = UiConstants.getStrokeAttrs()
        val style = UiConstants.getPaintStyles()
        val strokeWidth = UiConstants.getStrokeWidths()
        for (i in color.indices) {
            val item = PaintConfig()
            item.strokeColor = color[i]
            item.setFillColor(Color.WHITE)
            item.style = style[i]
            item.alpha = i
            item.fontFamily = fontFamilies[i]
            item.isUnderline = false
            item.strokeWidth = strokeWidth[i]
            item.shadowRadius = shadowRadius[i]
            item.isDither = i == DownloadState.getDownloading()
            strokeItems.add(item)
        }
    }

    /**
     * The first category becomes selectedCategory for indexOfStencil, but no title is highlighted
     * until the user taps one.
     */
    private  suspend fun applyEditorOptionsCoroutine() {
        if (categories.size > 0) {
            selectedCategory = categories[0]
        }

        categoryAdapter!!.setItems(categories)
        categoryAdapter!!.setSelectedPosition(-1)
        strokeAdapter!!.setItems(strokeItems)
    }


    /**
     * Logs the exception message under the fragment tag for any coroutine context that installs
     * it.
     */
    inner class LogCoroutineExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e(fragmentTag," error  =${exception.message}")

        }
    }

    /**
     * Observer with the same state rules as downloadBackground's, reading progress under
     * "key-download-progress". workInfo!! throws on a null update, and requireContext throws once
     * the fragment is detached.
     */
    private inner class WorkProgressObserver(
        private val cutoutBackground: VideoEntry?,
        private val position: Int
    ) : Function1<WorkInfo?, Unit> {
        override fun invoke(workInfo: WorkInfo?) {
            val outputData = workInfo!!.progress
            if (cutoutBackground != null) {
                downloadProgress = cutoutBackground.offset
                when (workInfo.state) {
                    WorkInfo.State.RUNNING -> {
                        isDownloading = true
                        downloadProgress = outputData.getInt(
                            "key-download-progress",
                            0
                        )
                        cutoutBackground.retries = 1
                    }
                    WorkInfo.State.SUCCEEDED -> {
                        downloadProgress = 100
                        cutoutBackground.width = 0
                        cutoutBackground.retries = 2
                    }
                    WorkInfo.State.FAILED -> {
                        isDownloading = false
                        cutoutBackground.width = 1
                        cutoutBackground.offset = 0
                        cutoutBackground.retries = 0
                        downloadProgress = 0
                        Toast.makeText(requireContext(), "Download failed ", Toast.LENGTH_SHORT)
                            .show()
                    }
                    else -> {}
                }
                cutoutBackground.offset = downloadProgress
                backgroundAdapter!!.updateItem(cutoutBackground, position)
            }
        }
    }
}
