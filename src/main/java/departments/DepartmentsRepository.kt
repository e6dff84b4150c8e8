/*
 * Combines the local and remote department stores behind one singleton that shares a single
 * DepartmentParser with both. saveRecords sends flagged requests to the remote store and
 * everything else to a local query. Remote results come back through DepartmentsFetchCallback,
 * which caches unsearched results locally before sorting and delivering them to the caller's
 * callback. It can also build a default department from SessionPrefs.
 */
package departments

import android.content.Context
import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.AbstractProgressCallback
import app.callbacks2.ResultCallback
import app.prefs.SessionPrefs
import app.selectable.LanguageOption
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.departments.domain.parser.DepartmentParser
import sync.RecordSyncer

class DepartmentsRepository private constructor(context: Context) : RecordSyncer(
    DepartmentParser()
) {
    /**
     * Both stores are singletons, so the parser passed here reaches them only when they are first
     * created; otherwise they keep the parser from their earliest creation.
     */
    init {
        localStore = DepartmentsLocalRepo.getInstance(context, source as DepartmentParser)
        remoteSource = DepartmentsRemoteRepo.getInstance(context, source as DepartmentParser)
    }

    override fun saveRecords(callback: ResultCallback<Any?>, filter: TicketData) {
        // Flag 1 requests a remote fetch, wrapped so the results are cached and sorted; without it
        // the local database is queried directly.
        if (filter.hasFlag(1)){
            remoteSource.saveRecords(DepartmentsFetchCallback(filter, this,callback), filter)
        } else {
            localStore.saveRecords(callback, filter)
        }
    }

    class DepartmentsFetchCallback(private val filter: TicketData, private val repo: DepartmentsRepository, private val callback: ResultCallback<Any?>)
        : AbstractProgressCallback(){

        override fun onResult(data: Any) {
            @Suppress("UNCHECKED_CAST")
            val departments = data as List<Any>
            sortAndDeliver(departments as List<LanguageOption>)
        }

        /**
         * subject?.isEmpty() != false is true for both null and "", so only unsearched fetches are
         * cached. Search results are sorted and delivered without touching the database.
         */
        fun sortAndDeliver(data: List<LanguageOption>){
            if(filter.subject?.isEmpty() != false){
                // First page: clear the cached departments before storing the fresh ones
                if(filter.status == 1){
                    repo.localStore.invalidate(filter)
                }
                try {
                    // transformReadList inserts the rows and returns the same list, which is then
                    // sorted by displayName.
                    val data = repo.localStore.transformReadList(data, filter) as List<LanguageOption>
                    callback.onResult(data.sortedWith(SortByNameComparator()))
                }
                catch (e: Exception) {
                    // Exceptions from the sort or from callback.onResult are also reported as
                    // database failures.
                    callback.onError(ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION))
                }
            }
            else {
                val sortedDepartments = data.sortedWith(SortByNameComparatorAlt())
                callback.onResult(sortedDepartments)
            }
        }

        override fun onError(error: ErrorResult) {
            callback.onError(error)
        }

        /**
         * Both comparators order by displayName with compareValues, which puts null names first.
         */
        class SortByNameComparator : Comparator<LanguageOption> {
            override fun compare(dataA: LanguageOption, dataB: LanguageOption): Int {
                return compareValues(dataA.displayName, dataB.displayName)
            }
        }

        class SortByNameComparatorAlt : Comparator<LanguageOption> {
            override fun compare(x: LanguageOption, y: LanguageOption): Int {
                return compareValues(x.displayName, y.displayName)
            }
        }
    }

    /**
     * Builds the department from the current portal id and the request department id in
     * SessionPrefs, and names it from the stored request department name.
     */
    fun createDefaultDepartment(): LanguageOption {
        val defaultDepartment = LanguageOption(
            SessionPrefs.currentPortalIdLong, SessionPrefs.requestDepartmentIdLong
        )
        defaultDepartment.displayName = SessionPrefs.requestDepartmentName
        return defaultDepartment
    }


    companion object {
        @Volatile
        private var instance: DepartmentsRepository? = null

        /**
         * Synchronized, so concurrent first calls create only one repository and only the first
         * context is kept.
         */
        @Synchronized
        fun getInstance(context: Context): DepartmentsRepository {
            if (instance == null) {
                instance = DepartmentsRepository(context)
            }
            return instance!!
        }
    }
}
