/*
 * Appends fetched departments to the filter binder's deptList, then leaves the dispatcher group so
 * anything waiting on it sees the added entries.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

import java.util.ArrayList

internal class DepartmentListCallback(val binder: TicketFilterBinder, val group: ASAPDispatcherGroup) : (ArrayList<Any?>) -> Unit {

    override fun invoke(departments: ArrayList<Any?>) {
        binder.deptList.addAll(departments)
        group.leave()
    }

}
