/*
 * Drives a tabbed ticket list screen. It builds up to three status pages (open, closed, on hold),
 * keeps the filter the user picked, and tracks which pages must reload. It passes that state to
 * the pages as result bundles. initialize reads the arguments, renders the segments, seeds the
 * refresh map and subscribes for results. onPageSelected and onResultData then update currentList
 * and the filter fields, and getCurrentStateBundle packs them for setResult or for navigation. The
 * refresh map is shared: a filter or result change flags every list, and a page's flag is cleared
 * only after that page has been selected and sent its state.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.databinders.ZDPortalDetailsBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class TicketsListHolderBinder(private val c: Context) : ZDPortalDetailsBinder(c, ZDPCommonConstants.TICKETS_ID){

    private val apiRepository = DeskTicketsManager.getInstance().getTicketsRepository(c)
    /**
     * When the "ticketStatus" argument sets this, only the page with that status is built,
     * baseStackHolder is hidden, and results are keyed by this status instead of currentList.
     */
    private var ticketStatusNeedToDisplay : String? = null
    /**
     * These filter values stay until a "filterTicket" result replaces them, and they go into every
     * state bundle.
     */
    private var selectedDeptId = "101"
    private var selectedAccountId = "201"
    private var selectedDeptName = getDeskCommonUtil().getString(context, com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Ticket_Label_all_dept)
    private var selectedAccountName = getDeskCommonUtil().getString(context, com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Ticket_Label_all_account)
    private var selectedTicketType = "1101"
    /**
     * Key of the page in view, set from the tab position in onPageSelected; it is also the key
     * whose refresh flag becomes needRefresh.
     */
    private var currentList = "open"
    /**
     * Per-list reload flags keyed "open", "closed" and "onhold". changeListRefreshState only
     * rewrites keys already present, so initialize must seed them.
     */
    private val listAndRefreshMap = HashMap<String, Boolean>()
    /**
     * Stops the details screen from being opened again if initialize runs a second time on this
     * instance.
     */
    private var ticketNavToDetails = false
    private val ticketUtil = DeskTicketsManager.getInstance()

    override fun bindItems(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        items.forEach {
            // The filter icon is hidden only when a configuration exists and reports filtering not
            // allowed; a null configuration leaves it shown.
            when(it.key){
                "baseStackHolder"  -> it.hide = ticketStatusNeedToDisplay != null
                "zpFilter" -> {
                    val ticketSearchLabel = getDeskCommonUtil().getString(context, R.string.DeskPortal_Accessibility_TicketFilter)
                    it.setBasicAccessibilityData(ticketSearchLabel)
                    it.setImageData(null, getDeskCommonUtil().getDrawable(context, R.drawable.zdp_ic_action_filter))
                    it.hide = ticketUtil.ticketConfiguration?.isTicketFilterAllowed() == false
                }
            }
        }
        return items
    }

    /**
     * Flags every known list for reload. With notifyCurrentList, the state, now carrying
     * needRefresh true, goes to the page in view at once. With false, lists only learn of it when
     * they are next selected.
     */
    private fun changeListRefreshState(notifyCurrentList : Boolean = true){
        listAndRefreshMap.forEach {
            listAndRefreshMap[it.key] = true
        }
        if(notifyCurrentList){
            val filterData = getCurrentStateBundle()
            notifyCurrentListAndSaveForOtherList(filterData)
        }
    }

    /**
     * Sends the page its state with its pending flag, then clears the flag so a later visit does
     * not reload again. Clearing first would always send needRefresh false.
     */
    private fun checkAndSetResultForCurrentScreen(){
        val bundle = getCurrentStateBundle()
        notifyCurrentListAndSaveForOtherList(bundle)
        listAndRefreshMap[currentList] = false
    }

    /**
     * Writes the filter fields into the given bundle, or into a new one, so data from the base
     * getBundle is kept. needRefresh reflects only currentList: after a filter change with
     * currentList "closed", the bundle holds needRefresh true.
     */
    private fun getCurrentStateBundle(bundle: Bundle? = null) : Bundle {
        val data = bundle ?: Bundle()
        data.putString("deptId", selectedDeptId)
        data.putString("accountId", selectedAccountId)
        data.putString("accountName", selectedAccountName)
        data.putString("departmentName", selectedDeptName)
        data.putString("ticketType", selectedTicketType)
        data.putBoolean("needRefresh", listAndRefreshMap[currentList] == true)
        return data
    }

    private fun notifyCurrentListAndSaveForOtherList(data : Bundle?){
        data?.let {
            // A single-status screen always answers on its fixed status key; otherwise the result
            // goes under the current page's key.
            getNavHandler()?.setResult(ticketStatusNeedToDisplay ?: currentList, data)
        }
    }

    override fun bindTopNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        super.bindTopNavigation(items)
        // Gives the top-bar filter icon the same label and drawable as zpFilter in bindItems.
        items.firstOrNull { it.key == "zpticketFilter" }?.let { data ->
            val ticketSearchLabel = getDeskCommonUtil().getString(context, R.string.DeskPortal_Accessibility_TicketFilter)
            data.setBasicAccessibilityData(ticketSearchLabel)
            data.setImageData(null, getDeskCommonUtil().getDrawable(context, R.drawable.zdp_ic_action_filter))
        }
        return items
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        if(actionKey == "filterTicket"){
            // Added on top, as the other screens that hand a result back are: a replaced dashboard comes back without its pages.
            getNavHandler()?.startNavigation(ZPlatformNavigationData.invoke().setRequestKey(actionKey).add().passData(getBundle(actionKey)).build())
        }
    }

    override fun getBundle(actionKey: String): Bundle? {
        val data = super.getBundle(actionKey)
        // Search and language-chooser actions get only the base bundle. Every other action,
        // including "filterTicket", also carries the current filter state.
        when(actionKey){
            "zpsearch", "onLangChoserClick" -> {
                return data
            }
        }
        return getCurrentStateBundle(data)
    }

    override fun getZPlatformHeaderData(
        onHeaderSuccess: (ZPlatformContentPatternData) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
    ) {
        // Both callbacks handed to the departments fetch wrap onHeaderSuccess.
        apiRepository.fetchDepartments(EmptyPatternCallback(onHeaderSuccess), EmptyContentPatternCallback(onHeaderSuccess))
    }

    override fun getZPlatformViewPagerData(
        recordId: String,
        fieldName: String
    ): ArrayList<ZPlatformPageContentPatternData> {
        val pages = ArrayList<ZPlatformPageContentPatternData>()
        // With no fixed status, all three pages are added in the order open, closed, on hold. With
        // a fixed status, only the matching page is built.
        if(ticketStatusNeedToDisplay == null || ticketStatusNeedToDisplay=="open"){
            val openBundle = Bundle()
            openBundle.putString("currentStatus", "open")
            pages.add(ZPlatformPageContentPatternData("open", "ticketListScreen", openBundle, getDeskCommonUtil().getString(c, com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Label_status_open)))
        }
        if(ticketStatusNeedToDisplay == null || ticketStatusNeedToDisplay=="closed"){
            val closeBundle = Bundle()
            closeBundle.putString("currentStatus", "closed")
            pages.add(ZPlatformPageContentPatternData("closed", "ticketListScreen", closeBundle, getDeskCommonUtil().getString(c, com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Label_status_closed)))
        }
        if(ticketStatusNeedToDisplay == null || ticketStatusNeedToDisplay=="onhold"){
            val onholdBundle = Bundle()
            onholdBundle.putString("currentStatus", "onhold")
            pages.add(ZPlatformPageContentPatternData("onhold", "ticketListScreen", onholdBundle, getDeskCommonUtil().getString(c, com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Label_status_on_hold)))
        }
        return pages
    }

    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        detailUIHandler: ZPlatformOnDetailUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(arguments, onSuccess, onFail, detailUIHandler, navigationHandler)
        // A "ticketId" argument forwards straight to the details screen with the same arguments,
        // once per binder instance.
        arguments?.getString("ticketId")?.let {
            if(!ticketNavToDetails){
                getNavHandler()?.startNavigation(ZPlatformNavigationData.invoke().passOn().add().setNavigationKey("ticketDetailScreen").passData(arguments).build())
            }
            ticketNavToDetails = true
        }
        arguments?.getString("ticketStatus")?.let {
            ticketStatusNeedToDisplay = it
        }
        val title = arguments?.getString("moduleTitle") ?: getDeskCommonUtil().getString(context, R.string.DeskPortal_Dashboard_myticket_title)
        setScreenTitle(title)
        getUiHandler()?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        getUiHandler()?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.container)
        getUiHandler()?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
        // Seeds the keys that changeListRefreshState can later flag.
        listAndRefreshMap["open"] = false
        listAndRefreshMap["closed"] = false
        listAndRefreshMap["onhold"] = false
        // Results for "addTicketRes" reach onResultData and are handled by its default branch.
        getNavHandler()?.subscribeForResult("addTicketRes")
    }

    override fun onPageSelected(recordId: String, fieldName: String, position: Int) {
        super.onPageSelected(recordId, fieldName, position)
        // Positions above 2 leave currentList unchanged.
        when(position){
            0 -> { currentList = "open" }
            1 -> { currentList = "closed" }
            2 -> { currentList = "onhold" }
        }
        checkAndSetResultForCurrentScreen()
    }

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        when(requestKey){
            "filterTicket" -> {
                // Only a department, account or type value flags the lists; names only update
                // labels. For example, data holding just "departmentName" changes selectedDeptName
                // but refreshes nothing.
                var needRefresh = false
                if(data?.getString("deptId")?.also {
                        selectedDeptId = it
                    } != null){
                    needRefresh = true
                }
                data?.getString("accountId")?.let {
                    selectedAccountId = it
                    needRefresh = true
                }
                data?.getString("ticketType")?.let {
                    selectedTicketType = it
                    needRefresh = true
                }
                data?.getString("departmentName")?.let {
                    selectedDeptName = it
                }
                data?.getString("accountName")?.let {
                    selectedAccountName = it
                }
                if (needRefresh) {
                    changeListRefreshState()
                }
            }
            "openTicketDetail" -> {
                // Returning from ticket details flags all lists but does not notify the page in
                // view.
                val needRefresh = data?.getBoolean("needRefresh", false) == true
                if(needRefresh) {
                    changeListRefreshState(false)
                }
            }
            else -> {
                // Any other key, such as "addTicketRes", flags all lists and notifies the page in
                // view.
                if (data?.getBoolean("needRefresh", false) == true){
                    changeListRefreshState()
                }
            }
        }
    }

    override fun triggerAnEvent(
        eventName: ZDPEvents.EventName,
        eventScreen: ZDPEvents.EventScreen?,
        eventSource: ZDPEvents.EventSource?,
        eventData: String?
    ) {
        // Events with no screen given are reported as coming from the tickets list.
        super.triggerAnEvent(eventName, eventScreen ?: ZDPEvents.EventScreen.TICKETS_LIST, eventSource, eventData)
    }
}
