package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.binder.core.ZPScreen
import com.zoho.desk.platform.binder.core.action.ZPActionHandler
import com.zoho.desk.platform.binder.core.action.ZPScreenActionNotifier
import com.zoho.desk.platform.binder.core.action.ZPSystemActionNotifier
import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.binder.core.data.ZPListItemDataSource
import com.zoho.desk.platform.binder.core.data.ZPScreenDataSource
import com.zoho.desk.platform.binder.core.handlers.ZPListViewHandler
import com.zoho.desk.platform.binder.core.handlers.ZPScreenHandler
import com.zoho.desk.platform.binder.core.ZPBackPress
import com.zoho.desk.platform.binder.core.ZPCoreBinder
import com.zoho.desk.platform.binder.core.util.ZPInitializeProgress
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance as ZPRenderUIType
import com.zoho.desk.platform.binder.core.ZPRendering
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.binder.core.ZPUIState
import com.zoho.desk.platform.binder.core.util.ZPUIStateType
import com.zoho.desk.platform.sdk.ui.util.orZero
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Forwards ZPScreen and ZPListView calls to `screen`, `listView` and `rendering`. When those are
 * null, most calls fall back to a default so the caller still gets an answer.
 */
internal class ComponentViewModel: ViewModel(), ZPScreen, ZPListView {

    internal var binder: ZPCoreBinder? = null
    internal var job: Job? = null

    /**
     * These flows have no replay or buffer. `emit` suspends until every current collector takes
     * the value, and a value emitted with no collector is lost.
     */
    internal val screenRefreshEvents = MutableSharedFlow<Unit>()
    internal val segmentEvents = MutableSharedFlow<ZPScreenSegmentType>()
    internal val focusEvents = MutableSharedFlow<ZPFocusDirection>()
    internal val resultEvents = MutableSharedFlow<Pair<String, Bundle?>>()
    internal val uiStateEvents = MutableSharedFlow<ZPUIState>()
    internal val unitEvents = MutableSharedFlow<Unit>()
    internal val toastEvents = MutableSharedFlow<String>()
    internal val permissionEvents = MutableSharedFlow<Any>()
    internal val subscriptionEvents = MutableSharedFlow<String>()
    internal val listRefreshEvents = MutableSharedFlow<Unit>()
    internal val dataEvents = MutableSharedFlow<IntArray>()
    internal val itemEvents = MutableSharedFlow<Any>()

    /**
     * Read-only views of the flows above, so collectors cannot emit into them.
     */
    internal val screenRefreshState = screenRefreshEvents.asSharedFlow()
    internal val segmentState = segmentEvents.asSharedFlow()
    internal val focusState = focusEvents.asSharedFlow()
    internal val resultState = resultEvents.asSharedFlow()
    internal val uiState = uiStateEvents.asSharedFlow()
    internal val unitState = unitEvents.asSharedFlow()
    internal val toastState = toastEvents.asSharedFlow()
    internal val permissionState = permissionEvents.asSharedFlow()
    internal val subscriptionState = subscriptionEvents.asSharedFlow()
    internal val listRefreshState = listRefreshEvents.asSharedFlow()
    internal val dataState = dataEvents.asSharedFlow()
    internal val itemState = itemEvents.asSharedFlow()

    internal val pendingScreenCallbacks = mutableListOf<Any?>()
    internal val pendingListCallbacks = mutableListOf<Any?>()
    internal val pendingSegmentCallbacks = mutableListOf<Any?>()

    /**
     * `lazy` runs ListViewInitializer once, on first `.value`, and caches the result.
     */
    internal val lazyListViewHandler = lazy(ListViewInitializer(this))
    internal val screenHandler = ScreenHandlerAdapter(this)
    internal val listHandler = ItemListViewHandler(this)
    internal var savedState: Bundle? = null
    internal val loadMoreInterval = lazy(LoadMoreIntervalInitializer(this))

    internal var screen: ZPScreen? = null
    internal var listView: ZPListView? = null
    internal var rendering: ZPRendering? = null
    internal var pendingCallback: ((Any?) -> Unit)? = null
    internal var resultBundle: Bundle? = null
    internal var arguments: Bundle? = null

