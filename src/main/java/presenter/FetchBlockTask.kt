/*
 * Executes the modules use case on the IO dispatcher and, on success, publishes a mutable copy of
 * the returned custom modules to layoutsMutable for observers of the view model.
 */
package presenter

import ai.result.Result2 as Result
import app.domain.usecase.GetModulesUseCase
import com.zoho.support.R
import com.zoho.support.util.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

class FetchBlockTask(
        private val useCase: GetModulesUseCase,
        private val requestValue: GetModulesUseCase.RequestValue,
        private val viewModel: CustomModuleViewModel
) {
    suspend fun run() = withContext(Dispatchers.IO) {
        when (val response = UseCaseExecutor.getInstance().execute(useCase, requestValue)) {
            is Result.Success<*> -> {
                // toMutableList always builds a new list, so later edits made through
                // layoutsMutable do not change the list held by the response.
                viewModel.layoutsMutable.postValue((response.data as GetModulesUseCase.ResponseValue).customModules.toMutableList())
            }
            else -> {
                // Every non-success result gets the same generic toast, shown on the main thread,
                // and layoutsMutable is left unchanged.
                withContext(Dispatchers.Main) { ToastHelper.showErrorToast(R.string.common_error_occurred) }
            }
        }
    }
}
