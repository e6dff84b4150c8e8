/*
 * Converts JSON integration records into IMChannel rows stamped with the filter's recordId;
 * parseData unwraps "data", parseList parses each object element, and records that throw are
 * dropped.
 */
package im.parsers

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.im.model2.IMChannel
import org.json.JSONArray
import org.json.JSONObject

class IntegrationParser : RecordParser {

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<IMChannel> {
        val result = mutableListOf<IMChannel>()
        for (i in 0 until jsonArray.length()) {
            try {
                val item = jsonArray.optJSONObject(i) ?: continue
                parseIntegration(item, filter)?.let { result.add(it) }
            } catch (_: Exception) { }
        }
        return result
    }

    fun parseData(json: JSONObject, filter: ModuleFilter): List<IMChannel> {
        val array = json.optJSONArray("data") ?: return emptyList()
        return parseList(array, filter)
    }

    /**
     * getString throws when "departmentId" or "id" is missing, which drops the record; a
     * departmentId that is not a whole number becomes 0. channelName joins appName and accountName
     * with no separator, so "Shop" and "Main" give "ShopMain", and it is null only when both are
     * empty. Each flag is 1 only when its value reads as the text "true".
     */
    private fun parseIntegration(json: JSONObject, filter: ModuleFilter): IMChannel? {
        return try {
            IMChannel(
                orgId = filter.recordId,
                departmentId = json.getString("departmentId").toLongOrNull() ?: 0L,
                channelId = json.getString("id"),
                channelName = (json.optString("appName","")+ json.optString("accountName",""))?.takeIf { it.isNotEmpty() },
                serviceType = json.optString("integrationServiceType").takeIf { it.isNotEmpty() },
                isActive = if (json.optString("isActive") == "true") 1 else 0,
                isSandbox = if (json.optString("isSandBox") == "true") 1 else 0
            )
        } catch (_: Exception) { null }
    }
}
