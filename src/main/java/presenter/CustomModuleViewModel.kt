/*
 * Drives the custom-module screens as an Android ViewModel. Each load method builds a ModuleFilter
 * request and runs a use case away from the main thread, through TaskRunner callbacks,
 * UseCaseExecutor or a direct call inside viewModelScope, then writes the result into one private
 * MutableLiveData. Screens read either a single LiveData through its getter or one of five
 * MediatorLiveData values that merge several sources into a Pair or Triple. Some sources feed more
 * than one mediator, so one load can change several combined values at once. Loads do not wait for
 * each other and may finish in any order, while buildRecordRows turns loaded records, custom
 * values and a user map into display rows without touching any LiveData.
 */
package presenter

import agent.CustomModuleField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fields.usecase.FetchAvailableFieldsUseCase
import app.fields.usecase.SaveSelectedFieldsUseCase
import app.form.RecordLayout
import app.model2.CustomFieldValue
import app.model2.CustomModule
import app.model2.CustomModuleData
import app.module.customdata.CustomModuleDataUseCase
import app.module.customdata.DeleteCustomModuleData
import app.module.customdata.FetchCustomModuleRecord
import app.module.customdata.ListCustomModuleData
import app.solravel.ModuleMappingUseCase
import app.moduleview.ModuleViewListUseCase
import app.domain.usecase.GetModulesUseCase
import app.provider.AppProviders
import app.provider.BackgroundTask
import app.provider.TaskRunner
import app.base.ErrorResult
import app.base.TicketData
import app.checkout.CheckoutUseCase
import app.layout.fielditems.ViewFieldsItem
import app.lookup2.LookupProp
import app.request.AppLinkRouter
import ai.result.ModuleFilter
import actions.LookupDataUseCase
import actions.LookupPropListUseCase
import agent.AgentInfo
import agent.usecases.FetchAgentMapUseCase
import customfield.usecase.CustomFieldsUseCase
import layout2.TicketLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.base.domain.model.Module as BaseModule
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.lookup.domain.model.LookupFilter
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.isEmpty2 as supportIsEmpty
import ai.result.Result2 as Result
import org.json.JSONObject
import java.text.ParseException
import ai.result.Result2
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.AttachmentUtils
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor
import com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode
import com.zoho.support.util.AppConstants
import app.relatedlist.RelatedListUseCase

/**
 * All screen state lives in LiveData fields, and nothing loads until a load method is called.
 * Every call starts a new request or task, so two overlapping calls for the same data both write
 * their result, and the one that finishes last is what observers keep.
 */
class CustomModuleViewModel : ViewModel(){

    /**
     * Written only by publishCurrentModule and read through getCustomModuleFields; no load in this
     * class sets it.
     */
    private val customModuleMutable = MutableLiveData<CustomModule>()
    /**
     * Holds the CustomModuleDataUseCase record list. loadCustomModuleRecords writes it (and
     * empties it first on refresh), and update writes the related records. Exposed as layoutsLive,
     * it feeds the second slot of fieldTriples and the first slot of ownerPairs.
     */
    private val moduleFieldsMutable = MutableLiveData<List<Any?>>()
    /**
     * Receives the available fields posted by loadRecordLaunchCoroutine and feeds the first slot
     * of relatedPairs.
     */
    private val relatedListsMutable = MutableLiveData<List<Any?>>()
    /**
     * Public and mutable. fetchCustomModuleRecords fills it with the checkout use case result, and
     * it feeds the second slot of relatedPairs.
     */
    val modulesMutable = MutableLiveData<List<Any?>>()
    internal val layoutFieldsMutable = MutableLiveData<List<Any?>>()
    /**
     * Has two writers: createRecordLaunchCoroutine posts related-list items and
     * loadListLaunchCoroutine posts custom field values. Whichever posts last is what getRecords
     * and the third slot of ownerTriples show.
     */
    private val recordsMutable = MutableLiveData<List<Any?>>()
    /**
     * Agent map posted by loadAgents; it is the third slot of detailTriples.
     */
    private val agentsMutable = MutableLiveData<Map<Any?, Any?>>()
    /**
     * Single record loaded by loadCustomModuleRecord; it is the first slot of ownerTriples.
     */
    private val detailsMutable = MutableLiveData<CustomModuleData>()
    val layoutsMutable = MutableLiveData<MutableList<CustomModule>>()
    /**
     * Record layout from loadUserMap; it is the first slot of detailTriples.
     */
    private val recordLayoutMutable = MutableLiveData<RecordLayout>()
    /**
     * Written by fetch through loadItemsForModule; no mediator reads it, only getOwners.
     */
    private val ownersMutable = MutableLiveData<Any>()
    /**
     * Lookup data list from loadRelatedListLookup, read only through getRelatedListsData.
     */
    private val relatedListsDataMutable = MutableLiveData<Any>()
    /**
     * Module mappings posted by loadDetails; they are the second slot of ownerPairs.
     */
    private val filtersMutable = MutableLiveData<List<Any?>>()
    /**
     * Written by loadEntitiesForIds (emptied when multiSelect is true) and by
     * refreshListCoroutine. It feeds both the third slot of fieldTriples and the second slot of
     * ownerTriples.
     */
    private val lookupsMutable = MutableLiveData<List<Any?>>()
    /**
     * Filled only on success in deleteRecordLaunchCoroutine.
     */
    private val customModulesMutable = MutableLiveData<Any>()
    /**
     * Lookup props keyed by fieldId from loadLayoutMap; they are the second slot of detailTriples.
     */
    private val userMapMutable = MutableLiveData<Map<Any?, Any?>>()
    /**
     * Has two writers: loadModuleSummary stores the summary use case result, and a successful
     * loadCustomModuleRecords stores its record list. The later of the two wins.
     */
    val selectedFieldsMutable = MutableLiveData<Any>()
    var currentModule : CustomModule? = null

    private val customModuleFields: LiveData<CustomModule> = customModuleMutable
    private val layoutsLive: LiveData<List<Any?>> = moduleFieldsMutable
    private val relatedLists: LiveData<List<Any?>> = relatedListsMutable
    private val customModuleLayoutFields: LiveData<List<Any?>> = layoutFieldsMutable
    private var records: LiveData<List<Any?>> = recordsMutable
    private val agents: LiveData<Map<Any?, Any?>> = agentsMutable
    private val details: LiveData<CustomModuleData> = detailsMutable
    /** The org's custom modules (loadCustomModuleDetails). */
    @get:JvmName("layoutsLiveData")
    val layouts: LiveData<MutableList<CustomModule>> = layoutsMutable
    private var owners: LiveData<Any> = ownersMutable
    private val relatedListsData: LiveData<Any> = relatedListsDataMutable
    private val lookups: LiveData<List<Any?>> = lookupsMutable
    private val customModules: LiveData<Any> = customModulesMutable
    private val selectedFields: LiveData<Any> = selectedFieldsMutable

