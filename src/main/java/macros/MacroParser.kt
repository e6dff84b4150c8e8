package macros

import ai.result.ModuleFilter
import api.parser.RecordParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parser for converting macro JSON responses into [Macro] domain objects.
 */
class MacroParser : RecordParser {

    /**
     * Parses macro JSON data into a list of [Macro] objects.
     * <p>
     * Extracts fields from each JSON object in the array and constructs corresponding
     * [Macro] instances.
     *
     * @param jsonArray A [JSONArray] containing macro data objects
     * @param filter A [ModuleFilter] defining the parsing context
     * @return A [List] of successfully parsed [Macro] objects
     */
    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<Macro> {
        val macroList = mutableListOf<Macro>()
        for (i in 0 until jsonArray.length()) {
            try {
                // Entries that are not objects are skipped, so the result can be shorter than the
                // array.
                val jsonObject = jsonArray.optJSONObject(i) ?: continue
                parseMacro(jsonObject, filter)?.let { macroList.add(it) }
            } catch (e: Exception) {
                // Skip malformed macro data
            }
        }
        return macroList
    }

    private fun parseMacro(obj: JSONObject, filter: ModuleFilter): Macro? {
        return try {
            // optString gives an empty string for absent keys, so a missing id or name still
            // yields a Macro. departmentId falls back to ownerId, and orgId and entityId come from
            // the filter rather than the JSON.
            Macro(
                orgId = filter.recordId,
                macroId = obj.optString("id"),
                orderId = obj.optString("orderId"),
                name = obj.optString("name"),
                departmentId = obj.optString("departmentId").ifEmpty { filter.ownerId.toString() },
                entityIdText = filter.modifiedAt.toString()
            )
        } catch (e: Exception) {
            // A failed construction drops only this entry.
            null
        }
    }
}
