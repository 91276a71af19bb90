/*
 * Undoes keyboard tracking when ON_DESTROY arrives. It resets KeyboardStateHolder to state 0,
 * removes the stored global layout listener from the view's tree observer, and unregisters itself
 * from the fragment's view lifecycle. All three lateinit fields must be set first.
 */
package com.fenvaro.photos.gallery.common.lib.utils

import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import keyboard.KeyboardStateHolder

class KeyboardStateObserverBefore31 : LifecycleEventObserver {
    lateinit var view: View
    lateinit var fragment: Fragment
    lateinit var layoutListener: ViewTreeObserver.OnGlobalLayoutListener
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            KeyboardStateHolder.setState(0)
            view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            fragment.viewLifecycleOwner.lifecycle.removeObserver(this)
        }
    }
}
