package com.fenvaro.photos.gallery.simple.ext

import android.content.Context
import app.util.ScreenUtils

fun Context.isLandscape(): Boolean = ScreenUtils.isLandscape(this)
