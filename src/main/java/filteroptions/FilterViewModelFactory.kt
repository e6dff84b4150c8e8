/*
 * Builds FilterViewModel with the given ModuleFilter. A request for a class that FilterViewModel
 * cannot be assigned to fails through require with an IllegalArgumentException.
 */
package filteroptions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ai.result.ModuleFilter

class FilterViewModelFactory(
    private val filter: ModuleFilter
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(FilterViewModel::class.java)) {
            "Unknown ViewModel class"
        }
        return FilterViewModel(filter) as T
    }
}
