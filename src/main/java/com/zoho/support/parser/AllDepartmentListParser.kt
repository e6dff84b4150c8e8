/*
 * Converts a department list response into content-provider operations for the portal in "orgId".
 * Each department is checked against the stored string set "associatedDepartmentIds_<orgId>" in
 * shared preferences. A department in that set becomes an update matched by DEPARTMENTID with
 * IS_USER_ENABLED set to 1, and, if it is enabled, also gets an insert into the ticket
 * notification preferences. Any other department becomes an insert with IS_USER_ENABLED set to 0.
 * An empty or 204 response flags the status bundle and deletes all departments for the portal.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.os.Bundle

import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.provider.ZohoSupportContract
import com.zoho.support.util.APIUtility
import com.zoho.support.util.AppUtil

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class AllDepartmentListParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {
    private lateinit var orgId: String
    override fun parse(successResponse: JSONArray): java.util.ArrayList<ContentProviderOperation>? {
        val batch = arrayListOf<ContentProviderOperation>()
        orgId = statusBundle.getString("orgId") as String
        try {
            val code = APIUtility.getSuccessStatusCode(successResponse)
            if (APIUtility.checkIsDataEmpty(successResponse) || code == 204) {
                statusBundle.putBoolean("isError", true)
                statusBundle.putBoolean("NO_DATA_AVAILABLE", true)
                statusBundle.putInt("code", code)

                val cpoRemoveEntries = ContentProviderOperation.newDelete(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI)
                cpoRemoveEntries.withSelection("PORTALID = ? ", arrayOf(orgId))
                batch.add(cpoRemoveEntries.build())
            } else {
                val data = APIUtility.getData(successResponse)
                data?.let {
                    // Departments are handled in response order, and each adds one or two
                    // operations to the batch.
                    for (index in 0 until (it.length())) {
                        parseDepartmentsAndAddToBatch(data.getJSONObject(index), batch)
                    }
                }
            }

            return batch
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun parseDepartmentsAndAddToBatch(dataObj: JSONObject, batch: ArrayList<ContentProviderOperation>) {
        // For example, an orgId of "5" reads the set stored under "associatedDepartmentIds_5".
        val deptSetId = "associatedDepartmentIds_" + orgId
        val presentDepartments = AppUtil.getSharedPreferencesStringSet(deptSetId)
        // A missing preference set counts as not containing the department, so every department is
        // then inserted rather than updated.
        val updateNotificationCpo:Boolean = presentDepartments?.contains(dataObj.optString("id"))?:false

        // One builder variable serves both cases, and withSelection is called only on the update
        // path because insert builders reject a selection.
        val insertDepartmentsCpo: ContentProviderOperation.Builder = if(updateNotificationCpo) {
            ContentProviderOperation.newUpdate(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI)
        } else {
            ContentProviderOperation.newInsert(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI)
        }
        insertDepartmentsCpo.withValue("PORTALID", orgId)

        val iterator = getColumnMappings().entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // Missing or null-valued keys are skipped, so those columns are neither set nor
            // overwritten.
            if (!dataObj.isNull(entry.key)) {
                insertDepartmentsCpo.withValue(entry.value, dataObj.get(entry.key))
            }
        }
        if(updateNotificationCpo) {
            insertDepartmentsCpo.withValue("IS_USER_ENABLED", 1)

            // The update is matched by department ID alone; PORTALID is written as a value and is
            // not part of the selection.
            insertDepartmentsCpo.withSelection("DEPARTMENTID = ? ", arrayOf(dataObj.optString("id")))

            val dept:Boolean = dataObj.optBoolean("isEnabled")
            // optBoolean gives false when "isEnabled" is missing or not a boolean, and in that
            // case no preference row is queued.
            if(dept) {
                val cpoRemoveEntries = ContentProviderOperation.newInsert(ZohoSupportContract.TicketNotificationPreferenceEntity.CONTENT_URI)
                cpoRemoveEntries.withValue("PORTALID", orgId)
                cpoRemoveEntries.withValue("DEPARTMENTID", dataObj.optString("id"))
                // The new preference row starts with IS_ENABLED set to 0 and is queued ahead of
                // the department update.
                cpoRemoveEntries.withValue("IS_ENABLED", 0)
                batch.add(cpoRemoveEntries.build())
            }
        } else {
            insertDepartmentsCpo.withValue("IS_USER_ENABLED", 0)
        }
        batch.add(insertDepartmentsCpo.build())
    }



    private fun getColumnMappings(): HashMap<String, String> {
        val mappings = HashMap<String, String>()
        mappings["id"] = "DEPARTMENTID"
        mappings["name"] = "DEPARTMENT_NAME"
        mappings["nameInCustomerPortal"] = "NAME_IN_CUSTOMER_PORTAL"
        mappings["description"] = "DESCRIPTION"
        mappings["creatorId"] = "CREATOR_ID"
        mappings["hasLogo"] = "HAS_LOGO"
        mappings["isAssignToTeamEnabled"] = "IS_ASSIGN_TO_TEAM_ENABLED"
        mappings["isVisibleInCustomerPortal"] = "IS_VISIBLE_IN_CUSTOMER_PORTAL"
        mappings["isEnabled"] = "IS_ENABLED"
        mappings["isDefault"] = "IS_DEFAULT"
        return mappings
    }
}
