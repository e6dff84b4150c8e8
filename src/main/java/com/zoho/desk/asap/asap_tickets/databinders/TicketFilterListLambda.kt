/*
 * Builds the rows of the ticket filter screen from the binder's current state and hands them to
 * the callback as one list. Each row is also put into the map obtained from binder.viewDataMap
 * under its key, so the map and the list describe the same rows. The order is department picker,
 * account picker, then a tickets header followed by the my-tickets, team-tickets and CC-tickets
 * cells, each part present only when its list or preference allows it.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class TicketFilterListLambda(
    private val binder: TicketFilterBinder,
    private val callback: (ArrayList<ZPlatformContentPatternData>) -> Unit
) : () -> Unit {

    override fun invoke() {

        val internalList = ArrayList<ZPlatformContentPatternData>()
        val viewDataMap = binder.viewDataMap
        // The department picker is added only when there are departments to choose from; key 1002
        // replaces any earlier entry with that key in the map.
        if (binder.deptList.isNotEmpty()) {
            val data = ZPlatformContentPatternData("1002", FieldItem(
                null, binder.currentDepartmentName,
                binder.deskCommonUtil.getString(binder.context, R.string.DeskPortal_Ticket_Label_dept), false
            ), "Picklist")
            internalList.add(data)
            viewDataMap["1002"] = data
        }
        if (binder.accountsList.isNotEmpty()) {
            val data = ZPlatformContentPatternData("1003", FieldItem(
                null, binder.currentAccountsName,
                binder.deskCommonUtil.getString(binder.context, R.string.DeskPortal_Ticket_Label_account), false
            ), "Picklist")
            internalList.add(data)
            viewDataMap["1003"] = data
        }
        // Example: with both lists non-empty and only CC tickets enabled, the list becomes 1002,
        // 1003, TICKETS_ID, 1101, 1103; with neither preference on, only the picker rows remain.
        if (binder.prefUtil.isAccountsTicketsEnabled || binder.prefUtil.isCCTicketsEnabled) {
            var data = ZPlatformContentPatternData(
                binder.TICKETS_ID, binder.deskCommonUtil.getString(
                    binder.context,
                    R.string.DeskPortal_Ticket_Label_tickets
                ), "filterHeaderCell",
            )
            viewDataMap[binder.TICKETS_ID] = data
            internalList.add(data)

            data = ZPlatformContentPatternData(
                "1101", binder.deskCommonUtil.getString(
                    binder.context,
                    com.zoho.desk.asap.common.R.string.DeskPortal_Dashboard_myticket_title
                ), "filterCell",
            )
            viewDataMap["1101"] = data
            internalList.add(data)

            if (binder.prefUtil.isAccountsTicketsEnabled) {
                data = ZPlatformContentPatternData(
                    "1102", binder.deskCommonUtil.getString(
                        binder.context,
                        R.string.DeskPortal_Ticket_Label_team_tickets
                    ), "filterCell",
                )
                viewDataMap["1102"] = data
                internalList.add(data)
            }

            if (binder.prefUtil.isCCTicketsEnabled) {
                data = ZPlatformContentPatternData(
                    "1103", binder.deskCommonUtil.getString(
                        binder.context,
                        R.string.DeskPortal_Ticket_Label_cc_tickets
                    ), "filterCell",
                )
                viewDataMap["1103"] = data
                internalList.add(data)
            }
        }
        // The callback runs synchronously at the end, even when the list is empty.
        this.callback(internalList)
    }
}
