/*
 * Asks the features repository for supported AI features, passing the filter and the forceRefresh
 * flag, and turns the returned data into a SupportedAiFeatureModel with parseAIFeatures.
 * executeUseCase delegates to doExecute, which makes one repository call for each invocation. A
 * failure carries the repository's error through unchanged.
 */
package ai.usecase

import ai.SupportedAIFeatures
import ai.parseAIFeatures
import ai.chat.SupportedFeaturesRepository
import ai.model.SupportedAiFeatureModel
import ai.result.ModuleFilter
import ai.result.Result
import ai.result.Result2
import usecase.TypedUseCase as UseCase

class SupportedAIFeaturesUseCase(private val repository: SupportedFeaturesRepository) : UseCase<SupportedAIFeaturesUseCase.SupportedAIFeaturesParams, SupportedAIFeaturesUseCase.SupportedAIFeaturesResult>() {

    /**
     * Values given to [UseCase] to compute the result
     */
    class SupportedAIFeaturesParams(
        val filter: ModuleFilter,
        val forceRefresh: Boolean
    ) : UseCase.RequestValues

    class SupportedAIFeaturesResult(val supportedAIFeatures: SupportedAiFeatureModel) : UseCase.ResponseValue

    override suspend fun executeUseCase(requestValues: SupportedAIFeaturesParams): Result2<SupportedAIFeaturesResult> {
        return doExecute(requestValues as SupportedAIFeaturesParams)
    }

    protected suspend fun doExecute(params: SupportedAIFeaturesParams): Result2<SupportedAIFeaturesResult> {
        return when (val result = repository.fetchSupportedFeatures(params.filter, params.forceRefresh)) {
            is Result2.Success -> {
                // The data is cast to a nullable SupportedAIFeatures, so null success data reaches
                // parseAIFeatures instead of throwing here. Non-null data of another type still
                // makes the cast throw.
                Result2.Success(SupportedAIFeaturesResult((result.data as SupportedAIFeatures?).parseAIFeatures()))
            }
            is Result2.Failure -> {
                Result2.Failure(result.error)
            }
        }
    }
}
