/*
 * Base list binder for screens that show community users. Subclasses supply triggerDataFetch,
 * which reports a page of users and whether more exist. getZPlatformListData fetches when the
 * network is up or nothing is cached, then calls the onListLoaded hook and passes currentListData
 * to the list callback. Each item is bound through the common participant binder. Clicking an item
 * or its info control navigates with the user serialized as JSON under "userData".
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPUser
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

abstract class CommunityUsersListBinder(c: Context, currentModuleId: String) : ZDPortalListBinder(c, currentModuleId) {

    /**
     * The single-argument form uses the community module id.
     */
    constructor(context: Context) : this(context, ZDPCommonConstants.COMMUNITY_ID)

    var communityRepository : CommunityAPIRepo = CommunityAPIRepo.getInstance(c)

    /**
     * Replaced, not appended, on each successful fetch, so it holds only the latest page.
     */
    var usersList : List<ASAPUser> = listOf()

    override fun getLoadMoreOffset(): Int = 25

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {

        // The safe cast turns data that is not a user into null, which is then handed to the
        // participant binder.
        val user = data.data as?  ASAPUser

        zdpCommonUtil.bindParticipantsListItem(user, items)

        return items
    }



    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        // super runs first so the base actions still work. Both click keys lead to the same
        // navigation.
        super.doPerform(actionKey, data)
        if(actionKey == "onInfoClick" || actionKey == "onItemClick") {
            // The pattern data is cast directly, but its inner data is cast safely. A non-user
            // value becomes null, and Gson serializes that as "null".
            val user = (data as ZPlatformContentPatternData).data as? ASAPUser
            navHandler?.startNavigation(
                ZPlatformNavigationData.invoke().add().passData(Bundle().apply {
                    putString("userData", gson.toJson(user))
                }).build()
            )
        }
    }

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        triggeredFrom: String?,
        networkAvailable: Boolean
    ) {
        // A fetch happens unless the network is down and data is already cached. For example,
        // offline with ten cached items, the else branch re-delivers those ten items with load
        // more turned off.
        if (networkAvailable || currentListData.isEmpty()) {
            // The next fetch starts after this page; load more stays on while a page comes back full.
            triggerDataFetch({ data, hasMore ->
                usersList = data
                fromIdx += data.size
                uiHandler?.enableLoadMore(hasMore)
                onListLoaded()
                onListSuccess(currentListData)
            }, { exception ->
                invokeOnFail(onFail, exception)
            })
        } else {
            // The offline path keeps the same order as the success path, calling the hook before
            // the callback.
            onListLoaded()
            onListSuccess(currentListData)
            uiHandler?.enableLoadMore(false)
        }
    }

    /**
     * Hook with an empty default. It runs before onListSuccess on both the fetch and cached paths.
     */
    open fun onListLoaded(){

    }

    override fun initialize(
        argsBundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        listUiHandler: ZPlatformOnListUIHandler,
        navHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(argsBundle, onSuccess, onFail, listUiHandler, navHandler)
        // Turned off after super.initialize, so it replaces whatever the base initialization set.
        isSearchAvailable=false

        this.noDataErrorImg = R.drawable.zdp_ic_no_users_error
        this.noDataErrorImgDark = R.drawable.zdp_ic_no_users_error_night
        this.noDataErrorDescRes = ""

        // The three segments render only after the base initialization and the error resources are
        // set. If uiHandler is null, nothing is rendered.
        uiHandler?.renderSegmentUI(ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPSegmentType.bottomNavigationBar)
    }

    override fun retryAction() {
        // Retrying refreshes the list UI instead of calling the fetch directly.
        uiHandler?.refresh()
    }


    /**
     * Implementations report a page of users with a hasMore flag, or an exception. Success
     * replaces usersList, advances fromIdx by the page size and toggles load more.
     */
    abstract fun triggerDataFetch( onSuccess: ((data: List<ASAPUser>, hasMore: Boolean) -> Unit),
                                   onFailure:((exception: ZDPortalException) -> Unit))




}
