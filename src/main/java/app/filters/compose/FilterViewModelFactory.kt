/*
 * Builds a FilterViewModel bound to the given ModuleFilter, and throws IllegalArgumentException
 * for any requested class that FilterViewModel is not assignable to.
 */
package app.filters.compose

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ai.result.ModuleFilter

class FilterViewModelFactory(private val filter: ModuleFilter) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(FilterViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return FilterViewModel(filter) as T
    }
}
