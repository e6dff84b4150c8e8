package app.filter3

import api.parser.RecordParser
import ai.result.ModuleFilter
import org.json.JSONArray

/**
 * The RecordParser of the restricted-extensions repositories (app/restriction4). It ignores both
 * the array and the filter and always yields an empty list.
 */
class RestrictedExtensionsMappingParser : RecordParser {

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<*> {
        return emptyList<Any>()
    }
}
