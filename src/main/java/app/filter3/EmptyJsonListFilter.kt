package app.filter3

import api.parser.RecordParser
import ai.result.ModuleFilter
import org.json.JSONArray

/**
 * Ignores both the array and the filter and always yields an empty list.
 */
internal class EmptyJsonListFilter : RecordParser {

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<*> {
        return emptyList<Any>()
    }
}
