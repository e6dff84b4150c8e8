/*
 * Asks the repository for a list of configuration strings under a module filter, optionally
 * including defaults, and returns them as the configuration list. executeUseCase forwards to
 * doExecute, which passes filter and withDefaults straight to loadFeatures and rewraps the result
 * in this use case's types.
 */
package ai.usecase

import ai.chat.AiRepository
import ai.result.ModuleFilter
import ai.result.Result2
import usecase.TypedUseCase as UseCase

class FetchConfigurationsUseCase(private val repository: AiRepository) : UseCase<FetchConfigurationsUseCase.FetchConfigurationsRequest, FetchConfigurationsUseCase.FetchConfigurationsResponse>() {
    override suspend fun executeUseCase(requestValues: FetchConfigurationsRequest): Result2<FetchConfigurationsResponse> {
        return doExecute(requestValues as FetchConfigurationsRequest)
    }

    protected suspend fun doExecute(request: FetchConfigurationsRequest): Result2<FetchConfigurationsResponse> {
        // A Failure is rebuilt with the same error; Success data is taken as the configuration
        // list as it is.
        return when (val result = repository.loadFeatures(
            request.filter, request.withDefaults
        )) {
            is Result2.Success -> Result2.Success(
                FetchConfigurationsResponse(result.data as List<String>)
            )
            is Result2.Failure -> Result2.Failure(result.error)
        }
    }

    class FetchConfigurationsRequest(
        val filter: ModuleFilter,
        val withDefaults: Boolean
    ) : RequestValues

    class FetchConfigurationsResponse(val configurationList: List<String>) : ResponseValue
}
