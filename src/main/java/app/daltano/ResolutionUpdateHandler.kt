/*
 * Turns a case resolution response into at most one update of the record data rows whose portal
 * and case ids come from the shared status bundle. A 204 status clears the resolution to an empty
 * string. Otherwise the content of the first data element is written, and a missing data array or
 * null content yields no operation. Whenever an operation is added, Server_Request_Result is set
 * to 1 in the status bundle.
 */
package app.daltano

import android.content.ContentProviderOperation
import android.os.Bundle
import app.sync.SyncResultProcessor
import com.zoho.support.provider.SupportDatabaseContract.SupportRecordDataColumns
import com.zoho.support.util.ResponseUtils
import org.json.JSONArray

/**
 * Writes the case resolution text to the record matching the portalid and caseid status.
 */
class ResolutionUpdateHandler (statusBundle: Bundle) : SyncResultProcessor(statusBundle) {

    override fun buildOperations(response: JSONArray): ArrayList<ContentProviderOperation> {

        val operations = ArrayList<ContentProviderOperation>()

        val jsons = ResponseUtils.getDataArray(response)
        val code = ResponseUtils.getStatusCode(response)

        val operation: ContentProviderOperation

        if (code == 204) {
            operation = buildResolutionUpdate("")
            status.putInt("Server_Request_Result", 1)
            operations.add(operation)

        } else {
            if (jsons != null) {
                // Only the first element of the data array is read; any further elements are
                // ignored.
                val jsonObject = jsons.getJSONObject(0)
                if (!jsonObject.isNull("content")) {
                    val resolutionText = jsonObject.getString("content")
                    operation = buildResolutionUpdate(resolutionText)
                    status.putInt("Server_Request_Result", 1)
                    operations.add(operation)
                }
            }
        }
        return operations
    }

    fun buildResolutionUpdate(resolution: String): ContentProviderOperation {
        val builder =
            ContentProviderOperation.newUpdate(SupportRecordDataColumns.RECORD_DATA_URI)
        builder.withSelection(
            "PORTALID = ? AND CASEID = ? ",
            arrayOf(status.getString("portalid"), status.getString("caseid"))
        )
        builder.withValue("RESOLUTION", resolution)
        return builder.build()
    }
}
