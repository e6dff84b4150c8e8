/*
 * Maps JSON records from app links and lookups to their module, display name and detail screen.
 * detectModule guesses a module from the keys a record carries. getRecordName and the name-key
 * helpers read the record's display name. The title helpers turn the base module enum into
 * localized plural or singular labels. openRecord dispatches on the module to one opener per kind,
 * and each opener builds an Intent and starts an activity on the given context; the contact and
 * account paths also cast that context to Activity, so callers must pass one.
 */
package app.request

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zoho.support.R
import com.zoho.support.activities.view.ActivityDetailView
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.detail.CustomerDetailsActivity
import com.zoho.support.custommodule.view.CustomModuleDetailActivity
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.view.DetailViewActivity
import org.json.JSONObject
import ai.result.ModuleFilter
import com.zoho.support.base.domain.model.Module as BaseModule

object AppLinkRouter {
    /** The router itself, as its Java callers reach it (AppLinkRouter.instance). */
    @JvmField
    val instance: AppLinkRouter = this

    /** Turns a module's plural name, with or without the "cm_" prefix, into its name field key, e.g. "cm_invoices" → "invoiceName". */
    fun toNameFieldKey(moduleName: String): String {
        // The "cm_" prefix is cut off before the trailing "s" is dropped, so "cm_staff" gives
        // "staffName" and "accounts" gives "accountName".
        return if (moduleName.startsWith("cm_")) {
            if (moduleName.endsWith("s"))
                moduleName.substring(3, moduleName.length - 1) + "Name"
            else
                moduleName.substring(3) + "Name"
        } else {
            if (moduleName.endsWith("s"))
                moduleName.substring(0, moduleName.length - 1) + "Name"
            else
                moduleName + "Name"
        }
    }

