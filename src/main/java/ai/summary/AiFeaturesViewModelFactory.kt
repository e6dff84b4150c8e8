/*
 * Builds AiFeaturesViewModel for ViewModelProvider from the executor and use case given to the
 * factory.
 */
package ai.summary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ai.usecase.SupportedAIFeaturesUseCase
import usecase.UseCaseExecutor

class AiFeaturesViewModelFactory(private val useCaseHandler: UseCaseExecutor,
                                 private val supportedAIFeaturesUseCase: SupportedAIFeaturesUseCase)
    : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast below is reached only when T is AiFeaturesViewModel or a supertype of
        // it.
        if (!modelClass.isAssignableFrom(AiFeaturesViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return AiFeaturesViewModel(useCaseHandler, supportedAIFeaturesUseCase) as T
    }
}
