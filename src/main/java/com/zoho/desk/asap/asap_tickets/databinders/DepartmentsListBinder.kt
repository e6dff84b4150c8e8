package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.entities.DepartmentEntity
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 *Retrieves the list of departments for Ticket creation
 * @see getZPlatformListData method which fetches the department details via the tickets repository
 * @see bindListItem to displays the loaded data returned from getZPlatformListData method
 * @see doPerform for perform any actions on departments such as navigating to next screen when clicked on any departments.
 */
class DepartmentsListBinder(con: Context) : TicketSearchListBinder(con) {

    var con: Context = con
    /**
     * Starts false and is only ever turned on, by a true "layoutPassOnRes" result. Nothing shown
     * here sets it back to false.
     */
    private var layoutPassedOn = false

    private val apiRepository: TicketsRepository

    init {

        apiRepository = DeskTicketsManager.getInstance().getTicketsRepository(c)

    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {

        val department: DepartmentEntity? = data.data as? DepartmentEntity

        for (item in items) {
            when (item.key) {
                "zplogoimage" -> {
                    item.setImageData(
                        placeHolderText = deskCommonUtil.getPlaceHolderText(department?.nameInCustomerPortal),
                        photoURL = department?.photoURL
                    )
                }
                "arrowIcon" -> {
                    item.setImageData(
                        drawable = deskCommonUtil.getDrawable(
                            context,
                            R.drawable.zdp_ic_arrow_right
                        )
                    )
                    // The arrow is decorative, so it is kept out of accessibility.
                    item.setBasicAccessibilityData(accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                }
                "zpcontent" -> {
                    // Falls back to the portal name when the description is null or blank. The row
                    // is hidden only when both are blank.
                    val des = if (department?.description.isNullOrBlank()) department?.nameInCustomerPortal else department?.description

                    zdpCommonUtil.bindSearchResult(item, searchString, des)

                    item.setHide(des.isNullOrBlank())
                }

                "zptitle" -> {
                    zdpCommonUtil.bindSearchResult(item, searchString, department?.nameInCustomerPortal)
                }

            }
        }

        return items
    }

    var selectedDepartment: DepartmentEntity? = null

    /**
     * Handles actions related to selected department and navigation to selected department
     * @param actionKey refers name of the action that needs to be handled
     * @see data refers the data of the selected list  which needs to be handled
     */

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {

        super.doPerform(actionKey, data)

        // Set on every action, before the action key is checked, because getBundle reads it at the
        // navigation below. Actions without department data reset it to null, so their bundle
        // carries no department keys.
        selectedDepartment = (data as? ZPlatformContentPatternData)?.data as? DepartmentEntity

        if (actionKey == "onListItemClick") {

            triggerAnEvent(
                ZDPEvents.EventName.TICKETS_DEPARTMENTS_CLICK,
                ZDPEvents.EventScreen.TICKET_DEPARTMENTS_LIST,
                null,
                selectedDepartment?.nameInCustomerPortal
            )

            navHandler?.startNavigation(
                ZPlatformNavigationData().add().passData(getBundle(actionKey)).build()
            )

        }

    }

    /**
     * Returns bundle to navigate to next screen
     * @see selectedDepartment has the details of the department on which user has clicked.
     */
    override fun getBundle(actionKey: String): Bundle {

        val bundle = super.getBundle(actionKey)

        // Search navigation never carries a department; every other action adds the id and portal
        // name of the last selected department, if there is one.
        if (actionKey != "zpsearch") {
            selectedDepartment?.let {
                bundle.putString("departmentId", it.id)
                bundle.putString("departmentName", it.nameInCustomerPortal)
            }
        }

        return bundle

    }

    override fun getZPlatformListData(onListSuccess: (suc: ArrayList<ZPlatformContentPatternData>) -> Unit,
                                      onFail: (error: ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
                                      search: String?,
                                      isLoadMore: Boolean) {

        // Cleared on every load, so oldListData only ever holds the list shown just before this
        // call.
        oldListData.clear()

        //reuses the already loaded list when there is no search string
        if (totalList.isNotEmpty() && searchString.isNullOrBlank()) {
            // Reuses the already loaded list when nothing is being searched, with no repository
            // call. The check reads the searchString property, not the search parameter.
            oldListData.addAll(currentListData)
            currentListData.clear()
            currentListData.addAll(totalList)

            onListSuccess.invoke(totalList)
            return
        }

        // Searching filters only totalList. If nothing has been loaded yet, no match is possible
        // and the no-data error below is shown. The match is case-insensitive on name or
        // description, while the title shows nameInCustomerPortal.
        if (!searchString.isNullOrBlank()) {
            // Handles search in the loaded list if the data is already loaded
            //Assign the noDataResourceID for searching the data
            noDataErrorImg = com.zoho.desk.asap.common.R.drawable.zdp_ic_error_search
            noDataErrorImgDark = com.zoho.desk.asap.common.R.drawable.zdp_ic_error_search_night
            noDataErrorHeaderRes = com.zoho.desk.asap.common.R.string.DeskPortal_errormsg_no_matching_results
            noDataErrorDescRes = ""

            //Filter the data based on search string from loaded list
            val filteredList = totalList.filter {
                (it.data as? DepartmentEntity)?.name?.contains(searchString!!, true) == true ||
                        (it.data as? DepartmentEntity)?.description?.contains(searchString!!, true) == true
            }
            //If filtered list is not empty then set it to the current list and show it in the ui
            if (filteredList.isNotEmpty()) {
                oldListData.addAll(currentListData)
                currentListData.clear()
                currentListData.addAll(filteredList)

                // filter returns a List, so it is copied into the ArrayList the callback expects.
                onListSuccess.invoke(ArrayList(filteredList))
            }
            //else show the error with no data
            else {
                // An empty search result goes through onFail, so the UI shows the search-specific
                // no-data image and header set above, not an empty list.
                invokeOnFail(
                    onFail,
                    ZDPortalException(
                        104,
                        "No data"
                    ),
                    false
                )
            }

        }
        else {
            //api call to load the data
            apiRepository.fetchDepartments(
                callback = DepartmentsListCallback(this, onListSuccess),
                failureHandler = DepartmentsFailureHandler(this, onFail)
            )
        }


    }

    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (error: ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(
            arguments,
            onSuccess,
            onFail,
            listUIHandler,
            navigationHandler
        )
        onSuccess.invoke()
        screenTitle =
            deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Dashboard_addticket_title)

        chooseTitle = deskCommonUtil.getString(context, R.string.DeskPortal_Ticket_Label_choose_dept)

        // These keys must match the cases in onResultData, or those results are never handled.
        navHandler?.subscribeForResult("resumeFromBackStackDepartment")
        navHandler?.subscribeForResult("layoutPassOnRes")
        navHandler?.subscribeForResult("addTicketResDept")

        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)

    }

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)

