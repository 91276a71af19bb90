/*
 * Runs the album and media picker screen: it reads the picker's Bundle arguments, hosts a
 * SelectListFragment that shows the media grid, and keeps a row of numbered selection slots that
 * the user fills. Album data comes from the activity-scoped SelectViewModel through a LiveData
 * observer. A slide-down album card swaps which album the list shows, and optional tabs swap the
 * media type. EventBus events from the list (pick, unpick, memory refresh, restore to recent)
 * update the slots and the album list. The next button returns the filled slots as parallel URI,
 * path and MIME type lists in the activity result.
 */
package com.fenvaro.photos.gallery.simple.ui.select.fragment

import adapter.AlbumGridAdapter as AlbumAdapter
import adapter.AlbumGridAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ext.runTransaction
import com.fenvaro.photos.gallery.simple.ext.forEachFragment
import com.fenvaro.photos.gallery.simple.ext.setSupportsChangeAnimations
import com.fenvaro.photos.gallery.simple.viewmodel.SelectViewModel
import com.google.android.material.tabs.TabLayout
import event.MediaSelectedEvent
import event.MemoryUpdatedEvent
import event.RestoreRecentAlbumEvent
import event.SelectedChangedEvent
import app.date.util.MediaDurationFormatter
import gallery.listener.AlbumListener
import selection.SelectedItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.media.picker.SelectionAdapter
import app.util.AppUtils
import app.util.EventBusHelper

internal class SelectAlbumFragment : Fragment(), View.OnClickListener {
    private val viewModel: SelectViewModel by activityViewModels()
    private lateinit var mPopupText: TextView
    private lateinit var mAlbumAdapter: AlbumAdapter
    private lateinit var mAlbumCard: ViewGroup
    private lateinit var mLottieAnimator: LottieAnimationView

    private lateinit var mSelectListFragment: SelectListFragment

    private lateinit var mAlbumCardMask: View

    private lateinit var mUpDownLayout: ViewGroup

    private lateinit var mUpDownImg: ImageView

    private lateinit var mMultiNext: ImageView
    private lateinit var mMultiTips: TextView

    private lateinit var mSelectedAdapter: SelectionAdapter
    private lateinit var mSelectedLayoutManager: LinearLayoutManager

    /**
     * Media filter passed to the list: the tab listener maps the photos tab to 2, the videos tab
     * to 4 and anything else to 1.
     */
    private var mediaType = 1
    /**
     * Equals 1 when tabs are shown; otherwise it holds the raw argument value.
     */
    private var mediaMode = 1
    private var containsCameraButton = false

    private var fullScreen = false

    /**
     * Upper bound of slots; onCreate replaces it with the number of preset video durations when
     * any are given.
     */
    private var maxSelectCount = 9
    private var minSelectCount = 1
    private var containsVideo4K = true
    private var totalCount = 1
    /**
     * One entry per pickable slot, each holding at most one MediaItem; this list is passed to
     * SelectionAdapter and pushed to the view model after every change.
     */
    private val selectedItems = mutableListOf<SelectedItem>()
    /**
     * Preset durations, one per slot; when non-empty they fix both the slot count and the minimum
     * count.
     */
    private var selectedVideoTimes = longArrayOf()

    /**
     * Stays null until the user picks an album or a restore event arrives, so the first
     * SelectListFragment is created without an album.
     */
    private var selectedAlbum: AlbumItem? = null

    /**
     * Cleared on every frame of the card slide and set again at its final value, so clicks are
     * ignored while the card is moving.
     */
    private var animationFinished = true
    /**
     * Makes the card hide only on the first album delivery, not on later refreshes.
     */
    private var firstLoad = true