    /**
     * buildRecordRows takes its own availableFields parameter and does not read this property.
     */
    var availableFields: List<ViewFieldsItem> = emptyList()
    var parentId: Long? = 0;
    /**
     * Set by loadEntitiesForIds and reset to false by refreshListCoroutine after a successful
     * load. isMultiSelect therefore stays true from a multi-select request until that request
     * succeeds, and stays true if it fails.
     */
    private var multiSelect: Boolean = false
    /**
     * loadCustomModuleRecords sets it to the refresh flag at the start and to false once the
     * result arrives, so it reads true only while a refreshing load is in flight.
     */
    var allSelected: Boolean = false
    /**
     * Slots are (available fields from relatedListsMutable, checkout result from modulesMutable).
     */
    private val relatedPairs = MediatorLiveData<Pair<List<Any?>?, List<Any?>?>>()
    /**
     * Slots are (layoutFieldsMutable, moduleFieldsMutable record list, lookups).
     */
    private val fieldTriples = MediatorLiveData<Triple<List<Any?>?, List<Any?>?, List<Any?>?>>()
    /**
     * Slots are (moduleFieldsMutable record list, module mappings from filtersMutable).
     */
    val ownerPairs = MediatorLiveData<Pair<List<Any?>?, List<Any?>?>>()
    /**
     * Slots are (single record details, lookups, records).
     */
    private val ownerTriples = MediatorLiveData<Triple<CustomModuleData?, List<Any?>?, List<Any?>?>>()
    /**
     * Slots are (record layout, lookup-prop map, agent map).
     */
    private val detailTriples = MediatorLiveData<Triple<RecordLayout?, Map<Any?, Any?>?, Map<Any?, Any?>?>>()

    // Each combined value keeps the latest non-null value of every source.
    init {
        // addSource only forwards while the mediator has an active observer, and a slot stays null
        // until its own source first emits. A null emission is dropped, so it never clears a slot.
        this.relatedPairs.addSource(this.relatedLists) { customModuleUserList ->
            if (customModuleUserList != null) {
                this@CustomModuleViewModel.relatedPairs.setValue(
                    Pair(
                        customModuleUserList,
                        this@CustomModuleViewModel.relatedPairs.value?.second
                    )
                )
            }
        }
        // Worked order: relatedLists emits A, giving (A, null); modulesMutable then emits B,
        // giving (A, B); a later A2 gives (A2, B).
        this.relatedPairs.addSource(this.modulesMutable) { billList2 ->
            if (billList2 != null) {
                this@CustomModuleViewModel.relatedPairs.setValue(
                    Pair(
                        this@CustomModuleViewModel.relatedPairs.value?.first,
                        billList2
                    )
                )
            }
        }
        this.fieldTriples.addSource(this.customModuleLayoutFields) { layoutList ->
            if (layoutList != null) {
                this@CustomModuleViewModel.fieldTriples.setValue(
                    Triple(
                        layoutList,
                        this@CustomModuleViewModel.fieldTriples.value?.second,
                        this@CustomModuleViewModel.fieldTriples.value?.third
                    )
                )
            }
        }
        // A refresh in loadCustomModuleRecords emits an empty list, not null, so this slot becomes
        // empty instead of keeping the old records.
        this.fieldTriples.addSource(this.layoutsLive) { fieldList ->
            if (fieldList != null) {
                this@CustomModuleViewModel.fieldTriples.setValue(
                    Triple(
                        this@CustomModuleViewModel.fieldTriples.value?.first,
                        fieldList,
                        this@CustomModuleViewModel.fieldTriples.value?.third
                    )
                )
            }
        }
        // lookups is also a source of ownerTriples, so one emission updates both mediators.
        this.fieldTriples.addSource(this.lookups) { agentsData ->
            if (agentsData != null) {
                this@CustomModuleViewModel.fieldTriples.setValue(
                    Triple(
                        this@CustomModuleViewModel.fieldTriples.value?.first,
                        this@CustomModuleViewModel.fieldTriples.value?.second,
                        agentsData
                    )
                )
            }
        }
        this.ownerTriples.addSource(this.details) { layoutData ->
            if (layoutData != null) {
                this@CustomModuleViewModel.ownerTriples.setValue(
                    Triple(
                        layoutData,
                        this@CustomModuleViewModel.ownerTriples.value?.second,
                        this@CustomModuleViewModel.ownerTriples.value?.third
                    )
                )
            }
        }
        this.ownerTriples.addSource(this.lookups) { modulesData ->
            if (modulesData != null) {
                this@CustomModuleViewModel.ownerTriples.setValue(
                    Triple(
                        this@CustomModuleViewModel.ownerTriples.value?.first,
                        modulesData,
                        this@CustomModuleViewModel.ownerTriples.value?.third
                    )
                )
            }
        }
        // recordsMutable has two writers, so this slot can hold either related-list items or
        // custom field values, whichever was posted last.
        this.ownerTriples.addSource(this.records) { lookUpData ->
            if (lookUpData != null) {
                this@CustomModuleViewModel.ownerTriples.setValue(
                    Triple(
                        this@CustomModuleViewModel.ownerTriples.value?.first,
                        this@CustomModuleViewModel.ownerTriples.value?.second,
                        lookUpData
                    )
                )
            }
        }
        // Same source as the second slot of fieldTriples, so a record-list change updates both.
        this.ownerPairs.addSource(this.layoutsLive) { modulesData ->
            if (modulesData != null) {
                this@CustomModuleViewModel.ownerPairs.setValue(
                    Pair(
                        modulesData,
                        this@CustomModuleViewModel.ownerPairs.value?.second
                    )
                )
            }
        }
        this.ownerPairs.addSource(this.filtersMutable) { lookUpData ->
            if (lookUpData != null) {
                this@CustomModuleViewModel.ownerPairs.setValue(
                    Pair(
                        this@CustomModuleViewModel.ownerPairs.value?.first,
                        lookUpData
                    )
                )
            }
        }
        // Every detailTriples source calls setValue, so every update happens on the main thread,
        // where LiveData delivers source changes.
        this.detailTriples.addSource(this.recordLayoutMutable) { layoutData ->
            if (layoutData != null) {
                this@CustomModuleViewModel.detailTriples.setValue(
                    Triple(
                        layoutData,
                        this@CustomModuleViewModel.detailTriples.value?.second,
                        this@CustomModuleViewModel.detailTriples.value?.third
                    )
                )
            }
        }
        this.detailTriples.addSource(this.userMapMutable) { layoutData ->
            if (layoutData != null) {
                this@CustomModuleViewModel.detailTriples.setValue(
                    Triple(
                        detailTriples.value?.first,
                        layoutData,
                        detailTriples.value?.third
                    )
                )
            }
        }
        this.detailTriples.addSource(this.agents) { lookups ->
            if (lookups != null) {
                this@CustomModuleViewModel.detailTriples.setValue(
                    Triple(
                        detailTriples.value?.first,
                        detailTriples.value?.second,
                        lookups
                    )
                )
            }
        }
    }

