/*
 * Collects initializers in call order. build copies the list into a new factory, so later
 * additions don't reach factories already built, and a later registration for the same class
 * overrides an earlier one.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {
    private val initializers = mutableListOf<Initializer<*>>()

    fun build(): ViewModelProvider.Factory = ViewModelFactory(*(initializers.toTypedArray()))

    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (extras: CreationExtras) -> T
    ) {
        initializers.add(Initializer(clazz.java, initializer))
    }
}
