/*
 * Reads a ticket through the repository's loadTicketFields and pulls two values out of its JSON:
 * the relationship type and the id of its parent ticket. These are returned together in
 * ResponseValue, and a missing ticket or missing JSON is reported as UNKNOWN_ERROR.
 */
package app.tickets

import app.callbacks2.NoOpCallback
import app.base.ErrorResult
import app.base.TicketData
import app.provider.BackgroundTask
import tickets.Ticket2
import app.ticket.store.TicketRepository
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.parseLongOrZero

class GetRelationshipTypeUseCase(private val ticketsRepository: TicketRepository) : BackgroundTask() {
    override fun perform(params: TaskParam) {
        fetchRelationshipType(params as RequestValue)
    }

    protected fun fetchRelationshipType(requestValues: RequestValue) {
        ticketsRepository.loadTicketFields(object : NoOpCallback() {


            override fun onResult(data: Any?) {
                val json = (data as Ticket2?)?.json
                // Both a null result and a ticket without JSON end up here, because the safe cast
                // and safe call above turn either case into a null json.
                if(json == null){
                    callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
                    return
                }

                // optString does not return null, so relationshipType satisfies the non-null field
                // even when the key is missing.
                val relationshipType = json.optString("relationshipType")
                val parentTicket = json.optJSONObject("parentTicket")
                // When parentTicket is absent the receiver is null, and parseLongOrZero decides
                // what that null, or an unparsable id, becomes.
                val parentTicketId = parentTicket?.optString("id").parseLongOrZero()
                callback.onSuccess(ResponseValue(relationshipType,parentTicketId))
            }

            override fun onError(error: ErrorResult?) {
                callback.onError(error)
            }
        }, requestValues.filter)
    }

    data class RequestValue(val filter: TicketData) : TaskParam
    data class ResponseValue(val relationshipType: String, val parentTicketId: Long) : TaskResult
}
