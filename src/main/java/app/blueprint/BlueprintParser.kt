/*
 * Pulls two pieces out of transition response objects: the invalidFieldUpdates array, or an empty
 * array when it is absent, and a flat draft record. List parsing here always returns an empty
 * list.
 */
package app.blueprint

import ai.result.ModuleFilter
import api.parser.RecordParser
import org.json.JSONArray
import org.json.JSONObject

class BlueprintParser : RecordParser {
    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<Any> {
        return emptyList()
    }

    fun getInvalidFieldUpdates(jsonObject: JSONObject): JSONArray {
        return jsonObject.optJSONArray("invalidFieldUpdates") ?: JSONArray()
    }

    fun getDraftInfo(jsonObject: JSONObject): JSONObject {
        val draftBy = jsonObject.optJSONObject("draftBy")
        val draftAt = jsonObject.optString("draftAt")
        // A missing draftBy object gives empty strings for id and name, and optString also turns a
        // missing draftAt into an empty string, so all three keys are always present.
        val byId = draftBy?.optString("id") ?: ""
        val byName = draftBy?.optString("name") ?: ""

        return JSONObject().apply {
            put("draftAt", draftAt)
            put("draftById", byId)
            put("draftByName", byName)
        }
    }
}
