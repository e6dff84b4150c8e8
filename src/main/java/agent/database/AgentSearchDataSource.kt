/*
 * Keeps a local agent store in step with fetched agent data and answers lookups and searches over
 * it, all through one AgentDao held by a single process-wide instance. The sync methods write
 * agents first, then clear the stored department, channel or team links for those agents before
 * writing new ones, so a repeated sync replaces links rather than adding to them. The
 * CustomFieldDao overrides pick their work by which ModuleFilter fields are non-zero, and
 * updateByFilter turns these fields into a listAgents call. Search methods return open cursors
 * straight from the DAO.
 */
package agent.database

import android.database.Cursor
import agent2.AgentChannelMapping
import agent2.AgentDepartmentMapping
import agent2.Agents
import agentdata.AgentJsonParser
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.CustomFieldDao
import app.team.Team
import app.team.TeamAgentMapping
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants

/**
 * The constructor is private, so instances come only from getOrCreate.
 */
class AgentSearchDataSource private constructor(
    private val agentDao: AgentDao,
    agentParser: AgentJsonParser
) : CustomFieldDao(agentDao, agentParser) {

    companion object {
        /**
         * Volatile so that a write made inside the synchronized block is seen by threads that read
         * instance outside the lock.
         */
        @Volatile
        private var instance: AgentSearchDataSource? = null

        /**
         * Double-checked locking: the first caller's dao and parser build the instance, and later
         * calls return it, ignoring their arguments.
         */
        fun getOrCreate(agentsDao: AgentDao, agentsParser: AgentJsonParser): AgentSearchDataSource {
            return instance ?: synchronized(this) {
                instance ?: AgentSearchDataSource(agentsDao, agentsParser).also { instance = it }
            }
        }

        /**
         * The next getOrCreate builds a fresh instance, while references already handed out keep
         * the old one.
         */
        fun clearInstance() {
            instance = null
        }
    }

    /**
     * Writes one department mapping per key of the permissions map, parsing each key with toLong,
     * so a non-numeric key throws NumberFormatException. Null permissions write nothing. Nothing
     * is deleted here, so callers clear the old mappings first.
     */
    private suspend fun insertAgentRecords(agent: Agents, filter: ModuleFilter) {
        agent.permissions?.let { permissions ->
            agentDao.insertDepartmentMappings(permissions.keys.map { deptId ->
                AgentDepartmentMapping(orgId = filter.recordId, departmentId = deptId.toLong(), agentId = agent.agentId)
            })
        }
    }


    suspend fun syncAgent(response: Agents, filter: ModuleFilter): Result2<Agents> {
        // The agent is stored and its old department mappings dropped before the new ones are written.
        agentDao.upsertAgents(listOf(response))
        agentDao.deleteDepartmentMappings(filter.recordId, listOf(response.agentId))
        insertAgentRecords(response, filter)
        return Result2.Success(response)
    }


    /**
     * agents is traversed three times (save, delete, insert), so it must be an Iterable that can
     * be iterated again.
     */
    suspend fun syncAgentList(agents: Iterable<Agents>, filter: ModuleFilter): Result2<Iterable<Agents>> {

        agentDao.saveAll(agents)
        agentDao.deleteDepartmentMappings(filter.recordId, agents.map { it.agentId })
        agents.forEach { agent -> insertAgentRecords(agent, filter) }
        return Result2.Success(agents)

    }


    /**
     * Ids are made distinct, so each agent's channel links are cleared once. Agents absent from
     * channelMappings keep their stored links.
     */
    suspend fun saveDepartmentRecords(filter: ModuleFilter, channelMappings: List<AgentChannelMapping>) {
        // The agents' stored channel mappings are cleared before the new ones are written.
        agentDao.deleteChannelMappingsOfAgents(filter.recordId, channelMappings.map { it.agentId }.distinct())
        agentDao.insertChannelMappings(channelMappings)
    }

    /**
     * True only when the DAO count equals the list size. For example, ids [a,b,c] with a count of
     * 3 gives true, and a count of 2 gives false.
     */
    suspend fun isAllInDepartment(agentIds: List<String>, departmentId: String, orgId: String): Boolean {
        return agentDao.countAgentsInDepartment(
            agentIds,
            departmentId,
            orgId
        ) == agentIds.size
    }

    suspend fun markUpdated(filter: ModuleFilter): Result2<Boolean> {
        // The channel (entity id) loses its agents; saveAgentRecords writes the fetched ones.
        agentDao.deleteChannelMembers(filter.recordId, filter.entityId)
        // Always reports success; an exception from the DAO propagates instead.
        return Result2.Success(true)
    }


    /**
     * Drops the department mappings of these agents without writing new ones. The org id comes
     * from the first agent, so an empty iterable passes 0L and an empty id list.
     */
    suspend fun syncAllAgents(agents: Iterable<Agents>): Result2<Boolean> {
        agentDao.upsertAgents(agents)
        agentDao.deleteDepartmentMappings(agents.firstOrNull()?.orgId ?: 0L, agents.map { it.agentId })
        return Result2.Success(true)
    }

    fun getAgentCursor(zuid: String, orgId: String): Cursor {
        return agentDao.agentCursorByZuid(zuid, orgId)
    }

    /**
     * Returns Failure only when no agent matches the zuid in this portal; failures in the name
     * lookup below don't change the result.
     */
    suspend fun loadDepartmentNames(filter: ModuleFilter): Result2<Agents> {
        val agent = agentDao.findAgentByZuid(filter.recordId, filter.zuid.toString())
            ?: return Result2.Failure(ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION))

        // Department ids of the agent in this portal.
        val deptIds = agentDao.departmentIdsOfAgent(filter.recordId, filter.zuid.toString())

        // Resolve the department names through the content provider.
        val deptCursor = AppConstants.instance.contentResolver.query(
            SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
            arrayOf("DEPARTMENT_NAME"),
            "DEPARTMENTID IN (${deptIds.joinToString(",")}) AND PORTALID = ? ",
            arrayOf(filter.recordId.toString()),
            null
        )
        // Any exception while reading the cursor is printed and swallowed, so the agent is still
        // returned.
        try {
            deptCursor?.use { cursor ->
                if (cursor.moveToFirst()) {
                    agent.departmentNames = mutableListOf<String>().apply {
                        do {
                            add(cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME")))
                        } while (cursor.moveToNext())
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Mappings are loaded whatever the name query produced.
        agent.departmentMappings = agentDao.departmentMappingsOfAgent(filter.recordId, filter.zuid.toString())
        return Result2.Success(agent)
    }

    suspend fun fetchAgentList(filter: ModuleFilter): Result2<Iterable<Agents>> {
        return Result2.Success(agentDao.agentsOfChannel(filter.recordId, filter.entityId))
    }

    /**
     * Only numeric text is looked up: "42" queries id 42, and "abc" returns null without touching
     * the DAO.
     */
    suspend fun findByName(name: String): List<Agents>? {
        return name.toLongOrNull()?.let { agentDao.findAgentsById(it) }
    }

    /**
     * Matches the term anywhere in FULL_NAME or EMAIL_ID, so "ann" matches "Joanne". ZUID is the
     * column checked against excludeZuids.
     */
    fun searchZuidCursor(searchStr: String, excludeZuids: List<String>, departmentId: String, orgId: String): Cursor {
        return agentDao.searchCursor(orgId, departmentId, listOf("FULL_NAME" to "%$searchStr%", "EMAIL_ID" to "%$searchStr%"), "ZUID", excludeZuids)
    }

    fun searchIdCursor(searchStr: String, excludeIds: List<String>, departmentId: String, orgId: String): Cursor {
        return agentDao.searchCursor(orgId, departmentId, listOf("FULL_NAME" to "%$searchStr%"), "AGENT_ID", excludeIds)
    }


    fun searchAgentCursor(
        searchStr: String, excludeZuids: List<String>, departmentId: String, orgId: String
    ): Cursor {
        // FULL_NAME matches anywhere, but FIRST_NAME only at the start of the name.
        return agentDao.searchCursor(orgId, departmentId, listOf("FULL_NAME" to "%$searchStr%", "FIRST_NAME" to "$searchStr%"), "ZUID", excludeZuids)
    }

    fun searchByPrefix(
        searchStr: String, excludeZuids: List<String>, departmentId: String, orgId: String
    ): Cursor {
        return agentDao.searchCursor(orgId, departmentId, listOf("FULL_NAME" to "$searchStr%"), "ZUID", excludeZuids)

    }

    fun searchByEmail(
        searchStr: String, excludeEmailIds: List<String>, departmentId: String, orgId: String
    ): Cursor {
        // Exclusion here is by EMAIL_ID rather than ZUID.
        return agentDao.searchCursor(orgId, departmentId, listOf("EMAIL_ID" to "%$searchStr%"), "EMAIL_ID", excludeEmailIds)
    }


    /**
     * The cast throws ClassCastException when data isn't an Agents.
     */
    override suspend fun fetchRecords(data: EntityBase, filter: ModuleFilter): Result2<*> {
        return syncAgent(data as Agents, filter)
    }

    /**
     * Entries that aren't Agents are silently dropped. An entityId of 0 takes the department path,
     * which rebuilds department links from permissions. Otherwise the agents replace the members
     * of team entityId under ownerId.
     */
    override suspend fun fetchByIds(entity: Iterable<*>, filter: ModuleFilter): Result2<*> {
        val data = entity.filterIsInstance<Agents>()
        agentDao.saveAll(data)
        if (filter.entityId == 0L) {
            agentDao.deleteDepartmentMembers(filter.recordId, filter.ownerId)
            data.forEach { agent -> insertAgentRecords(agent, filter) }
        } else {
            agentDao.deleteTeamMembers(filter.recordId, filter.ownerId, filter.entityId)
            agentDao.insertTeamMappings(data.map { TeamAgentMapping(filter.recordId, filter.ownerId, filter.entityId, it.agentId) })
        }
        return Result2.Success(data)
    }

    /**
     * Returns a stored agent rather than deleting one. The first matching branch wins: zuid 5,
     * ownerId 0 and entityId 9 take the zuid branch and ignore entityId. When every field is zero,
     * the result is Failure.
     */
    override suspend fun deleteByFilter(filter: ModuleFilter): Result2<*> {
        val localData = when {
            filter.zuid != 0L && filter.ownerId != 0L -> {
                agentDao.findAgentByZuidInDepartment(filter.recordId, filter.ownerId, filter.zuid.toString())
            }
            filter.zuid != 0L -> {
                agentDao.findAgentByZuid(filter.recordId, filter.zuid.toString())
            }
            filter.entityId != 0L && filter.recordId != 0L -> {
                agentDao.findAgentById(filter.recordId, filter.entityId)
            }
            filter.entityId != 0L -> {
                agentDao.findAgentByIdInAnyOrg(filter.entityId)
            }
            else -> null
        }

        return localData?.let { Result2.Success(localData) }
            ?: Result2.Failure(ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION))
    }

    override suspend fun updateByFilter(filter: ModuleFilter): Result2<*> {
        val query: Iterable<Agents>? = when {
            filter.entityId != 0L -> {
                // The team path filters in memory: it removes duplicates by agentId, sorts by
                // fullName ignoring case, then keeps agents whose name or email contains the
                // search term. Only with an empty term and flag 2 are the ids excluded instead.
                // For example, "an" keeps "Dana".
                agentDao.agentsOfTeam(filter.recordId, filter.ownerId, filter.entityId)
                    .distinctBy { it.agentId }
                    .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.fullName })
                    .let { agents: List<Agents> ->
                        filter.searchTerm.takeIf { it.isNotEmpty() }?.let { term ->
                            agents.filter { it.fullName.contains(term, true) || it.email?.contains(term, true) == true }

                        } ?: filter.ids.takeIf { !it.isNullOrEmpty() && filter.hasFlag(2) }
                            ?.let { ids ->
                                agents.filterNot { ids.contains(it.agentId.toString()) }
                            } ?: agents
                    }
            }

            // Within an owner, a search term takes precedence over ids, and flag 3 sets
            // listAgents' boolean argument.
            filter.ownerId != 0L -> {
                when {
                    filter.searchTerm.isNotEmpty() -> {
                        if (filter.hasFlag(3)) {
                            agentDao.listAgents(filter.recordId, filter.ownerId, filter.searchPattern, null, null, true, 0, 0)
                        } else {
                            agentDao.listAgents(filter.recordId, filter.ownerId, filter.searchPattern, null, null, false, 0, 0)
                        }
                    }

                    !filter.ids.isNullOrEmpty() && filter.hasFlag(2) -> {
                        if (filter.hasFlag(3)) {
                            // type and count - 1 are passed only on these paths, so a count of 10
                            // passes 9.
                            agentDao.listAgents(filter.recordId, filter.ownerId, null, null, filter.ids, true, filter.type, filter.count - 1)
                        } else {
                            agentDao.listAgents(filter.recordId, filter.ownerId, null, null, filter.ids, false, filter.type, filter.count - 1)
                        }
                    }

                    // With flag 3 and type 0, the type and count arguments are sent as zeros.
                    filter.hasFlag(3) -> {
                        if (filter.type != 0) {
                            agentDao.listAgents(filter.recordId, filter.ownerId, null, null, null, true, filter.type, filter.count - 1)
                        } else {
                            agentDao.listAgents(filter.recordId, filter.ownerId, null, null, null, true, 0, 0)
                        }
                    }

                    else -> {
                        agentDao.listAgents(filter.recordId, filter.ownerId, null, null, null, false, 0, 0)
                    }
                }
            }

            // Without an owner, 0L is passed as the owner id.
            filter.searchTerm.isNotEmpty() -> {
                if (filter.hasFlag(3)) {
                    agentDao.listAgents(filter.recordId, 0L, filter.searchPattern, null, null, true, 0, 0)
                } else {
                    agentDao.listAgents(filter.recordId, 0L, filter.searchPattern, null, null, false, 0, 0)
                }
            }

            // With flag 2, ids go to listAgents' fifth argument. Otherwise they go to the fourth,
            // and flag 1 sets the boolean.
            !filter.ids.isNullOrEmpty() -> {
                when {
                    filter.hasFlag(2) -> {
                        if (filter.hasFlag(3)) {
                            agentDao.listAgents(filter.recordId, 0L, null, null, filter.ids, true, filter.type, filter.count - 1)
                        } else {
                            agentDao.listAgents(filter.recordId, 0L, null, null, filter.ids, false, filter.type, filter.count - 1)
                        }
                    }
                    filter.hasFlag(1) -> {
                        agentDao.listAgents(filter.recordId, 0L, null, filter.ids, null, true, 0, 0)
                    }
                    else -> {
                        agentDao.listAgents(filter.recordId, 0L, null, filter.ids, null, false, 0, 0)
                    }
                }
            }

            // Type is checked before flag 3 here, so type 4 with flag 3 set still passes false.
            filter.type != 0 -> {
                agentDao.listAgents(filter.recordId, 0L, null, null, null, false, filter.type, filter.count - 1)
            }
            filter.hasFlag(3) -> {
                agentDao.listAgents(filter.recordId, 0L, null, null, null, true, 0, 0)
            }
            else -> {
                agentDao.listAgents(filter.recordId, 0L, null, null, null, false, 0, 0)
            }
        }
        // Failure comes only from a null result; an empty list is still Success.
        return query?.let { Result2.Success(it) } ?: Result2.Failure(ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION))
    }

    /**
     * Links each agent to channel entityId by insert only. Nothing is cleared first, so
     * markUpdated is meant to run before this.
     */
    suspend fun saveAgentRecords(agents: Iterable<Agents>, filter: ModuleFilter): Result2<Iterable<Agents>> {
        agentDao.insertChannelMappings(agents.map { AgentChannelMapping(filter.recordId, filter.entityId, it.agentId) })
        return Result2.Success(agents)
    }

}