    companion object {
        /**
         * Wraps the caller's Bundle; every setting is read from it in onCreate, so a null Bundle
         * leaves the field defaults in place.
         */
        fun newInstance(args: Bundle?): SelectAlbumFragment {
            return SelectAlbumFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing keys fall back to false or to the current field value, so an absent Bundle keeps
        // max 9 and min 1.
        arguments?.let {
            containsVideo4K = it.getBoolean("args-contain-video-4K")
            fullScreen = it.getBoolean("key-full-screen")
            containsCameraButton = it.getBoolean("args-contain-camera-btn")
            maxSelectCount = it.getInt("key-max-select-count", maxSelectCount)
            minSelectCount = it.getInt("key-min-select-count", minSelectCount)
            it.getLongArray("key-select-video-times")?.let { times ->
                selectedVideoTimes = times
            }

            // Worked values: 5 gives mode 1 and type 4, 3 gives mode 1 and type 2, 1 gives mode 1
            // and type 1, and 4 (low bit clear) gives mode 4 and type 4, so no tabs are shown.
            var type = it.getInt("args-media-type")
            // Bit 1 turns on the tab mode; the remaining bits give the initial media type
            mediaMode = if (type and 1 == 1) 1 else type
            // Inside this branch the low bit is set, so xor 1 clears it and leaves only the type
            // bits.
            if (mediaMode == 1) {
                type = if (type > 1) {
                    type xor 1
                } else {
                    1
                }
            }

            mediaType = type
        }
        // With durations [30000, 60000], the picker has exactly two slots, and next is enabled
        // only when both are filled.
        if (selectedVideoTimes.isNotEmpty()) {
            totalCount = selectedVideoTimes.size
            maxSelectCount = totalCount
            minSelectCount = totalCount

            for (i in selectedVideoTimes.indices) {
                val duration = selectedVideoTimes[i]
                val durationFormat = MediaDurationFormatter.formatMinutesSeconds(duration)
                val item = SelectedItem(i, duration, durationFormat)
                selectedItems.add(i, item)
            }
            // Slot index and list position match, because each item is inserted at index i in
            // order.
            viewModel.updateItems(selectedItems)
        } else {
            // Without preset durations each of the maxSelectCount picks takes one open slot
            for (i in 0 until maxSelectCount) {
                selectedItems.add(SelectedItem(i, 0L, ""))
            }
            viewModel.updateItems(selectedItems)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_select_album,
            container, false
        ).apply {
            bindViews(this)
            // Lets the layout draw under the system bars only in full-screen mode.
            fitsSystemWindows = !fullScreen
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is the only unregister, so the fragment stays subscribed through onPause until it
        // is destroyed.
        EventBusHelper.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        view?.let {
            val theme = AppUtils.getThemeColor(it.context, R.attr.selectAlbumMaskColor)
            mAlbumCardMask.setBackgroundColor(theme)
        }
        // The mask colour is reapplied on every resume, so a changed theme attribute is picked up
        // before the card is shown.
        EventBusHelper.register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration also happens in onResume; EventBusHelper is relied on to tolerate a repeated
        // register for the same subscriber.
        EventBusHelper.register(this)
        // A fresh start builds the list fragment. After recreation, the child manager has already
        // restored it, and it must be found again, or the lateinit field would throw on first use.
        if (savedInstanceState == null) {
            mSelectListFragment = SelectListFragment.newInstance(
                maxSelectCount, containsVideo4K,
                selectedAlbum, mediaType, containsCameraButton
            )
            // In duration mode, the list starts filtered by the first slot's duration, because
            // slot 0 is the one active at launch.
            if (selectedVideoTimes.isNotEmpty()) {
                mSelectListFragment.setMinVideoDuration(selectedVideoTimes[0], false)
            }
            childFragmentManager.runTransaction(false) {
                replace(R.id.select_list_container, mSelectListFragment)
            }
        } else {
            childFragmentManager.forEachFragment {
                if (it is SelectListFragment) {
                    mSelectListFragment = it
                }
            }
        }
        // Each delivery replaces the album adapter data. The card hide is posted so it runs after
        // the first layout pass.
        viewModel.getAlbumLiveData().observe(viewLifecycleOwner) {
            mAlbumAdapter.setData(it)
            if (firstLoad) {
                firstLoad = false
                mAlbumCard.post {
                    // Hide album card after first loading
                    hideAlbumCard()
                }
            }
        }
        // Starts the first album load through the same path as a memory refresh event; the result
        // comes back through the observer above.
        onMemoryUpdatedEvent(null)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            null -> {}
            R.id.select_back -> {
                // Finish activity
                activity?.finish()
            }
            R.id.select_album_card_mask -> {
                // Click to hide album card
                if (!animationFinished) return
                animateAlbumCard(false)
                mUpDownImg.isSelected = false
            }
            R.id.select_up_down_layout -> {
                // Click to show or hide album card
                if (animationFinished) {
                    toggleAlbumCard()
                }
                // Tapping the toggle once dismisses the guide animation for good, because the
                // shared flag read in bindViews is cleared.
                if (mLottieAnimator.isAnimating) {
                    mLottieAnimator.cancelAnimation()
                    mLottieAnimator.visibility = View.GONE
                    MediaSelectFragment.showLottieGuide = false
                }
            }
            R.id.cgallery_select_multi_next -> {
                // Finish activity and return result
                finishWithResult()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectedChangedEvent(event: SelectedChangedEvent) {
        // Type 0 means a media item was picked and goes into the active slot. Any other type means
        // an item was unpicked and is found in its slot by mediaStoreId.
        val position = mSelectedAdapter.selectedPosition
        when (event.type) {
            // If the active slot already held an item, that item is first deselected in the list,
            // so the grid and the slots stay in step.
            0 -> {
                val selectItem = mSelectedAdapter.getItem(position)
                if (selectItem != null) {
                    if (selectItem.mediaItem != null) {
                        mSelectListFragment.deselectMediaItem(selectItem.mediaItem!!)
                    }
                    selectItem.mediaItem = event.item
                    // After filling, the cursor jumps to the first empty slot. With three slots
                    // and slot 0 active, filling slot 0 selects slot 1. If every slot is full,
                    // only the current slot is redrawn.
                    var hasSelected = false
                    for (i in selectedItems.indices) {
                        val item = selectedItems[i]
                        if (item.mediaItem == null) {
                            mSelectedAdapter.select(i)
                            hasSelected = true
                            break
                        }
                    }
                    if (!hasSelected) {
                        mSelectedAdapter.notifyItemChanged(position)
                    }
                }
            }
            else -> {
                // The emptied slot becomes the active one, so the next pick refills the gap.
                for (i in selectedItems.indices) {
                    val item = selectedItems[i]
                    if (event.item.mediaStoreId == item.mediaItem?.mediaStoreId) {
                        item.mediaItem = null
                        mSelectedAdapter.select(i)
                        break
                    }
                }
            }
        }
        updateMultiNextState()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restoreSelectAlbumToRecent(event: RestoreRecentAlbumEvent) {
        // Index 0 of the album adapter is taken as the recent album; an empty adapter makes this a
        // no-op.
        mAlbumAdapter.getAlbumItem(0)?.let { recent ->
            this@SelectAlbumFragment.selectedAlbum = recent
            refreshSelectList()
            context?.let {
                mPopupText.text = recent.getDisplayTitle(it)
            }
        }
    }

    private fun refreshSelectList() {
        // The camera button is offered only when the filter is type 1, even if the arguments asked
        // for it.
        mSelectListFragment.switchAlbum(
            selectedAlbum,
            mediaType,
            containsCameraButton && mediaType == 1
        )
    }

    /**
     * Three 500 ms animators run in parallel: the slide moves from -height to 0, card alpha goes 0
     * to 1, and mask alpha goes 0 to 0.9, each reversed when hiding.
     */
    private fun animateAlbumCard(show: Boolean) {
        // The offset is the card's current height, so the card slides by exactly its own size.
        val margin = mAlbumCard.height.toFloat()
        val start = if (show) -margin else 0f
        val end = if (show) 0f else -margin
        val transitAnim = ValueAnimator.ofFloat(start, end)
        transitAnim.duration = 500L
        transitAnim.addUpdateListener { updateAlbumCardPosition(margin, show, it) }

        val albumStart = if (show) 0f else 1f
        val albumEnd = if (!show) 0f else 1f
        val albumAnim = ValueAnimator.ofFloat(albumStart, albumEnd)
        albumAnim.duration = 500L
        albumAnim.addUpdateListener { updateAlbumCardAlpha(it) }

        val maskStart = if (show) 0f else 0.9f
        val maskEnd = if (show) 0.9f else 0f
        val maskAnim = ValueAnimator.ofFloat(maskStart, maskEnd)
        maskAnim.duration = 500L
        maskAnim.addUpdateListener { updateAlbumCardMaskAlpha(show, it) }

        transitAnim.start()
        albumAnim.start()
        maskAnim.start()
    }

    private fun updateAlbumCardPosition(
        margin: Float,
        show: Boolean,
        animator: ValueAnimator
    ) {
        val value = animator.animatedValue as Float
        // Frames compare the float value to the exact start and end values, which relies on the
        // animator reporting them without rounding.
        animationFinished = false

        mAlbumCard.translationY = value

        // When showing, -margin is the first frame, so the card becomes visible before it moves.
        // When hiding, -margin is the last frame, so the card is removed only after sliding away.
        if (value == -margin) {
            if (show) {
                mAlbumCard.visibility = View.VISIBLE
            } else {
                mAlbumCard.visibility = View.GONE
            }
        }

        // Only the end value of the current direction re-enables clicks.
        if (show && value == 0f || !show && value == -margin) {
            animationFinished = true
        }
    }

    private fun updateAlbumCardAlpha(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        mAlbumCard.alpha = value
    }

    private fun updateAlbumCardMaskAlpha(
        show: Boolean,
        animator: ValueAnimator
    ) {
        val value = animator.animatedValue as Float
        mAlbumCardMask.alpha = value
        // Zero is the first frame when showing and the last when hiding, which mirrors the card's
        // visibility switch.
        if (value == 0f) {
            if (show) {
                mAlbumCardMask.visibility = View.VISIBLE
            } else {
                mAlbumCardMask.visibility = View.GONE
            }
        }
    }

    private fun hideAlbumCard() {
        mAlbumCard.visibility = View.GONE
    }

    /**
     * Enabled only when the filled slots reach minSelectCount. With min 1, one pick suffices; in
     * duration mode, min equals the slot count, so every slot must be filled.
     */
    private fun updateMultiNextState() {
        viewModel.updateItems(selectedItems)
        val items = selectedItems.toList()
        // Empty slots are those with a null mediaItem; they are skipped here, as in
        // finishWithResult.
        val selectedAssets = items.filter {
            it.mediaItem != null
        }

        if (selectedAssets.isNullOrEmpty()) {
            mMultiNext.isSelected = false
            mMultiNext.isEnabled = false
        } else {
            if (items.size >= 1) {
                mMultiNext.isSelected = selectedAssets.size >= minSelectCount
                mMultiNext.isEnabled = mMultiNext.isSelected
            }
        }
    }

    private fun updateMultiTips() {
        // The tip shows the maximum slot count, formatted into the string resource.
        mMultiTips.text = getString(R.string.select_multi_tips, maxSelectCount)
    }

    /**
     * Runs from onCreateView, before onViewCreated sets mSelectListFragment, so nothing here may
     * call into the list fragment.
     */
    private fun bindViews(view: View) {
        view.findViewById<View>(R.id.select_back).setOnClickListener(this)
        mAlbumCard = view.findViewById(R.id.select_album_card)
        mAlbumCardMask = view.findViewById(R.id.select_album_card_mask)
        mAlbumCardMask.setOnClickListener(this)

        mUpDownImg = view.findViewById(R.id.select_up_down)
        mUpDownLayout = view.findViewById(R.id.select_up_down_layout)
        mUpDownLayout.setOnClickListener(this)
        mLottieAnimator = view.findViewById(R.id.select_lottie_animation)

        // The guide plays only while the shared flag is still set; the toggle click clears it.
        if (MediaSelectFragment.showLottieGuide) {
            mLottieAnimator.playAnimation()
        } else {
            mLottieAnimator.visibility = View.GONE
        }

        if (mediaMode == 1) {
            val selectTabLayout = view.findViewById<TabLayout>(R.id.select_tab_layout)
            selectTabLayout.visibility = View.VISIBLE
            // Tags hold string resource ids, which onTabSelected maps back to a media type. The
            // first title matches the initial type, so the tab TabLayout selects automatically
            // fits the starting filter.
            tabTitles(mediaType).forEach { title ->
                val tab = selectTabLayout.newTab()
                tab.setTag(title)
                tab.setText(title)
                selectTabLayout.addTab(tab)
            }
            // The listener is attached after the tabs are added, so selecting the first tab does
            // not trigger a list refresh.
            selectTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        mediaType = when (it.tag) {
                            R.string.select_tab_photos -> {
                                2
                            }
                            R.string.select_tab_videos -> {
                                4
                            }
                            else -> {
                                1
                            }
                        }
                        refreshSelectList()
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        }

        mPopupText = view.findViewById(R.id.select_popup_txt_single)
        // This applies only when an album is already set at bind time; otherwise the title is
        // filled in on album click or restore.
        selectedAlbum?.let {
            mPopupText.text = it.getDisplayTitle(mPopupText.context)
        }

        mMultiNext = view.findViewById(R.id.cgallery_select_multi_next)
        mMultiNext.setOnClickListener(this)
        // Starts disabled; updateMultiNextState at the end of this method sets the real state.
        mMultiNext.isEnabled = false

        mMultiTips = view.findViewById(R.id.cgallery_select_multi_tips)

        val albumRv: RecyclerView = view.findViewById(R.id.album_recycler_view)
        mAlbumAdapter = AlbumGridAdapter(layoutInflater, albumClickListener)
        albumRv.adapter = mAlbumAdapter
        albumRv.layoutManager = LinearLayoutManager(view.context)

        val selectedRv: RecyclerView = view.findViewById(R.id.cgallery_select_picked_list)
        mSelectedLayoutManager =
            LinearLayoutManager(selectedRv.context, LinearLayoutManager.HORIZONTAL, false)
        selectedRv.layoutManager = mSelectedLayoutManager
        // Change animations are off, so slots refilled through notifyItemChanged are redrawn
        // without a crossfade.
        selectedRv.setSupportsChangeAnimations(false)
        // The adapter receives the same selectedItems list that the event handlers edit.
        mSelectedAdapter = SelectionAdapter(layoutInflater, selectedItems, selectedItemListener)
        selectedRv.adapter = mSelectedAdapter

        // Called last, because both methods need the views bound above.
        updateMultiTips()
        updateMultiNextState()
    }

    /**
     * Slot order gives result order, and the three lists share indexes. Each filled item must have
     * a non-null URI, path and folderName, or the !! operator throws.
     */
    private fun finishWithResult() {
        val uris = mutableListOf<Uri>()
        val paths = mutableListOf<String>()
        val mimeTypes = mutableListOf<String>()
        selectedItems.forEach {
            val mediaItem: MediaItem? = it.mediaItem
            if (mediaItem != null) {
                uris.add(mediaItem.externalUri!!)
                paths.add(mediaItem.path!!)
                // folderName holds the item's MIME type.
                mimeTypes.add(mediaItem.folderName!!)
            }
        }
        val resultIntent = Intent().apply {
            putParcelableArrayListExtra("key-select-uris", ArrayList(uris))
            putStringArrayListExtra(
                "key-select-paths",
                ArrayList(paths)
            )
            putStringArrayListExtra(
                "key-select-mime-types",
                ArrayList(mimeTypes)
            )
            // A single pick is also placed in the Intent's data, for callers that read only
            // getData.
            if (uris.size == 1) {
                data = uris[0]
            }
        }
        activity?.apply {
            setResult(Activity.RESULT_OK, resultIntent)
            // A zero transition makes the activity close without an animation.
            overridePendingTransition(0, 0)
            finish()
        }
    }

    /**
     * Unknown types return no titles, so the tab layout stays empty.
     */
    private fun tabTitles(type: Int): List<Int> {
        return when (type) {
            1 -> {
                listOf(R.string.select_tab_all, R.string.select_tab_photos, R.string.select_tab_videos)
            }
            2 -> {
                listOf(R.string.select_tab_photos, R.string.select_tab_videos, R.string.select_tab_all)
            }
            4 -> {
                listOf(R.string.select_tab_videos, R.string.select_tab_photos, R.string.select_tab_all)
            }
            else -> {
                emptyList()
            }
        }
    }

    /**
     * The arrow's selected state stands for "card open", and the card is animated to the opposite
     * state.
     */
    private fun toggleAlbumCard() {
        val open = mUpDownImg.isSelected
        animateAlbumCard(!open)
        mUpDownImg.isSelected = !open
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(refreshEvent: MemoryUpdatedEvent?) {
        // Reloads albums for the current mode; the new list reaches the adapter through the
        // LiveData observer in onViewCreated.
        viewModel.getAlbumList(mediaMode)
    }

    private val albumClickListener = object : AlbumListener {
        override fun onItemClick(view: View, position: Int) {
            val selectAlbum: AlbumItem? = mAlbumAdapter.getAlbumItem(position)
            selectAlbum?.let { album ->
                // A pick for move/copy ("key-select-album") answers with the album itself
                if (arguments?.getBoolean("key-select-album") == true) {
                    activity?.apply { setResult(Activity.RESULT_OK, Intent().putExtra("key-result-pick-album", album)); finish() }
                    return
                }
                // This is the normal path: switch the list to the tapped album, close the card and
                // reset the arrow.
                selectedAlbum = album
                refreshSelectList()
                mUpDownImg.isSelected = false
                animateAlbumCard(false)
                context?.let {
                    mPopupText.text = album.getDisplayTitle(it)
                }
            }
        }
    }

    private val selectedItemListener = object : SelectionAdapter.Callback {
        // A position can be made active only if some slot carries that position value.
        override fun canSelect(position: Int): Boolean {
            for (item in selectedItems) {
                if (item.position == position) {
                    return true
                }
            }
            return false
        }

        override fun onPositionSelected(position: Int) {
            val item = mSelectedAdapter.getItem(position)
            item?.let {
                // The newly active slot's duration is sent both to the list directly and as a
                // MediaSelectedEvent to other subscribers.
                mSelectListFragment.setMinVideoDuration(it.minVideoDuration, true)
                EventBus.getDefault().post(MediaSelectedEvent(it.minVideoDuration))
            }

            mSelectedLayoutManager.scrollToPosition(position)
        }

        // A removal from the slot row deselects the item in the grid and clears its slot by
        // mediaStoreId; it does not move the active slot.
        override fun onItemRemoved(position: Int, mediaItem: MediaItem) {
            mSelectListFragment.deselectMediaItem(mediaItem)
            selectedItems.find {
                mediaItem.mediaStoreId == it.mediaItem?.mediaStoreId
            }?.mediaItem = null
            updateMultiNextState()
        }
    }
}
