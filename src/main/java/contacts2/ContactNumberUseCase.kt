/*
 * Converts a set of contact id strings to numeric ids for one org and passes them to the record
 * DAO's deleteRecordsByIds. The CustomerNumber it returns is wrapped in a successful Result2.
 * executeUseCase narrows the generic request and then delegates.
 */
package contacts2

import ai.result.Result2
import app.customer.CustomerNumber
import app.data.RecordDao
import usecase.UseCase

class ContactNumberUseCase(private val contract : RecordDao) : UseCase() {
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValue> {
        // This cast throws ClassCastException for any request that is not this class's
        // RequestValue.
        requestValues as RequestValue
        return fetchContactNumber(requestValues)
    }

    protected suspend fun fetchContactNumber(requestValue: RequestValue): Result2<ResponseValue> {
        // Ids that are not numeric are skipped
        val ids: MutableList<Long> = ArrayList()
        for (s in requestValue.contactIds) {
            // For example, {"7","x1","007"} gives [7, 7]: "x1" is dropped, and distinct strings
            // can map to the same number.
            s.toLongOrNull()?.let { ids.add(it) }
        }
        // An empty list is still passed on when no id parses.
        val number=contract.deleteRecordsByIds(requestValue.orgId,ids)
        return Result2.Success(
            ResponseValue(number)
        )
    }


    data class RequestValue (val orgId: Long,val contactIds: Set<String>): RequestValues
    data class ResponseValue (val number : CustomerNumber): UseCase.ResponseValue
}
