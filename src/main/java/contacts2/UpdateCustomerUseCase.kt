/*
 * Parses a customer JSON object into a record for an org and module, then hands it to the record
 * DAO's updateContact. The singleton ResponseValue is always returned wrapped in Success.
 */
package contacts2

import ai.result.Result2
import app.data.RecordDao
import app.parse.RecordMapper
import com.zoho.support.coroutinebase.domain.model.Module
import org.json.JSONObject
import usecase.UseCase

class UpdateCustomerUseCase(
    private val contract: RecordDao
) : UseCase() {
    private val customerMapper = RecordMapper()

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValue> {
        // This cast throws ClassCastException for any request other than the nested RequestValue.
        requestValues as RequestValue
        return updateCustomer(requestValues)
    }

    protected suspend fun updateCustomer(requestValue: RequestValue): Result2<ResponseValue> {


        val customer=customerMapper.parseRecord(requestValue.orgId,requestValue.module,requestValue.customerJSON)

        // When parseRecord returns null, the update is skipped without any error.
        customer?.let{ customerModel ->
            contract.updateContact(customerModel)
        }

        // The result of updateContact is discarded, so callers cannot tell whether a record was
        // updated.
        return Result2.Success(
            ResponseValue
        )
    }

    data class RequestValue(val orgId: Long, val module: Module,val customerJSON: JSONObject) : RequestValues

    object ResponseValue : UseCase.ResponseValue
}
