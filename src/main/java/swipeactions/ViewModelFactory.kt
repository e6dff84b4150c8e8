/*
 * Ignores modelClass and builds a new SwipeActionsViewModel on each call, cast unchecked to T.
 */
package swipeactions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SwipeActionsViewModel() as T
    }
}
