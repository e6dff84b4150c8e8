/*
 * Reads and writes agents and their department, channel and team memberships through Room's
 * connection API. Inserts go through the entity adapters. Deletes and queries build SQL with
 * positional ? markers and bind the values in run, where Long and Int bind as integers and
 * everything else as text. Writes run through performSuspending in a write transaction, reads on a
 * read-only connection without one, and the two Cursor methods through RoomDatabase.query. Every
 * DocumentRepository method except deleteItem routes to upsertAgents.
 */
package agent.database

import agent2.AgentChannelMapping
import agent2.AgentDepartmentMapping
import agent2.Agents
import ai.result.EntityBase
import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.team.TeamAgentMapping

/**
 * Room DAO over AGENTS and its mapping tables, in the form of the other DAO implementations of
 * ZohoSupportRoomDB: writes run in a transaction of their own through the entity adapters of this
 * package, reads on a read-only connection. The picker cursors go through RoomDatabase.query.
 */
class AgentDaoImpl(private val db: RoomDatabase) : AgentDao {

    /**
     * Each adapter is created once and reused for every insert into its table.
     */
    private val agentAdapter = AgentUpsertAdapter()
    private val departmentMappingAdapter = AgentDepartmentMappingInsertAdapter()
    private val channelMappingAdapter = AgentChannelMappingInsertAdapter()
    private val teamMappingAdapter = TeamAgentMappingInsertAdapter()

    override suspend fun upsertAgents(agents: Iterable<Agents>) {
        // The whole batch goes into one transaction, so a failure part way rolls back every agent
        // of that call.
        performSuspending(db, false, true) { connection -> agentAdapter.insert(connection, agents) }
    }

    override suspend fun saveAll(listData: Iterable<Agents>) = upsertAgents(listData)

    /**
     * These casts mean passing any entity other than Agents throws ClassCastException.
     */
    override suspend fun sendRequest(request: EntityBase) = upsertAgents(listOf(request as Agents))

    override suspend fun fetchItem(request: EntityBase) = upsertAgents(listOf(request as Agents))

    override suspend fun updateItem(item: EntityBase) = upsertAgents(listOf(item as Agents))

    /** Deletes the agent and its department, channel and team memberships in its organisation. */
    override suspend fun deleteItem(request: EntityBase) {
        val agent = request as Agents
        // Each write call is its own transaction, so these four deletes commit one by one in this
        // order.
        write("DELETE FROM AGENTS WHERE PORTALID = ? AND AGENT_ID = ?", agent.orgId, agent.agentId)
        deleteDepartmentMappings(agent.orgId, listOf(agent.agentId))
        deleteChannelMappingsOfAgents(agent.orgId, listOf(agent.agentId))
        // Team rows are deleted by agent here, because deleteTeamMembers only deletes by team.
        write("DELETE FROM TeamAgentMapping WHERE PORTALID = ? AND AGENT_ID = ?", agent.orgId, agent.agentId)
    }

    override suspend fun insertDepartmentMappings(mappings: List<AgentDepartmentMapping>) {
        performSuspending(db, false, true) { connection -> departmentMappingAdapter.insert(connection, mappings) }
    }

    override suspend fun deleteDepartmentMappings(orgId: Long, agentIds: List<Long>) {
        // Returns early because an empty list would produce "IN ()", which SQLite rejects.
        if (agentIds.isEmpty()) return
        // For example, ids [7, 9] give "AGENT_ID IN (?,?)", bound after orgId as 7 and 9.
        write("DELETE FROM AgentDepartmentMapping WHERE PORTALID = ? AND AGENT_ID IN (${marks(agentIds.size)})", orgId, *agentIds.toTypedArray())
    }

    override suspend fun deleteDepartmentMembers(orgId: Long, departmentId: Long) {
        write("DELETE FROM AgentDepartmentMapping WHERE PORTALID = ? AND DEPARTMENTID = ?", orgId, departmentId)
    }

    override suspend fun insertChannelMappings(mappings: List<AgentChannelMapping>) {
        performSuspending(db, false, true) { connection -> channelMappingAdapter.insert(connection, mappings) }
    }

    override suspend fun deleteChannelMappingsOfAgents(orgId: Long, agentIds: List<Long>) {
        if (agentIds.isEmpty()) return
        write("DELETE FROM AgentChannelMapping WHERE PORTALID = ? AND AGENT_ID IN (${marks(agentIds.size)})", orgId, *agentIds.toTypedArray())
    }

