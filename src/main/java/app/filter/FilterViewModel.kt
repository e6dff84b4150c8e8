package app.filter

import androidx.lifecycle.viewModelScope
import app.provider.AppProviders
import app.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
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
        // The sync runs on the IO dispatcher; the use case shows progress on the main thread, and
        // onComplete (it dismisses the dialog and may toast) runs there too.
        viewModelScope.launch(Dispatchers.IO) {
            val result = UseCaseExecutor.getInstance().execute(
                useCase!!,
                DepartmentDetailSync.RequestValues(filter!!.recordId, filter!!.ownerId, showProgress)
            )

            withContext(Dispatchers.Main) {
                when (result) {
                    is Result2.Success<*> -> onComplete(true, null)
                    is Result2.Failure -> onComplete(false, result.error)
                }
            }
        }
    }
}
