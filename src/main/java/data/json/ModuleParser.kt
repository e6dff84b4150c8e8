/*
 * Builds one CustomModule per array object from its module metadata keys and tags each with the
 * filter's recordId as orgId.
 */
package data.json

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.model2.CustomModule
import org.json.JSONArray

class ModuleParser : RecordParser {

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): MutableList<Any?> {
        val result = mutableListOf<Any?>()
        for (i in 0 until jsonArray.length()) {
            val jo = jsonArray.optJSONObject(i)
            val orgId = "${filter.recordId}"
            // departmentId is always "0", and the JSON key isDeptSpecific feeds
            // isDepartmentSpecific. Missing booleans read as false and missing strings as empty.
            val parsedItem = CustomModule(
                orgId = orgId,
                departmentId = "0",
                moduleId = jo.optString("id"),
                apiKey = jo.optString("apiKey"),
                i18NLabel = jo.optString("i18NLabel"),
                singularI18NLabel = jo.optString("singularI18NLabel"),
                isCustomModule = jo.optBoolean("isCustomModule"),
                isDepartmentSpecific = jo.optBoolean("isDeptSpecific"),
                isEnabled = jo.optBoolean("isEnabled"),
                nameField = jo.optString("nameField"),
                pluralLabel = jo.optString("pluralLabel")
            )
            // Every entry is added without filtering, so the result has one item per array
            // element.
            result.add(parsedItem)
        }
        return result
    }
}
