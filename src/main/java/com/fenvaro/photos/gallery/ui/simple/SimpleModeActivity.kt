/*
 * Shows one of two pages, a timeline fragment or an album fragment, and stores the chosen page in
 * GalleryPrefs so the next launch reopens it. onCreate styles the bars, restores the page through
 * applyMode, registers with EventBus and schedules a delayed view-model load. EventBus events
 * toggle the selection bar and the page-switch items. The bar's buttons and the back key are sent
 * back to whichever fragment currentMode names.
 */
package com.fenvaro.photos.gallery.ui.simple

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelLazy

import com.fenvaro.photos.gallery.common.widget.SelectedBar
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.ui.album.AlbumFragment
import com.fenvaro.photos.gallery.ui.timeline.TimelineFragment
import com.google.android.material.appbar.MaterialToolbar

import app.media.photos.gallery.common.activity.BaseActivity
import app.media.photos.gallery.common.event.SelectModeChangeEvent
import app.media.photos.gallery.common.event.SelectSizeChangeEvent
import app.media.photos.gallery.common.event.SharedResultEvent
import app.media.photos.gallery.common.theme.ThemeHelper
import app.media.photos.gallery.common.util.SystemBarUtils
import app.media.photos.gallery.common.viewmodel.CommonViewModel
import app.media.photos.gallery.data.prefs.GalleryPrefs
import app.media.photos.gallery.res.Colors
import app.media.photos.gallery.res.Drawables
import app.media.photos.gallery.res.Ids
import app.media.photos.gallery.res.Layouts
import app.media.photos.gallery.res.Menus
import app.media.photos.gallery.res.Strings
import app.media.photos.gallery.res.Styles

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SimpleModeActivity : BaseActivity() {

    /**
     * Built lazily from this activity's own store and default factory. The first access is the
     * delayed load call in onCreate.
     */
    private val viewModel: CommonViewModel by ViewModelLazy(
        CommonViewModel::class,
        ViewModelStoreProvider(this),
        DefaultFactoryProvider(this)
    )
    private lateinit var toolbar: MaterialToolbar
    private lateinit var selectBar: SelectedBar
    /**
     * Kept so that switching pages reuses one instance per page. Each stays null until its page is
     * first shown.
     */
    private var mediaFragment: TimelineFragment? = null
    private var albumFragment: AlbumFragment? = null

    /**
     * 0 means the timeline page. applyMode and the selection routes treat any other value as the
     * album page.
     */
    private var currentMode = 0
    private var loadScheduled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activity_simple_mode)

        SystemBarUtils.setupSystemBars(this, isDarkTheme())

        toolbar = findViewById(Ids.toolbar)
        // Toolbar and selection bar get the same background so that the bar matches when it
        // appears.
        val color = if (isDarkTheme()) Colors.dark_toolbar_background else Colors.light_toolbar_background
        toolbar.setBackgroundResource(color)

        selectBar = findViewById(Ids.select_bar)
        selectBar.setBackgroundResource(color)

        toolbar.setNavigationOnClickListener { finish() }
        toolbar.setNavigationIcon(if (isDarkTheme()) Drawables.ic_back_dark else Drawables.ic_back_light)

        // The title colour follows ThemeHelper's dark-mode flag, while the background and icon
        // above follow isDarkTheme().
        val isDarkMode = ThemeHelper.getInstance(this).isDarkMode()
        toolbar.setTitleTextColor(
            ContextCompat.getColor(
                this,
                if (isDarkMode) Colors.dark_title_text else Colors.light_title_text
            )
        )
        toolbar.setTitleTextAppearance(this, Styles.toolbar_title_appearance)
        toolbar.inflateMenu(Menus.simple_mode_menu)
        // Returning true marks every click as handled, including ids not matched here.
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                Ids.cgallery_action_timeline -> applyMode(0)
                Ids.cgallery_action_album -> applyMode(1)
            }
            true
        }

        setupSelectBar()

        // Restores the page that applyMode last stored, so leaving on albums (1) reopens on
        // albums.
        currentMode = GalleryPrefs.getInstance(applicationContext).getSimpleModePage()

        // Drop references kept from before a recreation; fresh fragments are created below
        if (savedInstanceState != null) {
            mediaFragment = null
            albumFragment = null
        }

        applyMode(currentMode)

        // The subscription lasts until the unregister in onDestroy.
        EventBus.getDefault().register(this)

        // The load runs 3000 ms later through the toolbar's message queue.
        if (!loadScheduled) {
            loadScheduled = true
            toolbar.postDelayed({
                viewModel.load()
            }, 3000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeChangeEvent) {
        // While selecting, both page-switch items are hidden so the page cannot change. Leaving
        // selection restores the item that leads to the other page.
        if (event.isSelectMode()) {
            selectBar.visibility = View.VISIBLE
            hideModeMenuItems()
        } else {
            selectBar.visibility = View.GONE
            updateMenuItems()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        selectBar.setSelectCount(event.getSelectCount())
        // Counts of 5 of 5 mark everything selected, and so does 0 of 0.
        selectBar.setAllSelected(event.getSelectCount() == event.getTotalCount())
    }

    private fun setupSelectBar() {
        // Each button goes to the current page's fragment. If that fragment was never created, the
        // ?. call skips it.
        selectBar.setSelectCallback(object : SelectedBar.SelectCallback {
            override fun onSelectAll() {
                if (currentMode == 0) mediaFragment?.selectAll()
                else albumFragment?.selectAll()
            }

            override fun onCancel() {
                if (currentMode == 0) mediaFragment?.exitSelectMode()
                else albumFragment?.exitSelectMode()
            }

            override fun onDeselectAll() {
                if (currentMode == 0) mediaFragment?.deselectAll()
                else albumFragment?.deselectAll()
            }
        })
    }

    /**
     * Reuses or builds the page's fragment, with simple mode set in its arguments, and swaps it
     * into the container. Picking the page already shown replaces the fragment with itself. For
     * example, mode 1 sets the album title, saves 1 and leaves only the timeline item visible.
     */
    private fun applyMode(mode: Int) {
        currentMode = mode

        if (currentMode == 0) {
            toolbar.title = getString(Strings.title_timeline)

            if (mediaFragment == null) {
                val bundle = Bundle().apply { putBoolean("key-is-simple-mode", true) }
                mediaFragment = TimelineFragment.newInstance(bundle)
            }

            supportFragmentManager.beginTransaction()
                .replace(Ids.fragment_container, mediaFragment!!)
                .commit()
        } else {
            if (albumFragment == null) {
                val bundle = Bundle().apply { putBoolean("key-is-simple-mode", true) }
                albumFragment = AlbumFragment.newInstance(bundle)
            }

            toolbar.title = getString(Strings.title_albums)

            supportFragmentManager.beginTransaction()
                .replace(Ids.fragment_container, albumFragment!!)
                .commit()
        }

        GalleryPrefs.getInstance(applicationContext).setSimpleModePage(currentMode)

        updateMenuItems()
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        // The class loader is set first so that the MediaItem parcelable can be read from the
        // returned extras.
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val result = data.getParcelableExtra<MediaItem>("key-result-shared")
            val query = data.getStringExtra("args-from-fragment")
            // The event is posted only when a MediaItem came back, and the query inside it may be
            // null.
            result?.let {
                EventBus.getDefault().post(SharedResultEvent(it, query))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onBackPressed() {
        // Back first leaves selection mode on the current page. Only outside selection does it
        // fall through to the default handling.
        if (currentMode == 0 && mediaFragment?.isSelectMode() == true) {
            mediaFragment?.exitSelectMode()
        } else if (currentMode == 1 && albumFragment?.isSelectMode() == true) {
            albumFragment?.exitSelectMode()
        } else {
            super.onBackPressed()
        }
    }

    private fun hideModeMenuItems() {
        toolbar.menu.findItem(Ids.cgallery_action_album).isVisible = false
        toolbar.menu.findItem(Ids.cgallery_action_timeline).isVisible = false
    }

    /**
     * Shows only the item that leads to the other page: the album item on the timeline (0),
     * otherwise the timeline item.
     */
    private fun updateMenuItems() {
        if (currentMode == 0) {
            toolbar.menu.findItem(Ids.cgallery_action_album).isVisible = true
            toolbar.menu.findItem(Ids.cgallery_action_timeline).isVisible = false
        } else {
            toolbar.menu.findItem(Ids.cgallery_action_album).isVisible = false
            toolbar.menu.findItem(Ids.cgallery_action_timeline).isVisible = true
        }
    }

    companion object
}
