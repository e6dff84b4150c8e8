/*
 * Wraps a TeamsDao as a single shared repository on top of CustomFieldDao and turns DAO results
 * into Result2 success or failure values. getDetails finds one team, either directly by id or by
 * scanning the teams returned for a modification time. fetchByIds first runs fetchFirst with the
 * same filter, then saves the teams and one agent mapping row per agent. updateByFilter chooses
 * among update, delete and count DAO calls from the filter's search term, owner id and flag 1. The
 * cursor helpers pass their queries straight through to the DAO.
 */
package app.data.dao

import android.database.Cursor
import app.data3.CustomFieldDao
import app.data.parser.TeamsParser
import app.team.Team
import app.team.TeamAgentMapping
import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.coroutinebase.domain.model.ErrorResponse

/**
 * The constructor is private, so instances come only from getInstance.
 */
class TeamsRepository private constructor(private val teamsDao: TeamsDao, teamsParser: TeamsParser) :
    CustomFieldDao(teamsDao, teamsParser) {

    companion object{
        /**
         * Volatile makes an instance written inside the lock visible to threads doing the unlocked
         * first check.
         */
        @Volatile
        private var instance: TeamsRepository? = null;

        /**
         * The next getInstance builds a new repository from whatever DAO and parser it is given.
         */
        fun clearInstance() {
            instance = null
        }

        /**
         * Double-checked locking: once an instance exists, the arguments of later calls are
         * ignored.
         */
        fun getInstance(teamsDao: TeamsDao, teamsParser: TeamsParser): TeamsRepository {
            return instance ?: synchronized(this) {
                instance ?: TeamsRepository(teamsDao, teamsParser).also { instance = it }
            }
        }
    }

    /**
     * A modifiedAt of 0 means a direct lookup by recordId and entityId; any other value scans that
     * time's teams for teamId equal to entityId. Finding nothing in either case yields Failure.
     */
    suspend fun getDetails(choice: ModuleFilter): Result2<Any?> {
        if(choice.modifiedAt == 0.toLong()){
            teamsDao.getEntryById(choice.recordId, choice.entityId)?.let {
                return Result2.Success(it);
            }
        }
        else {
            teamsDao.getTeamsForModule(choice.modifiedAt)
                .filter { it.teamId == choice.entityId }
                .firstOrNull()?.let {
                    return Result2.Success(it);
                }
        }
        return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION));
    }

    /**
     * Elements that are not Team are dropped. A team with agents A and B adds two mappings keyed
     * by recordId, departmentId and teamId, while a team whose agents is null adds none. The
     * result of fetchFirst is ignored.
     */
    override suspend fun fetchByIds(entity: Iterable<*>, choice: ModuleFilter): Result2<Any?> {
        val ids = entity.filterIsInstance<Team>()
        fetchFirst(choice);
        teamsDao.saveAll(ids)
        ids.forEach{ team ->
            team.agents?.let{ agents ->
                agents.map { agent ->
                    TeamAgentMapping(choice.recordId ,
                        team.departmentId, team.teamId, agent.agentId)
                }.let{
                    teamsDao.addItems(it)
                }
            }
        }
        return Result2.Success(ids)
    }

    /**
     * Values returned by these DAO calls are discarded, so the result is always Success(true).
     */
    override suspend fun fetchFirst(choice: ModuleFilter): Result2<Any?> {
        if(choice.ownerId != 0L){
            teamsDao.getLatestEntries(choice.recordId,choice.ownerId)
            teamsDao.resetItem(choice.recordId,choice.ownerId)
        }
        else{
            teamsDao.getDetails(choice.recordId)
            teamsDao.deleteEntry(choice.recordId);
        }
        return Result2.Success(true)
    }

    /**
     * Any branch that yields null ends in Failure; otherwise the DAO's return value is wrapped in
     * Success.
     */
    override suspend fun updateByFilter(choice: ModuleFilter): Result2<Any?> {
        (if(choice.searchTerm.isNotEmpty()){
            if(choice.hasFlag(1)) {
                teamsDao.updateEntryDuration(choice.searchPattern,choice.recordId,choice.ownerId)
            }
            else{
                teamsDao.updateEntryTimes(choice.searchPattern,choice.recordId,choice.ownerId)
            }
        }
        else if(choice.ownerId == 0L){
            // With a null or empty ids list this branch yields null, so no delete runs and the
            // result is Failure.
            choice.ids?.let {
                if(it.isNotEmpty()) {
                    teamsDao.deleteEntriesByIds(it, choice.recordId);
                }
                else null
            }
        }
        else{
            teamsDao.run { if(choice.hasFlag(1))
                countEntriesInRange(choice.recordId,choice.ownerId)
            else deleteEntriesInRange(choice.recordId,choice.ownerId) }
        })?.let {
            return Result2.Success(it)
        }

       return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION));
    }

    fun getTeamCursor(orgId: String, departmentId: String, teamId: String): Cursor? {
       return teamsDao.getTeamCursor(orgId,departmentId,teamId)
    }

    fun queryTeamsCursor(searchStr: String, excludeIds: List<String>, departmentId: String, orgId: String): Cursor? {
       // Surrounds the term with the SQL LIKE wildcard, so "dev" becomes "%dev%" and matches
       // anywhere in the text.
       return teamsDao.queryEntries("%" + searchStr + "%",excludeIds,departmentId,orgId)
    }
}
