/*
 * Activity helpers for edge-to-edge window setup and fragment transactions. applyImmersiveWindow
 * rewrites system UI flags and bar colors in one pass and uses the theme color for any color left
 * unset. addFragment and replaceFragment wrap runTransaction and can add an unnamed back-stack
 * entry.
 */
package com.fenvaro.photos.gallery.simple.ext

import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.fenvaro.photos.gallery.simple.SimpleIdGroupTwo
import app.util.AppUtils

/**
 * Int.MAX_VALUE means "not given" for both colors, so that exact value can never be set
 * explicitly; darkNavigationBar follows darkStatusBar unless passed.
 */
@Suppress("DEPRECATION", "NAME_SHADOWING")
fun AppCompatActivity.applyImmersiveWindow(
    darkStatusBar: Boolean,
    statusBarColor: Int = Int.MAX_VALUE,
    showNavigation: Boolean = false,
    darkNavigationBar: Boolean = darkStatusBar,
    navigationBarColor: Int = Int.MAX_VALUE,
) {
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

    val window = window
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    window.decorView.let {
        // Starts from the current flags so bits set elsewhere survive; the layout flags let
        // content draw under the status bar and, unless showNavigation is set, under the
        // navigation bar.
        var uiOptions = it.systemUiVisibility
        uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (!showNavigation) {
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
        uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // A dark bar clears the light-bar flag so the system draws light icons, and a light bar
        // sets it for dark icons; the navigation bar gets the same only on API 26+, where that
        // flag exists.
        uiOptions = if (darkStatusBar) {
            uiOptions and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            uiOptions or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // 深色导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            uiOptions = if (darkNavigationBar) {
                uiOptions and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            } else {
                uiOptions or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }
        it.systemUiVisibility = uiOptions
    }

    // Needed for the window to paint the bar colors set below.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

    val defaultThemeColor = AppUtils.getThemeColor(this, SimpleIdGroupTwo.thirdId)

    val statusBarColor = if (statusBarColor == Int.MAX_VALUE) defaultThemeColor else statusBarColor
    val navigationBarColor =
        if (navigationBarColor == Int.MAX_VALUE) defaultThemeColor else navigationBarColor

    window.navigationBarColor = navigationBarColor
    window.statusBarColor = statusBarColor

    // On API 28+, content may also extend into display-cutout areas on the short edges.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window.attributes = window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }
}

fun AppCompatActivity.addFragment(
    fragment: Fragment,
    layoutId: Int,
    fragmentTag: String?,
    addToBackStack: Boolean = true,
    allowStateLoss: Boolean = true
) {
    supportFragmentManager.runTransaction(allowStateLoss = allowStateLoss) {
        add(layoutId, fragment, fragmentTag)
        if (addToBackStack) {
            // A null name makes an anonymous entry, so Back undoes this add; replaceFragment does
            // the same for its replace.
            addToBackStack(null)
        }
    }
}

fun AppCompatActivity.replaceFragment(
    fragment: Fragment,
    layoutId: Int,
    fragmentTag: String?,
    addToBackStack: Boolean = true,
    allowStateLoss: Boolean = true
) {
    supportFragmentManager.runTransaction(allowStateLoss = allowStateLoss) {
        replace(layoutId, fragment, fragmentTag)
        if (addToBackStack) {
            addToBackStack(null)
        }
    }
}
