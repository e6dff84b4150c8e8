package app.readreceipts.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.receipts.ThreadReadReceipts
import readreceipts.ThreadReadReceiptsRepo
import usecase.TypedUseCase as UseCase

/**
 * Stores the request's receipts through the repository under its filter and reports only whether
 * the insert succeeded.
 */
class ThreadReceiptsFilterUseCase(
    private val repository: ThreadReadReceiptsRepo
) : UseCase<ThreadReceiptsFilterUseCase.RequestValue, Any?>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<Any?> {
        val result = repository.insertAll(
            threadReceipts = requestValues.threadReadReceipts,
            filter = requestValues.filter
        )
        return when (result) {
            is Result2.Success<*> -> {
                // The repository's success data is dropped; callers get only a true flag.
                Result2.Success(ResponseValue(true))
            }
            is Result2.Failure -> result
        }
    }

    data class RequestValue(
        val threadReadReceipts: List<ThreadReadReceipts>,
        val filter: ModuleFilter
    ) : UseCase.RequestValues

    data class ResponseValue(
        val result: Boolean
    ) : UseCase.ResponseValue
}
