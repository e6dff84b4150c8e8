package presenter

import customfield.usecase.CustomFieldsUseCase
import e50.c1_2
import kotlinx.coroutines.withContext

class BackgroundLoadTask(
        private val useCase: CustomFieldsUseCase,
        private val requestValue: CustomFieldsUseCase.RequestValue,
        private val viewModel: CustomModuleViewModel
) {
    /**
     * run returns the RefreshListCoroutine built inside the c1_2.b() context; building it is the
     * only work done here.
     */
    suspend fun run() = withContext(c1_2.b()){
        RefreshListCoroutine(useCase,requestValue,viewModel)
    }

}
