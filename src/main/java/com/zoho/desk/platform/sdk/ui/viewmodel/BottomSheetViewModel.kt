package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import com.zoho.desk.platform.binder.core.data.ZPlatformPermissionResult
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import io.reactivex.subjects.PublishSubject
import com.zoho.desk.platform.binder.core.ZPlatformBottomSheetDataBridge
import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnBottomSheetUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler

/**
 * ViewModel for the bottom sheet container.
 *
 * Implements [ZPlatformBottomSheetDataBridge] by delegating each call to [dataBridge]
 * when it is set, and holds the channels that [uiHandler] feeds.
 *
 * @see BottomSheetUIHandlerAdapter for the UI adapter that bridges handler callbacks to channels.
 */
class BottomSheetViewModel : PlatformBaseViewModel(), ZPlatformBottomSheetDataBridge {

    /**
     * Data bridge the [ZPlatformBottomSheetDataBridge] calls are delegated to.
     * When null, the ViewModel falls back to its default no-op behavior.
     */
    var dataBridge: ZPlatformBottomSheetDataBridge? = null

    /** List row view updates. The [Pair] carries `(uniqueId, viewData)`. */
    val itemUpdates = PublishSubject.create<Pair<String, ZPlatformViewData>>()

    /** Insert items at an optional position. */
    val insertItems = PublishSubject.create<Pair<ArrayList<ZPlatformContentPatternData>, Int?>>()

    /** Update a single data item, optionally at a position. */
    val updateItem = PublishSubject.create<Pair<ZPlatformContentPatternData, Int?>>()

    /** Update a single data item and its associated view items. */
    val updateItemWithViews = PublishSubject.create<Pair<ZPlatformContentPatternData, List<ZPlatformViewData>>>()

    /** Remove items from the list. */
    val removeItems = PublishSubject.create<List<ZPlatformContentPatternData>>()

    /** Scroll the list to a position. Second value = smooth scroll. */
    val scrollRequests = PublishSubject.create<Pair<Int, Boolean>>()

    /** Clear all bound data from the list. */
    val clearDataState = MutableLiveData<Boolean>()

    /** Enable/disable load-more. */
    val loadMoreState = MutableLiveData<Boolean>()

    /**
     * Adapter instance that implements [ZPlatformOnBottomSheetUIHandler], bridging
     * handler interface calls to the channels above.
     */
    val uiHandler = BottomSheetUIHandlerAdapter(this)

    /** Starts initialization with [uiHandler] as the bottom sheet UI handler. */
    override fun initializeWithStateCallbacks(
        bundle: Bundle?,
        onSuccess: UiStateResetLambda,
        onFail: UiStateSetLambda,
    ) = initialize(bundle, onSuccess, onFail, uiHandler, navigationHandler)

    override fun initializeBridge(bundle: Bundle?, onSuccess: () -> Unit, onFail: (ZPUIStateType) -> Unit) =
        initialize(bundle, onSuccess, onFail, uiHandler, navigationHandler)

    override fun getLoadMoreOffset(): Int {
        // dataBridge is copied to a local so the smart cast holds even if the property is
        // reassigned between the check and the call.
        val bridge = dataBridge
        if (bridge != null) {
            return bridge.getLoadMoreOffset()
        } else {
            // Returns -1 when no dataBridge is set.
            return -1
        }
    }

    // ── ZPlatformBottomSheetDataBridge hooks ─────────────────────────────────
    // These delegate to dataBridge when it is set.

    override fun getDiffUtil(): ZPlatformDiffUtil? {
        val diffUtil = dataBridge
        if (diffUtil != null) {
            return diffUtil.getDiffUtil()
        }
        // Returns null either when there is no bridge or when the bridge itself has no diff util.
        return null
    }

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        bottomSheetUIHandler: ZPlatformOnBottomSheetUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler,
    ) {
        // With no dataBridge, neither onSuccess nor onFail is ever called, so a caller waiting on
        // one of them gets no answer.
        val initialize = dataBridge
        if (initialize != null) {
            initialize.initialize(bundle, onSuccess, onFail, bottomSheetUIHandler, navigationHandler)
        }
    }

    override fun getZPlatformListData(
        onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        loadMore: Boolean,
    ) {
        // As with initialize, with no bridge neither callback is invoked and the list request gets
        // no reply.
        val zPlatformListData = dataBridge
        if (zPlatformListData != null) {
            zPlatformListData.getZPlatformListData(onSuccess, onFail, loadMore)
        }
    }

    override fun onResultData(requestKey: String, data: Bundle?) {
        // With no bridge, the result for requestKey is dropped.
        val resultData = dataBridge
        if (resultData != null) {
            resultData.onResultData(requestKey, data)
        }
    }

    override fun onExpanded() {
        val expanded = dataBridge
        if (expanded != null) {
            expanded.onExpanded()
        }
    }

    /**
     * With no bridge, the state change is dropped.
     */
    override fun onStateChanged(state: Int) {
        val stateChanged = dataBridge
        if (stateChanged != null) {
            stateChanged.onStateChanged(state)
        }
    }

    /**
     * Returns null with no bridge. A null from the bridge is passed through the same way, so the
     * two cases look alike to callers.
     */
    override fun onBackPressed(): Pair<Boolean, Pair<String, Bundle>?>? {
        val backPressed = dataBridge
        if (backPressed != null) {
            return backPressed.onBackPressed()
        } else {
            return null
        }
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>,
    ): ArrayList<ZPlatformViewData>? {
        // A null result means either no bridge or a bridge that bound nothing; callers cannot tell
        // which.
        val bindListItem = dataBridge
        if (bindListItem != null) {
            return bindListItem.bindListItem(data, items)
        }
        return null
    }

    override fun bindSectionItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>,
    ): ArrayList<ZPlatformViewData>? {
        val bindSectionItem = dataBridge
        if (bindSectionItem != null) {
            return bindSectionItem.bindSectionItem(data, items)
        }
        return null
    }

    override fun passData(): Bundle? {
        val passData = dataBridge
        if (passData != null) {
            return passData.passData()
        }
        return null
    }

    /**
     * With no bridge, permission results are dropped.
     */
    override fun onCheckPermissionsResult(permissionsResult: List<ZPlatformPermissionResult>) {
        val checkPermissionsResult = dataBridge
        if (checkPermissionsResult != null) {
            checkPermissionsResult.onCheckPermissionsResult(permissionsResult)
        }
    }

    /**
     * With no bridge, permission results are dropped.
     */
    override fun onRequestPermissionsResult(permissionsResult: List<ZPlatformPermissionResult>) {
        val requestPermissionsResult = dataBridge
        if (requestPermissionsResult != null) {
            requestPermissionsResult.onRequestPermissionsResult(permissionsResult)
        }
    }
}
