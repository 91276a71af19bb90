/*
 * Undoes keyboard tracking when ON_DESTROY arrives. It resets KeyboardStateHolder to state 0,
 * clears the insets listener on the activity's decor view, and removes itself from the fragment's
 * view lifecycle. Both lateinit fields must be set before that event.
 */
package com.fenvaro.photos.gallery.common.lib.utils

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import keyboard.KeyboardStateHolder

class KeyboardStateObserverAfter31 : LifecycleEventObserver {
    lateinit var fragment: Fragment
    lateinit var activity: FragmentActivity
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            KeyboardStateHolder.setState(0)
            ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView, null)
            fragment.viewLifecycleOwner.lifecycle.removeObserver(this)
        }
    }
}
