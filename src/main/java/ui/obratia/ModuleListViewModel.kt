/*
 * Shows a list of module views for one shared ModuleFilter: rows come from the repository's
 * observeViews flow, narrowed by a search text. The two use cases report back only through the
 * ErrorState flow. loadModules and unArchiveModuleView both write into that same filter, so a
 * recordId set by an unarchive stays in place for later loads.
 */
package ui.obratia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ai.result.ModuleFilter
import ai.result.Result2
import app.errorstate.ErrorState
import app.moduleview.FetchListUseCase
import app.moduleview.ModuleViewListUseCase
import app.velmetia.ModuleView
import app.provider2.ViewProviders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import usecase.UseCaseExecutor

class ModuleListViewModel(
    private val filter: ModuleFilter,
    private val getModuleViews: ModuleViewListUseCase,
    private val unArchiveView: FetchListUseCase
) : ViewModel() {

    private val uiState = MutableStateFlow<ErrorState>(ErrorState.Empty)

    private val queryState = MutableStateFlow("")

    val moduleViewsFlow = ViewProviders
        .provideModuleViewsRepository()
        .observeViews(filter)

    /**
     * Emits only after both sources have emitted. queryState starts empty and every name contains
     * an empty string, so the first list is unfiltered. Example: query "lab" keeps "Lab Notes" and
     * drops "Tasks".
     */
    val filteredModulesFlow = combine(queryState, moduleViewsFlow) { query, data ->
        data.filter {
            it.displayName.contains(query, ignoreCase = true)
        }
    }

    val uiStateFlow: StateFlow<ErrorState>
        get() = uiState

    /**
     * Runs off the main thread. Success emits nothing to uiState, and a failure reports the
     * filter's current recordId with the error.
     */
    private fun loadModules() =
        viewModelScope.launch(Dispatchers.IO) {
            filter.resetFlags()
            filter.addFlags(4)
            val result = UseCaseExecutor.getInstance().execute(getModuleViews, ModuleViewListUseCase.RequestValue(filter, true, true))
            if (result is Result2.Failure) {
                uiState.emit(ErrorState.TimedError(result.error, filter.recordId))
            }
        }

    fun search(query: String) {
        viewModelScope.launch {
            // A StateFlow skips a value equal to its current one, so repeating the same query does
            // not filter again.
            queryState.emit(query)
        }
    }

    fun unArchiveModuleView(moduleView: ModuleView) {
        viewModelScope.launch(Dispatchers.IO) {
            filter.recordId = moduleView.viewId // The view id is sent as the record id of the request
            val result = UseCaseExecutor.getInstance().execute(unArchiveView, FetchListUseCase.RequestValue(filter))
            // Only Success and Failure change uiState; any other result is ignored.
            when(result) {
                is Result2.Success<*> -> {
                    uiState.emit(ErrorState.ViewState(moduleView))
                }
                is Result2.Failure -> {
                    uiState.emit(ErrorState.ErrorWithView(result.error, moduleView))
                }
                else -> {}
            }
        }
    }

    fun refresh() = loadModules()
}