    override suspend fun deleteChannelMembers(orgId: Long, channelId: Long) {
        write("DELETE FROM AgentChannelMapping WHERE PORTALID = ? AND CHANNEL_ID = ?", orgId, channelId)
    }

    override suspend fun insertTeamMappings(mappings: List<TeamAgentMapping>) {
        performSuspending(db, false, true) { connection -> teamMappingAdapter.insert(connection, mappings) }
    }

    override suspend fun deleteTeamMembers(orgId: Long, departmentId: Long, teamId: Long) {
        write("DELETE FROM TeamAgentMapping WHERE PORTALID = ? AND DEPARTMENTID = ? AND TEAM_ID = ?", orgId, departmentId, teamId)
    }

    override suspend fun countAgentsInDepartment(agentIds: List<String>, departmentId: String, orgId: String): Int {
        if (agentIds.isEmpty()) return 0
        // DISTINCT counts an agent once even if the mapping lists it more than once.
        val sql = "SELECT COUNT(DISTINCT AGENT_ID) FROM AgentDepartmentMapping WHERE PORTALID = ? AND DEPARTMENTID = ? " +
            "AND AGENT_ID IN (${marks(agentIds.size)})"
        // Arguments follow the marker order: org, department, then the ids. A non-numeric string
        // throws NumberFormatException before any query runs.
        return read(sql, listOf<Any>(orgId.toLong(), departmentId.toLong()) + agentIds.map { it.toLong() }) { statement ->
            if (statement.step()) statement.getLong(0).toInt() else 0
        }
    }

    override suspend fun findAgentById(orgId: Long, agentId: Long): Agents? =
        agents("SELECT * FROM AGENTS WHERE PORTALID = ? AND AGENT_ID = ? LIMIT 1", listOf(orgId, agentId)).firstOrNull()

    /**
     * There is no ORDER BY, so the row returned is whichever SQLite reads first.
     */
    override suspend fun findAgentByIdInAnyOrg(agentId: Long): Agents? =
        agents("SELECT * FROM AGENTS WHERE AGENT_ID = ? LIMIT 1", listOf(agentId)).firstOrNull()

    override suspend fun findAgentByZuid(orgId: Long, zuid: String): Agents? =
        agents("SELECT * FROM AGENTS WHERE PORTALID = ? AND ZUID = ? LIMIT 1", listOf(orgId, zuid)).firstOrNull()

    /**
     * The join on the department mapping makes an agent outside the department come back as null,
     * even when the zuid exists in the organisation.
     */
    override suspend fun findAgentByZuidInDepartment(orgId: Long, departmentId: Long, zuid: String): Agents? =
        agents(
            "SELECT a.* FROM AGENTS a JOIN AgentDepartmentMapping m ON m.PORTALID = a.PORTALID AND m.AGENT_ID = a.AGENT_ID " +
                "WHERE a.PORTALID = ? AND m.DEPARTMENTID = ? AND a.ZUID = ? LIMIT 1",
            listOf(orgId, departmentId, zuid)
        ).firstOrNull()

    override suspend fun findAgentsById(agentId: Long): List<Agents> =
        agents("SELECT * FROM AGENTS WHERE AGENT_ID = ?", listOf(agentId))

    override suspend fun departmentIdsOfAgent(orgId: Long, zuid: String): List<Long> =
        read(
            "SELECT m.DEPARTMENTID FROM AgentDepartmentMapping m JOIN AGENTS a ON a.PORTALID = m.PORTALID AND a.AGENT_ID = m.AGENT_ID " +
                "WHERE m.PORTALID = ? AND a.ZUID = ?",
            listOf(orgId, zuid)
        ) { statement ->
            val ids = ArrayList<Long>()
            // An agent in no department gives an empty list. A repeated mapping row repeats its
            // id.
            while (statement.step()) ids.add(statement.getLong(0))
            ids
        }

    override suspend fun departmentMappingsOfAgent(orgId: Long, zuid: String): List<AgentDepartmentMapping> =
        read(
            "SELECT m.PORTALID, m.DEPARTMENTID, m.AGENT_ID FROM AgentDepartmentMapping m JOIN AGENTS a " +
                "ON a.PORTALID = m.PORTALID AND a.AGENT_ID = m.AGENT_ID WHERE m.PORTALID = ? AND a.ZUID = ?",
            listOf(orgId, zuid)
        ) { statement ->
            val mappings = ArrayList<AgentDepartmentMapping>()
            while (statement.step()) {
                // Built from the three selected columns in SELECT order: organisation, department,
                // agent.
                mappings.add(AgentDepartmentMapping(statement.getLong(0), statement.getLong(1), statement.getLong(2)))
            }
            mappings
        }

