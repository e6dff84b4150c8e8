/*
 * Turns a loaded department list into pattern rows for the department list binder and stores them
 * all in its totalList. If exactly one row results, that department is selected and the screen
 * navigates straight to the ticket layout screen, finishing itself. Otherwise the binder's current
 * rows are appended to its old list and replaced by the new ones, which are then passed to the
 * filter callback.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.entities.DepartmentEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class AgentsLocalRepository(private val deptListBinder: DepartmentsListBinder, val filterCallBack: (ArrayList<ZPlatformContentPatternData>) -> Unit) :
    (ArrayList<DepartmentEntity>) -> Unit {
    override fun invoke(departmentsList: ArrayList<DepartmentEntity>) {
        val deptListData = ArrayList<ZPlatformContentPatternData>()

        departmentsList.forEach {
            // Departments with a null id are skipped, so the single-department case counts only
            // departments that have an id.
            val patternData = ZPlatformContentPatternData(it.id ?: return@forEach, it)
            deptListData.add(patternData)
        }

        deptListBinder.totalList.clear()
        deptListBinder.totalList.addAll(deptListData)

        if (deptListData.size == 1) {
            deptListBinder.selectedDepartment = deptListData[0].data as DepartmentEntity
            val bundle = deptListBinder.getBundle("onListItemClick")
            bundle.putBoolean("isDeptFinished", true)

            // The onListItemClick bundle carries isDeptFinished set to true, and the current
            // screen is finished as the ticket layout screen opens.
            deptListBinder.navHandler?.startNavigation(
                ZPlatformNavigationData().passOn().add().passData(bundle)
                    .finishCurrentScreen().setNavigationKey("ticketLayoutScreen")
                    .build()
            )
        } else {
            if (!deptListBinder.isDataLoaded) {
                // Search is decided once, on the first multi-department load, and only when more
                // than five rows exist: 6 rows enables it, 5 do not.
                deptListBinder.isSearchAllowed = deptListData.size > 5
                deptListBinder.isDataLoaded = true
                deptListBinder.uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
            }
            // oldListData is only appended to here, so it accumulates the rows from every earlier
            // load.
            deptListBinder.oldListData.addAll(deptListBinder.currentListData)
            deptListBinder.currentListData.clear()
            deptListBinder.currentListData.addAll(deptListData)
            filterCallBack(deptListData)
        }
    }

}
