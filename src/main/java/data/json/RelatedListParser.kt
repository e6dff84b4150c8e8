/*
 * Turns related-list descriptors into RelatedListItem objects tagged with the filter's position as
 * moduleId and with its moduleName, copying the field and related-list keys from each object.
 */
package data.json

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.model2.RelatedListItem
import org.json.JSONArray

class RelatedListParser : RecordParser {

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): MutableList<Any?> {
        val result = mutableListOf<Any?>()
        for (i in 0 until jsonArray.length()) {
            val json = jsonArray.optJSONObject(i)
            // Entries whose fieldId is missing or empty are skipped, because optString yields an
            // empty string for an absent key.
            if (json.optString("fieldId") != "") {
                val parsedItem = RelatedListItem(
                    moduleId = "${filter.position}",
                    moduleName = filter.moduleName,
                    fieldId = json.optString("fieldId"),
                    fieldName = json.optString("fieldName"),
                    sanitizedName = json.optString("sanitizedName"),
                    relatedModuleName = json.optString("relatedModuleName"),
                    relatedListLabel = json.optString("relatedListLabel"),
                    relatedListName = json.optString("relatedListName")
                )
                result.add(parsedItem)
            }
        }
        return result
    }
}
