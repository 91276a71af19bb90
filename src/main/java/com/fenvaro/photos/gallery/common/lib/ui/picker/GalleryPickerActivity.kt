/*
 * Hosts the media picker screen. It picks a dark or light theme before the base onCreate, inflates
 * the picker layout and, on first creation only, adds the album picker fragment with the launching
 * intent's extras. The "key-full-screen" extra decides whether the container fits system windows.
 * When a shared-element transition returns with RESULT_OK, the returned media item and its source
 * fragment tag are posted on the default EventBus for subscribers to sync with.
 */
package com.fenvaro.photos.gallery.common.lib.ui.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import app.util.ThemeManager
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.ext.addFragment
import com.fenvaro.photos.gallery.simple.ui.select.fragment.SelectAlbumFragment as AlbumPickerFragment
import com.fenvaro.photos.gallery.simple.ext.applyImmersiveWindow
import org.greenrobot.eventbus.EventBus
import settings.OrientationManager
import event.MediaResultEvent
import res.ids.LayoutRes
import res.ids.ResourceIds
import com.fenvaro.photos.gallery.simple.GalleryThemes as ThemeIds

/**
 * 一个 ComponentActivity 支持选择 Image Video
 */
class GalleryPickerActivity : BaseActivity() {

    /**
     * 共享元素动画+全屏预览媒体
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        // Only successful returns are forwarded, but the super call runs in every case.
        if (resultCode == Activity.RESULT_OK)
            data?.let {
                // The extras class loader must know MediaItem before the parcelable can be read
                // back.
                it.setExtrasClassLoader(MediaItem::class.java.classLoader)
                val media = it.getParcelableExtra<MediaItem>("key-result-shared")
                val fromFragment =
                    it.getStringExtra("args-from-fragment")

                // Nothing is posted when the media extra is absent; fromFragment may still be
                // null.
                media?.let {
                    EventBus.getDefault().post(MediaResultEvent(it, fromFragment))
                }
            }
        super.onActivityReenter(resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val isDark: Boolean = ThemeManager.getInstance(this).isDarkMode()
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it.
        setTheme(
            if (isDark)
                ThemeIds.darkTheme
            else ThemeIds.lightTheme
        )
        super.onCreate(savedInstanceState)
        applyImmersiveWindow(isDark)
        setContentView(LayoutRes.pickerActivity)

        // Without extras the container keeps whatever fitsSystemWindows the layout sets.
        intent.extras?.let { bundle ->
            val fullScreen = bundle.getBoolean("key-full-screen", false)
            val container = findViewById<FrameLayout>(ResourceIds.picker_container)
            container.fitsSystemWindows = !fullScreen
        }

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(
                fragment = AlbumPickerFragment.newInstance(intent?.extras),
                layoutId = ResourceIds.picker_container,
                fragmentTag = AlbumPickerFragment::class.java.simpleName,
                addToBackStack = false
            )
        }
        applyScreenOrientation(
            OrientationManager.getInstance(this).orientation
        )
    }

}
