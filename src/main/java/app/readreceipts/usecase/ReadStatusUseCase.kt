package app.readreceipts.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import readreceipts.ThreadReadReceiptsRepo
import usecase.TypedUseCase as UseCase

class ReadStatusUseCase(
    private val repository: ThreadReadReceiptsRepo
) : UseCase<ReadStatusUseCase.RequestValue, Any?>() {

    /**
     * Failures are returned unchanged.
     */
    override suspend fun executeUseCase(requestValues: RequestValue): Result2<Any?> {
        val result = repository.getReadStatus(
            filter = requestValues.filter
        )

        return when (result) {
            is Result2.Success<*> -> {
                // The data returned by getReadStatus is dropped; callers get only a true flag.
                Result2.Success(ResponseValue(true))
            }

            is Result2.Failure -> result
        }
    }

    data class RequestValue(
        val filter: ModuleFilter
    ) : UseCase.RequestValues

    data class ResponseValue(
        val result: Boolean
    ) : UseCase.ResponseValue

}
