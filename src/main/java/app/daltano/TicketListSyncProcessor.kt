/*
 * Turns a JSON ticket-list response into one batch of ContentProviderOperation entries and returns
 * it for the caller to apply. buildOperations is the entry point: it copies request keys from the
 * status bundle into fields, looks up the department's default view name, and then branches on the
 * status code, an empty result or a data array. For each ticket, buildCaseOperation writes one
 * insert or update for the record table, appends related rows (custom fields, blueprint, assignee,
 * contact filter, shared departments) and adds the ticket id to caseIds. Once the loop ends, the
 * view or slot delete operations use caseIds to drop stored rows that are missing from this
 * response. Contact, account, skill and secondary-contact saves run on a coroutine scope outside
 * the batch.
 */
package app.daltano

import android.content.ContentProviderOperation
import android.content.ContentProviderOperation.newDelete
import android.content.ContentProviderOperation.newInsert
import android.content.ContentProviderOperation.newUpdate
import android.content.ContentValues
import android.os.Bundle

import ai.result.ModuleFilter
import ai.result.Result2
import formatting.AccessTypeFormatter
import app.customers.data.CustomerModule
import app.moduleview.DefaultViewUseCase
import app.prefs.SessionPrefs
import app.provider.AppProviders
import app.provider2.ViewProviders
import app.skills.Skills
import app.sync.SyncResultProcessor
import contacts2.SecondaryContactsUseCase
import contacts2.UpdateCustomerUseCase
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.module.tickets.list.TicketListHelper
import com.zoho.support.provider.SupportDatabaseContract.AgentTicketRelationColumns
import com.zoho.support.provider.SupportDatabaseContract.CustomerTicketFilterRelationColumns
import com.zoho.support.provider.SupportDatabaseContract.SharedTicketDetailsColumns
import com.zoho.support.provider.SupportDatabaseContract.SupportCVRequestRelationColumns
import com.zoho.support.provider.SupportDatabaseContract.SupportCustomFieldsDataColumns
import com.zoho.support.provider.SupportDatabaseContract.SupportQueueListColumns
import com.zoho.support.provider.SupportDatabaseContract.SupportRecordDataColumns
import com.zoho.support.provider.SupportDatabaseContract.SupportTicketSearchInfoColumns
import com.zoho.support.provider.SupportDatabaseContract.TicketBlueprintMappingsColumns
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ResponseUtils
import com.zoho.support.util.SharedPrefKeys
import com.zoho.support.util.TicketContentMapper
import com.zoho.support.util.TicketUtils
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.collapseWhitespace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import media.AgentCache
import org.json.JSONArray
import org.json.JSONObject
import usecase.UseCaseExecutor

/**
 * The status bundle works as both input and output: it supplies the request flags and ids, and
 * this class writes results back into it (error flags, code, Server_Request_Result, the
 * shared-departments key and the resolved ids in the web-url branch).
 */
class TicketListSyncProcessor(statusBundle: Bundle) : SyncResultProcessor(statusBundle) {

    /**
     * portalId, slotInMinutes, customViewId, viewName, departmentId, contactId and accountId are
     * reloaded from the bundle at the start of each buildOperations call; the web-url branch then
     * replaces portalId and departmentId with values from the ticket.
     */
    private var portalId: String? = null
    private var slotInMinutes: String? = null
    /**
     * Holds the name of the department's default ticket view, or null when ids are missing, not
     * numeric or the lookup fails; buildCaseOperation uses it to decide IS_ARCHIVED.
     */
    private var resolvedViewName: String? = null

    private var customViewId : String? = null
    private var viewName : String? = null
    private var departmentId: String? = null
    /**
     * Launched jobs are never joined, so they can finish before or after the returned batch is
     * applied.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Grows by one id for each ticket passed to buildCaseOperation, and the NOT IN clauses of
     * deleteSlotOperation and deleteCustomViewOperation bind these ids.
     */
    private val caseIds: ArrayList<String> = ArrayList()
    /**
     * Starts at 1; buildOperations sets it to 0 for single-ticket or web-url downloads, and
     * nothing in this class sets it back to 1. It is written to every ticket row and used in the
     * restricted-access check.
     */
    private var isDownloadRequired = 1
    private var contactId: String? = null
    private var accountId: String? = null
    private var isSearchRecordDownloaded: Boolean = false

    /**
     * Leaves resolvedViewName as it was when either id is null or not numeric; for example "12a"
     * makes toLongOrNull return null, so no lookup runs.
     */
    private fun loadResolvedViewName(portalId: String?, departmentId: String?) {
        if (portalId == null || departmentId == null) return
        val portalNum = portalId.toLongOrNull()
        val deptNum = departmentId.toLongOrNull()
        if (portalNum == null || deptNum == null) return

        // resolvedViewName is written before this method returns, so buildCaseOperation sees the
        // value for this call.
        runBlocking {
            val result = UseCaseExecutor.instance.execute(
                ViewProviders.provideGetViewPreferenceOfDepartment(),
                DefaultViewUseCase.RequestValue(
                    ModuleFilter(portalNum, 0, deptNum, Module.TICKETS),
                    "All Cases"
                )
            )
            // Any non-success result sets the name to null, and with no isArchived key that makes
            // buildCaseOperation mark tickets archived unless viewName overrides it.
            resolvedViewName = when (result) {
                is Result2.Success<*> -> (result.data as DefaultViewUseCase.ResponseValue).moduleView.name
                else -> null
            }
        }
    }

