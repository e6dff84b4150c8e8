/*
 * Runs an approval request through ApprovalRepo.submitApproval and wraps the outcome in a Result.
 * executeUseCase narrows the generic request to RequestValue, and loadApprovals calls the
 * repository and copies any successful data into a List inside ResponseValue.
 */
package app.tickets

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import android.os.Bundle
import app.ticket.store.ApprovalRepo
import usecase.UseCase

class ApprovalsUseCase(private val approvalRepository: ApprovalRepo) : UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues): Result<*> {
        val request = requestValues as RequestValue
       return loadApprovals(request)
    }

    protected suspend fun loadApprovals(requestValues: RequestValue): Result<*> {
        val result = approvalRepository.submitApproval(requestValues.filter , requestValues.data)
        if (result is Result.Success) {
            // The success payload must be Iterable; toList copies its elements so that
            // ResponseValue holds a List.
            return Result.Success(ResponseValue((result.data as Iterable<*>).toList()))
        } else {
            return result as Result.Failure
        }
    }

    data class RequestValue(val filter: ModuleFilter, val data: Bundle) : UseCase.RequestValues

    data class ResponseValue(private val approvals: List<*>) : UseCase.ResponseValue


}
