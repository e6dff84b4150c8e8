/*
 * Looks up the IDs of calls matching a field filter through the repository, updates the local
 * store to match, and returns those IDs. executeUseCase casts the generic request and hands it to
 * assignCalls. On a successful fetch, the field name decides the local update: "teamId" changes
 * the owning team and "ownerId" changes the assignee. A failed fetch returns its error unchanged
 * and leaves local data untouched.
 */
package calls.assign

import ai.result.ModuleFilter
import ai.result.Result2
import app.tickets.TicketUseCase.Assignee
import io.CallsLocalRepository
import io.CallsRepository
import usecase.UseCase

class AssignCallsUseCase(
    private val callsRepository: CallsRepository

) : UseCase() {
    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<UseCase.ResponseValue> {
        // The cast throws if any request type other than RequestValue is passed in.
        return assignCalls(requestValues as RequestValue)
    }

    protected suspend fun assignCalls(request: RequestValue): Result2<UseCase.ResponseValue> {
        return when (val result = callsRepository.fetchCallsByField(
            request.filter,
            request.isCustomField,
            request.fieldName,
            request.fieldValue
        )) {
            is Result2.Success -> {
                // The assignee is optional for a team change; without it the team name passed on
                // is null.
                if (request.fieldName == "teamId") {
                    // The repository returns IDs as strings, and toLong throws on any ID that is
                    // not numeric.
                    val callIds = result.data.map { it.toLong() }
                    (callsRepository.localRepository as CallsLocalRepository)
                        .updateCallOwner(
                            callIds,
                            request.fieldValue,
                            request.assignee?.teamName
                        )
                } else if (request.fieldName== "ownerId"){
                    // This branch requires assignee to be set, because of the non-null assertion
                    // on the next line.
                    val callIds = result.data.map { it.toLong() }
                    (callsRepository.localRepository as CallsLocalRepository).updateAssignee(callIds,request.assignee!!)
                }
                // Any other field name skips the local update but still reports success with the
                // fetched IDs.
                Result2.Success(
                    ResponseValue(result.data)
                )
            }

            is Result2.Failure -> Result2.Failure(result.error)
        }
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val isCustomField: Boolean,
        val fieldName: String,
        val fieldValue: String?,
        val assignee: Assignee? = null
    ) : UseCase.RequestValues

    data class ResponseValue(val successIds: List<String>) : UseCase.ResponseValue
}
