/*
 * Builds SummaryViewModel instances for ViewModelProvider, passing the executor and the four use
 * cases it was given into the view model's constructor.
 */
package ai.summary

import ai.usecase.SaveAiActionsUseCase
import ai.usecase.SupportedAIFeaturesUseCase
import ai.usecase.ThreadSummaryUseCase
import ai.usecase.TicketSummaryUseCase
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import usecase.UseCaseExecutor

class SummaryViewModelFactory(
    private val useCaseHandler: UseCaseExecutor,
    private val getTicketSummaryUseCase: TicketSummaryUseCase,
    private val getThreadSummaryUseCase: ThreadSummaryUseCase,
    private val translateUseCase: SaveAiActionsUseCase,
    private val getSupportedAIFeaturesUseCase: SupportedAIFeaturesUseCase
) : ViewModelProvider.Factory {
    /**
     * The unchecked cast holds because a SummaryViewModel is only returned after checking that
     * modelClass can take one.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SummaryViewModel::class.java)) {
            return SummaryViewModel(
                useCaseHandler,
                getTicketSummaryUseCase,
                getThreadSummaryUseCase,
                translateUseCase,
                getSupportedAIFeaturesUseCase
            ) as T
        }
        // Any other requested class is refused instead of being built.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
