/*
 * Handles the response to a case status request: on status 200 or 204 it marks the request
 * successful in the status bundle and removes the case and its links locally.
 */
package app.daltano

import android.os.Bundle
import app.sync.SyncResultProcessor
import com.zoho.support.util.ResponseUtils
import com.zoho.support.util.TicketUtils
import org.json.JSONArray

class CaseStatusParser(statusBundle: Bundle) : SyncResultProcessor(statusBundle) {
    override fun buildOperations(successResponse: JSONArray): ArrayList<android.content.ContentProviderOperation>? {
        val operations = ArrayList<android.content.ContentProviderOperation>()
        try {
            val responseString = ResponseUtils.getStatusCode(successResponse)
            if (responseString == 200 || responseString == 204) {
                status.putInt("Server_Request_Result", 1)
                val caseId = status.getString("caseid")
                // These deletions go straight through TicketUtils, so the returned list stays
                // empty; any exception returns null instead.
                TicketUtils.deleteCaseLinks(listOf(caseId))
                TicketUtils.deleteCase(caseId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return operations
    }
}
