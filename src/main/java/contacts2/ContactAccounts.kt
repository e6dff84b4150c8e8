/*
 * Finds the accounts linked to one contact and returns them as CustomerListModel items, together
 * with the contact's full name. executeUseCase casts the input to RequestValues. doExecute then
 * takes one of two paths. When fetchOnlyPrimary is set and the customer API reports online,
 * fetchPrimaryContact reads the contact record and returns at most its one primary account.
 * Otherwise fetchAccounts reads the name through fetchContactName and then searches the account
 * records tied to the contact. The private helpers read orgId and contactId from the requestValues
 * property rather than from a parameter, so that property must hold this class's RequestValues.
 */
package contacts2

import ai.result.Result2
import app.customer.CustomerListModel
import app.customer.toCustomerListModel
import app.customers.data.CustomerModule
import app.data.RecordDao
import app.entity.RecordSource
import app.entity.RecordTarget
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.list.state.EntityType
import usecase.UseCase

class ContactAccounts(private val contract: RecordDao) : UseCase() {
    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<UseCase.ResponseValue> =
        doExecute(requestValues as RequestValues)

    /**
     * Example: with fetchOnlyPrimary true while offline, control falls through to fetchAccounts,
     * so the result can hold every linked account rather than only the primary one.
     */
    protected suspend fun doExecute(requestValues: RequestValues): Result2<ResponseValue> {
        // Only the primary account is looked up directly, and only while online
        if (
            requestValues.fetchOnlyPrimary &&
            CustomerModule.createCustomerApi().isOnline()
        ) {
            return fetchPrimaryContact()
        } else {
            return fetchAccounts()
        }
    }

    private suspend fun fetchAccounts(): Result2<ResponseValue> {
        // The name is fetched before the search. A failed name lookup only leaves it null and
        // never turns the whole result into a failure.
        val contactName = fetchContactName()
        // Searches Module.ACCOUNTS for records tied to the contact id as an EntityType.CONTACTS
        // entity, and passes the current online state along.
        val accountsResult = contract.searchRecordIds(
            (requestValues as RequestValues).orgId,
            "",
            Module.ACCOUNTS,
            (requestValues as RequestValues).contactId,
            EntityType.CONTACTS,
            0,
            50,
            CustomerModule.createCustomerApi().isOnline()
        )
        // Any non-Success result is treated as a Failure whose error is an ErrorResponse. A
        // NOT_FOUND code still yields the name with an empty list, while other errors are returned
        // unchanged and the name is dropped.
        return if (accountsResult is Result2.Success) {
            if (accountsResult.data.isEmpty()) {
                Result2.Success(ResponseValue(contactName, emptyList()))
            } else {
                Result2.Success(
                    ResponseValue(contactName,accountsResult.data.map { it.toCustomerListModel() })
                )
            }
        } else if (((accountsResult as Result2.Failure).error as ErrorResponse).errorCode == ErrorResponse.ErrorCode.NOT_FOUND) {
            // A contact without linked accounts is not an error
            Result2.Success(ResponseValue(contactName, emptyList()))
        } else {
            Result2.Failure((accountsResult.error))
        }
    }

    private suspend fun fetchPrimaryContact(): Result2<ResponseValue> {
        val contactResult = contract.fetchRecordDetails(
            (requestValues as RequestValues).orgId,
            (requestValues as RequestValues).contactId,
            Module.CONTACTS,
            true
        )
        return if (contactResult is Result2.Success) {
            // The Success data is cast to ContactSource. Its contact.entity holds the primary
            // account, and when that is null the name comes back with an empty list.
            val contactDetails = contactResult.data as RecordSource.ContactSource
            val primaryAccount = contactDetails.contact.entity
            if (primaryAccount != null) {
                Result2.Success(
                    ResponseValue(
                        contactDetails.contact.fullName,
                        listOf(RecordTarget.AccountTarget(primaryAccount).toCustomerListModel())
                    )
                )
            } else {
                Result2.Success(ResponseValue(contactDetails.contact.fullName, emptyList()))
            }
        } else {
            Result2.Failure((contactResult as Result2.Failure).error)
        }
    }

    private suspend fun fetchContactName(): String? {
        val contactResult = contract.fetchRecordDetails(
            (requestValues as RequestValues).orgId,
            (requestValues as RequestValues).contactId,
            Module.CONTACTS,
            false
        )
        return if (contactResult is Result2.Success) {
            return (contactResult.data as RecordSource.ContactSource).contact.fullName
        } else {
            null
        }
    }

    data class RequestValues(
        val orgId: Long,
        val contactId: Long,
        val fetchOnlyPrimary: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(
        val contactName: String?,
        val accounts: List<CustomerListModel>
    ) : UseCase.ResponseValue
}
