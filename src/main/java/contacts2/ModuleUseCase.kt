/*
 * Deletes one customer record for an organization and module through RecordDao and reports only
 * success or failure. It follows the same pattern as the save use case, but for a single id.
 */
package contacts2

import ai.result.Result2
import app.data.RecordDao
import com.zoho.support.coroutinebase.domain.model.Module
import usecase.TypedUseCase as UseCase

class ModuleUseCase
    (private val contract: RecordDao):UseCase<ModuleUseCase.ModuleRequest, ModuleUseCase.EmptyResponse>() {

    override suspend fun executeUseCase(requestValues: ModuleRequest): Result2<EmptyResponse> {
        // deleteRecord's success payload is discarded in favor of EmptyResponse, while a Failure
        // is passed back untouched.
        return when (val response =
            contract.deleteRecord(
                requestValues.orgId,
                requestValues.customerId,
                requestValues.module
            )
        ) {
            is Result2.Success -> Result2.Success(EmptyResponse)
            is Result2.Failure -> response
        }
    }
       data class ModuleRequest(val orgId:Long, val customerId:Long,val module: Module):UseCase.RequestValues {
           override fun toString(): String =
               "RequestValues(orgId=$orgId, customerId=$customerId, module=$module)"
       }
       object EmptyResponse:UseCase.ResponseValue
}
