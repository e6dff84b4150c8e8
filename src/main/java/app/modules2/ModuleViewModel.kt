/*
 * Loads custom modules, org module permissions and one module's available fields on the Default
 * dispatcher, and publishes each result through LiveData with postValue. fetchModuleList fills
 * moduleList and fetchModuleDetail fills permissionMap. A MediatorLiveData merges the latest value
 * of each into one pair, which getCombinedModules exposes and which filterVisibleModules can
 * narrow. createCustomModule fills moduleDetailLiveData and clearModuleDetail empties it. The
 * selected config is a plain field, so changing it notifies no one.
 */
package app.modules2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.TicketData
import app.domain.usecase.GetModulesUseCase
import app.fields.usecase.FetchAvailableFieldsUseCase
import app.model2.CustomModule
import app.provider.AppProviders
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AttachmentUtils
import ai.result.ModuleFilter
import ai.result.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

class ModuleViewModel : ViewModel() {
	
	// Current selected module (can be null if none selected)
	private var selectedModuleConfig: DisplayElementContainer.Config? = null
	
	/**
	 * Only setModules writes here; it is separate from moduleList, so it never reaches
	 * combinedModules.
	 */
	private val modulesSource = MutableLiveData<List<CustomModule>>()
	
	val modulesLiveData: LiveData<List<CustomModule>> = modulesSource
	
	fun setModules(modules: List<CustomModule>) {
		// postValue lets any thread call this; several posts made before the main thread runs may
		// deliver only the last one.
		modulesSource.postValue(modules)
	}
	
	// Select a module
	fun setSelectedModule(config: DisplayElementContainer.Config?) {
		selectedModuleConfig = config
	}
	
	// Get the selected module
	fun getSelectedModule(): DisplayElementContainer.Config? {
		return selectedModuleConfig
	}
	
	private val moduleList = MutableLiveData<List<CustomModule>>()
	private val permissionMap = MutableLiveData<Map<String, Int>?>()
	private val moduleDetailSource = MutableLiveData<List<AvailableFields>>()
	val moduleDetailLiveData: LiveData<List<AvailableFields>> =
		moduleDetailSource
	
	/**
	 * Either half of the pair stays null until its own source has emitted a non-null value.
	 */
	private val combinedModules = MediatorLiveData<Pair<List<CustomModule>?, Map<String, Int>?>>()
	
	// Keep the latest module list and permission map together in one pair
	init {
		// MediatorLiveData observes its sources only while it has an active observer.
		combinedModules.addSource(moduleList) {
			combineModules(it)
		}
		
		combinedModules.addSource(permissionMap) {
			combinePermissions(it)
		}
	}
	
	/**
	 * A null list is ignored and the earlier pair is kept. If permissions arrive first, the pair
	 * is (null, map); a later list then gives (list, map).
	 */
	private fun combineModules(list: List<CustomModule>?) {
		if (list != null) {
			val permissions = combinedModules.value?.second
			combinedModules.value = Pair(list, permissions)
		}
	}
	
	private fun combinePermissions(map: Map<String, Int>?) {
		if (map != null) {
			val currentModules = combinedModules.value?.first
			combinedModules.value = Pair(currentModules, map)
		}
	}
	
	fun getCombinedModules(): LiveData<Pair<List<CustomModule>?, Map<String, Int>?>> {
		return combinedModules
	}
	