    fun getSelectedFields(): LiveData<Any> {
        return selectedFields
    }

    fun publishCurrentModule(customModule: CustomModule) {
        customModuleMutable.value = customModule
    }


    fun isAllSelected() : Boolean {
        return allSelected
    }

    fun getLayoutsLive(): LiveData<List<Any?>> {
        return layoutsLive
    }

    /**
     * Returns the mediator with its MediatorLiveData type, not as read-only LiveData.
     */
    fun getRelatedPairs(): MediatorLiveData<Pair<List<Any?>?, List<Any?>?>> {
        return relatedPairs
    }

    fun getDetailTriples(): MediatorLiveData<Triple<RecordLayout?, Map<Any?, Any?>?, Map<Any?, Any?>?>> {
        return detailTriples
    }

    fun getOwnerTriples(): MediatorLiveData<Triple<CustomModuleData?, List<Any?>?, List<Any?>?>> {
        return ownerTriples
    }

    fun getCustomModuleFields(): LiveData<CustomModule> {
        return customModuleFields
    }

    fun getRecords(): LiveData<List<Any?>> {
        return records
    }

    fun getFieldTriples(): MediatorLiveData<Triple<List<Any?>?, List<Any?>?, List<Any?>?>> {
        return fieldTriples
    }

    fun getRelatedListsData(): LiveData<Any> {
        return relatedListsData
    }

    fun getRelatedLists(): LiveData<List<Any?>> {
        return relatedLists
    }

    fun getOwners(): LiveData<Any> {
        return owners
    }

    fun getDetails(): LiveData<CustomModuleData> {
        return details
    }

    fun getAgents(): LiveData<Map<Any?, Any?>> {
        return agents
    }

    fun isMultiSelect(): Boolean {
        return multiSelect
    }

    fun getLookupsLive(): LiveData<List<Any?>> {
        return lookups
    }

    fun getCustomModules(): LiveData<Any> {
        return customModules
    }



    /**
     * Loads the lookup props of one layout and stores them as a map from fieldId to prop in
     * userMapMutable.
     */
    fun loadLayoutMap(orgId : Long, layoutId : String){

        // TicketData is built with 0 and then given the org and, as layoutName, the layoutId
        // string.
        val requestValues: LookupPropListUseCase.LookupPropRequestValues = LookupPropListUseCase.LookupPropRequestValues(
            TicketData(0).apply {
                this.orgId = orgId
                this.layoutName = layoutId
            }, true
        )
        TaskRunner.getInstance().run2(
            AppProviders.UseCaseProvider.createTrashUseCase(),
            requestValues,
            object : BackgroundTask.TaskCallback<LookupPropListUseCase.LookupPropResponseValue?> {
                override fun onSuccess(responseValues: LookupPropListUseCase.LookupPropResponseValue?) {
                    if (responseValues != null) {
                        // LinkedHashMap keeps the response order. With props whose fieldIds are 5,
                        // 7 and 5, the keys come out as [5, 7], and key 5 holds the third prop in
                        // the first position.
                        val map = LinkedHashMap<Any?, Any?>()
                        responseValues.lookupProps.forEach {
                            map[(it as LookupProp).fieldId] = it
                        }
                        // setValue only accepts main-thread calls, so this relies on TaskRunner
                        // delivering onSuccess on the main thread.
                        userMapMutable.setValue((map))
                    }
                }

                // Errors leave the previous map in place.
                override fun onError(errorResponse: ErrorResult?) {}
                override fun onProgress(progressPercent: Int) {}
            })
    }

    fun getLayouts(): LiveData<MutableList<CustomModule>> = layoutsMutable

    /**
     * Loads the org's custom modules into layouts: the stored list, refreshed from the server when
     * enableApiRequest is set or nothing is stored.
     */
    fun loadCustomModuleDetails(moduleID: Long, enableApiRequest: Boolean = true) {
        // moduleID fills oRGId, and every other filter field is zero or empty.
        val useCase = AppProviders.UseCaseProvider.createHashUseCase()
        val requestValue = GetModulesUseCase.RequestValue(
            ModuleFilter(
                oRGId = moduleID,
                id = 0L,
                customModuleParentId = 0L,
                module = Module.CUSTOM_MODULE,
                identifier = 0L,
                customModuleName = "",
                layoutName = "",
                moduleApi = "",
                relatedModuleName = "",
                relatedListName = "",
                viewId = "",
                ids = ArrayList()
            ),
            enableApiRequest
        )
        // FetchBlockTask receives this view model itself and runs inside viewModelScope.
        viewModelScope.launch {
            FetchBlockTask(useCase, requestValue, this@CustomModuleViewModel).run()
        }
    }

    /** Loads the related lists of one module of the org into records. */
    fun loadCustomModuleDetails(orgId: Long, moduleName: String, moduleId: Long, refresh: Boolean) {
        // createRecordLaunchCoroutine matches arguments by position: orgId goes into its recordId
        // parameter, followed by moduleId, moduleName and refresh.
        viewModelScope.launch {
            createRecordLaunchCoroutine(orgId, moduleId, moduleName, refresh, this@CustomModuleViewModel)
        }
    }
    /**
     * Looks up agents by id and posts the resulting map to agentsMutable, which feeds the third
     * slot of detailTriples.
     */
    fun loadAgentsByIds(orgId: Long, agentIds: List<String>, refresh: Boolean = true) {

        // Positional arguments fill org id, two zero ids and the AGENTS module; the ids list is
        // set after construction.
        val filter = ModuleFilter(orgId, 0L, 0L, Module.AGENTS).apply {
            this.ids = agentIds
        }
        val request = FetchAgentMapUseCase.RequestValues(filter, refresh)

        // Runs in its own CoroutineScope on Dispatchers.IO instead of viewModelScope, which is why
        // loadAgents uses postValue.
        CoroutineScope(Dispatchers.IO).launch {
            loadAgents(request)
        }
    }

    /**
     * Called only from update, after related records have loaded. The module mappings it fetches
     * end up in filtersMutable through loadDetails.
     */
    private fun fetchRecords( orgId: Long ,customModuleParentId: Long ,moduleName : String,recordId: Long,relatedListName:String, isRefreshFromApi: Boolean){
        val useCase = AppProviders.UseCaseProvider.createRelationUseCase()
        val filter= ModuleFilter(
            oRGId = orgId,
            id = recordId,
            customModuleParentId = customModuleParentId,
            module = Module.CUSTOM_MODULE,
            identifier = 0L,
            customModuleName = moduleName,
            layoutName = "",
            moduleApi = "",
            relatedModuleName = "",
            relatedListName = relatedListName,
            viewId = "",
            ids = ArrayList()
        )
        val r = ModuleMappingUseCase.RequestValue(
            filter,
            isRefreshFromApi
        )
        // update calls this from the IO dispatcher, and launching on viewModelScope from any
        // thread is allowed.
        viewModelScope.launch {
            loadDetails(useCase, r, this@CustomModuleViewModel)
        }
    }

