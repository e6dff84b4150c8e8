/*
 * Saves a set of customer records for one organization and module through the injected RecordDao.
 * It drops any success payload, so callers learn only whether the save worked.
 */
package contacts2

import ai.result.Result2
import app.data.RecordDao
import com.zoho.support.coroutinebase.domain.model.Module
import usecase.TypedUseCase as UseCase

class ContactsUseCase  
    (private val contract: RecordDao): UseCase<ContactsUseCase.ContactsRequest, ContactsUseCase.EmptyResponse>() {

    // The success data from saveRecords is replaced by the EmptyResponse singleton, while a
    // Failure is returned as the same object.
    override suspend fun executeUseCase(requestValues: ContactsRequest): Result2<EmptyResponse> {
        return when (val response =
            contract.saveRecords(
                requestValues.orgId,
                requestValues.customerIds,
                requestValues.module
            )
        ) {
            is Result2.Success -> Result2.Success(EmptyResponse)
            is Result2.Failure -> response
        }
    }

    data class ContactsRequest(
        val orgId: Long,
        val customerIds: ArrayList<Long>,
        val module: Module
    ) : UseCase.RequestValues {
        /**
         * The custom toString labels the output RequestValues rather than the data class name
         * ContactsRequest.
         */
        override fun toString(): String =
            "RequestValues(orgId=$orgId, customerIds=$customerIds, module=$module)"
    }

  object EmptyResponse:UseCase.ResponseValue
}
