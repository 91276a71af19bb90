/*
 * Shows a horizontal list whose first three adapter entries are tool items (border, aspect ratio,
 * edit) and whose remaining entries are collage layouts loaded from DataViewModel. Tapping a
 * visible entry selects a layout and reports it to the host's SelectionListener, with the position
 * shifted down by 3. Tapping a tool slot cycles the border size or aspect ratio, pushes the new
 * value to the callbacks and the background layer, and replaces that slot's icon entry in the
 * adapter. onPick and onClose resync the aspect and border icons, falling back to a custom icon.
 * onCreate must fetch the host callbacks before onViewCreated builds the adapter and border sizes
 * that onItemClick reads.
 */
package com.fenvaro.lib.photos.editor.view

import app.adapter.MediaPickerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.collage.AspectRatio
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.layer.BackgroundLayer
import editor.layout.EditorLayout
import editor.layout.Shape
import app.editor.listener.EditorHost
import app.editor.listener.PickListener
import app.editor.listener.SelectionListener
import app.editor.view.DimenRes
import app.editor.view.DrawableIds
import res.LayoutIds
import res.StringIds
import res.ViewIds
import app.editor.util.SparseList
import app.viewmodel.DataViewModel

class MultipleCollageFragment : Fragment(), MediaPickerAdapter.MediaClickListener, PickListener {

    private var listener: EditorHost? = null
    private var selectedLayoutOption: EditorLayout<*>? = null
    /**
     * Adapter index of the selected layout; the default 3 is the first loaded layout because
     * indices 0 to 2 hold the tool items.
     */
    private var layoutSelectPosition = 3
    /**
     * Read from the arguments and passed to loadSummary to choose which layouts are loaded.
     */
    private var imageSize: Int = 2

    /**
     * Holds the three tool entries under keys 0, 1 and 2, built once in setupCollageList.
     */
    private val collageItems = SparseList<EditorLayout<*>>()

    /**
     * The adapter's full list, made of the tool entries followed by the loaded layouts.
     */
    private val selectedCollageItems = SparseList<EditorLayout<*>>()

    private lateinit var collageRecycler: RecyclerView
    private var collageCallback: SelectionListener? = null
    private var collageListener: BackgroundLayer? = null
    private var collageAdapter: MediaPickerAdapter? = null

    /**
     * Pixel offsets kept parallel to borderSizes, with index 0 set to 0. It is filled in
     * setupCollageList, so the border branch of onItemClick fails if it runs before the view is
     * set up.
     */
    private lateinit var layoutBorderInnerSize: IntArray

    private val layoutIconIds = intArrayOf(
        DrawableIds.borderNone,
        DrawableIds.collageRatio,
        DrawableIds.collageEdit
    )
    private val layoutLabelIds = intArrayOf(
        StringIds.collageBorder,
        StringIds.collageRatio,
        StringIds.collageEdit
    )
    private val borderIconIds = intArrayOf(
        DrawableIds.borderNone,
        DrawableIds.borderSmall,
        DrawableIds.borderMedium,
        DrawableIds.borderLarge
    )
    /**
     * Cycled through by aspectRatioIndex; matchAspectRatio compares entries by width and height,
     * not by identity.
     */
    private val aspectRatios = arrayOf(
        AspectRatio.OneToOne,
        AspectRatio.ThreeToFour
    )

    /**
     * Parallel to borderIconIds and layoutBorderInnerSize, and indexed by borderIndex.
     */
    private val borderSizes = intArrayOf(
        0,
        20,
        40,
        60
    )
    private val borderItemIndex = 0
    /**
     * Starts at 1, so the border tool first shows borderIconIds[1] and the first tap moves it to
     * 2.
     */
    private var borderIndex = 1
    private val aspectSlot = 1
    private val radioSlot = 2

    private var aspectRatioIndex = 0

    /**
     * Set once onClose has shown the custom border icon, which stops repeat calls from rebuilding
     * the entry. A border tap clears it.
     */
    private var borderCycled = false

    /**
     * The same guard for onPick's custom aspect icon; an aspect tap clears it.
     */
    private var ratioCycled = false

    private lateinit var borderLayout: LinearLayoutCompat
    private lateinit var editLayout: LinearLayoutCompat
    private lateinit var radioLayout: LinearLayoutCompat


