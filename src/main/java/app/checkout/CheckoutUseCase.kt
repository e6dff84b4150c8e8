package app.checkout

import ai.result.ModuleFilter
import ai.result.Result2
import app.custommodule.CustomModuleDataManager
import base.BaseApplication

/**
 * The records of a custom module view: synced from the server first when asked, else the stored
 * ones. A failure gives an empty list.
 */
class CheckoutUseCase(
    private val repository: CustomModuleDataManager = CustomModuleDataManager.getInstance(BaseApplication.appContext)
) {

    data class RequestValues(val filter: ModuleFilter, val refresh: Boolean)

    suspend operator fun invoke(request: RequestValues): List<Any?> {
        val result = if (request.refresh) repository.syncRecords(request.filter) else repository.readLocal(request.filter)
        return if (result is Result2.Success<*>) (result.data as Iterable<*>).toList() else emptyList()
    }
}
