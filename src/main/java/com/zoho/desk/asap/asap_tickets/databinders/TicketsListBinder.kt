/*
 * Drives a paged ticket list screen in two modes: a list filtered by status, department, account
 * and ticket type, or a text search with a sort option. getZPlatformListData picks the mode and
 * passes repository results to wrapper callbacks. renderTicketData appends each page to the shared
 * current list and, unless it is a background refresh, moves the start index forward by 20.
 * initialize must run first: it reads the status and sort option from the arguments, may hold back
 * loading through resultSet, and subscribes for results. onResultData then applies filter, search,
 * sort and detail results, clearing the list and asking the UI to refresh, which leads back to
 * getZPlatformListData.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.asap_tickets.utils.TicketBinderUtil
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPEvents.EventName
import com.zoho.desk.asap.common.utils.ZDPEvents.EventScreen
import com.zoho.desk.asap.common.utils.ZDPEvents.EventSource
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import java.util.ArrayList
import java.util.LinkedHashMap

class TicketsListBinder(c: Context) : ZDPortalListBinder(c, ZDPCommonConstants.TICKETS_ID) {

    /**
     * Comes from the shared tickets manager and makes every list and search fetch in this binder.
     */
    private var apiRepository: TicketsRepository

    /**
     * Sent with every non-search fetch and passed to renderTicketMeta. It is also the request key
     * that initialize subscribes to and that onResultData treats as a filter result.
     */
    private var currentStatus: String
    /**
     * String resource for the sort label in the floating header. While it is null, bindItems sets
     * the label to null.
     */
    private var currentSortLabelRes: Int? = null
    /**
     * Sort option id, sent only with search requests. It stays null until the arguments or the
     * sort picker supply one, and it is also the selected key passed to the picker bundle.
     */
    private var currentSortOption: String? = null
    private var selectedDeptId: String
    private var selectedAccountId: String
    private var selectedTicketType: String
    internal var isTicketFetchInProgress: Boolean = false
    /**
     * Set from each rendered page. While it is false, load-more requests return without fetching.
     */
    private var isLoadMoreAvailable: Boolean = false
    private var needRefreshAfterFetch = false
    /**
     * While this is false, getZPlatformListData does nothing. It becomes false when the arguments
     * carry a status and turns true again on the first filter result for that status.
     */
    private var resultSet = false
    /**
     * Read by retryAction to choose between opening the add-ticket screen and reloading.
     */
    internal var currentException:ZDPortalException? = null

    /**
     * Captured in bindItems so that a later sort change can update the header label in place.
     */
    private var sortLabelView:ZPlatformViewData? = null
    /**
     * Last tapped ticket; getBundle reads it to fill the detail navigation bundle.
     */
    private var selectedTicket: TicketEntity? = null
    /**
     * Built on first use by getMapForSortOption.
     */
    private lateinit var sortOptionsMap: LinkedHashMap<String, String>

    init {
        apiRepository = DeskTicketsManager.getInstance().getAPIRepoInstance(c)
        currentStatus = "open"
        // "101" and "201" mean no department / account filter, "1101" is the user's own tickets
        selectedDeptId = "101"
        selectedAccountId = "201"
        selectedTicketType = "1101"
        // Defaults to true so that a list opened without a status argument loads at once.
        resultSet = true

    }

    /**
     * Called by the list framework for both the first page and load-more. With an empty cache and
     * no load-more, it fetches from getFromIdx, which refreshList resets to 1.
     */
    override fun getZPlatformListData(
        onListSuccess: (dataList: ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        search: String?,
        isLoadMore: Boolean
    ) {
        if(!resultSet){
            return
        }
        // Replays cached rows instead of refetching when this is not a load-more, for example when
        // the screen is shown again.
        if (!isLoadMore && getCurrentListData().isNotEmpty()) {
            onListSuccess.invoke(getCurrentListData())
            return
        }

        if(isLoadMore && !isLoadMoreAvailable){
            return
        }


        // The search path uses SearchResultsLambda directly. The list path wraps both the fail
        // handler and the render callback a second time.
        val failHandler = TicketsListFailHandler(this, onFail)
        val successHandler = TicketsListRenderCallback(this, onListSuccess)
        val searchSuccessCallback = SearchResultsLambda(this, onListSuccess)

        if (isSearchEnabled()) {
            // A null or blank query skips the fetch and falls through to the start-search prompt
            // below.
            getSearchString()?.takeIf { it.isNotBlank() }?.let {
                setNoDataErrorImg(R.drawable.zdp_ic_error_search)
                setNoDataErrorImgDark(R.drawable.zdp_ic_error_search_night)
                setNoDataErrorHeaderRes(R.string.DeskPortal_errormsg_no_matching_results)
                setNoDataErrorDescRes("")
                // A search sends only the query, the start index and the sort option; the status
                // and the filters are not applied.
                apiRepository.searchTickets(
                    searchStr = it,
                    from = getFromIdx(),
                    sortOption = currentSortOption,
                    onFail = failHandler,
                    onSuccess = searchSuccessCallback
                )
            } ?: run {
                setNoDataErrorHeaderRes(R.string.DeskPortal_Label_start_search)
                setNoDataErrorDescRes("")
                setNoDataErrorImg(R.drawable.zdp_ic_start_search)
                setNoDataErrorImgDark(R.drawable.zdp_ic_start_search_night)
                // Reports noData with no network call, so the prompt set just above is shown.
                onFail.invoke(ZPUIStateType.noData)
                return
            }

        } else {
            if (!isSearchEnabled()) {
                apiRepository.getTicketList(
                    from = getFromIdx(),
                    status = currentStatus,
                    ticketType = selectedTicketType,
                    deptId = selectedDeptId,
                    accId = selectedAccountId,
                    onFail = TicketsListFailureHandler(this, failHandler),
                    onSuccess = CaseApi(this, successHandler)
                )
            }
        }
    }

    /**
     * Only the ids "122336" and "122337" get their own labels. "122333", null and any other id all
     * show the relevance label.
     */
    private fun changeSortLabelValue() {
        currentSortLabelRes = when (currentSortOption) {
            "122336" -> com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Label_SortOption_created_time
            "122337" -> com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Label_SortOption_modified_time
            else -> R.string.DeskPortal_Label_SortOption_relevance
        }
    }

    /**
     * The insertion order of the LinkedHashMap fixes the picker order: relevance, created time,
     * modified time. The labels are resolved once, at the first call.
     */
    private fun getMapForSortOption(): LinkedHashMap<String, String> {
        if (!::sortOptionsMap.isInitialized) {
            sortOptionsMap = LinkedHashMap()
            sortOptionsMap.put(
                "122333",
                getDeskCommonUtil().getString(context,R.string.DeskPortal_Label_SortOption_relevance)
            )
            sortOptionsMap.put(
                "122336",
                getDeskCommonUtil().getString(context,com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Label_SortOption_created_time)
            )
            sortOptionsMap.put(
                "122337",
                getDeskCommonUtil().getString(context,com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Label_SortOption_modified_time)
            )
        }
        return sortOptionsMap
    }

    /**
     * Resets paging to 1, empties the cache and sets the search string. The UI refresh then calls
     * getZPlatformListData, which fetches fresh because the cache is now empty.
     */
    private fun refreshList(currentSearchQry: String?) {
        needRefreshAfterFetch = false
        getCurrentListData().clear()
        setSearchString(currentSearchQry)
        setFromIdx(1)
        getUiHandler()?.refresh()
    }

    /**
     * Stores the load-more flag and adds the page to the cache. onListSuccess gets only this page,
     * while the cache keeps every page.
     */
    fun renderTicketData(
        onListSuccess: (dataList: ArrayList<ZPlatformContentPatternData>) -> Unit,
        ticketsList: List<TicketEntity>,
        isLoadMoreAvail: Boolean,
        isBgrefreshing: Boolean
    ){
        val dataList = ArrayList<ZPlatformContentPatternData>()
        isLoadMoreAvailable = isLoadMoreAvail
        // A background refresh neither clears the cache nor advances the index, so its rows are
        // appended at the current position.
        if(!isBgrefreshing){
            // The first page replaces any rows left from before.
            if(getFromIdx() == 1){
                getCurrentListData().clear()
            }
            // The start index goes 1, 21, 41 as pages arrive, matching the 20 returned by
            // getLoadMoreOffset.
            setFromIdx(getFromIdx() + 20)
        }
        ticketsList.forEach {
            // A ticket with a null id is still added, with a non-null uniqueId.
            dataList.add(ZPlatformContentPatternData(uniqueId = it.id ?: "", data = it))
        }
        getCurrentListData().addAll(dataList)
        onListSuccess.invoke(dataList)
        // Turns load-more off in the UI once the page reports that nothing more is available.
        getUiHandler()?.enableLoadMore(isLoadMoreAvailable)
    }


    /**
     * Binds the floating header, which holds the sort arrow and the sort label.
     */
    override fun bindItems(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        items.forEach { viewData ->
            when (viewData.key) {
                "zpSortDownArrow" -> {
                    // The arrow is decorative, so it is kept out of accessibility and the label
                    // alone carries the meaning.
                    viewData.setBasicAccessibilityData(accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    viewData.setImageData(drawable = getDeskCommonUtil().getDrawable(context,R.drawable.zdp_ic_down_arrow))
                }

                "ticketSearchSortLabel" -> {
                    sortLabelView = viewData
                    currentSortLabelRes?.let {
                        viewData.setData(getDeskCommonUtil().getString(context,it))
                    } ?: run {
                        viewData.setData(null)
                    }
                }
            }
        }
        return items
    }

    /**
     * Each view first goes through renderTicketMeta with the current status. The key-specific
     * settings below then override what it set.
     */
    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        val ticketData = data.data as? TicketEntity
        ticketData?.let {
            items.forEach {
                TicketBinderUtil.getInstance(context).renderTicketMeta(ticketData, it,
                    status = currentStatus
                )
                when(it.key) {
                    "zpsubject" -> {
                        // The current search string is passed along with the field text, so the
                        // subject is bound the same way in list and search mode.
                        zdpCommonUtil.bindSearchResult(it,getSearchString(),ticketData.subject)
                    }

                    "zpticketnumber" -> {
                        zdpCommonUtil.bindSearchResult(it,getSearchString(), "#${ticketData.ticketNumber}")
                    }

                    "zpdepartmentname" -> {
                       // The view stays visible only when the department filter is "101" and the
                       // view is not already hidden. Choosing any department hides it.
                       it.setHide(!(selectedDeptId == "101" && !it.isHide))
                    }

                    "zpticketowner" -> {
                        // The owner and its separator are hidden only for ticket type "1101",
                        // which is the default.
                        it.setHide(selectedTicketType == "1101")
                    }

                    "zpticketownerseparator" -> {
                        it.setHide(selectedTicketType == "1101")
                    }
                }
            }
        }
        return items
    }


    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        when(actionKey){
            "openTicketDetail" ->{
                // The ticket is stored before getBundle runs, because getBundle reads it.
                selectedTicket = (data as? ZPlatformContentPatternData)?.data as? TicketEntity
                val isSearch = isSearchEnabled()
                val eventName = if (isSearch) EventName.SEARCH_TICKET_CLICK else EventName.TICKETS_DETAIL_CLICK
                val screen = if (isSearch) EventScreen.GLOBAL_SEARCH else EventScreen.TICKETS_LIST
                triggerAnEvent(eventName,screen,null,selectedTicket?.ticketNumber)
                getNavHandler()?.startNavigation(
                    ZPlatformNavigationData.invoke().add().setNavigationKey("ticketDetailScreen").setRequestKey(actionKey)
                    .passData(getBundle(actionKey)).build()
                )
            }
            "addButtonClick" ->{
                var navKey = "ticketDepartmentScreen"
                val bundle = Bundle()
                // When a form pair is available, the department picker is skipped: its first value
                // is the department, its second the layout, and navigation goes to the property
                // editor.
                val currentForm = getDeskCommonUtil().getFormToLoad()
                if(currentForm != null){
                    bundle.putString("departmentId", currentForm.first)
                    bundle.putString("layoutId", currentForm.second)
                    getDeskCommonUtil().getSubmitTicketTitle()?.let {
                        bundle.putString("submitTicketTitle", it)
                    }
                    navKey = "ticketPropertyEditorScreen"
                }
                triggerAnEvent(EventName.TICKETS_ADD_TICKET_CLICK,EventScreen.TICKETS_LIST,EventSource.EMPTY_TICKETS_VIEW)
                getNavHandler()?.startNavigation(
                    ZPlatformNavigationData.invoke().add().setNavigationKey(navKey).passData(bundle).build()
                )
            }
            "onTicketSearchSort" ->{
                // No navigation key is set. The request key makes the picker's answer come back to
                // onResultData as "onTicketSearchSort".
                getNavHandler()?.startNavigation(
                    ZPlatformNavigationData.invoke().setRequestKey(actionKey).add().passData(getBundle(actionKey)).build()
                )
            }
        }
    }

    /**
     * Adds action-specific values to the base bundle from the superclass.
     */
    override fun getBundle(actionKey: String): Bundle {
        val baseBundle = super.getBundle(actionKey)
        when(actionKey){
            "openTicketDetail"->{
                baseBundle.putBoolean("isHideSideMenu",isHideSideMenu())
                selectedTicket?.let {
                    baseBundle.putString("ticketId", it.id)
                    baseBundle.putString("ticketNumber", it.ticketNumber)
                    baseBundle.putString("ticketChannel", it.channel)
                }
            }
            "onTicketSearchSort" -> {
                // With no current sort option, no picker data is added.
                currentSortOption?.let {
                    val sortBundle = zdpCommonUtil.getBundleForPickList(
                        getMapForSortOption(),
                        getDeskCommonUtil().getString(context,R.string.DeskPortal_Label_sory_by),
                        it
                    )
                    baseBundle.putAll(sortBundle)
                }
            }
        }
        return baseBundle
    }

    /**
     * Must stay equal to the step used in renderTicketData, or paging would skip or repeat rows.
     */
    override fun getLoadMoreOffset(): Int {
        return 20
    }

    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(arguments, onSuccess, onFail, listUIHandler, navigationHandler)
        // A status in the arguments holds back loading until the first filter result arrives.
        arguments?.getString("currentStatus")?.let {
            resultSet = false
            currentStatus = it
        }
        // onSuccess is invoked before the sort option, the segments and the subscriptions are set
        // up.
        onSuccess.invoke()


        // A sort option that is already set is kept, so a later initialize does not overwrite the
        // user's choice.
        if(currentSortOption == null){
            arguments?.getString("sortOption")?.let {
                currentSortOption = it
                changeSortLabelValue()
            }
        }

        listUIHandler.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        listUIHandler.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.floatingHeader)

        // Only search screens listen under the tickets id, which is how new search strings arrive.
        if (isSearchEnabled()) {
            getNavHandler()?.subscribeForResult(ZDPCommonConstants.TICKETS_ID)
        }
        getNavHandler()?.subscribeForResult(currentStatus)
        setScreenTitle(getDeskCommonUtil().getString(context,R.string.DeskPortal_Dashboard_myticket_title))
    }

    /**
     * Filter results arrive under the current status. The other keys handle search strings, ticket
     * detail results and sort choices.
     */
    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)

        if(requestKey == currentStatus){
            if(data != null){
                // An event fires only when the department changes, but the value is stored either
                // way. The ticket type and account below follow the same rule.
                data.getString("deptId")?.let {
                    if(it != selectedDeptId){
                        triggerAnEvent(EventName.TICKETS_FILTER_SELECTION,EventScreen.TICKETS_LIST,EventSource.TICKET_DEPARTMENT,data.getString("departmentName"))
                    }
                    selectedDeptId = it
                }
            }
            if(data != null){
                data.getString("ticketType")?.let {
                    if(it != selectedTicketType){
                        val ticketTypeLabel = getDeskCommonUtil().getString(context,when(it){
                            "1102" -> com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Ticket_Label_team_tickets
                            "1103" -> com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Ticket_Label_cc_tickets
                            else -> R.string.DeskPortal_Dashboard_myticket_title
                        })
                        triggerAnEvent(EventName.TICKETS_FILTER_SELECTION,EventScreen.TICKETS_LIST,EventSource.TICKET_TYPE,ticketTypeLabel)
                    }
                    selectedTicketType = it
                }
            }
            if(data != null){
                data.getString("accountId")?.let {
                    if(it != selectedAccountId){
                        triggerAnEvent(EventName.TICKETS_FILTER_SELECTION,EventScreen.TICKETS_LIST,EventSource.TICKET_ACCOUNTS,data.getString("accountName"))
                    }
                    selectedAccountId = it
                }
            }


            // The first filter result after a held-back initialize always reloads. After that,
            // only a needRefresh flag triggers a reload.
            if (!resultSet || (data != null && data.getBoolean("needRefresh", false))) {
                resultSet = true
                refreshList(null)
            }
        }else{
            if(requestKey == ZDPCommonConstants.TICKETS_ID){
                val searchString = data?.getString("searchString")
                // The list is reloaded only when the search string actually changes. A null string
                // after a non-null one also counts as a change.
                if(searchString != getSearchString()){
                    refreshList(searchString)
                }
            }else if(requestKey == "openTicketDetail"){
                // The result is also forwarded to the parent so that screens further up can
                // refresh too.
                if (data != null && data.getBoolean("needRefresh", false)) {
                    refreshList(getSearchString())
                    getNavHandler()?.setParentResult(requestKey, data)
                }
            }else if(requestKey == "onTicketSearchSort"){
                val option = data?.getString("selectedId")
                // A null choice when no sort is set is ignored. Otherwise paging and the cache are
                // reset before the refresh, so search starts again from index 1.
                if(currentSortOption != option){
                    currentSortOption = option
                    changeSortLabelValue()
                    setFromIdx(1)
                    setCurrentListData(arrayListOf())
                    triggerAnEvent(EventName.SEARCH_FILTER_SELECTION,EventScreen.GLOBAL_SEARCH,EventSource.TICKETS_SORT_BY,currentSortOption?.let {
                        getMapForSortOption().get(it)
                    })
                    getUiHandler()?.refresh()
                    // The header label is updated in place, because the list refresh is not relied
                    // on to rebind the floating header.
                    sortLabelView?.let {
                        val label = currentSortLabelRes?.let {
                            getDeskCommonUtil().getString(context,it)
                        }
                        it.setData(label)
                        getUiHandler()?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.floatingHeader, it)
                    }
                }
            }
        }

    }

    /**
     * Called when the user retries from an error state.
     */
    override fun retryAction() {
        val exception = currentException
        // error 104 leads the user to the add ticket screen instead of reloading
        if(exception != null && exception.errorCode == 104){
            getNavHandler()?.startNavigation(
                ZPlatformNavigationData.invoke().add().setNavigationKey("navigateToAddTicket").passData(getBundle("")).build())
        } else {
            getUiHandler()?.refresh()
        }
    }


}
