/*
 * Fetches one approval's details through the repository and wraps them for the caller.
 * executeUseCase casts the generic request to ApprovalRequestValues, and fetchApproval passes its
 * approval and filter to fetchDetails. A success is rewrapped as ApprovalResponseValues, while any
 * other result is returned as a failure.
 */
package app.tickets

import ai.result.ModuleFilter
import ai.result.Result2
import app.ticket.store.ApprovalRepo
import app.approval.Approval
import usecase.UseCase

class ApprovalUseCase(private val approvalRepository: ApprovalRepo) : UseCase() {

    /**
     * Any RequestValues other than ApprovalRequestValues fails here with a ClassCastException.
     */
    override suspend fun executeUseCase(requestValues: RequestValues) = fetchApproval(requestValues as ApprovalRequestValues)


    protected suspend fun fetchApproval(requestValues: ApprovalRequestValues): Result2<ApprovalResponseValues> {
        val result = approvalRepository.fetchDetails(requestValues.approval, requestValues.filter)
        // The success data is cast to Approval; any non-success result is cast to Result2.Failure
        // and passed on unchanged.
        return if (result is Result2.Success)
            Result2.Success(ApprovalResponseValues(result.data as Approval))
        else result as Result2.Failure
    }

    class ApprovalRequestValues(val approval: Approval, val filter: ModuleFilter) : RequestValues {

        /**
         * Two requests are equal when both approval and filter are equal, which matches hashCode
         * combining the same two fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ApprovalRequestValues) return false

            if (approval != other.approval) return false
            if (filter != other.filter) return false

            return true
        }

        override fun hashCode(): Int {
            var result = approval.hashCode()
            result = 31 * result + filter.hashCode()
            return result
        }

        override fun toString(): String {
            return "RequestValue(approval=$approval, filter=$filter)"
        }
    }

    class ApprovalResponseValues(val approval: Approval) : ResponseValue {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ApprovalResponseValues) return false

            if (approval != other.approval) return false

            return true
        }

        override fun hashCode(): Int {
            return approval.hashCode()
        }

        override fun toString(): String {
            return "ResponseValue(approval=$approval)"
        }
    }

}
