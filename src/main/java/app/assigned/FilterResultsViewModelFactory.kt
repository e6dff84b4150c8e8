/*
 * Lets a ViewModelProvider build FilterResultsViewModel with the TaskRunner and ModuleFilter it
 * needs, which a no-argument factory cannot supply.
 */
package app.assigned

import ai.result.ModuleFilter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.provider.TaskRunner

class FilterResultsViewModelFactory(
    private val baseUseCaseHandler: TaskRunner,
    private val filter: ModuleFilter
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override  fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The isAssignableFrom check makes the cast to T hold. Any other class throws.
        if (modelClass.isAssignableFrom(FilterResultsViewModel::class.java)) {
            return FilterResultsViewModel(baseUseCaseHandler, filter) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
