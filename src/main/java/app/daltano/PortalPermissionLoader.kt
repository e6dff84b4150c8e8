/*
 * Parses sharing-permission data for a portal and delivers it through a callback as a map from
 * access level to SharedAccessDetails. loadPermissions takes the first object of the response's
 * data array and builds an entry via parseSharePermissions for each of RESTRICTED_ACCESS,
 * READ_ONLY and READ_WRITE that it contains. An empty result returns without calling the callback
 * at all, while a JSONException is reported through onError.
 */
package app.daltano

import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import app.sharing.SharedAccessDetails
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.ResponseUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PortalPermissionLoader(private var portalId: String, private var callback: NoOpCallback) {
    private val pendingList = ArrayList<Any>()

    @Throws(JSONException::class)
    fun parseSharePermissions(sharedDetailsObject: JSONObject): SharedAccessDetails {
        val forwardReply = sharedDetailsObject.getBoolean("forwardReply")
        val move = sharedDetailsObject.getBoolean("move")
        val markSpam = sharedDetailsObject.getBoolean("markSpam")
        val delete = sharedDetailsObject.getBoolean("delete")
        val split = sharedDetailsObject.getBoolean("split")
        val merge = sharedDetailsObject.getBoolean("merge")
        val publicComment = sharedDetailsObject.getBoolean("publicComment")
        val sendReply = sharedDetailsObject.getBoolean("sendReply")
        val printThread = sharedDetailsObject.getBoolean("printThread")
        val unReadableProperties = sharedDetailsObject.getString("unReadableProperties")
        val unWritableProperties = sharedDetailsObject.getString("unWritableProperties")
        val unWritableSubEntities = sharedDetailsObject.getString("unWritableSubEntities")
        val readableSubEntities = sharedDetailsObject.getString("readableSubEntities")

        // Arguments are positional and interleave booleans and strings, so reordering them
        // silently swaps permissions; the fourth is always false rather than read from the JSON.
        return SharedAccessDetails(
            forwardReply,
            move,
            markSpam,
            false,
            delete,
            unWritableProperties,
            split,
            readableSubEntities,
            merge,
            unReadableProperties,
            printThread,
            publicComment,
            sendReply,
            unWritableSubEntities
        )
    }

    fun loadPermissions(response: JSONArray) {
        val portalAccessDetailObject = HashMap<String, SharedAccessDetails>()
        if (ResponseUtils.isEmptyResult(response)) return
        try {
            val responseArray = ResponseUtils.getDataArray(response)
            // A null or empty data array leaves sectionObject null, so onResult still fires, with
            // an empty map.
            val sectionObject = responseArray?.takeIf { it.length() != 0 }?.getJSONObject(0)
            if (sectionObject != null) {
                if (sectionObject.has("RESTRICTED_ACCESS")) {
                    val details = sectionObject.getJSONObject("RESTRICTED_ACCESS")
                    portalAccessDetailObject["RESTRICTED_ACCESS"] = parseSharePermissions(details)
                }
                if (sectionObject.has("READ_ONLY")) {
                    val details = sectionObject.getJSONObject("READ_ONLY")
                    portalAccessDetailObject["READ_ONLY"] = parseSharePermissions(details)
                }
                if (sectionObject.has("READ_WRITE")) {
                    val details = sectionObject.getJSONObject("READ_WRITE")
                    portalAccessDetailObject["READ_WRITE"] = parseSharePermissions(details)
                }
            }
            // The map holds zero to three entries, keyed by the section names found.
            callback.onResult(portalAccessDetailObject)
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
        }
    }
}