    /**
     * Removes queue-list rows for this department, portal, view and slot whose case is not in
     * caseIds; with an empty caseIds it removes every row for that key. Example: caseIds [101,
     * 102] gives "CASEID NOT IN (?,?)" with args [dept, portal, view, slot, 101, 102].
     */
    private fun deleteSlotOperation(opList: ArrayList<ContentProviderOperation>) {
        val builder = newDelete(SupportQueueListColumns.CONTENT_URI)
        val selection = if (caseIds.size > 0) {
            "DEPARTMENTID = ?  AND PORTALID = ? AND CUSTOMVIEWID = ? AND SLOTINMINUTES = ?  AND CASEID NOT IN (" + AttachmentUtils.instance.repeatJoin("?", caseIds.size) + " ) "
        } else {
            "DEPARTMENTID = ?  AND PORTALID = ? AND CUSTOMVIEWID = ? AND SLOTINMINUTES = ? "
        }
        // The list keeps every value in order, so the four key values come first and bind to the
        // leading placeholders, followed by the case ids for NOT IN. If any of the four is null
        // this throws, and buildOperations turns that into a null result.
        val selectionArgs = listOf(this.departmentId!!, this.portalId!!, this.customViewId!!, this.slotInMinutes!!) + caseIds
        builder.withSelection(selection, selectionArgs.toTypedArray())
        opList.add(builder.build())
    }

    /**
     * Same pruning for the custom-view relation table, which is keyed only by department and view,
     * so portal takes no part in the match.
     */
    private fun deleteCustomViewOperation(opList: ArrayList<ContentProviderOperation>) {
        val builder = newDelete(SupportCVRequestRelationColumns.CONTENT_URI)
        val selection = if (caseIds.size > 0) {
            "DEPARTMENTID = ? AND CUSTOMVIEWID = ?  AND CASEID NOT IN (" + AttachmentUtils.instance.repeatJoin("?", caseIds.size) + " ) "
        } else {
            "DEPARTMENTID = ? AND CUSTOMVIEWID = ? "
        }
        val selectionArgs = listOf(this.departmentId!!, this.customViewId!!) + caseIds
        builder.withSelection(selection, selectionArgs.toTypedArray())
        opList.add(builder.build())
    }

    /**
     * Records that a ticket belongs to the current custom view.
     */
    private fun addCustomViewOperation(ticketInfo: JSONObject, opList: ArrayList<ContentProviderOperation>) {
        val builder = newInsert(SupportCVRequestRelationColumns.CONTENT_URI)
        builder.withValue("CUSTOMVIEWID", this.customViewId)
        builder.withValue("CASEID", ticketInfo.getString("id"))
        // The filter's department is stored when it is a zero id or differs from the ticket's, so
        // rows stay under the department that deleteCustomViewOperation later matches; for
        // example, filter "5" and ticket "7" store "5".
        if (SessionPrefs.isZeroIdString(this.departmentId) || (ticketInfo.getString("departmentId") != this.departmentId)) {
            builder.withValue("DEPARTMENTID", this.departmentId)
        } else {
            builder.withValue("DEPARTMENTID", ticketInfo.getString("departmentId"))
        }
        opList.add(builder.build())
    }