    /**
     * Loads the records of one related list of a record: id is the record, identifier is the
     * parent record, and layoutName carries layoutId.
     */
    fun loadRelatedRecords(
        orgId: Long,
        parentRecordId: Long,
        customModuleRecordId: Long,
        customModuleParentId: Long,
        layoutId: String,
        module: Module,
        moduleName: String,
        moduleNameField: String,
        relatedListName: String,
        relatedModuleName: String,
        isRefreshFromApi: Boolean = true,
        ) {
        // The factory returns a CustomModuleDataUseCase, the same type that
        // loadCustomModuleRecords uses.
        val dataUseCase = AppProviders.UseCaseProvider.createEmailTemplateUseCase()
        val filter = ModuleFilter(
            oRGId = orgId,
            id = customModuleRecordId,
            customModuleParentId = customModuleParentId,
            module = module,
            identifier = parentRecordId,
            customModuleName = moduleName,
            moduleNameField = moduleNameField,
            layoutName = layoutId,
            moduleApi = "",
            relatedModuleName = relatedModuleName,
            relatedListName = relatedListName,
            viewId = "",
            ids = ArrayList()
        )

        // Uses the two-argument RequestValue, while loadCustomModuleRecords passes a third
        // argument, true.
        val r = CustomModuleDataUseCase.RequestValue(
            filter,
            isRefreshFromApi
        )
        viewModelScope.launch {
            // The records are set before fetchRecords is called, so the filter request only starts
            // after the related-list load has returned. fetchRecords then launches its own
            // coroutine; filtersMutable is not set within this one.
            update(dataUseCase, r, this@CustomModuleViewModel, orgId, customModuleParentId, moduleName,
                customModuleRecordId, relatedListName, isRefreshFromApi)
        }

    }


    /**
     * Loads a list for one module through ModuleViewListUseCase and posts it to ownersMutable.
     */
    fun loadItemsForModule(
        orgId: Long,
        customModuleParentId: Long,
        moduleName: String,
        isRefreshFromApi: Boolean = true
    ) {
        val useCase = AppProviders.UseCaseProvider.createEventUseCase()
        val filter = ModuleFilter(
            oRGId = orgId,
            id = 0L,
            customModuleParentId = customModuleParentId,
            module = Module.CUSTOM_MODULE,
            identifier = 0L,
            customModuleName = moduleName,
            layoutName = "",
            moduleApi = "",
            relatedModuleName = "",
            relatedListName = "",
            viewId = "",
            ids = ArrayList()
        ).apply {
            // Apart from this addFlags call, the filter matches the one loadModuleLayouts builds.
            this@apply.addFlags(4)
        }
        val r = ModuleViewListUseCase.RequestValue(
            filter, isRefreshFromApi
        )
        viewModelScope.launch {
            fetch(useCase, r, this@CustomModuleViewModel)
        }
    }

    /**
     * Loads lookup data for a related list on a record's sub tab into relatedListsDataMutable.
     */
    fun loadRelatedListLookup(orgId: Long, customModuleRecordId: Long, customModuleParentId: Long, layoutId: String, currentModuleName: String, relatedListDataModule: BaseModule, relatedListItemName: String, isRefreshFromApi: Boolean = true) {

        val lookUpRequest = LookupFilter(
            customModuleRecordId, LookupFilter.LookupArea.SUB_TAB
        )
        // The lookup filter is filled field by field, into the fields that the related-list
        // request reads: entity id (modifiedTime), parent record (createdTime), module name,
        // layout, related-list name (departmentName) and the related module.
        lookUpRequest.setOrgId(orgId)
        lookUpRequest.modifiedTime = customModuleRecordId
        lookUpRequest.customModuleName = currentModuleName
        lookUpRequest.setLayoutName(layoutId)
        lookUpRequest.departmentName = relatedListItemName
        lookUpRequest.createdTime = customModuleParentId
        lookUpRequest.module = relatedListDataModule
        // The refresh flag is passed through, and the two trailing false arguments are fixed for
        // this caller.
        val requestValues = LookupDataUseCase.LookupDataRequestValues(lookUpRequest,isRefreshFromApi,false,false)
        TaskRunner.getInstance().run2(
            AppProviders.UseCaseProvider.createPaymentUseCase(),
            requestValues,
            object : BackgroundTask.TaskCallback<LookupDataUseCase.LookupDataResponseValue> {
                override fun onSuccess(responseValues: LookupDataUseCase.LookupDataResponseValue) {
                    // Uses setValue, so onSuccess must arrive on the main thread.
                    this@CustomModuleViewModel.relatedListsDataMutable.setValue(
                        responseValues.lookupDataList
                    )
                }
                override fun onError(errorResponse: ErrorResult) {}
                override fun onProgress(progressPercent: Int) {}
            })
    }

    /**
     * The summary use case is called as a function inside viewModelScope, so its result is
     * assigned on the main thread. It replaces whatever loadCustomModuleRecords last stored in
     * selectedFieldsMutable.
     */
    fun loadModuleSummary(orgId: Long, moduleName: String, customModuleParentId: Long, isSharedInfo: Boolean) {
        viewModelScope.launch {
            selectedFieldsMutable.value = AppProviders.UseCaseProvider.createSummaryUseCase()(
                orgId,
                customModuleParentId,
                moduleName,
                isSharedInfo
            )
        }
    }

    /**
     * Starts three independent loads that all force a refresh: available fields into
     * relatedListsMutable, the checkout list into modulesMutable, and records into
     * moduleFieldsMutable. They can complete in any order, and relatedPairs fills as each one
     * lands.
     */
    fun loadModuleData(orgId: Long,customModuleParentId: Long,moduleApiName: String,moduleNameField: String,viewId: String,parentRecordId : Long) {

        // Launched first, but it can finish after the other two.
        loadModuleLayouts(orgId,customModuleParentId,moduleApiName, true)
        fetchCustomModuleRecords(orgId,customModuleParentId, moduleApiName,viewId,true)
        loadCustomModuleRecords(
            orgId,
            customModuleParentId,
            moduleApiName,
            moduleNameField,
            viewId,
            parentRecordId,
            true,
            emptyList()
        )
    }


