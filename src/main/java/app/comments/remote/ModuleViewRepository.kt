package app.comments.remote

import android.content.Context
import app.data3.RecordRepository
import app.provider2.ViewProviders
import ai.result.ModuleFilter
import ai.result.Result2
import app.velmetia.ModuleViewEntityMapper as ModuleViewEntity

/** A view's mapped result: the id of one entity in the view. */
private typealias ModuleViewMapper = Long

/**
 * Provides access to mapped results for the current app.
 */
class ModuleViewRepository(context: Context) : RecordRepository(ModuleViewProviders.jsonParser) {
    init {
        // Every method below casts localRepository to ModuleViewEntityMapperRepository; assigning
        // another type here would make them throw ClassCastException.
        localRepository = ModuleViewEntityMapperRepository.getOrCreate(ViewProviders.provideSecondaryDao(context))
        remoteRepository = ModuleViewProviders.source
    }

    /**
     * Deletes the given entities locally.
     */
    private fun saveModuleViews(staleEntities: List<ModuleViewEntity?>?) {
        (this.localRepository as ModuleViewEntityMapperRepository).deleteMappers(staleEntities)
    }

    /**
     * Deletes all results matching the specified filter.
     */
    fun deleteMatching(moduleFilter: ModuleFilter) {
        (this.localRepository as ModuleViewEntityMapperRepository).removeByFilter(moduleFilter)
    }

    /**
     * Gets entities matching the specified filter.
     */
    private fun getSavedMapping(moduleFilter: ModuleFilter): MutableList<ModuleViewEntity?> {
        return (this.localRepository as ModuleViewEntityMapperRepository).findMappers(moduleFilter)
    }

    /**
     * Gets mapped items matching the specified filter.
     */
    fun findSingle(filter: ModuleFilter): Result2<ModuleViewMapper>? {
        return (this.localRepository as ModuleViewEntityMapperRepository).findSingle(filter)
    }

    /**
     * Gets mapped items matching the specified filter in a Result.
     */
    fun findSingleResult(filter: ModuleFilter): Result2<ModuleViewMapper>? {
        return (this.localRepository as ModuleViewEntityMapperRepository).findSingleResult(filter)
    }

    /**
     * Gets mapped items matching the specified filter.
     */
    fun observeByFilter(filter: ModuleFilter): MutableList<ModuleViewMapper?>? {
        return (this.localRepository as ModuleViewEntityMapperRepository).observeByFilter(filter)
    }

    /**
     * The entity ids that the view holds, in their stored order (count: page, type: page size).
     */
    fun findViews(filter: ModuleFilter): List<Long> {
        return (this.localRepository as ModuleViewEntityMapperRepository).findEntityIds(filter)
    }

    /**
     * Saves new results locally.
     */
    fun saveMappers(mappers: MutableList<ModuleViewEntity?>) {
        (this.localRepository as ModuleViewEntityMapperRepository).insertMappers(mappers)
    }

    /**
     * Replaces locally saved results with the given mappers.
     */
    fun replaceMappers(filter: ModuleFilter, mappers: MutableList<ModuleViewEntity?>, isFresh: Boolean) {
        // Remove outdated results: either everything matching the filter,
        // or only the saved entities missing from the new list.
        if (isFresh) {
            // True only when the page (count) is 0 and fewer than 25 results arrived. Then every saved row
            // for the filter is deleted before the insert; otherwise only saved rows absent from
            // the new list are removed.
            if (filter.count + 1 == 1 && mappers.size < 25) {
                this.deleteMatching(filter)
            } else {
                // Get saved entities matching the filter.
                val results = this.getSavedMapping(filter)

                // Find saved entities that are not in the new list.
                val oldMappers: MutableSet<ModuleViewEntity?> = results.toMutableSet()
                // The set difference relies on ModuleViewEntity equals and hashCode; saved rows
                // equal to a new one are kept.
                oldMappers.removeAll(mappers.toMutableSet())

                if (oldMappers.isNotEmpty()) {
                    // Remove outdated entities.
                    this.saveModuleViews(oldMappers.toMutableList())
                }
            }
        }

        // Save newly fetched results.
        this.saveMappers(mappers)
    }

    /**
     * Saves new results, first clearing all results matching the filter
     * when its page is 1.
     */
    fun updateMappers(filter: ModuleFilter, mappers: MutableList<ModuleViewEntity?>) {
        // Page 1 wipes every saved row matching the filter so the new list replaces them; later
        // pages only add rows.
        if (filter.count == 1) {
            this.deleteMatching(filter)

            // Save newly fetched results.
            this.saveMappers(mappers)
            return
        } else {
            // Save newly fetched results.
            this.saveMappers(mappers)
        }
    }

    /**
     * Gets saved results from the local repository asynchronously.
     *
     * @param _filter filter object used to determine which results to retrieve.
     * @return results retrieved locally.
     */
    override suspend fun loadList(_filter: ModuleFilter): Result2<Any?> {
        return (this.localRepository as ModuleViewEntityMapperRepository).loadMappers(_filter)
    }

    companion object {
        /**
         * Reference to repository instance.
         */
        @Volatile
        private var instance: ModuleViewRepository? = null

        /**
         * Clears this instance and the entity repository's, so the next getInstance call
         * constructs a new repository.
         */
        fun reset() {
            this.instance = null
            ModuleViewEntityMapperRepository.clearInstance()
        }

        @JvmStatic
        fun getInstance(context: Context): ModuleViewRepository {
            return instance ?: synchronized(this) {
                // Double-checked creation: the volatile field lets readers skip the lock once it
                // is set, and the second null check stops two threads from building separate
                // instances. Only the first caller's context is used.
                instance ?: ModuleViewRepository(context).also {
                    instance = it
                }
            }
        }
    }
}
