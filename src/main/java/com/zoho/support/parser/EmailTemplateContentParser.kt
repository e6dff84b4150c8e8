/*
 * Reads one email template's body and subject from a REST response into the shared status bundle
 * rather than into the database. Empty data or a 204 status sets the error flags and an empty
 * body. The returned operation list never receives entries, and null signals that an exception was
 * thrown.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.os.Bundle
import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.util.APIUtility
import org.json.JSONArray

class EmailTemplateContentParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {

    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val batch = ArrayList<ContentProviderOperation>()
        try {
            val statusCode = APIUtility.getSuccessStatusCode(successResponse)
            if (APIUtility.checkIsDataEmpty(successResponse) || statusCode == 204) {
                statusBundle.putBoolean("isError", true)
                statusBundle.putBoolean("NO_DATA_AVAILABLE", true)
                statusBundle.putString("Template_Content", "")
            } else {
                val jsonData = APIUtility.getData(successResponse)
                // A null data array leaves templateData null, so both values fall back to "". A
                // record that lacks "body" or "subject" makes getString throw, and parse then
                // returns null.
                val templateData = jsonData?.getJSONObject(0)
                statusBundle.putString("Template_Content", templateData?.getString("body") ?: "")
                statusBundle.putString("templateSubject", templateData?.getString("subject") ?: "")
            }

        } catch (e: Exception) {

            e.printStackTrace()
            return null
        }

        return batch
    }
}
