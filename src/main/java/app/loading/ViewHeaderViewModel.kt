package app.loading

import app.desk2.DeskModuleFetcher
import app.desk2.ModuleView
import app.loading.ViewHeaderAction.HeaderClicked
import app.loading.ViewHeaderAction.LoadBlock
import app.loading.ViewHeaderAction.MoreActionClicked
import app.loading.ViewHeaderState.Loaded
import app.state.AppInitializer
import app.state.Result2
import app.state.SubModule
import app.ui.categorypicker.ViewPickerHeaderView.ViewPickerHeaderUiModel
import app.ui.components.BaseIconView.IconUiModel
import app.ui.components.ClickableIconView.ClickableIconUiModel
import app.ui.components.StyledTextView.TextModel.TextSpan
import com.zoho.appx.peldevo.desk.R
import com.zoho.appx.peldevo.desk.ZDModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ui.mvi.MviViewModel

/**
 * Loads and displays the view picker header for a desk view.
 *
 * ## Error handling
 *
 * If the view cannot be loaded:
 * 1. A [ViewHeaderEffect.LoadViewError] is emitted.
 * 2. The header returns to [ViewHeaderState.Loading].
 *
 * ## Communication with parent
 *
 * Inputs from parent: [ViewHeaderProps] — see [updateProps].
 * Outputs to parent: [ViewHeaderEffect].
 */
