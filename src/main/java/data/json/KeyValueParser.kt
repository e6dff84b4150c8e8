/*
 * Turns each key of the first array object into a CustomFieldValue tagged with the filter's
 * moduleName and with its modifiedAt, as text, for type. Nested objects go through parseNested to
 * get a display string.
 */
package data.json

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.model2.CustomFieldValue
import app.request.AppLinkRouter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the first object of the array and turns each of its keys into a [CustomFieldValue].
 */
class KeyValueParser : RecordParser {

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<Any?> {
        val result = mutableListOf<Any?>()
        // An empty array or a first entry that is not an object gives an empty list.
        val jo = jsonArray.optJSONObject(0) ?: return result
        val module = filter.moduleName
        val type = filter.modifiedAt.toString()
        for (fn in jo.keys()) {
            val value = jo[fn]
            // Only JSONObject values are resolved through AppLinkRouter; arrays and scalars use
            // their toString form.
            val displayValue = if (value is JSONObject) {
                parseNested(filter, JSONObject(value.toString()))
            } else {
                value.toString()
            }
            result.add(CustomFieldValue(module, type, fn, displayValue))
        }
        return result
    }

    private fun parseNested(filter: ModuleFilter, jo: JSONObject): String {
        return (AppLinkRouter.getRecordName(filter.module, jo, filter.moduleName))
    }
}