    override suspend fun agentsOfChannel(orgId: Long, channelId: Long): List<Agents> =
        agents(
            "SELECT a.* FROM AGENTS a JOIN AgentChannelMapping c ON c.PORTALID = a.PORTALID AND c.AGENT_ID = a.AGENT_ID " +
                "WHERE a.PORTALID = ? AND c.CHANNEL_ID = ? ORDER BY a.FULL_NAME COLLATE NOCASE",
            listOf(orgId, channelId)
        )

    override suspend fun agentsOfTeam(orgId: Long, departmentId: Long, teamId: Long): List<Agents> =
        agents(
            "SELECT a.* FROM AGENTS a JOIN TeamAgentMapping t ON t.PORTALID = a.PORTALID AND t.AGENT_ID = a.AGENT_ID " +
                "WHERE a.PORTALID = ? AND t.DEPARTMENTID = ? AND t.TEAM_ID = ? ORDER BY a.FULL_NAME COLLATE NOCASE",
            listOf(orgId, departmentId, teamId)
        )

    override suspend fun listAgents(
        orgId: Long,
        departmentId: Long,
        searchPattern: String?,
        includeIds: List<String>?,
        excludeIds: List<String>?,
        activeOnly: Boolean,
        limit: Int,
        offset: Int,
    ): List<Agents> {
        // DISTINCT keeps each agent once when the join matches several mapping rows.
        val sql = StringBuilder("SELECT DISTINCT a.* FROM AGENTS a")
        val args = ArrayList<Any>()
        // A departmentId of 0 skips the join, so every agent of the organisation qualifies.
        if (departmentId != 0L) {
            sql.append(" JOIN AgentDepartmentMapping m ON m.PORTALID = a.PORTALID AND m.AGENT_ID = a.AGENT_ID AND m.DEPARTMENTID = ?")
            // Added before orgId because its ? comes earlier in the SQL. Arguments must follow the
            // marker order.
            args.add(departmentId)
        }
        sql.append(" WHERE a.PORTALID = ?")
        args.add(orgId)
        // The pattern is bound as given, so the caller supplies any wildcards, e.g. "%ann%"
        // matches names or emails containing "ann".
        if (searchPattern != null) {
            sql.append(" AND (a.FULL_NAME LIKE ? OR a.EMAIL_ID LIKE ?)")
            args.add(searchPattern)
            args.add(searchPattern)
        }
        // Null and empty both mean no include filter, not "match nothing".
        if (!includeIds.isNullOrEmpty()) {
            sql.append(" AND a.AGENT_ID IN (${marks(includeIds.size)})")
            args.addAll(includeIds.map { it.toLong() })
        }
        if (!excludeIds.isNullOrEmpty()) {
            sql.append(" AND a.AGENT_ID NOT IN (${marks(excludeIds.size)})")
            args.addAll(excludeIds.map { it.toLong() })
        }
        if (activeOnly) sql.append(" AND a.STATUS = 'ACTIVE'")
        sql.append(" ORDER BY a.FULL_NAME COLLATE NOCASE")
        // Limit 20 with offset 40 returns rows 41 to 60. A negative offset is clamped to 0. A
        // limit of 0 or less returns every row and ignores offset.
        if (limit > 0) {
            sql.append(" LIMIT ? OFFSET ?")
            args.add(limit.toLong())
            args.add(maxOf(offset, 0).toLong())
        }
        return agents(sql.toString(), args)
    }

    /**
     * Both ids are bound as text. Closing the returned cursor is the caller's job.
     */
    override fun agentCursorByZuid(zuid: String, orgId: String): Cursor =
        db.query("SELECT * FROM AGENTS WHERE ZUID = ? AND PORTALID = ?", arrayOf<Any?>(zuid, orgId))

