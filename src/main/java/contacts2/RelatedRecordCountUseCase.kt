/*
 * Asks RecordDao to assign a list of customer records to an entity under a related module, and
 * wraps the Int it returns as a RecordCountResponse.
 */
package contacts2

import ai.result.Result2
import app.data.RecordDao
import usecase.TypedUseCase as UseCase

class RelatedRecordCountUseCase
    (private val contract: RecordDao):UseCase<RelatedRecordCountUseCase.RecordCountRequest, RelatedRecordCountUseCase.RecordCountResponse>() {

    override suspend fun executeUseCase(requestValues: RecordCountRequest): Result2<RecordCountResponse> {
        // The success data is cast to Int, and if the DAO returns any other type the cast throws
        // ClassCastException instead of producing a Failure. On failure only the error is copied
        // into a new Failure typed for RecordCountResponse.
        return when (val response =
            contract.assignRecords(
                requestValues.orgId,
                requestValues.customerIds,
                requestValues.relatedModule,
                requestValues.entityId,
                requestValues.associateOption
            )
        ) {
            is Result2.Success -> Result2.Success(RecordCountResponse((response.data as Int))
            )
            is Result2.Failure -> Result2.Failure(response.error)
        }
    }


    data class RecordCountRequest(val orgId:Long, val customerIds:ArrayList<Long>, val relatedModule:String, val entityId:Long, val associateOption:String):UseCase.RequestValues {
        override fun toString(): String =
            "RequestValues(orgId=$orgId, customerIds=$customerIds, relatedModule=$relatedModule, entityId=$entityId, associateOption=$associateOption)"
    }
    data class RecordCountResponse(val count:Int):UseCase.ResponseValue {
        override fun toString(): String = "ResponseValue(count=$count)"
    }
}
