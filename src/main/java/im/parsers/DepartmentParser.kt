/*
 * Builds IMBot records from a JSON array of bot entries, with orgId from the filter's recordId.
 * parseList hands each object element to parseDepartment and keeps only the non-null results, so
 * bad entries are skipped without notice.
 */
package im.parsers

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.im.model2.IMBot
import org.json.JSONArray
import org.json.JSONObject

class DepartmentParser : RecordParser {

    /**
     * There is no parseData here, so callers pass the array itself rather than a wrapper object.
     */
    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<IMBot> {
        val result = mutableListOf<IMBot>()
        for (i in 0 until jsonArray.length()) {
            try {
                val item = jsonArray.optJSONObject(i) ?: continue
                parseDepartment(item, filter)?.let { result.add(it) }
            } catch (_: Exception) { }
        }
        return result
    }

    /**
     * botId comes from "id" and stays empty if missing; every other text field turns empty into
     * null, and departmentId is kept as text.
     */
    private fun parseDepartment(json: JSONObject, filter: ModuleFilter): IMBot? {
        return try {
            IMBot(
                orgId = filter.recordId,
                departmentId = json.optString("departmentId").takeIf { it.isNotEmpty() },
                botId = json.optString("id"),
                deskBotId = json.optString("deskBotId").takeIf { it.isNotEmpty() },
                name = json.optString("name").takeIf { it.isNotEmpty() },
                type = json.optString("type").takeIf { it.isNotEmpty() },
                status = json.optString("status").takeIf { it.isNotEmpty() },
                description = json.optString("description").takeIf { it.isNotEmpty() },
                createdBy = json.optString("createdBy").takeIf { it.isNotEmpty() },
                createdTime = json.optString("createdTime").takeIf { it.isNotEmpty() }
            )
        } catch (_: Exception) { null }
    }
}
