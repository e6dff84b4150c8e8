/*
 * Runs one ticket action in the background, chosen by the bit flags on the request's TicketData
 * and carried out through the repository. perform casts its parameter to RequestValues and hands
 * it to applyRequest. applyRequest tests the flags in a fixed order, so only the first matching
 * branch runs, and some branches also need a matching RequestValues subclass. Outcomes go to the
 * task's callback as onSuccess(null) or as onError with a code, except for flag 1024, which hands
 * the request and the callback to ClearTicketFlagUseCase.
 */
package app.tickets

import app.base.ErrorResult
import app.base.TicketData
import app.provider.BackgroundTask
import app.ticket.store.TicketRepository
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.TicketUtils
import com.zoho.support.util.hasFlag

class TicketUseCase(private val ticketRepository: TicketRepository) : BackgroundTask() {

    override fun perform(taskParam: TaskParam) = applyRequest(taskParam as RequestValues)

    /**
     * Base request carrying only the TicketData whose flags select the action; the subclasses add
     * the data that particular branches cast for.
     */
    open class RequestValues(val filter: TicketData) : TaskParam

    class FieldRequestValues(
        filter: TicketData,
        val flag: Boolean,
        val fieldName: String,
        val fieldValue: String?
    ) : RequestValues(filter)

    class AssignRequestValues(filter: TicketData, val assignee: Assignee) :
        RequestValues(filter)

    class ContactsRequestValues(filter: TicketData, val contactIds: Set<*>, val count: Int) :
        RequestValues(filter)

    class DepartmentRequestValues(filter: TicketData, val targetDepartment: String) :
        RequestValues(filter)

    class Assignee(
        val assigneeId: String?,
        val assigneeName: String?,
        val assigneePhotoUrl: String?,
        val teamId: String?,
        val teamName: String?
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Assignee) return false

            if (assigneeId != other.assigneeId) return false
            if (assigneeName != other.assigneeName) return false
            if (assigneePhotoUrl != other.assigneePhotoUrl) return false
            if (teamId != other.teamId) return false
            if (teamName != other.teamName) return false

            return true
        }

        /**
         * Uses the same five fields as equals, combined with 31 and with null counted as 0, so
         * equal assignees hash alike.
         */
        override fun hashCode(): Int {
            var result = assigneeId?.hashCode() ?: 0
            result = 31 * result + (assigneeName?.hashCode() ?: 0)
            result = 31 * result + (assigneePhotoUrl?.hashCode() ?: 0)
            result = 31 * result + (teamId?.hashCode() ?: 0)
            result = 31 * result + (teamName?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Assignee(assigneeId=$assigneeId, assigneeName=$assigneeName, assigneePhotoUrl=$assigneePhotoUrl, teamId=$teamId, teamName=$teamName)"
        }
    }

    class EmptyResponseValues : TaskResult

    protected fun applyRequest(requestValues: RequestValues) {

        try {
            // Order matters: a request with both 16 and 8 set only deletes, because the earlier
            // branch wins. Flag 16 also clears case data for the filter's tagIds, which are cast
            // to List<String>.
            if (requestValues.filter.flags hasFlag 16) {
                ticketRepository.deleteTicket(requestValues.filter)
                TicketUtils.deleteAllCaseData(requestValues.filter.tagIds as List<String>)
            } else if (requestValues.filter.flags hasFlag 8) {
                ticketRepository.removeTicket(requestValues.filter)
            } else if (requestValues.filter.flags hasFlag 32 || requestValues.filter.flags hasFlag 64) {
                // Either flag 32 or flag 64 on its own is enough to take this branch.
                ticketRepository.deleteCached(requestValues.filter)
            } else if (requestValues.filter.flags hasFlag 1) {

                // Flag 1 needs AssignRequestValues; any other subclass throws here and ends in the
                // catch as UNKNOWN_ERROR.
                val assignRequestValues = requestValues as AssignRequestValues
                val validTickets = ticketRepository.fetchTickets(requestValues.filter, assignRequestValues.assignee)

                // A non-empty result is reported as UNABLE_TO_PERFORM_ACTION with the list's size,
                // and the return skips onSuccess; an empty result falls through to success.
                if (!validTickets.isEmpty()) {
                    callback.onError(ErrorResult(ErrorCode.UNABLE_TO_PERFORM_ACTION, "", validTickets.size))
                    return
                }

            } else if (requestValues.filter.flags hasFlag 2 && requestValues !is FieldRequestValues) {
                // Flag 2 without a field to set (the details' refresh): the tickets are loaded from
                // the server into the store again.
                ticketRepository.replaceRecords(app.callbacks2.NoOpCallback(), requestValues.filter)
            } else if (requestValues.filter.flags hasFlag 2) {
                // Flag 256 below requires DepartmentRequestValues. A mismatch is reported the same
                // way as for flag 1.
                val flagRequestValues = requestValues as FieldRequestValues
                ticketRepository.assignTicket(
                    requestValues.filter, flagRequestValues.flag,
                    flagRequestValues.fieldName, flagRequestValues.fieldValue
                )
            } else if (requestValues.filter.flags hasFlag 256) {

                // Flag 256 needs DepartmentRequestValues; any other type throws here and reaches
                // the catch as UNKNOWN_ERROR.
                val departmentRequestValue = requestValues as DepartmentRequestValues
                ticketRepository.updateStatus(
                        requestValues.filter, departmentRequestValue.targetDepartment)

            } else if (requestValues.filter.flags hasFlag 512) {
                // nothing to do for this flag here
            } else if (requestValues.filter.flags hasFlag 1024) {
                // Read/unread: this use case gets the swipe on a read ticket and marks it unread (SetTicketFlagUseCase marks read)
                ClearTicketFlagUseCase(ticketRepository).also { it.setCallback(callback) }.perform(requestValues)
                // Returns so that this task does not also call onSuccess; the result is left to
                // the delegated use case, which was given this callback.
                return
            }

            // Reached after flags 16, 8, 32, 64, 2, 256 and 512, after a flag-1 request that found
            // no tickets, and when no flag matches.
            callback.onSuccess(null)
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception message is compared as text: exactly "403" maps to PERMISSION_DENIED,
            // exactly "412" maps to PRECONDITION_FAILED, and any other message, including null,
            // maps to UNKNOWN_ERROR.
            if (e.message == "403")
                callback.onError(ErrorResult(ErrorCode.PERMISSION_DENIED))
            else if (e.message == "412")
                callback.onError(ErrorResult(ErrorCode.PRECONDITION_FAILED))
            else
                callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
        }
    }

}
