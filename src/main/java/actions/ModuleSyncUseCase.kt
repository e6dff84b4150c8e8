/*
 * Stores one record received as JSON, choosing the parser and destination by the request's module.
 * runModuleSync switches on module. Contacts and accounts go through RecordMapper to
 * insertCustomer, and custom modules go through CustomModuleDataParser to
 * CustomModuleDataManager.queryItems. Calls, events and tasks are wrapped in a one-element
 * JSONArray and parsed to a list, and the first item is handed to a service's
 * localRepository.fetchRecords. Any other module does nothing. Every path that returns yields
 * Success carrying the singleton ModuleSyncResponseValue, so callers see failures only as thrown
 * exceptions.
 */
package actions

import ai.result.ModuleFilter
import ai.result.Result2
import app.content.TaskParser
import app.custommodule.CustomModuleDataManager
import app.parse.RecordMapper
import app.provider.AppProviders
import base.BaseApplication
import com.zoho.support.coroutinebase.domain.model.Module
import data.json.CustomModuleDataParser
import ticketjson.TicketJsonParser
import org.json.JSONArray
import org.json.JSONObject
import usecase.TypedUseCase as UseCase

class ModuleSyncUseCase : UseCase<ModuleSyncUseCase.ModuleSyncRequestValue, ModuleSyncUseCase.ModuleSyncResponseValue>() {

    data class ModuleSyncRequestValue(
        val orgId: Long,
        val module: Module,
        val moduleName: String,
        val dataJson: JSONObject
    ) : RequestValues

    object ModuleSyncResponseValue : ResponseValue

    override suspend fun executeUseCase(requestValues: ModuleSyncRequestValue)
            : Result2<ModuleSyncResponseValue> = runModuleSync(requestValues)

    protected suspend fun runModuleSync(requestValues: ModuleSyncRequestValue): Result2<ModuleSyncResponseValue> {
        when (requestValues.module) {
            Module.CONTACTS, Module.ACCOUNTS -> {
                // A null parse result skips the insert without changing the returned Success.
                val recordSource = RecordMapper().parseDetailByModule(requestValues.dataJson, requestValues.orgId, requestValues.module)
                if (recordSource != null) {
                    AppProviders.ServiceProvider.provideCustomersContract().insertCustomer(recordSource)
                }
            }
            Module.CUSTOM_MODULE -> {
                // The parser takes the org id as a string, while the filter below takes it as a
                // Long and uses the parsed entityId.
                val customModuleData = CustomModuleDataParser().parseForOrg(requestValues.dataJson, requestValues.orgId.toString(), requestValues.moduleName)
                val moduleFilter = ModuleFilter(requestValues.orgId, customModuleData.entityId, 0, Module.CUSTOM_MODULE, moduleName = requestValues.moduleName)
                CustomModuleDataManager.getInstance(BaseApplication.appContext).queryItems(customModuleData, moduleFilter)
            }
            Module.CALLS -> {
                // The parsers take arrays, so the single object is wrapped; only list[0] is stored
                // even if parsing yields more items.
                val fullResponse = JSONArray().put(requestValues.dataJson)
                val moduleFilter = ModuleFilter(requestValues.orgId, 0, 0, Module.CALLS)
                // This fully qualified TicketJsonParser is a different class from the imported one
                // used for events.
                val list = ticket.data.TicketJsonParser().parseList(fullResponse, moduleFilter)
                if (!list.isEmpty()) {
                    AppProviders.ServiceProvider.caseService.localRepository.fetchRecords(list[0], moduleFilter)
                }
            }
            Module.EVENTS -> {
                val fullResponse = JSONArray().put(requestValues.dataJson)
                val moduleFilter = ModuleFilter(requestValues.orgId, 0, 0, Module.EVENTS)
                val list = TicketJsonParser().parseList(fullResponse, moduleFilter)
                if (!list.isEmpty()) {
                    AppProviders.ServiceProvider.roleService.localRepository.fetchRecords(list[0], moduleFilter)
                }
            }
            Module.TASKS -> {
                val fullResponse = JSONArray().put(requestValues.dataJson)
                val moduleFilter = ModuleFilter(requestValues.orgId, 0, 0, Module.TASKS)
                val list = TaskParser().parseList(fullResponse, moduleFilter)
                if (!list.isEmpty()) {
                    AppProviders.ServiceProvider.orgService.localRepository.fetchRecords(list[0], moduleFilter)
                }
            }
            else -> {}
        }
        return Result2.Success(ModuleSyncResponseValue)
    }
}