    /**
     * Builds the record row for one ticket, as an update selected by portal and case id when
     * isUpdateRequired is true, or otherwise as an insert. Related operations are appended to
     * opList while it runs, and the ticket row itself is added last, so in the batch it follows
     * its related rows.
     */
    private fun buildCaseOperation(ticketObject: JSONObject, opList: ArrayList<ContentProviderOperation>, isUpdateRequired: Boolean) {
        val ticketBuilder = if (isUpdateRequired) {
            newUpdate(SupportRecordDataColumns.RECORD_DATA_URI).withSelection("PORTALID = ? AND CASEID = ? ", arrayOf(portalId, ticketObject.getString("id")))
        } else {
            newInsert(SupportRecordDataColumns.RECORD_DATA_URI)
        }

        ticketBuilder.withValue("PORTALID", portalId)
        // The comparison is case-sensitive, so "True" or a missing key ("") gives 0.
        ticketBuilder.withValue("IS_FOLLOWING", if (ticketObject.optString("isFollowing").equals("true", ignoreCase = false)) 1 else 0)
        ticketBuilder.withValue("ISDOWNLOADREQUIRED", isDownloadRequired)
        ticketBuilder.withValue("DESCRIPTION_ATTACHMENT_COUNT", "0")
        // The id is recorded before any further parsing, so it counts as present for the later
        // delete pruning.
        caseIds.add(ticketObject.getString("id"))

        var caseOwner: String? = null
        var ownerPhotoUrl: String? = null
        // A null assigneeId clears CASEOWNERID and shows "Unassigned". When an id is present but
        // there is no assignee object, no owner columns are written, so an update keeps the stored
        // owner.
        if(ticketObject.isNull("assigneeId")){
            ticketBuilder.withValue("CASEOWNERID", null)
            caseOwner = "Unassigned"
        }else {
            val assigneeObject = ticketObject.optJSONObject("assignee")
            if (assigneeObject != null) {
                caseOwner = AttachmentUtils.instance.joinNameParts(assigneeObject.optString("firstName"), assigneeObject.optString("lastName"))
                ownerPhotoUrl = AgentCache.instance.getPhotoUrl(assigneeObject.optString("photoURL"))
            }
        }
        if (caseOwner != null)
            ticketBuilder.withValue("CASE_OWNER", caseOwner.collapseWhitespace())
        if (ownerPhotoUrl != null)
            ticketBuilder.withValue("OWNER_PHOTO_URL", ownerPhotoUrl)

        if(ticketObject.isNull("sentiment")){
            ticketBuilder.withValue("SENTIMENT", null)
        }else{
            ticketBuilder.withValue("SENTIMENT", ticketObject.optString("sentiment"))
        }

        var team: String? = null
        // "Unassigned" applies only when both teamId and team are null; a teamId with no team
        // object leaves TEAM_NAME untouched.
        if(ticketObject.isNull("teamId") && ticketObject.isNull("team")){
            ticketBuilder.withValue("TEAM_ID", null)
            team = "Unassigned"
        }else {
            val teamObject = ticketObject.optJSONObject("team")
            if (teamObject != null) {
                team = teamObject.getString("name")
            }
        }
        if(team != null )
            ticketBuilder.withValue("TEAM_NAME", team)

        // This local departmentId shadows the field and is used only in the isAssociatedDepartment
        // checks below; optString gives "" when the department has no id.
        val department = ticketObject.optJSONObject("department")
        var departmentId: String? = null
        var departmentName: String? = null
        if(department != null){
            departmentName = department.optString("name")
            departmentId = department.optString("id")
        }
        if(departmentName != null)
            ticketBuilder.withValue("DEPARTMENT", departmentName)

        // A non-empty sharedDepartments array marks the ticket shared, flags the bundle and
        // replaces its shared-department rows.
        val sharedDepartmentsObject = ticketObject.optJSONArray("sharedDepartments")
        if(sharedDepartmentsObject != null && sharedDepartmentsObject.length() !=0){
            ticketBuilder.withValue("IS_TICKET_SHARED", 1)
            ticketBuilder.withValue("DEPARTMENTID" , ticketObject.getString("departmentId"))
            status.putBoolean(SharedPrefKeys.getSharedDepartmentsKey(), true)
            addSharedDepartments(sharedDepartmentsObject, ticketObject.getString("departmentId"), ticketObject.getString("id"), opList,ticketObject.getString("subject"))
        }else if ((( hasViewName() && (this.isDownloadRequired == 0) && !isAssociatedDepartment(departmentId) ) || (status.getBoolean("webUrlDetailDownloaded") && !isAssociatedDepartment(departmentId)) )) {
            val sharedOpBuilder = newInsert(SharedTicketDetailsColumns.CONTENT_URI)
            sharedOpBuilder.withValue("PORTALID", this.portalId)
            sharedOpBuilder.withValue("DEPARTMENTID", ticketObject.getString("departmentId"))
            sharedOpBuilder.withValue("CASEID",ticketObject.getString("id"))
            sharedOpBuilder.withValue("SHARED_ACCESS_TYPE", "RESTRICTED_ACCESS")
            sharedOpBuilder.withValue("SHARED_DEPARTMENT_ID", SessionPrefs.getRequestDepartmentId() ?: "")
            ticketBuilder.withValue("IS_TICKET_SHARED", 1)
            opList.add(sharedOpBuilder.build())

        }
        // Any all-departments view marks the ticket shared, whichever branch above ran.
        if (AccessTypeFormatter.isAllDepartments(viewName)) ticketBuilder.withValue("IS_TICKET_SHARED", 1)

        // Copies mapped JSON keys into columns. Missing keys read as "" and JSON null reads as
        // "null"; these are skipped, so an update keeps the stored column, apart from isRead and
        // resolution, which are handled below.
        for ((key, value) in TicketContentMapper.TicketFieldMaps.ticketColumns) {
            val columnName = value
            val s = ticketObject.optString(key)
            if (s == "null" || s.isBlank()) {
                if (key.equals("isRead", ignoreCase = true)) {
                    var isUnread = ""
                    // When the response carries no read flag, the stored READSTATUS is read back
                    // and rewritten; if nothing is stored, the column is left out.
                    val cursor = TicketListHelper.queryReadStatus(ticketObject.getString("id"))
                    if (cursor != null && cursor.moveToFirst())
                        isUnread = cursor.getString(cursor.getColumnIndex("READSTATUS")) ?: ""
                    cursor?.close()
                    if (isUnread.isNotEmpty()) ticketBuilder.withValue(columnName, isUnread)
                } else if (AttachmentUtils.instance.areNullSafeEqual("resolution",key)) {
                    // A JSON null resolution is written as null, clearing the stored value; a
                    // blank string is written as it is.
                    val resolution = if (ticketObject.isNull("resolution")) null else ticketObject.optString("resolution")
                    ticketBuilder.withValue(columnName, resolution)
                }
                continue
            }
            if(key.equals("commentCount", ignoreCase = true)) {
                // The mapped column receives a boolean and COMMENT_COUNT the raw text; for
                // example, "3" gives true and "3", while "0" gives false and "0".
                ticketBuilder.withValue(columnName, s != "0")
                ticketBuilder.withValue("COMMENT_COUNT", s)
                continue
            }
            if (key.equals("isRead", ignoreCase = true)) {
                // optBoolean accepts true or "true", and anything else stores "Unread".
                if (ticketObject.optBoolean(key)) ticketBuilder.withValue(columnName, "Read") else ticketBuilder.withValue(columnName, "Unread")
                continue
            }
            if (key.equals("hasScheduledReply",true)){
                ticketBuilder.withValue(columnName, ticketObject.optBoolean(key))
                continue
            }

            ticketBuilder.withValue(columnName, s)

        }

        // The branches run in order and the last withValue on a key wins. When isArchived is
        // absent and this is not a search download: resolvedViewName "Archived Cases" or null
        // gives "true", then a non-null viewName other than "Archived Cases" replaces it with
        // "false". Example: resolved "Archived Cases" with viewName "Open Cases" ends as "false".
        if (resolvedViewName != null && resolvedViewName == "Archived Cases" && !ticketObject.has("isArchived") && !isSearchRecordDownloaded) {
            ticketBuilder.withValue("IS_ARCHIVED", "true")
        } else if (resolvedViewName == null && !ticketObject.has("isArchived") && !isSearchRecordDownloaded) {
            ticketBuilder.withValue("IS_ARCHIVED", "true")
        }
        if (viewName != null && viewName != "Archived Cases" && !ticketObject.has("isArchived") && !isSearchRecordDownloaded) {
            ticketBuilder.withValue("IS_ARCHIVED", "false")
        }

        // Owner, status or record updates always end with IS_ARCHIVED "false", overriding the
        // checks above, and flag the ticket attributes as changed.
        if (status.getBoolean("is_Request_Owner_Update") || status.getBoolean("is_Request_Status_Update") || status.getBoolean("is_Record_Updated")) {
            ticketBuilder.withValue("IS_ARCHIVED", "false")
            ViewUtils.setTicketAttributeChanged(true)
        }
        // Both helpers append their rows before this ticket's row is added at the end of the
        // method.
        addContactAccountOperation(ticketObject, opList)
        addAssigneeOperation(ticketObject, opList)

        if (isOpenStatusFilter())
            ticketBuilder.withValue("STATUS_TYPE", status.getString("statusType"))

        // The overdue filter forces "true". Otherwise a ticket with a statusType other than
        // "Closed" and a due date before now is "true", for example "Open" with yesterday's date;
        // "Closed" or no statusType gives "false".
        if(status.getBoolean("isOverdueTickets", false))
            ticketBuilder.withValue("ISOVERDUE", "true")
        else if (ticketObject.has("statusType") && ticketObject.getString("statusType") != "Closed") {
            if (ticketObject.has("dueDate") && DateTimeUtil.isBeforeNow(ticketObject.getString("dueDate"))) ticketBuilder.withValue("ISOVERDUE", "true") else ticketBuilder.withValue("ISOVERDUE", "false")
        }else ticketBuilder.withValue("ISOVERDUE", "false")

        // These bundle values are written first, and addContactOperations further down overwrites
        // CONTACTID, CONTACT_NAME, CONTACT_TYPE and ACCOUNTID when the ticket has its own contact
        // object.
        if(contactId != null) {
            ticketBuilder.withValue("CONTACTID", contactId)
            ticketBuilder.withValue("CONTACT_NAME", status.getString("contactName"))
            ticketBuilder.withValue("CONTACT_TYPE", status.getString("type"))
            ticketBuilder.withValue("ACCOUNTID", status.getString("accountId"))
        } else if(accountId != null) {
            ticketBuilder.withValue("ACCOUNTID", status.getString("accountId"))
        }
        // Adds one custom-field insert per key in "cf", storing null for JSON null; a failure on
        // one key is logged and the other keys still get their rows.
        val customFields = ticketObject.optJSONObject("cf")
        customFields?.keys()?.forEach {key ->
            val customFieldValue = if (customFields.isNull(key)) null else customFields.getString(key)
            try {
                val customFieldsBuilder = newInsert(SupportCustomFieldsDataColumns.CONTENT_URI)
                val contentValues = ContentValues()
                contentValues.put("RECORDID", ticketObject.optString("id"))
                contentValues.put("FIELD_VALUE", customFieldValue)
                contentValues.put("IS_ENCRYPTED", false)
                contentValues.put("FIELD_NAME", key)
                customFieldsBuilder.withValues(contentValues)
                opList.add(customFieldsBuilder.build())
            } catch (e: Exception) {
                ViewUtils.writeLog(e.message)
            }
        }

        addBlueprintOperation(ticketObject,opList)

        val contactObject = ticketObject.optJSONObject("contact")
        addContactOperations(contactObject,opList,ticketBuilder)

        val productObject = ticketObject.optJSONObject("product")
        addProductValues(productObject, ticketBuilder)

        // Secondary contacts are saved asynchronously and are not part of this batch.
        if (ticketObject.has("secondaryContacts")) {
            val secondaryContacts = ticketObject.optJSONArray("secondaryContacts")
            secondaryContacts?.let {
                val caseId = ticketObject.optString("id")
                saveSecondaryContacts(it, caseId)
            }
        }
        // Skills are saved only when portalId is set; the call reads the ticket's departmentId,
        // not the filter's.
        if(ticketObject.has("skillsInfo")) {
            val portalIdVal = portalId
            if (portalIdVal != null) {
                val skillsInfo = ticketObject.optJSONArray("skillsInfo")
                val caseId = ticketObject.getString("id")
                val departmentId = ticketObject.getString("departmentId")
                saveSkills(skillsInfo, caseId, portalIdVal, departmentId)
            }
        }
        if (ticketObject.has("source")) {
            val source = ticketObject.optJSONObject("source")
            source?.let {
                ticketBuilder.withValue("SOURCE_SESSION_ID", it.optString("extId"))
                ticketBuilder.withValue("SOURCE_TYPE", it.optString("type"))
                ticketBuilder.withValue("SOURCE_APP_PHOTO_URL", AgentCache.instance.getPhotoUrl(it.optString("appPhotoURL")))

            }
        }
        // Every top-level key ending in "Count" is gathered into one JSON string. Example:
        // commentCount "3" and threadCount "5" give {"commentCount":"3","threadCount":"5"} in
        // SUB_TAB_COUNTS.
        val countsObject = JSONObject()
        val keysIterator = ticketObject.keys()
        while (keysIterator.hasNext()) {
            val key = keysIterator.next()
            if (key.endsWith("Count")) {
                countsObject.put(key, ticketObject.optString(key, "0"))
            }
        }
        ticketBuilder.withValue("SUB_TAB_COUNTS", countsObject.toString())

        // JSON null or an empty lockedTime writes nothing, so an update keeps the stored lock
        // time.
        val lockedTime = if (ticketObject.isNull("lockedTime")) null else ticketObject.getString("lockedTime")
        if (!lockedTime.isNullOrEmpty()) {
            ticketBuilder.withValue("LOCKED_TIME", lockedTime)
        }
        // The source ticket id is written only when the object is non-empty and its id is neither
        // null nor empty.
        val sourceTicket = ticketObject.optJSONObject("sourceTicket")
        if (sourceTicket != null && sourceTicket.length() != 0) {
            val sourceId = if (sourceTicket.isNull("id")) null else sourceTicket.getString("id")
            if (!sourceId.isNullOrEmpty()) {
                ticketBuilder.withValue("SOURCE_LOCKED_TICKET_ID", sourceId)
            }
        }
        if(ticketObject.has("relationshipType"))
        ticketBuilder.withValue("RELATIONSHIP_TYPE",ticketObject.optString("relationshipType"))
        if(ticketObject.has("parentTicket")) {
            val parentTicket = ticketObject.optJSONObject("parentTicket")
            if(parentTicket != null && parentTicket.has("id"))
                ticketBuilder.withValue("PARENT_ID",parentTicket.optString("id"))
        }
        // The ticket row goes after all of its related operations in the batch.
        opList.add(ticketBuilder.build())

    }

