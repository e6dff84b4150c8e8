/*
 * Appends a loaded page of users, each turned into a content item keyed by its id. The page joins
 * currentListData and onListLoaded runs before the callback receives only this page.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.response.ASAPUser
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class UsersListLoadedCallback(
        val binder: CommunityUsersListBinder,
        val callback: (List<ZPlatformContentPatternData>) -> Unit
) : Function2<List<ASAPUser>, Boolean, Unit?> {
    override fun invoke(usersList: List<ASAPUser>, hasCache: Boolean): Unit? {
        binder.usersList = usersList
        val listData = usersList.map { ZPlatformContentPatternData(it.id, it) }
        // For example, fromIdx 1 with 20 users becomes 21, the index where the next load starts.
        binder.fromIdx += listData.size
        binder.currentListData.addAll(listData)
        binder.onListLoaded()
        callback.invoke(listData)
        // Load-more is enabled or disabled according to hasCache. The result is null when no UI
        // handler is attached.
        return binder.uiHandler?.enableLoadMore(hasCache)
    }

}
