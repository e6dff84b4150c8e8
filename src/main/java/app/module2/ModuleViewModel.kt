package app.module2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zoho.appx.peldevo.desk.ZDModule
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.loading.ViewHeaderAction
import app.loading.ViewHeaderViewModel
import app.moduleview.ModuleViewListUseCase
import app.moduleview.ModuleViewUseCase
import app.moduleview.ViewByNameUseCase
import obratia.UserViewPreferences
import app.prefs.AccessPolicy
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import usecase.UseCaseExecutor
import app.velmetia.ModuleView
import app.velmetia.ModuleViewGroup

/**
 * ViewModel responsible for handling Module View Orchestration logic.
 * Acts as the bridge between the UI/Compose layer and the underlying Logic UseCases/Repositories.
 */
class ModuleViewModel(
    private val userPreferenceRepository: UserViewPreferences,
    private val getModuleView: ViewByNameUseCase,
    private val getCountOfView: ModuleViewUseCase,
    private val getModuleViews: ModuleViewListUseCase,
    var defaultViewName: String
) : ViewModel() {

    companion object {
        fun createFactory(
            userPreferenceRepository: UserViewPreferences,
            getModuleView: ViewByNameUseCase,
            getCountOfView: ModuleViewUseCase,
            getModuleViews: ModuleViewListUseCase,
            defaultViewName: String
        ): ViewModelProvider.Factory {
            return ModelFactory(
                userPreferenceRepository,
                getModuleView,
                getCountOfView,
                getModuleViews,
                defaultViewName
            )
        }

        private class ModelFactory(
            private val userPreferenceRepository: UserViewPreferences,
            private val getModuleView: ViewByNameUseCase,
            private val getCountOfView: ModuleViewUseCase,
            private val getModuleViews: ModuleViewListUseCase,
            private val defaultViewName: String
        ) : ViewModelProvider.Factory {
            /**
             * create ignores modelClass and always builds a ModuleViewModel. Asking this factory
             * for another class fails with a ClassCastException at the caller's use.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ModuleViewModel(
                    userPreferenceRepository,
                    getModuleView,
                    getCountOfView,
                    getModuleViews,
                    defaultViewName
                ) as T
            }
        }
    }

    /**
     * The initial loaded state lets collectors read a value before any request finishes. StateFlow
     * drops an emission equal to the current value, so repeating an equal result does not notify
     * collectors again.
     */
    private val filterState = MutableStateFlow<ModuleResult>(ModuleResult.Loaded(false))
    /**
     * The dispatcher shares viewModelScope, so its work is cancelled when this ViewModel is
     * cleared.
     */
    val eventDispatcher = ViewHeaderViewModel(viewModelScope)

    /** State flow for observing module view orchestration events */
    fun getFilterStateFlow(): StateFlow<ModuleResult> = filterState

    /**
     * Resolves the view id for the filter: from the stored selection when no search term is set,
     * otherwise by looking up the view by its name.
     */
    suspend fun resolveView(filter: ModuleFilter): Any? {
        // Both branches yield a view id as Long or null, typed as Any?.
        return if (filter.searchTerm.isEmpty()) {
            resolveCount(filter)
        } else {
            fetchCountFromView(filter, true)
        }
    }

    /**
     * Resolves the view for a filter by checking local preferences first,
     * then falling back to the default view.
     */
    private suspend fun resolveCount(filter: ModuleFilter): Any? {
        // 0 and -1 are the values below treated as no saved view.
        val storedViewCount = getCachedCount(filter)

        // A stored value of 0 or -1 counts as no saved selection, so the default view is looked up
        // by name instead.
        if (storedViewCount == 0L
            || storedViewCount == -1L) {
            // This overwrites the caller's filter, so the default name stays in filter.searchTerm
            // after this returns.
            filter.searchTerm = defaultViewName
            return fetchCountFromView(filter, true)
        }

        // fetchViewCount also sets filter.entityId to the stored id, and that change stays on the
        // caller's filter.
        val viewResult = fetchViewCount(filter, storedViewCount)

        return if (viewResult != null) {
            // The stored id is returned, not the fetched view. The fetch only checks that the view
            // can still be loaded.
            storedViewCount
        } else {
            filter.searchTerm = defaultViewName
            return fetchCountFromView(filter, true)
        }
    }

    /**
     * Looks up the view named by the filter's search term and returns its id.
     *
     * @param shouldCache If true, a failure is emitted as an error state.
     */
    internal suspend fun fetchCountFromView(filter: ModuleFilter, shouldCache: Boolean = true): Long? {

        val executor = UseCaseExecutor.instance
        return when (val result = executor.execute(
            getModuleView,
            ViewByNameUseCase.RequestValue(filter, filter.searchTerm)
        )) {
            is Result.Success -> {

                val viewData = result.data.view

                viewData.viewId
            }
            is Result.Failure -> {
                if (shouldCache) {
                    // syncCount passes false, so a failed default lookup there leaves filterState
                    // unchanged and only yields false.
                    filterState.emit(ModuleResult.Error(result.error))
                }
                null
            }
        }
    }

    /**
     * Retrieves the previously selected view from user preferences.
     */
    private fun getCachedCount(filter: ModuleFilter): Long =
            userPreferenceRepository.getViewCount(filter)


    /**
     * Resolves metadata from the user's collection of accessible views.
     * This also performs proactive UI synchronization, triggering a UI refresh
     * via [eventDispatcher] if metadata is successfully resolved.
     *
     * @param views The collection of available module views.
     * @param filter The current module filter criteria.
     * @return `true` if metadata was synchronized and the UI refresh was dispatched.
     */
    private suspend fun findMatchingCount(
        views: List<ModuleViewGroup>,
        filter: ModuleFilter,
    ): Boolean {
        val storedViewCount = getCachedCount(filter)
        var matchingCount: Long? = null

        outer@ for (group in views) {
            for (view in group.viewsList.filterIsInstance<ModuleView>()) {
                // A view matches only if its id is the stored one and its orgId, module and
                // departmentId equal the filter's recordId, module and ownerId.
                if (view.viewId == storedViewCount
                    && filter.recordId == view.orgId
                    && filter.module == view.module
                    && filter.ownerId == view.departmentId
                ) {
                    matchingCount = storedViewCount
                    break@outer
                }
            }
        }

        if (matchingCount != null) {
            // This branch is reached only when a listed view actually has id 0 or -1. Even then it
            // is treated as no selection and the default view is used.
            return if (storedViewCount == 0L
                || storedViewCount == -1L
            ) {
                syncCount(filter)
            } else {
                // The filter's module is converted to the ZDModule type that LoadBlock takes.
                eventDispatcher.onUserIntent(
                    ViewHeaderAction.LoadBlock(
                        filter.recordId,
                        filter.ownerId,
                        AppUtils.convertDeskModuleToPeldeVoModule(filter.module),
                        storedViewCount
                    )
                )
                true
            }
        }

        // With no matching view, or an empty list, the default view is fetched.
        return syncCount(filter)
    }

    /**
     * Falls back to the default view: fetches its id from the network
     * and dispatches a refresh event to the UI.
     *
     * @param filter The current module filter criteria.
     * @return `true` if the view was successfully fetched and the UI refresh was dispatched.
     */
    private suspend fun syncCount(filter: ModuleFilter): Boolean {

        // This mutates the caller's filter. Any later request built from it searches by the
        // default name.
        filter.searchTerm = defaultViewName

        // A null id, meaning a failed lookup, skips the dispatch and returns false.
        fetchCountFromView(filter, false)?.let { latestCount ->
            eventDispatcher.onUserIntent(
                ViewHeaderAction.LoadBlock(
                    filter.recordId,
                    filter.ownerId,
                    AppUtils.convertDeskModuleToPeldeVoModule(filter.module),
                    latestCount
                )
            )
            return true
        }

        return false
    }

    /**
     * Applies a module filter and refreshes the module views.
     *
     * @param filter The current module filter criteria.
     * @param shouldCache Passed on to the loaded state emitted on success.
     */
    fun applyFilter(filter: ModuleFilter, shouldCache: Boolean) {
        // The flag is added to the caller's filter before each list request, in the same way as in
        // loadModuleViews and checkAndLoad.
        filter.addFlags(4)
        viewModelScope.launch(Dispatchers.IO) {
            val exec = UseCaseExecutor.instance

            val result = exec.execute(
                getModuleViews,
                ModuleViewListUseCase.RequestValue(filter, true, true)
            )
            when (result) {
                is Result.Success -> {
                    // Only a loaded marker is emitted. The fetched list itself is not passed on
                    // here.
                    filterState.emit(ModuleResult.Loaded(shouldCache))
                }
                is Result.Failure -> {
                    filterState.emit(ModuleResult.Error(result.error))
                }
            }
        }
    }

    /**
     * Emits a view count update to the UI event dispatcher.
     */
    fun emitViewCount(orgId: Long, departmentId: Long, module: ZDModule, count: Long) {
        eventDispatcher.onUserIntent(ViewHeaderAction.LoadBlock(orgId, departmentId, module, count))
    }

    /**
     * Handles the selection of a view.
     * Requests the count of the selected view and emits an error state on failure.
     */
    fun selectView(filter: ModuleFilter, view: ModuleView) {
        viewModelScope.launch(Dispatchers.IO) {
            // Without access the coroutine ends silently and no state is emitted.
            if (!AccessPolicy.hasAccess()) return@launch

            val isSpecialView = (filter.module == Module.CUSTOM_MODULE
                    || filter.module == Module.ACTIVITY
                    || filter.module == Module.CALLS
                    || filter.module == Module.TASKS
                    || filter.module == Module.EVENTS)

            // These modules never request a count and emit no state.
            if (isSpecialView) return@launch

            val exec = UseCaseExecutor.instance

            val result = exec.execute(
                getCountOfView,
                ModuleViewUseCase.RequestValue(filter, view)
            )
            // Success emits nothing. Only a failure changes filterState.
            when (result) {
                is Result.Success -> {
                }
                is Result.Failure -> {
                    filterState.emit(ModuleResult.Error(result.error))
                }
            }
        }
    }

    /**
     * Persists the given view as the selected view in user preferences.
     */
    fun saveView(view: ModuleView) {
        // The preference key is built from the view's own org, view id, department and module, not
        // from any current filter.
        userPreferenceRepository.updateViewCount(
            ModuleFilter(view.orgId, view.viewId, view.departmentId, view.module)
        )
    }

    /**
     * Removes the view from user preferences and loads the default view,
     * dispatching it to the UI when found.
     */
    fun deleteView(filter: ModuleFilter) {
        // Removal happens right away, before the default-view lookup starts in the coroutine.
        userPreferenceRepository.removeView(filter)
        viewModelScope.launch {

            // Mutates the caller's filter, so it refers to the default view from here on.
            filter.searchTerm = defaultViewName
            fetchCountFromView(
                filter,
                true
            )?.let {
                eventDispatcher.onUserIntent(
                    ViewHeaderAction.LoadBlock(
                        filter.recordId,
                        filter.ownerId,
                        AppUtils.convertDeskModuleToPeldeVoModule(filter.module),
                        it
                    )
                )
            }
        }
    }

    /** Emits a new state update to observers */
    fun emitState(state: ModuleResult) {
        // The emission runs in a launched coroutine, so it may happen after this call returns.
        viewModelScope.launch {
            filterState.emit(state)
        }
    }

    /**
     * Fetches and loads module views based on the provided filter.
     * Retrieves all available views from the repository.
     *
     * @param filter The current module filter criteria.
     */
    suspend fun loadModuleViews(filter: ModuleFilter) {
        filter.addFlags(4)
        val exec = UseCaseExecutor.instance
        val result = exec.execute(
            getModuleViews,
            ModuleViewListUseCase.RequestValue(filter, true, true)
        )
        when (result) {
            is Result.Success -> {
            }
            is Result.Failure -> {
                filterState.emit(ModuleResult.Error(result.error))
            }
        }
    }

    /**
     * Fetches the module view with the given id for the filter.
     *
     * @param filter The current module filter criteria.
     * @param viewId The id of the view to fetch.
     * @return the view, or `null` if it could not be fetched.
     */
    suspend fun fetchViewCount(
        filter: ModuleFilter,
        viewId: Long
    ): ModuleView? {
        // The caller's filter keeps this entityId. The request carries no name, unlike
        // fetchCountFromView.
        filter.entityId = viewId

        val exec = UseCaseExecutor.instance
        val result = exec.execute(getModuleView, ViewByNameUseCase.RequestValue(filter))

        return when (result) {
            is Result.Success -> {

                val viewData = result.data.view

                viewData
            }

            is Result.Failure -> {
                null
            }
        }
    }

    /**
     * Attempts to load the single preferred view.
     * Orchestrates the retrieval of preferred view data and emits UI refresh events
     * if the preferred view is present in the user's available views.
     *
     * @param filter The current module filter criteria.
     * @return `true` if the single view data was successfully retrieved and dispatched.
     */
    suspend fun checkAndLoad(
        filter: ModuleFilter
    ): Boolean {
        filter.addFlags(4)
        val exec = UseCaseExecutor.instance

        return when (val result = exec.execute(
            getModuleViews,
            ModuleViewListUseCase.RequestValue(filter, true, true)
        )) {
            is Result.Success -> {
                // The result depends on findMatchingCount, which dispatches a LoadBlock whenever
                // it returns true.
                findMatchingCount(
                    views = result.data.list,
                    filter
                )

            }

            is Result.Failure -> {
                filterState.emit(ModuleResult.Error(result.error))
                // A failed list request never falls back to the default view.
                false
            }
        }
    }
}
