package presenter

import app.module.customdata.CustomModuleDataUseCase
import result.Result
import com.zoho.support.R
import com.zoho.support.util.ToastHelper
import e50.c1_2
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

class FetchDetailsTask(
        private val useCase: CustomModuleDataUseCase,
        private val requestValue: CustomModuleDataUseCase.RequestValue,
        private val viewModel: CustomModuleViewModel
) {
    suspend fun run() = withContext(c1_2.b()) {
        when (val response = UseCaseExecutor.getInstance().execute(useCase, requestValue)) {
            is Result.Success -> {
                // allSelected is cleared before the fetched data is handed to
                // selectedFieldsMutable. A failed result changes neither of them.
                viewModel.allSelected = false
                // The cast expects a CustomModuleDataUseCase.ResponseValue; any other data type
                // throws ClassCastException.
                viewModel.selectedFieldsMutable.n((response.data as CustomModuleDataUseCase.ResponseValue).customModuleData)
            }
            else -> {
                ToastHelper.showErrorToast(R.string.common_error_occurred)
            }
        }
    }
}
