package ticketcount

import ai.result.Result2
import app.ticket3.TicketCountEntity
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import ai.result.Result
import ticket.count.LocalDataSource
import usecase.UseCase

class GetTicketCountUseCase(private val repository: LocalDataSource) :
    UseCase() {

    /**
     * The request must be this class's RequestValue; any other type throws ClassCastException.
     */
    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<UseCase.ResponseValue> {
        return fetchTicketCount(requestValues as RequestValue)
    }

    /**
     * The duration and the refresh flag are not passed to the repository, which reads the stored counts.
     */
    protected suspend fun fetchTicketCount(request: RequestValue) =
        when (val response = repository.getTicketCount(
            request.orgId,
            request.departmentId,
            request.agentId,
            request.module
        )) {
            is Result.Success -> {
                // A successful response with no data is reported as a NOT_FOUND failure, so
                // callers never receive a null count.
                response.data?.let {
                    Result2.Success(ResponseValue(it as TicketCountEntity))
                } ?: Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
            }
            is Result.Failure -> Result2.Failure(response.error)
        }


    /**
     * Data class containing the parameters pertaining to the use case. These will be passed to the
     * use case to perform its functionality.
     */
    data class RequestValue(
        val orgId: Long, val departmentId: Long, val duration: String,
        val module: String, val agentId: Long, val isRefresh: Boolean
    ) : RequestValues

    data class ResponseValue(val ticketCount: TicketCountEntity) :
        UseCase.ResponseValue
}
