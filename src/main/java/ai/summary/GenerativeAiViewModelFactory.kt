/*
 * Builds GenerativeAiViewModel instances for a ViewModelProvider, handing each one the executor
 * and the three use cases this factory was constructed with.
 */
package ai.summary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ai.usecase.GenerateContentUseCase
import ai.usecase.SaveAiActionsUseCase
import ai.usecase.SupportedAIFeaturesUseCase
import usecase.UseCaseExecutor

class GenerativeAiViewModelFactory(
    private val useCaseHandler: UseCaseExecutor,
    private val getSupportedAIFeaturesUseCase: SupportedAIFeaturesUseCase,
    private val getAIGeneratedContentUseCase: GenerateContentUseCase,
    private val translateUseCase: SaveAiActionsUseCase
) :
    ViewModelProvider.Factory {

    /**
     * Creates the view model when the requested class is GenerativeAiViewModel or one of its
     * supertypes, casting it unchecked to T; any other class throws IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(GenerativeAiViewModel::class.java)) {
            GenerativeAiViewModel(
                useCaseHandler,
                getSupportedAIFeaturesUseCase,
                getAIGeneratedContentUseCase,
                translateUseCase
            )
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        } as T
    }
}
