/*
 * Fetches the AI features available to the caller's org and exposes them as Compose state.
 * loadSupportedFeatures builds request params, runs the use case through the executor on the IO
 * dispatcher inside viewModelScope, and stores a successful result in suggestions.
 */
package ai.summary

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.viewmodel.BaseViewModel
import ai.model.SupportedAiFeatureModel
import ai.result.ModuleFilter
import ai.result.Result2
import ai.usecase.SupportedAIFeaturesUseCase
import ai.usecase.SupportedAIFeaturesUseCase.SupportedAIFeaturesParams
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import usecase.UseCaseExecutor

class AiFeaturesViewModel(private val useCaseHandler: UseCaseExecutor,
                          private val supportedAIFeaturesUseCase: SupportedAIFeaturesUseCase) : BaseViewModel() {

    /**
     * Null until the first successful load; Compose readers recompose when it is assigned.
     */
    var suggestions by mutableStateOf<SupportedAiFeatureModel?>(null)

    fun loadSupportedFeatures(filter: ModuleFilter) {
        // Supported features are always queried for the tickets module
        val params = SupportedAIFeaturesParams(filter = ModuleFilter(filter.orgId, 0L, 0L, Module.TICKETS), forceRefresh = false)
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = useCaseHandler.execute(supportedAIFeaturesUseCase, params)) {
                is Result2.Success -> {
                    suggestions = result.data.supportedAIFeatures
                }
                is Result2.Failure -> {
                }
            }
        }
    }
}
