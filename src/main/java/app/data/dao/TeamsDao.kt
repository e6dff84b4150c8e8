package app.data.dao

import android.database.Cursor
import app.team.Team
import app.team.TeamAgentMapping

/**
 * The teams store of ZohoSupportRoomDB: the TEAMS table and its TeamAgentMapping rows. Ids are the
 * org (PORTALID), department and team ids; "with derived agents" lists leave out empty teams.
 */
interface TeamsDao {
    /** The team of the org with this id, or null. */
    suspend fun getEntryById(orgId: Long, teamId: Long): Team?

    /** The teams of a department. */
    suspend fun getTeamsForModule(departmentId: Long): List<Team>

    suspend fun saveAll(teams: Iterable<Team>)

    suspend fun addItems(mappings: List<TeamAgentMapping>)

    /** Deletes the agent mappings of one department's teams. */
    suspend fun getLatestEntries(orgId: Long, departmentId: Long)

    /** Deletes one department's teams. */
    suspend fun resetItem(orgId: Long, departmentId: Long)

    /** Deletes the agent mappings of all teams of the org. */
    suspend fun getDetails(orgId: Long)

    /** Deletes all teams of the org. */
    suspend fun deleteEntry(orgId: Long)

    /** Teams of the department whose name matches the LIKE pattern, empty teams included. */
    suspend fun updateEntryDuration(pattern: String, orgId: Long, departmentId: Long): List<Team>

    /** Teams of the department whose name matches the LIKE pattern, with derived agents only. */
    suspend fun updateEntryTimes(pattern: String, orgId: Long, departmentId: Long): List<Team>

    /** The teams of the org with these ids. */
    suspend fun deleteEntriesByIds(ids: List<String>, orgId: Long): List<Team>

    /** All teams of the department, empty teams included. */
    suspend fun countEntriesInRange(orgId: Long, departmentId: Long): List<Team>

    /** The teams of the department that have derived agents. */
    suspend fun deleteEntriesInRange(orgId: Long, departmentId: Long): List<Team>

    fun getTeamCursor(orgId: String, departmentId: String, teamId: String): Cursor?

    /** Teams of the department whose name matches the LIKE pattern, less the excluded team ids. */
    fun queryEntries(pattern: String, excludeIds: List<String>, departmentId: String, orgId: String): Cursor?
}
