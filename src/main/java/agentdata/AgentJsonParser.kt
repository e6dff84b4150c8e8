/*
 * Turns agent and team JSON into Agents and Team objects, each stamped with the given
 * ModuleFilter's record id. parseList and parseObject send each object through parseAgent, which
 * skips objects without an id, tidies the name fields and attaches a department map. parseTeams
 * reads only the first element of the response.
 */
package agentdata

import agent2.Agents
import ai.result.ModuleFilter
import api.parser.RecordParser
import app.team.Team
import com.zoho.support.util.AttachmentUtils
import media.AgentCache
import org.json.JSONArray
import org.json.JSONObject

class AgentJsonParser : RecordParser {

    fun parseObject(jsonObject: JSONObject, filter: ModuleFilter): List<Agents> {
        val agent = parseAgent(jsonObject, filter)
        return if (agent != null) listOf(agent) else emptyList()
    }

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<Agents> {
        val items = ArrayList<Agents>()
        for (i in 0 until jsonArray.length()) {
            // Entries that are not JSON objects, JSON null included, are skipped instead of
            // failing the whole list.
            val obj = jsonArray.optJSONObject(i) ?: continue
            parseAgent(obj, filter)?.let { items.add(it) }
        }
        return items
    }

    /**
     * Parse a single agent JSON object into an Agents domain object.
     */
    fun parseAgent(obj: JSONObject, filter: ModuleFilter): Agents? {
        if (!obj.has("id")) return null

        // A present but non-numeric id, such as "abc", makes toLong throw NumberFormatException,
        // and parseAgent does not catch it.
        val id = obj.optString("id").toLong()
        val nameRaw = obj.optString("name")
        val name = collapseWhitespace(nameRaw)

        // "emailId" is read only when the "email" key is absent entirely, so a present but empty
        // "email" gives an empty address.
        val email = if (!obj.has("email")) {
            obj.optString("emailId")
        } else {
            obj.optString("email")
        }

        val zuid = obj.optString("zuid")
        val firstNameRaw = obj.optString("firstName")
        val firstName = collapseWhitespace(firstNameRaw)
        val lastNameRaw = obj.optString("lastName")
        val lastName = collapseWhitespace(lastNameRaw)
        val phone = obj.optString("phone")
        val mobile = obj.optString("mobile")
        val extension = obj.optString("extn")
        val lang = obj.optString("langCode")
        val country = obj.optString("countryCode")
        val status = obj.optString("status")
        val timeZone = obj.optString("timeZone")
        val isConfirmed = obj.optBoolean("isConfirmed")
        val roleId = obj.optString("roleId")
        val profileId = obj.optString("profileId")
        val rolePermissionType = obj.optString("rolePermissionType")
        // A missing, blank or literal "null" photoURL ends up as an empty string, so this value is
        // never null.
        val photoUrl = normalizePhotoUrl(obj.optString("photoURL")) ?: ""

        // The collapsed "name" wins. Only when it is empty are the collapsed first and last names
        // joined.
        val fullName = if (name.isNotEmpty()) {
            name
        } else {
            AttachmentUtils.instance.joinNameParts(firstName, lastName)
        }

        // LinkedHashMap keeps the server's department order. A repeated id keeps its first
        // position but takes the last name seen.
        val assocDepartments = LinkedHashMap<String, String>()
        val departments = obj.optJSONArray("associatedDepartments")
        if (departments != null) {
            for (i in 0 until departments.length()) {
                val department = departments.optJSONObject(i)
                assocDepartments[department.optString("id")] = department.optString("name")
            }
        } else {
            // Only department ids are given; their names stay empty
            val departmentIds = obj.optJSONArray("associatedDepartmentIds")
            if (departmentIds != null) {
                for (i in 0 until departmentIds.length()) {
                    val departmentId = departmentIds.optString(i)
                    assocDepartments[departmentId] = ""
                }
            }
        }

        val profile = obj.optJSONObject("profile")
        // These names are null when the nested object is missing, unlike roleId and profileId,
        // which default to an empty string.
        val profileName = profile?.optString("name")

        val role = obj.optJSONObject("role")
        val roleName = role?.optString("name")

        val channelExpertArr = obj.optJSONArray("channelExpert")
        // Entries are joined with commas and no spaces, so ["EMAIL","CHAT"] gives "EMAIL,CHAT". An
        // absent array gives an empty string.
        val channelExpert = if (channelExpertArr != null) {
            (0 until channelExpertArr.length()).joinToString(",") { channelExpertArr.optString(it) }
        } else {
            ""
        }

        val aboutInfo = obj.optString("aboutInfo")

        // The arguments are positional, so their order must match the Agents constructor.
        val agent = Agents(
            id, zuid, filter.recordId, firstName, lastName, fullName,
            photoUrl, email, mobile, phone, extension, status, isConfirmed,
            rolePermissionType, roleId, roleName, profileId, profileName,
            lang, country, timeZone, channelExpert, aboutInfo
        )
        agent.permissions = assocDepartments
        return agent
    }

    /**
     * Parse teams from a JSONArray of metadata.
     */
    fun parseTeams(jsonArrayResponse: JSONArray, filter: ModuleFilter): List<Team>? {
        val teamList = ArrayList<Team>()
        // Only the first element of the response is read. Null is returned when that element or
        // its "teams" array is missing.
        val json = jsonArrayResponse.optJSONObject(0) ?: return null
        val jsonArray = json.optJSONArray("teams") ?: return null

        for (i in 0 until jsonArray.length()) {
            val teamJson = jsonArray.optJSONObject(i)
            if (teamJson.has("id")) {
                val id = teamJson.optString("id")
                val name = teamJson.optString("name")
                val description = teamJson.optString("description")
                val logoUrl = teamJson.optString("logoURL")
                val agentArray = teamJson.optJSONArray("derivedAgents")
                // True only when "derivedAgents" exists and holds at least one entry.
                val hasDerivedAgents = (agentArray?.length() ?: 0) > 0
                teamList.add(
                    Team(
                        filter.recordId, filter.ownerId, id.toLong(),
                        name, description, logoUrl, hasDerivedAgents
                    )
                )
            }
        }

        // An empty team list is reported as null, the same as a missing "teams" array.
        return if (teamList.isNotEmpty()) teamList else null
    }
}

/** Runs of whitespace become one space and the ends are trimmed: "  a \n\t b " gives "a b". */
private fun collapseWhitespace(data: String): String = data.replace("\\s+".toRegex(), " ").trim()

/** The photo URL as the server gives it, or null when it gives none (empty or "null"). */
private fun normalizePhotoUrl(url: String?): String? = url?.trim()?.takeIf { it.isNotEmpty() && it != "null" }