        when (requestKey) {
            "resumeFromBackStackDepartment" -> {

                // Resuming happens only after a true "layoutPassOnRes" result has arrived. A
                // resume result before that is ignored.
                if (data?.getBoolean("resumeFromBackStack") == true && layoutPassedOn) {
                    resumeFromBackStack()
                }

            }

            "layoutPassOnRes"  -> {
                // Only a true result changes the flag; otherwise the current value is kept
                layoutPassedOn = data?.getBoolean("layoutPassOnRes")?.takeIf { it } ?: layoutPassedOn
            }

            "addTicketResDept" -> {
                if (data != null) {
                    // Any non-null result marks the form to be closed, whatever the bundle holds.
                    needToCloseForm = true
                }
            }
        }
    }

    override fun retryAction() {
        super.retryAction()
        uiHandler?.refresh()
    }

}

/**
 * Turns fetched departments into list rows, as LayoutsListResultHandler does for layouts: totalList
 * keeps every department for later searches, and the rows are shown.
 */
internal class DepartmentsListCallback(
    private val binder: DepartmentsListBinder,
    private val onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit
) : (ArrayList<DepartmentEntity>) -> Unit {

    override fun invoke(departments: ArrayList<DepartmentEntity>) {
        val listToInvoke =
            ArrayList<ZPlatformContentPatternData>(departments.map { ZPlatformContentPatternData(it.id ?: "", it) })
        binder.totalList.run {
            clear()
            addAll(listToInvoke)
        }
        binder.oldListData.addAll(binder.currentListData)
        binder.currentListData.run {
            clear()
            addAll(listToInvoke)
        }
        onListSuccess(listToInvoke)
    }
}