    /**
     * Fills the contact and account columns of the ticket row from the ticket's contact object and
     * starts background customer updates for the account and the contact. An empty or missing
     * object writes nothing.
     */
    private fun addContactOperations(
        contactObject: JSONObject?,
        opList: ArrayList<ContentProviderOperation>,
        ticketBuilder: ContentProviderOperation.Builder
    ) {
        if (contactObject != null && contactObject.length() > 0) {
            ticketBuilder.withValue("CONTACT_NAME",
                AttachmentUtils.instance.joinNameParts(
                    if (contactObject.isNull("firstName")) null else contactObject.optString("firstName"),
                    if (contactObject.isNull("lastName")) null else contactObject.optString("lastName")
                ).collapseWhitespace()
               )
            // A JSON null type is stored as "" rather than "null".
            ticketBuilder.withValue("CONTACT_TYPE", if (contactObject.isNull("type")) "" else contactObject.optString("type"))

            // A null contact id leaves CONTACTID as set earlier (from the bundle or the stored
            // row).
            if (!contactObject.isNull("id")) {
                ticketBuilder.withValue("CONTACTID", contactObject.getString("id"))
            }

            val accountObject = contactObject.optJSONObject("account")
            if (accountObject != null && accountObject.length() > 0) {
                val accountId = accountObject.optString("id")
                val accountName = accountObject.optString("accountName")
                ticketBuilder.withValue("ACCOUNTID", accountId)
                ticketBuilder.withValue("ACCOUNT_NAME", accountName)

                // Runs outside the batch; a portalId that cannot be parsed is sent as 0, for
                // example "abc" gives 0.
                scope.launch {
                    val id = portalId?.toLongOrNull() ?: 0L
                    UseCaseExecutor.instance.execute(
                        AppProviders.UseCaseProvider.createRatingUseCase()!!,
                        UpdateCustomerUseCase.RequestValue(id, Module.ACCOUNTS, accountObject)
                    )
                }

            }

            scope.launch {
                val id = portalId?.toLongOrNull() ?: 0L
                UseCaseExecutor.instance.execute(
                    AppProviders.UseCaseProvider.createRatingUseCase()!!,
                    UpdateCustomerUseCase.RequestValue(id, Module.CONTACTS, contactObject)
                )
            }
        }

    }

