package app.customfield.data

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.customdata.MentionDataSource
import app.data3.CustomFieldDao
import app.model2.SolraVel
import data.json.IdNameParser

class SolraVelRepository private constructor(
    private val solraVelDao: MentionDataSource,
    private val solraVelParser: IdNameParser
) : CustomFieldDao(solraVelDao, solraVelParser) {

  override suspend fun fetchRecords(entity: EntityBase, filter: ModuleFilter): Result2<Any?> {
    return saveMapping(entity as SolraVel, filter)
  }

  override suspend fun fetchByIds(
    ids: Iterable<*>,
    filter: ModuleFilter
  ): Result2<Any?> {
    solraVelDao.saveAll(ids.filterIsInstance<SolraVel>())
    return Result2.Success(ids)
  }

  override suspend fun fetchFirst(filter: ModuleFilter): Result2<Any?> {
    solraVelDao.saveMentions("${filter.modifiedAt}", filter.sortFields.map { (it as Number).toLong().toString() }, filter.relatedListName)
    return Result2.Success(true)
  }

  override suspend fun updateByFilter(
    filter: ModuleFilter
  ): Result2<Any?> {
    var result = solraVelDao.getMentions(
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
    // Must come before fetchFirst, which reads sortFields; the caller's filter keeps the new list
    // afterwards.
    filter.sortFields = list.orEmpty().filterNotNull()
    fetchFirst(filter)
    fetchByIds(ids, filter)
    // Results of the two earlier calls are discarded; only this lookup is returned.
    return updateByFilter(filter)
  }

  suspend fun saveMapping(mapping: SolraVel, filter: ModuleFilter): Result2<Any?> {
    solraVelDao.fetchItem(mapping)
    return Result2.Success(mapping)
  }

  companion object {
    @Volatile
    private var INSTANCE: SolraVelRepository? = null

    fun getOrCreate(
      solraVelDao: MentionDataSource,
      solraVelParser: IdNameParser
    ): SolraVelRepository {
      // Arguments are used only when no instance exists yet; later calls get the stored instance
      // without locking.
      return INSTANCE ?: synchronized(this) {
        INSTANCE ?: SolraVelRepository(solraVelDao, solraVelParser).also { INSTANCE = it }
      }
    }

    // Clears the singleton instance
    fun clearInstance() {
      // References already returned still point at the old instance after this.
      INSTANCE = null
    }
  }
}
