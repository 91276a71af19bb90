package com.fenvaro.photos.gallery.simple.ext

import android.content.Context
import app.util.ScreenUtils

fun Context.isLandscape(): Boolean = ScreenUtils.isLandscape(this)

/** A screen of tablet size: its smallest width is 600dp or more. */
fun Context.isLargeScreen(): Boolean = resources.configuration.smallestScreenWidthDp >= 600
