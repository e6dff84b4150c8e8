package repository

import agent2.Agents
import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data3.RecordRepository
import app.model4.Snippet
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.ZohoSupportRoomDB
import media.AgentCache
import domain.SnippetsParser

class SnippetsRepository private constructor(context: Context) : RecordRepository(SnippetsParser()) {

    init {
        // parser holds the SnippetsParser passed to the super constructor.
        val snippetsParser = parser as SnippetsParser
        // If SnippetsLocalRepo already exists, this returns it unchanged and the DAO from this
        // context is not used.
        localRepository = SnippetsLocalRepo.getOrCreate(
            ZohoSupportRoomDB.getInstance(context).snippetDao(),
            snippetsParser
        )
        remoteRepository = SnippetsRemoteRepo.getOrCreate(
            context, snippetsParser
        )
    }


    /**
     * Fetches the snippets for a ticket from the remote server via
     * [SnippetsRemoteRepo.fetchRemoteSnippets].
     *
     * @param orgId     The organisation ID sent with the request.
     * @param ticketId  The ticket whose snippets are to be fetched.
     * @param entityId  The entity identifier of the request.
     * @return          [Result2.Success] with the parsed snippets, or the mapped error on failure.
     */
    suspend fun fetchRemoteSnippets(
        orgId: String,
        ticketId: String,
        entityId: String
    ): Result2<List<Snippet>> {
        return (remoteRepository as SnippetsRemoteRepo).fetchRemoteSnippets(orgId, ticketId, entityId)
    }

    /**
     * Loads snippets matching the given [snippetType] for the specified [filter].
     *
     * ## Local path (`fromRemote = false`)
     * If [agents] is non-empty, the ID, name and photo URL of each agent are saved
     * via [SnippetsLocalRepo.saveAgents]. Then snippets of the
     * requested [snippetType] are returned from the local database via
     * [SnippetsLocalRepo.searchSnippets].
     *
     * ## Remote path (`fromRemote = true`)
     * 1. [SnippetsRemoteRepo.loadSnippets] fetches all snippets of [snippetType].
     * 2. Creator/modifier names and photo URLs are filled in from [AgentCache]; for
     *    "createdByMe" the first snippet's creator is looked up once and applied to all.
     * 3. The locally stored snippets for [snippetType] are re-queried and inserted via
     *    [SnippetsLocalRepo.insertSnippets], then the fetched snippets are cached and
     *    returned via [SnippetsLocalRepo.cacheSnippets].
     *
     * @param filter The [ModuleFilter] used for the remote fetch and the local queries.
     * @param snippetType The snippet type to load, e.g. "createdByMe".
     * @param fromRemote `true` to fetch from the server first; `false` to serve from local cache only.
     * @param agents List of [Agents] objects whose metadata should be
     *               saved locally before querying; only used on the local path.
     * @return [Result2.Success] with the matching list of snippets, or
     *         [Result2.Failure] with a mapped [ErrorResponse].
     */
    suspend fun loadSnippets(
        filter: ModuleFilter, snippetType : String, fromRemote: Boolean, agents: List<Agents>
    ): Result2<List<Snippet>> {
        if (!fromRemote) {
            if (agents.size > 0) {
                (localRepository as SnippetsLocalRepo).saveAgents(agents)
            }
            return (localRepository as SnippetsLocalRepo).searchSnippets(filter, snippetType)
        }
        val remoteResult = (remoteRepository as SnippetsRemoteRepo).loadSnippets(filter, snippetType)
        // Only the message of the remote error survives; other ErrorResponse fields are rebuilt
        // from that text.
        val entities: List<Snippet> = when (remoteResult) {
            is Result2.Success -> remoteResult.data
            is Result2.Failure -> return Result2.Failure(ErrorResponse.fromMessage(remoteResult.error.message))
        }
        // The empty check guards entities[0] in the createdByMe branch. With no results, no agent
        // lookup happens and an empty list still goes through the local steps.
        if (entities.isNotEmpty()) {
            if(snippetType!= "createdByMe") {
                for (snippet in entities) {
                    val agent =
                        AgentCache.instance.fetchAgent(snippet.createdBy.toLong(), snippet.portalId)
                    // A cache miss yields empty strings rather than null, so the display fields
                    // are always non-null.
                    val name: String = agent?.fullName ?: ""
                    val imageName: String = agent?.photoUrl ?: ""
                    snippet.createdByName = name
                    snippet.createdByPhotoUrl = imageName
                    // Modifier name and photo are set to the creator's values, not looked up from
                    // a separate modifier ID.
                    snippet.modifiedByName = name
                    snippet.modifiedByPhotoUrl = imageName
                }
            } else {
                // For createdByMe all results are treated as having the first snippet's creator.
                // One lookup serves, for example, 50 snippets instead of 50 lookups.
                val agent = AgentCache.instance.fetchAgent(entities[0].createdBy.toLong(),  entities[0].portalId)
                val name: String = agent?.fullName ?: ""
                val imageName: String = agent?.photoUrl ?: ""
                for (snippet in entities) {
                    snippet.createdByName = name
                    snippet.createdByPhotoUrl = imageName
                    snippet.modifiedByName = name
                    snippet.modifiedByPhotoUrl = imageName
                }
            }
        }
        val localStore = localRepository as SnippetsLocalRepo
        // The local query runs before the fetched list is cached, so it returns rows stored before
        // this refresh.
        val localResult = localStore.searchSnippets(filter, snippetType)
        return when (localResult) {
            is Result2.Success -> {
                // The insert result is ignored, and an exception from it is not caught here.
                localStore.insertSnippets(localResult.data)
                // The value returned on this path is the fetched list from cacheSnippets, not the
                // local query result.
                localStore.cacheSnippets(entities, filter)
            }
            is Result2.Failure -> {
                Result2.Failure(ErrorResponse.fromMessage(localResult.error.message))
            }
        }
    }

    companion object {
        @Volatile
        private var instance: SnippetsRepository? = null
        fun getOrCreate(context: Context): SnippetsRepository {
            return instance ?: synchronized(this) {
                instance ?: SnippetsRepository(context).also { instance = it }
            }
        }
        /**
         * The sub-repositories are cleared too. Otherwise the next SnippetsRepository init would
         * get the old local and remote instances, still bound to the previous context and DAO.
         */
        fun clearInstance() {
            instance = null
            SnippetsLocalRepo.clearInstance()
            SnippetsRemoteRepo.clearInstance()
        }
    }

}
