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
import com.zoho.desk.platform.binder.core.ZPInitializer
import com.zoho.desk.platform.binder.core.util.ZPInitializeProgress
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.binder.core.ZPRendering
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.binder.core.ZPUIState
import com.zoho.desk.platform.binder.core.util.ZPUIStateType
import com.zoho.desk.platform.sdk.ui.util.orZero
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ActionBinding
import com.zoho.desk.platform.sdk.util.AppPermission
import com.zoho.desk.platform.sdk.util.BinderCache
import com.zoho.desk.platform.sdk.util.DiffOperation
import com.zoho.desk.platform.sdk.util.FragmentResultRequest
import com.zoho.desk.platform.sdk.v2.ui.fragment.SetOnPerformActionReference
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ComponentViewModel: ViewModel(), ZPScreen, ZPListView {

    /**
     * Set by bindBinder. While it is null, calls that need it either do nothing or take their
     * fallback.
     */
    internal var binder: ZPCoreBinder? = null
    internal var job: Job? = null

    /**
     * None of these flows has replay or a buffer. Emit suspends until every current collector has
     * taken the value, and a value emitted while nothing collects is lost.
     */
    internal val screenRefreshEvents = MutableSharedFlow<ZPInitializeProgress>()
    internal val segmentEvents = MutableSharedFlow<ZPScreenSegmentType>()
    internal val focusEvents = MutableSharedFlow<ZPFocusDirection>()
    internal val resultEvents = MutableSharedFlow<Pair<String, Bundle?>>()
    internal val uiStateEvents = MutableSharedFlow<ZPUIState>()
    internal val actionEvents = MutableSharedFlow<Pair<ZPlatformUIProto.ZPAction, ZPlatformNavigationData>>()
    internal val unitEvents = MutableSharedFlow<Unit>()
    internal val toastEvents = MutableSharedFlow<String>()
    internal val permissionEvents = MutableSharedFlow<AppPermission>()
    internal val subscriptionEvents = MutableSharedFlow<FragmentResultRequest>()
    internal val listRefreshEvents = MutableSharedFlow<Unit>()
    internal val dataEvents = MutableSharedFlow<Pair<Int, Int>>()
    internal val itemEvents = MutableSharedFlow<DiffOperation>()

    /**
     * Collectors read these views; emitting stays with whoever holds the mutable flows above.
     */
    internal val screenRefreshState = screenRefreshEvents.asSharedFlow()
    internal val segmentState = segmentEvents.asSharedFlow()
    internal val focusState = focusEvents.asSharedFlow()
    internal val resultState = resultEvents.asSharedFlow()
    internal val uiState = uiStateEvents.asSharedFlow()
    internal val actionState = actionEvents.asSharedFlow()
    internal val unitState = unitEvents.asSharedFlow()
    internal val toastState = toastEvents.asSharedFlow()
    internal val permissionState = permissionEvents.asSharedFlow()
    internal val subscriptionState = subscriptionEvents.asSharedFlow()
    internal val listRefreshState = listRefreshEvents.asSharedFlow()
    internal val dataState = dataEvents.asSharedFlow()
    internal val itemState = itemEvents.asSharedFlow()

    internal val pendingScreenCallbacks = ArrayList<String>()
    internal val pendingListCallbacks = ArrayList<ObservableDataItem>()
    internal val pendingSegmentCallbacks = ArrayList<ObservableDataItem>()

    internal val screenActionHandler = ScreenHandlerAdapter(this)
    internal val listViewActionHandler = ItemListViewHandler(this)
    internal var savedState: Bundle? = null

    internal var screen: ZPScreen? = null
    internal var listView: ZPListView? = null
    internal var rendering: ZPRendering? = null
    internal var pendingCallback: ((Any?) -> Any?)? = null
    internal var resultBundle: Bundle? = null
    internal var arguments: Bundle? = null
    /**
     * Alias of resultBundle: reading or writing screenArgs reads or writes that same bundle.
     */
    internal var screenArgs: Bundle?
        get() = resultBundle
        set(value) { resultBundle = value }

    /**
     * Takes the screen's binder from the cache (keyed by the host fragment), preparing it on first
     * use, and keeps each interface it implements.
     */
    internal fun bindBinder(
        binderCache: BinderCache,
        hostKey: Lazy<String>,
        zpScreen: ZPlatformUIProto.ZPScreen,
        arguments: Bundle?
    ) {
        // Once a binder is held, later calls return here without evaluating hostKey. If the cached
        // object is not a ZPCoreBinder, binder stays null. A later call then repeats the lookup,
        // which finds the stored entry instead of preparing again.
        if (binder != null) return
        // getOrPut calls prepareBinder only on a miss, so later lookups with the same key get the
        // stored object.
        val prepared = binderCache.binders.getOrPut(hostKey.value) {
            binderCache.prepareBinder(zpScreen, arguments)
        }
        // Each cast gives null when the object lacks that interface. For example, an object that
        // is only a ZPScreen leaves listView and rendering null, so getItemCount goes through
        // orZero and render returns ZPRender.Default.
        binder = prepared as? ZPCoreBinder
        screen = prepared as? ZPScreen
        listView = prepared as? ZPListView
        rendering = prepared as? ZPRendering
    }

    /** Performs an action bound to a view: the binder gets it with this view model's navigation. */
    internal fun handlePerform(action: ActionBinding) {
        // The action passes through a SetOnPerformActionReference built on this view model before
        // its handler reaches the binder. With no binder, the second step does nothing.
        SetOnPerformActionReference(this)(action)
        doPerform(action.handler)
    }

    internal fun handleSystemAction(actionNotifier: ZPSystemActionNotifier) = onSystemAction(actionNotifier)

    override fun doPerform(actionHandler: ZPActionHandler) {
        binder?.doPerform(actionHandler)
    }

    override fun doRender(render: (ZPScreenSegmentType) -> Unit) {
        // The screen's doRender returns Unit rather than null, so the fallback runs only when no
        // screen is bound. It then calls render once for each of five segments, top navigation
        // first and bottom navigation last.
        screen?.doRender(render) ?: render(ZPScreenSegmentType.TOP_NAVIGATION).also {
            render(ZPScreenSegmentType.COLLAPSING_HEADER)
            render(ZPScreenSegmentType.FLOATING_HEADER)
            render(ZPScreenSegmentType.CONTAINER)
            render(ZPScreenSegmentType.BOTTOM_NAVIGATION)
        }
    }

    /**
     * Uses ZPListView's own default implementation and never consults listView.
     */
    override fun getDiffUtil() = super<ZPListView>.getDiffUtil()

    override fun getItemCount(): Int {
        // With no list view bound, the null count goes through orZero.
        return listView?.getItemCount().orZero()
    }

    override fun getLoadMoreIntervalCount(): Int {
        return listView?.getLoadMoreIntervalCount().orZero()
    }

    override fun initialize(initializer: ZPInitializer) {
        // Without a binder, the initializer is told success at once.
        binder?.initialize(initializer)?:initializer.success()
    }

    override fun loadMore(lastIndex: Int, onComplete: (Boolean) -> Unit) {
        // With no list view, onComplete is never called.
        listView?.loadMore(lastIndex, onComplete)
    }

    override fun onBackPressed(backPress: ZPBackPress) {
        // With no screen, the back press is performed directly.
        screen?.onBackPressed(backPress)?: backPress.perform()
    }

    override fun onCleared() {
        // Only the references held here are dropped. The BinderCache entry is untouched, so
        // bindBinder with the same cache and key gets the same object again.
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
        // With no screen, ZPScreen's default handling runs.
        screen?.onScreenAction(notifier) ?: super<ZPScreen>.onScreenAction(notifier)
    }

    override fun onScreenHandler(screenHandler: ZPScreenHandler) {
        screen?.onScreenHandler(screenHandler)
    }

    override fun onSystemAction(actionNotifier: ZPSystemActionNotifier) {
        screen?.onSystemAction(actionNotifier)
    }

    override fun prepareListViewData(listDataSource: ZPListItemDataSource) {
        // With no list view, the data source gets NoOpItemLambda as its item callback.
        listView?.prepareListViewData(listDataSource)?:listDataSource.prepareDataItem(NoOpItemLambda)
    }

    override fun prepareScreenData(screenDataSource: ZPScreenDataSource) {
        // With no screen, the data source gets ZPDataItemIgnoreLambda instead.
        screen?.prepareScreenData(screenDataSource) ?: screenDataSource.prepareDataItem(
            ZPDataItemIgnoreLambda)
    }

    override fun prepareUIStateData(
        type: ZPUIStateType,
        prepareDataItem: ((ZPDataItem?) -> Unit) -> Unit
    ) {
        // With no screen, the caller's preparer is run with ZPDataItemDiscardLambda.
        screen?.prepareUIStateData(type, prepareDataItem) ?: prepareDataItem(ZPDataItemDiscardLambda)
    }

    override fun render(type: ZPUIInstance): ZPRender = rendering?.render(type) ?: ZPRender.Default

    override fun resumeFromBackStack() {
        screen?.resumeFromBackStack()
    }
}
