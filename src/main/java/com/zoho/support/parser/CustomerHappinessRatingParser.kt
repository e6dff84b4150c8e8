/*
 * Records whether customer happiness reply links are enabled for one department. It queues a
 * single update of the department row matched by the bundle's "portalid" and "departmentid". The
 * update is queued whatever the response holds, so the column becomes 0 when the data is empty,
 * malformed or lacks the flag.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.os.Bundle

import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.provider.ZohoSupportContract
import com.zoho.support.util.APIUtility

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException

class CustomerHappinessRatingParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {
    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val batch = ArrayList<ContentProviderOperation>()
        val portalId = statusBundle.getString("portalid")
        val departmentId = statusBundle.getString("departmentid")
        val cpoCPUpdateTicketEntry = ContentProviderOperation.newUpdate(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI)
        cpoCPUpdateTicketEntry.withSelection("PORTALID = ? AND DEPARTMENTID = ? ", arrayOf(portalId, departmentId))
        var replylink = 0
        if (!APIUtility.checkIsDataEmpty(successResponse)) {
            try {
                var data = APIUtility.getData(successResponse)
                // Each check guards the next one, so a null or empty data array, or an empty first
                // object, leaves replylink at 0 instead of throwing.
                if (data != null && data!!.length() != 0 && data!!.getJSONObject(0) != null && data!!.getJSONObject(0).length() != 0 && data!!.getJSONObject(0).optBoolean("isReplyLinkEnabled"))
                    replylink = 1
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        cpoCPUpdateTicketEntry.withValue("IS_CUSTOMER_HAPPINESS_ENABLED", replylink)
        batch.add(cpoCPUpdateTicketEntry.build())
        return batch
    }
}
