/*
 * Updates the status of a list of secondary contact ids for one ticket and organization through
 * RecordDao, exposing only whether the update succeeded.
 */
package contacts2

import ai.result.Result2
import app.data.RecordDao
import usecase.TypedUseCase as UseCase

class SecondaryContactsUseCase  
    (private val repository: RecordDao) : UseCase<SecondaryContactsUseCase.SecondaryContactsRequest, SecondaryContactsUseCase.EmptyResponse>() {


    override suspend fun executeUseCase(requestValues: SecondaryContactsRequest): Result2<EmptyResponse> {
        // Arguments go in the order contacts, ticketId, orgId. Both ids are Long, so swapping them
        // would still compile.
        return when (val response =
            repository.updateRecordStatus(
                requestValues.secondaryContacts,
                requestValues.ticketId,
                requestValues.orgId
            )
        ) {
            is Result2.Success -> Result2.Success(EmptyResponse)
            is Result2.Failure -> response
        }
    }

    data class SecondaryContactsRequest(val secondaryContacts: List<Long>,
                                        val orgId:Long, val ticketId:Long):UseCase.RequestValues {
        override fun toString(): String =
            "RequestValues(secondaryContacts=$secondaryContacts, orgId=$orgId, ticketId=$ticketId)"
    }
   // Stateless singleton returned on every success; it carries no data.
   object EmptyResponse:UseCase.ResponseValue
}