    /**
     * Tool entries are created with setVisible(false), so a visible item is a loaded layout. For
     * example, tapping adapter position 5 sends onItemChanged(t, 2, false).
     */
    override fun onItemClick(t: EditorLayout<*>?, position: Int) {
        if (t == null) return
        if (t.isVisible) {
            layoutSelectPosition = position
            selectedLayoutOption = t
            collageCallback?.onItemChanged(
                t,
                position - 3,
                false
            )
            collageAdapter?.setSelectedPosition(layoutSelectPosition)
        } else if (position == borderItemIndex) {
            // Wraps after the last of the four sizes: a tap at index 3 goes to 0, which is border
            // size 0.
            borderIndex++
            if (borderIndex > borderIconIds.size - 1) borderIndex = 0
            borderCycled = false
            // The tool's icon is changed by putting a new hidden entry into the slot, not by
            // editing the existing one.
            val layoutFilter: EditorLayout<*> = EditorLayout<Shape>(borderIconIds[borderIndex])
            layoutFilter.setVisible(false)
            layoutFilter.setFileName(getString(layoutLabelIds[borderItemIndex]))
            collageAdapter?.updateItem(borderItemIndex, layoutFilter)

            collageCallback?.onResize(borderSizes[borderIndex], layoutBorderInnerSize[borderIndex])
            // Once the border drops to 0, the current layout is sent again with the flag set to
            // true.
            if (borderIndex == 0 && selectedLayoutOption != null) {
                collageCallback?.onItemChanged(
                    selectedLayoutOption!!,
                    layoutSelectPosition - 3,
                    true
                )
            }
        } else if (position == aspectSlot) {
            // With two ratios, the index alternates between 0 and 1.
            aspectRatioIndex++
            if (aspectRatioIndex > aspectRatios.size - 1) aspectRatioIndex = 0
            ratioCycled = false
            val current = aspectRatios[aspectRatioIndex]
            collageCallback?.onAction(aspectRatioIndex, current)
            listener?.layerSelectedListener?.onLayerSelected(position, current)
            // The first ratio gets padding 0 and every other ratio gets 3.
            collageListener?.let {
                if (aspectRatioIndex == 0) it.setPadding(0)
                else it.setPadding(3)
            }
            val layoutFilter: EditorLayout<*> = EditorLayout<Shape>(current.layoutIconId)
            layoutFilter.setVisible(false)
            layoutFilter.setFileName(getString(layoutLabelIds[aspectSlot]))
            collageAdapter?.updateItem(aspectSlot, layoutFilter)
        } else if (position == radioSlot) {
            collageCallback?.onSelect(this)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.multipleCollage, container, false)
    }

    /**
     * Leaves the field unchanged when there are no arguments, and uses 3 when the key is missing.
     */
    private fun restoreState() {
        val bundle = arguments
        if (bundle != null) {
            layoutSelectPosition = bundle.getInt(
                "layoutSelectPosition",
                3
            )
        }
    }

    /**
     * On a match, sets aspectRatioIndex to that slot as a side effect. On no match, returns false
     * and leaves the index unchanged.
     */
    private fun matchAspectRatio(aspectRatio: AspectRatio): Boolean {
        for (i in aspectRatios.indices) {
            val current = aspectRatios[i]
            if (current.width == aspectRatio.width && current.height == aspectRatio.height) {
                aspectRatioIndex = i
                return true
            }
        }
        return false

    }

    /**
     * A known ratio shows its own icon. The first unknown ratio resets the index to 0, so the next
     * aspect tap moves to index 1, and shows the custom icon. Later unknown ratios change nothing
     * until an aspect tap clears ratioCycled.
     */
    override fun onPick(
        aspectRatio: AspectRatio
    ) {
        if (matchAspectRatio(aspectRatio)) {
            val layoutFilter: EditorLayout<*> = EditorLayout<Shape>(aspectRatio.layoutIconId)
            layoutFilter.setVisible(false)
            layoutFilter.setFileName(getString(layoutLabelIds[aspectSlot]))
            collageAdapter?.updateItem(aspectSlot, layoutFilter)
        } else {
            if (!ratioCycled) {
                ratioCycled = true
                aspectRatioIndex = 0
                val layoutFilter: EditorLayout<*> = EditorLayout<Shape>(DrawableIds.collageCustom)
                layoutFilter.setVisible(false)
                layoutFilter.setFileName(getString(layoutLabelIds[aspectSlot]))
                collageAdapter?.updateItem(aspectSlot, layoutFilter)
            }
        }
    }

