/*
 * Converts one department's agent list response into content-provider operations. Each agent
 * object becomes an insert into the support users table, plus one department-mapping insert per ID
 * in its "associatedDepartmentIds". Agent IDs are collected in agentList as they are parsed. When
 * the bundle's "reloadUsersList" is true, a final delete removes the department's mapping rows
 * whose AGENT_ID is not among those IDs. An empty or 204 response flags the status bundle and
 * deletes all mappings for the department.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.os.Bundle

import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.provider.ZohoSupportContract
import com.zoho.support.util.APIUtility
import com.zoho.support.util.Utilities

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class AgentsListParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {

    private lateinit var orgId: String
    private lateinit var departmentId: String
    /**
     * Filled by parseAgentsAndAdd and read when the reload delete is built. Nothing in this class
     * clears it, so it keeps the IDs from every parse call on the same instance.
     */
    private val agentList = arrayListOf<String>()

    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val batch = ArrayList<ContentProviderOperation>()
        orgId = statusBundle.getString("orgId") as String
        // The !! makes parse throw before the try block when the bundle has no "departmentid", so
        // that case is not caught below.
        departmentId = statusBundle.getString("departmentid")!!
        var reloadUserList: Boolean = statusBundle.getBoolean("reloadUsersList")
        try {
            val code = APIUtility.getSuccessStatusCode(successResponse)
            if (APIUtility.checkIsDataEmpty(successResponse) || code == 204) {
                statusBundle.putBoolean("isError", true)
                statusBundle.putBoolean("NO_DATA_AVAILABLE", true)
                statusBundle.putInt("code", code)

                val cpoRemoveEntries = ContentProviderOperation.newDelete(ZohoSupportContract.AgentDepartmentMappingEntity.CONTENT_URI)
                cpoRemoveEntries.withSelection("DEPARTMENTID = ? ", arrayOf(departmentId))
                batch.add(cpoRemoveEntries.build())
            } else {
                val data = APIUtility.getData(successResponse)
                data?.let {
                    for (index in 0 until (it.length())) {
                        parseAgentsAndAdd(data.getJSONObject(index), batch)
                    }
                }
            }
            // The reload delete is queued after all inserts. For example, if agents A1 and A2 are
            // returned, the arguments are [departmentId, A1, A2], so this department's mappings
            // for any other agent are removed while the new mappings remain.
            if (reloadUserList) {
                // With no collected agents, as on the empty path, the NOT IN clause is dropped and
                // every mapping for the department is deleted, which also avoids an empty IN list.
                val selection: String = if (agentList.isEmpty()) {
                    "DEPARTMENTID = ? "
                }
                else {
                    "DEPARTMENTID = ? AND AGENT_ID NOT IN (${Utilities.createPlaceholder("?", agentList!!.size)} )"
                }
                val cpoRemoveDepartmentMappingEntries = ContentProviderOperation.newDelete(ZohoSupportContract.AgentDepartmentMappingEntity.CONTENT_URI)
                val selectionArgs = mutableListOf<String>()
                selectionArgs.add(departmentId)
                selectionArgs.addAll(agentList)
                cpoRemoveDepartmentMappingEntries.withSelection(selection, selectionArgs.toTypedArray())
                batch.add(cpoRemoveDepartmentMappingEntries.build())
            }
            return batch
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun parseAgentsAndAdd(dataObj: JSONObject, batch: ArrayList<ContentProviderOperation>) {
        var insertAgentsCpo: ContentProviderOperation.Builder? = null


        insertAgentsCpo = ContentProviderOperation.newInsert(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI)
        insertAgentsCpo.withValue("PORTALID", orgId)
        // FULL_NAME is built from optString, so a missing first or last name reaches getFullName
        // as an empty string.
        insertAgentsCpo.withValue("FULL_NAME", Utilities.getFullName(dataObj.optString("firstName"), dataObj.optString("lastName")))
        // getString throws when "id" is missing, which aborts the whole parse. The ID is recorded
        // before the insert is built.
        agentList.add(dataObj.getString("id"))

        val iterator = getColumnMappings().entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // Only keys that are present with non-null values are copied, so columns for absent
            // fields are left out of the insert. Values keep their JSON types, such as boolean,
            // number or string.
            if (!dataObj.isNull(entry.key)) {
                insertAgentsCpo.withValue(entry.value, dataObj.get(entry.key))
            }
        }


        batch.add(insertAgentsCpo.build())
        // Mapping rows are queued after the agent's insert, and an agent without this key gets no
        // mapping rows.
        if (dataObj.has("associatedDepartmentIds")) {
            val agent = dataObj.optString("id")
            val departmentList = dataObj.getJSONArray("associatedDepartmentIds")
            mapAgentAssociatedDepartment(agent, departmentList, batch)
        }

    }


    private fun mapAgentAssociatedDepartment(agent: String, dataObj: JSONArray, batch: ArrayList<ContentProviderOperation>) {
        for (index in 0 until (dataObj.length())) {
            val mapDepartmnetEntry = ContentProviderOperation.newInsert(ZohoSupportContract.AgentDepartmentMappingEntity.CONTENT_URI)
            // optString turns each array element into text, so numeric department IDs are stored
            // as strings.
            mapDepartmnetEntry.withValue("DEPARTMENTID", dataObj.optString(index))
            mapDepartmnetEntry.withValue("AGENT_ID", agent)
            batch.add(mapDepartmnetEntry.build())
        }
    }

    /**
     * Maps response keys to column names. A new map is built on each call, which means once per
     * agent.
     */
    private fun getColumnMappings(): HashMap<String, String> {
        val mappings = HashMap<String, String>()
        mappings["lastName"] = "LAST_NAME"
        mappings["extn"] = "EXTN"
        mappings["roleId"] = "ROLE_ID"
        mappings["langCode"] = "LANGUAGE_CODE"
        mappings["mobile"] = "MOBILE"
        mappings["emailId"] = "EMAIL_ID"
        mappings["zuid"] = "ZUID"
        mappings["firstName"] = "FIRST_NAME"
        mappings["photoURL"] = "PHOTO_URL"
        mappings["phone"] = "PHONE"
        mappings["profileId"] = "PROFILE_ID"
        mappings["countryCode"] = "COUNTRY_CODE"
        mappings["rolePermissionType"] = "ROLE_PERMISSION_TYPE"
        mappings["isConfirmed"] = "IS_CONFIRMED"
        mappings["id"] = "USER_ID"
        mappings["status"] = "STATUS"
        return mappings
    }
}
