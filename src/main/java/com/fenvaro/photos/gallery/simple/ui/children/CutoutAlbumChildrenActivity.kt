/*
 * Hosts one CutoutAlbumChildrenFragment, built from the launching intent's extras, after applying
 * the light or dark theme and the immersive window settings. Results from started activities are
 * passed on to that fragment. A shared-element return that carries a MediaItem is posted on
 * EventBus as a MediaResultEvent.
 */
package com.fenvaro.photos.gallery.simple.ui.children

import android.content.Intent
import android.os.Bundle
import app.util.ThemeManager
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.GalleryThemes
import com.fenvaro.photos.gallery.simple.GalleryLayouts
import com.fenvaro.photos.gallery.simple.SimpleIdGroupFour
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.ext.applyImmersiveWindow
import org.greenrobot.eventbus.EventBus
import event.MediaResultEvent

class CutoutAlbumChildrenActivity : BaseActivity() {

    private lateinit var childrenFragment: CutoutAlbumChildrenFragment

    /**
     * Runs when this activity comes back into view through a shared-element transition; the event
     * is posted only for RESULT_OK with a non-null data intent and a non-null MediaItem.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // The class loader is set before reading the parcelable so the custom MediaItem type
            // can be unparceled.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val item = data.getParcelableExtra<MediaItem>("key-result-shared")
            val fromFragment = data.getStringExtra("args-from-fragment")
            item?.let {
                EventBus.getDefault().post(MediaResultEvent(item, fromFragment))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on to the hosted fragment, which acts only on request code 2.
        childrenFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero animation resources turn off the default window transition for this screen.
        overridePendingTransition(0, 0);
        val isDarkMode = ThemeManager.getInstance(this).isDarkMode()
        // The theme is applied before setContentView so the inflated layout picks up its
        // attributes.
        setTheme(if (isDarkMode) GalleryThemes.darkTheme else GalleryThemes.lightTheme)
        setContentView(GalleryLayouts.cutoutAlbumChildrenActivity)
        applyImmersiveWindow(isDarkMode)

        // The same extras bundle becomes the fragment's arguments, so keys such as the album path
        // pass through unchanged.
        intent.extras?.let {
            childrenFragment = CutoutAlbumChildrenFragment.newInstance(it)
            supportFragmentManager.beginTransaction().replace(
                SimpleIdGroupFour.fragmentContainer,
                childrenFragment
            ).commit()
        }
    }

}
