/*
 * Groups three independent helpers, each public entry point delegating to one private function:
 * turning activity records into view-entity rows, fetching one contact through a use case and
 * flattening it into JSON, and reading a department name from the content resolver. The object
 * holds no state, so the calls can be made in any order. fetchContactsAsync suspends and must run
 * inside a coroutine.
 */
package app.activity

import app.activity2.ActivityRecord
import ai.result.Result2
import app.customer.CustomerListModel
import app.velmetia.ModuleViewEntityMapper
import app.provider.AppProviders
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import contacts2.ContactDetail
import org.json.JSONObject
import usecase.UseCaseExecutor

object ContactUtils {

    fun createContactList(
        orgId: Long,
        departmentId: Long,
        viewId: Long,
        activities: List<ActivityRecord>,
        modelIdIndex: Int
    ): List<ModuleViewEntityMapper> {
        return mapToRecords(orgId, departmentId, viewId, activities, modelIdIndex)
    }

    suspend fun fetchContactsAsync(orgId: Long, contactId: Long): JSONObject? {
        return fetchContacts(orgId, contactId)
    }

    fun getDepartmentName(deptId: String): String? {
        return queryDepartmentName(deptId)
    }

    private fun mapToRecords(
        orgId: Long,
        departmentId: Long,
        viewId: Long,
        activities: List<ActivityRecord>,
        modelIdIndex: Int
    ): List<ModuleViewEntityMapper> {
        // Positions continue from the given offset. For example, modelIdIndex 10 with three
        // activities gives positions 10, 11 and 12, while the org, view and department values are
        // the same on every row.
        return activities.mapIndexed { index, activity ->
            ModuleViewEntityMapper(
                orgId,
                viewId,
                departmentId,
                activity.activityId.toLong(),
                Module.ACTIVITY,
                modelIdIndex + index
            )
        }
    }

    private suspend fun fetchContacts(orgId: Long, contactId: Long): JSONObject? {
        // Suspends until the executor finishes the use case from createQuoteUseCase, run with a
        // contact-detail request for the CONTACTS module.
        val result = UseCaseExecutor.instance.execute(
            AppProviders.UseCaseProvider.createQuoteUseCase(),
            ContactDetail.RequestValues(orgId, contactId, Module.CONTACTS)
        )
        return when (result) {
            is Result2.Success<*> -> {
                // The cast assumes success always carries a ContactDetail.ResponseValue; any other
                // payload type throws ClassCastException here.
                val model = (result.data as ContactDetail.ResponseValue).model
                return toJson(model)
            }

            else -> {
                null
            }
        }
    }

    private fun queryDepartmentName(deptId: String): String? {
        // The department id is bound as a selection argument rather than concatenated into the
        // selection text.
        val cursor = AppConstants.instance.contentResolver.query(
            SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI, null,
            "DEPARTMENTID =?", arrayOf(deptId), null
        )
        // use closes the cursor after reading. A null cursor or a query with no rows yields null,
        // and only the first matching row is read.
        return cursor?.use { c ->
            if (c.moveToFirst()) {
                c.getString(c.getColumnIndex("DEPARTMENT_NAME"))
            } else {
                null
            }
        }
    }

    /**
     * On Android's org.json, putting a null value removes the key, so null model fields are left
     * out of the object.
     */
    private fun toJson(model: CustomerListModel): JSONObject {
        val json = JSONObject()
        json.put("fullName", model.name)
        json.put("firstName", model.firstName)
        json.put("lastName", model.lastName)
        json.put("phone", model.contactNumber)
        json.put("contactId", model.customerId)
        json.put("email", model.primaryEmailId)
        // customerId is written under both contactId and modelId.
        json.put("modelId", model.customerId)
        json.put("type", model.type)
        json.put("accountId", model.associatedCustomerId)
        json.put("photoUrl", model.photoUrl)
        json.put("mobile", model.mobile)
        return json
    }
}
