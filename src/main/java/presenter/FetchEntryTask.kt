/*
 * Runs the save-selected-fields use case on the IO dispatcher and posts the selected fields from
 * its response to the view model's layoutFieldsMutable; any non-success result shows a generic
 * error toast and posts nothing.
 */
package presenter

import ai.result.Result2 as Result
import app.fields.usecase.SaveSelectedFieldsUseCase
import com.zoho.support.R
import com.zoho.support.util.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

class FetchEntryTask(
        private val useCase: SaveSelectedFieldsUseCase,
        private val requestValue: SaveSelectedFieldsUseCase.SaveSelectedFieldsRequest,
        private val viewModel: CustomModuleViewModel
) {
    suspend fun run() = withContext(Dispatchers.IO) {
        when (val response = UseCaseExecutor.getInstance().execute(useCase, requestValue)) {
            is Result.Success<*> -> {
                // The data is cast to SelectedFieldsResponse, so data of any other type here would
                // throw ClassCastException.
                viewModel.layoutFieldsMutable.postValue((response.data as SaveSelectedFieldsUseCase.SelectedFieldsResponse).selectedFields)
            }
            else -> {
                ToastHelper.showErrorToast(R.string.common_error_occurred)
            }
        }
    }
}
