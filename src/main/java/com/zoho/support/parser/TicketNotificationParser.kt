/*
 * Turns a ticket-notification response into at most one update, which sets IS_ENABLED on the
 * preference row for a portal and department. For an update request the bundle's isSelected is
 * written, and only when the response reports isUpdated; otherwise the value comes from
 * events.onEveryRequestCreate in the first data object. A null data array gives an empty list.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.os.Bundle

import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.provider.ZohoSupportContract
import com.zoho.support.util.APIUtility

import org.json.JSONArray

class TicketNotificationParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {



    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val operationsList = ArrayList<ContentProviderOperation>()

        // Both keys must be in the bundle, or !! throws a NullPointerException.
        val orgId = statusBundle.getString("orgId")!!
        val departmentid = statusBundle.getString("departmentid")!!
        val dataArray = APIUtility.getData(successResponse)

        if (dataArray != null) {

            // getJSONObject(0) throws JSONException on an empty array, which this method does not
            // catch.
            val dataObj = dataArray.getJSONObject(0)
            if (statusBundle.getBoolean("isUpdate")) {
                if (dataObj.optBoolean("isUpdated")) {
                    val isSelected = statusBundle.getBoolean("isSelected")
                    parseAndAddData(orgId, departmentid, isSelected, operationsList)

                }
            } else {
                // A missing events object throws, while a missing onEveryRequestCreate reads as
                // false.
                val selected = dataObj.getJSONObject("events").optBoolean("onEveryRequestCreate")
                parseAndAddData(orgId, departmentid, selected, operationsList)
            }

        }

        return operationsList

    }

    private fun parseAndAddData(orgId: String, departmentid:String, selected : Boolean, operationsList: ArrayList<ContentProviderOperation>) {

        val builder =  ContentProviderOperation.newUpdate(ZohoSupportContract.TicketNotificationPreferenceEntity.CONTENT_URI)
        // Argument order PORTALID then DEPARTMENTID matches the selection placeholders.
        builder.withSelection("PORTALID = ? AND DEPARTMENTID = ? ", arrayOf(orgId, departmentid))
        builder.withValue("IS_ENABLED", selected)

        operationsList.add(builder.build())
    }
}
