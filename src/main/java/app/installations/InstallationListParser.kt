/*
 * Turns a JSON array of installation records into Extensions entries. Every entry is tied to the
 * organization and department carried by the filter. Each record supplies an id, a display name,
 * an authorization flag and an icon URL built from its uuId, version, hashkey and the logo of its
 * first widget. buildIndexMap separately maps each installation id to its position in an array.
 */
package app.installations

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.extensions.Extensions
import com.zoho.support.util.AuthHelper
import org.json.JSONArray

class InstallationListParser : RecordParser {
    private fun buildLogoUrl(uuId: String, hashkey: String, version: String, logo: String?): String {
        val domain = AuthHelper.domainSuffix
        return "https://${uuId}.widgetfiles${domain}/appfiles/v2/${uuId}/${version}/${hashkey}${logo}"
    }

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<Extensions> {
        val result = mutableListOf<Extensions>()

        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.optJSONObject(i)
            val installationId = item.optString("installationId", "")
            // Parsing stops at the first entry without an installation id
            if (installationId == "") break

            // All entries in one call share these ids, which are the filter's recordId and ownerId
            // turned into text.
            val orgId = "${filter.recordId}"
            val deptId = "${filter.ownerId}"
            val instId = item.optString("installationId")
            // Title, name and logo come from the first widget in the manifest. Any missing level
            // makes the value null.
            val title = item.optJSONObject("manifest")?.optJSONObject("modules")
                ?.optJSONArray("widgets")?.optJSONObject(0)?.optString("title", "")
            val name = item.optJSONObject("manifest")?.optJSONObject("modules")
                ?.optJSONArray("widgets")?.optJSONObject(0)?.optString("name", "")
            // A null title, or the JSON text null, falls back to the widget name and then to an
            // empty string.
            var appName = if (title != null && title != "null") title else (name ?: "")

            val uuId = item.optString("uuId")
            val hashkey = item.optString("hashkey")
            val version = item.optString("version")
            val logo = item.optJSONObject("manifest")?.optJSONObject("modules")
                ?.optJSONArray("widgets")?.optJSONObject(0)?.optString("logo", "")
            val iconUrl = buildLogoUrl(uuId, hashkey, version, logo)

            // An entry is authorized only when neither user nor admin authorisation is flagged as
            // needed. Absent flags count as false.
            val isAuthorized = !(item.optBoolean("isUserAuthorisationNeeded", false) || item.optBoolean("isAdminAuthorisationNeeded", false))
            val alias = filter.alias
            // i is the record's position in the input array. It lines up with buildIndexMap
            // because parsing stops at a bad entry rather than skipping it.
            result.add(Extensions(orgId, deptId, instId, appName, alias, iconUrl ?: "", isAuthorized, i))
        }
        return result
    }

    /**
     * A null array gives an empty map. If an id repeats, the map keeps its last index.
     */
    fun buildIndexMap(array: JSONArray?): HashMap<String, Int> {
        val indexMap = HashMap<String, Int>()
        if(array != null) {
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i)
                val instId = item.optString("installationId", "")
                indexMap[instId] = i
            }
        }

      return indexMap
    }
}
