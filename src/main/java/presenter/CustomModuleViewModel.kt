package presenter

import agent.usecases.FetchAgentMapUseCase
import ai.result.Result2
import app.module.customdata.CustomModuleDataUseCase
import app.module.customdata.DeleteCustomModuleData
import app.solravel.SolraVelUseCase
import app.moduleview.ModuleViewListUseCase
import app.provider.AppProviders
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.AttachmentUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

open class CustomModuleViewModel {
    private suspend fun toggle(
            useCase: DeleteCustomModuleData,
            requestValue: DeleteCustomModuleData.RequestValue,
            viewModel: CustomModuleViewModel
        ) {
            withContext(Dispatchers.IO) {

                // Any result other than Success, not only Failure, sets the flag to false and
                // shows an error.
                when (val result = UseCaseExecutor.getInstance().execute(useCase, requestValue)) {
                    is Result2.Success -> {
                        viewModel.moduleFieldsMutable.value = true

                    }
                    else -> {
                        viewModel.moduleFieldsMutable.value = false
                        AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred)
                    }

                }

            }

        }

    /**
     * Unlike the other loaders, this one does not switch to Dispatchers.IO, so it runs on the
     * caller's dispatcher.
     */
    private suspend fun loadAgents(
        requestValues: FetchAgentMapUseCase.RequestValues
    ) {
        val useCase = AppProviders.UseCaseProvider.provideGetAgentsByIds()
        // Only Success and Failure are handled; any other Result2 leaves lookups unchanged and
        // shows no message.
        when (val result = UseCaseExecutor.getInstance().execute(useCase, requestValues)) {
            is Result2.Success -> {
                // The cast throws ClassCastException if the use case returns data of another type.
                lookupsMutable.value = (result.data as FetchAgentMapUseCase.ResponseValues).agentsMap
            }

            is Result2.Failure -> {
                AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred)
            }
        }
    }

    private suspend fun loadDetails(
            useCase: SolraVelUseCase,
            request: SolraVelUseCase.MappingRequest,
            viewModel: CustomModuleViewModel
        ) {
            withContext(Dispatchers.IO) {
                val result = UseCaseExecutor.getInstance().execute(useCase, request)
                if (result is Result2.Success) {
                    val customModuleData = result.data as SolraVelUseCase.MappingResponse
                    // On failure relatedMutable keeps its previous value, so stale details stay
                    // visible.
                    viewModel.relatedMutable.value = customModuleData.solraVel
                } else {
                    AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred)
                }
            }

        }

    private suspend fun update(
            useCase: CustomModuleDataUseCase,
            requestValue: CustomModuleDataUseCase.RequestValue,
            viewModel: CustomModuleViewModel,
            firstId: Long,
            secondId: Long,
            firstKey: String,
            thirdId: Long,
            secondKey: String,
            flag: Boolean
        ) {
            withContext(Dispatchers.IO) {
                val result = UseCaseExecutor.getInstance().execute(useCase, requestValue)
                if (result is Result2.Success) {
                    val response = result.data as CustomModuleDataUseCase.ResponseValue
                    viewModel.selectedFieldsMutable.value = response.customModuleData
                    // The records are refetched only after the update succeeds, with the three
                    // ids, two keys and flag passed through unchanged.
                    fetchRecordsStatic(viewModel, firstId, secondId, firstKey, thirdId, secondKey, flag)
                } else {
                    if (result is Result2.Failure) {
                        // A PERMISSION_DENIED error shows the unauthorised message; every other
                        // error code, and any non-Failure result, shows the generic error message.
                        when (result.error.errorCode) {
                            ErrorResponse.ErrorCode.PERMISSION_DENIED -> {
                                AttachmentUtils.instance.showErrorToast(R.string.common_unauthorised)
                            }
                            else -> {
                                AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred)
                            }
                        }
                    } else {
                        AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred)
                    }
                }
            }

        }

    private suspend fun fetch(
            useCase: ModuleViewListUseCase,
            requestValue: ModuleViewListUseCase.RequestValue,
            viewModel: CustomModuleViewModel
        ) {
            withContext(Dispatchers.IO) {
                val result = UseCaseExecutor.getInstance().execute(useCase, requestValue)
                if (result is Result2.Success) {
                    val filtersResponseValue = result.data as ModuleViewListUseCase.ResponseValue
                    // On failure the filter list is left as it was.
                    viewModel.filtersMutable.value = filtersResponseValue.list
                } else {
                    AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred)
                }
            }

        }

}
