/*
 * Turns a loaded department list into lookup rows. Departments are filtered case-insensitively by
 * the binder's search text, and those without an id are skipped. Each remaining row is tagged
 * "selectedCell" when the binder reports it selected. The rows are appended to the passed-in items
 * list, which may already hold entries, before invokeSuccess receives it.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.text.TextUtils
import com.zoho.desk.asap.asap_tickets.entities.DepartmentEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class DepartmentFilterCallback(
    val binder: AddEditTicketLookupBottomSheetBinder,
    val items: ArrayList<ZPlatformContentPatternData>,
    val successCallback: (value: Any?) -> Unit,
    val failureCallback: (value: Any?) -> Unit
) : (ArrayList<DepartmentEntity>) -> Unit {

    override fun invoke(departmentsList: ArrayList<DepartmentEntity>) {
        val list =
            if (!TextUtils.isEmpty(binder.searchString)) {
                departmentsList.filter {
                    it.nameInCustomerPortal?.contains(binder.searchString!!, true) == true
                }
            } else departmentsList
        for (data in list) {
            val department = data.id ?: continue
            val patternData = ZPlatformContentPatternData(
                department, data.nameInCustomerPortal,
                if (binder.isSelected(department)) "selectedCell" else null
            )
            items.add(patternData)
        }
        // The first argument is true only when searchString is null; an empty string skips
        // filtering but still passes false.
        binder.invokeSuccess(
            binder.searchString == null, items, successCallback, failureCallback
        )
    }
}
