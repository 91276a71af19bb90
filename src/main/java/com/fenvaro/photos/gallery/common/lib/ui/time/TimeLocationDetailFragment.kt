package com.fenvaro.photos.gallery.common.lib.ui.time

import androidx.fragment.app.Fragment

/**
 * The media of one time or place, opened from the time/location list.
 */
class TimeLocationDetailFragment : Fragment()