    /**
     * Fetches the module's available fields. loadRecordLaunchCoroutine posts them to
     * relatedListsMutable, which is the first slot of relatedPairs.
     */
    fun loadModuleLayouts(
        orgId: Long,
        customModuleParentId: Long,
        moduleName: String,
        isRefresh: Boolean
    ) {
        val useCase = AppProviders.UseCaseProvider.createPageUseCase()
        val filter = ModuleFilter(
            oRGId = orgId,
            id = 0L,
            customModuleParentId = customModuleParentId,
            module = Module.CUSTOM_MODULE,
            identifier = 0L,
            customModuleName = moduleName,
            layoutName = "",
            moduleApi = "",
            relatedModuleName = "",
            relatedListName = "",
            viewId = "",
            ids = ArrayList()
        )
        val r = FetchAvailableFieldsUseCase.AvailableFieldsRequest(filter, isRefresh)
        viewModelScope.launch {
            loadRecordLaunchCoroutine(useCase, r, this@CustomModuleViewModel)
        }
    }

    /**
     * Loads a record layout and stores its ticket in recordLayoutMutable, the first slot of
     * detailTriples.
     */
    fun loadUserMap(orgId: Long,layoutId: Long,moduleApiName: String) {
        // layoutId is both the constructor argument and, as a string, the layoutName: 42 gives
        // layoutName "42".
        val ticketData = TicketData(layoutId).apply {
            this.orgId = orgId
            this.layoutName = layoutId.toString()
            this.module = BaseModule.CUSTOM_MODULE
            this.customModuleName = moduleApiName
        }
        val c = TicketLoader.LoadRequest(ticketData, true)
        // Uses AppProviders.getComponent() as the runner instead of TaskRunner, with the same
        // callback contract.
        AppProviders.getComponent().run2(
            AppProviders.UseCaseProvider.createVoiceUseCase(),
            c,
            object : BackgroundTask.TaskCallback<TicketLoader.TicketResult?> {
                override fun onError(errorResponse: ErrorResult) {}
                override fun onProgress(progressPercent: Int) {}
                override fun onSuccess(responseValues: TicketLoader.TicketResult?) {
                    // setValue here also expects the callback on the main thread.
                    recordLayoutMutable.value = responseValues!!.ticket
                }
            })
    }

    /**
     * Loads a module's records, optionally under a parent record and view, into
     * moduleFieldsMutable. On success it mirrors them into selectedFieldsMutable.
     */
    fun loadCustomModuleRecords(
        orgId: Long ,
        customModuleParentId: Long ,
        moduleName: String,
        moduleNameField: String,
        viewId: String,
        parentRecordId: Long,
        isRefreshFromApi: Boolean,
        fields: List<Any?>,
    ){
        val dataUseCase: CustomModuleDataUseCase = AppProviders.UseCaseProvider.createEmailTemplateUseCase()
        // relatedModuleName repeats moduleNameField, as in the delete filter. selectedFields gets
        // a new mutable copy of fields.
        val filter=ModuleFilter(
            oRGId = orgId,
            id = 0L,
            customModuleParentId = customModuleParentId,
            module = Module.CUSTOM_MODULE,
            identifier = parentRecordId,
            customModuleName = moduleName,
            moduleNameField = moduleNameField,
            layoutName = "",
            moduleApi = "",
            relatedModuleName = moduleNameField,
            relatedListName = "",
            viewId = viewId,
            selectedFields = fields.toMutableList(),
            ids = ArrayList()
        )
        val r = CustomModuleDataUseCase.RequestValue(
            filter,
            isRefreshFromApi,
            true
        )
        // Must come before the launch so that isAllSelected is already true when the refresh
        // starts.
        allSelected = isRefreshFromApi
        if(isRefreshFromApi){
            // Observers of layoutsLive, fieldTriples and ownerPairs see an empty list right away.
            // A failed refresh leaves it empty.
            moduleFieldsMutable.value = emptyList<Any?>()
        }
        viewModelScope.launch{
            // Runs inside viewModelScope on the main dispatcher, so the value assignments below
            // need no postValue.
            val result = UseCaseExecutor.getInstance().execute(dataUseCase, r)
            if (result is Result2.Success<*>) {
                moduleFieldsMutable.value = (result.data as CustomModuleDataUseCase.ResponseValue).customModuleData
            } else {
                AttachmentUtils.showErrorToast(R.string.common_error_occurred)
            }
            // Reset whether the load succeeded or failed.
            allSelected = false
            // The records are also the selected records that the lists read (the table's field values, the card list).
            if (result is Result2.Success<*>) selectedFieldsMutable.value = moduleFieldsMutable.value
        }

    }

    /**
     * Loads one record by id into detailsMutable, the first slot of ownerTriples.
     */
    fun loadCustomModuleRecord(orgId: Long, recordId: Long, moduleName: String) {
        val useCase = AppProviders.UseCaseProvider.createRecordUseCase()
        val filter = ModuleFilter(
            oRGId = orgId,
            id = recordId,
            customModuleParentId = 0L,
            module = Module.CUSTOM_MODULE,
            identifier = 0L,
            customModuleName = moduleName,
            moduleNameField = "",
            layoutName = "",
            moduleApi = "",
            relatedModuleName = "",
            relatedListName = "",
            viewId = "",
            ids = mutableListOf(recordId.toString())
        )
        val r = FetchCustomModuleRecord.RequestValue(filter)
        viewModelScope.launch {
            // The use case runs on Dispatchers.IO, and the assignment happens back on the main
            // dispatcher.
            detailsMutable.value = withContext(Dispatchers.IO) { useCase(r) }
        }
    }

    /**
     * Deletes one record and calls onDeleted after a success. By default it refreshes from the API
     * and does nothing afterwards.
     */
    fun deleteCustomModuleData(
        orgId: Long,
        customModuleParentId: Long,
        moduleApiKey: String,
        moduleNameField: String,
        recordId: Long,
        parentRecordId: Long,
        isRefreshFromApi: Boolean = true,
        onDeleted: () -> Unit = {}
    ) {
        val useCase: DeleteCustomModuleData = AppProviders.UseCaseProvider.createDeleteUseCase()
        val filter = ModuleFilter(
            oRGId = orgId,
            id = recordId,
            customModuleParentId = customModuleParentId,
            module = Module.CUSTOM_MODULE,
            identifier = parentRecordId,
            customModuleName = moduleApiKey,
            moduleNameField = moduleNameField,
            layoutName = "",
            moduleApi = "",
            relatedModuleName = moduleNameField,
            relatedListName = "",
            viewId = "",
            // The trash request sends ids; the stored copy is removed by sortFields.
            ids = listOf(recordId.toString())
        ).apply { sortFields = listOf(recordId) }
        val r = DeleteCustomModuleData.RequestValue(filter)
        viewModelScope.launch {
            // onDeleted runs only after the use case returns a success. If the use case throws, the callback
            // is skipped. Both steps run in viewModelScope, so the callback is cancelled with the
            // view model.
            if (toggle(useCase, r, this@CustomModuleViewModel)) onDeleted()
        }
    }

