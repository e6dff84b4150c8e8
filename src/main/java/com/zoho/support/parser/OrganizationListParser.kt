/*
 * Converts a portal-list JSON response into a batch of content provider operations: one insert per
 * portal, then deletes for stored portals and their related rows that are no longer in the
 * response. parse walks the data array and hands each object to parsePortalsAndAddToBatch, which
 * maps JSON keys to columns through getColumnMappings, saves the currency locale to shared
 * preferences and records the portal id in orgList. The collected ids then drive NOT IN deletes on
 * the portal table, on department-scoped tables and on portal-scoped tables. The department lookup
 * is queried at once through the content resolver, while every write is only queued for the
 * caller. Any exception makes parse return null instead of a partial batch.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.provider.ZohoSupportContract
import com.zoho.support.util.APIUtility
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtil
import com.zoho.support.util.Utilities

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OrganizationListParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {

    /**
     * Ids of every portal queued for insert; parse builds its NOT IN selections from it, and since
     * it is never cleared, ids from earlier parse calls on the same instance stay in it.
     */
    private val orgList = ArrayList<String>()

    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val operations = ArrayList<ContentProviderOperation>()
        try {
            val statusCode = APIUtility.getSuccessStatusCode(successResponse)
            // Data is parsed only for a non-empty response whose success code is not 204 (No
            // Content); otherwise the bundle is flagged as an error with no data.
            if (!APIUtility.checkIsDataEmpty(successResponse) && statusCode != 204) {
                val data = APIUtility.getData(successResponse)
                data?.let {
                    for (i in 0 until it.length()) {
                        val jsonObject = it.getJSONObject(i)
                        parsePortalsAndAddToBatch(jsonObject, operations)
                    }
                }
            } else {
                statusBundle.putBoolean("isError", true)
                statusBundle.putBoolean("NO_DATA_AVAILABLE", true)
                statusBundle.putInt("code", statusCode)
                // With no portal data, an unfiltered delete clears every row of the portal table.
                operations.add(ContentProviderOperation.newDelete(ZohoSupportContract.PortalsDataEntity.CONTENT_URI).build())
            }

            // Cleanup runs only when at least one portal id was collected; the same selection and
            // args are reused below for the portal delete, the department query and the
            // portal-scoped tables.
            if (orgList.size > 0) {
                val selectionString = "PORTALID NOT IN ( " + Utilities.createPlaceholder("?", orgList.size) + " )"
                val args = orgList.toTypedArray()
                // Queued after the inserts, this removes only stored portals whose PORTALID is
                // absent from the current response.
                addDeleteOperationToBatch(operations, ZohoSupportContract.PortalsDataEntity.CONTENT_URI, selectionString, args)

                // Runs now rather than in the batch, reading the departments that belong to
                // portals about to be removed, so their dependent rows can be targeted before the
                // department rows themselves are deleted.
                var cursor: Cursor? = AppConstants.appContext.contentResolver.query(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI,
                        arrayOf("DEPARTMENTID"), selectionString, args, null)

                if (cursor != null && cursor.count > 0) {
                    val deptList = ArrayList<String>()
                    while (cursor.moveToNext()) {
                        deptList.add(cursor.getString(cursor.getColumnIndex("DEPARTMENTID")))
                    }
                    cursor.close()

                    val uris = ArrayList<Uri>()


                    val departmentArgs = deptList.toTypedArray()
                    // The department ids found become the arguments of every department-scoped
                    // delete below.
                    val departmentSelection = "DEPARTMENTID IN ( " + Utilities.createPlaceholder("?", deptList.size) + " )"

                    uris.add(ZohoSupportContract.SupportCustomviewDataEntity.CONTENT_URI)
                    uris.add(ZohoSupportContract.SupportFromAddressDataEntity.CONTENT_URI)
                    uris.add(ZohoSupportContract.SupportTemplatesEntity.CONTENT_URI)
                    uris.add(ZohoSupportContract.SupportCVAndRequestRelationDataEntity.CONTENT_URI)
                    uris.add(ZohoSupportContract.AgentDepartmentMappingEntity.CONTENT_URI)

                    addDeleteOperationToBatchUsingList(operations, uris, departmentSelection, departmentArgs)

                    uris.clear()
                    uris.add(ZohoSupportContract.SingleThreadInfoDataEntity.CONTENT_URI)
                    uris.add(ZohoSupportContract.ThreadAttachmentDataEntity.CONTENT_URI)
                    // Thread rows are matched through AppUtil.getThreadIDBasedQuery with the
                    // SupportThreadDetails table name. These deletes are queued before the
                    // SupportThreadDetails delete at the end of this block, so they run while that
                    // table still holds its rows.
                    addDeleteOperationToBatchUsingList(operations, uris, AppUtil.getThreadIDBasedQuery(departmentSelection, "SupportThreadDetails"), departmentArgs)

                    // Case-related tables use AppUtil.getCaseIDBasedQuery with each table's own
                    // name and the same department ids.
                    addDeleteOperationToBatch(operations, ZohoSupportContract.SupportCommentsEntity.CONTENT_URI, AppUtil.getCaseIDBasedQuery(departmentSelection, "SupportComments"), departmentArgs)
                    addDeleteOperationToBatch(operations, ZohoSupportContract.SupportRequestCustomFieldsEntity.CONTENT_URI, AppUtil.getCaseIDBasedQuery(departmentSelection, "SupportCustomFieldData"), departmentArgs)
                    addDeleteOperationToBatch(operations, ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI, AppUtil.getCaseIDBasedQuery(departmentSelection, "SupportRecordAttachments"), departmentArgs)
                    addDeleteOperationToBatch(operations, ZohoSupportContract.SupportThreadDetailsEntity.CONTENT_URI, AppUtil.getCaseIDBasedQuery(departmentSelection, "SupportThreadDetails"), departmentArgs)
                } else {
                    // An empty cursor is closed here; the filled one was closed after its ids were
                    // read.
                    cursor?.close()
                }
                // Tables removed for dropped portals directly by PORTALID, whether or not any
                // department was found above.
                val uris = ArrayList<Uri>()
                uris.add(ZohoSupportContract.SupportCRMContactInfo.CONTENT_URI)
                uris.add(ZohoSupportContract.SupportAccountNameEntity.CONTENT_URI)
                uris.add(ZohoSupportContract.ContactsListDataEntity.CONTENT_URI)
                uris.add(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI)
                uris.add(ZohoSupportContract.AgentSignatureDataEntity.CONTENT_URI)
                uris.add(ZohoSupportContract.AgentSignatureDataEntity.CUSTOM_CONTENT_URI)
                uris.add(ZohoSupportContract.SupportFeedCommentsDataEntity.CONTENT_URI)
                uris.add(ZohoSupportContract.SupportFeedDetailsDataEntity.CONTENT_URI)
                uris.add(ZohoSupportContract.SupportFeedsViewKeyDetailsDataEntity.CONTENT_URI)
                uris.add(ZohoSupportContract.SupportProductNameEntity.CONTENT_URI)
                uris.add(ZohoSupportContract.SupportQueueListDataEntity.CONTENT_URI)
                uris.add(ZohoSupportContract.SupportQueueSlotDataEntity.CONTENT_URI)
                uris.add(ZohoSupportContract.TicketSearchInfoDataEntity.CONTENT_URI)
                uris.add(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI)
                uris.add(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI)
                uris.add(ZohoSupportContract.SupportTicketFollowersInfo.CONTENT_URI)
                uris.add(ZohoSupportContract.TicketNotificationPreferenceEntity.CONTENT_URI)

                addDeleteOperationToBatchUsingList(operations, uris, selectionString, args)
            }
        } catch (e: Exception) {
            // Any failure discards the whole batch, but bundle flags and shared-preference writes
            // already made remain.
            e.printStackTrace()
            return null
        }

        return operations

    }

    /**
     * Throws JSONException when "id" is missing, which parse catches and turns into a null result.
     */
    @Throws(JSONException::class)
    private fun parsePortalsAndAddToBatch(jsonObject: JSONObject, operations: ArrayList<ContentProviderOperation>) {
        val builder = ContentProviderOperation.newInsert(ZohoSupportContract.PortalsDataEntity.CONTENT_URI)
        val orgId = jsonObject.getString("id")
        val mappings = getColumnMappings().entries
        for (mapping in mappings) {
            // isNull is true both for absent keys and JSON null, so those columns are simply left
            // out of the insert.
            if (!jsonObject.isNull(mapping.key)) {
                builder.withValue(mapping.value, jsonObject.get(mapping.key))
            }
        }
        // has is used here, so the fallback applies only when portalName is absent; for example
        // {"organizationName":"Acme"} gives PORTALNAME "Acme", while a present but null portalName
        // leaves the column unset.
        if (!jsonObject.has("portalName")) {
            builder.withValue("PORTALNAME", jsonObject.optString("organizationName"))
        }
        // Falls back to "US" when the locale is absent or null; the value set below replaces any
        // CURRENCY_LOCALE put by the mapping loop.
        var currencyLocale = "US"
        if (!jsonObject.isNull("currencyLocale")) {
            currencyLocale = jsonObject.getString("currencyLocale")
        }
        // Written immediately under a per-portal key such as "currencyLocale_42", even if the
        // batch is never applied.
        AppUtil.putSharedPreferences("currencyLocale_$orgId", currencyLocale)

        builder.withValue("CURRENCY_LOCALE", currencyLocale)
        orgList.add(orgId)
        operations.add(builder.build())
    }

    /**
     * A null selection deletes every row of each URI; all callers in this class pass a non-null
     * selection.
     */
    private fun addDeleteOperationToBatchUsingList(operationsList: ArrayList<ContentProviderOperation>, uriList: MutableList<Uri>,
                                                   selection: String?, args: Array<String>) {
        if (selection != null) {
            for (uri in uriList) {
                addDeleteOperationToBatch(operationsList, uri, selection, args)
            }
        } else {
            for (uri in uriList) {
                addDeleteOperationToBatch(operationsList, uri)
            }
        }
    }

    private fun addDeleteOperationToBatch(operationsList: ArrayList<ContentProviderOperation>, uri: Uri, selection: String, args: Array<String>) {
        operationsList.add(ContentProviderOperation.newDelete(uri).withSelection(selection, args).build())
    }

    private fun addDeleteOperationToBatch(operationsList: ArrayList<ContentProviderOperation>, uri: Uri) {
        operationsList.add(ContentProviderOperation.newDelete(uri).build())
    }

    /**
     * Maps JSON keys to portal columns and is rebuilt for each portal; "id" maps to PORTALID, the
     * column that the orgList values are matched against.
     */
    private fun getColumnMappings(): HashMap<String, String> {
        val projectionMap = HashMap<String, String>()
        projectionMap["zip"] = "ZIP"
        projectionMap["country"] = "COUNTRY"
        projectionMap["website"] = "WEBSITE"
        projectionMap["organizationName"] = "ORGANIZATION_NAME"
        projectionMap["city"] = "CITY"
        projectionMap["companyName"] = "COMPANY_NAME"
        projectionMap["mobile"] = "MOBILE"
        projectionMap["description"] = "DESCRIPTION"
        projectionMap["edition"] = "EDITION"
        projectionMap["employeeCount"] = "EMPLOYEE_COUNT"
        projectionMap["logoURL"] = "LOGO_URL"
        projectionMap["isAdminInOrg"] = "IS_ADMIN_IN_ORG"
        projectionMap["isDefault"] = "IS_DEFAULT"
        projectionMap["phoneNumber"] = "PHONE_NUMBER"
        projectionMap["portalName"] = "PORTALNAME"
        projectionMap["street"] = "STREET"
        projectionMap["portalURL"] = "PORTAL_URL"
        projectionMap["primaryContact"] = "PRIMARY_CONTACT"
        projectionMap["currencyLocale"] = "CURRENCY_LOCALE"
        projectionMap["alias"] = "ALIAS"
        projectionMap["state"] = "STATE"
        projectionMap["fax"] = "FAX"
        projectionMap["id"] = "PORTALID"
        return projectionMap
    }


}
