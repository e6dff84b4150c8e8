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

    /**
     * The attachment restrictions (zd/getAttachmentRestrictions with include=extensions): one preference per extension,
     * named by the restriction type (attachmentControl) and valued by the extension; a type without extensions gives
     * one with an empty value, as the callers read the type from the first one.
     */
    fun parsePreferences(jsonArray: JSONArray, filter: ModuleFilter): List<UserOrgLevelPreference> {
        val preferences = mutableListOf<UserOrgLevelPreference>()
        for (i in 0 until jsonArray.length()) {
            val json = jsonArray.optJSONObject(i) ?: continue
            val type = json.optString("attachmentControl")
            val extensions = json.optJSONArray("extensions") ?: JSONArray()
            if (extensions.length() == 0) preferences.add(UserOrgLevelPreference(filter.recordId, type, ""))
            for (j in 0 until extensions.length()) {
                preferences.add(UserOrgLevelPreference(filter.recordId, type, extensions.getString(j)))
            }
        }
        return preferences
    }
}
