package com.zoho.desk.platform.sdk.ui.viewmodel

import android.os.Bundle
import com.zoho.desk.platform.binder.core.ZPlatformEditListDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformActionPermissionsResult
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformEditListDataResult
import com.zoho.desk.platform.binder.core.data.ZPlatformHeaderData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnEditListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import reactive.EventSubject

/**
 * Forwards every bridge call to bridge. While it is null, calls do nothing and getters return null
 * or false.
 */
class EditListViewModel : PlatformBaseViewModel(), ZPlatformEditListDataBridge {

    var bridge: ZPlatformEditListDataBridge? = null
    val patternSubject = EventSubject.create<Pair<ZPlatformContentPatternData, Int?>>()
    val visibilitySubject = EventSubject.create<Pair<List<ZPlatformContentPatternData>, Boolean>>()
    val itemSubject = EventSubject.create<Pair<String, ZPlatformViewData>>()
    val scrollSubject = EventSubject.create<Pair<Int, Boolean>>()
    val focusSubject = EventSubject.create<Pair<String, String>>()
    /**
     * Built once per view model and passed to the bridge by initializeBridge, so binder UI
     * requests land on this model's states and subjects.
     */
    val editListUIHandler = EditListUIHandler(this)

    override fun initializeBridge(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (title: String) -> Unit
    ) {
        // Sends editListUIHandler as the handler. Does nothing until bridge is set.
        initialize(bundle, onSuccess, onFail, editListUIHandler, navigationHandler)
    }

    override fun onListRendered() {
        bridge?.onListRendered()
    }

    override fun getZPlatformListHeaderData(
        onHeaderSuccess: (result: ZPlatformHeaderData) -> Unit,
        onFail: (error: String) -> Unit
    ): Boolean {
        // With no bridge the result is false.
        return bridge?.getZPlatformListHeaderData(onHeaderSuccess, onFail) ?: false
    }

    override fun getZPlatformEditListData(
        onSuccess: (editListDataResult: ZPlatformEditListDataResult) -> Unit,
        onFail: (error: String) -> Unit
    ) {
        bridge?.getZPlatformEditListData(onSuccess, onFail)
    }

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (title: String) -> Unit,
        editListUIHandler: ZPlatformOnEditListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        bridge?.initialize(bundle, onSuccess, onFail, editListUIHandler, navigationHandler)
    }

    override fun bindSectionItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData>? {
        // Returns null when unbound, not the passed items.
        return bridge?.bindSectionItem(data, items)
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData>? {
        // Returns null when unbound, not the passed items.
        return bridge?.bindListItem(data, items)
    }

    override fun passData(): Bundle? {
        return bridge?.passData()
    }

    override fun onResultData(requestKey: String, bundle: Bundle?) {
        bridge?.onResultData(requestKey, bundle)
    }

    override fun onBackPressed(): Pair<Int?, Bundle?>? {
        return bridge?.onBackPressed()
    }

    override fun onCheckPermissionsResult(permissionsResult: List<ZPlatformActionPermissionsResult>) {
        bridge?.onCheckPermissionsResult(permissionsResult)
    }

    override fun onRequestPermissionsResult(permissionsResult: List<ZPlatformActionPermissionsResult>) {
        bridge?.onRequestPermissionsResult(permissionsResult)
    }

}
