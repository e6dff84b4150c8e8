package app.eventusecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.tickets.TicketUseCase
import event.dao.EventSyncManager
import event.dao.EventsRepository
import usecase.UseCase

class UpdateEventsUseCase(private val eventsRepository: EventsRepository) : UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues): Any {
        // The cast throws if the request is of another type.
        val updateValue = requestValues as RequestValue
        return updateEvents(updateValue)
    }

    protected suspend fun updateEvents(updateValue: RequestValue): Any {
        val updateResult = eventsRepository.updateFieldValue(updateValue.filter, updateValue.isCustomField, updateValue.fieldName, updateValue.fieldValue)
        return when (updateResult) {
            is Result2.Success -> {
                // After a successful update, a "teamId" change moves the updated events to the team
                // in the local store and an "ownerId" change reassigns them; other fields leave local
                // data untouched.
                if(updateValue.fieldName == "teamId"){
                    // Only ids the remote reported as updated are applied locally; each must parse
                    // as a Long.
                    val successIds = (updateResult.data as List<String>).map { it.toLong() }.toList()
                    (eventsRepository.localRepository as EventSyncManager).updateEvents(successIds,updateValue.fieldValue,updateValue.assignee?.teamName)
                }else if(updateValue.fieldName == "ownerId"){
                    // An "ownerId" update requires a non-null assignee.
                    val successIds = (updateResult.data as List<String>).map { it.toLong() }.toList()
                    (eventsRepository.localRepository as EventSyncManager).assignEvents(successIds,updateValue.assignee!!)
                }
                Result2.Success(ResponseValue(updateResult.data as MutableList<String>))
            }
            is Result2.Failure -> {
                Result2.Failure(updateResult.error)
            }
        }
    }

    data class RequestValue(val filter: ModuleFilter, val isCustomField: Boolean, val fieldName: String, val fieldValue: String?, val assignee: TicketUseCase.Assignee?=null) : RequestValues

    data class ResponseValue(val successIds: MutableList<String>): UseCase.ResponseValue

}
