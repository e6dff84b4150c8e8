/*
 * Handles the result of removing a case from a custom view. On status 200 it marks success, queues
 * a delete of the case-to-view relation row and deletes the case itself through TicketUtils.
 */
package app.daltano

import android.os.Bundle
import app.sync.SyncResultProcessor
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.ResponseUtils
import com.zoho.support.util.TicketUtils
import org.json.JSONArray

class CustomViewDeleteParser(statusBundle: Bundle) : SyncResultProcessor(statusBundle) {
    override fun buildOperations(successResponse: JSONArray): ArrayList<android.content.ContentProviderOperation>? {
        val operations = ArrayList<android.content.ContentProviderOperation>()
        try {
            val customviewId = status.getString("CustomViewId")
            val mCRCaseId = status.getString("caseid")
            val responseString = ResponseUtils.getStatusCode(successResponse)
            // Only 200 counts here; 204 or any other code returns an empty list and leaves
            // Server_Request_Result unset.
            if (responseString == 200) {
                status.putInt("Server_Request_Result", 1)
                if (customviewId != null) {
                    val op = android.content.ContentProviderOperation.newDelete(SupportDatabaseContract.SupportCVRequestRelationColumns.CONTENT_URI)
                    op.withSelection("CASEID = ? AND ( CUSTOMVIEWID = ? )", arrayOf(mCRCaseId, customviewId))
                    operations.add(op.build())
                }
                // This delete runs at once, while the relation delete happens only when the caller
                // applies the returned operations.
                TicketUtils.deleteCase(mCRCaseId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return operations
    }
}
