/*
 * Stores the feed view key from a feeds response: the first object's allFeeds value is inserted
 * with the org and department ids and also written back into the status bundle as VIEWKEY for the
 * caller.
 */
package app.daltano

import android.os.Bundle
import app.sync.SyncResultProcessor
import com.zoho.support.provider.SupportDatabaseContract
import org.json.JSONArray

class FeedViewParser(statusBundle: Bundle) : SyncResultProcessor(statusBundle) {
    override fun buildOperations(successResponse: JSONArray): ArrayList<android.content.ContentProviderOperation>? {
        val operations = ArrayList<android.content.ContentProviderOperation>()
        val resultJson = successResponse.optJSONObject(0)
        // A missing first object, or an allFeeds value that is null or absent, gives an empty list
        // and leaves VIEWKEY unset in the bundle.
        if (resultJson != null && !resultJson.isNull("allFeeds")) {
            val viewKey = resultJson.getString("allFeeds")
            val op = android.content.ContentProviderOperation.newInsert(SupportDatabaseContract.SupportFeedsViewKeyDetailsColumns.CONTENT_URI)
            op.withValue("PORTALID", status.getString("orgId"))
            op.withValue("DEPARTMENTID", status.getString("departmentId"))
            op.withValue("VIEWKEY", viewKey)
            status.putString("VIEWKEY", viewKey)
            operations.add(op.build())
        }
        return operations
    }

    companion object {
        const val FEED_LIMIT = 8
    }
}