    /** Finds the first key ending with "Name" or equal to "Name" ignoring case */
    fun findNameFieldKey(cfObj: JSONObject): String? {
        val keys = cfObj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // The suffix test is case-sensitive, so a lowercase "name" key matches only through
            // the second, case-insensitive test. When several keys qualify, such as "firstName"
            // and "invoiceName", the one returned depends on the JSONObject's key iteration order.
            if (key.endsWith("Name") || key.equals("Name", ignoreCase = true))
                return key
        }
        return null
    }

    /**
     * Contacts join first and last name, accounts use accountName, and tickets and activities use
     * subject. For CUSTOM_MODULE, a non-empty moduleName reads "<moduleName>Name" directly, so
     * "invoice" reads "invoiceName"; otherwise the first name-like key is used. Any other module,
     * including null, gives an empty string.
     */
    fun getRecordName(module: Module?, cfObj: JSONObject, moduleName: String = ""): String {
        return when (module) {
            Module.CONTACTS -> AttachmentUtils.instance.joinNameParts(
                cfObj.optString("firstName"),
                cfObj.optString("lastName")
            )
            Module.ACCOUNTS -> cfObj.optString("accountName")
            Module.TICKETS -> cfObj.optString("subject")
            Module.TASKS, Module.EVENTS, Module.CALLS -> cfObj.optString("subject")
            else -> {
                if (moduleName.isNotEmpty() && module == Module.CUSTOM_MODULE) {
                    cfObj.optString("${moduleName}Name")
                } else if (module == Module.CUSTOM_MODULE) {
                    val nameKey = findNameFieldKey(cfObj)
                    if (nameKey != null) cfObj.optString(nameKey) else ""
                } else ""
            }
        }
    }

    /**
     * The checks run in order, so a record carrying both subject and lastName is classed as
     * TICKETS. A task, event or call record that has subject is classed as TICKETS as well, and a
     * record without any of the three keys falls to CUSTOM_MODULE.
     */
    fun detectModule(cfObj: JSONObject): Module {
        return when {
            cfObj.has("subject") -> Module.TICKETS
            cfObj.has("accountName") -> Module.ACCOUNTS
            cfObj.has("lastName") -> Module.CONTACTS
            else -> Module.CUSTOM_MODULE
        }
    }

    /**
     * Modules outside these six map to an empty string rather than throwing.
     */
    private fun getBuiltInModuleTitle(context: Context, module: BaseModule): String {
        return when (module) {
            BaseModule.TICKETS -> context.getString(R.string.title_tickets)
            BaseModule.CONTACTS -> context.getString(R.string.title_contacts)
            BaseModule.ACCOUNTS -> context.getString(R.string.title_accounts)
            BaseModule.EVENTS -> context.getString(R.string.common_all_events)
            BaseModule.TASKS -> context.getString(R.string.common_all_tasks)
            BaseModule.CALLS -> context.getString(R.string.common_calls)
            else -> ""
        }
    }

    /**
     * A custom module is titled with the caller's moduleName exactly as given. An empty name falls
     * back to the built-in lookup, which yields an empty string for CUSTOM_MODULE.
     */
    fun getModuleTitle(context: Context, module: BaseModule, moduleName: String): String {
        return if (module == BaseModule.CUSTOM_MODULE && moduleName.isNotEmpty()) moduleName
        else getBuiltInModuleTitle(context, module)
    }

    private fun getBuiltInModuleSingularTitle(context: Context, module: BaseModule): String {
        return when (module) {
            BaseModule.TICKETS -> context.getString(R.string.common_ticket)
            BaseModule.CONTACTS -> context.getString(R.string.common_contact)
            BaseModule.ACCOUNTS -> context.getString(R.string.common_account)
            BaseModule.EVENTS -> context.getString(R.string.common_event)
            BaseModule.TASKS -> context.getString(R.string.common_task)
            BaseModule.CALLS -> context.getString(R.string.common_call)
            else -> ""
        }
    }

    /**
     * Follows the same fallback rule as getModuleTitle, but uses the singular string resources.
     */
    fun getModuleSingularTitle(context: Context, module: BaseModule, moduleName: String): String {
        return if (module == BaseModule.CUSTOM_MODULE && moduleName.isNotEmpty()) moduleName
        else getBuiltInModuleSingularTitle(context, module)
    }

    /**
     * Ticket ids are passed on as strings, while the contact, account and custom-module openers
     * parse "id" themselves; modules not listed here start nothing.
     */
    fun openRecord(context: Context, orgId: String, module: Module, dataObj: JSONObject) {
        when (module) {
            Module.CONTACTS -> openContactFromData(context, orgId, dataObj)
            Module.ACCOUNTS -> openAccountFromData(context, orgId, dataObj)
            Module.TICKETS -> openTicketDetail(context, orgId, dataObj.optString("id"))
            Module.TASKS, Module.EVENTS, Module.CALLS -> openActivityDetail(context, orgId, dataObj, module)
            Module.CUSTOM_MODULE -> openCustomModuleDetail(context, orgId, dataObj)
            else -> return
        }
    }

    private fun openContactDetail(context: Context, orgId: String, entityId: Long) {
        // An unparsable orgId becomes -1 instead of stopping the navigation.
        val orgIdLong = orgId.toLongOrNull() ?: -1L
        context.startActivity(
            CustomerDetailsActivity.newIntent(
                context, orgIdLong, customerId = entityId,
                module = com.zoho.support.coroutinebase.domain.model.Module.CONTACTS
            )
        )
        (context as Activity).overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    private fun openAccountDetail(context: Context, orgId: String, entityId: Long) {
        val orgIdLong = orgId.toLongOrNull() ?: -1L
        context.startActivity(
            CustomerDetailsActivity.newIntent(
                context, orgIdLong, customerId = entityId,
                module = com.zoho.support.coroutinebase.domain.model.Module.ACCOUNTS
            )
        )
        (context as Activity).overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    fun openAccountFromData(context: Context, orgId: String, dataObj: JSONObject) {
        // A missing or non-numeric id becomes -1 and is still handed to the detail screen.
        val entityId = dataObj.optString("id").toLongOrNull() ?: -1L
        openAccountDetail(context, orgId, entityId)
    }

    fun openActivityDetail(context: Context, orgId: String, dataObj: JSONObject, module: Module) {
        val activityId = dataObj.optString("id")
        val orgIdLong = orgId.toLongOrNull() ?: -1L
        // The filter bundles the parsed org id (-1 if unparsable) with the module, and it is sent
        // alongside the raw activityId string.
        val filter = ModuleFilter(orgIdLong, 0L, 0L, module)
        val intent = Intent(context, ActivityDetailView::class.java).apply {
            this.putExtra("filter", filter)
            this.putExtra("activityId", activityId)
            this.putExtra("isFromLookup", true)
        }
        context.startActivity(intent)
    }

    fun openTicketDetail(context: Context, orgId: String, entityId: String) {
        val intent = Intent(context, DetailViewActivity::class.java).apply {
            this.putExtra("isFromAppLink", true)
            // Unlike the other openers, this one keeps the org id and ticket id as strings and
            // passes them under "portalid" and "caseid".
            this.putExtra("portalid", orgId)
            this.putExtra("module", "tickets")
            this.putExtra("caseid", entityId)
        }
        context.startActivity(intent)
    }

    fun openContactFromData(context: Context, orgId: String, dataObj: JSONObject) {
        val entityId = dataObj.optString("id").toLongOrNull() ?: -1L
        openContactDetail(context, orgId, entityId)
    }


    fun openCustomModuleFromAppLink(context: Context, orgId: String, dataObj: JSONObject) {
        // Both moduleName and moduleApiName read the same "moduleApiName" field, so the "module"
        // and "moduleApiName" extras always carry the same value.
        val moduleName = dataObj.optString("moduleApiName")
        val moduleLabel = dataObj.optString("moduleLabel")
        val moduleApiName = dataObj.optString("moduleApiName")
        val intent = Intent(context, CustomModuleDetailActivity::class.java).apply {
            // toLong() throws NumberFormatException when orgId or the record's id is missing or
            // non-numeric, unlike the -1 fallback in the contact, account and activity openers.
            this.putExtra("orgId", orgId.toLong())
            this.putExtra("departmentId", 0L)
            this.putExtra("entityId", dataObj.optString("id").toLong())
            this.putExtra("module", moduleName)
            this.putExtra("moduleLabel", moduleLabel)
            this.putExtra("moduleApiName", moduleApiName)
            this.putExtra("isFromAppLink", true)
        }
        context.startActivity(intent)
    }

    private fun openCustomModuleDetail(context: Context, orgId: String, dataObj: JSONObject) {
        // The module is derived from the name field key: "invoiceName" gives singular "invoice",
        // label "Invoice", module "Invoices" and API name "cm_invoices".
        val nameKey = findNameFieldKey(dataObj)
        val rawName = nameKey ?: ""
        // removeSuffix is case-sensitive, so a bare "Name" key leaves an empty string while a
        // lowercase "name" key stays "name"; the check below rejects both.
        val singularName = rawName.removeSuffix("Name")
        // Skip if there is no usable name field to derive the module from
        if (singularName.isEmpty() || singularName.equals("Name", ignoreCase = true)) return
        val nameCamel = singularName.replaceFirstChar { it.uppercaseChar() }
        val moduleApiName = "cm_${singularName}s"
        val intent = Intent(context, CustomModuleDetailActivity::class.java).apply {
            // As in openCustomModuleFromAppLink, a non-numeric orgId or id makes toLong() throw
            // before any activity starts.
            this.putExtra("orgId", orgId.toLong())
            this.putExtra("departmentId", 0L)
            this.putExtra("entityId", dataObj.optString("id").toLong())
            this.putExtra("module", "${nameCamel}s")
            this.putExtra("moduleLabel", nameCamel)
            this.putExtra("moduleApiName", moduleApiName)
            this.putExtra("isFromAppLink", true)
        }
        context.startActivity(intent)
    }
}
