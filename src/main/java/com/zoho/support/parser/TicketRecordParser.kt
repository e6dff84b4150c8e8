/*
 * Turns a ticket API response into a batch of ContentProviderOperations for the local support
 * store, and uses the status Bundle both as its input options and as its output flags. parse reads
 * the request options into fields and sorts the response into no-content, empty or data. For each
 * ticket object, addValues builds the ticket row plus its custom-field and blueprint rows, and may
 * then add a search, custom-view or queue-list relation row. Every ticket id passed to addValues
 * is collected in caseIdList. The cleanup deletes, which run after the rows are built, keep only
 * relation rows whose ids are in that list.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.database.Cursor
import android.os.Bundle

import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.module.tickets.list.TicketsListUtil
import com.zoho.support.provider.ZohoSupportContract.ContactsListDataEntity
import com.zoho.support.provider.ZohoSupportContract.SupportAccountNameEntity
import com.zoho.support.provider.ZohoSupportContract.SupportCVAndRequestRelationDataEntity
import com.zoho.support.provider.ZohoSupportContract.SupportCustomFieldDataEntity
import com.zoho.support.provider.ZohoSupportContract.SupportQueueListDataEntity
import com.zoho.support.provider.ZohoSupportContract.SupportRequestDataEntity
import com.zoho.support.provider.ZohoSupportContract.TicketBlueprintMappingsEntity
import com.zoho.support.provider.ZohoSupportContract.TicketSearchInfoDataEntity
import com.zoho.support.provider.ZohoSupportContract.TicketTransitionMappingsEntity
import com.zoho.support.util.APIUtility
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtil
import com.zoho.support.util.Utilities

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 이 클래스는 티켓 레코드 파서.
 *
 * 주요 기능:
 * - 티켓 데이터 파싱
 * - 티켓 상태 업데이트
 * - 티켓 정보 저장
 * - 티켓 관계 설정
 *
 * 사용 방법:
 * ```
 * val parser = TicketRecordParser(statusBundle)
 * val operations = parser.parse(jsonArray)
 * ```
 */

class TicketRecordParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle)
{
    /**
     * Read from the bundle and written into every PORTALID column; a web-URL detail download
     * replaces it with the ticket's orgId.
     */
    private var portalId: String? = null
    /**
     * When non-null, every ticket row built by addValues is stamped with the contact id, name,
     * type and account id taken from the bundle.
     */
    internal var mContactId: String? = null
    private var customViewId: String? = null
    /**
     * A non-null value sends relation rows to the queue-list table instead of the custom-view
     * relation table.
     */
    private var slotInMinutes: String? = null
    /**
     * Holds the id of every ticket passed to addValues on this instance; the cleanup deletes put
     * these ids in their CASEID NOT IN clause.
     */
    private val caseIdList = ArrayList<String>()
    private var isSearchRecord = false
    private var departmentId: String? = null
    /**
     * Written into ISDOWNLOADREQUIRED on each ticket row; it starts at 1 and is set to 0 for
     * single-ticket and web-URL detail downloads.
     */
    private var isDownloadRequired = 1
    /**
     * Returns the queued operations, or null if anything in the try block throws. This includes a
     * JSONException from a missing required key or a null failure from a `!!` in the cleanup
     * helpers.
     */
    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>?
    {
        val operations = ArrayList<ContentProviderOperation>()
        portalId = statusBundle.getString("portalid", null)
        isSearchRecord = statusBundle.getBoolean("is_Search_Record_Downloaded")
        slotInMinutes= statusBundle.getString("SLOTINMINUTES")
        customViewId = statusBundle.getString("viewId")
        departmentId=  statusBundle.getString("departmentid")
        mContactId = statusBundle.getString("contactId")
        // The literal string "null" is treated like a missing value, so the later `departmentId !=
        // null` checks see one single form of "no department".
        if (departmentId.isNullOrEmpty() || departmentId == "null") {
            departmentId = null
        }
        // Loads the team's agents only if no team list is cached yet and a specific department is
        // given; "0" is excluded along with null.
        if(AppConstants.teamListForCurrentUser == null &&   departmentId != null && departmentId != "0") {
            TicketsListUtil.getAgentsListBasedOnTeam("" + departmentId)
        }

        try{

            if(statusBundle.getBoolean("singleTicketDownloaded") ||
                    statusBundle.getBoolean("webUrlDetailDownloaded")) {
                isDownloadRequired = 0
            }
            // On a silent refresh of a search, the old rows for this search string are deleted
            // first, and the new search rows are queued behind that delete.
            if(statusBundle.getBoolean("is_Search_Record_Downloaded") && statusBundle.getBoolean("isSilentRefresh")){
                removeSearchInfoData(operations)
            }

            val statusCode =  APIUtility.getSuccessStatusCode(successResponse)
            // For 204 (no content), error and no-data flags are set in the bundle for the caller,
            // and then the stale relation rows are cleared.
            if(statusCode == 204){
                statusBundle.putBoolean("isError",true)
                statusBundle.putBoolean("NO_DATA_AVAILABLE",true)
                statusBundle.putInt("code",statusCode)
                if(isSearchRecord){
                    removeSearchInfoData(operations)
                }else if(customViewId != null){
                    // A load-more request that returns nothing only marks that no more pages
                    // exist, so the rows already loaded stay in place.
                    if(statusBundle.getBoolean("is_CustomView_Load_More_Record_Downloaded")){
                        AppUtil.putSharedPreferences("is_Load_More_Available_"+customViewId,false)
                    }else{
                        if(slotInMinutes!= null){
                            // When no tickets were parsed, caseIdList is empty, so this delete
                            // removes every queue row for the department, portal, view and slot.
                            removeDataFromQueueList(operations)
                        }else{
                            refreshViewInfoData(operations)
                        }
                    }
                }
            }else if (APIUtility.checkIsDataEmpty(successResponse)){
                if(customViewId != null){
                    if(statusBundle.getBoolean("is_CustomView_Load_More_Record_Downloaded")){
                        AppUtil.putSharedPreferences("is_Load_More_Available_"+customViewId,false)
                    }else {
                        if(slotInMinutes!= null){
                            removeDataFromQueueList(operations)
                        }else{
                            refreshViewInfoData(operations)
                        }
                    }
                }
            } else {
                val data = APIUtility.getData(successResponse)
                if(data != null) {
                    // A web-URL detail download has no org or department of its own. They are
                    // taken from the ticket, written back into the bundle for the caller, and the
                    // ticket is inserted as a new row.
                    if (statusBundle.getBoolean("webUrlDetailDownloaded")) {
                        val successObject = data.getJSONObject(0)
                        portalId = successObject.getString("orgId")
                        departmentId = successObject.getString("departmentId")
                        statusBundle.putString("portalid", portalId)
                        statusBundle.putString("departmentid", departmentId)
                        statusBundle.putString("caseid", successObject.getString("id"))
                        statusBundle.putString("module", "tickets")
                        addValues(successObject, operations,  false)
                        return operations
                    } else {
                        // Owner, status and record updates return the changed ticket as the first
                        // element, which updates the existing row in place.
                        if (statusBundle.getBoolean("is_Request_Owner_Update") || statusBundle.getBoolean("is_Request_Status_Update") || statusBundle.getBoolean("is_Record_Updated")) {
                            val successObject = data.getJSONObject(0)
                            statusBundle.putInt("Server_Request_Result", 1)
                            addValues(successObject, operations, true)
                            if (statusBundle.getBoolean("is_Request_Owner_Update")) {
                                // For an owner change, a second update is queued after the one
                                // from addValues, so these bundle values win. For example, teamId
                                // "null" gives TEAM_NAME "Unassigned".
                                val contentProviderOperation = ContentProviderOperation.newUpdate(SupportRequestDataEntity.CONTENT_URI)
                                contentProviderOperation.withSelection("PORTALID = ? AND CASEID = ? ", arrayOf(portalId, successObject.getString("id")))
                                val smOwnerId = statusBundle.getString("SMOWNERID")
                                val isUnassigned = smOwnerId.isNullOrEmpty() || smOwnerId == null || smOwnerId.equals("null")
                                val teamId = statusBundle.getString("teamId")
                                contentProviderOperation.withValue("TEAM_NAME", if(teamId.isNullOrEmpty() || teamId.equals("null")) "Unassigned" else   statusBundle.getString("teamName"))
                                contentProviderOperation.withValue("CASE_OWNER", if(!isUnassigned) statusBundle.getString("Case Owner") else "Unassigned")
                                operations.add(contentProviderOperation.build())
                                return operations
                            } else {
                                return operations
                            }

                        } else {
                            // 한 페이지(25건)가 가득 차면 더 불러올 데이터가 있다고 본다
                            val isLoadMore = (data.length() == 25)
                            // A page of 25 objects gives indices 0..24 and isLoadMore true; a page
                            // of 10 gives 0..9 and false.
                            val dataCount = data.length() - 1
                            for (index in 0..dataCount) {
                                val successObject = data.getJSONObject(index.toInt())
                                // ticketDetailUpdate chooses between updating the existing row and
                                // inserting a new one.
                                addValues(successObject, operations, statusBundle.getBoolean("ticketDetailUpdate"))
                                if (isSearchRecord) {
                                    addSearchInfoData(successObject, operations)
                                } else if (customViewId != null) {
                                    if(slotInMinutes!= null){
                                        addToQueueList(successObject, operations)
                                    }else{
                                        addViewInfoData(successObject, operations)
                                    }
                                }
                            }
                            if (customViewId != null) {
                                AppUtil.putSharedPreferences("is_Load_More_Available_"+customViewId,isLoadMore)
                            }
                            // A first page (not a load-more page) replaces the view, so rows for
                            // this view that are not in this page are deleted. Load-more pages
                            // only append rows.
                            if (!statusBundle.getBoolean("is_CustomView_Load_More_Record_Downloaded") && customViewId != null  && caseIdList.size > 0) {
                                if(slotInMinutes!= null){
                                    removeDataFromQueueList(operations)
                                }else{
                                    refreshViewInfoData(operations)
                                }
                            }
                            return operations
                        }
                    }
                }
            }

            return operations
        }catch (e : Exception){ e.printStackTrace() }
        return null
    }
    /**
     * The ticket builder is an update selected by portal and case id, or an insert. Side rows
     * (custom fields, blueprint) are added to operations first, and the ticket row is added last,
     * after the contact and product values are set on it.
     */
    @Throws(JSONException::class)
    private fun addValues(successObject: JSONObject, operations: ArrayList<ContentProviderOperation>, isItemUpdate : Boolean) {
        val contentProviderOperation = if (isItemUpdate) {
            val builderObject = ContentProviderOperation.newUpdate(SupportRequestDataEntity.CONTENT_URI)
            builderObject.withSelection("PORTALID = ? AND CASEID = ? ", arrayOf(portalId, successObject.getString("id")))
            builderObject
        } else {
            ContentProviderOperation.newInsert(SupportRequestDataEntity.CONTENT_URI)
        }
        contentProviderOperation.withValue("PORTALID", portalId)
        contentProviderOperation.withValue("ISDOWNLOADREQUIRED", isDownloadRequired)
        contentProviderOperation.withValue("DESCRIPTION_ATTACHMENT_COUNT", "0")

        // Records the id so the cleanup deletes in parse keep this ticket's relation rows.
        caseIdList.add(successObject.getString("id"))
        // A null assigneeId gives "Unassigned". An assigneeId with no assignee object leaves
        // CASE_OWNER unset, so an update keeps the stored value.
        val assigneeName = if (successObject.isNull("assigneeId")) {
            "Unassigned"
        } else {
            successObject.optJSONObject("assignee")?.let { Utilities.getFullName(it.optString("firstName"), it.optString("lastName")) }
        }
        if (assigneeName != null) {
            contentProviderOperation.withValue("CASE_OWNER", assigneeName)
        }

        val teamName = if (successObject.isNull("teamId")) {
            "Unassigned"
        } else {
            successObject.optJSONObject("team")?.getString("name")
        }
        if (teamName != null) {
            contentProviderOperation.withValue("TEAM_NAME", teamName)
        }

        // org.json optString returns "" for a missing name, so an existing department object with
        // no name still writes an empty DEPARTMENT.
        val departmentName = successObject.optJSONObject("department")?.optString("name")
        if (departmentName != null) {
            contentProviderOperation.withValue("DEPARTMENT", departmentName)
        }

        // Maps response keys to columns. Missing values, JSON nulls (seen as "null") and blank
        // values skip the normal write and go to the else branch.
        getProperties().entries.forEach { (responseTableField, supportTableField) ->
            val responseValue = successObject.optString(responseTableField)
            if (responseValue != null && responseValue != "null" && responseValue.isNotBlank()) {
                when {
                    responseTableField.equals("commentCount", ignoreCase = true) -> {
                        // HASCOMMENTS becomes a boolean: "0" gives false and "3" gives true.
                        contentProviderOperation.withValue(supportTableField, responseValue !="0")
                    }
                    responseTableField.equals("isRead", ignoreCase = true) -> {
                        // optBoolean accepts both true and "true", so the column gets "Read" or
                        // "Unread" and never the raw value.
                        if(successObject.optBoolean(responseTableField)){
                            contentProviderOperation.withValue(supportTableField, "Read")
                        }else{
                            contentProviderOperation.withValue(supportTableField, "Unread")
                        }
                    }
                    else -> {
                        contentProviderOperation.withValue(supportTableField, responseValue)
                    }
                }
            } else {
                // When the response has no read flag, the read status already stored for this
                // ticket is copied into the new values, so an insert does not lose it. An empty
                // result writes nothing.
                if (responseTableField.equals("isRead", ignoreCase = true)) {
                    val cursor: Cursor? = TicketsListUtil.getRequestReadStatus(successObject.getString("id"))
                    var readStatus = ""
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            readStatus = cursor.getString(cursor.getColumnIndex("READSTATUS")) ?: ""
                        }
                        cursor.close()
                    }
                    if (readStatus.isNotEmpty()) {
                        contentProviderOperation.withValue(supportTableField, readStatus)
                    }
                } else if (Utilities.equals("resolution", responseTableField)) {
                    // A missing or null resolution writes an explicit null, which clears any
                    // stored resolution.
                    contentProviderOperation.withValue(supportTableField, if (successObject.isNull("resolution")) null else successObject.optString("resolution"))
                }
            }
        }
        // These are set before addContactsInfo, which can then overwrite CONTACT_NAME,
        // CONTACT_TYPE and ACCOUNTID with values from the embedded contact.
        if (mContactId != null) {
            contentProviderOperation.withValue("CONTACTID", mContactId)
            contentProviderOperation.withValue("CONTACT_NAME", statusBundle.getString("contactName"))
            contentProviderOperation.withValue("CONTACT_TYPE", statusBundle.getString("type"))
            contentProviderOperation.withValue("ACCOUNTID", statusBundle.getString("accountId"))
        }

        val customFields = successObject.optJSONObject("customFields")
        if(customFields != null){
            // Queues one insert per custom-field key, keyed by the ticket id in RECORDID; a JSON
            // null is stored as a null FIELD_VALUE.
            customFields.keys().forEach { fieldName ->
                val fieldValue = if (!customFields.isNull(fieldName)) {
                    customFields.getString(fieldName)
                } else {
                    null
                }
                val contentProviderOperationObject = ContentProviderOperation.newInsert(SupportCustomFieldDataEntity.CONTENT_URI)
                val contentValue = ContentValues()
                contentValue.put("RECORDID", successObject.optString("id"))
                contentValue.put("FIELD_VALUE", fieldValue)
                contentValue.put("FIELD_NAME", fieldName)
                contentProviderOperationObject.withValues(contentValue)
                operations.add(contentProviderOperationObject.build())
            }
        }

        addBlueprintInfo(successObject, operations)

        val contactInfo = successObject.optJSONObject("contact")
        addContactsInfo(contactInfo, operations, contentProviderOperation)

        val product = successObject.optJSONObject("product")
        addProductInfo(product, operations, contentProviderOperation)

        // Added last, so it follows this ticket's custom-field and blueprint operations in the
        // batch.
        operations.add(contentProviderOperation.build())
    }

    /**
     * getString throws JSONException when id or departmentId is missing, and parse then returns
     * null for the whole response.
     */
    @Throws(JSONException::class)
    private fun addBlueprintInfo(successObject: JSONObject, operations: ArrayList<ContentProviderOperation>) {
        val ticketId = successObject.getString("id")
        val departmentId = successObject.getString("departmentId")
        val blueprint = successObject.optJSONObject("blueprint")
        if (blueprint != null) {
            // The store keeps a ticket's blueprint in its mapping row alone (the blueprint and transition tables of
            // older versions are gone); the transitions come with the blueprint's details (TicketUtils.fetchTransitionOwners).
            val blueprintID = blueprint.getString("id")
            // A blueprint without a state object, or a state without a name, throws here; a null
            // dueDate is stored as "".
            val state = blueprint.getJSONObject("state")

            val builderOperation = ContentProviderOperation.newInsert(TicketBlueprintMappingsEntity.CONTENT_URI)
            builderOperation.withValue("PORTALID", portalId)
            builderOperation.withValue("CASE_ID", ticketId)
            builderOperation.withValue("BLUEPRINT_ID", blueprintID)
            builderOperation.withValue("BLUEPRINT_CURRENT_VALUE",state.getString("name"))
            builderOperation.withValue("BLUEPRINT_DUE_DATE",
                if (state.isNull("dueDate")) "" else state.getString("dueDate"))
            operations.add(builderOperation.build())

        } else {
            // With no blueprint on the ticket, its mapping and transition rows are deleted, so a
            // blueprint that has ended leaves no stale state behind.
            removeTicketBlueprintMappings(ticketId, operations)
            removeTicketTransitionMappings(ticketId, operations)
        }

    }


    /**
     * Keys are response field names and values are ticket table columns. A new map is built on
     * every call, which means once per ticket.
     */
    private fun getProperties(): HashMap<String, String> {
        val propertiesMap = HashMap<String, String>()
        propertiesMap["ticketNumber"] = "REQUESTID"
        propertiesMap["modifiedTime"] = "MODIFIEDTIME"
        propertiesMap["subCategory"] = "SUB_CATEGORY"
        propertiesMap["subject"] = "SUBJECT"
        propertiesMap["dueDate"] = "DUE_DATE"
        propertiesMap["departmentId"] = "DEPARTMENTID"
        propertiesMap["channel"] = "MODE"
        propertiesMap["description"] = "DESCRIPTION"
        propertiesMap["resolution"] = "RESOLUTION"
        propertiesMap["closedTime"] = "CLOSEDTIME"
        propertiesMap["isOverDue"] = "ISOVERDUE"
        propertiesMap["createdTime"] = "CREATEDTIME"
        propertiesMap["modifiedBy"] = "MODIFIEDTIMELONG"
        propertiesMap["id"] = "CASEID"
        propertiesMap["email"] = "EMAIL"
        propertiesMap["customerResponseTime"] = "CUSTOMERREPLYTIME"
        propertiesMap["contactId"] = "CONTACTID"
        propertiesMap["threadCount"] = "THREADCOUNT"
        propertiesMap["priority"] = "PRIORITY"
        propertiesMap["classification"] = "CLASSIFICATION"
        propertiesMap["assigneeId"] = "CASEOWNERID"
        propertiesMap["commentCount"] = "HASCOMMENTS"
        propertiesMap["phone"] = "PHONE"
        propertiesMap["category"] = "CATEGORY"
        propertiesMap["status"] = "STATUS"
        propertiesMap["isRead"] = "READSTATUS"
        propertiesMap["teamId"] = "TEAM_ID"
        propertiesMap["responseDueDate"] = "TIME_TO_RESPOND"
        propertiesMap["onholdTime"] = "ONHOLDTIME"
        propertiesMap["productName"] = "PRODUCT_NAME"
        propertiesMap["statusType"] = "STATUS_TYPE"
        propertiesMap["webUrl"] = "WEB_URL"
        propertiesMap["layoutId"] = "LAYOUT_ID"
        propertiesMap["lastThread"] = "LAST_THREAD"
        propertiesMap["attachmentCount"] = "ATTACHMENT_COUNT"
        propertiesMap["taskCount"] = "TASK_COUNT"
        propertiesMap["timeEntryCount"] = "TIMEENTRY_COUNT"
        return propertiesMap
    }

    /**
     * A null or empty product object changes nothing; optString stores "" for any missing id or
     * name.
     */
    private fun addProductInfo(successObject: JSONObject?, operations: java.util.ArrayList<ContentProviderOperation>, contentProviderOperation: ContentProviderOperation.Builder) {
        if (successObject != null && successObject.length() > 0) {
            contentProviderOperation.withValue("PRODUCT_ID", successObject.optString("id"))
            contentProviderOperation.withValue("PRODUCT_NAME", successObject.optString("productName"))
        }
    }

    /**
     * A null or empty contact object changes nothing, and the values already on the ticket builder
     * stay as they are.
     */
    private fun addContactsInfo(successObject: JSONObject?, operations: ArrayList<ContentProviderOperation>, contentProviderOperation: ContentProviderOperation.Builder) {
        if (successObject != null && successObject.length() > 0) {
            val builderContact = ContentProviderOperation.newInsert(ContactsListDataEntity.CONTENT_URI)
            // JSON nulls become Kotlin nulls before getFullName, so the text "null" never reaches
            // the name.
            val firstName = if (successObject.isNull("firstName")) null else successObject.optString("firstName")
            val lastName = if (!successObject.isNull("lastName")) successObject.optString("lastName") else null
            val contactFullName = Utilities.getFullName(firstName, lastName)

            builderContact.withValue("PORTALID", portalId)
            builderContact.withValue("CONTACT_ID", successObject.optString("id"))
            builderContact.withValue("CONTACT_EMAIL", if (successObject.isNull("email")) "" else successObject.optString("email"))
            builderContact.withValue("CONTACT_LASTNAME", if (successObject.isNull("lastName")) "" else successObject.optString("lastName"))
            builderContact.withValue("CONTACT_FIRSTNAME", if (successObject.isNull("firstName")) "" else successObject.optString("firstName"))
            builderContact.withValue("CONTACT_PHONE", if (successObject.isNull("phone")) "" else successObject.optString("phone"))
            builderContact.withValue("CONTACT_TYPE", if (successObject.isNull("type")) "" else successObject.optString("type"))
            builderContact.withValue("CONTACT_NAME", contactFullName)

            // These writes replace any contact name or type set earlier from the bundle.
            contentProviderOperation.withValue("CONTACT_NAME", contactFullName)
            contentProviderOperation.withValue("CONTACT_TYPE", if (successObject.isNull("type")) "" else successObject.optString("type"))

            val accountSet = successObject.optJSONObject("account")
            // The account id and name go onto the ticket row only when the contact has a non-empty
            // account object.
            if (accountSet != null && accountSet.length() > 0) {
                val builderAccountName = ContentProviderOperation.newInsert(SupportAccountNameEntity.CONTENT_URI)
                val accountId = accountSet.optString("id")
                val accountName = accountSet.optString("accountName")

                builderAccountName.withValue("ACCOUNTID", accountSet.optString("id"))
                builderAccountName.withValue("ACCOUNT_NAME", accountName)
                builderAccountName.withValue("PORTALID", portalId)

                builderContact.withValue("ACCOUNTID", accountId)
                contentProviderOperation.withValue("ACCOUNTID", accountId)
                contentProviderOperation.withValue("ACCOUNT_NAME", accountName)

            }
            // The contact and account lookup tables are gone from the schema (DatabaseMigrations,
            // version 60), so only the ticket row takes the contact's name, type and account.
        }
    }

    /**
     * Links this ticket to the current search string, so the search results can be read back
     * without calling the server again.
     */
    private fun addSearchInfoData(successObject: JSONObject, operations: ArrayList<ContentProviderOperation>) {
        val builderRelation = ContentProviderOperation.newInsert(TicketSearchInfoDataEntity.CONTENT_URI)
        builderRelation.withValue("SEARCHSTRING", statusBundle.getString("searchValue"))
        builderRelation.withValue("PORTALID", portalId)
        builderRelation.withValue("DEPARTMENTID", successObject.optString("departmentId"))
        builderRelation.withValue("CASEID", successObject.optString("id"))
        operations.add(builderRelation.build())
    }

    /**
     * Deletes every row for the current search string, whatever tickets those rows point to.
     */
    private fun removeSearchInfoData(operations: ArrayList<ContentProviderOperation>) {
        val builderRelation = ContentProviderOperation.newDelete(TicketSearchInfoDataEntity.CONTENT_URI)
        builderRelation.withSelection("SEARCHSTRING = ? ", arrayOf(statusBundle.getString("searchValue")))
        operations.add(builderRelation.build())
    }
    @Throws(JSONException::class)
    private fun addViewInfoData(successObject: JSONObject, operations: ArrayList<ContentProviderOperation>) {
        var builderRelation = ContentProviderOperation.newInsert(SupportCVAndRequestRelationDataEntity.CONTENT_URI)
        builderRelation.withValue("CUSTOMVIEWID",customViewId)
        builderRelation.withValue("CASEID", successObject.getString("id"))
        // With a specific department filter that matches the ticket, the same id is stored.
        // Otherwise the filter value itself is stored, so with the filter "0" every row gets "0",
        // which is what refreshViewInfoData later selects on.
        if(departmentId != "0" && (successObject.getString("departmentId") == departmentId)) {
            builderRelation.withValue("DEPARTMENTID", successObject.getString("departmentId"))
        }else {
            builderRelation.withValue("DEPARTMENTID", departmentId)
        }
        operations.add(builderRelation.build())
    }
    private fun refreshViewInfoData(operations: ArrayList<ContentProviderOperation>) {
        val builderRelation = ContentProviderOperation.newDelete(SupportCVAndRequestRelationDataEntity.CONTENT_URI)
        // For example, three parsed ids give a NOT IN list with three placeholders. The arguments
        // are department, view, then the ids in list order, matching the placeholders.
        val selection = if(caseIdList.size > 0) "DEPARTMENTID = ? AND CUSTOMVIEWID = ?  AND CASEID NOT IN (${Utilities.createPlaceholder("?",caseIdList.size)} ) " else "DEPARTMENTID = ? AND CUSTOMVIEWID = ? "
        // A null departmentId or customViewId throws here, and the catch in parse then turns the
        // whole result into null.
        builderRelation.withSelection(selection, arrayOf(departmentId!!, customViewId!!, *caseIdList.toTypedArray()))
        operations.add(builderRelation.build())
    }

    private fun addToQueueList(successObject: JSONObject, operations: ArrayList<ContentProviderOperation>) {
        // Checked again here so that the queue row never gets a null slot or view.
        if (slotInMinutes != null && customViewId != null) {

            val builderRelation = ContentProviderOperation.newInsert(SupportQueueListDataEntity.CONTENT_URI)
            builderRelation.withValue("PORTALID", portalId)
            builderRelation.withValue("DEPARTMENTID", departmentId)
            builderRelation.withValue("SLOTINMINUTES", slotInMinutes)
            builderRelation.withValue("CUSTOMVIEWID", customViewId)
            builderRelation.withValue("CASEID", successObject.optString("id"))

            operations.add(builderRelation.build())
        }
    }

    private fun removeDataFromQueueList(operations: ArrayList<ContentProviderOperation>) {
        val builderRelation = ContentProviderOperation.newDelete(SupportQueueListDataEntity.CONTENT_URI)
        val selection =
            if (caseIdList.size > 0) "DEPARTMENTID = ?  AND PORTALID = ? AND CUSTOMVIEWID = ? AND SLOTINMINUTES = ?  AND CASEID NOT IN (${Utilities.createPlaceholder("?",caseIdList.size)} ) "
            else "DEPARTMENTID = ?  AND PORTALID = ? AND CUSTOMVIEWID = ? AND SLOTINMINUTES = ? "
        // The argument order matches the selection: department, portal, view, slot, then each kept
        // case id. Any null among the first four throws.
        builderRelation.withSelection(selection, arrayOf(departmentId!!, portalId!!, customViewId!!,slotInMinutes!!, *caseIdList.toTypedArray()))
        operations.add(builderRelation.build())
    }

    /**
     * Deletes every transition mapping stored for this ticket in the current portal.
     */
    private fun removeTicketTransitionMappings(ticketId: String, operations: ArrayList<ContentProviderOperation>)
    {
        val ticketBlueprintTransition = ContentProviderOperation.newDelete(TicketTransitionMappingsEntity.CONTENT_URI)
        ticketBlueprintTransition.withSelection(
            "PORTALID = ? AND CASE_ID =? ",
            arrayOf(portalId, ticketId)
        )
        operations.add(ticketBlueprintTransition.build())
    }

    /**
     * Deletes this ticket's blueprint mapping in the current portal.
     */
    private fun removeTicketBlueprintMappings(ticketId: String, operations: ArrayList<ContentProviderOperation>)
    {
        val ticketBlueprintTransition = ContentProviderOperation.newDelete(TicketBlueprintMappingsEntity.CONTENT_URI)
        ticketBlueprintTransition.withSelection(
            "PORTALID = ? AND CASE_ID =? ",
            arrayOf(portalId, ticketId)
        )
        operations.add(ticketBlueprintTransition.build())
    }

}