    /**
     * Resets borderIndex to 0, so the next border tap moves to index 1, which is the small border.
     */
    override fun onClose() {
        if (!borderCycled) {
            borderCycled = true
            borderIndex = 0
            val layoutFilter: EditorLayout<*> = EditorLayout<Shape>(DrawableIds.collageCustom)
            layoutFilter.setVisible(false)
            layoutFilter.setFileName(getString(layoutLabelIds[borderItemIndex]))
            collageAdapter?.updateItem(borderItemIndex, layoutFilter)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        restoreState()
        bindViews(view)
        setupCollageList()
    }

    private fun setupCollageList() {
        // Index 0 is 0 so that it pairs with border size 0.
        layoutBorderInnerSize = intArrayOf(
            0,
            resources.getDimensionPixelOffset(DimenRes.borderSmall),
            resources.getDimensionPixelOffset(DimenRes.borderMedium),
            resources.getDimensionPixelOffset(DimenRes.borderLarge)
        )
        val layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        collageRecycler.layoutManager = layoutManager
        val requestBuilder = Glide.with(this)
            .asDrawable()
            .apply(RequestOptions.noTransformation())
        collageAdapter = MediaPickerAdapter(requireContext(), requestBuilder)
        collageRecycler.adapter = collageAdapter
        collageAdapter!!.setListener(this)
        var layoutFilter: EditorLayout<*>
        val bundle = arguments
        if (bundle != null) {
            val position = bundle.getInt("layoutSelectPosition")
            imageSize = bundle.getInt("imageSize")
            collageAdapter!!.setSelectedPosition(position)
        }
        // Slot 0 takes the current border icon rather than layoutIconIds[0]. Every tool entry is
        // hidden so that onItemClick treats it as a tool.
        for (i in layoutIconIds.indices) {
            if (i == 0) {
                layoutFilter = EditorLayout<Shape>(borderIconIds[borderIndex])
            } else {
                layoutFilter = EditorLayout<Shape>(layoutIconIds[i])
            }
            layoutFilter.setFileName(getString(layoutLabelIds[i]))
            layoutFilter.setVisible(false)
            collageItems.put(i, layoutFilter)
        }
        val dataViewModel = ViewModelProvider(this).get(
            DataViewModel::class.java
        )
        // A null or empty emission is ignored, so the adapter keeps the items it already has.
        dataViewModel.loadSummary(imageSize).observe(
            viewLifecycleOwner,
            Observer<SparseList<EditorLayout<*>>?> { holder ->
                if (holder != null && holder.size() > 0) {
                    // The tool items are added first so that loaded layouts begin at adapter index
                    // 3. The list is cleared on each emission, so it is rebuilt from scratch.
                    selectedCollageItems.clear()
                    selectedCollageItems.addAll(collageItems)
                    selectedCollageItems.addAll(holder)
                    // The first three adapter entries are the tool items, so layouts start at index 3.
                    selectedLayoutOption = holder[layoutSelectPosition - 3]
                    collageAdapter!!.setItems(selectedCollageItems, layoutSelectPosition)
                }
            }
        )
    }

    private fun bindViews(view: View) {
        borderLayout = view.findViewById(ViewIds.multipleCollageBorder)
        radioLayout = view.findViewById(ViewIds.multipleCollageRadio)
        editLayout = view.findViewById(ViewIds.multipleCollageEdit)
        collageRecycler = view.findViewById(ViewIds.multipleCollageRecycler)
    }

    /**
     * Callbacks are taken only when the activity implements EditorHost. Otherwise they stay null
     * and every safe call on them does nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity is EditorHost) {
            listener = activity as EditorHost?
        }
        listener?.let {
            collageCallback = it.getMultipleCollageListener()
            collageListener = it.getBackgroundLayer()
        }
    }
}
