/*
 * Builds a ModuleListViewModel from the three dependencies it holds and hands the same filter
 * instance to every model it creates.
 */
package ui.obratia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ai.result.ModuleFilter
import app.moduleview.FetchListUseCase
import app.moduleview.ModuleViewListUseCase

class ModuleListViewModelFactory(
    private val filter: ModuleFilter,
    private val getModuleViews: ModuleViewListUseCase,
    private val unArchiveView: FetchListUseCase
) : ViewModelProvider.Factory {
    /**
     * modelClass is not checked and the cast is unchecked, so callers must request
     * ModuleListViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ModuleListViewModel(filter, getModuleViews, unArchiveView) as T
    }
}
