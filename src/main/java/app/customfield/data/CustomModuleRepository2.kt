/*
 * Adapts the generic CustomFieldDao calls to an AttachmentDataSource for CustomModule entities,
 * with one shared instance kept in the companion. Overrides that take an EntityBase cast it to
 * CustomModule, so any other entity type throws ClassCastException. deleteByFilter is the only
 * override here that can yield a Failure; the others wrap their result in Success or defer to the
 * parent.
 */
package app.customfield.data

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.customdata.AttachmentDataSource
import app.data3.CustomFieldDao
import app.model2.CustomModule
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.isNullOrEmpty
import data.json.ModuleParser

class CustomModuleRepository2 private constructor(
    private val customModuleDao: AttachmentDataSource,
    private val customModuleParser: ModuleParser
) : CustomFieldDao(customModuleDao, customModuleParser) {

  override suspend fun fetchRecords(entity: EntityBase, filter: ModuleFilter): Result2<Any?> {
    return saveModule(entity as CustomModule, filter)
  }

  override suspend fun fetchByIds(
    ids: Iterable<*>,
    filter: ModuleFilter
  ): Result2<Any?> {
    // Non-CustomModule items and nulls in ids are dropped before saving, but the Success still
    // carries the original ids unfiltered.
    customModuleDao.saveAll(ids.filterIsInstance<CustomModule>())
    return Result2.Success(ids)
  }

  override suspend fun fetchFirst(filter: ModuleFilter): Result2<Any?> {
    return super.fetchFirst(filter)
  }

  override suspend fun fetchCount(entity: EntityBase): Result2<Any?> {
    return removeModule(entity as CustomModule)
  }

  override suspend fun deleteByFilter(filter: ModuleFilter): Result2<Any?> {
    // Look up by module name when one is given, otherwise by position
    val result = if (!(filter.moduleName.isNullOrEmpty()))
      customModuleDao.uploadAttachment("${filter.recordId}", filter.moduleName)
    else
      customModuleDao.fetchAttachmentList("${filter.recordId}", "${filter.position}")
    // Only a null lookup maps to NOT_FOUND; any non-null value counts as found.
    if (result != null)
    return Result2.Success(result)
    return Result2.Failure(ErrorResponse(errorCode = ErrorResponse.ErrorCode.NOT_FOUND))
  }

  override suspend fun updateByFilter(
    filter: ModuleFilter
  ): Result2<Any?> {
    var result = customModuleDao.removeAttachments("${filter.recordId}")
    return Result2.Success(result)
  }


  suspend fun saveModule(module: CustomModule, filter: ModuleFilter): Result2<Any?> {
    customModuleDao.updateItem(module)
    return Result2.Success(module)
  }

  suspend fun removeModule(module: CustomModule): Result2<Any?> {
    customModuleDao.deleteItem(module)
    return Result2.Success(true)
  }

  companion object {
    @Volatile
    private var INSTANCE: CustomModuleRepository2? = null

    fun getOrCreate(
      customModuleDao: AttachmentDataSource,
      customModuleParser: ModuleParser
    ): CustomModuleRepository2 {
      return INSTANCE ?: synchronized(this) {
        // Rechecking inside the lock keeps two threads that both saw null from each building an
        // instance; once one exists, later arguments are ignored.
        INSTANCE ?: CustomModuleRepository2(customModuleDao, customModuleParser).also { INSTANCE = it }
      }
    }

    // Clears the singleton instance
    fun clearInstance() {
      INSTANCE = null
    }
  }
}
