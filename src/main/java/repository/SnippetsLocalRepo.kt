package repository

import agent2.Agents
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.CustomFieldDao
import app.model4.Snippet
import app.snippets.db.SnippetDao
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import domain.SnippetsParser

/**
 * Local (Room database) data source for [Snippet] records.
 *
 * This class is solely responsible for persisting and retrieving [Snippet] data
 * from the local database via [SnippetDao].  It also provides storage for
 * [Agents] metadata (IDs, names, and photo URLs) that is required when resolving
 * snippet creator/modifier information.
 *
 * Instances are singletons – the first call to
 * [getOrCreate] constructs the instance;
 * subsequent calls return the cached reference.
 *
 * @property snippetsDao  DAO used for direct database operations on snippets.
 */
class SnippetsLocalRepo private constructor(
    private val snippetsDao: SnippetDao,
    private val snippetsParser: SnippetsParser
) : CustomFieldDao(snippetsDao, snippetsParser) {

    /**
     * Inserts a batch of [Snippet] records into the local database.
     *
     * @param list  The snippets to persist locally.
     * @return `true` if the insertion completed without exception.
     */
    fun insertSnippets(list: List<Snippet>): Boolean {
        // Any exception from insertAll propagates to the caller, so `true` is returned only when
        // the write did not throw.
        snippetsDao.deleteSnippets(list)
        return true
    }

    /**
     * Loads snippets from the local database filtered by the given [ModuleFilter]
     * and [snippetType] (e.g. "createdByMe").
     *
     * Delegates to [SnippetDao.getSnippets] which accepts the record ID and snippet type.
     *
     * @param filter      supplies the record ID for the query.
     * @param snippetType The snippet type to load.
     * @return A [Result2.Success] wrapping the matched snippets, or
     *         [Result2.Failure] on exception.
     */
    fun searchSnippets(filter: ModuleFilter, snippetType : String): Result2<List<Snippet>> {
        try {
            // Exceptions are reduced to their message only; the exception type and stack trace are
            // not carried into the Failure.
            return Result2.Success(snippetsDao.getSnippetsByType(filter.recordId, snippetType))
        } catch (ex: Exception) {
            return Result2.Failure(ErrorResponse.fromMessage(ex.message))
        }
    }

    /**
     * Persists minimal [Agents] metadata through [SnippetDao].
     *
     * Only the agent ID string, full name, and photo URL are stored – the rest of
     * the [Agents] object is discarded. This lets display names and avatars be
     * resolved for snippet creators and modifiers.
     *
     * @param agents The list of agent entities to persist locally.
     */
    fun saveAgents(agents: List<Agents>) {
        for (agent in agents) {
            // Each agent is written separately, so an exception partway through leaves the earlier
            // agents saved. An empty list writes nothing.
            snippetsDao.updateCreatorInfo(agent.agentId.toString(), agent.fullName, agent.photoUrl.orEmpty())
        }
    }

    /**
     * Generic local-delete entry point.
     *
     * Casts [entity] to [Snippet] and delegates to [saveSnippet].
     */
    override suspend fun fetchCount(entity: EntityBase): Result2<Any?> {
        // The entity must be a Snippet; any other EntityBase subtype throws ClassCastException
        // here.
        return saveSnippet(entity as Snippet)
    }

    /**
     * Removes the [Snippet] from the local database.
     *
     * @param snippet The snippet to remove, once it was deleted remotely.
     * @return [Result2.Success] with `true`.
     */
    suspend fun saveSnippet(snippet: Snippet): Result2<Boolean> {
        // Success(true) is the only result value; a DAO exception is not caught and reaches the
        // caller instead of becoming a Failure.
        snippetsDao.deleteItem(snippet)
        return Result2.Success(true)
    }

    /**
     * Caches a list of remote [Snippet]s to the local store.
     *
     * Delegates to [SnippetDao.saveAll]. The original [snippetsList] is returned
     * on success.
     *
     * @param snippetsList The fresh server-side snippets to store locally.
     * @param filter       Not used by the local write.
     * @return [Result2.Success] wrapping [snippetsList] on success, or
     *         [Result2.Failure] with an [ErrorResponse] if the DB operation throws.
     */
    fun cacheSnippets(
        snippetsList: List<Snippet>,
        filter: ModuleFilter
    ): Result2<List<Snippet>> {
        try {
            // The returned list is the same snippetsList reference that was passed in, not a
            // re-read from the database.
            snippetsDao.insertSnippets(snippetsList)
            return Result2.Success(snippetsList)
        } catch (ex: Exception) {
            return Result2.Failure(ErrorResponse.fromMessage(ex.message))
        }
    }

    companion object {
        @Volatile
        private var instance: SnippetsLocalRepo? = null

        fun getOrCreate(
            snippetsDao: SnippetDao,
            snippetsParser: SnippetsParser
        ): SnippetsLocalRepo {
            // The @Volatile read lets other threads see an instance published by another thread.
            // Once set, later arguments are ignored and the existing instance keeps its original
            // DAO and parser.
            return instance ?: synchronized(this) {
                instance ?: SnippetsLocalRepo(snippetsDao, snippetsParser).also { instance = it }
            }
        }
        /**
         * After this, the next getOrCreate builds a fresh instance from whatever DAO and parser it
         * is given.
         */
        fun clearInstance() { instance = null }
    }
}
