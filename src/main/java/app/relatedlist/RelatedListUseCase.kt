package app.relatedlist

import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RecordRepository
import usecase.UseCase

class RelatedListUseCase(private val repository: RecordRepository) : UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<Exception, ResponseValue> {
        return fetchList(requestValues as RequestValue)
    }

    protected suspend fun fetchList(requestValues: RequestValue): Result2<Exception, ResponseValue> {
        val result = if (requestValues.refresh) {
            repository.refreshItems(requestValues.filter)
        } else {
            val localResult = repository.readLocal(requestValues.filter)
            // An empty local list counts as a cache miss and triggers a network refresh. A local
            // failure is passed through without refreshing.
            if (localResult is Result2.Success<List<ZRecord>> && localResult.data.isEmpty()) {
                repository.refreshItems(requestValues.filter)
            } else {
                localResult
            }
        }

        return if (result is Result2.Success<List<ZRecord>>) {
            Result2.Success(ResponseValue(result.data.toList()))
        } else {
            // Any result that is not Success is cast to Failure. Any other subtype would throw
            // ClassCastException here.
            result as Result2.Failure<Exception>
        }
    }

    data class RequestValue(
        val filter: ModuleFilter,
        val refresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(
        val relatedListItems: List<ZRecord>
    ) : UseCase.ResponseValue
}
