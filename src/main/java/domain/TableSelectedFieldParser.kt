package domain

import ai.result.ModuleFilter
import api.parser.RecordParser
import fieldentity.TableSelectedField
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the columns picked for a table view from the views API: the "fields" array of the view,
 * each entry a field's API name (or an object naming it). The filter gives the organisation
 * (recordId), the department (ownerId) and the view (viewId); the array order is the column order.
 */
class TableSelectedFieldParser : RecordParser {

    override fun parseList(records: JSONArray, filter: ModuleFilter): List<TableSelectedField> {
        val viewId = filter.viewId.toLongOrNull() ?: 0L
        val fields = ArrayList<TableSelectedField>()
        for (i in 0 until records.length()) {
            val name = when (val entry = records.opt(i)) {
                is JSONObject -> entry.optString("name").ifEmpty { entry.optString("apiName") }
                null, JSONObject.NULL -> ""
                else -> entry.toString()
            }
            if (name.isNotEmpty()) {
                fields.add(TableSelectedField(filter.recordId, filter.ownerId, viewId, name, fields.size))
            }
        }
        return fields
    }

    /** The view object of the API response: its "fields" array, or none. */
    fun parseList(view: JSONObject, filter: ModuleFilter): List<TableSelectedField> =
        parseList(view.optJSONArray("fields") ?: JSONArray(), filter)
}
