/*
 * Stores localized portal strings in the local database through the injected MessageApi and maps
 * ModuleFilter fields onto its calls: recordId becomes the portal id, the module's API name
 * becomes the key, and searchField becomes the language code. Every method here returns
 * Result2.Success, and none builds a Failure. The companion hands out one shared instance.
 */
package app.localization

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.CustomFieldDao
import app.fieldparser.JsonFieldParser
import com.zoho.support.util.ModuleDataUtils
import organization.PortalStringEntry

internal class LocalizationRepository private constructor(
    localizationDao: MessageApi<PortalStringEntry>,
    fieldParser: JsonFieldParser
) : CustomFieldDao(localizationDao, fieldParser) {
    private val localizationDao: MessageApi<PortalStringEntry>

    init {
        this.localizationDao = localizationDao
    }

    override suspend fun fetchByIds(fieldValues: Iterable<*>, filter: ModuleFilter): Result2<Iterable<*>> {
        // Elements are taken to be PortalStringEntry, and the same iterable is returned unchanged
        // as the success value.
        localizationDao.saveAll(fieldValues as Iterable<PortalStringEntry>)
        return Result2.Success(fieldValues)
    }

    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Boolean> {
        val portalId: String = filter.recordId.toString()
        // Clears every stored string of the portal given by recordId and reports true
        // unconditionally.
        localizationDao.fetchMessage(portalId)
        return Result2.Success(true)
    }

    override suspend fun updateByFilter(filter: ModuleFilter): Result2<List<PortalStringEntry>> {
        val portalId: String = filter.recordId.toString()
        val stringKey: String = ModuleDataUtils.getModuleApiName(filter.module)
        val languageCode = filter.searchField
        val localizationStringsEntryList: MutableList<PortalStringEntry> =
            localizationDao.postMessage(portalId, stringKey, languageCode)
        return Result2.Success(localizationStringsEntryList)
    }

    override suspend fun saveRecords(fieldValue: EntityBase, filter: ModuleFilter): Result2<PortalStringEntry> {
        return insertOne(fieldValue as PortalStringEntry, filter)
    }

    suspend fun insertAllAndFetch(filter: ModuleFilter, fieldValues: Iterable<PortalStringEntry>): Result2<List<PortalStringEntry>> {
        localizationDao.saveAll(fieldValues)
        // Reads back through updateByFilter, so the result holds every stored row matching the
        // filter, not only the rows just written.
        return updateByFilter(filter)
    }

    suspend fun insertOne(fieldValue: PortalStringEntry, filter: ModuleFilter): Result2<PortalStringEntry> {
        localizationDao.saveAll(listOf(fieldValue))
        return Result2.Success<PortalStringEntry>(fieldValue)
    }
    companion object {
        @Volatile
        private var instance: LocalizationRepository? = null

        fun getInstance(localizationDAO: MessageApi<PortalStringEntry>, fieldParser: JsonFieldParser): LocalizationRepository? {
            // Once an instance is cached, the arguments are ignored; resetInstance clears the
            // cache so the next call builds a new repository.
            return instance
                ?: synchronized(this) {
                    LocalizationRepository(localizationDAO, fieldParser).also { instance = it }
                }
        }

        fun resetInstance() {
            instance = null
        }
    }
}
