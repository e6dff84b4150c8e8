package presenter

import customfield.usecase.CustomFieldsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackgroundLoadTask(
        private val useCase: CustomFieldsUseCase,
        private val requestValue: CustomFieldsUseCase.RequestValue,
        private val viewModel: CustomModuleViewModel
) {
    /**
     * run returns the RefreshListCoroutine built inside the Dispatchers.IO context; building it is the
     * only work done here.
     */
    suspend fun run() = withContext(Dispatchers.IO){
        RefreshListCoroutine(useCase,requestValue,viewModel)
    }

}
