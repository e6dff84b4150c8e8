package app.filter

import androidx.lifecycle.viewModelScope
import app.provider.AppProviders
import app.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.department.sync.DepartmentDetailSync
import ai.result.Result2
import usecase.UseCaseExecutor
import ai.result.ModuleFilter

class FilterViewModel : BaseViewModel() {

    /**
     * runSearch dereferences this with !!, so setFilter must be called first.
     */
    private var filter: ModuleFilter? = null

    fun setFilter(filter: ModuleFilter) {
        this.filter = filter
    }

    fun runSearch(showProgress: () -> Unit, onComplete: (status: Boolean, error: Any?) -> Unit) {
        val useCase = AppProviders.createReplyUseCase()
        // Both callbacks run on the IO dispatcher, not the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val result = UseCaseExecutor.getInstance().execute(
                useCase!!,
                DepartmentDetailSync.RequestValues(filter!!.recordId, filter!!.ownerId, showProgress)
            )

            when (result) {
                is Result2.Success<*> -> onComplete(true, null)
                is Result2.Failure -> onComplete(false, result.error)
            }
        }
    }
}
