/*
 * Maps CustomFieldDao operations onto a MentionDataSource for SolraVel entities, with a single
 * shared instance held in the companion. mergeRecords chains the others: it stores the given list
 * as the filter's sort fields, saves mentions from those fields, saves the SolraVel items among
 * the ids, and returns the result of reading mentions back for the record. The filter is mutated
 * along the way, so callers see the new sort fields afterward.
 */
package app.customfield.data

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.customdata.MentionDataSource
import app.data3.CustomFieldDao
import app.model2.SolraVel
import data.json.IdNameParser

class ModuleMappingRepository private constructor(
    private val moduleMappingDao: MentionDataSource,
    private val moduleMappingParser: IdNameParser
) : CustomFieldDao(moduleMappingDao, moduleMappingParser) {

  override suspend fun fetchRecords(entity: EntityBase, filter: ModuleFilter): Result2<Any?> {
    return saveMapping(entity as SolraVel, filter)
  }

  override suspend fun fetchByIds(
    ids: Iterable<*>,
    filter: ModuleFilter
  ): Result2<Any?> {
    moduleMappingDao.saveAll(ids.filterIsInstance<SolraVel>())
    return Result2.Success(ids)
  }

  override suspend fun fetchFirst(filter: ModuleFilter): Result2<Any?> {
    // Each sort field must be a Number; it is truncated to a Long and then turned into a decimal
    // string, so 12.9 becomes "12", while a non-Number throws ClassCastException.
    moduleMappingDao.saveMentions("${filter.modifiedAt}", filter.sortFields.map { (it as Number).toLong().toString() }, filter.relatedListName)
    return Result2.Success(true)
  }

  override suspend fun updateByFilter(
    filter: ModuleFilter
  ): Result2<Any?> {
    var result = moduleMappingDao.getMentions(
      "${filter.recordId}", "${filter.modifiedAt}",
      filter.relatedListName
    )
    return Result2.Success(result)
  }

  override suspend fun mergeRecords(
    ids: Iterable<*>,
    filter: ModuleFilter,
    list: List<*>?
  ): Result2<Any?> {
    // Null entries are removed and a null list becomes empty, so fetchFirst then saves mentions
    // with an empty id list.
    filter.sortFields = list.orEmpty().filterNotNull()
    // Results of this call and the next are discarded; only updateByFilter's result is returned.
    fetchFirst(filter)
    fetchByIds(ids, filter)
    return updateByFilter(filter)
  }

  suspend fun saveMapping(mapping: SolraVel, filter: ModuleFilter): Result2<Any?> {
    moduleMappingDao.fetchItem(mapping)
    return Result2.Success(mapping)
  }

  companion object {
    @Volatile
    private var INSTANCE: ModuleMappingRepository? = null

    fun getOrCreate(
      moduleMappingDao: MentionDataSource,
      moduleMappingParser: IdNameParser
    ): ModuleMappingRepository {
      return INSTANCE ?: synchronized(this) {
        INSTANCE ?: ModuleMappingRepository(moduleMappingDao, moduleMappingParser).also { INSTANCE = it }
      }
    }

    // Clears the singleton instance
    fun clearInstance() {
      INSTANCE = null
    }
  }
}
