/*
 * Returns the activity's default ViewModel factory on each call, and serves as the factory
 * producer passed to ViewModelLazy.
 */
package com.fenvaro.photos.gallery.ui.simple

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(
    private val thisViewModels: ComponentActivity,
) :
        () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return thisViewModels.defaultViewModelProviderFactory
    }
}
