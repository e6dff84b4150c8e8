/*
 * Turns a page of looked-up accounts into list rows and passes them to the bottom-sheet binder,
 * but only when the result still matches the binder's current search text. Rows are appended to
 * the list given at construction, so that list collects results across calls.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.text.TextUtils
import com.zoho.desk.asap.api.response.ASAPAccount
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class AccountLookupResultHandler(private val binder: AddEditTicketLookupBottomSheetBinder, private val list: ArrayList<ZPlatformContentPatternData>,
                                 private val successCallback: (Any?) -> Unit, private val errorCallback: (Any?) -> Unit) : ((ArrayList<ASAPAccount>, String?) -> Unit) {
    override fun invoke(accountsList: ArrayList<ASAPAccount>, s: String?) {
        // A result tagged with an older query is dropped without any callback. With no search text
        // set, every result is accepted.
        if (TextUtils.isEmpty(binder.searchString) || s == binder.searchString) {
            accountsList.forEach {
                list.add(ZPlatformContentPatternData(
                    it.id,
                    it.accountName,
                    if(binder.isSelected(it.id)) "selectedCell" else null ))
            }
            binder.invokeSuccess(true,list,successCallback, errorCallback)
        }
    }
}
