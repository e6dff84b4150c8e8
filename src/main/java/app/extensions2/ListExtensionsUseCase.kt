package app.extensions2

import ai.result.ModuleFilter
import ai.result.Result
import app.extensions.Extensions
import app.local.ExtensionsRepository
import com.zoho.desk.marketplace.ZDExtensionLocation
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import usecase.UseCase

class ListExtensionsUseCase(
  private val repository: ExtensionsRepository,
) : UseCase() {
  data class RequestValue(
    val orgId: String?,
    val departmentId: String?,
    val location: ZDExtensionLocation,
    val isRefreshItems: Boolean,
  ) : UseCase.RequestValue

  data class ResponseValue(
    val extensions: List<Extensions>,
  ) : UseCase.ResponseValue

  override suspend fun executeUseCase(requestValues: UseCase.RequestValue): Result<UseCase.ResponseValue> {
    return fetchExtensions(requestValues as RequestValue)
  }

  protected suspend fun fetchExtensions(requestValues: RequestValue): Result<UseCase.ResponseValue> {
    val orgId = requestValues.orgId
    val departmentId = requestValues.departmentId
    val listResponse = if (null != orgId && null != departmentId) {
      val filter = ModuleFilter(orgId.toLong(), 0L, departmentId.toLong(), Module.TICKETS)
        .apply { alias = requestValues.location.key }
      if (requestValues.isRefreshItems) {
        repository.refreshItems(filter)
      } else {
        repository.readLocal(filter)
      }
    } else {
      Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
    }
    return if (listResponse is Result.Success) {
      Result.Success(ResponseValue(listResponse.data.toList()))
    } else {
      listResponse as Result.Failure<UseCase.ResponseValue>
    }
  }
}
