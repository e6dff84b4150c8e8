/*
 * Cleans up local data after a ticket move when the server answers 200. It sets
 * "Server_Request_Result" to 1 and queues a delete of the ticket's link to the bundle's custom
 * view. It also calls TicketUtility.deleteTicketRelatedData directly. Any other status returns an
 * empty batch and leaves the bundle unchanged.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.os.Bundle
import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.provider.ZohoSupportContract
import com.zoho.support.util.APIUtility
import com.zoho.support.util.TicketUtility
import org.json.JSONArray

class MoveTicketParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {
    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val batch = ArrayList<ContentProviderOperation>()

        try {

            val customViewId = statusBundle.getString("CustomViewId")
            val caseId = statusBundle.getString("caseid")

            when (APIUtility.getSuccessStatusCode(successResponse)) {
                200 -> {
                    statusBundle.putInt("Server_Request_Result", 1)

                    // Without a custom view id, no relation row is queued for deletion.
                    if (customViewId != null) {
                        val builder = ContentProviderOperation.newDelete(ZohoSupportContract.SupportCVAndRequestRelationDataEntity.CONTENT_URI)
                        builder.withSelection("CASEID = ? AND ( CUSTOMVIEWID = ? )", arrayOf(caseId, customViewId))
                        batch.add(builder.build())
                    }

                    // This runs immediately, outside the returned batch, so it happens before the
                    // batch is applied.
                    TicketUtility.deleteTicketRelatedData(caseId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return batch
    }
}
