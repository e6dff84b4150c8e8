/*
 * Holds the filter state: department, account and ticket type ids with their display names. These
 * are seeded from the arguments and otherwise default to no filter. getZPlatformListData starts
 * the department and account fetches, joins them with a dispatcher group, and hands the built rows
 * to the list once both have finished. A tap on the department or account row opens a pick list
 * whose choice returns through onResultData under that row's id. A tap on a type row sets
 * ticketType directly, and each change refreshes the list.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.response.ASAPAccount
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.entities.DepartmentEntity
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

/**
 * The tickets list's filter ("ticketFilterScreen", opened by the dashboard's filterTicket action with its current
 * filter): the department and account pick lists and the ticket types, as TicketFilterListLambda lays them out once
 * the departments and the user's accounts are loaded. zpdone hands the choice back as the dashboard's filterTicket
 * result and goes back to it.
 */
class TicketFilterBinder(c: Context) : ZDPortalListBinder(c, ZDPCommonConstants.TICKETS_ID) {

    /**
     * onItemClick never takes a row with this id as the ticket type.
     */
    val TICKETS_ID = "1100"
    /**
     * Both lists are filled by the department and account callbacks after each load. The pick-list
     * options cast their elements to DepartmentEntity and ASAPAccount.
     */
    val deptList = ArrayList<Any?>()
    val accountsList = ArrayList<Any?>()
    val viewDataMap = HashMap<String, ZPlatformContentPatternData>()
    var currentDepartmentName: String? = null
    var currentAccountsName: String? = null

    // "101" and "201" mean no department / account filter, "1101" is the user's own tickets, as in TicketsListBinder.
    private var deptId = "101"
    private var accountId = "201"
    private var ticketType = "1101"
    private val repository = DeskTicketsManager.getInstance().getTicketsRepository(c)

