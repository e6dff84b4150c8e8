package app.module.customdata

import ai.result.ModuleFilter
import ai.result.Result2
import app.custommodule.CustomModuleDataManager
import app.model2.CustomModuleData

/**
 * Loads the custom module record that the filter names: refreshed from the server when that
 * works, else the stored copy. Gives null when neither has the record.
 */
class FetchCustomModuleRecord(private val repository: CustomModuleDataManager) {

    data class RequestValue(val filter: ModuleFilter)

    suspend operator fun invoke(request: RequestValue): CustomModuleData? {
        val refreshed = repository.refreshCache(request.filter)
        val result = if (refreshed is Result2.Success<*>) refreshed else repository.loadFromLocal(request.filter)
        return (result as? Result2.Success<*>)?.data as? CustomModuleData
    }
}