    override fun doPerform(actionHandler: ZPActionHandler) {
        binder?.doPerform(actionHandler)
    }

    override fun doRender(render: (ZPScreenSegmentType) -> Unit) {
        // `screen?.doRender` returns a non-null Unit, so the defaults run only when `screen` is
        // null. The five segments then render top to bottom: TOP_NAVIGATION, COLLAPSING_HEADER,
        // FLOATING_HEADER, CONTAINER, BOTTOM_NAVIGATION.
        screen?.doRender(render) ?: render(ZPScreenSegmentType.TOP_NAVIGATION).also {
            render(ZPScreenSegmentType.COLLAPSING_HEADER)
            render(ZPScreenSegmentType.FLOATING_HEADER)
            render(ZPScreenSegmentType.CONTAINER)
            render(ZPScreenSegmentType.BOTTOM_NAVIGATION)
        }
    }

    override fun getDiffUtil() = super<ZPListView>.getDiffUtil()

    override fun getItemCount(): Int {
        // A null list view, or a null count, gives 0 items.
        return listView?.getItemCount().orZero().toInt()
    }

    override fun getLoadMoreIntervalCount(): Int {
        // Read once through the lazy and cached; later changes are not picked up.
        return loadMoreInterval.value.toInt()
    }

    override fun initialize(initializer: (ZPInitializeProgress) -> Unit) {
        // Without a binder, initialization reports SUCCESS at once, so the caller is never left
        // waiting for progress.
        binder?.initialize(initializer)?:initializer(ZPInitializeProgress.SUCCESS)
    }

    override fun loadMore(lastIndex: Int, onComplete: (Any?) -> Unit) {
        listView?.loadMore(lastIndex, onComplete)
    }

    override fun onBackPressed(backPress: ZPBackPress) {
        // Without a screen, the default back behaviour is performed directly.
        screen?.onBackPressed(backPress)?: backPress.perform()
    }

    /**
     * Drop the references before `super.onCleared()` so the cleared view model keeps no screen,
     * binder, list view or renderer alive.
     */
    override fun onCleared() {
        screen = null
        binder = null
        listView = null
        rendering = null
        super.onCleared()
    }

    override fun onListViewHandler(listViewHandler: ZPListViewHandler) {
        listView?.onListViewHandler(listViewHandler)
    }

    override fun onResultData(requestKey: String, bundle: Bundle?) {
        screen?.onResultData(requestKey, bundle)
    }

    override fun onScreenAction(notifier: ZPScreenActionNotifier) {
        super<ZPScreen>.onScreenAction(notifier)
    }

    override fun onScreenHandler(screenHandler: ZPScreenHandler) {
        screen?.onScreenHandler(screenHandler)
    }

    override fun onSystemAction(actionNotifier: ZPSystemActionNotifier) {
        screen?.onSystemAction(actionNotifier)
    }

    override fun prepareListViewData(listDataSource: ZPListItemDataSource) {
        // Without a list view, the data source is still answered, with NoOpItemLambda.
        listView?.prepareListViewData(listDataSource)?:listDataSource.prepareDataItem(NoOpItemLambda)
    }

    override fun prepareScreenData(screenDataSource: ZPScreenDataSource) {
        // Without a screen, the data source is still answered, with ZPDataItemIgnoreLambda.
        screen?.prepareScreenData(screenDataSource) ?: screenDataSource.prepareDataItem(
            ZPDataItemIgnoreLambda)
    }

    override fun prepareUIStateData(
        type: ZPUIStateType,
        prepareDataItem: (ZPDataItem?) -> Unit
    ) {
        // Without a screen, the callback is still invoked, with ZPDataItemDiscardLambda.
        screen?.prepareUIStateData(type, prepareDataItem) ?: prepareDataItem(ZPDataItemDiscardLambda)
    }

    /**
     * With no renderer, or a null result, ZPRender.Default is returned.
     */
    override fun render(type: ZPRenderUIType): ZPRender = rendering?.render(type) ?: ZPRender.Default

    override fun resumeFromBackStack() {
        screen?.resumeFromBackStack()
    }
}