	fun fetchModuleList(orgId: Long, shouldShowProgress: Boolean) {
		val getModulesUseCase = AppProviders.UseCaseProvider.createHashUseCase()
		// Positional filter for the org's custom-module type, with module id 0 and an empty name,
		// so it asks for the whole module list.
		val moduleFilter = ModuleFilter(
			orgId,
			0,
			0,
			Module.CUSTOM_MODULE,
			0,
			"",
			null,
			"",
			null,
			"",
			"",
			"",
			"",
			null,
			ArrayList()
		)
		
		val requestValue = GetModulesUseCase.RequestValue(moduleFilter, shouldShowProgress)
		
		viewModelScope.launch {
			// Work runs off the main thread, which is why results are posted rather than set.
			withContext(Dispatchers.Default) {
				val resultFromUseCase =
					UseCaseExecutor.getInstance().execute(getModulesUseCase!!, requestValue)
				when (resultFromUseCase) {
					
					is Result2.Success<*> -> {
						val hashUseCaseResponse =
							resultFromUseCase.data as GetModulesUseCase.ResponseValue
						val customModuleList = hashUseCaseResponse.customModules
						// Only entries flagged as custom modules are kept.
						val filteredList = customModuleList.filter { it.isCustomModule }
						// Update LiveData to reflect changes
						moduleList.postValue(
							filteredList.toMutableList())
						
					}
					
					else -> {
						// Any non-success result shows a generic error and leaves moduleList
						// unchanged.
						AttachmentUtils.showErrorToast(R.string.common_error_occurred)
					}
				}
				
			}
		}
	}
	
	/**
	 * Keeps enabled custom modules unless their apiKey maps to 0. With the map {a: 0, b: 1},
	 * module a is dropped, b is kept, and c, which has no entry, is also kept.
	 */
	fun filterVisibleModules(
		allModules: List<CustomModule>,
		cmModulesPermission: Map<String, Int>
	): List<CustomModule> {
		return allModules.filter { module ->
			if (!module.isEnabled) return@filter false
			
			val permissionForApi = cmModulesPermission[module.apiKey]
			
			if (permissionForApi != null && permissionForApi == 0) {
				return@filter false
			}
			
			module.isCustomModule
		}
	}
	
	// Load the module permissions of the org
	fun fetchModuleDetail(orgId: Long) {
		// TicketData only carries the org id into getModuleAccess.
		val td = TicketData(0)
		td.orgId = orgId
		
		viewModelScope.launch {
			withContext(Dispatchers.Default) {
				val chartService = AppProviders.ServiceProvider.getChartService()
				val moduleAccessContext = chartService.getModuleAccess(td, false)
				// A null access context posts nothing, so permissionMap and the combined pair keep
				// their older values.
				if (moduleAccessContext != null) permissionMap.postValue(moduleAccessContext.getModulePermissions())
			}
		}
	}
	
	// Fetch the available fields of a custom module
	fun createCustomModule(
		orgId: Long,
		moduleId: Long,
		moduleName: String,
		shouldShowProgress: Boolean = true
	) {
		val useCase = AppProviders.UseCaseProvider.createPageUseCase()
		// Unlike fetchModuleList, this filter carries the given module id and moduleName, so the
		// request targets one module.
		val moduleFilter = ModuleFilter(
			orgId,
			0,
			moduleId,
			Module.CUSTOM_MODULE,
			0,
			moduleName,
			null,
			"",
			null,
			"",
			"",
			"",
			"",
			null,
			ArrayList()
		)
		val requestValue = FetchAvailableFieldsUseCase.AvailableFieldsRequest(
			moduleFilter, shouldShowProgress
		)
		
		viewModelScope.launch {
			withContext(Dispatchers.Default) {
				val moduleDetailFromUseCase =
					UseCaseExecutor.getInstance().execute(useCase!!, requestValue)
				when (moduleDetailFromUseCase) {
					
					is Result2.Success<*> -> {
						val availableFieldsResponse =
							moduleDetailFromUseCase.data as FetchAvailableFieldsUseCase.AvailableFieldsResponse
						// Each success replaces the whole earlier field list.
						moduleDetailSource.postValue(availableFieldsResponse.availableFields)
					}
					
					else -> {
						AttachmentUtils.showErrorToast(R.string.common_error_occurred)
					}
				}
				
			}
		}
	}
	
	fun clearModuleDetail(){
		// Posting an empty list makes observers drop the earlier module's fields.
		moduleDetailSource.postValue(emptyList())
	}
}
