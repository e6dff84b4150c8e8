/*
 * Adds a single "searching" placeholder row. The callback gets the row only while searching is
 * false, and the flag is then set so later calls add nothing.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.common.R
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

suspend fun ContactSearchBinder.searchingState(callback: (ArrayList<ZPlatformContentPatternData>) -> Unit) {
    if(!searching) {
        callback(arrayListOf(ZPlatformContentPatternData(listId, deskCommonUtil.getString(context,R.string.DeskPortal_Label_searching), "SearchingHolder")))
        searching = true
    }
}
