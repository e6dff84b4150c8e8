package domain

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.preference.UserOrgLevelPreference
import org.json.JSONArray

/**
 * Reads the agent's preferences ("myPreferences"): every key of each object in the array becomes
 * one preference of the organisation in filter.recordId, its value kept as text (nested objects
 * and arrays as their JSON).
 */
class GetMyPreferencesParser : RecordParser {

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<UserOrgLevelPreference> {
        val preferences = mutableListOf<UserOrgLevelPreference>()
        for (i in 0 until jsonArray.length()) {
            val json = jsonArray.optJSONObject(i) ?: continue
            for (name in json.keys()) {
                if (json.isNull(name)) continue
                preferences.add(UserOrgLevelPreference(filter.recordId, name, json.get(name).toString()))
            }
        }
        return preferences
    }

    /** The same reading for the preferences that come back with the agent's extensions. */
    fun parsePreferences(jsonArray: JSONArray, filter: ModuleFilter): List<UserOrgLevelPreference> =
        parseList(jsonArray, filter)
}
