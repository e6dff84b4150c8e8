/*
 * Loads tags for a module filter, fetching fresh items from the repository only when a refresh is
 * requested and the network is connected. Success data is copied into a new list inside a
 * ResponseValue, and a failure is returned unchanged.
 */
package app.tags.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import analytics.Analytics
import app.remote.async.TagsRepository
import app.tags.Tags
import com.zoho.support.util.AppUtils
import usecase.TypedUseCase as UseCase

class RefreshTagsUseCase constructor(private val repository: TagsRepository) : UseCase<RefreshTagsUseCase.RequestValue, RefreshTagsUseCase.ResponseValue>() {
    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        // Being offline with refresh set to true still reads local data instead of failing.
        var tagsResult = if (!AppUtils.isNetworkConnected() || !requestValues.refresh) {
            repository.readLocal(requestValues.filter)
        } else {
            // records the forced refresh in analytics
            Analytics.trackEvent(57)
            repository.refreshItems(requestValues.filter)
        }
        return when (tagsResult) {
            is Result2.Success -> Result2.Success(ResponseValue((tagsResult.data as List<Tags>).toList()))
            is Result2.Failure -> tagsResult
        }
    }

    data class ResponseValue(val tags: List<Tags>): UseCase.ResponseValue

    data class RequestValue(val filter: ModuleFilter, val refresh: Boolean): UseCase.RequestValues
}
