/*
 * Calls the DAO's clearRecords with an org id and a ticket id. On success, each returned entity is
 * mapped through toCustomerListModel into ResponseValues. A Failure is handed back unchanged.
 */
package contacts2

import ai.result.Result2
import app.customer.toCustomerListModel
import app.data.RecordDao
import usecase.UseCase

class SecondaryContactsUseCase2(private val repository : RecordDao): UseCase() {

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<ResponseValues> {
        // RequestValues here resolves to the nested class, not UseCase.RequestValues, so any other
        // request type throws ClassCastException.
        requestValues as RequestValues
            return fetchSecondaryContacts(requestValues)
    }

    protected suspend fun fetchSecondaryContacts(requestValue: RequestValues): Result2<ResponseValues> {
        // Mapping keeps the list order and size; an empty result gives an empty list.
        return when (val result =
            repository.clearRecords(requestValue.orgId, requestValue.ticketId)) {
            is Result2.Success -> Result2.Success(
                ResponseValues(result.data.map { entity -> entity.toCustomerListModel() })
            )
            is Result2.Failure -> result
        }
    }

    data class RequestValues(val orgId: Long, val ticketId: Long) : UseCase.RequestValues


    /**
     * The element type is Any, so callers must cast the mapped models.
     */
    data class ResponseValues(val secondaryContacts: List<Any>) : UseCase.ResponseValue
}
