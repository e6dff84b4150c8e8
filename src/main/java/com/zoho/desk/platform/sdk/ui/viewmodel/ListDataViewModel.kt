/*
 * Serves a list screen's data by forwarding each ZPlatformListDataBridge call to listBridge, and
 * holds the subjects and live data through which that bridge's UI requests reach the screen. The
 * screen calls this view model for data, headers and item binding, which go to listBridge.
 * listBridge then answers through uiHandler, handed over in initializeBridge, whose methods emit
 * on these subjects. listBridge must be set before initializeBridge, because with no bridge
 * initialize does nothing and neither onSuccess nor onFail is called.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPlatformPermissionResult
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import io.reactivex.subjects.PublishSubject
import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler

// Delegates every list bridge call to the attached listBridge, falling back to defaults when none is set.
class ListDataViewModel : PlatformBaseViewModel(), ZPlatformListDataBridge {

    /**
     * Read afresh on every call, so replacing it redirects later calls. While null, each call does
     * nothing or returns a default: false, null or -1.
     */
    @JvmField
    var listBridge: ZPlatformListDataBridge? = null
    @JvmField
    val uiHandler = ListUiHandler(this)

    /**
     * Last key given to getZPlatformListData, recorded even when listBridge is null.
     */
    var searchKey: String? = null
    /**
     * The second value is the insert position. ListUiHandler's insertData overloads that take no
     * index send null.
     */
    val insertDataSubject =
        PublishSubject.create<Pair<ArrayList<ZPlatformContentPatternData>, Int?>>()
    /**
     * The second value is the item's index, or null from the updateData overload that has none.
     */
    val updateDataSubject = PublishSubject.create<Pair<ZPlatformContentPatternData, Int?>>()
    /**
     * Pairs an item with only the view data to refresh in it, rather than the whole item.
     */
    val updateSegmentDataSubject = PublishSubject.create<Pair<ZPlatformContentPatternData, List<ZPlatformViewData>>>()
    val removeDataSubject = PublishSubject.create<List<ZPlatformContentPatternData>>()
    /**
     * Target position and whether to scroll smoothly.
     */
    val scrollPositionSubject = PublishSubject.create<Pair<Int, Boolean>>()
    val clearDataLiveData = MutableLiveData<Boolean>()
    val loadMoreLiveData = MutableLiveData<Boolean>()

    override fun initializeBridge(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPUIStateType) -> Unit
    ) {
        // Supplies this view model's own handlers, so initializeBridge needs no handler arguments.
        initialize(bundle, onSuccess, onFail, uiHandler, navigationHandler)
    }

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        searchKey: String?,
        isPagination: Boolean
    ) {
        this.searchKey = searchKey
        listBridge?.getZPlatformListData(onListSuccess, onFail, searchKey, isPagination)
    }

    override fun getZPlatformListHeaderData(
        onHeaderSuccess: (ZPlatformContentPatternData) -> Unit,
        onFail: (ZPUIStateType) -> Unit
    ): Boolean {
        // False tells the caller that no header is provided when no bridge is attached.
        if (listBridge == null) return false
        return listBridge!!.getZPlatformListHeaderData(onHeaderSuccess, onFail)
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData>? {
        // Null means no bound view data is returned when no bridge is attached.
        if (listBridge == null) return null
        return listBridge!!.bindListItem(data, items)
    }

    override fun bindSectionItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData>? {
        if (listBridge == null) return null
        return listBridge!!.bindSectionItem(data, items)
    }

    override fun onResultData(requestKey: String, bundle: Bundle?) {
        listBridge?.onResultData(requestKey, bundle)
    }

    override fun getDiffUtil(): ZPlatformDiffUtil? {
        if (listBridge == null) return null
        return listBridge!!.diffUtil
    }

    override fun getLoadMoreOffset(): Int {
        // -1 is returned when no bridge is attached.
        if (listBridge == null) return -1
        return listBridge!!.loadMoreOffset
    }

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        // With a null bridge neither callback runs, so a caller waiting on onSuccess or onFail
        // gets no answer.
        listBridge?.initialize(bundle, onSuccess, onFail, listUIHandler, navigationHandler)
    }

    override fun passData(): Bundle? {
        return listBridge?.passData()
    }

    override fun onRequestPermissionsResult(permissionsResult: List<ZPlatformPermissionResult>) {
        listBridge?.onRequestPermissionsResult(permissionsResult)
    }

    override fun onCheckPermissionsResult(permissionsResult: List<ZPlatformPermissionResult>) {
        listBridge?.onCheckPermissionsResult(permissionsResult)
    }

    override fun onBackPressed(): Pair<Boolean, Pair<String, Bundle>?>? {
        return listBridge?.onBackPressed()
    }

    override fun isItemCacheNeeded(): Boolean {
        // Item caching stays off unless a bridge asks for it.
        return listBridge?.isItemCacheNeeded() ?: false
    }

    override fun onListRendered() {
        listBridge?.onListRendered()
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