    /**
     * Saves the selected fields of a view through FetchEntryTask.
     */
    fun saveSelectedFields(orgId: Long, hasParent: Boolean, customModuleParentId: Long, moduleName: String, viewId: String) {
        val useCase = AppProviders.UseCaseProvider.createSaveFieldsUseCase()
        // viewId must be a decimal number string; otherwise toLong throws here, before anything is
        // launched.
        val id = viewId.toLong()
        // Without a parent the filter carries 0: hasParent false with parent 9 still sends 0.
        val parent = if (hasParent) customModuleParentId else 0L
        val filter = ModuleFilter(
            oRGId = orgId,
            id = id,
            customModuleParentId = parent,
            module = Module.CUSTOM_MODULE,
            identifier = 0L,
            customModuleName = moduleName,
            layoutName = "",
            moduleApi = "",
            relatedModuleName = "",
            relatedListName = "",
            viewId = viewId,
            ids = ArrayList()
        )
        val r = SaveSelectedFieldsUseCase.SaveSelectedFieldsRequest(filter)
        viewModelScope.launch {
            FetchEntryTask(useCase, r, this@CustomModuleViewModel).run()
        }
    }



    /**
     * Loads the custom values of one entity into recordsMutable through loadListLaunchCoroutine.
     */
    fun loadRecordEntity( orgId : Long,  customModuleParentId : Long,  moduleName : String,  entityId : String) {

        val customFieldsUseCase: CustomFieldsUseCase = AppProviders.UseCaseProvider.createObserverUseCase()
        val r = CustomFieldsUseCase.RequestValue(
            ModuleFilter(
                oRGId = orgId,
                id = 0L,
                customModuleParentId = customModuleParentId,
                module = Module.CUSTOM_MODULE,
                identifier = 0L,
                customModuleName = moduleName,
                layoutName = "",
                moduleApi = "",
                relatedModuleName = "",
                relatedListName = "",
                viewId = "",
                ids = mutableListOf(entityId)
            )
        )
        viewModelScope.launch {
            loadListLaunchCoroutine(customFieldsUseCase, r, this@CustomModuleViewModel)
        }
    }

    /**
     * Loads the custom values for several entities into lookupsMutable through
     * refreshListCoroutine.
     */
    fun loadEntitiesForIds(orgId : Long,  customModuleParentId : Long,  moduleName : String, entityIds : List<String>,multiSelect: Boolean) {

        val customFieldsUseCase: CustomFieldsUseCase = AppProviders.UseCaseProvider.createObserverUseCase()
        val r = CustomFieldsUseCase.RequestValue(
            ModuleFilter(
                oRGId = orgId,
                id = 0L,
                customModuleParentId = customModuleParentId,
                module = Module.CUSTOM_MODULE,
                identifier = 0L,
                customModuleName = moduleName,
                layoutName = "",
                moduleApi = "",
                relatedModuleName = "",
                relatedListName = "",
                viewId = "",
                ids = entityIds
            )
        )
        // Stored before launching, so isMultiSelect reads true until refreshListCoroutine
        // succeeds.
        this.multiSelect = multiSelect
        if(multiSelect){
            // Multi-select loads first clear the lookups slot of both fieldTriples and
            // ownerTriples to an empty list.
            lookupsMutable.value = emptyList<Any?>()
        }
        viewModelScope.launch {
            refreshListCoroutine(customFieldsUseCase, r, this@CustomModuleViewModel)
        }
    }

    /**
     * Builds one map of display fields per record, keyed by field name.
     */
    fun buildRecordRows(
        moduleName: String,
        availableFields: List<Any>,
        customModuleDataList: MutableList<CustomModuleData>?,
        customFieldsList: MutableList<CustomFieldValue>?,
        userMap: Map<Any?, Any>?,
        module: CustomModule
    ): MutableList<Any> {
        // A null record list returns an empty list. Otherwise there is one map per record, in list
        // order.
        val result: MutableList<Any> = ArrayList()
        val keys = mutableListOf<String>()
        // keys is local and is not part of the returned value.
        keys.addAll(listOf("department", "createdTime", "modifiedTime", "entityId", "createdBy", "modifiedBy", "layout"))
        if (customModuleDataList != null) {
            for (item in customModuleDataList) {
                // Each row is a HashMap keyed by field name, so the row keeps no key order.
                val map: MutableMap<Any,Any> = HashMap()
                map["department"] = CustomModuleField("department", item.departmentName)

                map["layout"] = CustomModuleField("layout", item.layoutName)
                var value: String?
                try {
                    // Both timestamps go from ISO UTC text to display form. A ParseException or a
                    // null result becomes "-".
                    value = DateTimeUtil.convertDateFormat(
                        item.createdTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "dd MMM yyyy, hh:mm a"
                    )
                }
                catch (e: ParseException) {
                    value = "-"
                }
                if (value == null) {
                    value = "-"
                }
                map["createdTime"] = CustomModuleField("createdTime", value)
                try {
                    value = DateTimeUtil.convertDateFormat(
                        item.modifiedTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "dd MMM yyyy, hh:mm a"
                    )
                }
                catch (e: ParseException) {
                    value = "-"
                }
                if (value == null) {
                    value = "-"
                }
                map["modifiedTime"] = CustomModuleField("modifiedTime", value)

                // entityId3 is also the key that matches custom values to this record further
                // down.
                map["entityId"] = CustomModuleField("entityId", item.entityId3)

                map["createdBy"] = CustomModuleField("createdBy",item.createdBy)

                map["modifiedBy"] = CustomModuleField("modifiedBy",item.modifiedBy)


                // Keyed by the module's nameField. If nameField equals a fixed key such as
                // "owner", that entry replaces it.
                map[module.nameField] = CustomModuleField(module.nameField, item.entityName)

                map["recordProfile"] = CustomModuleField("recordProfile", item.entityName)

                // "Unassigned" is used when userMap is null, ownerId is absent from it, or the
                // agent has no fullName. The owner entry gets the same value.
                map["agentInfo"] = CustomModuleField("agentInfo", (userMap?.get(item.ownerId) as AgentInfo?)?.fullName ?: "Unassigned")

                map["owner"] = CustomModuleField("owner", (userMap?.get(item.ownerId) as AgentInfo?)?.fullName ?: "Unassigned")

                // Only custom values whose id2 equals this record's entityId3 are used. The
                // full list is scanned once per record.
                if(customFieldsList != null){
                    // Every record scans the whole customFieldsList, so cost grows with records
                    // times values.
                    val fields: MutableList<CustomFieldValue> = ArrayList<CustomFieldValue>()
                    for (it in customFieldsList) {
                        if (it.id2 == item.entityId3) {
                            fields.add(it)
                        }
                    }
                    for (it in fields) {
                        // Matches a value to a column by fieldId equal to customFieldName, and the
                        // first match wins. A value with no column shows "-".
                        val column = availableFields.firstOrNull { field -> (field as ViewFieldsItem).fieldId == it.customFieldName } as ViewFieldsItem?
                        var fieldValue: String
                        if (column != null) {
                            if (column.type === Field.Type.LookUp) {
                                fieldValue = it.customFieldValues
                                // An empty lookup value shows "-". Otherwise the value is parsed
                                // as JSON twice, once to detect the module and once to read the
                                // record name shown in the cell.
                                if (supportIsEmpty(fieldValue)
                                ) {
                                    fieldValue = "-"
                                } else {
                                    val lookupModule: Module
                                    val tabId: String
                                    lookupModule = AppLinkRouter.detectModule(
                                        JSONObject(fieldValue.trimIndent())
                                    )
                                    tabId = AppLinkRouter.getRecordName(
                                        lookupModule, JSONObject(fieldValue.trimIndent()), moduleName
                                    )
                                    fieldValue = tabId
                                }
                            } else if (column.type === Field.Type.DateTime) {
                                try {
                                    // Reuses the row-level value variable. The same ISO format and
                                    // the same "-" fallback apply as for the timestamps.
                                    value = DateTimeUtil.convertDateFormat(
                                        it.customFieldValues, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                        "dd MMM yyyy, hh:mm a"
                                    )
                                } catch (e: ParseException) {
                                    value = "-"
                                }
                                if (value == null) {
                                    value = "-"
                                }
                                fieldValue = value
                            } else if (column.type === Field.Type.Date) {
                                try {
                                    // Date-only values go from yyyy-MM-dd to dd MMM yyyy, with "-"
                                    // on failure.
                                    value = DateTimeUtil.convertDateFormat(
                                        it.customFieldValues, "yyyy-MM-dd", "dd MMM yyyy"
                                    )
                                } catch (e: ParseException) {
                                    value = "-"
                                }
                                if (value == null) {
                                    value = "-"
                                }
                                fieldValue = value
                            } else if (supportIsEmpty(it.customFieldValues) || it.customFieldValues == "null") {
                                fieldValue = "-"
                            } else {
                                // Semicolons become commas, double commas collapse, and edge
                                // commas and spaces are trimmed: "a;b;;c" gives "a,b,c", and ";x;"
                                // gives "x".
                                fieldValue = it.customFieldValues
                                    .replace(';', ',')
                                    .replace(",,", ",")
                                    .trim(',',' ')
                            }
                        } else
                            fieldValue = "-"

                        keys.add(it.customFieldName)
                        // Custom values are written after the fixed keys, so one named like a
                        // fixed key, or repeated, overwrites the earlier entry.
                        map[it.customFieldName] = CustomModuleField(it.customFieldName, fieldValue)
                    }
                }
                result.add(map)
            }
        }
        return result
    }

