/*
 * Drives a photo editor's layouts panel. A top list switches among poster, collage, free and
 * splicing modes, a bottom list only highlights its tapped entry, and a center list shows either
 * image records or splicing covers. onViewCreated reads arguments, binds views, builds adapters
 * and then fills the lists, which starts the view model observers. Splicing covers are built off
 * the main thread and stored in splicingItemList, which cover taps, refreshSplicing and the shop
 * result all index into. Mode and step changes toggle view visibility and replace child fragments,
 * selections are passed to the host through toolListener, and a slide animation moves the main
 * panel in or out.
 */
package com.fenvaro.lib.photos.editor.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.BottomLayoutAdapter
import app.adapter.ImageAdapter
import app.adapter.CoverAdapter
import app.adapter.TopLayoutAdapter
import app.editor.listener.EditorHost
import app.editor.listener.ToolListener
import app.editor.util.SparseList
import app.sticker.dao.BackgroundViewModel
import app.sticker.model.DeviceEntry
import app.viewmodel.DataViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenvaro.lib.photos.editor.PhotoEditorConfig
import com.fenvaro.lib.photos.editor.R
import util.ShopExtras
import app.editor.item.ImageItem2
import splicing.SplicingLayout
import splicing.SplicingTemplate
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Receives taps from all four adapters and the two buttons. It is its own CoroutineScope, so the
 * launch in loadSplicing uses the MainScope context below.
 */
