/*
 * Converts fetched ticket templates into list rows. When a search string is set, only names
 * containing it, ignoring case, are kept. Each row holds the template id and name and is tagged
 * "selectedCell" if the binder reports that id as selected. Rows are appended to the given list.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.text.TextUtils

import com.zoho.desk.asap.api.response.TicketTemplate
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class TicketTemplateFilterHandler(
    private val binder: AddEditTicketLookupBottomSheetBinder,
    private val list: ArrayList<ZPlatformContentPatternData>,
    private val onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
    private val onFailure: (Any?) -> Unit,
) : Function1<Any?, Unit> {
    override fun invoke(templates: Any?) {
        val arrayList = templates as ArrayList<TicketTemplate>?
        val filterList =
            if (!TextUtils.isEmpty(binder.searchString)) (arrayList?.filter { it.ticketTemplateName.contains(binder.searchString!!, true) } as ArrayList<TicketTemplate>?) else arrayList
        // A null template list adds no rows, but invokeSuccess is still called.
        filterList?.forEach { ticketTemplate ->
            list.add(ZPlatformContentPatternData(ticketTemplate.id, ticketTemplate.ticketTemplateName, if (binder.isSelected(ticketTemplate.id)) "selectedCell" else null))
        }
        // The first argument is true only when the search string is null; an empty string gives
        // false.
        binder.invokeSuccess(
            binder.searchString == null, list, onSuccess, onFailure
        )
    }
}
