/*
 * Completes a ticket deletion after the server responds. On status 200 it flags success in the
 * status bundle, queues a delete of the ticket's CASEID rows in the relation table, and calls
 * TicketUtility to remove other related data. Any other status returns an empty batch, and an
 * exception returns null.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.os.Bundle

import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.provider.ZohoSupportContract
import com.zoho.support.util.APIUtility
import com.zoho.support.util.TicketUtility

import java.util.ArrayList

import org.json.JSONArray

class DeleteEntityParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {
    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val batch = ArrayList<ContentProviderOperation>()
        try {
            if (APIUtility.getSuccessStatusCode(successResponse) == 200) {
                statusBundle.putInt("Server_Request_Result", 1)
                val ticketId = statusBundle.getString("caseid")
                val deleteContent = ContentProviderOperation.newDelete(ZohoSupportContract.SupportCVAndRequestRelationDataEntity.CONTENT_URI);
                deleteContent.withSelection("CASEID = ? ", arrayOf(ticketId))
                batch.add(deleteContent.build())
                // This call runs immediately, whereas the relation-table delete above takes effect
                // only once the returned batch is applied.
                TicketUtility.deleteTicketRelatedData(ticketId)

            }
            return batch
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
