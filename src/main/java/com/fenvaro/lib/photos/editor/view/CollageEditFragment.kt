/*
 * Shows a three-tab collage editing panel: border sliders, a background chooser hosted in a child
 * container, and a list of aspect ratios. onCreate copies the shared layers, the PageListener and
 * the theme from the activity when it implements EditorHost. onViewCreated then binds the views,
 * tints them and seeds the sliders from the collage layer. Tab picks from the edit adapter switch
 * which panel is visible. Slider moves and ratio picks are forwarded to the PageListener, the
 * host, the background layer and the optional PickListener set through setStateChangeListener.
 */
package com.fenvaro.lib.photos.editor.view

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvaro.lib.photos.editor.R

import app.adapter.CollageEditLayoutAdapter
import app.adapter.RadioLayoutAdapter
import app.collage.AspectRatio
import app.layer.BackgroundLayer
import app.layer.CollageLayer
import app.editor.listener.EditorHost
import app.editor.listener.EditorHost.EditMode
import app.editor.listener.PageListener
import app.editor.listener.PickListener

/**
 * Implements four listener interfaces so that it serves as its own callback for clicks, tab picks,
 * slider moves and ratio picks.
 */
class CollageEditFragment : Fragment(), View.OnClickListener,
    CollageEditLayoutAdapter.CollageEditListener, SeekBar.OnSeekBarChangeListener,
    RadioLayoutAdapter.RadioSelectListener {

    /**
     * Assigned only in onCreate when the activity implements EditorHost; otherwise it stays null,
     * and every use goes through ?. so nothing reaches a host.
     */
    private var editorHost: EditorHost? = null
    private lateinit var editRecycler: RecyclerView
    private var aEditAdapter: CollageEditLayoutAdapter? = null
    /**
     * Comes from the host's collageEditListener and receives slider values, ratio picks and the
     * back signal from the two buttons.
     */
    private var iCollageLoader: PageListener? = null

    /**
     * Read from the host; it supplies the starting slider values in initView.
     */
    private var borderCollage: CollageLayer? = null
    /**
     * Supplies the snapshot passed to the background fragment, and stores the chosen ratio index
     * as its padding.
     */
    private var backgroundCollage: BackgroundLayer? = null
    private var radioAdapter: RadioLayoutAdapter? = null

    /**
     * Created on the first Edit tab selection and reused afterwards, so the replace transaction
     * runs once per fragment instance.
     */
    private var aCategoryBackgroundFragment: CategoryBackgroundFragment? = null
    /**
     * Set only through setStateChangeListener; while null, ratio picks and finished drags notify
     * nobody here.
     */
    private var iMultipleCollageStateChangeListener: PickListener? = null
    private lateinit var ibClose: AppCompatImageButton
    private lateinit var ibOk: AppCompatImageButton
    private lateinit var editContent: FrameLayout
    private lateinit var llBorder: LinearLayoutCompat
    private lateinit var borderOuterSeekBar: SeekBar
    private lateinit var mBorderInnerSeekBar: SeekBar
    private lateinit var mBorderFilletSeekBar: SeekBar
    private lateinit var gBorderInner: Group
    private lateinit var mBorderOuterValue: TextView
    private lateinit var mBorderInnerValue: TextView
    private lateinit var mBorderFilletValue: TextView
    private lateinit var llBorderFillet: LinearLayout
    private lateinit var llBorderInner: LinearLayout
    private lateinit var mBorderOuter: AppCompatImageView
    private lateinit var mBorderInner: AppCompatImageView
    private lateinit var mBorderFillet: AppCompatImageView
    private lateinit var radioRecycler: RecyclerView

    /**
     * The order must match BORDER_TAB, EDIT_TAB and RADIO_TAB (0, 1, 2), because
     * onCollageEditSelect compares adapter positions against those indices.
     */
    private var aTypeStrings = intArrayOf(R.string.collage_border, R.string.collage_edit, R.string.radio)
    private var aITypeStrings: MutableList<Int> = ArrayList()
    /**
     * The ratio adapter reports positions into this array, and the same index is saved as the
     * background padding and restored on the radio tab.
     */
    private val aImageSize = arrayOf(
        AspectRatio.OneToOne, AspectRatio.TwoToThree, AspectRatio.ThreeToTwo, AspectRatio.ThreeToFour, AspectRatio.FourToThree,
        AspectRatio.FourToFive, AspectRatio.FiveToFour, AspectRatio.NineToSixteen, AspectRatio.SixteenToNine
    )
    /**
     * Replaced by the host's themeStyle in onCreate; setKeyColor tints only when this is not
     * DEFAULT.
     */
    private var mCurrentPosition = EditMode.DEFAULT
    /**
     * Tint for icons, value labels and seek bars. A non-DEFAULT theme other than WHITE keeps
     * black, and WHITE switches it to the white colour resource.
     */
    private var mTextColor = Color.BLACK
    private var mPlaceHolder = Color.WHITE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            if (it is EditorHost) editorHost = it
        }
        // The host's values are copied once here, so a host that later swaps its layers or
        // listener is not seen until onCreate runs again.
        editorHost?.apply {
            mCurrentPosition = themeStyle
            iCollageLoader = collageEditListener
            borderCollage = collageLayer
            backgroundCollage = backgroundLayer
        }
        if (mCurrentPosition == EditMode.WHITE) {
            mTextColor = ContextCompat.getColor(requireContext(), R.color.white)
            mPlaceHolder = ContextCompat.getColor(requireContext(), R.color.color_8b8b8b)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_edit_collage_smooth_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initView, which writes into these lateinit views; touching them earlier
        // throws UninitializedPropertyAccessException.
        findViewById(view)
        initView()
    }

    private fun findViewById(view: View) {
        ibClose = view.findViewById(R.id.editor_collage_edit_close)
        editRecycler = view.findViewById(R.id.editor_collage_edit_recycler)
        ibOk = view.findViewById(R.id.editor_collage_edit_ok)
        editContent = view.findViewById(R.id.editor_collage_edit_content)
        borderOuterSeekBar = view.findViewById(R.id.editor_borderOuterSeekBar)
        mBorderInnerSeekBar = view.findViewById(R.id.editor_borderInnerSeekBar)
        mBorderFilletSeekBar = view.findViewById(R.id.editor_borderFilletSeekBar)
        gBorderInner = view.findViewById(R.id.editor_borderInnerGroup)
        mBorderOuterValue = view.findViewById(R.id.editor_borderOuterValue)
        mBorderInnerValue = view.findViewById(R.id.editor_borderInnerValue)
        mBorderFilletValue = view.findViewById(R.id.editor_borderFilletValue)
        llBorderFillet = view.findViewById(R.id.ll_border_fillet)
        llBorderInner = view.findViewById(R.id.ll_border_inner)
        mBorderOuter = view.findViewById(R.id.editor_borderOuter)
        mBorderInner = view.findViewById(R.id.editor_borderInner)
        mBorderFillet = view.findViewById(R.id.editor_borderFillet)
        llBorder = view.findViewById(R.id.ll_collage_edit_border)
        radioRecycler = view.findViewById(R.id.editor_collage_edit_radio_recycler)
        ibClose.setOnClickListener(this)
        ibOk.setOnClickListener(this)
        borderOuterSeekBar.setOnSeekBarChangeListener(this)
        mBorderInnerSeekBar.setOnSeekBarChangeListener(this)
        mBorderFilletSeekBar.setOnSeekBarChangeListener(this)
        // Called last because it tints views that are bound only by the lines above.
        setKeyColor()
    }

    private fun initView() {
        // If the collage layer is null, the sliders and labels keep their layout defaults.
        borderCollage?.apply {
            val outer = getOuterBorderWidth()
            val inner = getInnerBorderWidth()
            val fillet = getSpacing()
            val border = isKeepAspect()
            borderOuterSeekBar.progress = outer
            mBorderOuterValue.text = outer.toString() + ""
            mBorderInnerSeekBar.progress = inner
            // The inner label shows a rescaled value using integer division: progress 37 shows
            // 100, and progress 18 shows 1800 / 37 = 48; onProgressChanged uses the same formula.
            mBorderInnerValue.text = "${inner * 100 / 37}"
            mBorderFilletSeekBar.progress = fillet
            mBorderFilletValue.text = "${fillet}"
            // The fillet and inner rows are visible only when the layer keeps its aspect;
            // otherwise they are removed from the layout.
            llBorderFillet.visibility = if (border) View.VISIBLE else View.GONE
            llBorderInner.visibility = if (border) View.VISIBLE else View.GONE
        }
        val aLinearLayoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        editRecycler.layoutManager = aLinearLayoutManager
        aEditAdapter = CollageEditLayoutAdapter(requireContext())
        editRecycler.adapter = aEditAdapter
        aEditAdapter?.setListener(this)

        val radioLayoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        radioRecycler.layoutManager = radioLayoutManager
        radioAdapter = RadioLayoutAdapter(requireContext(), aImageSize, false)
        radioRecycler.adapter = radioAdapter
        radioAdapter?.setListener(this)

        // The tab ids are rebuilt every time the view is created. If the view is recreated while
        // this fragment instance lives, the list still holds one entry per tab.
        aITypeStrings.clear()
        for (i in aTypeStrings) {
            aITypeStrings.add(i)
        }
        // Feeds the three tab label ids to the tab adapter, whose positions come back through
        // onCollageEditSelect.
        aEditAdapter?.setItems(aITypeStrings)
    }

    private fun setKeyColor() {
        // Any mode other than DEFAULT tints all three icons, labels and seek bars with mTextColor.
        if (mCurrentPosition != EditMode.DEFAULT) {
            mBorderOuter.setColorFilter(mTextColor)
            mBorderOuterValue.setTextColor(mTextColor)
            mBorderInner.setColorFilter(mTextColor)
            mBorderInnerValue.setTextColor(mTextColor)
            mBorderFillet.setColorFilter(mTextColor)
            mBorderFilletValue.setTextColor(mTextColor)
            setSeekbarColor(mBorderFilletSeekBar)
            setSeekbarColor(mBorderInnerSeekBar)
            setSeekbarColor(borderOuterSeekBar)
        }
    }

    private fun setSeekbarColor(seekBar: SeekBar) {
        // SRC_ATOP paints the colour only over opaque pixels, so the thumb and track keep their
        // shape; ?. skips drawables that are absent.
        seekBar.thumb?.setColorFilter(mTextColor, PorterDuff.Mode.SRC_ATOP)
        seekBar.progressDrawable?.setColorFilter(mTextColor, PorterDuff.Mode.SRC_ATOP)
    }

    override fun onClick(v: View?) {
        val id = v!!.id
        // Both buttons do the same thing: they send setBackView(true) to the loader, then pass
        // this fragment to the host's showFragment.
        when (id) {
            R.id.editor_collage_edit_close -> {
                iCollageLoader?.setBackView(true)
                editorHost?.showFragment(this)
            }
            R.id.editor_collage_edit_ok -> {
                iCollageLoader?.setBackView(true)
                editorHost?.showFragment(this)
            }
        }
    }

    override fun onRadioSelect(position: Int) {
        // Indexes aImageSize directly, so a position outside 0..8 throws
        // ArrayIndexOutOfBoundsException before any listener is called.
        val aspectRatio = aImageSize[position]
        iCollageLoader?.onItemClick(position, aspectRatio)
        editorHost?.layerSelectedListener?.onLayerSelected(position, aspectRatio)
        radioAdapter?.setSelectedIndex(position)
        // Saves the index as padding so that reopening the radio tab can restore the highlight.
        backgroundCollage?.setPadding(position)
        iMultipleCollageStateChangeListener?.onPick(aspectRatio)
    }

    override fun onCollageEditSelect(position: Int) {
        // The tab highlight moves first; then exactly one of the three panels is made visible, and
        // a position that matches no tab changes only the highlight.
        aEditAdapter?.setSelectedIndex(position)
        val manager = requireFragmentManager()
        // A transaction is started on every call, but only the Edit branch commits it, and only
        // when the child fragment is first created.
        val transaction = manager.beginTransaction()
        if (position == EditorTab.Tabs.getBorderTab()) {
            editContent.visibility = View.GONE
            llBorder.visibility = View.VISIBLE
            radioRecycler.visibility = View.GONE
        } else if (position == EditorTab.Tabs.getEditTab()) {
            editContent.visibility = View.VISIBLE
            llBorder.visibility = View.GONE
            radioRecycler.visibility = View.GONE
            // Later Edit selections only unhide the container and keep the existing child fragment
            // with its state.
            if (aCategoryBackgroundFragment == null) {
                aCategoryBackgroundFragment = CategoryBackgroundFragment()
                iCollageLoader?.setBackgroundList(aCategoryBackgroundFragment!!)
                backgroundCollage?.apply {
                    // Snapshot of the background layer passed as arguments; colorPosition and
                    // selectColor both carry getColor().
                    val bundle = Bundle()
                    bundle.putInt("blurRadius", getBlurRadius())
                    bundle.putBoolean("isCustomImage", isCustomImage())
                    bundle.putInt("selectPosition", getImageIndex())
                    bundle.putBoolean("isShowColor", isShowColor())
                    bundle.putInt("pageSelectPosition", getBlurLevel())
                    bundle.putInt("colorPosition", getColor())
                    bundle.putInt("selectColor", getColor())
                    bundle.putBoolean("isCustomColor", isFlagged())
                    // colorSource's left, top and right become moveX, moveY and hue; all three
                    // keys are left out when colorSource is null.
                    if (colorSource != null) {
                        val colorItem = colorSource
                        bundle.putFloat("moveX", colorItem.left)
                        bundle.putFloat("moveY", colorItem.top)
                        bundle.putFloat("hue", colorItem.right)
                    }
                    aCategoryBackgroundFragment?.arguments = bundle
                }
                transaction.replace(
                    R.id.editor_collage_edit_content,
                    aCategoryBackgroundFragment!!, "CategoryBackgroundFragment"
                )
                transaction.commit()
            }
        } else if (position == EditorTab.Tabs.getRadioTab()) {
            editContent.visibility = View.GONE
            llBorder.visibility = View.GONE
            radioRecycler.visibility = View.VISIBLE
            backgroundCollage?.apply {
                // Restores the ratio highlight from the stored padding index and scrolls the list
                // so that it is in view.
                radioAdapter?.setSelectedIndex(getPadding())
                radioRecycler.scrollToPosition(getPadding())
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Every finished drag on any of the three sliders sends onClose to the pick listener.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        iMultipleCollageStateChangeListener?.onClose()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set from code, as in initView, is ignored; when the loader is null, even the
        // labels stop updating during drags.
        if (fromUser && iCollageLoader != null) {
            // Each slider sends its raw progress: outer to onPageChanged, inner to onIndexChanged
            // and fillet to onDelete; only the inner label is rescaled.
            if (seekBar == borderOuterSeekBar) {
                mBorderOuterValue.text = progress.toString() + ""
                iCollageLoader?.onPageChanged(progress)
            } else if (seekBar == mBorderInnerSeekBar) {
                mBorderInnerValue.text = "${progress * 100 / 37}"
                iCollageLoader?.onIndexChanged(progress)
            } else if (seekBar == mBorderFilletSeekBar) {
                mBorderFilletValue.text = progress.toString() + ""
                iCollageLoader?.onDelete(progress)
            }
        }
    }

    /**
     * Call this before the user interacts, since ratio picks and finished drags check this
     * listener at the moment they happen.
     */
    fun setStateChangeListener(iMultipleCollageStateChangeListener: PickListener) {
        this.iMultipleCollageStateChangeListener = iMultipleCollageStateChangeListener
    }

    /**
     * Holds the tab indices 0, 1 and 2 in a companion; the values are private and read only
     * through the getters used by onCollageEditSelect.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class EditorTab {

        companion object Tabs {
            private var BORDER_TAB = 0
            private var EDIT_TAB = 1
            private var RADIO_TAB = 2

            fun getEditTab(): Int {
                return EDIT_TAB
            }

            fun getBorderTab(): Int {
                return BORDER_TAB
            }

            fun getRadioTab(): Int {
                return RADIO_TAB
            }
        }
    }
}
