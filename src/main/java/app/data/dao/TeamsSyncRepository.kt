/*
 * Wires one shared teams repository. The Room-backed TeamsRepository is the base class's local
 * source and TeamsRemoteSource its remote source, and both use the TeamsParser given to the base
 * constructor.
 */
package app.data.dao

import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import android.database.Cursor
import app.data.parser.TeamsParser
import app.data3.RecordRepository
import com.zoho.support.provider.ZohoSupportRoomDB

/**
 * The teams repository: the server's teams of a department ([TeamsRemoteSource]) stored in the
 * local team store ([TeamsRepository]), which the reads go to.
 */
class TeamsSyncRepository private constructor(context: Context) : RecordRepository(TeamsParser()) {

    companion object {
        @Volatile
        private var instance: TeamsSyncRepository? = null

        /**
         * Double-checked locking: the volatile field is read outside the lock and again inside it,
         * so concurrent first calls build one instance. Later calls ignore their context.
         */
        fun getInstance(context: Context): TeamsSyncRepository =
            instance ?: synchronized(this) { instance ?: TeamsSyncRepository(context).also { instance = it } }
    }

    /**
     * This initializer runs before the init block below, so teams is ready when it is assigned to
     * localRepository.
     */
    private val teams: TeamsRepository =
        TeamsRepository.getInstance(ZohoSupportRoomDB.getInstance(context).teamsDao(), parser as TeamsParser)

    init {
        localRepository = teams
        // parser is the TeamsParser passed to the RecordRepository constructor, so both casts
        // hold.
        remoteRepository = TeamsRemoteSource(context, parser as TeamsParser)
    }

    suspend fun getDetails(filter: ModuleFilter): Result2<Any?> = teams.getDetails(filter)

    /**
     * Goes through readLocal inherited from RecordRepository, with the same filter.
     */
    suspend fun updateByFilter(filter: ModuleFilter): Result2<Any?> = readLocal(filter)

    fun getTeamCursor(orgId: String, departmentId: String, teamId: String): Cursor? =
        teams.getTeamCursor(orgId, departmentId, teamId)
}
