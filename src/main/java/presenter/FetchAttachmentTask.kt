package presenter

import result.Result
import attachment.AttachmentUseCase
import com.zoho.support.R
import com.zoho.support.util.ToastHelper
import e50.c1_2
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

class FetchAttachmentTask(
        private val useCase: AttachmentUseCase,
        private val requestValue: AttachmentUseCase.RequestValue,
        private val viewModel: CustomModuleViewModel
) {
    suspend fun run() = withContext(c1_2.b()) {

        when (val response = UseCaseExecutor.getInstance().execute(useCase, requestValue)) {

            is Result.Success -> {
                // The fetched attachment goes to modulesMutable. Any other data type fails the
                // cast.
                viewModel.modulesMutable.n((response.data as AttachmentUseCase.ResponseValue).attachment)
            }
            else -> {
                ToastHelper.showErrorToast(R.string.common_error_occurred)
            }
        }
    }
}
