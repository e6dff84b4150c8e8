/*
 * A detail-screen view model that forwards every ZPlatformDetailDataBridge call to a binder it
 * takes from BinderCache. bindBridge must run first. Until it stores a bridge, the forwarding
 * methods do nothing, and those that return a result return null. initializeBridge then hands the
 * bridge the detailUIHandler adapter and the inherited navigationHandler, so the binder can call
 * back into this view model.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import android.os.Bundle
import com.zoho.desk.platform.binder.core.ZPlatformDetailDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformPermissionResult
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.util.BinderCache
import io.reactivex.subjects.PublishSubject

class DetailDataViewModel : PlatformBaseViewModel(), ZPlatformDetailDataBridge {

    /**
     * Stays null if the cached binder for the host is not a ZPlatformDetailDataBridge, because the
     * as? cast yields null rather than throwing. A later bindBridge call then looks the binder up
     * again.
     */
    var bridge: ZPlatformDetailDataBridge? = null
    val viewDataSubject = PublishSubject.create<ArrayList<ZPlatformViewData>>()
    val focusSubject = PublishSubject.create<Pair<Triple<Int, Int, Boolean>, String>>()
    val uiStateSubject = PublishSubject.create<Triple<ZPlatformUIProtoConstants.ZPSegmentType, ZPlatformViewData?, (Any?) -> Unit>>()
    /**
     * Built with this view model and passed to the bridge by initializeBridge, so the binder's
     * detail UI calls come back here.
     */
    val detailUIHandler = DetailUIHandlerAdapter(this)

    override fun initializeBridge(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPUIStateType) -> Unit
    ) {
        initialize(bundle, onSuccess, onFail, detailUIHandler, navigationHandler)
    }

    internal fun bindBridge(binderFactory: BinderCache, host: String, zpScreen: ZPlatformUIProto.ZPScreen, bundle: Bundle?) {
        // Only the first bind that yields a bridge stores it. Later calls keep that bridge even
        // when given another host, screen or bundle.
        if (bridge == null) {
            // Reuses the binder cached for this host, creating it on first use.
            bridge = binderFactory.binders.getOrPut(host) {
                binderFactory.prepareBinder(zpScreen, bundle)
            } as? ZPlatformDetailDataBridge
        }
        // Runs on every call, including when bridge is still null.
        setBaseDataBridge(bridge)
    }

    override fun getZPlatformHeaderData(
        onHeaderSuccess: (result: ZPlatformContentPatternData) -> Unit,
        onFail: (ZPUIStateType) -> Unit
    ) {
        bridge?.getZPlatformHeaderData(onHeaderSuccess, onFail)
    }

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        detailUIHandler: ZPlatformOnDetailUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        bridge?.initialize(bundle, onSuccess, onFail, detailUIHandler, navigationHandler)
    }

    override fun passData(): Bundle? {
        return bridge?.passData()
    }

    override fun onResultData(requestKey: String, bundle: Bundle?) {
        bridge?.onResultData(requestKey, bundle)
    }

    override fun onBackPressed(): Pair<Boolean, Pair<String, Bundle>?>? {
        return bridge?.onBackPressed()
    }

    override fun onCheckPermissionsResult(permissionsResult: List<ZPlatformPermissionResult>) {
        bridge?.onCheckPermissionsResult(permissionsResult)
    }

    override fun onRequestPermissionsResult(permissionsResult: List<ZPlatformPermissionResult>) {
        bridge?.onRequestPermissionsResult(permissionsResult)
    }

}
