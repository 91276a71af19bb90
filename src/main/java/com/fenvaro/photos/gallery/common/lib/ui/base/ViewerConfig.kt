/*
 * Marks ViewerConfig as a DetailActivityProvider that declares no members of its own.
 */
package com.fenvaro.photos.gallery.common.lib.ui.base

import gallery.listener.DetailActivityProvider

class ViewerConfig : DetailActivityProvider
