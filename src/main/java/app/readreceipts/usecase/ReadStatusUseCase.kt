/*
 * Asks the repository to refresh receipts for the filter and reduces the outcome to a flag. The
 * data carried by Success is dropped and replaced with ResponseValue(true), while a Failure is
 * returned unchanged.
 */
package app.readreceipts.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import readreceipts.ThreadReadReceiptsRepo
import usecase.TypedUseCase as UseCase

class ReadStatusUseCase(
    private val repository: ThreadReadReceiptsRepo
) : UseCase<ReadStatusUseCase.ReadStatusRequestValue, Any?>() {

    override suspend fun executeUseCase(requestValues: ReadStatusRequestValue): Result2<Any?> {
        // Fetches the message's receipts from the server and stores them locally.
        val result = repository.refreshItems(requestValues.filter)

        return when (result) {
            is Result2.Success -> {
                // true only signals that the refresh completed, and no receipt data goes back to
                // the caller.
                Result2.Success(ResponseValue(true))
            }

            is Result2.Failure -> result
        }
    }

    data class ReadStatusRequestValue(
        val filter: ModuleFilter
    ) : UseCase.RequestValues

    data class ResponseValue(
        val result: Boolean
    ) : UseCase.ResponseValue

}
