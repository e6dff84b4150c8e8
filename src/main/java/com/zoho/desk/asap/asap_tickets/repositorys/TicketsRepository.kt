/*
 * Fetches ticket-related data from the Desk portal APIs and keeps results in in-memory caches and
 * a local database. Many fetch methods first look in a cache or the database and, on a hit, call
 * the caller's lambda at once and return. On a miss they build query params and call the API with
 * a callback object; callbacks such as TemplatesListDownloadCallback write the results back here
 * before calling the caller's lambdas. Paging uses from and limit, and cached answers are often
 * limited to the first page (from == 1). clearCache empties the in-memory caches only.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalAPI
import com.zoho.desk.asap.api.ZDPortalContactsAPI
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.api.response.ValidationRule
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil
import com.zoho.desk.asap.api.response.ASAPAttachment
import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.asap.api.response.Layout
import com.zoho.desk.asap.api.response.LayoutRule
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.api.response.TicketResolution
import com.zoho.desk.asap.asap_tickets.entities.DepartmentEntity
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity
import com.zoho.desk.asap.asap_tickets.localdata.DeskTicketsDatabase
import com.zoho.desk.asap.asap_tickets.localdata.TicketsDatabaseProvider
import com.zoho.desk.asap.common.utils.DeskModelWrapper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class TicketsRepository(context: Context) {

    var lastQuery: String? = null
    val database: DeskTicketsDatabase
    /**
     * Shared by the callbacks for the toJson/fromJson round trip that turns API responses into
     * entities.
     */
    val gson = Gson()
    val prefUtil = ZohoDeskPrefUtil.getInstance(context)
    /**
     * Maps department id to layout id to the first page of templates.
     * TemplatesListDownloadCallback fills it and fetchTemplates reads it.
     */
    val templatesCache = hashMapOf<String, HashMap<String, ArrayList<*>>>()
    /**
     * Keyed by department id. fetchProducts serves an entry only for a first page with a blank
     * query.
     */
    val productsCache = hashMapOf<String, ArrayList<*>>()
    var departments = arrayListOf<DepartmentEntity>()
    @JvmField
    val accounts = arrayListOf<Any>()
    /**
     * fetchTicketFields reads this as department id to a map of layout id to
     * ArrayList<TicketField>. Values are typed Any, so every read depends on casts.
     */
    val fieldsCache = hashMapOf<String, Any>()
    /**
     * Keyed by layout id alone, as fetchTicketForm reads it.
     */
    val formsCache = hashMapOf<String, Any>()
    /**
     * Maps department id to layout id to rules. ValidationRulesDownloadCallback replaces a
     * department's whole inner map on each download.
     */
    val validationRulesCache = hashMapOf<String, HashMap<String, ArrayList<ValidationRule>>>()
    /**
     * fetchLayoutRules reads this as department id to layout id to a list of LayoutRule.
     */
    val threadCache = hashMapOf<String, Any>()
    /**
     * getLayoutsList reads this as department id to a list of Layout.
     */
    val resolutionCache = hashMapOf<String, Any>()

    init {
        // The callbacks reach this database through repository.database.
        database = TicketsDatabaseProvider.getInstance(context)
    }

    /** Empties the in-memory caches (DeskTicketsManager.clearAllTicketData clears the database). */
    fun clearCache() {
        templatesCache.clear()
        productsCache.clear()
        // Clearing departments makes the next fetchDepartments call go to the network.
        departments.clear()
        accounts.clear()
        fieldsCache.clear()
        formsCache.clear()
        validationRulesCache.clear()
        threadCache.clear()
        resolutionCache.clear()
    }

    fun fetchAccounts(from: Int, query: String?, onCompleted: (Any?, String?) -> Unit
    ) {
        // The cached list is served only for a first page with no query. A query of "   " is
        // blank, so it skips the cache; TextUtils.isEmpty is false for it, so it is still sent as
        // startsWith.
        if (from == 1 && accounts.isNotEmpty() && query.isNullOrBlank()) {
            onCompleted(accounts,query)
            return
        }

        val queryParams = hashMapOf<String, String>().apply {
            put("from", from.toString())
            // Page size is 50 here, as in fetchTemplates and fetchProducts.
            put("limit", 50.toString())
            if (!TextUtils.isEmpty(query)) {
                put("startsWith", query!!)
            }
        }
        ZDPortalAPI.getAccounts(AccountsHandler(from, query, this, onCompleted), queryParams)
    }

    fun fetchTemplates(
        departmentId: String, layoutId: String, from: Int, onCompleted: (ArrayList<*>?) -> Unit
    ) {
        // Only the first page is served from the cache, so any from other than 1 always calls the
        // API.
        if (from == 1) {
            this.templatesCache[departmentId]?.get(layoutId)?.let {
                onCompleted(it)
                return
            }
        }

        val queryParams = hashMapOf<String, String>().apply {
            put("from", from.toString())
            put("limit", 50.toString())
            put("departmentId", departmentId)
            put("layoutId", layoutId)
        }
        ZDPortalTicketsAPI.getTemplatesList(
            TemplatesListDownloadCallback(this, departmentId, from, layoutId, onCompleted), queryParams
        )
    }

    /** One page (20) of the ticket list for the filter; TicketsListCallback keeps the local copy in step. */
    fun getTicketList(
        from: Int, status: String, ticketType: String, deptId: String, accId: String,
        onFail: (ZDPortalException) -> Unit, onSuccess: (List<TicketEntity>, Boolean, Boolean) -> Unit
    ) {
        // The limit of 20 must match the size == 20 check in TicketsListCallback, which derives
        // hasMoreData from it. Change both together.
        val queryParams = hashMapOf("from" to from.toString(), "limit" to "20", "include" to "assignee", "status" to status)
        // "101" and "201" mean no department / account filter, as in TicketDAO.
        if (deptId != "101") queryParams["departmentId"] = deptId
        if (accId != "201") queryParams["accountId"] = accId
        ZDPortalTicketsAPI.getTicketsList(
            TicketsListCallback(this, from, status, ticketType, deptId, accId, onFail, onSuccess), queryParams
        )
    }

    /** One page (20) of the tickets matching searchStr. */
    fun searchTickets(
        searchStr: String, from: Int, sortOption: String?,
        onFail: (ZDPortalException) -> Unit, onSuccess: (List<TicketEntity>, Boolean, String) -> Unit
    ) {
        // This 20 must match the size == 20 check in TicketsSearchCallback.
        val queryParams = hashMapOf("searchStr" to searchStr, "from" to from.toString(), "limit" to "20")
        // The option is an id from TicketsListBinder's sort menu, sent as the field it sorts by.
        sortOption?.let {
            queryParams["sortBy"] = when (it) {
                "122336" -> "createdTime"
                "122337" -> "modifiedTime"
                else -> "relevance"
            }
        }
        // Search results are not written to the database; TicketsSearchCallback only converts
        // them.
        ZDPortalTicketsAPI.searchTickets(TicketsSearchCallback(this, onFail, onSuccess, searchStr), queryParams)
    }

    fun fetchProducts(
        departmentId: String, query: String?, from: Int, onSuccess: (Any?, String?) -> Unit,
        onFail: (ZDPortalException?) -> Unit
    ) {

        // The cache is used only for a first page with a non-empty cached list and a blank query.
        // Any real query always reaches the API.
        if (from == 1) {
            productsCache[departmentId]?.let {
                if (it.isNotEmpty() && query.isNullOrBlank()) {
                    onSuccess(productsCache[departmentId]!!, query)
                    return
                }
            }
        }

        val queryParams = hashMapOf<String, String>().apply {
            put("from", from.toString())
            put("limit", 50.toString())
            put("departmentId", departmentId)
        }
        val productCallBack = ProductsCallback(
            from, query, this, departmentId, onSuccess, onFail
        )
        // An empty or null query lists products. Otherwise the query goes as searchStr to the
        // search endpoint with the same from, limit and departmentId.
        if (TextUtils.isEmpty(query)) {
            ZDPortalAPI.getProductsList(productCallBack, queryParams)
        } else {
            queryParams["searchStr"] = query!!
            ZDPortalAPI.searchProducts(productCallBack, queryParams)
        }
    }

    fun fetchThreadDetails(
        ticketId: String,
        threadId: String,
        onSuccess: (TicketThreadEntity) -> Unit,
        onFail: (ZDPortalException) -> Unit
    ) {
        // A stored thread is reused only if its content is non-empty. A stored row with null or
        // empty content is fetched again through ThreadDetailsCallback.
        database.getTicketThreadDao().getTicketThread(threadId)?.let { threadEntity ->
            if (!TextUtils.isEmpty(threadEntity.content)) {
                onSuccess(threadEntity)
                return
            }
        }

        ZDPortalTicketsAPI.getThreadDetails(
            ThreadDetailsCallback(
                this,
                threadId,
                onSuccess,
                onFail
            ), ticketId, threadId, null
        )
    }

    /** Saves an edited reply thread; the saved thread or the failure comes through the returned LiveData. */
    fun updateThread(ticketId: String, threadId: String, params: HashMap<String, Any>): LiveData<DeskModelWrapper<TicketThreadEntity>> {
        // The LiveData is returned at once and gets a value only when the API answers. postValue
        // may be called from any thread.
        val result = MutableLiveData<DeskModelWrapper<TicketThreadEntity>>()
        // Each posted DeskModelWrapper carries either data or exception, never both.
        ZDPortalTicketsAPI.updateThread(ThreadSaveCallback(this, threadId, ticketId,
            { result.postValue(DeskModelWrapper<TicketThreadEntity>().apply { data = it }) },
            { result.postValue(DeskModelWrapper<TicketThreadEntity>().apply { exception = it }) }), ticketId, threadId, params, null)
        return result
    }

    fun fetchDepartments(callback: (ArrayList<DepartmentEntity>) -> Unit, failureHandler: (ZDPortalException) -> Unit) {
        // Departments are cached with no key and regardless of paging until clearCache runs. An
        // empty cached list counts as a miss.
        if (departments.isNotEmpty()) {
            callback(departments)
            return
        }
        ZDPortalAPI.getDepartments(DepartmentsCallback(this, callback, failureHandler), null)
    }

    /** Layouts of a department, kept per department once loaded (LayoutsCallback stores them). */
    fun getLayoutsList(
        departmentId: String, onSuccess: (ArrayList<Layout>) -> Unit, onFail: (ZDPortalException) -> Unit
    ) {
        (resolutionCache[departmentId] as? ArrayList<Layout>)?.let {
            // The as? cast checks only that the entry is an ArrayList, since element types are
            // erased at runtime. So whatever list sits under the department id in resolutionCache
            // is handed over as layouts.
            onSuccess(it)
            return
        }
        val queryParams = hashMapOf<String, String>().apply {
            put("departmentId", departmentId)
        }
        ZDPortalAPI.getLayouts(LayoutsCallback(this, departmentId, onSuccess, onFail), queryParams)
    }

    fun fetchTicketFields(
        deptId: String, layoutId: String, onSuccess: (ArrayList<TicketField>) -> Unit,
        onFail: (ZDPortalException) -> Unit
    ) {

        ((fieldsCache[deptId] as? HashMap<*, *>)?.get(layoutId) as? ArrayList<TicketField>)?.let {
            // A hit needs both keys. A department entry without this layout, or a non-list value,
            // falls through to the API.
            onSuccess(it)
            return
        }

        val queryParams = hashMapOf<String, String>().apply {
            put("departmentId", deptId)
            put("layoutId", layoutId)
        }
        ZDPortalTicketsAPI.getTicketFields(
                TicketFieldsCallback(this, deptId, layoutId, onSuccess, onFail),
                queryParams,
                "apiName"
            )
    }

    fun fetchTicketForm(
        departmentId: String, layoutId: String,
        onSuccess: (ArrayList<*>) -> Unit,
        onFail: (ZDPortalException) -> Unit
    ) {

        (formsCache[layoutId] as? ArrayList<*>)?.apply { onSuccess(this); return }

        // Reached only when formsCache has no list for layoutId. That key ignores departmentId, so
        // a cached form for one department also answers another department with the same layout
        // id.
        val queryParams = hashMapOf<String, String>().apply {
            put("departmentId", departmentId)
            put("layoutId", layoutId)
        }
        ZDPortalTicketsAPI.getTicketForm(
            TicketFormCallback(this, layoutId, onSuccess, onFail),
            queryParams, "multiLayout,providePHIDetails,showIsNested"
        )
    }

    /** Layout rules of a department's layout, kept per department and layout once loaded. */
    fun fetchLayoutRules(deptId: String, layoutId: String, onSuccess: (ArrayList<LayoutRule>?) -> Unit) {
        ((threadCache[deptId] as? HashMap<*, *>)?.get(layoutId) as? ArrayList<LayoutRule>)?.let {
            onSuccess(it)
            return
        }
        val queryParams = hashMapOf("departmentId" to deptId, "layoutId" to layoutId)
        // The callback's result is cast with as?, so anything that is not an ArrayList reaches
        // onSuccess as null.
        ZDPortalTicketsAPI.getLayoutRules(LayoutRulesCallback(this, layoutId, deptId) { onSuccess(it as? ArrayList<LayoutRule>) }, queryParams)
    }

    /** Validation rules of a department's layout, kept per department and layout once loaded. */
    fun getValidationRulesList(deptId: String, layoutId: String, onCompleted: (ArrayList<ValidationRule>?) -> Unit) {
        // A hit needs both the department and layout keys. The download callback replaces a
        // department's map, so only the layout loaded last for that department is found here.
        validationRulesCache[deptId]?.get(layoutId)?.let {
            onCompleted(it)
            return
        }
        val queryParams = hashMapOf("departmentId" to deptId, "layoutId" to layoutId)
        ZDPortalTicketsAPI.getValidationRules(ValidationRulesDownloadCallback(this, layoutId, deptId, onCompleted), queryParams)
    }

    /** A template's field values, as JSON, for the add-ticket form to fill in. */
    fun getTemplateDetailsAndFillTicketData(templateId: String, onSuccess: (JsonObject) -> Unit, onFail: (ZDPortalException) -> Unit) {
        // There is no cache, so each call downloads the template again.
        ZDPortalTicketsAPI.getTemplateDetails(object : ZDPortalCallback.TemplatesDetailsCallback {
            override fun onTemplateDetailsDownloaded(templateDetails: HashMap<String, Any>) {
                // toJsonTree turns the map into a JSON tree, and asJsonObject works because Gson
                // writes a map as a JSON object.
                onSuccess(Gson().toJsonTree(templateDetails).asJsonObject)
            }

            override fun onException(exception: ZDPortalException) {
                onFail(exception)
            }
        }, templateId, hashMapOf())
    }

    fun getTicketAttachments(ticketId: String?, onSuccess: (ArrayList<ASAPAttachment>) -> Unit, onFail: (ZDPortalException) -> Unit) {
        // Nothing is cached or stored here; the result goes from AttachmentsCallback straight to
        // the caller.
        ZDPortalTicketsAPI.getTicketAttachments(AttachmentsCallback(onFail, onSuccess), ticketId, null)
    }

    fun getContactByEmail(email: String, onSuccess: (ASAPContact) -> Unit, onFail: (ZDPortalException?) -> Unit) {
        // Nothing is cached; each call asks the contacts API.
        ZDPortalContactsAPI.getContactByEmail(ContactFetchHandler(onSuccess, onFail), email, null)
    }

    /** Contacts matching searchStr; onDone runs after either answer. */
    fun searchContactByAccount(searchStr: String, onResult: (List<ASAPContact>) -> Unit, onDone: () -> Unit) {
        // A failure is not passed on. The error is dropped and only onDone runs, so callers see no
        // result rather than an error.
        ZDPortalContactsAPI.searchByAccount(
            ContactsDownloadHandler({ list: List<ASAPContact> -> onResult(list); onDone() }, { _: ZDPortalException -> onDone() }),
            hashMapOf("searchStr" to searchStr)
        )
    }

    companion object {
        /**
         * Kept in the companion so it can be called without a repository instance. It uses no
         * cache or database.
         */
        fun fetchTicketResolution(ticketId: String?, onSuccess: (TicketResolution?) -> Unit, onFail: (ZDPortalException) -> Unit) {
            ZDPortalTicketsAPI.getTicketResolution(
                TicketResolutionHandler(onFail, onSuccess), ticketId, null
            )
        }
    }
}
