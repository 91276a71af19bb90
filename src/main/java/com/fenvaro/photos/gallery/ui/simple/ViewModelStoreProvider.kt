/*
 * Returns the activity's ViewModelStore on each call, and serves as the store producer given to
 * ViewModelLazy.
 */
package com.fenvaro.photos.gallery.ui.simple

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val thisViewModels: ComponentActivity) :
    () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return thisViewModels.viewModelStore
    }
}
