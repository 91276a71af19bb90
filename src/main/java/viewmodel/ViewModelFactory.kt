/*
 * Creates ViewModels by matching the exact requested class against the initializers it was given,
 * and throws IllegalArgumentException naming the class when none match.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelFactory(
    private vararg val initializers: Initializer<*>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The last initializer registered for the class wins
        return initializers.fold(null as? T) { vm, initializer ->
            if (initializer.modelClass == modelClass) {
                // Every matching initializer runs, even those whose result a later match replaces.
                initializer.initializer(extras) as? T
            } else vm
        } ?: throw (IllegalArgumentException("No initializer set for given class ${modelClass.name}"))
    }
}
