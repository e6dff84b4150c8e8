/*
 * Loads one page of lookup rows for a single ticket form field and shows them in a bottom sheet.
 * initialize runs the base pick-list setup, then reads the field name and the department and
 * layout ids from the arguments. getZPlatformListData picks the repository call by field name and
 * hands each result to a handler class, together with this binder, a fresh row list and the
 * callbacks. invokeSuccess swaps the shown rows, keeping the previous ones for diffing.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.response.ASAPAccount
import com.zoho.desk.asap.api.response.Product
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.common.databinders.ZDPBottomSheetPickListBinder
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnBottomSheetUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

/**
 * The add-ticket form's lookup sheet ("asapLookupScreen" with isLookup): the accounts, the department's products or the
 * layout's templates, as the form's field (fieldApiName) asks, searched by searchString; the picked row goes back as the
 * pick list's does.
 */
class AddEditTicketLookupBottomSheetBinder(c: Context) : ZDPBottomSheetPickListBinder(c) {

    private var fieldApiName: String? = null
    private var deptId = ""
    private var layoutId = ""

    override fun initialize(arguments: Bundle?, onSuccess: () -> Unit, onFail: (ZPUIStateType) -> Unit,
                            bottomSheetUIHandler: ZPlatformOnBottomSheetUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(arguments, onSuccess, onFail, bottomSheetUIHandler, navigationHandler)
        fieldApiName = arguments?.getString("fieldApiName")
        // Missing ids become empty strings, so the repository calls always get a non-null value.
        deptId = arguments?.getString("deptId") ?: ""
        layoutId = arguments?.getString("layoutId") ?: ""
    }

    @Suppress("UNCHECKED_CAST")
    override fun getZPlatformListData(onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit, onFail: (ZPUIStateType) -> Unit, isLoadMore: Boolean) {
        // Casting to (Any?) -> Unit erases the parameter type, so nothing checks here what a
        // handler passes to these callbacks.
        val success = onSuccess as (Any?) -> Unit
        val failure = onFail as (Any?) -> Unit
        val repository = DeskTicketsManager.getInstance().getTicketsRepository(context)
        val list = arrayListOf<ZPlatformContentPatternData>()
        // A null or unknown field name matches no branch, so no data is requested and neither
        // callback runs.
        when (fieldApiName) {
            "accountId" -> repository.fetchAccounts(fromIdx, searchString) { accounts, query ->
                AccountLookupResultHandler(this, list, success, failure).invoke(accounts as ArrayList<ASAPAccount>, query)
            }
            "productId" -> repository.fetchProducts(deptId, searchString, fromIdx,
                { products, query -> ProductsListHandler(this, list, success, failure).invoke(products as ArrayList<Product>, query) },
                { it?.let(LookupErrorHandler(this, success, failure)) })
            "template" -> repository.fetchTemplates(deptId, layoutId, fromIdx, TicketTemplateFilterHandler(this, list, onSuccess, failure))
        }
    }

    /** Shows the rows, as the pick list does: an empty result of a search is the no-data state. */
    @Suppress("UNCHECKED_CAST")
    fun invokeSuccess(noSearch: Boolean, list: ArrayList<ZPlatformContentPatternData>, onSuccess: Function1<*, Unit>, onFailure: Function1<*, Unit>) {
        // Rows are shown when there are any, or when noSearch is true. An empty list with no
        // search therefore still renders as an empty list.
        if (list.isNotEmpty() || noSearch) {
            // The rows currently shown become oldListData before the new ones are set, which lets
            // a diff such as OldNewListDiffUtil compare old against new by index.
            oldListData.clear()
            oldListData.addAll(currentListData)
            currentListData.clear()
            (onSuccess as (Any?) -> Unit).invoke(list)
            // currentListData is filled only after onSuccess runs, so it is still empty while the
            // callback executes.
            currentListData.addAll(list)
        } else {
            (onFailure as (Any?) -> Unit).invoke(ZPUIStateType.noData)
        }
    }
}
