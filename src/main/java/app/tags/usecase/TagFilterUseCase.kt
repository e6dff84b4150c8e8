/*
 * Loads details for one tag within a module filter. An offline device gets a NETWORK_UNAVAILABLE
 * failure without any repository call. Otherwise loadDetails runs, its success data is cast to a
 * single Tags for the ResponseValue, and a failure is returned unchanged.
 */
package app.tags.usecase

import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.AppUtils
import app.remote.async.TagsRepository
import ai.result.ModuleFilter
import ai.result.Result2
import app.tags.Tags
import usecase.TypedUseCase as UseCase

class TagFilterUseCase constructor(private val repository: TagsRepository) : UseCase<TagFilterUseCase.RequestValue, TagFilterUseCase.ResponseValue>() {
    data class RequestValue(val filter: ModuleFilter, val tag: Tags) : UseCase.RequestValues
    data class ResponseValue(val tags: Tags) : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {

        if (!AppUtils.isNetworkConnected()) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }
        // The arguments go tag first and then filter, the reverse of RequestValue's field order.
        val list = repository.loadDetails(requestValues.tag, requestValues.filter)

        return when (list) {
            is Result2.Success -> Result2.Success(ResponseValue(list.data as Tags))
            is Result2.Failure -> list
        }

    }
}
