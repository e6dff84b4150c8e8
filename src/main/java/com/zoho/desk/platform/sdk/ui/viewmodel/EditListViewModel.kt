/*
 * An edit-list view model that forwards each ZPlatformEditListDataBridge call to the bridge
 * property, which code elsewhere must set before initializeBridge runs. While bridge is null, the
 * calls do nothing and return null or false. UI changes flow the other way: the binder calls
 * editListUIHandler, which publishes onto the subjects declared here. The lambda classes push load
 * results onto the inherited resultDataSubject.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import android.os.Bundle
import com.zoho.desk.platform.binder.core.ZPlatformEditListDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformPermissionResult
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnEditListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import io.reactivex.subjects.PublishSubject

class EditListViewModel : PlatformBaseViewModel(), ZPlatformEditListDataBridge {

    /**
     * Set from outside, since no method here assigns it.
     */
    var bridge: ZPlatformEditListDataBridge? = null
    /**
     * The Int slot is null for emissions that come from editListUIHandler.updateData.
     */
    val patternSubject = PublishSubject.create<Pair<ZPlatformContentPatternData, Int?>>()
    /**
     * Carries the items and whether they should be shown. A single item arrives as a one-element
     * list.
     */
    val visibilitySubject = PublishSubject.create<Pair<List<ZPlatformContentPatternData>, Boolean>>()
    val itemSubject = PublishSubject.create<Pair<String, ZPlatformViewData>>()
    val scrollSubject = PublishSubject.create<Pair<Int, Boolean>>()
    /**
     * Pairs a list item's uniqueId with the key to focus inside that item.
     */
    val focusSubject = PublishSubject.create<Pair<String, String>>()
    /**
     * Created after the subjects above and handed to the bridge by initializeBridge, so the
     * binder's UI calls reach those subjects.
     */
    val editListUIHandler = EditListUIHandler(this)

    override fun initializeBridge(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPUIStateType) -> Unit
    ) {
        initialize(bundle, onSuccess, onFail, editListUIHandler, navigationHandler)
    }

    override fun onListRendered() {
        bridge?.onListRendered()
    }

    override fun getZPlatformListHeaderData(
        onHeaderSuccess: (result: ZPlatformContentPatternData) -> Unit,
        onFail: (ZPUIStateType) -> Unit
    ): Boolean {
        // Falls back to false through the Elvis default when there is no bridge.
        return bridge?.getZPlatformListHeaderData(onHeaderSuccess, onFail) ?: false
    }

    override fun getZPlatformEditListData(
        onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPUIStateType) -> Unit
    ) {
        bridge?.getZPlatformEditListData(onSuccess, onFail)
    }

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        editListUIHandler: ZPlatformOnEditListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        bridge?.initialize(bundle, onSuccess, onFail, editListUIHandler, navigationHandler)
    }

    override fun bindSectionItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData>? {
        // Returns null when there is no bridge, and bindListItem below does the same.
        return bridge?.bindSectionItem(data, items)
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData>? {
        return bridge?.bindListItem(data, items)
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