class LayoutsFragment : Fragment(), TopLayoutAdapter.TopSelectListener, BottomLayoutAdapter.BottomSelectListener,
    View.OnClickListener, ImageAdapter.OnImageSelectedListener, CoverAdapter.OnCoverSelectedListener,
    CoroutineScope {
    /**
     * Taken from the host's layoutToolListener in onCreate. It stays null when the activity is not
     * an EditorHost.
     */
    private var toolListener: ToolListener? = null
    private var editorHost: EditorHost? = null
    /**
     * Holds the most recently started slide animation; each slide replaces it.
     */
    private var animator: ValueAnimator? = null
    /**
     * Each show method begins a fresh transaction here and commits it right away.
     */
    private var transaction: FragmentTransaction? = null
    /**
     * Read from the "imageSize" argument. A value of 1 hides the top list in poster mode, and the
     * value also keys the record and preview loads and the splicing group name.
     */
    private var imageSize: Int = 0
    private var isNewMultiple: Boolean = false
    /**
     * Passed on to the poster fragment and compared with entry urls to pick the first splicing
     * cover.
     */
    private var initialSelectPath: String? = null
    private var layoutSelectPosition: Int = 0
    private var groupName: String? = null
    /**
     * Url of the current splicing cover. It is set by selectSplicing or by the shop result, and
     * sent to the shop when it opens.
     */
    private var selectPath: String? = null
    /**
     * Index into splicingItemList. It becomes -1 when the shop returns a url that no item has.
     */
    private var splicingPosition: Int = 0
    private var isImmersiveStatusBar: Boolean = false
    /**
     * Remembered so that switching back to free mode restores the highlighted image.
     */
    private var selectedImageIndex: Int = 0
    private var isDomestic: Boolean = false
    private var artFilterFragment: ArtFilterFragment? = null
    private var tuneEditFragment: TuneEditFragment? = null
    private lateinit var layoutTop: RecyclerView
    private lateinit var layoutBottom: RecyclerView
    private lateinit var layoutCenter: RecyclerView
    private lateinit var llLayoutShop: LinearLayoutCompat
    private lateinit var llLayoutBackground: LinearLayoutCompat
    private lateinit var llLayoutsMain: LinearLayoutCompat
    private lateinit var layoutContent: FrameLayout
    private lateinit var llLayoutCenterLayout: LinearLayoutCompat
    private lateinit var layoutFragment: FrameLayout
    private var topLayoutAdapter: TopLayoutAdapter? = null
    private var bottomLayoutAdapter: BottomLayoutAdapter? = null
    private var imageAdapter: ImageAdapter? = null
    private var posterCoverAdapter: CoverAdapter? = null

    private val scope = MainScope()
    private val topItems: MutableList<Int> = mutableListOf()
    private val topItemIds = intArrayOf(
        R.string.layout_mode_poster, R.string.layout_mode_collage, R.string.layout_mode_free, R.string.layout_mode_splicing)
    private val bottomItems: MutableList<Int> = mutableListOf()
    private val bottomItemIds = intArrayOf(
        R.string.layout_step_layout, R.string.layout_step_fx, R.string.layout_step_tune, R.string.layout_step_sticker)
    /**
     * Starts as poster. onCreate overwrites it when the host mode matches one of the four tools,
     * and onTopSelect sets it to the tapped position.
     */
    private var layoutMode: Int = LayoutMode.Modes.poster()
    /**
     * step is what is on screen now. lastStep is what setStep last applied, and setStep exits it
     * before showing the next one.
     */
    private var step = Step.Steps.none()
    private var lastStep = Step.Steps.none()
    private var panelVisible = true
    /**
     * Fixed at 3 here and passed to the collage fragment as its layoutSelectPosition argument.
     */
    private var collageLayoutPosition: Int = 3

    /**
     * Kept in the same order as splicingItemList, so a match found here gives the matching cover
     * index.
     */
    private var posterEntries: MutableList<DeviceEntry> = mutableListOf()
    /**
     * Replaced by each preview emission; loadSplicing reads it by position with valueAt.
     */
    private var splicingLayout: SparseList<SplicingLayout> = SparseList()
    /**
     * The same list object is handed to posterCoverAdapter, so it is cleared and refilled in place
     * rather than reassigned.
     */
    private val splicingItemList: MutableList<SplicingTemplate> = mutableListOf()
    private val shopRequestCode: Int = 33
    /**
     * True only until the first poster fragment has been created, so only that first fragment
     * receives true.
     */
    private var layoutInitLoad: Boolean = true
    /**
     * Attached to the launch in loadSplicing so that its failures are logged.
     */
    private val errorHandler = CoroutineErrorHandler(CoroutineExceptionHandler.Key, this)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the shop started with shopRequestCode is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == shopRequestCode) {
            // The splicingPath extra wins. The selectPath extra is used only when splicingPath is
            // empty, and when both are empty selectPath keeps its previous value.
            val path = data!!.getStringExtra("splicingPath")
            val returnedSelectPath = data.getStringExtra("selectPath")
            if (!TextUtils.isEmpty(path)) {
                selectPath = path
            }
            if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(returnedSelectPath)) {
                selectPath = returnedSelectPath
            }
            // For example, if the returned url matches item 2 while splicingPosition is 0, the
            // position becomes 2, the layer is updated and the list scrolls to 2. An unknown url
            // gives -1, so nothing is updated or scrolled.
            val target = findSplicingIndex(selectPath)
            // When the returned url matches the cover already selected, no layer is re-added.
            if (target != splicingPosition) {
                splicingPosition = target
                // This calls addLayer with false, unlike selectSplicing, which passes true.
                // Nothing is added when selectPath is empty.
                updateSplicingPath(selectPath)
                if (splicingPosition != -1 && splicingPosition < splicingItemList.size) {
                    layoutCenter.smoothScrollToPosition(splicingPosition)
                }
            }
        }
    }

    /**
     * Does a linear search over the templates' config urls. The first match wins when urls repeat,
     * and a null or empty path never matches, so the result is -1.
     */
    private fun findSplicingIndex(path: String?): Int {
        var start = 0
        val count = splicingItemList.size
        while (start < count) {
            val splicingSticker = splicingItemList[start].config
            if (!TextUtils.isEmpty(path) && path == splicingSticker.url) {
                return start
            }
            start++
        }
        return -1
    }

    /**
     * Missing keys give the Bundle defaults of 0, false or null. It must run before
     * setupRecyclers, because imageSize decides whether the top list offers collage.
     */
    fun readArguments() {
        val args = arguments
        if (args != null) {
            imageSize = args.getInt("imageSize")
            isNewMultiple = args.getBoolean("isNewMultiple")
            initialSelectPath = args.getString("key_select_path")
            layoutSelectPosition = args.getInt("layoutSelectPosition")
            isImmersiveStatusBar = args.getBoolean("isImmersiveStatusBar")
            isDomestic = args.getBoolean("key_is_domestic")
        }
    }

    /**
     * Builds the three horizontal lists. posterCoverAdapter is created here but attached to the
     * center list only when showCurrentLayout enters splicing mode.
     */
    fun setupRecyclers() {
        // Glide drawable options with no transformation are handed to ImageAdapter for loading
        // thumbnails.
        val options = Glide.with(this).asDrawable().apply(RequestOptions.noTransformation())
        layoutTop.layoutManager = LinearLayoutManager(requireActivity(),
            RecyclerView.HORIZONTAL, false)
        // This is false only in poster mode with a single image. Poster with imageSize 1 gives
        // false, while collage with imageSize 1 gives true; layoutMode here is the value chosen in
        // onCreate.
        val showCollage = layoutMode != LayoutMode.Modes.poster() || imageSize != 1
        topLayoutAdapter = TopLayoutAdapter(requireContext(), showCollage)
        layoutTop.adapter = topLayoutAdapter
        topLayoutAdapter?.setListener(this)
        layoutBottom.layoutManager = LinearLayoutManager(requireActivity(),
            RecyclerView.HORIZONTAL, false)
        bottomLayoutAdapter = BottomLayoutAdapter(requireContext())
        layoutBottom.adapter = bottomLayoutAdapter
        bottomLayoutAdapter?.setListener(this)
        layoutCenter.layoutManager = LinearLayoutManager(requireActivity(),
            RecyclerView.HORIZONTAL, false)
        imageAdapter = ImageAdapter(requireContext(), options)
        layoutCenter.adapter = imageAdapter
        imageAdapter?.setOnImageSelectedListener(this)
        posterCoverAdapter = CoverAdapter(requireContext(), splicingItemList)
    }

    /**
     * Must run before setupRecyclers and setupLists, since those use the lateinit views assigned
     * here. Both button clicks are handled in onClick.
     */
    fun bindViews(view: View) {
        layoutTop = view.findViewById(R.id.editor_layout_top)
        layoutBottom = view.findViewById(R.id.editor_layout_bottom)
        layoutCenter = view.findViewById(R.id.editor_layout_center)
        llLayoutShop = view.findViewById(R.id.ll_layout_shop)
        llLayoutBackground = view.findViewById(R.id.ll_layout_background)
        llLayoutsMain = view.findViewById(R.id.editor_layouts_main)
        layoutContent = view.findViewById(R.id.editor_layout_content)
        llLayoutCenterLayout = view.findViewById(R.id.ll_layout_center_layout)
        layoutFragment = view.findViewById(R.id.editor_layout_fragment)
        llLayoutShop.setOnClickListener(this)
        llLayoutBackground.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val host: Any? = activity
        // When the activity is not an EditorHost, both editorHost and toolListener stay null and
        // the default poster mode is kept.
        if (host is EditorHost) {
            editorHost = host
        }

        editorHost?.let { hostActivity ->
            toolListener = hostActivity.layoutToolListener
            val mode = hostActivity.selectionMode
            // Modes are compared by identity; a mode matching none of the four leaves layoutMode
            // unchanged.
            if (mode === EditorHost.EditTool.Poster) {
                layoutMode = LayoutMode.Modes.poster()
            } else if (mode === EditorHost.EditTool.Collage) {
                layoutMode = LayoutMode.Modes.collage()
            } else if (mode === EditorHost.EditTool.Free) {
                layoutMode = LayoutMode.Modes.free()
            } else if (mode === EditorHost.EditTool.Splicing) {
                layoutMode = LayoutMode.Modes.splicing()
            }
        }
    }

    /**
     * The position is used directly as the mode, since topItemIds lists poster, collage, free and
     * splicing in the same order as the Modes values 0 to 3.
     */
    override fun onTopSelect(position: Int) {
        layoutMode = position
        // Passing false makes showCurrentLayout tell the host about the new editor mode.
        showCurrentLayout(false)
        topLayoutAdapter?.setSelectedIndex(position)
    }

    /**
     * Showing the panel first makes the host's fragment container visible.
     */
    fun togglePanel(duration: Int, shouldShow: Boolean) {
        if (shouldShow) {
            toolListener?.showFragmentContainer()
            slideInPanel(duration)
        } else {
            // Hiding always passes false for sameTool.
            slideOutPanel(duration, false)
        }
    }

    /**
     * Moves the panel from its resting place down by its full height, so it slides below its own
     * bottom edge.
     */
    private fun slideOutPanel(duration: Int, sameTool: Boolean) {
        val translationStart = 0.0f
        // The height is read when the call is made; before layout it is 0 and the panel does not
        // move.
        val translationEnd = llLayoutsMain.height * 1.0f
        animator = ValueAnimator.ofFloat(translationStart, translationEnd)
        animator!!.setDuration(duration.toLong())
        animator!!.addUpdateListener { onSlideOutUpdate(it) }
        animator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // The host's fragment container is hidden only when the animation ends, but panelVisible is
                // cleared as soon as it starts.
                toolListener?.hideFragmentContainer(false)
            }
            override fun onAnimationCancel(animation: Animator) {}
        })
        animator!!.start()
        panelVisible = false
    }

    private fun onSlideOutUpdate(animation: ValueAnimator) {
        llLayoutsMain.translationY = animation.animatedValue as Float
    }

    /**
     * A duration of 0 puts the panel back in place at once without starting an animation.
     */
    private fun slideInPanel(duration: Int) {
        val translationStart = llLayoutsMain.height * 1.0f
        val translationEnd = 0.0f
        if (duration == 0) {
            llLayoutsMain.translationY = 0.0f
        } else {
            animator = ValueAnimator.ofFloat(translationStart, translationEnd)
            animator!!.setDuration(duration.toLong())
            animator!!.addUpdateListener { onSlideInUpdate(it) }
            animator!!.start()
            panelVisible = true
        }
    }

    private fun onSlideInUpdate(animation: ValueAnimator) {
        llLayoutsMain.translationY = animation.animatedValue as Float
    }

    /**
     * Each call replaces the ids, so the items are listed once per view creation.
     */
    fun setupLists() {
        topItems.clear()
        for (id in topItemIds) {
            topItems.add(id)
        }
        topLayoutAdapter?.setItems(topItems)
        bottomItems.clear()
        for (id in bottomItemIds) {
            bottomItems.add(id)
        }
        bottomLayoutAdapter?.setItems(bottomItems)
        // Observers start only after the adapters exist, since their callbacks fill those
        // adapters.
        observeRecords()
        observePreviews()
        // true sets up the starting mode without sending a mode change to the host.
        showCurrentLayout(true)
    }

    private fun observeRecords() {
        // The view model is scoped to this fragment, and the observer is tied to the view
        // lifecycle, so it stops when the view is destroyed.
        val viewModel = ViewModelProvider(this).get(DataViewModel::class.java)
        viewModel.loadRecord(imageSize).observe(viewLifecycleOwner) { freeLayouts ->
            if (freeLayouts != null) {
                // The new records are shown with the host's current index highlighted; null
                // emissions are skipped.
                val index = toolListener!!.getCurrentIndex()
                imageAdapter?.setItemsWithSelection(freeLayouts, index)
            }
        }
    }

    private fun observePreviews() {
        val viewModel = ViewModelProvider(this).get(DataViewModel::class.java)
        // Each non-null preview list replaces splicingLayout and rebuilds the covers through
        // loadSplicing.
        viewModel.loadPreview(imageSize).observe(viewLifecycleOwner) { splicingLayouts ->
            if (splicingLayouts != null) {
                splicingLayout = splicingLayouts
                loadSplicing()
            }
        }
    }

    private fun loadSplicing() {
        // The group name comes from the image count; for example, imageSize 3 gives
        // "splicingCollage3".
        groupName = "splicingCollage$imageSize"
        val backgroundLiveData = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
            .create(BackgroundViewModel::class.java).getStickersByGroup(groupName)
        backgroundLiveData.observe(viewLifecycleOwner) { splicingStickers ->
            if (splicingStickers != null) {
                // The list building runs on the IO dispatcher, and errors are sent to
                // errorHandler.
                launch(errorHandler) {
                    withContext(Dispatchers.IO) {
                        val newEntries: MutableList<DeviceEntry> = mutableListOf()
                        val newItems: MutableList<SplicingTemplate> = mutableListOf()
                        // Sticker i is paired with layout valueAt(i) by position, so the layout
                        // list must be at least as long as the sticker list.
                        for (i in 0 until splicingStickers.size) {
                            val splicingSticker = splicingStickers[i]
                            // Only stickers with storage 0 or 2 become templates, but each
                            // template keeps its original index i as id. For example, storage
                            // values 0, 1, 2 give templates with ids 0 and 2 at list positions 0
                            // and 1.
                            if (splicingSticker.storage == 0 || splicingSticker.storage == 2) {
                                val layout: SplicingLayout = splicingLayout.valueAt(i)
                                val template = SplicingTemplate()
                                template.setId(i)
                                template.name = layout.name
                                template.layout = layout
                                template.config = splicingSticker
                                // Writes the layout name onto the sticker object itself as well as
                                // onto the template.
                                splicingSticker.note = layout.name
                                newEntries.add(splicingSticker)
                                newItems.add(template)
                            }
                        }
                        // The shared lists and the adapter are changed back on the main thread,
                        // since the adapter renders from them.
                        withContext(Dispatchers.Main) {
                            posterEntries.clear()
                            posterEntries.addAll(newEntries)
                            splicingItemList.clear()
                            splicingItemList.addAll(newItems)
                            // The adapter receives the current splicingPosition so it can mark
                            // that cover.
                            posterCoverAdapter?.setItems(splicingItemList, splicingPosition)
                            // Only splicing mode selects a cover automatically. It picks the first
                            // entry whose url equals initialSelectPath, or index 0 when none does.
                            if (layoutMode == LayoutMode.Modes.splicing()) {
                                var selectIndex = 0
                                for (i in posterEntries.indices) {
                                    if (initialSelectPath == posterEntries[i].url) {
                                        selectIndex = i
                                        break
                                    }
                                }
                                selectSplicing(selectIndex)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The previous step is committed before the new one is shown. An unknown value exits the old
     * step, shows nothing and still becomes lastStep.
     */
    fun setStep(stepValue: Int) {
        exitStep(lastStep)
        if (stepValue == Step.Steps.none()) {
            showMainPanel()
        } else if (stepValue == Step.Steps.fx()) {
            showArtFilter()
        } else if (stepValue == Step.Steps.tune()) {
            showTuneFragment()
        } else if (stepValue == Step.Steps.sticker()) {
            showStickerPanel()
        }
        lastStep = stepValue
    }

    /**
     * Only fx and tune hold pending work: the art filter commits its changes and the tune editor
     * commits its preview.
     */
    private fun exitStep(stepValue: Int) {
        if (stepValue == Step.Steps.none()) {
        } else if (stepValue == Step.Steps.fx()) {
            artFilterFragment?.commitChanges(true)
        } else if (stepValue == Step.Steps.tune()) {
            tuneEditFragment?.commitPreview()
        } else if (stepValue == Step.Steps.sticker()) {
        }
    }

    /**
     * Restores the per-mode visibility that showCurrentLayout sets, but without replacing any
     * fragment. In poster mode with one image the top list stays hidden.
     */
    private fun showMainPanel() {
        step = Step.Steps.none()
        layoutFragment.visibility = View.GONE
        layoutTop.visibility = View.VISIBLE
        if (layoutMode == LayoutMode.Modes.collage()) {
            llLayoutShop.visibility = View.GONE
            llLayoutBackground.visibility = View.GONE
            layoutContent.visibility = View.VISIBLE
            llLayoutCenterLayout.visibility = View.GONE
        } else if (layoutMode == LayoutMode.Modes.poster()) {
            if (imageSize == 1) {
                layoutTop.visibility = View.GONE
            }
            llLayoutShop.visibility = View.GONE
            llLayoutBackground.visibility = View.GONE
            layoutContent.visibility = View.VISIBLE
            llLayoutCenterLayout.visibility = View.GONE
        } else if (layoutMode == LayoutMode.Modes.free()) {
            llLayoutShop.visibility = View.GONE
            llLayoutBackground.visibility = View.VISIBLE
            layoutContent.visibility = View.GONE
            llLayoutCenterLayout.visibility = View.VISIBLE
        } else if (layoutMode == LayoutMode.Modes.splicing()) {
            llLayoutShop.visibility = View.VISIBLE
            llLayoutBackground.visibility = View.GONE
            layoutContent.visibility = View.GONE
            llLayoutCenterLayout.visibility = View.VISIBLE
        }
    }

    /**
     * A new ArtFilterFragment replaces whatever the step container holds. The reference is kept so
     * that exitStep can commit it later.
     */
    private fun showArtFilter() {
        step = Step.Steps.fx()
        layoutFragment.visibility = View.VISIBLE
        layoutTop.visibility = View.GONE
        llLayoutCenterLayout.visibility = View.GONE
        layoutContent.visibility = View.GONE
        transaction = childFragmentManager.beginTransaction()
        artFilterFragment = ArtFilterFragment()
        val args = Bundle()
        artFilterFragment?.arguments = args
        transaction!!.replace(R.id.editor_layout_fragment, artFilterFragment!!, "CategoryFxFragment")
        transaction!!.commit()
    }

    /**
     * The sticker fragment is not kept in a field, so exitStep has nothing to call for this step.
     */
    private fun showStickerPanel() {
        step = Step.Steps.sticker()
        layoutFragment.visibility = View.VISIBLE
        layoutTop.visibility = View.GONE
        llLayoutCenterLayout.visibility = View.GONE
        layoutContent.visibility = View.GONE
        transaction = childFragmentManager.beginTransaction()
        val fragment: androidx.fragment.app.Fragment = StickerFragment()
        val args = Bundle()
        fragment.arguments = args
        transaction!!.replace(R.id.editor_layout_fragment, fragment, "MultipleStickerFragment")
        transaction!!.commit()
    }

    /**
     * The new tune editor is kept in tuneEditFragment so that exitStep can commit its preview.
     */
    private fun showTuneFragment() {
        step = Step.Steps.tune()
        layoutFragment.visibility = View.VISIBLE
        layoutTop.visibility = View.GONE
        llLayoutCenterLayout.visibility = View.GONE
        layoutContent.visibility = View.GONE
        transaction = childFragmentManager.beginTransaction()
        tuneEditFragment = TuneEditFragment()
        val args = Bundle()
        tuneEditFragment?.arguments = args
        transaction!!.replace(R.id.editor_layout_fragment, tuneEditFragment!!, "CategoryFxFragment")
        transaction!!.commit()
    }

    /**
     * Poster and collage replace the fragment in the content container, while free and splicing
     * swap the adapter of the shared center list. isInit suppresses the host notification, and the
     * top list selection is synced at the end.
     */
    private fun showCurrentLayout(isInit: Boolean) {
        transaction = childFragmentManager.beginTransaction()
        if (layoutMode == LayoutMode.Modes.poster()) {
            if (imageSize == 1) {
                layoutTop.visibility = View.GONE
            }
            llLayoutShop.visibility = View.GONE
            llLayoutBackground.visibility = View.GONE
            layoutContent.visibility = View.VISIBLE
            llLayoutCenterLayout.visibility = View.GONE
            if (!isInit) {
                toolListener?.setEditorMode("poster")
            }
            // The poster fragment receives the panel's arguments plus layoutInitLoad.
            val fragment: androidx.fragment.app.Fragment = PosterCoverFragment()
            val args = Bundle()
            args.putInt("posterImageSize", imageSize)
            args.putBoolean("isNewMultiple", isNewMultiple)
            args.putString("key_select_path", initialSelectPath)
            args.putInt("layoutSelectPosition", layoutSelectPosition)
            args.putBoolean("key_is_domestic", isDomestic)
            args.putBoolean("layoutInitLoad", layoutInitLoad)
            fragment.arguments = args
            transaction!!.replace(R.id.editor_layout_content, fragment, "CategoryPosterCoverFragment")
            transaction!!.commit()
            if (layoutInitLoad) {
                layoutInitLoad = false
            }
        } else if (layoutMode == LayoutMode.Modes.collage()) {
            llLayoutShop.visibility = View.GONE
            llLayoutBackground.visibility = View.GONE
            layoutContent.visibility = View.VISIBLE
            llLayoutCenterLayout.visibility = View.GONE
            if (!isInit) {
                toolListener?.setEditorMode("collage")
            }
            val fragment: androidx.fragment.app.Fragment = MultipleCollageFragment()
            val args = Bundle()
            args.putInt("imageSize", imageSize)
            args.putInt("layoutSelectPosition", collageLayoutPosition)
            fragment.arguments = args
            transaction!!.replace(R.id.editor_layout_content, fragment, "MultipleCollageFragment")
            transaction!!.commit()
        } else if (layoutMode == LayoutMode.Modes.free()) {
            llLayoutShop.visibility = View.GONE
            llLayoutBackground.visibility = View.VISIBLE
            layoutContent.visibility = View.GONE
            llLayoutCenterLayout.visibility = View.VISIBLE
            if (!isInit) {
                toolListener?.setEditorMode("free")
            }
            // The center list is shared with posterCoverAdapter, so the image adapter and its
            // listener are reattached on each entry into free mode.
            layoutCenter.adapter = imageAdapter
            imageAdapter?.setOnImageSelectedListener(this)
            imageAdapter?.setSelectedPosition(selectedImageIndex)
        } else if (layoutMode == LayoutMode.Modes.splicing()) {
            llLayoutShop.visibility = View.VISIBLE
            llLayoutBackground.visibility = View.GONE
            layoutContent.visibility = View.GONE
            llLayoutCenterLayout.visibility = View.VISIBLE
            if (!isInit) {
                toolListener?.setEditorMode("splicing")
            }
            // Only splicing mode attaches posterCoverAdapter to the center list.
            layoutCenter.adapter = posterCoverAdapter
            posterCoverAdapter?.setOnCoverSelectedListener(this)
        }
        topLayoutAdapter?.setSelectedIndex(layoutMode)
    }

    /**
     * Re-applies the current cover, which adds its layer again. It does nothing when the position
     * is -1 or beyond the list.
     */
    fun refreshSplicing() {
        selectSplicing(splicingPosition)
    }

    override fun onCoverSelected(position: Int, isLongClick: Boolean) {
        selectSplicing(position)
    }

    /**
     * Out-of-range positions are ignored. A valid one updates splicingPosition and selectPath and
     * asks the host to add the layer, passing true.
     */
    private fun selectSplicing(position: Int) {
        if (position >= 0 && position < splicingItemList.size) {
            splicingPosition = position
            val path = splicingItemList[splicingPosition].config.url
            val config = splicingItemList[splicingPosition].layout
            selectPath = path
            toolListener?.addLayer(config, path, splicingPosition, true)
            posterCoverAdapter?.setSelectedPosition(position)
        }
    }

    /**
     * Used after the shop returns. It highlights the cover and adds its layer passing false, and
     * only when both the position and the path are valid.
     */
    private fun updateSplicingPath(path: String?) {
        if (splicingPosition != -1) {
            posterCoverAdapter?.setSelectedPosition(splicingPosition)
            if (splicingPosition < splicingItemList.size) {
                val config = splicingItemList[splicingPosition].layout
                if (!TextUtils.isEmpty(path)) {
                    toolListener?.addLayer(config, path!!, splicingPosition, false)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_layouts, container, false)
    }

    /**
     * The call order matters: arguments feed the adapters, views must be bound before the adapters
     * attach, and the lists fill last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        bindViews(view)
        setupRecyclers()
        setupLists()
    }

    /**
     * Null items are ignored. Otherwise the position is remembered for free mode and the item is
     * bound at the host's current index.
     */
    override fun onImageSelected(item: ImageItem2?, position: Int) {
        if (item != null) {
            selectedImageIndex = position
            imageAdapter?.setSelectedPosition(position)
            val index = toolListener!!.getCurrentIndex()
            toolListener?.bindItem(item, index)
        }
    }

    /**
     * Only moves the highlight; it does not call setStep.
     */
    override fun onBottomSelect(index: Int) {
        bottomLayoutAdapter?.setSelectedIndex(index)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The shop button acts only in splicing mode. It opens the splicing shop with the current
     * position, group and path, and the result comes back in onActivityResult through
     * shopRequestCode.
     */
    override fun onClick(view: View?) {
        val id = view!!.id
        if (id == R.id.ll_layout_shop) {
            if (layoutMode == LayoutMode.Modes.poster()) {
            } else if (layoutMode == LayoutMode.Modes.collage()) {
            } else if (layoutMode == LayoutMode.Modes.free()) {
            } else if (layoutMode == LayoutMode.Modes.splicing()) {
                if (activity != null) {
                    val intent = android.content.Intent(activity,
                        com.fenvaro.lib.photos.stickershop.activity.SplicingShopActivity::class.java)
                    intent.putExtra("selectPosition", splicingPosition)
                    intent.putExtra("groupName", groupName)
                    intent.putExtra("selectPath", selectPath)
                    intent.putExtra(ShopExtras.KEY_IMMERSIVE_STATUS_BAR, isImmersiveStatusBar)
                    intent.putExtra("key_shop_style_type", PhotoEditorConfig.getEditorStyle())
                    startActivityForResult(intent, shopRequestCode)
                    // Applies the shop's enter and exit animations to the activity switch just
                    // started.
                    requireActivity().overridePendingTransition(R.anim.shop_enter, R.anim.shop_exit)
                }
            }
        } else if (id == R.id.ll_layout_background) {
            // The background button opens the free background panel only in free mode.
            if (layoutMode == LayoutMode.Modes.free()) {
                toolListener?.showFreeBackgroundPanel()
            } else if (layoutMode == LayoutMode.Modes.splicing()) {
            }
        }
    }

    /**
     * Logs an uncaught failure from a launched coroutine under the fragment's tag instead of
     * letting it reach the thread's default handler.
     */
    class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key, private val owner: LayoutsFragment) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e(owner.tag, "error  =" + exception.message)
        }
    }

    /**
     * Uses MainScope, which pairs a supervisor job with the main dispatcher, so launches start on
     * the main thread and one failure does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    // Values for setStep and currentStep.
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Step {
        /**
         * Plain Int constants 0 to 3 are exposed through functions, and the comparisons above use
         * them as ordinary integers.
         */
        companion object Steps {
            private val noneValue = 0
            private val fxValue = 1
            private val tuneValue = 2
            private val stickerValue = 3

            fun none() = noneValue
            fun fx() = fxValue
            fun tune() = tuneValue
            fun sticker() = stickerValue
        }
    }

    // Values for the selected layout type, also used as the top list index.
    @Retention(AnnotationRetention.RUNTIME)
    annotation class LayoutMode {
        /**
         * The order 0 to 3 matches topItemIds, which is why onTopSelect can store a tapped
         * position as the mode.
         */
        companion object Modes {
            private val posterValue = 0
            private val collageValue = 1
            private val freeValue = 2
            private val splicingValue = 3

            fun poster() = posterValue
            fun collage() = collageValue
            fun free() = freeValue
            fun splicing() = splicingValue
        }
    }

    /**
     * Returns the step last set by a show method, which is none until setStep runs.
     */
    fun currentStep(): Int {
        return step
    }

}
