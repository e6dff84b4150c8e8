/*
 * Fetches several contacts at once through RecordDao.updateRecords and maps each returned record
 * to a CustomerListModel, keeping the order the repository returns them in. The request carries
 * the organization id, the list of contact ids and a fetchOnlyPrimary flag that goes straight to
 * the repository. A failure is returned with its original error and no partial list.
 */
package contacts2

import ai.result.Result2
import app.customer.CustomerListModel
import app.customer.toCustomerListModel
import app.data.RecordDao
import com.zoho.support.coroutinebase.domain.model.Module
import usecase.UseCase

class ContactsByIds(private val repository: RecordDao) : UseCase() {
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValue> =
        fetchContacts(requestValues as ContactsByIdsRequest)

    protected suspend fun fetchContacts(requestValues: ContactsByIdsRequest): Result2<ContactsByIdsResponse> {
        val contactsResult = repository.updateRecords(
            requestValues.orgId,
            requestValues.contactsIds,
            Module.CONTACTS,
            requestValues.fetchOnlyPrimary
        )
        return if (contactsResult is Result2.Success) {
            Result2.Success(ContactsByIdsResponse(contactsResult.data.map{it.toCustomerListModel()}))
        } else {
            Result2.Failure((contactsResult as Result2.Failure).error)
        }
    }

    class ContactsByIdsRequest(
        val orgId: Long,
        val contactsIds: List<Long>,
        val fetchOnlyPrimary: Boolean
    ) : RequestValues

    class ContactsByIdsResponse(val contacts: List<CustomerListModel>) : ResponseValue
}
