/*
 * Shows a grid of quick-action items, parsed from a string, in a panel whose height is animated
 * open and shut, and turns a tap on an item into a call on a Callback. setData stores the callback
 * and items, but the grid's adapter is only built inside onLayout once the RecyclerView has a
 * width, so setData has to run before that layout. A later layout pass records the panel's full
 * height in mHeight, which expand and collapse animate to and from. updateItems drops the adapter
 * and resets the height to wrap content, so the same build-and-measure cycle runs again with the
 * new items.
 */
package com.fenvaro.camera.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvaro.camera.ui.data.CameraMode
import camera.DrawableIds
import app.camera.LayoutIds
import camera.ViewIds

import com.fenvaro.camera.ui.AppPreferences
import com.fenvaro.camera.ui.data.DragModeItem
import com.fenvaro.camera.ui.view.RollTextView

import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity

class TopMoreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var rootLayout: ConstraintLayout
    private var animationLayout: ConstraintLayout
    private var recyclerView: RecyclerView
    private var adapter: MoreAdapter? = null
    private var items: List<DragModeItem> = mutableListOf()
    private var callback: Callback? = null

    /**
     * Full open height of the panel, taken from a layout pass; it stays 0 until that pass has
     * happened, and expand then animates from 0 to 0 and never shows the panel.
     */
    private var mHeight = 0
    /**
     * Set when an adapter has just been attached, so that the next onLayout stores the height the
     * new grid produced.
     */
    private var needsMeasure: Boolean = false

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(LayoutIds.top_more_view, this, true)
        rootLayout = findViewById(ViewIds.top_more_root_layout)
        animationLayout = findViewById(ViewIds.top_more_animation_layout)
        recyclerView = findViewById(ViewIds.top_more_recyclerview)
    }

    /**
     * Builds the adapter only when none is attached, so repeated layouts reuse it. It captures the
     * items and callback that are current at this moment, so later changes to them reach the grid
     * only through updateItems.
     */
    private fun initRecyclerView() {
        if (recyclerView.adapter == null) {
            recyclerView.layoutManager = GridLayoutManager(context, 4)
            // Splits the RecyclerView's laid-out width evenly over the four grid columns, for
            // example 1080 px wide gives 270 px per cell.
            val itemWidth = recyclerView.width / 4
            recyclerView.itemAnimator = DefaultItemAnimator()
            recyclerView.itemAnimator?.changeDuration = 2000
            adapter = MoreAdapter(
                itemWidth, items, callback
            )
            recyclerView.adapter = adapter
            needsMeasure = true
        }
    }

    /**
     * Runs on each frame of expand, making the panel visible as soon as the animated height rises
     * above 0 and writing that height into the layout params.
     */
    private fun updateExpandHeight(view: TopMoreView, animation: ValueAnimator) {
        val height = animation.animatedValue as Int
        if (height > 0) {
            if (view.visibility != VISIBLE) {
                view.visibility = VISIBLE
            }

        }
        var lp = view.layoutParams
        lp.height = height
        view.layoutParams = lp
    }

    /**
     * Runs on each frame of collapse and hides the panel only when the height reaches exactly 0,
     * so it stays drawn while it shrinks.
     */
    private fun updateCollapseHeight(view: TopMoreView, animation: ValueAnimator) {
        val height = animation.animatedValue as Int
        if (height == 0) {
            if (view.visibility != INVISIBLE) view.visibility = INVISIBLE
        }
        var lp = view.layoutParams
        lp.height = height
        view.layoutParams = lp
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Remember the full height on the first layout after the items were attached
        if (needsMeasure) {
            mHeight = height
            needsMeasure = false
        }

        // Runs after the height check, so the layout in which the adapter is first attached does
        // not record a height. Attaching the adapter triggers another layout, and that pass stores
        // the grown height.
        initRecyclerView()
    }

    /**
     * Picks the background for a panel opened from the top or not, grows the height from 0 to
     * mHeight over 200 ms, and then plays a short settle of the inner layout.
     */
    fun expand(isTop: Boolean) {
        rootLayout.setBackgroundResource(if (isTop) DrawableIds.top_more_background_top else DrawableIds.top_more_background)

        this.clearAnimation()
        val growAnimator: ValueAnimator = ValueAnimator.ofInt(0, this.mHeight)
        growAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener {
            updateExpandHeight(
                this,
                it
            )
        })
        growAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                animationLayout.alpha = 1f
            }

            // After the height animation ends, slides the inner layout from 20 px below its place
            // back to 0. The overshoot interpolator makes it pass its resting position slightly
            // before it settles.
            override fun onAnimationEnd(animation: Animator) {
                val translationAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
                    animationLayout,
                    "translationY",
                    20f,
                    0f
                )
                val alphaAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
                    animationLayout,
                    "alpha",
                    1f,
                    1f
                )
                val animatorSet: AnimatorSet = AnimatorSet()
                animatorSet.playTogether(translationAnimator, alphaAnimator)
                animatorSet.setInterpolator(AnticipateOvershootInterpolator())
                animatorSet.setDuration(200).start()
            }
        })
        growAnimator.setDuration(200)
        growAnimator.start()
    }

    /**
     * Shrinks the height from mHeight to 0 over the given duration. The panel ends invisible
     * rather than gone.
     */
    fun collapse(duration: Long, listener: AnimatorListenerAdapter?) {
        this.clearAnimation()
        val growAnimator: ValueAnimator = ValueAnimator.ofInt(this.mHeight, 0)
        growAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener {
            updateCollapseHeight(
                this,
                it
            )
        })
        // The caller's listener lets it react, for example when the collapse ends, without this
        // view knowing what follows.
        if (listener != null) {
            growAnimator.addListener(listener)
        }
        growAnimator.setDuration(duration)
        growAnimator.start()
    }

    /**
     * Must be called before the first layout that builds the adapter, because the adapter keeps
     * the items and callback it is given at that point.
     */
    fun setData(callback: Callback, data: String?) {
        this.callback = callback
        items = DragModeItem.parseDragIds(data)
    }

    /**
     * Reparses the items, but reuses the callback from setData.
     */
    fun updateItems(data: String?) {
        items = DragModeItem.parseDragIds(data)
        // Removing the adapter makes the next onLayout build a fresh one from the new items.
        // Switching to WRAP_CONTENT lets the panel take the new grid's natural height, which is
        // then stored again as mHeight.
        recyclerView.adapter = null
        layoutParams?.let {
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = it
        }
    }

    /**
     * Turns off the change cross-fade and rebinds every item position so each cell is redrawn
     * without animation. The cast requires the item animator to be a DefaultItemAnimator, as
     * initRecyclerView sets.
     */
    fun onCameraModeChanged(cameraMode: CameraMode) {
        (recyclerView.itemAnimator as DefaultItemAnimator).setSupportsChangeAnimations(false)
        for (i in 0 until items.size) {
            recyclerView.adapter?.notifyItemChanged(i)
        }
    }

    interface Callback {
        fun onSwitchCameraClick()
        fun onMoreClick()
        fun onHdrClick()
        fun onSettingsClick()
        fun onTimerClick()
        fun onFilterClick()
        fun onCloseClick()
        fun onFlashClick()
        fun onGiftClick()
        fun onRatioClick()
        fun onSceneClick()
    }

    /**
     * Creates cells of a fixed width and hands each holder the same item list and callback, so a
     * holder can resolve its own position on click.
     */
    class MoreAdapter(
        private val itemWidth: Int,
        private var list: List<DragModeItem>,
        private var callback: Callback?
    ) : RecyclerView.Adapter<MoreViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.top_more_item_view, parent, false)
            // Sets the inflated cell's width to the column width, so four cells fill one row.
            val lp = itemView.layoutParams
            lp.width = this.itemWidth
            return MoreViewHolder(
                parent.context,
                itemView,
                this.list,
                this.callback
            )
        }

        override fun onBindViewHolder(holder: MoreViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    class MoreViewHolder(
        private val context: Context,
        itemView: View,
        private val items: List<DragModeItem>,
        private var callback: Callback?
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val imageView: AppCompatImageView
        private val textView: RollTextView
        private val cameraHelper: AppPreferences

        init {
            cameraHelper = AppPreferences.getInstance(context)
            imageView = itemView.findViewById(ViewIds.top_more_item_img)
            textView = itemView.findViewById(ViewIds.top_more_item_text)
        }

        fun bind(position: Int) {
            itemView.setOnClickListener(this)
            val item = items[position]
            imageView.setImageResource(item.imageRes)
            textView.setText(item.stringRes)

            // Holders are recycled, so the selected and enabled states are reset on every bind
            // instead of being kept from an earlier item.
            itemView.isSelected = false
            itemView.isEnabled = true
            imageView.isEnabled = true
            textView.isEnabled = true
        }

        /**
         * Looks up the tapped item by its current adapter position and dispatches on its
         * itemDragId. Ids not listed, such as 2 or 3, do nothing when tapped.
         */
        override fun onClick(v: View?) {
            val item = items[adapterPosition]
            when (item.itemDragId) {
                1 -> {
                    callback?.onSwitchCameraClick()
                }

                4 -> {
                    callback?.onMoreClick()
                }

                5 -> {
                    callback?.onHdrClick()
                }

                6 -> {
                    callback?.onTimerClick()
                }

                7 -> {
                    callback?.onRatioClick()
                }

                8 -> {
                    callback?.onFlashClick()
                }

                9 -> {
                    callback?.onFilterClick()
                }

                10 -> {
                    callback?.onSceneClick()
                }

                11 -> {
                    callback?.onSettingsClick()
                }

                12 -> {
                    callback?.onCloseClick()
                }

                // This id opens GiftWithGameActivity directly from the holder's context instead of
                // going through the callback.
                13 -> {
                    context.startActivity(Intent(context, GiftWithGameActivity::class.java))
                }

                14 -> {
                    callback?.onGiftClick()
                }
            }
        }
    }
}
