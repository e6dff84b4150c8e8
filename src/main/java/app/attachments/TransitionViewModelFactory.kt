/*
 * Creates the transition view model for a ViewModelProvider, passing it the executor and five
 * blueprint use cases stored in the factory.
 */
package app.attachments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.blueprint.usecase.BlueprintStatusUseCase
import app.blueprint.usecase.SaveBlueprintDraftUseCase
import app.blueprint.usecase.SaveBlueprintUseCase
import app.blueprint.usecase.TransitionFormUseCase
import app.blueprint.usecase.ValidateBlueprintUseCase
import com.zoho.support.module.tickets.blueprint.ui.TransitionViewModel
import usecase.UseCaseExecutor

class TransitionViewModelFactory(
    private val useCaseHandler: UseCaseExecutor,
    private val performTransition: SaveBlueprintUseCase,
    private val saveTransitionDraft: SaveBlueprintDraftUseCase,
    private val discardTransitionDraft: BlueprintStatusUseCase,
    private val validateTransitionField: ValidateBlueprintUseCase,
    private val getTransitionForm: TransitionFormUseCase,
) : ViewModelProvider.Factory{

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom also matches requests for a supertype of the view model, so the
            // unchecked cast to T holds; any other class throws IllegalArgumentException.
            modelClass.isAssignableFrom(TransitionViewModel::class.java) -> {
                // Arguments are passed in the view model's order, which differs from the
                // factory's: the form use case comes second.
                TransitionViewModel(
                    useCaseHandler,
                    getTransitionForm,
                    performTransition,
                    saveTransitionDraft,
                    discardTransitionDraft,
                    validateTransitionField
                ) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
