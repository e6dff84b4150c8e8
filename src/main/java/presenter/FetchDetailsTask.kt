/*
 * Runs the custom module data use case on the IO dispatcher; success clears the view model's
 * allSelected flag and posts the data to selectedFieldsMutable, while failure shows a generic
 * error toast.
 */
package presenter

import app.module.customdata.CustomModuleDataUseCase
import ai.result.Result2 as Result
import com.zoho.support.R
import com.zoho.support.util.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

class FetchDetailsTask(
        private val useCase: CustomModuleDataUseCase,
        private val requestValue: CustomModuleDataUseCase.RequestValue,
        private val viewModel: CustomModuleViewModel
) {
    suspend fun run() = withContext(Dispatchers.IO) {
        when (val response = UseCaseExecutor.getInstance().execute(useCase, requestValue)) {
            is Result.Success<*> -> {
                // The flag is written at once, while the posted data reaches observers later on
                // the main thread.
                viewModel.allSelected = false
                viewModel.selectedFieldsMutable.postValue((response.data as CustomModuleDataUseCase.ResponseValue).customModuleData)
            }
            else -> {
                ToastHelper.showErrorToast(R.string.common_error_occurred)
            }
        }
    }
}
