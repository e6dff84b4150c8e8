package app.moduleview

import obratia.ModuleViewsManager
import app.velmetia.ModuleView
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import usecase.TypedUseCase as UseCase

class ModuleViewUseCase(private val repository: ModuleViewsManager): UseCase<ModuleViewUseCase.RequestValue, ModuleViewUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result<ResponseValue> {
        // This mutates the caller's filter: its entity id becomes the view's id (the count request's
        // viewId) before syncing, and it stays set even on failure.
        requestValues.filter.entityId = requestValues.view.viewId
        val data = repository.syncFilter(requestValues.filter)
        when (data) {
            is Result.Success -> {
                // The same view object is updated with the synced count and returned.
                requestValues.view.count = (data.data as Number).toInt()
                return Result.Success(ResponseValue(requestValues.view))
            }
            is Result.Failure -> return data
        }
    }

    data class RequestValue(val filter: ModuleFilter, val view: ModuleView): UseCase.RequestValues
    data class ResponseValue(val moduleView: ModuleView): UseCase.ResponseValue
}
