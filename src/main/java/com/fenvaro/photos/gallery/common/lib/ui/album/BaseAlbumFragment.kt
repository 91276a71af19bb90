/*
 * Shows a grid of albums that the user can open, or long-press to multi-select and then delete,
 * rename or mark as top. Album lists come from the subclass's getAlbumData LiveData into
 * AlbumGridAdapter, and sort settings from preferences and SortHolder pass through the abstract
 * applySortManager. Selection lives in selectMode and selectedAlbums, is announced through
 * EventBus events and the bottom control bar, and is ended by resetSelectStateLater. Delete and
 * rename first load the albums' media through viewModel.getAlbumDetail into mediaCallback, then
 * either call the view model directly or request storage access whose result returns through
 * onActivityResult. A tap can first show an interstitial, in which case the tapped album is opened
 * on the next onResume.
 */
package com.fenvaro.photos.gallery.common.lib.ui.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.common.lib.ui.child.AlbumChildFragment
import com.fenvaro.photos.gallery.common.lib.ui.child.PrivateAlbumFragment
import com.fenvaro.photos.gallery.common.lib.ui.child.RecycleBinFragment
import com.fenvaro.photos.gallery.common.lib.ui.picker.GalleryPickerActivity
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.common.lib.widget.SelectAlbumControlBar
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.ext.addFragment
import com.fenvaro.photos.gallery.simple.ext.canHandleMedia
import com.fenvaro.photos.gallery.simple.ext.deleteMedia
import com.fenvaro.photos.gallery.simple.ext.forEachFragment
import com.fenvaro.photos.gallery.simple.ext.getAlbumItemList
import com.fenvaro.photos.gallery.simple.ext.putAlbumItemList
import com.fenvaro.photos.gallery.simple.ext.requestDeleteMedia
import com.fenvaro.photos.gallery.simple.ext.requestWriteAccess
import com.fenvaro.photos.gallery.simple.ext.setItemAnimationsEnabled
import com.fenvaro.photos.gallery.simple.ui.MediaOperationDialogs
import com.fenvaro.photos.gallery.common.lib.ui.base.BaseMediaFragment
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.pinview.fragment.SetPinFragment
import album.AlbumData
import album.SortHolder
import app.dialog.info.ProgressDialog
import app.util.EventBusHelper
import app.util.ThemeManager
import app.util.ToastUtils
import gallery.listener.AlbumListener
import gallery.listener.LoadingStateListener
import gallery.listener.MediaClickListener
import gallery.ui.FragmentProvider
import app.date.util.AlbumConfig
import prompt.AlbumNameDialog
import adapter.AlbumGridAdapter
import event.MemoryUpdatedEvent
import event.SelectModeEvent
import event.SelectSizeEvent
import decoration.SpacingItemDecoration
import app.prefs.AppPreferences
import res.DecorationIds
import res.ids.ResourceIds
import res.ids.StringRes
import res.StyleRes
import sort.SortManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseAlbumFragment : Fragment() {
    /**
     * Scoped to the activity, so this fragment shares progress and album operations with every
     * other fragment that uses the same activity's GalleryViewModel.
     */
    protected val viewModel by activityViewModels<GalleryViewModel>()

    protected lateinit var mLayoutInflater: LayoutInflater
    protected lateinit var mRecyclerView: RecyclerView
    protected lateinit var mAdapter: AlbumGridAdapter
    /**
     * Albums checked in select mode; restored from saved state and emptied by clearSelection,
     * selectAllItems and resetSelectStateLater.
     */
    private val selectedAlbums = mutableListOf<AlbumItem>()
    /**
     * Snapshot of selectedAlbums, cleared and refilled just before each getAlbumDetail or
     * markAlbumTop call.
     */
    private val tempAlbums = mutableListOf<AlbumItem>()
    protected lateinit var mBottomControlBar: SelectAlbumControlBar

    /**
     * Main-looper handler, so posted selection resets run after the current callback has returned.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Total albums in the last AlbumData; isAllSelected compares the selection size against it.
     */
    private var albumCount = 0
    private var selectMode = false
    /**
     * Name picked in the rename dialog, held until request code 6 comes back under scoped storage.
     */
    private var albumName: String? = null

    protected lateinit var mProgressDialog: ProgressDialog
    /**
     * Media of the album being renamed under scoped storage, kept for renameAlbumAfterAndroidR
     * once write access is granted.
     */
    private val mediaItems = mutableListOf<MediaItem>()

    /**
     * True while an interstitial started by a tap is pending; openPendingAlbum then opens
     * mClickAlbumItem and clears the flag.
     */
    protected var showInterstitialAd = false
    /**
     * Only read right after a tap assigns it, or while showInterstitialAd is true, so it is never
     * read uninitialised through those paths.
     */
    private lateinit var mClickAlbumItem: AlbumItem

    /**
     * True while the pin setup fragment opened for type 8 is up; saved so onViewCreated can
     * re-attach pinFragmentSwitcher after recreation.
     */
    protected var showSetPinFragment = false

    /**
     * Read from the arguments in onCreate and passed to the delete dialog.
     */
    private var showRecyclerCheck = false

    /**
     * Set by the delete dialog; picks moving to trash (or request code 4) when true, and dropping
     * media (or request code 2) when false.
     */
    private var showAlbumList = true

    /**
     * Seeded in onAttach from preferences with defaults 3 and 2, then replaced by each non-null
     * value from SortHolder.
     */
    private var pageInfo = SortManager()

    /**
     * Makes pause and resume act only on a real change, so the listener sees each toggle once.
     */
    private var mediaLoadPaused = false
    /**
     * Set in onAttach only when the parent fragment implements the listener; otherwise stays null
     * and the toggles reach no one.
     */
    private var mediaListener: BaseMediaFragment.OnMediaFragmentListener? = null

    /**
     * Must run after initRecyclerView, because the album observer calls mAdapter; all observers
     * are tied to the view lifecycle.
     */
    private fun observeData() {
        SortHolder.getSortLiveData().observe(viewLifecycleOwner) { sortManager ->
            if (sortManager != null) {
                pageInfo = sortManager
                applySortManager(sortManager)
            }
        }
        // albumCount is updated before the adapter gets the new list, so isAllSelected reflects
        // the new data from the first selection event on.
        getAlbumData().observe(viewLifecycleOwner) { albumData ->
            albumCount = albumData.count
            onAlbumDataLoaded(albumData)
            mAdapter.setData(albumData.albums)
        }
        // Ignored outside select mode. A started state with totalCount 12 shows the dialog at "0 /
        // 12"; later states update it only while it is showing; a finished state ends selection
        // and dismisses it.
        viewModel.progressLiveData.observe(viewLifecycleOwner) { state ->
            if (isSelectMode()) {
                if (state.started) {
                    mProgressDialog.setMax(state.totalCount)
                    mProgressDialog.setProgress(0)
                    mProgressDialog.setDeletingCount("0 / " + state.totalCount)
                    mProgressDialog.show()
                } else if (state.finished) {
                    resetSelectStateLater()
                    if (mProgressDialog.isShowing) {
                        mProgressDialog.dismiss()
                    }
                } else if (mProgressDialog.isShowing) {
                    mProgressDialog.setProgress(state.progress)
                    mProgressDialog.setDeletingCount(state.progress.toString() + " / " + state.totalCount)
                }
            }
        }
    }

    /**
     * Handed to SetPinFragment; when it asks for the next fragment, the pin flag is cleared and
     * createChildFragment supplies a PrivateAlbumFragment. isAttached always returns true.
     */
    private val pinFragmentSwitcher = object : FragmentProvider {
        override fun isAttached(): Boolean = true

        override fun getFragment(): Fragment {
            showSetPinFragment = false
            return createChildFragment()
        }
    }
    /**
     * Picks the screen by album type: 4 opens the recycle bin, 5 the more-albums list, 8 pin
     * setup, and any other type an AlbumChildFragment; the fragment is then added to the
     * container, tagged with its class's simple name.
     */
    private fun openAlbumItem(albumItem: AlbumItem) {

        // Albums of type 18 are left to subclasses
        if (albumItem.type == 18) {
            onUnsupportedAlbum()
            return
        }

        // When arguments exist, this is that same Bundle object, so the album item is written into
        // the fragment's own arguments.
        val bundle = arguments ?: Bundle()
        var fragment: Fragment
        var fragmentTag: String
        when {
            albumItem.type == 4 -> {
                fragment = createRecycleBinFragment(arguments)
                fragmentTag = RecycleBinFragment::class.java.simpleName
            }

            albumItem.type == 5 -> {
                fragment = createMoreAlbumFragment(arguments)
                fragmentTag = MoreAlbumFragment::class.java.simpleName
            }

            albumItem.type == 8 -> {
                // Set before the pin fragment is created, so a save taken while it is shown
                // records it.
                showSetPinFragment = true
                fragment = SetPinFragment.newInstance(true).also {
                    it.setSwitcher(pinFragmentSwitcher)
                }
                fragmentTag = SetPinFragment::class.java.simpleName
            }

            else -> {
                bundle.putParcelable(
                    "key-album-item",
                    albumItem
                )
                fragment = createAlbumChildFragment(bundle)
                fragmentTag = AlbumChildFragment::class.java.simpleName
            }
        }
        // Nothing is added when detached; the host is cast to AppCompatActivity, so any other host
        // type throws ClassCastException.
        activity?.let {
            (it as AppCompatActivity).addFragment(
                fragment,
                ResourceIds.fragmentContainer,
                fragmentTag
            )
        }
    }

    /**
     * Starts disabled; it is enabled when selection starts or is restored. In select mode, back
     * schedules a reset and disables the callback, so the next back press goes to the default
     * handling.
     */
    private val backPressCallback: OnBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (isSelectMode()) {
                resetSelectStateLater()
                isEnabled = false
            }
        }
    }

    /**
     * Keys carry the runtime class's simple name as a prefix, matching onSaveInstanceState. The
     * album item is present only if an interstitial was pending at save time; subclasses then read
     * their own entries in onRestoreExtra.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val key = javaClass.simpleName
            selectMode =
                savedInstanceState.getBoolean(key + "key-select-mode")
            selectedAlbums.addAll(
                savedInstanceState.getAlbumItemList(key + "key-select-album-items"
                )
            )
            showInterstitialAd = savedInstanceState.getBoolean(
                key + "key-show-interstitial-ad"
            )
            savedInstanceState.getParcelable<AlbumItem>(
                key + "key-album-item"
            )?.let {
                mClickAlbumItem = it
            }
            showSetPinFragment = savedInstanceState.getBoolean(
                key + "key-show-set-pin-fragment"
            )
            onRestoreExtra(savedInstanceState)
        }
    }

    /**
     * Runs on every resume; the flag is cleared before opening, so a pending album opens at most
     * once. It also requires canHandleMedia() to return false.
     */
    private fun openPendingAlbum() {

        if (showInterstitialAd && !canHandleMedia()) {
            showInterstitialAd = false
            openAlbumItem(mClickAlbumItem)
        }

    }

    /**
     * Called when scrolling settles away from the first item; the listener is told only if it
     * reports a custom back-to-top control.
     */
    protected fun pauseMediaLoading() {
        if (mediaLoadPaused) {
            return
        }
        mediaLoadPaused = true
        mediaListener?.apply {
            if (hasCustomBackTop()) {
                onBackTopToggled(true)
            }
        }
    }

    /**
     * The mirror of pauseMediaLoading, called when the list settles at the first item.
     */
    protected fun resumeMediaLoading() {
        if (!mediaLoadPaused) {
            return
        }
        mediaLoadPaused = false
        mediaListener?.apply {
            if (hasCustomBackTop()) {
                onBackTopToggled(false)
            }
        }
    }

    /**
     * In select mode a tap toggles the row. Otherwise the album is remembered, AdsHelper is asked
     * to show an interstitial, and the album opens now only if none was shown; if one was,
     * openPendingAlbum opens it on resume.
     */
    protected val itemClickHandler: AlbumListener = object : AlbumListener {
        override fun onItemClick(view: View, position: Int) {
            if (selectMode) {
                toggleItemSelection(position)
            } else {
                mAdapter.getAlbumItem(position)?.let {
                    mClickAlbumItem = it
                    activity?.let { activity ->
                        showInterstitialAd =
                            AdsHelper.getInstance(activity.application).showInterstitialAd(activity)
                        if (!showInterstitialAd) {
                            openAlbumItem(it)
                        }
                    }
                }
            }
        }


        // Starts select mode with this one album, only when isSelectable() and the album's checked
        // flag (the same filter selectAllItems uses) are true; an unchecked album shows a toast. A
        // long press while already selecting does nothing.
        override fun onItemLongClick(position: Int) {
            if (!isSelectable()) return
            mAdapter.getAlbumItem(position)?.let { albumItem ->
                if (albumItem.checked) {
                    if (!selectMode) {
                        selectMode = true
                        setSelectMode(selectMode)
                        backPressCallback.isEnabled = true
                        selectedAlbums.add(albumItem)
                        updateSelectionUi()
                        mAdapter.notifyChanged()
                    }
                } else {
                    context?.let { ToastUtils.showToast(it) }
                }
            }
        }

        // Asks for an album name, then starts GalleryPickerActivity with that name, select-album
        // false and media type 1, all written into the fragment's arguments Bundle when present.
        override fun clearSelection() {
            context?.let {
                AlbumNameDialog.show(
                    it
                ) { albumName->
                    val intent = Intent(it, GalleryPickerActivity::class.java)
                    val bundle = arguments ?: Bundle()
                    bundle.putString("key-album-name", albumName)
                    bundle.putBoolean("key-select-album", false)
                    bundle.putInt("args-media-type", 1)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }

        override val isSelectionMode: Boolean
            get() = selectMode

        // Reports whether the album is already selected, using AlbumItem equality;
        // toggleItemSelection relies on this.
        override fun onAlbumLongClick(albumItem: AlbumItem): Boolean {
            return selectedAlbums.contains(albumItem)
        }
    }

    /**
     * Adds or removes the album at the position, then redraws only that row and republishes the
     * count.
     */
    private fun toggleItemSelection(position: Int) {
        mAdapter.getAlbumItem(position)?.apply {
            if (itemClickHandler.onAlbumLongClick(this)) {
                selectedAlbums.remove(this)
            } else {
                selectedAlbums.add(this)
            }
            mAdapter.refreshItem(position)
            updateSelectionUi()
        }
    }

    /**
     * Bottom bar callbacks: onLoadStarted deletes, onLoadFinished renames the first selected
     * album, and onLoadFailed marks the first selected album as top.
     */
    private val selectControlHandler = object : LoadingStateListener {
        override fun onLoadStarted() {
            context?.apply {
                MediaOperationDialogs.showDeleteDialog(
                    this,
                    showRecyclerCheck
                ) {
                    // The dialog's choice decides trash versus permanent removal in mediaCallback;
                    // the albums' media are then loaded with request code 0.
                    showAlbumList = it
                    tempAlbums.clear()
                    tempAlbums.addAll(selectedAlbums)
                    viewModel.getAlbumDetail(tempAlbums, mediaCallback, 0)
                }
            }
        }

        // Only the first selected album is renamed. Under scoped storage its media are loaded with
        // request code 1 to ask for write access; otherwise it is renamed directly.
        override fun onLoadFinished() {
            if (selectedAlbums.isNotEmpty()) {
                val albumItem = selectedAlbums[0]
                context?.apply {
                    MediaOperationDialogs.showRenameDialog(
                        this,
                        albumItem
                    ) { newName, _ ->
                        albumName = newName
                        if (AlbumConfig.isScopedStorage()) {
                            tempAlbums.clear()
                            tempAlbums.addAll(selectedAlbums)
                            viewModel.getAlbumDetail(tempAlbums, mediaCallback, 1)
                        } else {
                            // Only the title is set here; progressLiveData shows the dialog when
                            // the rename reports its start.
                            mProgressDialog.setTitleText(StringRes.renaming)

                            viewModel.renameAlbum(albumItem, newName)
                        }
                    }
                }
            }
        }

        // Only the first selected album is marked; selection is reset even when nothing was
        // selected.
        override fun onLoadFailed() {
            tempAlbums.clear()
            tempAlbums.addAll(selectedAlbums)
            if (tempAlbums.isNotEmpty()){
                viewModel.markAlbumTop(tempAlbums[0])
            }
            resetSelectStateLater()
        }
    }

    /**
     * Holds an explicit fragment reference; being nested in this file, it can reach the fragment's
     * private fields. An empty media list does nothing and leaves selection active.
     */
    class AlbumMediaLoadCallback(private val fragment: BaseAlbumFragment) :
        MediaClickListener {
        // requestCode 0 deletes the media of the selected albums, 1 renames them
        override fun onMediaClick(mediaList: List<MediaItem>, requestCode: Int) {
            if (mediaList.isNotEmpty()) {
                mediaList.toMutableList().also { mediaItems ->
                    when (requestCode) {
                        0 -> {
                            // Under scoped storage, removal goes through a system request whose
                            // result returns as code 4 or 2 and resets selection in
                            // onActivityResult; otherwise the view model works directly and
                            // reports through progressLiveData.
                            if (AlbumConfig.isScopedStorage()) {
                                if (fragment.showAlbumList) {
                                    fragment.requestDeleteMedia(
                                        mediaItems,
                                        4
                                    )
                                } else {
                                    fragment.deleteMedia(
                                        mediaItems,
                                        2
                                    )
                                }
                            } else {
                                fragment.mProgressDialog.setTitleText(
                                    StringRes.deleting,
                                )
                                if (fragment.showAlbumList) {
                                    fragment.viewModel.moveMediaToTrash(mediaItems)
                                } else {
                                    fragment.viewModel.dropMedia(mediaItems)
                                }
                            }
                        }
                        // Acts only under scoped storage; the list is copied into the fragment
                        // because the rename after code 6 needs it.
                        1 -> {
                            if (AlbumConfig.isScopedStorage()) {
                                fragment.mediaItems.clear()
                                fragment.mediaItems.addAll(mediaItems)
                                fragment.requestWriteAccess(
                                    mediaItems,
                                    6
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Single callback instance for every getAlbumDetail call made by this fragment.
     */
    private val mediaCallback = AlbumMediaLoadCallback(this)

    /**
     * Only RESULT_OK is handled: codes 2 and 4 end selection, and 6 runs the scoped rename.
     * Cancelled requests leave select mode on.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2 -> {
                    resetSelectStateLater()
                }

                4 -> {
                    resetSelectStateLater()
                }
                6 -> {
                    // albumName comes from the rename dialog and mediaItems from the code 1
                    // callback; the rename runs only if both are present.
                    if (albumName != null && mediaItems.isNotEmpty()) {
                        mProgressDialog.setTitleText(
                            StringRes.renaming,
                        )
                        viewModel.renameAlbumAfterAndroidR(albumName!!, mediaItems)
                    }
                }
            }
        }
    }

    /**
     * Publishes the count and the all-selected flag; for example, 3 selected out of 3 albums posts
     * (3, true). The bottom bar then updates for the same list.
     */
    open fun updateSelectionUi() {
        EventBus.getDefault().post(
            SelectSizeEvent(
                selectedAlbums.size,
                isAllSelected()
            )
        )
        mBottomControlBar.updateControls(selectedAlbums)
    }


    /**
     * The progress dialog is created here, before any view-model observer can use it. The back
     * callback is registered with this fragment as lifecycle owner, so it is removed when the
     * fragment is destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mProgressDialog = ProgressDialog(context)
        if (activity != null) {
            val activity = requireActivity() as ComponentActivity
            activity.onBackPressedDispatcher.addCallback(this, backPressCallback)
        }

        val sortPreferences =
            AppPreferences(context)
        this.pageInfo.albumSortMode = sortPreferences.getAlbumSortMode(
            3
        )
        this.pageInfo.albumSortOrder = sortPreferences.getAlbumSortOrder(
            2
        )
        val fragment = parentFragment
        if (fragment is BaseMediaFragment.OnMediaFragmentListener) {
            this.mediaListener = fragment
        }
    }

    /**
     * Saved state is restored before the arguments are read, and before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreState(savedInstanceState)
        arguments?.let {
            showRecyclerCheck = it.getBoolean("key-show-recycler_check")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cloned inflater carries the dark or light theme and is kept for createAdapter, so
        // rows inflate with the same theme.
        val themeId = if (ThemeManager.getInstance(inflater.context)
                .isDarkMode()
        ) StyleRes.dark else StyleRes.light
        this.mLayoutInflater = inflater.cloneInContext(
            ContextThemeWrapper(
                inflater.context,
                themeId
            )
        )
        val layoutId = getLayoutId()
        return mLayoutInflater.inflate(layoutId, container, false).apply {
            mRecyclerView = findViewById(ResourceIds.album_list)
            mBottomControlBar = findViewById(ResourceIds.bottom_select_control_bar)
        }
    }

    /**
     * Rebuilds the selection from scratch, taking only albums whose checked flag is true and
     * skipping null positions.
     */
    fun selectAllItems() {
        selectedAlbums.clear()
        val count = mAdapter.itemCount
        for (i in 0 until count) {
            val albumItem = mAdapter.getAlbumItem(i)
            if (albumItem != null && albumItem.checked) {
                selectedAlbums.add(albumItem)
            }
        }
        updateSelectionUi()
        mAdapter.notifyChanged()
    }

    fun clearSelection() {
        selectedAlbums.clear()
        updateSelectionUi()
        mAdapter.notifyChanged()
    }

    /**
     * Changes only the event and the bar's visibility; callers set the selectMode field
     * themselves.
     */
    open fun setSelectMode(selectMode: Boolean) {
        EventBus.getDefault().post(SelectModeEvent(selectMode))
        mBottomControlBar.visibility = if (selectMode) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Paired with the register call in onViewCreated, so events arrive only while a view exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
    }

    open fun createItemDecoration(context: Context): RecyclerView.ItemDecoration {
        return SpacingItemDecoration(
            context, DecorationIds.album_horizontal_spacing,
            DecorationIds.album_vertical_spacing, DecorationIds.album_edge_spacing
        )
    }

    override fun onResume() {
        super.onResume()
        openPendingAlbum()
    }

    /**
     * Also asks the shared view model to save its own state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val key = javaClass.simpleName
        outState.putBoolean(
            key + "key-select-mode",
            selectMode
        )
        outState.putAlbumItemList(key + "key-select-album-items", selectedAlbums
        )
        outState.putBoolean(
            key + "key-show-interstitial-ad",
            showInterstitialAd
        )
        if (showInterstitialAd) {
            outState.putParcelable(
                key + "key-album-item",
                mClickAlbumItem
            )
        }
        outState.putBoolean(
            key + "key-show-set-pin-fragment",
            showSetPinFragment
        )
        viewModel.saveState()
    }

    abstract fun applySortManager(sortManager: SortManager)

    /**
     * Order matters: the bar callback is set, initRecyclerView creates mAdapter, the subclass hook
     * runs, observers start, the current sort is applied, and then a restored select mode is
     * replayed.
     */
    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        EventBusHelper.register(this)
        mBottomControlBar.mCallback = selectControlHandler
        initRecyclerView(root)
        onViewReady(root)
        observeData()
        applySortManager(pageInfo)
        if (selectMode) {
            setSelectMode(selectMode)
            updateSelectionUi()
            backPressCallback.isEnabled = true
        }

        // Re-attach the switcher to a pin fragment restored by the fragment manager
        if (showSetPinFragment) {
            activity?.apply {
                supportFragmentManager.forEachFragment {
                    if (it is SetPinFragment) {
                        it.setSwitcher(pinFragmentSwitcher)
                    }
                }
            }
        }
    }

    /**
     * Uses a 12-span grid whose item widths come from createSpanSizeLookup for the current
     * orientation.
     */
    private fun initRecyclerView(root: View) {
        mRecyclerView = root.findViewById(ResourceIds.album_list)
        mRecyclerView.setItemAnimationsEnabled(false)
        mAdapter = createAdapter()
        mRecyclerView.adapter = mAdapter
        val manager = GridLayoutManager(
            root.context,
            12
        )
        manager.spanSizeLookup = createSpanSizeLookup(
            root.context.resources.configuration.orientation
        )
        mRecyclerView.layoutManager = manager
        mRecyclerView.addItemDecoration(createItemDecoration(root.context))
        mRecyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lm = rv.layoutManager
                    // GridLayoutManager extends LinearLayoutManager, so this check passes.
                    // Settling with item 5 at the top pauses loading; settling at item 0, or at -1
                    // with no items, resumes it.
                    if (lm is LinearLayoutManager) {
                        val first = lm.findFirstVisibleItemPosition()
                        if (first > 0) {
                            pauseMediaLoading()
                        } else {
                            resumeMediaLoading()
                        }
                    }
                }
            }
        })
    }

    /**
     * Posted so it runs after the current callback; it clears the mode, the selection and the bar,
     * and disables the back callback. A second posted reset finds everything already cleared.
     */
    fun resetSelectStateLater() {
        handler.post {
            setSelectMode(false)
            selectMode = false
            selectedAlbums.clear()
            updateSelectionUi()
            mAdapter.notifyChanged()
            backPressCallback.isEnabled = false
        }
    }

    /**
     * Uses the themed inflater, so it must be called after onCreateView.
     */
    open fun createAdapter(): AlbumGridAdapter {
        return AlbumGridAdapter(mLayoutInflater, itemClickHandler)
    }

    open fun isSelectable(): Boolean = true

    open fun createAlbumChildFragment(bundle: Bundle): AlbumChildFragment {
        return AlbumChildFragment.newInstance(bundle)
    }

    abstract fun getAlbumData(): LiveData<AlbumData>

    open fun onViewReady(root: View) {}

    open fun onAlbumDataLoaded(data: AlbumData) {}

    open fun createMoreAlbumFragment(bundle: Bundle?): MoreAlbumFragment {
        return MoreAlbumFragment.newInstance(
            bundle,
            getDefaultAlbumType()
        )
    }

    /**
     * Passed to MoreAlbumFragment; 5 is also the album type that opens that fragment.
     */
    open fun getDefaultAlbumType(): Int {
        return 5
    }

    abstract fun getLayoutId(): Int

    open fun createChildFragment(): PrivateAlbumFragment {
        return PrivateAlbumFragment.newInstance()
    }

    /**
     * Builds the recycle bin fragment from the factory's shared instance.
     */
    open fun createRecycleBinFragment(bundle: Bundle?): RecycleBinFragment {
        return RecycleBinFragment.RecycleBinFragmentFactory.instance.newInstance(arguments)
    }

    fun isSelectMode(): Boolean {
        return selectMode
    }

    /**
     * With 0 albums and no selection this also returns true.
     */
    fun isAllSelected(): Boolean {
        return selectedAlbums.size == albumCount
    }

    fun getSelectedCount(): Int {
        return selectedAlbums.size
    }

    /**
     * Delivered on the main thread while registered; it re-applies the current sort settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdate(event: MemoryUpdatedEvent) {
        applySortManager(pageInfo)
    }

    /**
     * Default lookup built from the adapter and the orientation; initRecyclerView calls it after
     * mAdapter is set.
     */
    open fun createSpanSizeLookup(orientation: Int): GridLayoutManager.SpanSizeLookup {
        return com.fenvaro.photos.gallery.common.lib.ui.album.AlbumSpanSizeLookup(
            mAdapter,
            orientation
        )
    }

    /**
     * Called from restoreState only when a saved Bundle exists, after the base fields are read.
     */
    open fun onRestoreExtra(savedInstanceState: Bundle) {
    }

    /**
     * Called from openAlbumItem for type 18 in place of opening any fragment.
     */
    open fun onUnsupportedAlbum() {
    }
}
