/*
 * Shows the ticket layouts of one department as a searchable list and hands the chosen layout on
 * to the ticket property editor. initialize reads the department fields from its arguments and
 * renders the segments. getZPlatformListData then serves the cached totalList, filters that cache
 * by searchString, or fetches layouts from TicketsRepository. doPerform stores the tapped Layout
 * in selectedLayout, which getBundle packs with the department fields for navigation. onResultData
 * handles the two result keys subscribed in initialize.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.Layout
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import java.util.ArrayList

class LayoutsListBinder(var con: Context) : TicketSearchListBinder(con) {

    private val apiRepository: TicketsRepository = DeskTicketsManager.getInstance().getTicketsRepository(c)
    /**
     * Stays "-1" unless the arguments supply a departmentId; the value is passed unchanged to
     * getLayoutsList and into every bundle.
     */
    private var departmentId = "-1"
    private var isDeptFinished: Boolean = false
    private var departmentName: String? = null
    internal var selectedLayout: Layout? = null

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        search: String?,
        isLoadMore: Boolean
    ) {
        // oldListData is cleared on every call and refilled with the previous currentListData only
        // when a new list is delivered, so it holds the list shown just before the latest change.
        oldListData.clear()

        // The cache is used only when no search is active, so an unfiltered reload never hits the
        // repository once totalList has entries.
        if (totalList.isNotEmpty() && searchString.isNullOrBlank()) {
            // we have cache
            oldListData.addAll(currentListData)
            currentListData.clear()
            currentListData.addAll(totalList)
            onListSuccess(totalList)
        } else if (!searchString.isNullOrBlank()) {
            // These error resources are set only on the search path, so an empty filter result
            // shows the no-matching-results state.
            noDataErrorImg = R.drawable.zdp_ic_error_search
            noDataErrorImgDark = R.drawable.zdp_ic_error_search_night
            noDataErrorHeaderRes = R.string.DeskPortal_errormsg_no_matching_results
            noDataErrorDescRes = ""

            // Filtering works on a copy of totalList and ignores case on both fields; for example,
            // a search of "bug" matches a layout named "Bug Report" even when its description is
            // empty.
            val oldTotalList = ArrayList(totalList)
            val filteredList = oldTotalList.filterTo(ArrayList()) {
                val data = (it.data as? Layout)
                data?.layoutName?.contains(searchString!!, true) == true
                        || (it.data as? Layout)?.layoutDesc?.contains(searchString!!, true) == true
            }
            if (filteredList.isNotEmpty()) {
                oldListData.addAll(currentListData)
                currentListData.clear()
                currentListData.addAll(filteredList)
                onListSuccess(filteredList)

            } else {
                // An empty filter result goes to onFail with code 104 instead of delivering an
                // empty list.
                invokeOnFail(onFail, ZDPortalException(104, "No data"), false)
            }
        } else {
            // Used only when there is no cache and no search; both handler objects receive this
            // binder along with the callbacks.
            apiRepository.getLayoutsList(departmentId,
                onSuccess = LayoutsListResultHandler(this, onListSuccess),
                onFail = LayoutsFailureCallback(this, onFail)
            )
        }
    }

    override fun bindListItem(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        val layout = data.data as? Layout
        items.forEach { item ->
            when (item.key) {
                "zptitle" -> {
                    zdpCommonUtil.bindSearchResult(item, searchString, layout?.layoutName)
                }

                "zpcontent" -> {
                    // The description is shown when present, otherwise the name; the row hides
                    // only when both are blank.
                    val title = if (!layout?.layoutDesc.isNullOrBlank()) layout?.layoutDesc else layout?.layoutName
                    zdpCommonUtil.bindSearchResult(item, searchString, title)
                    item.hide = title.isNullOrBlank()
                }

                "zplogoimage" -> {
                    // Placeholder text derived from layoutName is paired with photoURL for the
                    // logo.
                    item.setImageData(deskCommonUtil.getPlaceHolderText(layout?.layoutName), null, layout?.photoURL)
                }

                "arrowIcon" -> {
                    item.setBasicAccessibilityData(
                        accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY
                    )
                    item.setImageData(
                        drawable = deskCommonUtil.getDrawable(context, com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_arrow_right)
                    )
                }
            }
        }
        return items
    }


    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        // selectedLayout is reassigned on every action, becoming null when the data is not a
        // Layout row. This happens before the when block so that getBundle sees the tapped layout.
        selectedLayout = (data as? ZPlatformContentPatternData)?.data as? Layout
        when (actionKey) {
            "onListItemClick" -> {
                triggerAnEvent(ZDPEvents.EventName.TICKETS_LAYOUTS_CLICK, ZDPEvents.EventScreen.TICKET_LAYOUTS_LIST, null, selectedLayout?.layoutName)
                navHandler?.startNavigation(
                    ZPlatformNavigationData().add().setNavigationKey("ticketPropertyEditorScreen")
                        .passData(
                            getBundle(actionKey)
                        ).build()
                )
            }
        }
    }

    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)
        bundle.putString("departmentId", departmentId)
        bundle.putBoolean("isDeptFinished", isDeptFinished)

        // The layout and departmentName keys are added only when a layout is selected; the
        // department id and flag are always included.
        selectedLayout?.let {
            bundle.putString("departmentName", departmentName)
            bundle.putString("layoutName", it.layoutName)
            bundle.putString("layoutId", it.id)
        }
        return bundle
    }

    override fun initialize(arguments: Bundle?, onSuccess: () -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit, listUIHandler: ZPlatformOnListUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(arguments, onSuccess, onFail, listUIHandler, navigationHandler)
        arguments?.run {
            getString("departmentId")?.let { departmentId = it }
        }
        // A null arguments bundle keeps the current value; a missing key yields false.
        isDeptFinished = arguments?.getBoolean("isDeptFinished", false) ?: isDeptFinished
        // Null when arguments are null, and an empty string when the key is absent.
        departmentName = arguments?.getString("departmentName", "")

        // onSuccess fires before the titles are set and the segments are rendered.
        onSuccess()
        screenTitle = deskCommonUtil.getString(context, R.string.DeskPortal_Dashboard_addticket_title)
        chooseTitle = deskCommonUtil.getString(context, com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Ticket_Label_choose_layout)

        // These keys must match the cases handled in onResultData.
        navHandler?.subscribeForResult("resumeFromBackStackLayout")
        navHandler?.subscribeForResult("addTicketResLayout")
        // render the ui
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
    }

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)

        when(requestKey) {
            "addTicketResLayout" -> {
                if (data != null) {
                    // Any non-null result from the add-ticket flow marks the form to be closed.
                    needToCloseForm = true
                }
            }

            "resumeFromBackStackLayout" -> {
                // Resumes only when the result explicitly carries resumeFromBackStack as true.
                if (data != null && data.getBoolean("resumeFromBackStack")) {
                    resumeFromBackStack()
                }
            }
        }
    }

    override fun retryAction() {
        super.retryAction()
        // After the superclass's retry handling, the UI is refreshed.
        uiHandler?.refresh()
    }
}
