/*
 * Shows a rotating slideshow card for a TimeItem: two cover images inside a ViewSwitcher, plus a
 * title and a subtitle whose text depends on the item's type code, 0 to 4. showTimeItem fills the
 * visible slot with the current media and the hidden slot with the media after it. startPlaying
 * posts a delayed message to a main-looper handler, and its advance step moves showingIndex on,
 * updates the text, flips the switcher and, two seconds later, reloads the now hidden slot with
 * the media that follows. Both paths share flipped, showingIndex and groupIndexes. showTimeItem
 * must run before playback because advance reads currentItem.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.fenvaro.gallery.lib.res.AnimResources
import com.fenvaro.gallery.lib.res.ColorResources
import com.fenvaro.gallery.lib.res.DrawableResources
import com.fenvaro.gallery.lib.res.IdResources
import com.fenvaro.gallery.lib.res.LayoutResources
import com.fenvaro.gallery.lib.res.StringResources
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.TimeItem
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

/**
 * Acts as the click listener for both the play icon and the switcher and forwards those clicks to
 * onClickListenerDelegate, so a tap on either is handled the same way.
 */
class RoundPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    companion object {

    }

    /**
     * Set only by showTimeItem; the notNull delegate makes any read before that throw
     * IllegalStateException, including a read by an advance message.
     */
    var currentItem: TimeItem by Delegates.notNull()
    /**
     * True while coverImageNext is the slot on screen: showTimeItem then puts the current media
     * into coverImageNext and the upcoming one into coverImage, and advance toggles it on every
     * switch.
     */
    private var flipped: Boolean = false
    /**
     * Position being shown. For types 0, 3 and 4, and for single-group types 1 and 2, it indexes
     * media items; with several groups it indexes groups. A value past the end is wrapped to 0
     * before use.
     */
    var showingIndex = 0
    /**
     * Types 3 and 4 only rotate while this is true, and type 3 uses the smaller 16/13 text sizes
     * while it is false.
     */
    var mShowingDetail = false
    /**
     * Keeps startPlaying from posting a second advance chain; advance stops rescheduling as soon
     * as this is false.
     */
    var playing = false
    /**
     * Maps a group index to the position of the item shown inside that group, so each group
     * resumes from its own position when the rotation comes back to it; entries are created lazily
     * and set to 0 when missing.
     */
    private var groupIndexes: MutableMap<Int, Int> = mutableMapOf()
    /**
     * Runs on the main looper and reaches this view only through a weak reference, so queued
     * delayed messages do not keep a removed view alive.
     */
    private val handler: Handler = RoundPlayHandler(Looper.getMainLooper(), WeakReference(this))
    private val viewSwitcher: ViewSwitcher
    private val coverImage: AppCompatImageView
    private val coverImageNext: AppCompatImageView
    private val playIcon: AppCompatImageView
    val tvTitle: AppCompatTextView
    val tvSubTitle: AppCompatTextView
    var onClickListenerDelegate: OnClickListener? = null
    /**
     * While true, loadImage and loadNextImage skip their Glide requests, so delayed loads that
     * arrive after removal do nothing.
     */
    private var detached = false // 是否被移除了

    init {
        // Inflates the layout into this FrameLayout itself, so the findViewById calls below find
        // the new children and must run after it.
        View.inflate(context, LayoutResources.view_round_play, this)
        viewSwitcher = findViewById(IdResources.view_switcher)
        coverImage = findViewById(IdResources.image_cover)
        coverImageNext = findViewById(IdResources.image_cover_next)
        playIcon = findViewById(IdResources.icon_play)
        tvTitle = findViewById(IdResources.tv_title)
        tvTitle.setTextColor(ContextCompat.getColor(context, ColorResources.round_play_title_color))
        tvSubTitle = findViewById(IdResources.tv_sub_title)
        tvSubTitle.setTextColor(ContextCompat.getColor(context, ColorResources.round_play_subtitle_color))
        // The switcher plays these on every showNext/showPrevious call from advance.
        val animIn = AnimationUtils.loadAnimation(context, AnimResources.round_play_in)
        val animOut = AnimationUtils.loadAnimation(context, AnimResources.round_play_out)
        viewSwitcher.inAnimation = animIn
        viewSwitcher.outAnimation = animOut
        playIcon.setOnClickListener(this)
        viewSwitcher.setOnClickListener(this)
    }

    /**
     * Target of handler message 1: fills coverImageNext, which is the hidden slot after advance
     * has switched flipped from true to false.
     */
    private fun loadNextImage(uri: Uri?) {
        if (detached) return
        Glide.with(context).load(uri).into(coverImageNext)
    }

    /**
     * Target of handler message 2: fills coverImage, which is hidden after advance has switched
     * flipped from false to true.
     */
    private fun loadImage(uri: Uri?) {
        if (detached) return
        Glide.with(context).load(uri).into(coverImage)
    }

    /**
     * Fills the texts and both image slots for the given item without starting playback. It keeps
     * the current showingIndex and groupIndexes and wraps them only when they fall outside the new
     * data. It reads element 0 of the lists it uses, so those lists must not be empty.
     */
    fun showTimeItem(timeItem: TimeItem) {
        currentItem = timeItem
        // Type 0: a flat list with a fixed title and each item's own date as the subtitle.
        if (currentItem.getType() == 0) {
            tvTitle.setTextSize(22f)
            tvSubTitle.setTextSize(16f)
            tvTitle.text = context.getString(StringResources.round_play_default_title)
            if (showingIndex >= currentItem.getMediaItems().size) {
                showingIndex = 0
            }
            tvSubTitle.text = currentItem.getMediaItems()[showingIndex].getDateText()
            val nextIndex = showingIndex + 1 // 下一个
            // Upcoming position wraps: with 3 items and showingIndex 2, nextIndex 3 becomes 0, so
            // the last item is followed by the first; with one item both slots get item 0.
            val index = if (nextIndex < timeItem.getMediaItems().size) nextIndex else 0
            // The current media goes into whichever slot is on screen and the upcoming one into
            // the hidden slot, so the next showNext/showPrevious reveals it.
            if (flipped) {
                Glide.with(this).load(timeItem.getMediaItems()[showingIndex].getMediaUri()).into(coverImageNext)
                Glide.with(this).load(timeItem.getMediaItems()[index].getMediaUri()).into(coverImage)
            } else {
                Glide.with(this).load(timeItem.getMediaItems()[showingIndex].getMediaUri()).into(coverImage)
                Glide.with(this).load(timeItem.getMediaItems()[index].getMediaUri()).into(coverImageNext)
            }
        } else if (currentItem.getType() == 1) {
            tvTitle.setTextSize(22f)
            tvSubTitle.setTextSize(16f)
            // With several groups, showingIndex selects a group and groupIndexes picks the item
            // inside it; with one group, showingIndex selects an item of group 0.
            if (currentItem.getMediaGroups().size > 1) {
                //多个分组时
                if (showingIndex >= currentItem.getMediaGroups().size) {
                    showingIndex = 0
                }
                // A group seen for the first time, or whose stored position no longer fits its
                // size, starts again at item 0.
                if (groupIndexes[showingIndex] == null || groupIndexes[showingIndex]!! >= currentItem.getMediaGroups()[showingIndex].size) {
                    groupIndexes[showingIndex] = 0
                }
            } else {
                if (showingIndex >= currentItem.getMediaGroups()[0].size) {
                    showingIndex = 0
                }
            }
            if (timeItem.getMediaGroups().size > 1) {
                tvTitle.text = timeItem.getMediaGroups()[showingIndex][0].getDisplayTitle()
                val start = timeItem.getMediaGroups()[showingIndex][0].getDateText()
                val end = timeItem.getMediaGroups()[showingIndex][timeItem.getMediaGroups()[showingIndex].size - 1].getDateText()
                // A group whose first and last items share a date text shows that text alone;
                // otherwise it shows "start~end".
                tvSubTitle.text = if (start != end) "$start~$end" else start
                val groupNextIndex = showingIndex + 1 // 下一个
                val index = if (groupNextIndex >= timeItem.getMediaGroups().size) 0 else groupNextIndex
                // The preview for the next group reuses the current group's in-group position when
                // the next group is large enough. With group sizes [3, 2], showingIndex 0 and
                // position 2, the next group is 1, and 2 is not below 2, so item 0 is used.
                val itemIndex =
                    if (groupIndexes[showingIndex]!! < currentItem.getMediaGroups()[index].size) groupIndexes[showingIndex]!! else 0
                if (flipped) {
                    Glide.with(this).load(timeItem.getMediaGroups()[showingIndex][groupIndexes[showingIndex]!!].getMediaUri())
                        .into(coverImageNext)
                    Glide.with(this).load(timeItem.getMediaGroups()[index][itemIndex].getMediaUri()).into(coverImage)
                } else {
                    Glide.with(this).load(timeItem.getMediaGroups()[showingIndex][groupIndexes[showingIndex]!!].getMediaUri())
                        .into(coverImage)
                    Glide.with(this).load(timeItem.getMediaGroups()[index][itemIndex].getMediaUri()).into(coverImageNext)
                }
            } else {
                // Single group: the title and date range describe the whole group and stay fixed
                // while showingIndex walks through its items.
                tvTitle.text = timeItem.getMediaGroups()[0][0].getDisplayTitle()
                val start = timeItem.getMediaGroups()[0][0].getDateText()
                val end = timeItem.getMediaGroups()[0][timeItem.getMediaGroups()[0].size - 1].getDateText()
                tvSubTitle.text = if (start != end) "$start~$end" else start
                val nextIndex = showingIndex + 1 // 下一个
                val index =
                    if (nextIndex < timeItem.getMediaGroups()[0].size) nextIndex else 0
                if (flipped) {
                    Glide.with(this).load(timeItem.getMediaGroups()[0][showingIndex].getMediaUri())
                        .into(coverImageNext)
                    Glide.with(this).load(timeItem.getMediaGroups()[0][index].getMediaUri()).into(coverImage)
                } else {
                    Glide.with(this).load(timeItem.getMediaGroups()[0][showingIndex].getMediaUri()).into(coverImage)
                    Glide.with(this).load(timeItem.getMediaGroups()[0][index].getMediaUri()).into(coverImageNext)
                }
            }
        } else if (currentItem.getType() == 2) {
            tvTitle.text = context.getString(StringResources.featured_title)
            if (currentItem.getMediaGroups().size > 1) {
                //多个分组时
                if (showingIndex >= currentItem.getMediaGroups().size) {
                    showingIndex = 0
                }
                if (groupIndexes[showingIndex] == null || groupIndexes[showingIndex]!! >= currentItem.getMediaGroups()[showingIndex].size) {
                    groupIndexes[showingIndex] = 0
                }
            } else {
                if (showingIndex >= currentItem.getMediaGroups()[0].size) {
                    showingIndex = 0
                }
            }
            if (timeItem.getMediaGroups().size > 1) {
                // With several groups the subtitle comes from the group's first item, while the
                // image shown is the one at the group's stored position.
                val firstItem = timeItem.getMediaGroups()[showingIndex][0]
                if (firstItem is FeaturedImageItem) {
                    tvSubTitle.text = firstItem.getFeaturedTitle()
                } else if (firstItem is FeaturedVideoItem) {
                    tvSubTitle.text = firstItem.getFeaturedTitle()
                }
                val groupNextIndex = showingIndex + 1 // 下一个
                val index = if (groupNextIndex >= timeItem.getMediaGroups().size) 0 else groupNextIndex
                val itemIndex =
                    if (groupIndexes[showingIndex]!! < currentItem.getMediaGroups()[index].size) groupIndexes[showingIndex]!! else 0
                if (flipped) {
                    Glide.with(this).load(timeItem.getMediaGroups()[showingIndex][groupIndexes[showingIndex]!!].getMediaUri())
                        .into(coverImageNext)
                    Glide.with(this).load(timeItem.getMediaGroups()[index][itemIndex].getMediaUri()).into(coverImage)
                } else {
                    Glide.with(this).load(timeItem.getMediaGroups()[showingIndex][groupIndexes[showingIndex]!!].getMediaUri())
                        .into(coverImage)
                    Glide.with(this).load(timeItem.getMediaGroups()[index][itemIndex].getMediaUri()).into(coverImageNext)
                }
            } else {
                // With one group, the item at showingIndex supplies both the subtitle and the
                // displayed image.
                val firstItem = timeItem.getMediaGroups()[0][showingIndex]
                if (firstItem is FeaturedImageItem) {
                    tvSubTitle.text = firstItem.getFeaturedTitle()
                } else if (firstItem is FeaturedVideoItem) {
                    tvSubTitle.text = firstItem.getFeaturedTitle()
                }
                val nextIndex = showingIndex + 1 // 下一个
                val index =
                    if (nextIndex < timeItem.getMediaGroups()[0].size) nextIndex else 0
                if (flipped) {
                    Glide.with(this).load(firstItem.getMediaUri()).into(coverImageNext)
                    Glide.with(this).load(timeItem.getMediaGroups()[0][index].getMediaUri()).into(coverImage)
                } else {
                    Glide.with(this).load(firstItem.getMediaUri()).into(coverImage)
                    Glide.with(this).load(timeItem.getMediaGroups()[0][index].getMediaUri()).into(coverImageNext)
                }
            }
        } else if (currentItem.getType() == 3 || currentItem.getType() == 4) {
            // Only type 3 outside detail mode gets the smaller text; type 4 always uses the larger
            // sizes.
            if (timeItem.getType() == 3 && !mShowingDetail) {
                tvTitle.setTextSize(16f)
                tvSubTitle.setTextSize(13f)
            } else {
                tvTitle.setTextSize(22f)
                tvSubTitle.setTextSize(16f)
            }
            if (showingIndex >= currentItem.getMediaItems().size) {
                showingIndex = 0
            }
            val prefixTitle = timeItem.getMediaItems()[0].getDisplayTitle()
            var title = prefixTitle
            // The suffix is joined with a single space; a null suffix leaves the title unchanged.
            if (timeItem.getMediaItems()[0].getDisplayTitleSuffix() != null) {
                val suffixTitle = timeItem.getMediaItems()[0].getDisplayTitleSuffix()
                title = "$prefixTitle $suffixTitle"
            }
            tvTitle.text = title
            val start = timeItem.getMediaItems()[0].getDateText()
            val end = timeItem.getMediaItems()[timeItem.getMediaItems().size - 1].getDateText()
            tvSubTitle.text = if (start != end) "$start~$end" else start
            val nextIndex = showingIndex + 1 // 下一个
            val index =
                if (nextIndex < timeItem.getMediaItems().size) nextIndex else 0
            if (flipped) {
                Glide.with(this).load(timeItem.getMediaItems()[showingIndex].getMediaUri()).into(coverImageNext)
                Glide.with(this).load(timeItem.getMediaItems()[index].getMediaUri()).into(coverImage)
            } else {
                Glide.with(this).load(timeItem.getMediaItems()[showingIndex].getMediaUri()).into(coverImage)
                Glide.with(this).load(timeItem.getMediaItems()[index].getMediaUri()).into(coverImageNext)
            }
            playIcon.visibility = GONE
        }
    }

    /**
     * Removes only pending advance messages (what 0); a queued image load from message 1 or 2
     * still runs and fills the hidden slot.
     */
    fun stopPlaying() {
        playIcon.setImageResource(DrawableResources.ic_play)
        handler.removeMessages(0) // 移除所有自动播放的消息
        playing = false
    }

    /**
     * The first switch happens 4000 ms later, and each advance reposts itself after that. With
     * hideIcon the icon is removed instead of showing the pause image.
     */
    fun startPlaying(hideIcon: Boolean = false) {
        if (playing) return
        playing = true
        if (hideIcon) {
            playIcon.visibility = View.GONE
        } else {
            playIcon.setImageResource(DrawableResources.ic_pause)
        }
        handler.sendEmptyMessageDelayed(0, 4000)
    }

    /**
     * Runs from handler message 0. It moves to the next position and updates the texts. It then
     * reveals the hidden slot, which already holds that media, and queues the load of the media
     * after it.
     */
    private fun advance() {
        // 类型3、4只在显示详情时轮播
        if ((currentItem.getType() == 3 || currentItem.getType() == 4) && !mShowingDetail) return
        if (!playing) return
        // Incremented before the wrap checks below: type 0 with 3 items at index 2 becomes 3 and
        // is then reset to 0.
        showingIndex++
        var pendingLoadImage: Uri? = null

        // Each branch leaves pendingLoadImage as the media after the newly shown one, which is
        // what the hidden slot must hold before the next switch.
        when (currentItem.getType()) {
            0 -> {
                if (showingIndex >= currentItem.getMediaItems().size) {
                    showingIndex = 0
                }
                tvSubTitle.text =
                    currentItem.getMediaItems()[showingIndex].getDateText()
                val nextIndex = showingIndex + 1 // 下一个
                val index = if (nextIndex >= currentItem.getMediaItems().size) 0 else nextIndex
                pendingLoadImage = currentItem.getMediaItems()[index].getMediaUri()
            }
            1 -> {
                if (currentItem.getMediaGroups().size > 1) {
                    //多个分组时
                    if (showingIndex >= currentItem.getMediaGroups().size) {
                        showingIndex = 0
                    }
                    // The shown group's position moves on by one while it is below the group's
                    // size, and is set to 0 otherwise, including on the first visit.
                    if (groupIndexes[showingIndex] != null && groupIndexes[showingIndex]!! < currentItem.getMediaGroups()[showingIndex].size) {
                        groupIndexes[showingIndex] = groupIndexes[showingIndex]!! + 1
                    } else {
                        groupIndexes[showingIndex] = 0
                    }
                } else {
                    if (showingIndex >= currentItem.getMediaGroups()[0].size) {
                        showingIndex = 0
                    }
                }
                if (currentItem.getMediaGroups().size > 1) {
                    // Title and date range follow the newly shown group.
                    tvTitle.text = currentItem.getMediaGroups()[showingIndex][0].getDisplayTitle()
                    val start = currentItem.getMediaGroups()[showingIndex][0].getDateText()
                    val end =
                        currentItem.getMediaGroups()[showingIndex][currentItem.getMediaGroups()[showingIndex].size - 1].getDateText()
                    tvSubTitle.text = if (start != end) "$start~$end" else start
                    val groupNextIndex = showingIndex + 1 // 下一个
                    val index = if (groupNextIndex >= currentItem.getMediaGroups().size) 0 else groupNextIndex
                    val itemIndex =
                        if (groupIndexes[showingIndex]!! < currentItem.getMediaGroups()[index].size) groupIndexes[showingIndex]!! else 0
                    pendingLoadImage = currentItem.getMediaGroups()[index][itemIndex].getMediaUri()
                } else {
                    tvTitle.text = currentItem.getMediaGroups()[0][0].getDisplayTitle()
                    val start = currentItem.getMediaGroups()[0][0].getDateText()
                    val end = currentItem.getMediaGroups()[0][currentItem.getMediaGroups()[0].size - 1].getDateText()
                    tvSubTitle.text = if (start != end) "$start~$end" else start
                    val nextIndex = showingIndex + 1 // 下一个
                    val index =
                        if (nextIndex >= currentItem.getMediaGroups()[0].size) 0 else nextIndex
                    pendingLoadImage = currentItem.getMediaGroups()[0][index].getMediaUri()
                }
            }
            2 -> {
                if (currentItem.getMediaGroups().size > 1) {
                    //多个分组时
                    if (showingIndex >= currentItem.getMediaGroups().size) {
                        showingIndex = 0
                    }
                    // Type 2 counts the position up and wraps it at the group size, so successive
                    // visits to a group of 3 use positions 0, 1, 2, 0.
                    if (groupIndexes[showingIndex] == null) {
                        groupIndexes[showingIndex] = 0
                    } else {
                        groupIndexes[showingIndex] = groupIndexes[showingIndex]!! + 1
                    }
                    if (groupIndexes[showingIndex]!! >= currentItem.getMediaGroups()[showingIndex].size) {
                        groupIndexes[showingIndex] = 0
                    }
                } else {
                    if (showingIndex >= currentItem.getMediaGroups()[0].size) {
                        showingIndex = 0
                    }
                }
                // This local shadows the property and holds a media item, which is why the lines
                // below reach the TimeItem through this@RoundPlayView.
                val currentItem = if (currentItem.getMediaGroups().size > 1) {
                    currentItem.getMediaGroups()[showingIndex][0]
                } else {
                    currentItem.getMediaGroups()[0][showingIndex]
                }
                if (currentItem is FeaturedImageItem) {
                    tvSubTitle.text = currentItem.getFeaturedTitle()
                } else if (currentItem is FeaturedVideoItem) {
                    tvSubTitle.text = currentItem.getFeaturedTitle()
                }
                val nextIndex = showingIndex + 1 // 下一个
                if (this@RoundPlayView.currentItem.getMediaGroups().size > 1) {
                    val groupNextIndex =
                        if (nextIndex >= this@RoundPlayView.currentItem.getMediaGroups().size) 0 else nextIndex
                    // Same reuse rule as in showTimeItem: the current group's position is used in
                    // the next group if it fits there, otherwise item 0.
                    val itemIndex =
                        if (groupIndexes[showingIndex]!! < this@RoundPlayView.currentItem.getMediaGroups()[groupNextIndex].size) groupIndexes[showingIndex]!! else 0
                    pendingLoadImage =
                        this@RoundPlayView.currentItem.getMediaGroups()[groupNextIndex][itemIndex].getMediaUri()
                } else {
                    val index = if (nextIndex >= this@RoundPlayView.currentItem.getMediaGroups()[0].size) 0 else nextIndex
                    pendingLoadImage =
                        this@RoundPlayView.currentItem.getMediaGroups()[0][index].getMediaUri()
                }
            }
            3, 4 -> {
                if (showingIndex >= currentItem.getMediaItems().size) {
                    showingIndex = 0
                }
                val prefixTitle = currentItem.getMediaItems()[0].getDisplayTitle()
                var title = prefixTitle
                if (currentItem.getMediaItems()[0].getDisplayTitleSuffix() != null) {
                    val suffixTitle = currentItem.getMediaItems()[0].getDisplayTitleSuffix()
                    title = "$prefixTitle $suffixTitle"
                }
                tvSubTitle.text = title
                // Date range runs from the first to the last item and collapses to one date when
                // both texts are equal.
                val start = currentItem.getMediaItems()[0].getDateText()
                val end =
                    currentItem.getMediaItems()[currentItem.getMediaItems().size - 1].getDateText()
                tvSubTitle.text = if (start != end) "$start~$end" else start
                val nextIndex = showingIndex + 1 // 下一个
                val index = if (nextIndex >= currentItem.getMediaItems().size) 0 else nextIndex
                pendingLoadImage = currentItem.getMediaItems()[index].getMediaUri()
            }
        }
        // Switching back makes coverImage visible, so coverImageNext is now hidden and message 1
        // loads the pending media into it; the 2000 ms delay lets the load land after the switch.
        if (flipped) {
            flipped = false
            viewSwitcher.showPrevious()

            val message = Message()
            message.what = 1
            message.obj = pendingLoadImage
            handler.sendMessageDelayed(message, 2000)
        } else {
            // Switching forward makes coverImageNext visible, and message 2 refills coverImage.
            flipped = true
            viewSwitcher.showNext()

            val message = Message()
            message.what = 2
            message.obj = pendingLoadImage
            handler.sendMessageDelayed(message, 2000)
        }
        // Reposts the next advance so the cycle repeats every 4000 ms while playing; each image
        // load lands halfway between two switches.
        handler.sendEmptyMessageDelayed(0, 4000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cleared again on reattach, so a view reused after removal loads images again.
        detached = false
        Log.i(RoundPlayView::class.simpleName, "onAttachedToWindow: ")
    }

    override fun onClick(v: View?) {
        // Clicks do nothing when no delegate is set.
        onClickListenerDelegate?.onClick(v)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
        Log.i(RoundPlayView::class.simpleName, "onDetachedFromWindow: ")
    }

    /**
     * Dispatches by what: 0 runs advance, 1 loads into coverImageNext and 2 loads into coverImage.
     * A message whose view has been collected is dropped, because get() returns null.
     */
    private class RoundPlayHandler(looper: Looper, private val roundPlayViewRef: WeakReference<RoundPlayView>) :
        Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    roundPlayViewRef.get()?.advance()
                }
                1 -> {
                    // The cast allows null because pendingLoadImage stays null for a type code
                    // outside 0 to 4.
                    val uri = msg.obj as Uri?
                    roundPlayViewRef.get()?.loadNextImage(uri)
                }
                2 -> {
                    val uri = msg.obj as Uri?
                    roundPlayViewRef.get()?.loadImage(uri)
                }
            }
        }
    }
}
