/*
 * Processes the current user's profile response for the organisation named by "orgId" in the
 * status bundle. It stores the user's name, id and role/profile in shared preferences and queues
 * an insert per associated department. It then disables and purges data of that organisation's
 * departments that are no longer associated. deptList gathers the inserted ids and drives both the
 * saved id set and the stale-department selection. Stale departments are read through the content
 * resolver during parsing, before the batch runs. Only a 200 status produces operations, and any
 * exception returns null.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.net.Uri
import android.os.Bundle
import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.provider.ZohoSupportContract
import com.zoho.support.util.APIUtility
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtil
import com.zoho.support.util.Utilities.createPlaceholder
import org.json.JSONArray
import org.json.JSONObject

class MyInformationParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {
    /**
     * Being a set, a department listed twice is inserted twice but counted once for placeholders
     * and arguments. It is never cleared between calls.
     */
    private val deptList = mutableSetOf<String>()

    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val batch = ArrayList<ContentProviderOperation>()

        try {

            // The !! is inside the try, so a missing orgId makes parse return null.
            val orgId = statusBundle.getString("orgId")!!

            when (APIUtility.getSuccessStatusCode(successResponse)) {
                200 -> {
                    val myInfoObject = APIUtility.getData(successResponse).getJSONObject(0)

                    AppUtil.putSharedPreferences(
                        "userfullname_$orgId",
                        String.format("%s %s", myInfoObject.optString("firstName"), myInfoObject.optString("lastName"))
                    )

                    AppUtil.putSharedPreferences(
                        "userAssigneeId_$orgId",
                        myInfoObject.optString("id")
                    )

                    //role and profile
                    var permissionObject = JSONObject()
                    // "permissions" stores one JSON object keyed by org id, so other
                    // organisations' entries are kept and only this org's entry is replaced.
                    AppUtil.getSharedPreferences("permissions")?.let { permissionObject = JSONObject(it) }
                    val roleAndProfile = JSONObject()

                    myInfoObject.optJSONObject("role")?.let {
                        roleAndProfile.put("roleId", it.optString("id"))
                        roleAndProfile.put("roleName", it.optString("name"))
                    }

                    myInfoObject.optJSONObject("profile")?.let {
                        roleAndProfile.put("profileId", it.optString("id"))
                        roleAndProfile.put("profileName", it.optString("name"))
                        AppUtil.putSharedPreferences(
                            "profileId_$orgId",
                            it.optString("id")
                        )
                    }

                    // If the response has neither role nor profile, this org's entry becomes an
                    // empty object.
                    permissionObject.put(orgId, roleAndProfile)
                    AppUtil.putSharedPreferences("permissions", permissionObject.toString())
                    // role and profile ends

                    if (myInfoObject.optJSONArray("associatedDepartments") != null) {
                        val assoDepts = myInfoObject.optJSONArray("associatedDepartments")!!
                        for (n in 0 until assoDepts.length()) {
                            val deptObject = assoDepts.getJSONObject(n)
                            val deptId = deptObject.getString("id")
                            val deptName = deptObject.getString("name")
                            addDepartments(batch, orgId, deptId, deptName)

                            // The first department in response order is recorded unless the bundle
                            // already carries "firstDepartmentID" from earlier.
                            if (!statusBundle.containsKey("firstDepartmentID")) {
                                statusBundle.putString("firstDepartmentID", deptId)
                                statusBundle.putString("firstDepartmentName", deptName)
                            }
                            // Each department id becomes a preference key whose value is the
                            // user's id.
                            AppUtil.putSharedPreferences(deptId, myInfoObject.optString("id"))
                        }
                    } else {
                        // In the fallback path only ids are available, so departments get an empty
                        // name. If this array is also missing, length() throws and parse returns
                        // null.
                        val assoDeptsId = myInfoObject.optJSONArray("associatedDepartmentIds")
                        for (n in 0 until assoDeptsId.length()) {
                            addDepartments(batch, orgId, assoDeptsId.getString(n))
                        }
                    }

                    AppUtil.putSharedPreferencesStringSet(
                        "associatedDepartmentIds_$orgId",
                        deptList
                    )

                    if (deptList.size > 0) {

                        // The arguments are orgId followed by the department ids, in the same
                        // order as the "?" marks. It matches this org's departments the user is no
                        // longer associated with.
                        val selection = "PORTALID = ? AND DEPARTMENTID NOT IN (${"?".createPlaceholder(deptList.size)} )"
                        val selectionArgs = arrayOf(orgId) + deptList

                        //-----------------------START: Disable entry deleting old departments START-----------------------
                        addUpdateOperationToBatch(
                            batch,
                            ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI,
                            selection,
                            selectionArgs
                        )

                        // The same selection is queried now against existing rows, so the inserts
                        // queued above are not yet visible. The departments found are those the
                        // queued update will disable.
                        val deptCursor = AppConstants.appContext.contentResolver
                            .query(
                                ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI,
                                arrayOf("DEPARTMENTID"),
                                selection,
                                selectionArgs,
                                null
                            )!!

                        if (deptCursor.count > 0) {
                            val oldDepartments = ArrayList<String>()

                            while (deptCursor.moveToNext()) {
                                oldDepartments.add(deptCursor.getString(deptCursor.getColumnIndex("DEPARTMENTID")))
                            }
                            deptCursor.close()

                            // All further deletes target the stale departments by id and follow
                            // the disabling update in the batch.
                            val selectionDept = "DEPARTMENTID IN ( ${"?".createPlaceholder(oldDepartments.size)} )"
                            val selectionArgsDept = oldDepartments.toTypedArray()

                            addDeleteOperationToBatchUsingList(batch, arrayListOf(
                                ZohoSupportContract.SupportCustomviewDataEntity.CONTENT_URI,
                                ZohoSupportContract.SupportFromAddressDataEntity.CONTENT_URI,
                                ZohoSupportContract.SupportTemplatesEntity.CONTENT_URI,
                                ZohoSupportContract.SupportCVAndRequestRelationDataEntity.CONTENT_URI,
                                ZohoSupportContract.TicketNotificationPreferenceEntity.CONTENT_URI,
                                ZohoSupportContract.AgentDepartmentMappingEntity.CONTENT_URI,
                                ZohoSupportContract.TimetrackingPreferencesEntity.CONTENT_URI,
                                ZohoSupportContract.TimetrackingCostMappingsEntity.CONTENT_URI
                                ), selectionDept, selectionArgsDept)

                            // These are queued ahead of the SupportThreadDetails delete, so a
                            // selection that looks up threads in that table still finds them when
                            // applied.
                            addDeleteOperationToBatchUsingList(batch, arrayListOf(
                                ZohoSupportContract.SingleThreadInfoDataEntity.CONTENT_URI,
                                ZohoSupportContract.ThreadAttachmentDataEntity.CONTENT_URI
                                ), AppUtil.getThreadIDBasedQuery(selectionDept, "SupportThreadDetails"), selectionArgsDept)

                            addDeleteOperationToBatch(batch, ZohoSupportContract.SupportCommentsEntity.CONTENT_URI, AppUtil.getCaseIDBasedQuery(selectionDept, "SupportComments"), selectionArgsDept)
                            addDeleteOperationToBatch(batch, ZohoSupportContract.SupportRequestCustomFieldsEntity.CONTENT_URI, AppUtil.getCaseIDBasedQuery(selectionDept, "SupportCustomFieldData"), selectionArgsDept)
                            addDeleteOperationToBatch(batch, ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI, AppUtil.getCaseIDBasedQuery(selectionDept, "SupportRecordAttachments"), selectionArgsDept)
                            addDeleteOperationToBatch(batch, ZohoSupportContract.SupportThreadDetailsEntity.CONTENT_URI, AppUtil.getCaseIDBasedQuery(selectionDept, "SupportThreadDetails"), selectionArgsDept)

                            // Mail configuration is deleted directly by department id without a
                            // case or thread lookup.
                            addDeleteOperationToBatch(batch, ZohoSupportContract.MailConfigurationDataEntity.CONTENT_URI, selectionDept, selectionArgsDept)
                        }
                        //-----------------------END: Disable entry deleting old departments START-----------------------
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return batch
    }

    /**
     * deptName defaults to "" for the id-only path. Every inserted department is marked enabled,
     * while stale ones are updated with "0".
     */
    private fun addDepartments(batch: ArrayList<ContentProviderOperation>, orgId: String, deptId: String, deptName: String = "") {
        deptList.add(deptId)
        val builder = ContentProviderOperation
                .newInsert(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI)
        builder.withValue("PORTALID", orgId)
        builder.withValue("DEPARTMENTID", deptId)
        builder.withValue("DEPARTMENT_NAME", deptName)
        builder.withValue("IS_USER_ENABLED", 1)
        batch.add(builder.build())
    }

    /**
     * Applies one selection and argument set to each URI in turn, preserving list order in the
     * batch.
     */
    private fun addDeleteOperationToBatchUsingList(
        batch: ArrayList<ContentProviderOperation>,
        uris: List<Uri>,
        selection: String,
        args: Array<String>
    ) {
        for (uri in uris) {
            addDeleteOperationToBatch(batch, uri, selection, args)
        }
    }

    private fun addDeleteOperationToBatch(
        batch: ArrayList<ContentProviderOperation>,
        uri: Uri,
        selection: String,
        args: Array<String>
    ) {
        batch.add(ContentProviderOperation.newDelete(uri).withSelection(selection, args).build())
    }

    private fun addUpdateOperationToBatch(
        batch: ArrayList<ContentProviderOperation>,
        uri: Uri,
        selection: String,
        args: Array<String>
    ) {
        batch.add(ContentProviderOperation.newUpdate(uri).withSelection(selection, args).withValue("IS_USER_ENABLED", "0").build())
    }


}
