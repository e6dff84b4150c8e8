/*
 * Parses a customer JSON object into a record for an org and module, then hands it to the record
 * DAO's saveContact. The caller always gets the singleton ResponseValue wrapped in Success.
 */
package contacts2

import ai.result.Result2
import app.data.RecordDao
import app.parse.RecordMapper
import com.zoho.support.coroutinebase.domain.model.Module
import org.json.JSONObject
import usecase.UseCase

class SaveCustomerUseCase(
    private val contract: RecordDao)
    : UseCase() {

    /**
     * The mapper is created once for each use case instance and reused on every call.
     */
    private val customerMapper = RecordMapper()
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValue> {
        requestValues as RequestValue

        return saveCustomer(requestValues)
    }

    protected suspend fun saveCustomer(requestValue: RequestValue): Result2<ResponseValue> {

        val customer=customerMapper.parseRecord(requestValue.orgId,requestValue.module,requestValue.customerJSON)

        // When parseRecord returns null, saving is skipped without any error.
        customer?.let{ customerRecord ->
            contract.saveContact(customerRecord)
        }


        // The result of saveContact is discarded, so Success does not show whether anything was
        // stored.
        return Result2.Success(
            ResponseValue
        )
    }

    data class RequestValue(val orgId: Long, val module: Module,val customerJSON: JSONObject) : RequestValues

    object ResponseValue  : UseCase.ResponseValue
}