    /**
     * Adds a customer-filter relation row only when the list was requested for a contact or
     * account. The row stores the ticket's own contact and account ids, which are null when
     * absent.
     */
    private fun addContactAccountOperation(ticketObject: JSONObject, opList: ArrayList<ContentProviderOperation>) {
        if (contactId != null || accountId != null) {
            val contactObject = ticketObject.optJSONObject("contact")
            val contactId = if (contactObject != null && !contactObject.isNull("id")) contactObject.getString("id") else null
            val accountObject = contactObject?.optJSONObject("account")
            val accountId = if (accountObject != null && accountObject.length() > 0) accountObject.optString("id") else null
            val builder = newInsert(CustomerTicketFilterRelationColumns.CONTENT_URI)
            builder.withValue("CONTACT_ID", contactId)
            builder.withValue("DEPARTMENTID", ticketObject.getString("departmentId"))
            builder.withValue("ACCOUNT_ID", accountId)
            builder.withValue("PORTALID", portalId)
            builder.withValue("CASEID", ticketObject.getString("id"))

            // FILTER_TYPE takes the first match in order: an Open or On Hold status, overdue,
            // spam, then "allTickets"; for example, statusType "Closed" with spamTickets true
            // gives "spamTickets".
            if (isOpenStatusFilter())
                builder.withValue("FILTER_TYPE", status.getString("statusType"))
            else if (status.getBoolean("isOverdueTickets", false))
                builder.withValue("FILTER_TYPE", "Overdue")
            else if (status.getBoolean("spamTickets", false))
                builder.withValue("FILTER_TYPE", "spamTickets")
            else
                builder.withValue("FILTER_TYPE", "allTickets")

            opList.add(builder.build())
        }
    }
    /**
     * Writes product columns only when the product object is non-empty, so otherwise an update
     * keeps the stored product.
     */
    private fun addProductValues(productObject: JSONObject?, ticketBuilder: ContentProviderOperation.Builder) {
        if (productObject != null && productObject.length() > 0) {
            ticketBuilder.withValue("PRODUCT_ID", productObject.optString("id"))
            ticketBuilder.withValue("PRODUCT_NAME", productObject.optString("productName"))

        }
    }

    /**
     * A blueprint on a single-ticket download or an update request calls
     * TicketUtils.fetchTransitionOwners and adds no mapping row. Otherwise a mapping row is
     * inserted, and a ticket without a blueprint has its mapping rows deleted.
     */
    private fun addBlueprintOperation(ticketObject: JSONObject, opList: ArrayList<ContentProviderOperation>) {
        val caseId = ticketObject.getString("id")
        val blueprint = ticketObject.optJSONObject("blueprint")
        if (blueprint != null) {
            val blueprintId = blueprint.getString("id")
            if (status.getBoolean("singleTicketDownloaded") || status.getBoolean("is_Request_Owner_Update") || status.getBoolean("is_Request_Status_Update") || status.getBoolean("is_Record_Updated")) {
                TicketUtils.fetchTransitionOwners(portalId, caseId)
                return
            }
            val state = blueprint.optJSONObject("state")
            val blueprintBuilder = newInsert(TicketBlueprintMappingsColumns.CONTENT_URI)
            blueprintBuilder.withValue("PORTALID", portalId)
            blueprintBuilder.withValue("CASE_ID", caseId.toString())
            blueprintBuilder.withValue("BLUEPRINT_ID", blueprintId)
            blueprintBuilder.withValue("BLUEPRINT_CURRENT_VALUE", state?.optString("name"))
            // A JSON null due date is stored as ""; if the state object is missing, both the state
            // name and the due date are null.
            blueprintBuilder.withValue("BLUEPRINT_DUE_DATE", if (state?.isNull("dueDate") == true) "" else state?.getString("dueDate"))
            opList.add(blueprintBuilder.build())
        } else {
            deleteBlueprint(caseId, opList)
        }
    }
    private fun deleteBlueprint(caseId: String, opList: ArrayList<ContentProviderOperation>) {
        val builder = newDelete(TicketBlueprintMappingsColumns.CONTENT_URI)
        builder.withSelection("PORTALID = ? AND CASE_ID =? ", arrayOf(portalId, caseId))
        opList.add(builder.build())
    }
    /**
     * Removes search rows matching the current search string in every portal, because the
     * selection does not filter by portal.
     */
    private fun clearSearchRecords(opList: ArrayList<ContentProviderOperation>) {
        val searchDeleteOpBuilder = newDelete(SupportTicketSearchInfoColumns.CONTENT_URI)
        searchDeleteOpBuilder.withSelection("SEARCHSTRING = ? ", arrayOf(status.getString("searchValue")))
        opList.add(searchDeleteOpBuilder.build())
    }

