/*
 * Serves time zone rows from the local DAO by mapping the base class's generic operations onto
 * table actions: clearing the table, bulk insert, lookup by TZ_ID, and a search, a page or a full
 * listing chosen from the filter. Every outcome is wrapped in Result2, and one shared instance is
 * kept by the companion object.
 */
package app.timezone

import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.timezones.domain.model.TimeZones as TimeZoneItem
import app.data3.CustomFieldDao
import ai.result.ModuleFilter
import ai.result.Result2

class TimeZoneRepository private constructor (
    timeZonesDao: TimeZoneDao,
    timeZonesParser: TimeZoneParser
) : CustomFieldDao(timeZonesDao, timeZonesParser) {

    private val timeZonesDao = timeZonesDao

    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Any?> {
        // Clears the table and always reports Success(true), whatever the filter holds.
        this.timeZonesDao.clear()
        return Result2.Success(true)
    }

    override suspend fun fetchByIds(items: Iterable<*>, filter: ModuleFilter): Result2<Any?> {
        // Elements that are not a TimeZoneItem are not inserted, yet the Success still returns the
        // original iterable with them included.
        this.timeZonesDao.insert(items.filterIsInstance<TimeZoneItem>())
        return Result2.Success(items)
    }

    override suspend fun deleteByFilter(filter: ModuleFilter): Result2<Any?> {
        // A miss is reported as NOT_FOUND when the table has rows and as UNSUCCESSFUL_DB_ACTION
        // when it is empty.
        val item = timeZonesDao.getByTzId(filter.description)
        return if (item != null) {
            Result2.Success(item)
        } else {
            if (timeZonesDao.getCount() != 0) {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION))
            }
        }
    }

    /* - START - Select Operations */

    override suspend fun updateByFilter(filter: ModuleFilter): Result2<Any?> {
        // A non-empty search term takes priority. Type is used as the page size and count - 1 as
        // the offset, so type 20 with count 3 reads up to 20 rows after skipping 2.
        if (filter.searchTerm.isNotEmpty()) {
            if (filter.type != 0) {
                return Result2.Success(timeZonesDao.searchPage(filter.searchPattern, filter.type, filter.count - 1))
            }
            return Result2.Success(timeZonesDao.search(filter.searchPattern))

        } else if (filter.type != 0) {
            // Exclusion applies only when flag 1 is set and ids is non-null; otherwise a plain
            // page is read.
            if (filter.hasFlag(1) && filter.ids != null) {
                return Result2.Success(timeZonesDao.getExcluding(filter.type, filter.count - 1, filter.ids!!))
            }
            return Result2.Success(timeZonesDao.getPage(filter.type, filter.count - 1))
        }
        // With no search term and a type of 0, every row is returned.
        return Result2.Success(timeZonesDao.getAll())
    }

    /* - END - Select Operations */

    companion object {

        @Volatile
        private var instance: TimeZoneRepository? = null
        fun clearInstance() { instance = null }

        fun getInstance(
            timeZonesDao: TimeZoneDao,
            timeZonesParser: TimeZoneParser
        ): TimeZoneRepository {
            return instance ?: synchronized(this) {
                instance?.let { return it }
                val myInstance = TimeZoneRepository(timeZonesDao, timeZonesParser)
                instance = myInstance
                return myInstance
            }
        }
    }
}