class ViewHeaderViewModel(
    scope: CoroutineScope
) : MviViewModel<ViewHeaderState, ViewHeaderAction, ViewHeaderEffect, ViewHeaderProps>(
    scope
) {
    // region --- Properties ---
    private val scope2 = scope
    /**
     * The coroutine scope this view model uses.
     */
    override val scope: CoroutineScope
        get() = scope2
    /**
     * The header starts in Loading and stays there until a fetch yields a Success. onInitialized
     * starts no load, so nothing is fetched before the first updateProps.
     */
    override val initialState: ViewHeaderState
        get() = ViewHeaderState.Loading
    /**
     * The deskModuleFetcher.
     */
    private val repository: DeskModuleFetcher = AppInitializer.dataManager.module
    /**
     * Whether to show the more action.
     */
    private var showMoreAction: Boolean = true
    /**
     * The current fetch job.
     */
    private var job: Job? = null
    // endregion

    // region --- Lifecycle ---
    override fun onInitialized() {
        // Initial data load is triggered by updateProps.
    }
    // endregion

    // region --- Public API ---
    /**
     * Applies new props from the parent and reloads the header.
     */
    fun updateProps(props: ViewHeaderProps) {
        // Set before dispatching the load, because buildHeaderUiModel reads showMoreAction when
        // the fetched view arrives. Changing only this flag leaves an already Loaded header
        // unchanged until the next result comes in.
        showMoreAction = props.showMoreAction
        // Every call reloads, even with unchanged props; loadView cancels any fetch still running.
        onUserIntent(LoadBlock(props.orgId,props.departmentId,props.module,props.viewId))
    }
    // endregion

    // region --- Private Handlers ---
    /**
     * Handles actions dispatched to this view model.
     */
    override suspend fun handleIntent(action: ViewHeaderAction) {
        when (action) {
            is LoadBlock -> {
                handleLoadBlock(action)
            }
            is MoreActionClicked -> {
                sendOutput(
                    ViewHeaderEffect.MoreActionsSelected(
                        action.orgId, action.departmentId, action.viewId
                    )
                )
            }
            is HeaderClicked -> {
                handlePickerHeaderClicked()
            }
        }
    }
    private fun handleLoadBlock(action:LoadBlock){
        loadView(action.orgId, action.departmentId, action.module, action.viewId)
    }
    private fun handlePickerHeaderClicked() {
        sendOutput(ViewHeaderEffect.ViewPickerHeaderClicked)
    }
    /**
     * Cancels the current job.
     */
    private fun cancelJob() {
        job?.cancel()
    }
    /**
     * Loads the view.
     */
    private fun loadView(
        orgId: Long,
        departmentId: Long,
        module: ZDModule,
        viewId: Long
    ) {
        // Cancel the previous fetch first so only the latest request keeps collecting. cancel does
        // not wait for the old job; it stops at its next suspension point.
        cancelJob()
        job = scope.launch {
            (repository.fetchModuleData(
                orgId,
                departmentId,
                module,
                viewId
            ) as Flow<Result2>).collect(ViewHeaderCollector(orgId, departmentId, module))
        }
    }
    /**
     * Forwards each fetched [Result2] to [handleEffect].
     */
    private inner class ViewHeaderCollector(
        /**
         * The org id.
         */
        private val orgId: Long,
        /**
         * The department id.
         */
        private val departmentId: Long,
        /**
         * The module.
         */
        private val module: ZDModule
    ) : FlowCollector<Result2> {
        /**
         * emit suspends until handleEffect returns, so the next fetched value is not handled until
         * this one is, including the one-second pause after a failure.
         */
        override suspend fun emit(value: Result2) =
            handleEffect(orgId, departmentId, module, value)
    }
    /**
     * Routes a fetch result to the error or loaded handler.
     */
    private suspend fun handleEffect(
        orgId: Long,
        departmentId: Long,
        module: ZDModule,
        effect: Result2
    ) {
        // The two checks are independent; a Result2 that is neither Failure nor Success is
        // ignored.
        if(effect is Result2.Failure){
            handleErrorEffect(effect)
        }
        if(effect is Result2.Success){
            handleViewLoaded(effect.value as ModuleView,orgId, departmentId, module)
        }
    }
    /**
     * Reports a load failure and resets the header to loading.
     */
    private suspend fun handleErrorEffect(effect: Result2.Failure) {
        // The parent hears of the error before the state drops back to Loading, which also
        // replaces any previously Loaded header.
        sendOutput(ViewHeaderEffect.LoadViewError(effect.errorCode))
        updateState(ViewHeaderState.Loading)
        // Holds the collector for 1000 ms before the next result is handled; cancelling the job
        // ends the wait early.
        delay(1000L)
    }
    /**
     * Publishes the loaded header and notifies the parent.
     */
    private fun handleViewLoaded(
        moduleView: ModuleView,
        orgId: Long,
        departmentId: Long,
        module: ZDModule
    ) {
        // The header's viewId comes from the fetched ModuleView, not the requested id. A null
        // count gives no count text, and the more-action button is built only if showMoreAction is
        // true at this moment.
        updateState(
            Loaded(
                viewPickerHeaderUiModel = buildHeaderUiModel(
                    ViewData(
                        orgId = orgId,
                        departmentId = departmentId,
                        module = module,
                        viewId = moduleView.viewId,
                        viewName = moduleView.displayName,
                        subModule = moduleView.subModule,
                        count = moduleView.count
                    )
                )
            )
        )
        // Sent after the state update, so the Loaded header is already set when the parent is
        // notified.
        sendOutput(
            ViewHeaderEffect.ViewLoaded(
                orgId, departmentId, moduleView.viewId
            )
        )
    }
    /**
     * Snapshot of data needed to build the header UI model.
     */
    private data class ViewData(
        /**
         * The org id.
         */
        val orgId: Long,
        /**
         * The department id.
         */
        val departmentId: Long,
        /**
         * The module.
         */
        val module: ZDModule,
        /**
         * The view id.
         */
        val viewId: Long,
        /**
         * The view name.
         */
        val viewName: String,
        /**
         * The sub module.
         */
        val subModule: SubModule,
        /**
         * The count.
         */
        val count: Int?
    )
    /**
     * Builds the header UI model for the loaded view.
     */
    private fun buildHeaderUiModel(
        viewData: ViewData
    ): ViewPickerHeaderUiModel = ViewPickerHeaderUiModel(
        moduleViewId = viewData.viewId,
        category = TextSpan(viewData.subModule.displayName),
        selectedView = TextSpan(viewData.viewName),
        count = viewData.count?.toString(),
        moreAction = if (showMoreAction) ClickableIconUiModel(
            IconUiModel.IconResourceUiModel(R.drawable.ic_more_vert_24),
            action = {
                onUserIntent(
                    MoreActionClicked(
                        viewData.orgId, viewData.departmentId, viewData.viewId
                    )
                )
            }
        ) else null,
        onHeaderClicked = { onUserIntent(HeaderClicked) }
    )
    // endregion
}
