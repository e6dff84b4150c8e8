/*
 * Pairs a Room-backed local repository with a remote repository, and both use the one
 * ViewListBuilder that the superclass holds as its parser. Each suspend operation calls the remote
 * side first and touches the local store only when that call succeeds. fetchViews, syncFilter and
 * markFiltersSynced return the remote result even when the local step fails. Several operations
 * pass view ids to the local layer through filter.sortFields and later reset it to an empty list,
 * so the filter acts as shared mutable state during a call. observeViews turns the local live
 * records into a flat list of parsed views and skips repeated lists.
 */
package obratia

import android.content.Context
import com.zoho.support.provider.ZohoSupportRoomDB
import app.velmetia.ModuleView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.customviews.ViewListBuilder
import app.data3.RecordRepository
import obratia.RecordRepository as ModuleViewsLocalRepository

/**
 * Process-wide holder of the module view repositories; the local and remote repositories share the
 * one ViewListBuilder passed to the superclass.
 */
class ModuleViewsManager private constructor(context: Context,userPrefs: UserViewPreferences):
    RecordRepository(ViewListBuilder()) {

    companion object{
        /**
         * Volatile so that the unlocked first read in getInstance sees an instance that another
         * thread has fully built.
         */
        @Volatile
        private var instance: ModuleViewsManager? = null

        @JvmStatic
        fun getInstance(context: Context,userPrefs: UserViewPreferences) =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads from both building a
                // manager; after the first call, later context and userPrefs arguments are
                // ignored.
                instance ?: ModuleViewsManager(context,userPrefs).also { instance = it }
            }
        /**
         * Checks equality of two list
         * */
        private fun areListsEqual(oldList: List<*>, newList: List<*>) = (oldList.size == newList.size) && oldList.containsAll(newList)

        /**
         * Drops this singleton and resets both repository singletons, so the next getInstance
         * builds everything again.
         */
        fun clear(){
            instance = null
            ModuleViewsRemote.reset()
            ModuleViewsLocalRepository.clearInstance()
        }
    }

    private val userPrefs : UserViewPreferences

    init {
        this.userPrefs = userPrefs
        // The superclass was given a ViewListBuilder, so this cast always holds.
        val moduleViewsParser = parser as ViewListBuilder
        localRepository = ModuleViewsLocalRepository.getOrCreate(ZohoSupportRoomDB.getInstance(context).moduleViewDao(), moduleViewsParser, userPrefs)
        remoteRepository = ModuleViewsRemote.getInstance(context, moduleViewsParser)
    }

    fun getViewsFlow(filter: ModuleFilter) = (this.localRepository as ModuleViewsLocalRepository).liveFilteredRecords(filter)

    fun getLocalViews(filter: ModuleFilter) = (this.localRepository as ModuleViewsLocalRepository).listFiltered(filter)

    /**
     * Reads the value stored in user preferences for this filter's module, or -1 when there is
     * none.
     */
    fun getSelectedViewId(filter: ModuleFilter) = userPrefs.getViewCount(filter)

    fun getViewByName(filter: ModuleFilter,viewName: String) = (this.localRepository as ModuleViewsLocalRepository).findByView(filter,viewName)

    /**
     * Returns a flow of the parsed views of the filter from the local db,
     * skipping lists equal to the previously emitted one
     * */
    fun observeViews(filter: ModuleFilter): Flow<List<ModuleView>> {
        val viewsFlow = (this.localRepository as ModuleViewsLocalRepository).liveRecords(filter)
        // Consecutive lists count as equal when their sizes match and the old one contains every
        // new item, so order is ignored: [a, b] followed by [b, a] is not emitted again.
        return FilteredViewsFlow(viewsFlow,this,filter).distinctUntilChanged { oldList, newList ->
            areListsEqual(oldList, newList)
        }
    }

    /**
     * Returns boolean whether Module has any views of logged in user
     * @param filter
     * @return True if atleast 1 view in db
     * */

    fun hasViews(filter: ModuleFilter) = (this.localRepository as ModuleViewsLocalRepository).countFiltered(filter) != 0
    /**
     * Fetch views from remote
     * Save the content into local db
     * Inserts complete data into local db
     * @param filter
     * */
    suspend fun fetchViews(filter: ModuleFilter) = when(val remoteResult = (this.remoteRepository as ModuleViewsRemote).updateStarredViews(filter)){
        is Result.Success -> {
            when(val localResult = (this.localRepository as ModuleViewsLocalRepository).updateByFilter(filter)){
                is Result.Success -> {
                    localResult.data.forEach {
                        // The position is the view's index in sortFields, or -1 when its id is
                        // absent; for example, sortFields [7, 3] gives view 3 position 1.
                        it.position = filter.sortFields.indexOf(it.viewId)
                    }
                    this.localRepository.saveAll(localResult.data,filter)
                    // Cleared after saving, so later calls on this filter do not reuse these ids.
                    filter.sortFields = listOf()
                    remoteResult
                }
                else -> remoteResult
            }
        }
        else -> remoteResult
    }

    /**
     * Updates the given views on the server and, on success, selects them in the local db
     * @param filter
     */
    suspend fun updateViews(filter: ModuleFilter,deletedViewIds : List<Long>) = when(val remoteResult = (this.remoteRepository as ModuleViewsRemote).deleteViews(filter,deletedViewIds)){
        is Result.Success -> {
            // Hands the ids to selectAll through the filter; on this branch the result of
            // selectAll becomes the return value.
            filter.sortFields = deletedViewIds
            (this.localRepository as ModuleViewsLocalRepository).selectAll(filter)
        }
        is Result.Failure -> {
            // Empties any ids left on the filter and passes the remote failure through.
            filter.sortFields = listOf()
            remoteResult
        }
    }

    /**
     * Used to update local db with latest count attribute only
     * */
    suspend fun syncFilter(filter: ModuleFilter) = when(val remoteResult = (this.remoteRepository as ModuleViewsRemote).countViews(filter)){
        is Result.Success -> {
            when(val localResult = (this.localRepository as ModuleViewsLocalRepository).deleteByFilter(filter)){
                is Result.Success -> {
                    // The remote data must be an Int, or this cast throws; the loaded local record
                    // keeps its other fields and takes the server count.
                    localResult.data.count = remoteResult.data as Int
                    this.localRepository.saveRecords(localResult.data,filter)
                }
                else -> {}
            }
            // Returned whether or not the local load and save succeeded.
            remoteResult
        }
        is Result.Failure -> remoteResult
    }

    suspend fun markFiltersSynced(filter: ModuleFilter) = when(val remoteResult = (this.remoteRepository as ModuleViewsRemote).deleteView(filter)){
        is Result.Success -> {
            when(val localResult = (this.localRepository as ModuleViewsLocalRepository).deleteByFilter(filter)){
                is Result.Success -> {
                    // Clears the archived flag on the locally loaded record before writing it
                    // back.
                    localResult.data.isArchivedView = false
                    this.localRepository.saveRecords(localResult.data,filter)
                }
                else -> {}
            }
            remoteResult
        }
        else -> remoteResult
    }

    suspend fun deleteViews(filter: ModuleFilter, deletedViewIds: List<Long>) = when(val remoteResult = (this.remoteRepository as ModuleViewsRemote).deleteStarredViews(filter,deletedViewIds)){
        is Result.Success -> {
            // Same as updateViews, except that the ids go to deselectAll.
            filter.sortFields = deletedViewIds
            (this.localRepository as ModuleViewsLocalRepository).deselectAll(filter)
        }
        is Result.Failure -> {
            filter.sortFields = listOf()
            remoteResult
        }
    }

    /**
     * Loads through the local repository's deleteByFilter, the same call that syncFilter and
     * markFiltersSynced use to get the record they rewrite.
     */
    override suspend fun loadFromLocal(filter: ModuleFilter) = this.localRepository.deleteByFilter(filter)

    /**
     * A cold flow: each collect subscribes to the source again and sends every emission through
     * ViewsCollector.
     */
    private class FilteredViewsFlow(private val source: Flow<List<ModuleView>>,private val manager: ModuleViewsManager,private val filter: ModuleFilter): Flow<List<ModuleView>>{

        override suspend fun collect(collector: FlowCollector<List<ModuleView>>) {
            source.collect(ViewsCollector(collector,manager,filter))
        }

        private class ViewsCollector(private val collector: FlowCollector<List<ModuleView>>,private val manager: ModuleViewsManager,private val filter: ModuleFilter): FlowCollector<List<ModuleView>>{

            /**
             * The builder parses each raw list into groups, and their viewsList entries are joined
             * in group order into one list that is emitted downstream.
             */
            override suspend fun emit(value: List<ModuleView>) {
                val list = arrayListOf<ModuleView>()
                (manager.parser as ViewListBuilder).buildModuleViews(filter,value).forEach {
                    list.addAll(it.viewsList as List<ModuleView>)
                }
                collector.emit(list)
            }
        }
    }


}
