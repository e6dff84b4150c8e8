/*
 * Builds one SolraVel per array object from its id plus the filter's modifiedAt, recordId and
 * related list and module names, and returns them as an untyped list.
 */
package data.json

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.model2.SolraVel
import org.json.JSONArray

class IdNameParser : RecordParser {

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): MutableList<Any?> {
        val result = mutableListOf<Any?>()
        for (i in 0 until jsonArray.length()) {
            val json = jsonArray.optJSONObject(i)
            val parsedItem = SolraVel(
                id2 = filter.modifiedAt.toString(),
                orgId = filter.recordId.toString(),
                relatedEntityId = json.optString("id"),
                relatedListName = filter.relatedListName,
                relatedModuleName = filter.relatedModuleName
            )
            // Items without an id are dropped, and every item is dropped when the filter's
            // relatedListName is empty.
            if (parsedItem.relatedEntityId.isNotEmpty() && parsedItem.relatedListName.isNotEmpty()) {
                result.add(parsedItem)
            }
        }
        return result
    }
}