    /**
     * Adds an agent relation row for an assigned ticket. A null or empty assigneeId returns early,
     * and an exception drops only this row, not the whole batch.
     */
    private fun addAssigneeOperation(ticketObject: JSONObject, opList: ArrayList<ContentProviderOperation>){
        try {
            val assigneeId = ticketObject.optString("assigneeId").takeUnless { ticketObject.isNull("assigneeId") || it.isEmpty() } ?: return
            val assigneeBuilder = newInsert(AgentTicketRelationColumns.CONTENT_URI)
            assigneeBuilder.withValue("DEPARTMENTID", ticketObject.getString("departmentId"))
            assigneeBuilder.withValue("PORTALID", portalId)
            assigneeBuilder.withValue("CASEID", ticketObject.getString("id"))
            assigneeBuilder.withValue("AGENT_ID", assigneeId)
            // FILTER_TYPE order matches addContactAccountOperation, but it has no spam case.
            if (isOpenStatusFilter())
                assigneeBuilder.withValue("FILTER_TYPE", status.getString("statusType"))
            else if (status.getBoolean("isOverdueTickets", false))
                assigneeBuilder.withValue("FILTER_TYPE", "Overdue")
            else
                assigneeBuilder.withValue("FILTER_TYPE", "allTickets")
            opList.add(assigneeBuilder.build())
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * Adds one search row per shared department plus one for the ticket's own department; for
     * example, shared [3, 4] and own 2 give three rows.
     */
    private fun addSharedDepartmentOperations(ticketObject: JSONObject,  opList: ArrayList<ContentProviderOperation>) {
        val sharedDepartmentsArray = ticketObject.optJSONArray("sharedDepartments")
        if(sharedDepartmentsArray != null){
            for (index in 0 until sharedDepartmentsArray.length()) {
                val sharedDepartment = sharedDepartmentsArray.getJSONObject(index)
                val sharedDepartmentId = sharedDepartment.optString("id")
                val searchInfoBuilder = newInsert(SupportTicketSearchInfoColumns.CONTENT_URI)
                searchInfoBuilder.withValue("SEARCHSTRING", status.getString("searchValue"))
                searchInfoBuilder.withValue("PORTALID", portalId)
                searchInfoBuilder.withValue("CASEID", ticketObject.optString("id"))
                searchInfoBuilder.withValue("DEPARTMENTID", sharedDepartmentId)
                opList.add(searchInfoBuilder.build())
            }
        }
        val searchInfoBuilder = newInsert(SupportTicketSearchInfoColumns.CONTENT_URI)
        searchInfoBuilder.withValue("SEARCHSTRING", status.getString("searchValue"))
        searchInfoBuilder.withValue("PORTALID", portalId)
        searchInfoBuilder.withValue("DEPARTMENTID", ticketObject.optString("departmentId"))
        searchInfoBuilder.withValue("CASEID", ticketObject.optString("id"))
        opList.add(searchInfoBuilder.build())
    }
    /**
     * Replaces a ticket's shared-department rows: a delete for portal and case is added first,
     * then one insert per entry. If an entry throws, the delete and the rows added before it stay
     * in opList.
     */
    private fun addSharedDepartments(sharedDepartmentsArray: JSONArray,departmentId: String, caseId :String , opList: ArrayList<ContentProviderOperation>, customUrl: String){

        try{
            val deleteTicketOpBuilder = newDelete(SharedTicketDetailsColumns.CONTENT_URI)
            deleteTicketOpBuilder.withSelection("PORTALID = ? AND CASEID = ? ", arrayOf(portalId, caseId))
            opList.add(deleteTicketOpBuilder.build())
            for (index in 0 until sharedDepartmentsArray.length() ) {
                val builder = newInsert(SharedTicketDetailsColumns.CONTENT_URI)
                builder.withValue("PORTALID", portalId)
                builder.withValue("DEPARTMENTID", departmentId)
                builder.withValue("CASEID", caseId)

                val sharedDepartmentObject = sharedDepartmentsArray.getJSONObject(index)
                val sharedDeptId = sharedDepartmentObject.optString("id")
                val sharedType = sharedDepartmentObject.optString("type")

                builder.withValue("SHARED_DEPARTMENT_ID",sharedDeptId)
                builder.withValue("SHARED_ACCESS_TYPE",sharedType)

                opList.add(builder.build())
            }


        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * True only for the exact values "Open" and "On Hold"; a missing or null statusType gives
     * false.
     */
    private fun isOpenStatusFilter(): Boolean {
        return if (status.containsKey("statusType") && status.getString("statusType") != null) {
            val statusType = status.getString("statusType")
            statusType == "On Hold" || statusType == "Open"
        } else {
            false
        }
    }


    /**
     * Returns the operations to apply, or null when any step throws. Bundle changes and launched
     * coroutines made before the exception still take effect.
     */
    override fun buildOperations(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val ticketOpList = ArrayList<ContentProviderOperation>()
        this.portalId = status.getString("portalid", null)
        this.isSearchRecordDownloaded = status.getBoolean("is_Search_Record_Downloaded")
        this.slotInMinutes = status.getString("SLOTINMINUTES")
        this.customViewId = status.getString("viewId")
        this.viewName = status.getString("viewName")
        this.departmentId = status.getString("departmentid")
        this.contactId = status.getString("contactId")
        this.accountId = status.getString("accountId")
        // Runs before the "null" normalisation below, but a departmentid of "null" already fails
        // toLongOrNull, so no lookup happens.
        loadResolvedViewName(this.portalId, this.departmentId)

        // Turns "" or the text "null" into a real null so later department checks see no
        // department.
        if (departmentId.isNullOrEmpty() || departmentId == "null") {
            departmentId = null
        }

        try {
            // Single-ticket and web-url downloads store ISDOWNLOADREQUIRED 0 on every row built in
            // this call.
            if ((status.getBoolean("singleTicketDownloaded")) || status.getBoolean("webUrlDetailDownloaded"))
                isDownloadRequired = 0
            // On a silent refresh of search results, old rows for the search string are deleted
            // before the new search rows are added.
            if ((status.getBoolean("is_Search_Record_Downloaded"))) {
                val isSilentRefresh = status.getBoolean("isSilentRefresh")
                if (isSilentRefresh) {
                    clearSearchRecords(ticketOpList)
                }
            }
            val statusCode = ResponseUtils.getStatusCode(successResponse)
            // A 204 sets the error and no-data flags. For custom views, a load-more page only
            // clears the load-more flag and keeps earlier rows; otherwise the slot or view rows
            // not in caseIds are deleted. For other requests, this branch falls through and
            // returns the list as built.
            if (statusCode == 204) {
                status.putBoolean("isError", true)
                status.putBoolean("NO_DATA_AVAILABLE", true)
                status.putInt("code", statusCode)
                if (isSearchRecordDownloaded) {
                    if (status.getBoolean("isSilentRefresh")) {
                        clearSearchRecords(ticketOpList)
                        return ticketOpList
                    }
                } else if (this.customViewId != null) {
                    if (status.getBoolean("is_CustomView_Load_More_Record_Downloaded")) {
                        ViewUtils.setAppBoolean("is_Load_More_Available_" + customViewId, false)
                        return ticketOpList
                    }
                    if (this.slotInMinutes != null) {
                        deleteSlotOperation(ticketOpList)
                        return ticketOpList
                    }
                    deleteCustomViewOperation(ticketOpList)
                    return ticketOpList
                }
            } else if (ResponseUtils.isEmptyResult(successResponse)) {
                if (this.customViewId != null) {
                    if (status.getBoolean("is_CustomView_Load_More_Record_Downloaded")) {
                        ViewUtils.setAppBoolean("is_Load_More_Available_" + customViewId, false)
                        return ticketOpList
                    }
                    if (this.slotInMinutes != null) {
                        deleteSlotOperation(ticketOpList)
                        return ticketOpList
                    }
                    deleteCustomViewOperation(ticketOpList)
                    return ticketOpList
                }
            } else {
                val dataArray = ResponseUtils.getDataArray(successResponse)
                if (dataArray != null) {

                    // Only the first ticket is used. Its org id and department replace the request
                    // ids, the view name is looked up again for them, and the ids are written back
                    // to the bundle before the ticket is inserted as a new row.
                    if (status.getBoolean("webUrlDetailDownloaded")) {
                        val webUrlTicketDetailObject = dataArray.getJSONObject(0)
                        portalId = webUrlTicketDetailObject.getString("orgId")
                        departmentId = webUrlTicketDetailObject.getString("departmentId")
                        loadResolvedViewName(portalId, departmentId)

                            status.apply {
                                putString("portalid", portalId)
                                putString("departmentid", departmentId)
                                putString("caseid", webUrlTicketDetailObject.getString("id"))
                                putString("module", "tickets")
                            }
                            buildCaseOperation(webUrlTicketDetailObject, ticketOpList, false)

                            return ticketOpList
                        }

                    // Update requests use only the first ticket and build it as an update, marking
                    // the request result as 1 in the bundle.
                    if (status.getBoolean("is_Request_Owner_Update") ||
                        status.getBoolean("is_Request_Status_Update") ||
                        status.getBoolean("is_Record_Updated")) {
                        val ticketObject = dataArray.getJSONObject(0)
                        status.putInt("Server_Request_Result", 1)
                        buildCaseOperation(ticketObject, ticketOpList, true)
                        if (status.getBoolean("is_Request_Owner_Update")) {
                            // A second update on the same row follows the first in the batch, so
                            // its team, owner and photo values win. Example: teamId "null" gives
                            // TEAM_NAME "Unassigned".
                            val ticketBuilder = newUpdate(SupportRecordDataColumns.RECORD_DATA_URI).withSelection("PORTALID = ? AND CASEID = ? ", arrayOf(portalId, ticketObject.getString("id")))
                            val assignedTo = status.getString("SMOWNERID")
                            val teamName = status.getString("teamId")
                            val hasTeamName = teamName != null && teamName.isNotEmpty() && teamName != "null"
                            val hasAssignedTo = assignedTo != null && assignedTo.isNotEmpty() && assignedTo != "null"
                            ticketBuilder.withValue("TEAM_NAME",if (hasTeamName) status.getString("teamName") else "Unassigned")
                            ticketBuilder.withValue("CASE_OWNER",if (hasAssignedTo) status.getString("Case Owner") else "Unassigned")
                            ticketBuilder.withValue("OWNER_PHOTO_URL", if (hasAssignedTo) status.getString("assigneePhotoUrl") else null)
                            ticketOpList.add(ticketBuilder.build())
                        }
                        return ticketOpList
                    }

                    val downloadCount = dataArray.length()
                    // Load more is offered only when exactly 25 tickets arrive; 24 gives false.
                    val isLoadMoreAvailable = downloadCount == 25

                    for (i in 0 until downloadCount) {
                        val ticketObject = dataArray.getJSONObject(i)

                        // In timeline mode the ticket whose id equals ticketCaseId gets only its
                        // contact and account relation row, and every other ticket is inserted.
                        if (status.getBoolean("isTimeline")){
                            if (ticketObject.get("id") != status.get("ticketCaseId"))
                                buildCaseOperation(ticketObject, ticketOpList, false)
                            else
                                addContactAccountOperation(ticketObject,ticketOpList)
                        } else
                            buildCaseOperation(ticketObject, ticketOpList, status.getBoolean("ticketDetailUpdate"))
                        // Search results get search rows and skip view and slot rows.
                        if (isSearchRecordDownloaded) {
                            addSharedDepartmentOperations(ticketObject, ticketOpList)
                            continue
                        }
                        if (customViewId != null) {
                            if (slotInMinutes != null) {
                                addSlotOperation(ticketObject, ticketOpList)
                            } else {
                                addCustomViewOperation(ticketObject, ticketOpList)
                            }
                        }
                    }

                    // Runs after the loop so that caseIds holds every id in the response. Only a
                    // first page with at least one ticket prunes; for example, stored ids [1, 2,
                    // 3] with response [2, 3] delete the row for 1. The deletes come after the
                    // inserts in the batch.
                    if (customViewId != null) {
                        ViewUtils.setAppBoolean("is_Load_More_Available_" + customViewId, isLoadMoreAvailable)

                        if (!status.getBoolean("is_CustomView_Load_More_Record_Downloaded") && caseIds.size > 0) {
                            if (slotInMinutes != null) {
                                deleteSlotOperation(ticketOpList)
                            } else {
                                deleteCustomViewOperation(ticketOpList)
                            }
                        }
                    }
                }
            }

            return ticketOpList

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Adds a queue-list row for the current view and slot. An all-departments view stores the
     * all-departments id; otherwise the department follows the same rule as
     * addCustomViewOperation.
     */
    private fun addSlotOperation(ticketInfo: JSONObject, opList: ArrayList<ContentProviderOperation>) {
        if (this.slotInMinutes != null && this.customViewId != null) {
            val builder = newInsert(SupportQueueListColumns.CONTENT_URI)
            builder.withValue("PORTALID", this.portalId)
            if(AccessTypeFormatter.isAllDepartments(viewName)) {
                builder.withValue("DEPARTMENTID", AccessTypeFormatter.getAllDepartmentsId())
            }else if (SessionPrefs.isZeroIdString(this.departmentId) || (ticketInfo.getString("departmentId") != this.departmentId)){
                builder.withValue("DEPARTMENTID", this.departmentId)
            } else{
                builder.withValue("DEPARTMENTID", ticketInfo.getString("departmentId"))
            }
            builder.withValue("SLOTINMINUTES", this.slotInMinutes)
            builder.withValue("CUSTOMVIEWID", this.customViewId)
            builder.withValue("CASEID", ticketInfo.optString("id"))
            opList.add(builder.build())
        }
    }

    /**
     * True only when viewName is set and names an all-departments view.
     */
    private fun hasViewName(): Boolean = viewName != null && AccessTypeFormatter.isAllDepartments(viewName)


    /**
     * Looks up the department in the string-set preference kept for each portal; a null department
     * or a missing preference gives false.
     */
    private fun isAssociatedDepartment(departmentId: String?): Boolean{
        if (departmentId == null) return false
        val associatedDepartmentKey = "associatedDepartmentIds_" + portalId
        val associatedDepartmentList = ViewUtils.getStringSetPref(associatedDepartmentKey)
        return associatedDepartmentList?.contains(departmentId) ?: false
    }

    /**
     * Builds Skills from each entry and replaces the case's skills through the channel service in
     * the background. A null array does nothing, and an empty array passes an empty list.
     */
    private fun saveSkills(
        skillsArray: JSONArray?,
        caseId: String,
        portalId: String,
        departmentId: String
    ) {
        scope.launch(Dispatchers.IO) {
            skillsArray?.let { jsonArray ->
                val skillsList = mutableListOf<Skills>()

                for (i in 0 until jsonArray.length()) {
                    val skillObject = jsonArray.getJSONObject(i)

                    val id = skillObject.optString("skillId")
                    val name = skillObject.optString("skillName")
                    val weightage = skillObject.optString("weightage")
                    val typeId = skillObject.optString("skillTypeId")
                    val mappingType = skillObject.optString("mappingType")
                    val typeName = skillObject.optString("skillTypeName")

                    val skill = Skills(
                        skillId = id,
                        skillName = name,
                        skillTypeId = typeId,
                        mappingType = mappingType,
                        skillTypeName = typeName,
                        weightage = weightage,
                        portalId = portalId,
                        departmentId = departmentId
                    )

                    skillsList.add(skill)
                }
                AppProviders.ServiceProvider.provideChannelService().replaceSkills(caseId, portalId, departmentId, skillsList)

            }
        }
    }

    /**
     * Each entry, the case id and portalId are parsed with toLong in the coroutine, so a
     * non-numeric value throws there and not inside the try of buildOperations.
     */
    private fun saveSecondaryContacts(
        secondaryContacts: JSONArray,
        caseId: String
    ) {
        scope.launch {
            val contactIds = mutableListOf<Long>()
            for (i in 0 until secondaryContacts.length()) {
                contactIds.add(secondaryContacts.get(i).toString().toLong())
            }
            val useCase = CustomerModule.getDownloadSecondaryContactsApi()

            val id = portalId?.toLong() ?: 0L
            val requestValue = SecondaryContactsUseCase.SecondaryContactsRequest(contactIds, id, caseId.toLong())
            UseCaseExecutor.instance.execute(useCase, requestValue)
        }
    }

}
