/*
 * Asks the repository to fetch the given receipts by id for the filter and reports only whether
 * that worked. On Success the repository's data is dropped and ResponseValue(true) is returned,
 * while a Failure is passed back unchanged.
 */
package app.readreceipts.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.receipts.ThreadReadReceipts
import readreceipts.ThreadReadReceiptsRepo
import usecase.TypedUseCase as UseCase

class ThreadReceiptsFilterUseCase(
    private val repository: ThreadReadReceiptsRepo
) : UseCase<ThreadReceiptsFilterUseCase.ThreadReceiptsRequestValue, Any?>() {

    override suspend fun executeUseCase(requestValues: ThreadReceiptsRequestValue): Result2<Any?> {
        val result = repository.fetchByIds(requestValues.threadReadReceipts, requestValues.filter)
        return when (result) {
            is Result2.Success -> {
                // true is returned whatever Success carries, so it marks completion rather than
                // how many receipts came back.
                Result2.Success(ResponseValue(true))
            }
            is Result2.Failure -> result
        }
    }

    data class ThreadReceiptsRequestValue(
        val threadReadReceipts: List<ThreadReadReceipts>,
        val filter: ModuleFilter
    ) : UseCase.RequestValues

    data class ResponseValue(
        val result: Boolean
    ) : UseCase.ResponseValue
}