    /**
     * Called only from loadModuleData. The use case result goes straight into modulesMutable, the
     * second slot of relatedPairs.
     */
    private fun fetchCustomModuleRecords(
        orgId: Long ,
        customModuleParentId: Long ,
        moduleName: String ,
        viewId: String ,
        isRefreshFromApi: Boolean
    ) {
        val useCase = AppProviders.UseCaseProvider.createCheckoutUseCase()
        val r = CheckoutUseCase.RequestValues(
            ModuleFilter(
                oRGId = orgId,
                id = 0L,
                customModuleParentId = customModuleParentId,
                module = Module.CUSTOM_MODULE,
                identifier = 0L,
                customModuleName = moduleName,
                layoutName = "",
                moduleApi = "",
                relatedModuleName = "",
                relatedListName = "",
                viewId = viewId,
                ids = ArrayList()
            ),
            isRefreshFromApi
        )
        viewModelScope.launch {
            // The use case is called as a function in viewModelScope, and its return value is
            // assigned on the main thread.
            modulesMutable.value = useCase(r)
        }
    }

    // ── Use-case runs (the coroutine bodies of the loads above) ──────────────

    private suspend fun toggle(
            useCase: DeleteCustomModuleData,
            requestValue: DeleteCustomModuleData.RequestValue,
            viewModel: CustomModuleViewModel
        ): Boolean {
            // Runs the delete on the IO dispatcher and returns true only for Success. Any other
            // result shows the generic error toast and returns false.
            return withContext(Dispatchers.IO) {

                when (val result = UseCaseExecutor.getInstance().execute(useCase, requestValue)) {
                    is Result2.Success -> {
                        // Deleted: the caller's onDeleted follows.
                        true
                    }
                    else -> {
                        AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred)
                        false
                    }

                }

            }

        }

    /**
     * Called from loadAgentsByIds on an IO scope, hence postValue.
     */
    private suspend fun loadAgents(
        requestValues: FetchAgentMapUseCase.RequestValues
    ) {
        val useCase = AppProviders.UseCaseProvider.provideGetAgentsByIds()
        // The when has no else branch, so a result that is neither Success nor Failure leaves the
        // agent map unchanged without a toast.
        when (val result = UseCaseExecutor.getInstance().execute(useCase, requestValues)) {
            is Result2.Success<*> -> {
                agentsMutable.postValue((result.data as FetchAgentMapUseCase.ResponseValues).agentsMap as Map<Any?, Any?>)
            }

            is Result2.Failure -> {
                AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred)
            }
        }
    }

    /**
     * Posts the fetched module mappings into filtersMutable, the second slot of ownerPairs.
     */
    private suspend fun loadDetails(
            useCase: ModuleMappingUseCase,
            request: ModuleMappingUseCase.RequestValue,
            viewModel: CustomModuleViewModel
        ) {
            withContext(Dispatchers.IO) {
                val result = UseCaseExecutor.getInstance().execute(useCase, request)
                if (result is Result2.Success<*>) {
                    val customModuleData = result.data as ModuleMappingUseCase.ResponseValue
                    // On failure the filters keep their previous value, so stale details stay
                    // visible.
                    viewModel.filtersMutable.postValue(customModuleData.moduleMappings)
                } else {
                    AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred)
                }
            }

        }

    /**
     * Loads related records, posts them, and only on success chains to fetchRecords with the same
     * ids.
     */
    private suspend fun update(
            useCase: CustomModuleDataUseCase,
            requestValue: CustomModuleDataUseCase.RequestValue,
            viewModel: CustomModuleViewModel,
            firstId: Long,
            secondId: Long,
            firstKey: String,
            thirdId: Long,
            secondKey: String,
            flag: Boolean
        ) {
            withContext(Dispatchers.IO) {
                val result = UseCaseExecutor.getInstance().execute(useCase, requestValue)
                if (result is Result2.Success<*>) {
                    val response = result.data as CustomModuleDataUseCase.ResponseValue
                    // The related records are the first slot of ownerPairs, as the related list reads them.
                    viewModel.moduleFieldsMutable.postValue(response.customModuleData)
                    // Arguments map back to the loadRelatedRecords inputs: orgId,
                    // customModuleParentId, moduleName, customModuleRecordId, relatedListName and
                    // the refresh flag.
                    viewModel.fetchRecords(firstId, secondId, firstKey, thirdId, secondKey, flag)
                } else {
                    if (result is Result2.Failure) {
                        // Only PERMISSION_DENIED gets the unauthorised toast. Every other failure,
                        // and any non-Success result, gets the generic one.
                        when (result.error.errorCode) {
                            ErrorResponse.ErrorCode.PERMISSION_DENIED -> {
                                AttachmentUtils.instance.showErrorToast(R.string.common_unauthorised)
                            }
                            else -> {
                                AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred)
                            }
                        }
                    } else {
                        AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred)
                    }
                }
            }

        }

    /**
     * The list goes only to ownersMutable; no mediator reads it.
     */
    private suspend fun fetch(
            useCase: ModuleViewListUseCase,
            requestValue: ModuleViewListUseCase.RequestValue,
            viewModel: CustomModuleViewModel
        ) {
            withContext(Dispatchers.IO) {
                val result = UseCaseExecutor.getInstance().execute(useCase, requestValue)
                if (result is Result2.Success<*>) {
                    val filtersResponseValue = result.data as ModuleViewListUseCase.ResponseValue
                    // On failure the list is left as it was.
                    viewModel.ownersMutable.postValue(filtersResponseValue.list)
                } else {
                    AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred)
                }
            }

        }


    /**
     * Loads a module's related list into recordsMutable. The first parameter receives the caller's
     * orgId.
     */
    private suspend fun createRecordLaunchCoroutine(
        recordId: Long,
        moduleId: Long,
        moduleName: String,
        updateRecord: Boolean,
        viewModel: CustomModuleViewModel,
    ) = withContext(Dispatchers.IO) {
        val shipmentUseCase = AppProviders.UseCaseProvider.createShipmentUseCase()
        // Positional arguments: org id (recordId here), two zero ids, the module, moduleId as
        // identifier, and moduleName.
        val filter = ModuleFilter(
            recordId,
            0L,
            0L,
            Module.CUSTOM_MODULE,
            moduleId,
            moduleName
        )
        val requestValue = RelatedListUseCase.RequestValue(filter, updateRecord)
        val response = UseCaseExecutor.instance.execute(shipmentUseCase!!, requestValue)
        if (response is Result.Success) {
            viewModel.recordsMutable.postValue(response.data.relatedListItems)
        } else if (response is Result.Failure) {
            // PERMISSION_DENIED and FORBIDDEN_MOBILE_ACCESS show the unauthorised toast; every
            // other failure shows the generic one.
            when ((response as Result.Failure).error.errorCode) {
                ErrorCode.PERMISSION_DENIED, ErrorCode.FORBIDDEN_MOBILE_ACCESS -> AttachmentUtils.showErrorToast(R.string.common_unauthorised)

                else -> AttachmentUtils.showErrorToast(R.string.common_error_occurred)
            }
        }
    }

    /**
     * Shares recordsMutable with createRecordLaunchCoroutine, so the last of the two to post
     * decides what records holds.
     */
    private suspend fun loadListLaunchCoroutine(
        useCase: CustomFieldsUseCase?,
        requestValue: CustomFieldsUseCase.RequestValue,
        viewModel: CustomModuleViewModel
    ) = withContext(Dispatchers.IO) {
        when (val response = UseCaseExecutor.instance.execute(useCase!!, requestValue)) {
            is Result.Success -> viewModel.recordsMutable.postValue(response.data.customFields)
            else -> {
                AttachmentUtils.showErrorToast(R.string.common_error_occurred)
            }
        }
    }

    /**
     * On success it clears multiSelect before posting the lookups. Failure keeps multiSelect and
     * the emptied lookups as they are.
     */
    private suspend fun refreshListCoroutine(
        useCase: CustomFieldsUseCase?,
        requestValue: CustomFieldsUseCase.RequestValue,
        viewModel: CustomModuleViewModel
    ) = withContext(Dispatchers.IO) {
        when (val response = UseCaseExecutor.instance.execute(useCase!!, requestValue)) {
            is Result.Success -> {
                // Written from the IO dispatcher, so the main thread can read the old value
                // briefly.
                viewModel.multiSelect = false
                viewModel.lookupsMutable.postValue(response.data.customFields)
            }
            else -> {
                AttachmentUtils.showErrorToast(R.string.common_error_occurred)
            }
        }
    }

    /**
     * On success it posts the record to customModulesMutable. A RECORD_DELETED failure is handled
     * as if the delete had succeeded.
     */
    private suspend fun deleteRecordLaunchCoroutine(
        useCase: ListCustomModuleData?,
        requestValue: ListCustomModuleData.RequestValue,
        viewModel: CustomModuleViewModel,
        onDeleteSuccess: () -> Unit
    ) = withContext(Dispatchers.IO) {
        when (val response = UseCaseExecutor.instance.execute(useCase!!, requestValue)) {
            is Result.Success -> {
                viewModel.customModulesMutable.postValue(response.data.customModuleRecord)
            }
            is Result.Failure -> {
                // A record that is already gone shows the deleted-info toast with the lowercased
                // record label, then runs the callback.
                if (response.error.errorCode == ErrorCode.RECORD_DELETED) {
                    AttachmentUtils.showToast(
                        AppConstants.appContext.getString(
                            R.string.action_deleted_info,
                            AppConstants.appContext.getString(R.string.common_record).lowercase()
                        )
                    )
                    // Runs on the IO dispatcher, so the callback must not touch views directly.
                    onDeleteSuccess()
                } else {
                    AttachmentUtils.showErrorToast(R.string.common_error_occurred)
                }
            }
        }
    }

    /**
     * Posts available fields into relatedListsMutable, the first slot of relatedPairs, for
     * loadModuleLayouts.
     */
    private suspend fun loadRecordLaunchCoroutine(
        useCase: FetchAvailableFieldsUseCase?,
        request: FetchAvailableFieldsUseCase.AvailableFieldsRequest,
        viewModel: CustomModuleViewModel
    ) = withContext(Dispatchers.IO) {
        // Any result other than Success shows the generic error toast and leaves the slot
        // unchanged.
        when (val response = UseCaseExecutor.instance.execute(useCase!!, request)) {
            // The module's available fields, as the card list reads them and the table pairs them with its records.
            is Result.Success -> viewModel.relatedListsMutable.postValue(
                response.data.availableFields)
            else -> {
                AttachmentUtils.showErrorToast(R.string.common_error_occurred)
            }
        }
    }
}
