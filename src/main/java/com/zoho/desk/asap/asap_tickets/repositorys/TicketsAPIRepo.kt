/*
 * Sits in front of the portal API calls used by the ticket screens and keeps in-memory caches per
 * instance. Accounts, departments, products, templates, layout rules, ticket fields and form
 * sections come from a map or list when present and are fetched otherwise. Paged lists are cached
 * only for a first page (from == 1) with no search text, so later pages and searches always go to
 * the network. Departments and threads are also written to the local database, and the callback
 * classes use this class's Gson and database. Every result reaches the caller through its lambdas
 * inside the API callbacks.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalAPI
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.api.response.ASAPAccount
import com.zoho.desk.asap.api.response.ASAPAccounts
import com.zoho.desk.asap.api.response.Department
import com.zoho.desk.asap.api.response.DepartmentsList
import com.zoho.desk.asap.api.response.LayoutRule
import com.zoho.desk.asap.api.response.LayoutRulesList
import com.zoho.desk.asap.api.response.Product
import com.zoho.desk.asap.api.response.ProductsList
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.api.response.TicketFieldsList
import com.zoho.desk.asap.api.response.TicketForm
import com.zoho.desk.asap.api.response.TicketSection
import com.zoho.desk.asap.api.response.TicketThread
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity
import com.zoho.desk.asap.asap_tickets.localdata.DeskTicketsDatabase
import com.zoho.desk.asap.asap_tickets.utils.customlabels

internal class TicketsAPIRepo(context: Context) {

    /**
     * Read with ?. throughout; its orgId and departmentId change how layout rules, sections and
     * departments are built.
     */
    private val prefUtil = ZohoDeskPrefUtil.getInstance(context)

    val deskTicketsDatabase = DeskTicketsDatabase.getInstance(context)

    /**
     * Filled by loadDepartments; once it has entries it is returned without a network call.
     */
    private val departments = ArrayList<Department>()

    private val ticketsCache = HashMap<String, Any>()

    /**
     * Department id, then layout id, then the first page of templates.
     */
    private val templatesCache = HashMap<String, HashMap<String, ArrayList<Any>>>()

    private val layoutRulesCache = HashMap<String, HashMap<String, ArrayList<LayoutRule>>>()

    private val threadsCache = HashMap<String, Any>()

    /**
     * Keyed by layout id alone, unlike the field and layout-rule caches.
     */
    private val sectionsCache = HashMap<String, ArrayList<TicketSection>>()

    /**
     * Shared with the callback classes, which use it to turn API objects into entities by writing
     * JSON and reading it back.
     */
    val gson = Gson()

    private val fieldsCache = HashMap<String, HashMap<String, ArrayList<TicketField>>>()

    private val accounts = ArrayList<ASAPAccount>()

    /**
     * Department id to the first page of products fetched without a search string.
     */
    private val productsCache = HashMap<String, ArrayList<Product>>()

    /**
     * Must be assigned before any read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var query:String

    /**
     * A first page with a blank startsWith is served from the accounts cache when it has entries;
     * anything else requests from/limit with startsWith added only when it is non-empty. Only a
     * first unfiltered reply is added to the cache. startsWith is always passed back so the caller
     * can match the reply to its query.
     */
    internal fun loadAccounts(
        from: Int,
        limit: Int,
        startsWith: String?,
        onCompleted: (ArrayList<ASAPAccount>, String?) -> Unit
    ) {
        val isRefresh = from == 1
        if (isRefresh && accounts.isNotEmpty() && (startsWith == null || startsWith.isBlank())) {
            onCompleted(accounts, startsWith)
            return
        }
        val values = HashMap<String, String>()
        values["from"] = from.toString()
        values["limit"] = limit.toString()
        if (!TextUtils.isEmpty(startsWith)) {
            // The !! holds because TextUtils.isEmpty has already ruled out null.
            values["startsWith"] = startsWith!!
        }
        ZDPortalAPI.getAccounts(object : ZDPortalCallback.AccountsCallback {
            override fun onAccountsDownloaded(accounts: ASAPAccounts?) {
                // If either the reply or its data is null, the lambda yields null, the elvis
                // branch runs and the caller gets an empty list.
                accounts?.let {
                    it.data?.let {
                        if (isRefresh && (startsWith == null || startsWith.isBlank())) {
                            this@TicketsAPIRepo.accounts.addAll(it)
                        }
                        onCompleted(it, startsWith)
                    }
                } ?: onCompleted(ArrayList(), startsWith)
            }

            override fun onException(ex: ZDPortalException) {
                // Empties the cache and passes that same emptied list on, so the next first-page
                // call fetches again.
                accounts.clear()
                onCompleted(accounts, startsWith)
            }
        }, values)
    }

    /**
     * A first page is served from the cache whenever an entry exists for the department and
     * layout, even an empty one; later pages are fetched each time and never stored. Errors are
     * reported as null, not as an exception.
     */
    internal fun loadTemplates(
        departmentId: String,
        layoutId: String,
        from: Int,
        limit: Int,
        onCompleted: (ArrayList<Any>?) -> Unit
    ) {
        val isRefresh = from == 1
        if (isRefresh) {
            templatesCache[departmentId]?.let {
                it[layoutId]?.let {
                    onCompleted(it)
                    return
                }
            }
        }
        val values = HashMap<String, String>()
        values["from"] = from.toString()
        values["limit"] = limit.toString()
        values["departmentId"] = departmentId
        values["layoutId"] = layoutId
        ZDPortalTicketsAPI.getTemplatesList(object : ZDPortalCallback.TemplatesListCallback {
            override fun onException(ex: ZDPortalException) {
                onCompleted(null)
            }

            override fun onTemplatesListDownloaded(templatesList: ArrayList<Any>) {
                // Reuses the department's map so templates cached for its other layouts are kept.
                val map = templatesCache[departmentId] ?: HashMap()
                if (isRefresh) {
                    map[layoutId] = templatesList
                    templatesCache[departmentId] = map
                }
                onCompleted(templatesList)
            }
        }, values)
    }

    /**
     * A blank search uses getProductsList, and a non-empty one adds searchStr and calls
     * searchProducts. A null reply or empty data reports onFail(null) rather than an empty list.
     * For example, from = 1 with searchStr = null may hit the cache, while searchStr = "abc"
     * always goes to the network and is never cached.
     */
    fun loadProducts(
        departmentId: String,
        searchStr: String?,
        from: Int,
        limit: Int,
        onSuccess: (ArrayList<Product>, String?) -> Unit,
        onFail: (ZDPortalException?) -> Unit
    ) {
        val isRefresh = from == 1
        if (isRefresh && (searchStr == null || searchStr.isBlank())) {
            productsCache[departmentId]?.let {
                // An empty cached list counts as a miss.
                if (it.isNotEmpty()) {
                    onSuccess(it, searchStr)
                    return
                }
            }
        }
        val values = HashMap<String, String>()
        values["from"] = from.toString()
        values["limit"] = limit.toString()
        values["departmentId"] = departmentId
        val productsCallback = object : ZDPortalCallback.ProductsCallback {
            override fun onException(ex: ZDPortalException) {
                onFail(ex)
            }

            override fun onProductsDownloaded(productsList: ProductsList?) {
                if (productsList != null && !productsList.data.isNullOrEmpty()) {
                    val data = productsList.data
                    if (isRefresh && (searchStr == null || searchStr.isBlank())) {
                        productsCache[departmentId] = data
                    }
                    onSuccess(data, searchStr)
                } else {
                    onFail(null)
                }

            }
        }
        if (TextUtils.isEmpty(searchStr))
            ZDPortalAPI.getProductsList(productsCallback, values)
        else {
            values["searchStr"] = searchStr!!
            ZDPortalAPI.searchProducts(productsCallback, values)
        }
    }


    /**
     * Returns the rules cached for the department and layout or fetches them; an error reports
     * null.
     */
    internal fun loadLayoutRules(
        departmentId: String,
        layoutId: String,
        onCompleted: (ArrayList<LayoutRule>?) -> Unit
    ) {
        layoutRulesCache[departmentId]?.let {
            it[layoutId]?.let {
                onCompleted(it)
                return
            }
        }
        val values = HashMap<String, String>()
        values["departmentId"] = departmentId
        values["layoutId"] = layoutId
        ZDPortalTicketsAPI.getLayoutRules(object : ZDPortalCallback.LayoutRulesCallback {
            override fun onException(ex: ZDPortalException) {
                onCompleted(null)
            }

            override fun onLayoutRulesDownloaded(layoutRulesList: LayoutRulesList) {
                val layoutRulesMap = HashMap<String, ArrayList<LayoutRule>>()

                // Organisation-specific label overrides
                if (60006847101L == prefUtil?.orgId) {
                    // Each showSections value with a non-empty mapping in customlabels.labelMap is
                    // swapped for its label in place, so the cached and returned rules carry the
                    // new labels.
                    for (layoutrule in layoutRulesList.data) {
                        for (showsection in layoutrule.fieldConditions) {
                            // toList() iterates over a copy because the loop removes from and adds
                            // to the same list; a replaced value moves to the end, so [A, B] with
                            // A mapped to X becomes [B, X].
                            for (value in showsection.actions.showSections.toList()) {
                                if ((customlabels.labelMap[value]?.length ?: 0) > 0) {
                                    showsection.actions.showSections.remove(value)
                                    showsection.actions.showSections.add(customlabels.labelMap[value]!!)
                                }
                            }
                        }

                    }
                }
                val arrayList = layoutRulesList.data
                layoutRulesMap[layoutId] = arrayList
                // A new map replaces the department's entry, so rules cached earlier for another
                // layout of that department are dropped.
                layoutRulesCache[departmentId] = layoutRulesMap
                onCompleted(arrayList)
            }
        }, values)
    }

    /**
     * Reads the thread from the local database and calls the API only when it is missing or its
     * content is empty. After a download the thread is inserted and read back, so both paths hand
     * onSuccess an entity taken from the database.
     */
    fun loadTicketThread(
        ticketId: String, threadId: String,
        onSuccess: (TicketThreadEntity) -> Unit, onFail: (ZDPortalException) -> Unit
    ) {
        val ticketThreadEntity = deskTicketsDatabase.threadDao().getTicketThread(threadId)
        if (ticketThreadEntity == null || TextUtils.isEmpty(ticketThreadEntity.content)) {
            ZDPortalTicketsAPI.getThreadDetails(object : ZDPortalCallback.ThreadDetailsCallback {
                override fun onException(ex: ZDPortalException) {
                    onFail(ex)
                }

                override fun onThreadDetailsCallback(thread: TicketThread) {
                    deskTicketsDatabase.insertThread(thread)
                    val threadEntity = deskTicketsDatabase.threadDao().getTicketThread(threadId)
                    onSuccess(threadEntity)
                }
            }, ticketId, threadId, null)
        } else onSuccess(ticketThreadEntity)
    }

    /**
     * Sends the new field values without touching any cache or table; a null ticket in the reply
     * is reported as onFail(null).
     */
    fun updateTicket(
        ticketId: String?, ticketData: HashMap<String, String>,
        onSuccess: (Ticket) -> Unit, onFail: (ZDPortalException?) -> Unit
    ) {
        ZDPortalTicketsAPI.updateTicket(object : ZDPortalCallback.TicketDetailsCallback {
            override fun onException(ex: ZDPortalException) {
                onFail(ex)
            }

            override fun onTicketDetailsCallback(ticketDetails: Ticket?) {
                if (ticketDetails != null) onSuccess(ticketDetails)
                else onFail(null)
            }
        }, ticketId, ticketData, null)
    }

    /**
     * When the cache is empty this downloads departments and keeps only the one whose id matches
     * the stored departmentId, or all of them when none is set. It then syncs them into the
     * departments table, caches them and returns them.
     */
    fun loadDepartments(onSuccess: (ArrayList<Department>) -> Unit, onFail: (ZDPortalException) -> Unit) {
        if (departments.isNotEmpty()) {
            onSuccess(departments)
        } else {
            ZDPortalAPI.getDepartments(object : ZDPortalCallback.DepartmensCallback {
                override fun onDepartmentsDownloaded(departmentsList: DepartmentsList) {
                    val list = ArrayList<Department>()
                    val data = departmentsList.data
                    if (!TextUtils.isEmpty(prefUtil?.departmentId)) {
                        for (item in data) {
                            // Ids are compared as strings; with no match the list stays empty, and
                            // an empty list is synced, cached and returned.
                            if (prefUtil?.departmentId == item.id.toString()) {
                                list.add(item)
                                break
                            }
                        }
                    } else {
                        list.addAll(data)
                    }
                    // What gets synced, cached and returned is the list read back from JSON, not
                    // the filtered list itself.
                    val departmentsJSON = gson.toJson(list)
                    val departmentEntityType = object : TypeToken<ArrayList<Department>>() {}
                    val departmentEntitesList = gson.fromJson<ArrayList<Department>>(departmentsJSON, departmentEntityType.getType())
                    deskTicketsDatabase.departmentDao().departmentsSync(departmentEntitesList)
                    departments.addAll(departmentEntitesList)
                    onSuccess(departmentEntitesList)
                }

                override fun onException(ex: ZDPortalException) {
                    onFail(ex)
                    // The stored departments are deleted only after onFail has returned.
                    deskTicketsDatabase.departmentDao().deleteDepartments()
                }
            }, null)
        }
    }

    /**
     * Looks in fieldsCache by department and then layout. On a miss it requests the fields with
     * "apiName" as the extra argument and stores them next to the department's other layouts.
     */
    fun loadTicketFields(departmentId: String, layoutId: String, onSuccess: (ArrayList<TicketField>) -> Unit, onFail: (ZDPortalException) -> Unit) {

        fieldsCache[departmentId]?.let {
            it[layoutId]?.let {
                onSuccess(it)
                return
            }
        }
        val values = java.util.HashMap<String, String>()
        values["departmentId"] = departmentId
        values["layoutId"] = layoutId
        ZDPortalTicketsAPI.getTicketFields(object : ZDPortalCallback.TicketFieldsCallback {
            override fun onTicketFieldsDownloaded(ticketFieldsList: TicketFieldsList) {
                val map = fieldsCache[departmentId] ?: HashMap()
                map[layoutId] = ticketFieldsList.data
                fieldsCache[departmentId] = map
                onSuccess(ticketFieldsList.data)
            }

            override fun onException(ex: ZDPortalException) {
                onFail(ex)
            }
        }, values, "apiName")

    }

    /**
     * Because the cache key is the layout id alone, a layout requested under another department
     * reuses the first result. The form is requested with
     * "multiLayout,providePHIDetails,showIsNested" as the extra argument, and a reply with no form
     * reports error 104.
     */
    fun loadTicketSections(departmentId: String, layoutId: String,
                           onSuccess: (ArrayList<TicketSection>) -> Unit, onFail: (ZDPortalException) -> Unit) {
        sectionsCache[layoutId]?.let {
            onSuccess(it)
            return
        }
        val values = HashMap<String, String>()
        values["departmentId"] = departmentId
        values["layoutId"] = layoutId
        ZDPortalTicketsAPI.getTicketForm(object : ZDPortalCallback.TicketFormCallback {
            override fun onTicketFormDownloaded(ticketForm: TicketForm) {
                ticketForm.form?.let {
                    var prioirty: TicketField? = null
                    // Organisation-specific label overrides; the priority field is hidden
                    if (60006847101L == prefUtil?.orgId) {
                        // Section names and field labels with a non-empty mapping in
                        // customlabels.labelMap are replaced in place. The field whose apiName is
                        // priority is removed only after the field loop, so section.fields is not
                        // changed while it is iterated.
                        for (section in ticketForm.form.sections) {
                            if (section.sectionName != null) {
                                if ((customlabels.labelMap[section.sectionName]?.length ?: 0) > 0) {
                                    section.sectionName = customlabels.labelMap[section.sectionName]
                                }
                            }
                            for (field in section.fields) {
                                if (field.displayLabel != null) {
                                    if ((customlabels.labelMap[field.displayLabel]?.length ?: 0) > 0) {
                                        field.displayLabel = customlabels.labelMap[field.displayLabel]
                                    }
                                }
                                if ("priority" == field.apiName) {
                                    prioirty = field
                                }

                            }
                            if (prioirty != null) {
                                section.fields.remove(prioirty)
                            }

                        }
                    }
                    // The cache and the caller both get the sections as modified above.
                    sectionsCache[layoutId] = it.sections
                    onSuccess(it.sections)
                } ?: onFail(ZDPortalException(104, "No data"))
            }

            override fun onException(ex: ZDPortalException) {
                onFail(ex)
            }
        }, values, "multiLayout,providePHIDetails,showIsNested")
    }

}
