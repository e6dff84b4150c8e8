/*
 * Turns a JSON array of reply-address objects into MailReplyAddress records. Each field is read
 * with opt getters, so a missing key yields an empty string or false rather than an error. The
 * organisation id comes from filter.recordId, not from the JSON. Entries that are not objects, or
 * that fail to parse, are skipped.
 */
package app.db

import org.json.JSONArray
import org.json.JSONObject
import api.parser.RecordParser
import ai.result.ModuleFilter

class MailReplyAddressParser : RecordParser {

    private fun parseAddress(jsonObject: JSONObject, filter: ModuleFilter): MailReplyAddress? {
        return try {
            val id = jsonObject.optString("id")
            val address = jsonObject.optString("address")
            val displayName = jsonObject.optString("displayName")
            val departmentId = jsonObject.optString("departmentId")
            val isVerified = jsonObject.optBoolean("isVerified")
            val isDepartmentDefault = jsonObject.optBoolean("isDepartmentDefault")
            val isActive = jsonObject.optBoolean("isActive")
            // Every record from one parseList call shares this orgId, taken from the filter.
            val orgId = filter.recordId

            MailReplyAddress(
                orgId = orgId,
                departmentId = departmentId,
                addressId = id,
                address = address,
                displayName = displayName,
                isVerified = isVerified,
                isDepartmentDefault = isDepartmentDefault,
                isActive = isActive
            )
        } catch (_: Exception) {
            // Returning null tells parseList to drop this entry.
            null
        }
    }

    override fun parseList(
        jsonArray: JSONArray,
        filter: ModuleFilter
    ): MutableList<MailReplyAddress> {
        val reported = mutableListOf<MailReplyAddress>()
        for (i in 0 until jsonArray.length()) {
            try {
                // An element that is not a JSON object, such as a string or null, is skipped by
                // continue.
                val jsonObject = jsonArray.optJSONObject(i) ?: continue
                val address = parseAddress(jsonObject, filter)
                if (address != null) {
                    reported.add(address)
                }
            } catch (_: Exception) {
                // Continue processing other items
            }
        }
        // The returned list is never null; it is empty when the array is empty or no entry parsed.
        return reported
    }
}
