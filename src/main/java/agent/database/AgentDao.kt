package agent.database

import agent2.AgentChannelMapping
import agent2.AgentDepartmentMapping
import agent2.Agents
import android.database.Cursor
import app.data3.DocumentRepository
import app.team.TeamAgentMapping

/**
 * Room DAO of the agents of an organisation (table AGENTS) and of what they belong to: their
 * departments (AgentDepartmentMapping), channels (AgentChannelMapping) and teams
 * (TeamAgentMapping). Lists are sorted by full name, ignoring case.
 */
interface AgentDao : DocumentRepository<Agents> {

    /** Inserts the agents, replacing stored rows with the same organisation and agent id. */
    suspend fun upsertAgents(agents: Iterable<Agents>)

    suspend fun insertDepartmentMappings(mappings: List<AgentDepartmentMapping>)

    /** Removes the department memberships of the given agents in an organisation. */
    suspend fun deleteDepartmentMappings(orgId: Long, agentIds: List<Long>)

    /** Removes every agent's membership of one department. */
    suspend fun deleteDepartmentMembers(orgId: Long, departmentId: Long)

    suspend fun insertChannelMappings(mappings: List<AgentChannelMapping>)

    /** Removes the channel memberships of the given agents. */
    suspend fun deleteChannelMappingsOfAgents(orgId: Long, agentIds: List<Long>)

    /** Removes every agent's membership of one channel. */
    suspend fun deleteChannelMembers(orgId: Long, channelId: Long)

    suspend fun insertTeamMappings(mappings: List<TeamAgentMapping>)

    /** Removes every agent's membership of one team of a department. */
    suspend fun deleteTeamMembers(orgId: Long, departmentId: Long, teamId: Long)

    /** How many of the given agent ids belong to the department. */
    suspend fun countAgentsInDepartment(agentIds: List<String>, departmentId: String, orgId: String): Int

    suspend fun findAgentById(orgId: Long, agentId: Long): Agents?

    /** The agent with this id in any organisation (the first stored one). */
    suspend fun findAgentByIdInAnyOrg(agentId: Long): Agents?

    suspend fun findAgentByZuid(orgId: Long, zuid: String): Agents?

    suspend fun findAgentByZuidInDepartment(orgId: Long, departmentId: Long, zuid: String): Agents?

    /** Every stored agent with this agent id (one per organisation). */
    suspend fun findAgentsById(agentId: Long): List<Agents>

    suspend fun departmentIdsOfAgent(orgId: Long, zuid: String): List<Long>

    suspend fun departmentMappingsOfAgent(orgId: Long, zuid: String): List<AgentDepartmentMapping>

    suspend fun agentsOfChannel(orgId: Long, channelId: Long): List<Agents>

    suspend fun agentsOfTeam(orgId: Long, departmentId: Long, teamId: Long): List<Agents>

    /**
     * The agents of an organisation, or of one of its departments (departmentId 0: all), whose
     * full name or email matches searchPattern (null: any), leaving out excludeIds and keeping
     * only includeIds when given, only active ones when activeOnly; a page of limit rows after
     * offset (limit 0: all).
     */
    suspend fun listAgents(
        orgId: Long,
        departmentId: Long,
        searchPattern: String?,
        includeIds: List<String>?,
        excludeIds: List<String>?,
        activeOnly: Boolean,
        limit: Int,
        offset: Int,
    ): List<Agents>

    /** A cursor over the agent with this zuid in the organisation. */
    fun agentCursorByZuid(zuid: String, orgId: String): Cursor

    /**
     * A cursor over the agents of a department (empty: the whole organisation) for the pickers:
     * rows whose matchColumn values are LIKE their patterns (any of them), leaving out the rows
     * whose excludeColumn value is in excludes.
     */
    fun searchCursor(
        orgId: String,
        departmentId: String,
        patterns: List<Pair<String, String>>,
        excludeColumn: String,
        excludes: List<String>,
    ): Cursor
}
