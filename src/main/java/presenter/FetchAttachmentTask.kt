/*
 * Executes the attachment use case on the IO dispatcher and publishes its attachment to
 * modulesMutable, or shows a generic error toast for any non-success result.
 */
package presenter

import ai.result.Result2 as Result
import attachment.AttachmentUseCase
import com.zoho.support.R
import com.zoho.support.util.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

class FetchAttachmentTask(
        private val useCase: AttachmentUseCase,
        private val requestValue: AttachmentUseCase.RequestValue,
        private val viewModel: CustomModuleViewModel
) {
    suspend fun run() = withContext(Dispatchers.IO) {

        when (val response = UseCaseExecutor.getInstance().execute(useCase, requestValue)) {

            is Result.Success<*> -> {
                // postValue is used, not setValue, because this runs on an IO thread, and
                // observers receive the value on the main thread.
                viewModel.modulesMutable.postValue((response.data as AttachmentUseCase.ResponseValue).attachment)
            }
            else -> {
                ToastHelper.showErrorToast(R.string.common_error_occurred)
            }
        }
    }
}
