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
import e50.c1_2
import e50.i_2
import h50.h_2
import h50.k0_2
import h50.m0_2
import usecase.UseCaseExecutor

/**
 * Lists module views for one filter, narrows them by a search query, and reports load or unarchive
 * outcomes through uiStateFlow.
 */
class ModuleListViewModel(
    private val filter: ModuleFilter,
    private val getObraTia: ModuleViewListUseCase,
    private val unArchiveView: FetchListUseCase
) : ViewModel() {

    private val uiState = m0_2.a<ErrorState>(ErrorState.Empty)

    private val queryState = m0_2.a("")

    val obraTiaFlow = ViewProviders
        .provideObraTiaRepository()
        .observeObraTia(filter)

    /**
     * Keeps items whose displayName contains the query, ignoring case; the source list itself is
     * never changed.
     */
    val filteredModulesFlow = h_2.x(queryState, obraTiaFlow) { query, data ->
        data.filter {
            it.displayName.contains(query, ignoreCase = true)
        }
    }

    val uiStateFlow: k0_2<ErrorState>
        get() = uiState

    private fun loadModules() {
        i_2.d(viewModelScope, c1_2.b()) {
            // Flags are cleared first so flags set by earlier loads do not pile up on the shared
            // filter.
            filter.resetFlags()
            filter.addFlags(4)
            val result = UseCaseExecutor.getInstance().execute(getObraTia, ModuleViewListUseCase.RequestValue(filter, true, true))
            // Only failure updates uiState; on success the result is not read here.
            if (result is Result2.Failure) {
                // recordId is whatever the filter holds now, which may be a view id set by an
                // earlier unarchive.
                uiState.b(ErrorState.TimedError(result.error, filter.recordId))
            }
        }
    }

    fun search(query: String) {
        i_2.d(viewModelScope) {
            queryState.b(query)
        }
    }

    /**
     * Overwrites filter.recordId, and the new value stays for later loads.
     */
    fun unArchiveModuleView(moduleView: ModuleView) {
        i_2.d(viewModelScope, c1_2.b()) {
            filter.recordId = moduleView.viewId // The view id is sent as the record id of the request
            val result = UseCaseExecutor.getInstance().execute(unArchiveView, FetchListUseCase.RequestValue(filter))
            when(result) {
                is Result2.Success -> {
                    uiState.b(ErrorState.ViewState(moduleView))
                }
                is Result2.Failure -> {
                    uiState.b(ErrorState.ErrorWithView(result.error, moduleView))
                }
            }
        }
    }

    /**
     * Same as loadModules; this is its only public entry point.
     */
    fun refresh() {
        loadModules()
    }
}
