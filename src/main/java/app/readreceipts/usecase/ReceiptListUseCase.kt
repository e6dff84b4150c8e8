package app.readreceipts.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.receipts.ThreadReadReceipts
import app.receipts.toDomain
import ticket.readreceipts.ThreadReadReceiptsEntity
import readreceipts.ThreadReadReceiptsRepo
import usecase.TypedUseCase as UseCase

class ReceiptListUseCase(
    private val repository: ThreadReadReceiptsRepo
) : UseCase<ReceiptListUseCase.RequestValue, Any?>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<Any?> {
        val result = repository.readLocal(
            filter = requestValues.filter
        )

        return when (result) {
            is Result2.Success -> {
                // Both casts assume the Success data is an iterable of ThreadReadReceipts, and any
                // other shape throws instead of returning Failure. The list keeps the repository's
                // iteration order.
                val receiptList = (result.data as Iterable<*>).map { (it as ThreadReadReceipts).toDomain() }
                Result2.Success(ResponseValue(receiptList))
            }
            is Result2.Failure -> result
        }
    }

    data class RequestValue(
        val filter: ModuleFilter
    ) : UseCase.RequestValues

    data class ResponseValue(
        val receiptList: List<ThreadReadReceiptsEntity>
    ) : UseCase.ResponseValue

}
