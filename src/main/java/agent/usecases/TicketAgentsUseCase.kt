/*
 * Finds the agents linked to a ticket in two steps. For a TICKETS filter it turns the
 * callback-based cached ticket load into a suspend call that yields agent ids. It then reads those
 * agents from local agent storage. A non-ticket module, a null id list or an empty one all end as
 * NOT_FOUND. TicketAgentsCallback is what resumes the suspended fetch.
 */
package agent.usecases

import agent.database.AgentsRepository
import agent2.Agents
import app.callbacks2.NoOpCallback
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import app.base.ErrorResult
import app.base.TicketData
import ai.result.ModuleFilter
import ai.result.Result2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.ticket.store.TicketRepository
import usecase.TypedUseCase as UseCase

class TicketAgentsUseCase(private val agentsRepository: AgentsRepository, private val ticketRepository: TicketRepository) :
    UseCase<TicketAgentsUseCase.RequestValue, TicketAgentsUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {

        val ticketAgents = if (requestValues.filter.module == Module.TICKETS) {
            fetchTicketAgents(requestValues.filter)
        } else {
           emptyList()
        }

        // isNullOrEmpty covers an empty list from a non-ticket module, a null cached result and
        // the null passed in by onError.
        return if (ticketAgents.isNullOrEmpty())
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
        else {
            // The agent filter keeps the record id, sets owner and type to zero and switches the
            // module to AGENTS. The ids become strings, so [12, 34] becomes ["12", "34"].
            val agentsFilter = ModuleFilter(requestValues.filter.recordId, 0L, 0L, Module.AGENTS)
            agentsFilter.ids = ticketAgents.map { it.toString() }
            val agents = agentsRepository.readLocal(agentsFilter)
            if (agents is Result2.Success) {
                Result2.Success(ResponseValue((agents.data as Iterable<Agents>).toList()))
            } else agents as Result2.Failure
        }
    }

    /**
     * Suspends until TicketAgentsCallback resumes it with the cached list, which may be null;
     * an error resumes it with null.
     */
    private suspend fun fetchTicketAgents(filter: ModuleFilter): List<Long>? =
        suspendCoroutine { callback ->
            val ticketData = TicketData(0L).apply {
                // The filter fields go into TicketData under different names: recordId as orgId,
                // ownerId as createdTime, ids as tagIds and type as count.
                orgId = filter.recordId
                createdTime = filter.ownerId
                tagIds = filter.ids
                count = filter.type
            }
            // suspendCoroutine stays suspended until the callback resumes it. A second resume
            // would throw IllegalStateException.
            ticketRepository.loadCached(TicketAgentsCallback(callback), ticketData)
        }

    class TicketAgentsCallback(private val callback: Continuation<List<Long>?>) : NoOpCallback() {
        @Suppress("UNCHECKED_CAST")
        override fun onResult(result: Any?) {
            // Only the List type is checked at runtime, not the element type. A non-list result
            // throws ClassCastException.
            callback.resume(result as List<Long>?)
        }

        // An error resumes the continuation with null, which ends as NOT_FOUND.
        override fun onError(error: ErrorResult) {
            callback.resume(null)
        }
    }

    data class RequestValue(val filter: ModuleFilter, val refresh: Boolean) : UseCase.RequestValues

    data class ResponseValue(val agentsList: List<Agents>) : UseCase.ResponseValue
}
