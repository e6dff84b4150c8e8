/*
 * Maps JSON contact-mapping records to IMContactMapping objects, taking orgId from the filter's
 * recordId; parseData unwraps the "data" array and parseList parses each element, leaving out
 * elements that are not objects or that fail.
 */
package im.parsers

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.im.model2.IMContactMapping
import org.json.JSONArray
import org.json.JSONObject

class ContactParser : RecordParser {

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<IMContactMapping> {
        val result = mutableListOf<IMContactMapping>()
        for (i in 0 until jsonArray.length()) {
            try {
                jsonArray.optJSONObject(i)?.let { obj ->
                    parseContact(obj, filter)?.let { result.add(it) }
                }
            } catch (_: Exception) { }
        }
        return result
    }

    fun parseData(json: JSONObject, filter: ModuleFilter): List<IMContactMapping> {
        val array = json.optJSONArray("data") ?: return emptyList()
        return parseList(array, filter)
    }

    /**
     * imActorId and contactId stay as empty strings when absent, while the optional name, email
     * and desk actor id become null; the email is read from the "email" key.
     */
    private fun parseContact(json: JSONObject, filter: ModuleFilter): IMContactMapping? {
        return try {
            IMContactMapping(
                orgId = filter.recordId,
                imActorId = json.optString("imActorId"),
                contactId = json.optString("contactId"),
                contactName = json.optString("contactName").takeIf { it.isNotEmpty() },
                contactEmail = json.optString("email").takeIf { it.isNotEmpty() },
                deskActorId = json.optString("deskActorId").takeIf { it.isNotEmpty() },
            )
        } catch (_: Exception) { null }
    }
}
