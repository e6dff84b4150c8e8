/*
 * Implements TeamsDao with hand-written SQL on Room's connection API. Every statement goes through
 * run, which prepares it, binds arguments by position and type, hands it to a block and closes it.
 * write and teams wrap run in performSuspending, and readTeam turns each row into a Team. The two
 * cursor methods use db.query instead.
 */
package app.data.dao

import agent.database.TeamAgentMappingInsertAdapter
import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.team.Team
import app.team.TeamAgentMapping

/**
 * Room DAO over TEAMS and TeamAgentMapping, in the form of the other DAO implementations of
 * ZohoSupportRoomDB (see AgentDaoImpl): writes run in a transaction of their own, reads on a
 * read-only connection, cursors through RoomDatabase.query.
 */
class TeamsDaoImpl(private val db: RoomDatabase) : TeamsDao {

    private val mappingAdapter = TeamAgentMappingInsertAdapter()

    /**
     * Null when no row has this org and team id.
     */
    override suspend fun getEntryById(orgId: Long, teamId: Long): Team? =
        teams("SELECT * FROM TEAMS WHERE PORTALID = ? AND TEAM_ID = ?", listOf(orgId, teamId)).firstOrNull()

    /**
     * Filters by department only, so teams of any org with that department id are returned.
     */
    override suspend fun getTeamsForModule(departmentId: Long): List<Team> =
        teams("SELECT * FROM TEAMS WHERE DEPARTMENTID = ? ORDER BY TEAM_NAME COLLATE NOCASE", listOf(departmentId))

    /**
     * All rows go in one transaction, so a failure midway keeps none of them. hasDerivedAgents is
     * turned into 1 or 0 here because run would bind a Boolean as the text "true" or "false".
     */
    override suspend fun saveAll(teams: Iterable<Team>) {
        performSuspending(db, false, true) { connection ->
            teams.forEach { team ->
                run(connection, "INSERT OR REPLACE INTO `TEAMS` (`PORTALID`,`DEPARTMENTID`,`TEAM_ID`,`TEAM_NAME`,`DESCRIPTION`,`LOGO_URL`,`HAS_DERIVED_AGENTS`,`id`) VALUES (?,?,?,?,?,?,?,?)",
                    listOf(team.orgId, team.departmentId, team.teamId, team.teamName, team.description, team.logoUrl,
                        if (team.hasDerivedAgents) 1L else 0L, team.entityId)) { it.step() }
            }
        }
    }

    override suspend fun addItems(mappings: List<TeamAgentMapping>) {
        performSuspending(db, false, true) { connection -> mappingAdapter.insert(connection, mappings) }
    }

    /**
     * The four delete methods share write. Each scopes its DELETE by org, and the first two also
     * by department.
     */
    override suspend fun getLatestEntries(orgId: Long, departmentId: Long) =
        write("DELETE FROM TeamAgentMapping WHERE PORTALID = ? AND DEPARTMENTID = ?", orgId, departmentId)

    override suspend fun resetItem(orgId: Long, departmentId: Long) =
        write("DELETE FROM TEAMS WHERE PORTALID = ? AND DEPARTMENTID = ?", orgId, departmentId)

    override suspend fun getDetails(orgId: Long) = write("DELETE FROM TeamAgentMapping WHERE PORTALID = ?", orgId)

    override suspend fun deleteEntry(orgId: Long) = write("DELETE FROM TEAMS WHERE PORTALID = ?", orgId)

    /**
     * The pattern is bound as given, so callers add their own wildcards, for example "%ops%".
     * updateEntryTimes differs only by keeping rows with HAS_DERIVED_AGENTS = 1.
     */
    override suspend fun updateEntryDuration(pattern: String, orgId: Long, departmentId: Long): List<Team> =
        teams("SELECT * FROM TEAMS WHERE PORTALID = ? AND DEPARTMENTID = ? AND TEAM_NAME LIKE ? ORDER BY TEAM_NAME COLLATE NOCASE",
            listOf(orgId, departmentId, pattern))

    override suspend fun updateEntryTimes(pattern: String, orgId: Long, departmentId: Long): List<Team> =
        teams("SELECT * FROM TEAMS WHERE PORTALID = ? AND DEPARTMENTID = ? AND TEAM_NAME LIKE ? AND HAS_DERIVED_AGENTS = 1 ORDER BY TEAM_NAME COLLATE NOCASE",
            listOf(orgId, departmentId, pattern))

