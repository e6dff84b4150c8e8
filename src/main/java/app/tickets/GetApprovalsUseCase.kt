/*
 * Loads approvals for a module filter from the approval repository and returns them together with
 * the caller's final flag. With refresh set, it calls refreshItems when dropExisting is true and
 * refreshList otherwise. Without refresh, it reads local data and ignores dropExisting.
 */
package app.tickets

import ai.result.ModuleFilter
import ai.result.Result2
import app.ticket.store.ApprovalRepo
import usecase.UseCase

class GetApprovalsUseCase constructor(private val approvalRepository: ApprovalRepo) : UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<UseCase.ResponseValue> {
        return fetchApprovals(requestValues as RequestValue)
    }

    data class RequestValue(val refresh: Boolean,
                            val filter: ModuleFilter,
                            val final: Boolean, val dropExisting: Boolean)
        : RequestValues

    data class ResponseValue(val approvalsList: List<Any>, val final: Boolean) : UseCase.ResponseValue

    protected suspend fun fetchApprovals(requestValues: RequestValue): Result2<UseCase.ResponseValue> {
        val result = if (requestValues.refresh) {
            if (requestValues.dropExisting) {
                approvalRepository.refreshItems(requestValues.filter)
            } else {
                approvalRepository.refreshList(requestValues.filter)
            }
        } else approvalRepository.readLocal(requestValues.filter)
        // On success the data is copied into a new list and paired with the request's final flag;
        // any other result is passed back as a Failure.
        if (result is Result2.Success) return Result2.Success(
            ResponseValue(
                approvalsList = (result.data as List<Any>).toList(),
                final = requestValues.final
            )
        )
        else return result as Result2.Failure
    }

}
