/*
 * Builds AiReplyViewModel for ViewModelProvider from the executor and the three use cases given to
 * the factory, so each model it creates receives those same instances.
 */
package ai.summary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ai.usecase.SaveAiActionsUseCase
import ai.usecase.SuggestedReplyUseCase
import ai.usecase.SupportedAIFeaturesUseCase
import usecase.UseCaseExecutor

class AiReplyViewModelFactory(
        private val useCaseHandler: UseCaseExecutor,
        private val supportedAIFeaturesUseCase: SupportedAIFeaturesUseCase,
        private val suggestedReplyUseCase: SuggestedReplyUseCase,
        private val translateUseCase: SaveAiActionsUseCase
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast below is reached only when T is AiReplyViewModel or a supertype of
        // it; any other class throws.
        if (!modelClass.isAssignableFrom(AiReplyViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return AiReplyViewModel(useCaseHandler, supportedAIFeaturesUseCase, suggestedReplyUseCase, translateUseCase) as T
    }
}