    override fun initialize(arguments: Bundle?, onSuccess: () -> Unit, onFail: (ZPUIStateType) -> Unit,
                            listUIHandler: ZPlatformOnListUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(arguments, onSuccess, onFail, listUIHandler, navigationHandler)
        arguments?.getString("deptId")?.let { deptId = it }
        arguments?.getString("accountId")?.let { accountId = it }
        arguments?.getString("ticketType")?.let { ticketType = it }
        // Without a passed name, the label falls back to the all-departments text; the account
        // name below falls back to the all-accounts text in the same way.
        currentDepartmentName = arguments?.getString("departmentName") ?: deskCommonUtil.getString(context, R.string.DeskPortal_Ticket_Label_all_dept)
        currentAccountsName = arguments?.getString("accountName") ?: deskCommonUtil.getString(context, R.string.DeskPortal_Ticket_Label_all_account)
        screenTitle = deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Label_filters)
        // Nothing loads in initialize, so success is reported at once, and the top bar and list
        // segments are then asked to render.
        onSuccess.invoke()
        listUIHandler.renderSegmentUI(ZPSegmentType.topNavigationBar)
        listUIHandler.renderSegmentUI(ZPSegmentType.listItem)
    }

    override fun getZPlatformListData(onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
                                      onFail: (ZPUIStateType) -> Unit, search: String?, isLoadMore: Boolean) {
        // The filter has no paging: a load-more request is ignored and onListSuccess is not called
        // for it.
        if (isLoadMore) return
        // Both lists are emptied first, so a reload keeps no rows from the previous load.
        deptList.clear()
        accountsList.clear()
        val group = ASAPDispatcherGroup()
        // Two enters, one per fetch, and the notify action runs after both have left. The
        // department fetch's failure path leaves directly, while its success path passes the group
        // to DepartmentListCallback.
        group.enter()
        group.enter()
        repository.fetchDepartments({ DepartmentListCallback(this, group).invoke(ArrayList<Any?>(it)) }, { group.leave() })
        // Only accounts from index 1 with no search text are requested, so the account pick list
        // offers what this single request returns.
        repository.fetchAccounts(1, null) { accounts, query -> AccountsListHandler(this, group).invoke(accounts as ArrayList<*>, query) }
        group.notify(TicketFilterListLambda(this) {
            // currentListData is set before onListSuccess is called.
            currentListData = it
            onListSuccess.invoke(it)
        })
    }

    override fun bindListItem(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        // A row carries either a FieldItem (a picker row) or a plain String (a ticket type row).
        // The as? casts give null for the other kind, so each view gets data only from the kind it
        // matches.
        val field = data.data as? FieldItem
        items.forEach {
            when (it.key) {
                "zplabel" -> it.setData(field?.key)
                "zpvaluefield" -> it.setData(field?.label)
                "zpItemLabel" -> it.setData(data.data as? String)
                "zpTickIcon" -> {
                    it.setImageData(drawable = deskCommonUtil.getDrawable(context, com.zoho.desk.asap.common.R.drawable.zdp_ic_select))
                    // The tick shows only on the row whose uniqueId equals ticketType. For
                    // example, with ticketType "1101" only row 1101 is ticked.
                    it.setHide(data.uniqueId != ticketType)
                }
            }
        }
        return items
    }

    override fun bindTopNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        super.bindTopNavigation(items)
        // The base class binds the bar first; only the done button's text is set here.
        items.firstOrNull { it.key == "zpdone" }?.setData(deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Options_done))
        return items
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        // The base class handles every action first, and the cases below add to it.
        super.doPerform(actionKey, data)
        val row = data as? ZPlatformContentPatternData
        when (actionKey) {
            "openPickList" -> {
                // The department (1002) or account (1003) pick list; its choice comes back under the row's key.
                val options = LinkedHashMap<String, String>()
                // Any row other than 1002 is treated as the account row.
                if (row?.uniqueId == "1002") {
                    // The no-filter entry goes in first, and LinkedHashMap keeps insertion order,
                    // so it heads the options. Entities with a null id are left out, and a null
                    // name shows as empty text.
                    options["101"] = deskCommonUtil.getString(context, R.string.DeskPortal_Ticket_Label_all_dept)
                    deptList.forEach { (it as DepartmentEntity).id?.let { id -> options[id] = it.nameInCustomerPortal ?: "" } }
                } else {
                    options["201"] = deskCommonUtil.getString(context, R.string.DeskPortal_Ticket_Label_all_account)
                    accountsList.forEach { (it as ASAPAccount).id?.let { id -> options[id] = it.accountName ?: "" } }
                }
                // Passes the options, the row's FieldItem key and the id currently chosen for that
                // row.
                val bundle = zdpCommonUtil.getBundleForPickList(options, (row?.data as FieldItem).key,
                    if (row.uniqueId == "1002") deptId else accountId)
                // The request key is the row id, so onResultData can tell whether 1002 or 1003
                // answered.
                bundle.putString("reqKey", row.uniqueId)
                navHandler?.startNavigation(ZPlatformNavigationData.invoke().setRequestKey(row.uniqueId).add().passData(bundle).build())
            }
            "onItemClick" -> row?.uniqueId?.takeIf { it != TICKETS_ID }?.let {
                // There is no deselect: tapping the chosen row again keeps it chosen.
                ticketType = it
                uiHandler?.refresh()
            }
            "zpdone" -> {
                // The result goes to the dashboard, and the filter leaves by the back key.
                navHandler?.setResult("filterTicket", Bundle().apply {
                    // All five values go back, defaults included, so the receiver always gets a
                    // complete filter.
                    putString("deptId", deptId)
                    putString("departmentName", currentDepartmentName)
                    putString("accountId", accountId)
                    putString("accountName", currentAccountsName)
                    putString("ticketType", ticketType)
                })
                navHandler?.onBackPressed()
            }
        }
    }

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        // A result without a selected id is ignored, leaving the current filter unchanged.
        val id = data?.getString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_ID) ?: return
        val name = data.getString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_VAL)
        // Any request key other than the two picker rows returns before the refresh, so nothing
        // changes.
        when (requestKey) {
            "1002" -> { deptId = id; currentDepartmentName = name }
            "1003" -> { accountId = id; currentAccountsName = name }
            else -> return
        }
        // The list is redrawn only after the new id and name are stored.
        uiHandler?.refresh()
    }
}