    override fun searchCursor(
        orgId: String,
        departmentId: String,
        patterns: List<Pair<String, String>>,
        excludeColumn: String,
        excludes: List<String>,
    ): Cursor {
        val sql = StringBuilder("SELECT DISTINCT a.* FROM AGENTS a")
        val args = ArrayList<Any?>()
        // Both an empty string and "0" mean the whole organisation.
        if (departmentId.isNotEmpty() && departmentId != "0") {
            sql.append(" JOIN AgentDepartmentMapping m ON m.PORTALID = a.PORTALID AND m.AGENT_ID = a.AGENT_ID AND m.DEPARTMENTID = ?")
            args.add(departmentId)
        }
        sql.append(" WHERE a.PORTALID = ?")
        args.add(orgId)
        if (patterns.isNotEmpty()) {
            // Patterns [("FULL_NAME","a%"), ("EMAIL_ID","a%")] give " AND (a.FULL_NAME LIKE ? OR
            // a.EMAIL_ID LIKE ?)". Column names go into the SQL text, while the patterns are
            // bound.
            sql.append(patterns.joinToString(" OR ", " AND (", ")") { "a.${it.first} LIKE ?" })
            patterns.forEach { args.add(it.second) }
        }
        if (excludes.isNotEmpty()) {
            // The IS NULL test keeps rows whose column is null, because NOT IN on null yields null
            // and the WHERE clause would drop them.
            sql.append(" AND (a.$excludeColumn IS NULL OR a.$excludeColumn NOT IN (${marks(excludes.size)}))")
            args.addAll(excludes)
        }
        sql.append(" ORDER BY a.FULL_NAME COLLATE NOCASE")
        return db.query(sql.toString(), args.toTypedArray())
    }

    /**
     * For example, marks(3) gives "?,?,?".
     */
    private fun marks(count: Int): String = List(count) { "?" }.joinToString(",")

    private suspend fun write(sql: String, vararg args: Any) {
        // A single step() executes the statement; its result is ignored.
        performSuspending(db, false, true) { connection -> run(connection, sql, args.toList()) { it.step() } }
    }

    private suspend fun <R> read(sql: String, args: List<Any>, block: (SQLiteStatement) -> R): R =
        performSuspending(db, true, false) { connection -> run(connection, sql, args, block) }

    private suspend fun agents(sql: String, args: List<Any>): List<Agents> =
        read(sql, args) { statement ->
            val list = ArrayList<Agents>()
            while (statement.step()) list.add(readAgent(statement))
            list
        }

    /**
     * SQLite bind indexes start at 1, hence i + 1. The statement is closed in finally even if
     * binding or block throws, so block must read every row it needs before returning.
     */
    private fun <R> run(connection: SQLiteConnection, sql: String, args: List<Any>, block: (SQLiteStatement) -> R): R {
        val statement = connection.prepare(sql)
        try {
            args.forEachIndexed { i, value ->
                when (value) {
                    is Long -> statement.bindLong(i + 1, value)
                    is Int -> statement.bindLong(i + 1, value.toLong())
                    else -> statement.bindText(i + 1, value.toString())
                }
            }
            return block(statement)
        } finally {
            statement.close()
        }
    }

    /** One AGENTS row, in the column order of AgentUpsertAdapter. */
    private fun readAgent(statement: SQLiteStatement): Agents {
        // Columns are found by name, so both SELECT * and a.* results work, and a missing column
        // throws.
        fun text(column: String): String = statement.getText(getColumnIndexOrThrow(statement, column))
        fun textOrNull(column: String): String? {
            val index = getColumnIndexOrThrow(statement, column)
            return if (statement.isNull(index)) null else statement.getText(index)
        }
        fun long(column: String): Long = statement.getLong(getColumnIndexOrThrow(statement, column))
        // IS_CONFIRMED is stored as an integer, and any non-zero value reads as true.
        val agent = Agents(
            agentId = long("AGENT_ID"),
            zuid = text("ZUID"),
            orgId = long("PORTALID"),
            firstName = text("FIRST_NAME"),
            lastName = text("LAST_NAME"),
            fullName = text("FULL_NAME"),
            photoURL = text("PHOTO_URL"),
            email = textOrNull("EMAIL_ID"),
            mobile = textOrNull("MOBILE"),
            phone = textOrNull("PHONE"),
            extn = textOrNull("EXTN"),
            status = text("STATUS"),
            isConfirmed = long("IS_CONFIRMED") != 0L,
            rolePermissionType = text("ROLE_PERMISSION_TYPE"),
            roleId = text("ROLE_ID"),
            roleName = textOrNull("ROLE_NAME"),
            profileId = text("PROFILE_ID"),
            profileName = textOrNull("PROFILE_NAME"),
            languageCode = textOrNull("LANGUAGE_CODE"),
            countryCode = textOrNull("COUNTRY_CODE"),
            timeZone = textOrNull("TIME_ZONE"),
            channelExpert = textOrNull("CHANNEL_EXPERT"),
            bio = textOrNull("BIO"),
        )
        // entityId is not a constructor parameter, so it is set from the id column afterwards.
        agent.entityId = long("id")
        return agent
    }
}
