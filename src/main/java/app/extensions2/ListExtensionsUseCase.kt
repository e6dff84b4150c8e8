/*
 * Loads extensions for a ticket module filtered by location, either refreshed through the
 * repository or read from local storage, and wraps the outcome as a list in a ResponseValue.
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

internal class ListExtensionsUseCase(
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

  override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result<UseCase.ResponseValue> {
    return fetchExtensions(requestValues as RequestValues)
  }

  protected suspend fun fetchExtensions(requestValues: RequestValues): Result<UseCase.ResponseValue> {
    val orgId = requestValues.orgId
    val departmentId = requestValues.departmentId
    // A missing org or department id yields UNKNOWN_ERROR here rather than a precondition error; a
    // non-numeric id throws from toLong.
    val listResponse = if (null != orgId && null != departmentId) {
      val filter = ModuleFilter(orgId.toLong(), 0L, departmentId.toLong(), Module.TICKETS)
        .apply { alias = requestValues.location.key }
      // isRefreshItems picks refreshItems over readLocal, and both receive the same filter.
      if (requestValues.isRefreshItems) {
        repository.refreshItems(filter)
      } else {
        repository.readLocal(filter)
      }
    } else {
      Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
    }
    // Success data is cast to Iterable<Extensions> and copied into a list; any failure, including
    // the missing-id case, is returned unchanged.
    return if (listResponse is Result.Success) {
      Result.Success(ResponseValue((listResponse.data as Iterable<Extensions>).toList()))
    } else {
      listResponse as Result.Failure
    }
  }
}
