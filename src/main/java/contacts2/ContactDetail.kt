/*
 * Loads one record by organization id, customer id and module through RecordDao.getRecord and
 * returns it converted to a single CustomerListModel. executeUseCase casts the input to this
 * class's RequestValues, so any other request type throws a ClassCastException. A repository
 * failure is passed through with its original error.
 */
package contacts2

import ai.result.Result2
import app.customer.CustomerListModel
import app.customer.toCustomerListModel
import app.data.RecordDao
import com.zoho.support.coroutinebase.domain.model.Module
import usecase.UseCase

class ContactDetail(private val repository: RecordDao): UseCase() {
    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<UseCase.ResponseValue> =
        fetchContactDetail(requestValues as RequestValues)

    protected suspend fun fetchContactDetail(requestValues: RequestValues): Result2<ResponseValue> {
        val contactDetailResult = repository.getRecord(requestValues.orgId, requestValues.customerId, requestValues.module)
        return if (contactDetailResult is Result2.Success) {
            Result2.Success(ResponseValue(contactDetailResult.data.toCustomerListModel()))
        } else {
            Result2.Failure((contactDetailResult as Result2.Failure).error)
        }
    }


    data class RequestValues(
        val orgId: Long,
        val customerId: Long,
        val module: Module
    ) : UseCase.RequestValues

    data class ResponseValue(val model: CustomerListModel): UseCase.ResponseValue
}