    /**
     * For three ids, marks gives "?,?,?" and the arguments are orgId followed by the ids, bound as
     * text.
     */
    override suspend fun deleteEntriesByIds(ids: List<String>, orgId: Long): List<Team> =
        teams("SELECT * FROM TEAMS WHERE PORTALID = ? AND TEAM_ID IN (${marks(ids.size)})", listOf<Any?>(orgId) + ids)

    override suspend fun countEntriesInRange(orgId: Long, departmentId: Long): List<Team> =
        teams("SELECT * FROM TEAMS WHERE PORTALID = ? AND DEPARTMENTID = ? ORDER BY TEAM_NAME COLLATE NOCASE", listOf(orgId, departmentId))

    override suspend fun deleteEntriesInRange(orgId: Long, departmentId: Long): List<Team> =
        teams("SELECT * FROM TEAMS WHERE PORTALID = ? AND DEPARTMENTID = ? AND HAS_DERIVED_AGENTS = 1 ORDER BY TEAM_NAME COLLATE NOCASE",
            listOf(orgId, departmentId))

    /**
     * The arguments are bound as text; the caller closes the returned cursor.
     */
    override fun getTeamCursor(orgId: String, departmentId: String, teamId: String): Cursor? =
        db.query("SELECT * FROM TEAMS WHERE PORTALID = ? AND DEPARTMENTID = ? AND TEAM_ID = ?", arrayOf<Any?>(orgId, departmentId, teamId))

    /**
     * The signature lists departmentId before orgId, but the array below follows the SQL order:
     * orgId, departmentId, pattern, then the excluded ids.
     */
    override fun queryEntries(pattern: String, excludeIds: List<String>, departmentId: String, orgId: String): Cursor? {
        val sql = StringBuilder("SELECT * FROM TEAMS WHERE PORTALID = ? AND DEPARTMENTID = ? AND TEAM_NAME LIKE ?")
        // Added only for a non-empty list, so an empty list excludes nothing.
        if (excludeIds.isNotEmpty()) sql.append(" AND TEAM_ID NOT IN (${marks(excludeIds.size)})")
        sql.append(" ORDER BY TEAM_NAME COLLATE NOCASE")
        return db.query(sql.toString(), (listOf<Any?>(orgId, departmentId, pattern) + excludeIds).toTypedArray())
    }

    /**
     * A count of 0 gives an empty string.
     */
    private fun marks(count: Int): String = List(count) { "?" }.joinToString(",")

    private suspend fun write(sql: String, vararg args: Any?) {
        performSuspending(db, false, true) { connection -> run(connection, sql, args.toList()) { it.step() } }
    }

    /**
     * The list is filled inside the block, before run closes the statement; step returns false
     * after the last row.
     */
    private suspend fun teams(sql: String, args: List<Any?>): List<Team> =
        performSuspending(db, true, false) { connection ->
            run(connection, sql, args) { statement ->
                val list = ArrayList<Team>()
                while (statement.step()) list.add(readTeam(statement))
                list
            }
        }

    private fun <R> run(connection: SQLiteConnection, sql: String, args: List<Any?>, block: (SQLiteStatement) -> R): R {
        val statement = connection.prepare(sql)
        try {
            // Placeholders are 1-based, hence i + 1. An Int is widened to Long, and any other type
            // is bound with toString.
            args.forEachIndexed { i, value ->
                when (value) {
                    null -> statement.bindNull(i + 1)
                    is Long -> statement.bindLong(i + 1, value)
                    is Int -> statement.bindLong(i + 1, value.toLong())
                    else -> statement.bindText(i + 1, value.toString())
                }
            }
            return block(statement)
        } finally {
            // The statement is closed even when binding or the block throws.
            statement.close()
        }
    }

    /** One TEAMS row. */
    private fun readTeam(statement: SQLiteStatement): Team {
        // Throws for a missing column; the SELECT * in every query here supplies them all.
        fun long(column: String): Long = statement.getLong(getColumnIndexOrThrow(statement, column))
        fun textOrNull(column: String): String? {
            val index = getColumnIndexOrThrow(statement, column)
            return if (statement.isNull(index)) null else statement.getText(index)
        }
        // A null TEAM_NAME becomes the empty string, while DESCRIPTION and LOGO_URL stay null. Any
        // non-zero HAS_DERIVED_AGENTS reads as true.
        val team = Team(long("PORTALID"), long("DEPARTMENTID"), long("TEAM_ID"), textOrNull("TEAM_NAME") ?: "",
            textOrNull("DESCRIPTION"), textOrNull("LOGO_URL"), long("HAS_DERIVED_AGENTS") != 0L)
        // The row id is not a constructor argument, so it is set afterwards.
        team.entityId = long("id")
        return team
    }
}
