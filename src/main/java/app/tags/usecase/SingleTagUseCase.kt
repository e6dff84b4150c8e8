/*
 * Checks whether a tag's summary can be loaded. With no network connection it fails at once with
 * NETWORK_UNAVAILABLE and never calls the repository. Otherwise it calls loadSummary, drops the
 * loaded data, and reports success as true or returns the repository failure as is.
 */
package app.tags.usecase

import app.remote.async.TagsRepository
import app.tags.Tags
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.AppUtils
import ai.result.Result2
import usecase.TypedUseCase as UseCase

class SingleTagUseCase constructor(private val repository: TagsRepository): UseCase<SingleTagUseCase.RequestValue, SingleTagUseCase.ResponseValue>() {
    data class RequestValue(val tag: Tags): UseCase.RequestValues
    /**
     * The flag is only ever true, because failures travel as Result2.Failure instead.
     */
    data class ResponseValue(val tags: Boolean): UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        if (!AppUtils.isNetworkConnected()) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }
        val tagSummary = repository.loadSummary(requestValues.tag)
        return when (tagSummary) {
            is Result2.Success -> Result2.Success(ResponseValue(true))
            is Result2.Failure -> tagSummary
        }
    }
}
