package domain

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.model4.Snippet
import org.json.JSONArray
import org.json.JSONObject

/**
 * Snippets from the server's JSON: one object per snippet (id, name, type, content, createdBy,
 * modifiedBy, modifiedTime). The creator's and modifier's names and photos are filled in later
 * from the agents, so they start empty here.
 */
class SnippetsParser : RecordParser {

    override fun parseList(records: JSONArray, filter: ModuleFilter): List<Snippet> =
        parseFilteredSnippets(records, filter)

    /** The snippets of the array for the filter's organisation (its record id). */
    fun parseFilteredSnippets(records: JSONArray, filter: ModuleFilter): List<Snippet> =
        parse(records, filter.recordId)

    /** The snippets of the array, outside any organisation (portal id 0). */
    fun parseSnippets(records: JSONArray): List<Snippet> = parse(records, 0L)

    private fun parse(records: JSONArray, portalId: Long): List<Snippet> {
        val snippets = ArrayList<Snippet>()
        for (i in 0 until records.length()) {
            val json = records.optJSONObject(i) ?: continue
            val id = json.optString("id").toLongOrNull() ?: continue
            snippets.add(
                Snippet(
                    id,
                    portalId,
                    json.optString("name"),
                    json.optString("type"),
                    json.optString("content"),
                    idOf(json, "createdBy"),
                    "",
                    "",
                    idOf(json, "modifiedBy"),
                    json.optString("modifiedTime"),
                    "",
                    ""
                )
            )
        }
        return snippets
    }

    /** The id of a person field, which the server sends either as an id or as an object with one. */
    private fun idOf(json: JSONObject, key: String): String =
        json.optJSONObject(key)?.optString("id") ?: json.optString(key)
}
