/*
 * Combines locally stored extensions for a ticket module with a remotely fetched map keyed by
 * installation id, writes each matching map value into that extension's position, then caches the
 * merged list and returns what the cache step yields. A failed remote or local read falls back to
 * an empty map or list instead of failing the call.
 */
package app.extensions2

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.extensions.Extensions
import app.local.ExtensionsRepository
import com.zoho.desk.marketplace.ZDExtensionLocation
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import usecase.UseCase

internal class ExtensionsWithUnreadCountUseCase(
  private val repository: ExtensionsRepository,
) : UseCase() {
  data class RequestValues(
    val orgId: String?,
    val departmentId: String?,
    val location: ZDExtensionLocation,
    val isRefreshItems: Boolean,
  ) : UseCase.RequestValues

  data class ResponseValue(
    val extensions: List<Extensions>,
  ) : UseCase.ResponseValue

  /**
   * The cast throws ClassCastException if any other RequestValues type is passed in.
   */
  override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result<UseCase.ResponseValue> {
    return fetchExtensionsWithUnreadCount(requestValues as RequestValues)
  }

  protected suspend fun fetchExtensionsWithUnreadCount(
    requestValues: RequestValues
  ): Result<UseCase.ResponseValue> {
    val orgId = requestValues.orgId
    val departmentId = requestValues.departmentId
    // Both ids must be present; a null in either returns PRECONDITION_FAILED, and a non-numeric id
    // throws from toLong.
    return if (null != orgId && null != departmentId) {
      // The second id is fixed at 0, and the location key is set as the filter alias.
      val filter = ModuleFilter(orgId.toLong(), 0L, departmentId.toLong(), Module.TICKETS)
        .apply { alias = requestValues.location.key }
      val extensionUnreadMapResult = repository.fetchRemoteExtensionMap(filter)
      val extensionsCacheMap = if (extensionUnreadMapResult is Result.Success) {
        extensionUnreadMapResult.data as Map<String, Int>?
      } else {
        // A failed remote fetch leaves an empty map, so every extension keeps its stored position.
        HashMap()
      }
      repository.readLocal(filter).let {
        val extensionsList = if (it is Result.Success) {
          (it.data as Iterable<Extensions>).toList()
        } else {
          ArrayList<Extensions>()
        }
        for (i in extensionsList.indices) {
          val installationId = extensionsList[i].installationId

          // Only extensions found in the map are changed; for example, map {a to 3} sets position
          // 3 on installation a and leaves the rest untouched, while a present key with a null
          // value yields 0.
          if (extensionsCacheMap != null && extensionsCacheMap.containsKey(installationId)) {
            extensionsList[i].position = extensionsCacheMap[installationId] ?: 0
          }
        }
        // The returned list comes from the cache call's data, not from the in-memory list, and a
        // cache failure is passed on unchanged.
        repository.cacheExtensions(extensionsList.toMutableList<Any?>(), filter).run {
          if (this is Result.Success) {
            Result.Success(ResponseValue((data as Iterable<Extensions>).toList()))
          } else {
            this as Result.Failure
          }
        }
      }
    } else {
      Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.PRECONDITION_FAILED))
    }
  }
}
