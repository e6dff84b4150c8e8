package app.editlist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.callbacks2.AbstractProgressCallback
import app.editlist2.EditGroup
import app.editlist2.EditListModel
import app.fields.usecase.FetchAvailableFieldsUseCase
import app.fields.usecase.SaveSelectedFieldsUseCase
import app.layout.fielditems.ViewFieldsItem
import app.moduleview.ModuleViewListUseCase
import app.velmetia.ModuleView
import app.velmetia.ModuleViewGroup
import app.provider.AppProviders
import app.viewmodel.BaseViewModel

import ai.result.ModuleFilter
import ai.result.Result2

import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.module.tickets.tableview.editlist.model.EditListType
import com.zoho.support.module.tickets.tableview.editlist.model.emailtemplate.EmailTemplateType
import com.zoho.support.obraTia.domain.model.ModuleViewType
import com.zoho.support.obraTia.domain.usecases.SaveViewActions
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.loadLocalizationForModule

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import editlist.adapter.EmptyListItem
import editlist.adapter.HeaderListItem
import editlist.adapter.ListItem
import editlist.adapter.NormalListItem

import fieldsave.SaveFieldsUseCase

import emailtemplates.usecase.DeleteEmailTemplates
import emailtemplates.usecase.TemplateListRequestValues
import emailtemplates.usecase.TemplateListResponse
import emailtemplates.usecase.TemplateSearchUseCase
import emailtemplates.usecase.toDataModel

import grid.ColumnModel

import organization.PortalCache

import usecase.UseCaseExecutor

import templateview.EmailTemplateItem

/**
 * View model responsible for managing the edit list (Views, Fields and Email templates) feature.
 *
 * This class is responsible for:
 * - Fetching data for different screen modes like ViewsPickerSheet, TicketTableViewFragment and EmailTemplateActivity.
 * - Maintaining and updating the state including selected and unselected fields or views.
 * - Saving the edited selection for the current screen.
 *
 * It interacts with use cases such as [ModuleViewListUseCase],
 * [FetchAvailableFieldsUseCase], and [SaveSelectedFieldsUseCase] for loading/saving data.
 */
class EditListViewModel : BaseViewModel() {

    // Page index, reset when changes are marked
    var pageIndex = 0

    /** Filter used by [fetchModuleViews] and when saving module views */
    lateinit var moduleViewsFilter: ModuleFilter

    /**
     * Must be set before loading or saving fields, since it is read by the field fetches, the save
     * and the localization load.
     */
    lateinit var fieldsFilter: ModuleFilter
    /**
     * Must be set before loading templates or saving on the email template screen.
     */
    lateinit var emailTemplateFilter: ModuleFilter

    // Result delivered to [loadModuleViewCollection]
    var currentSelection: PortalCache? = null
    /**
     * Passed as hasFilterChanged when saving on the email template screen.
     */
    private var moduleViewsDirty: Boolean = false
    /**
     * Passed as hasSelectedFieldsDirty when saving on the email template screen.
     */
    private var fieldsDirty: Boolean = false

    /**
     * LiveData for the state of an ongoing operation. Defaults to null.
     */
    val progressState = MutableLiveData<Any?>(null)

    /**
     * Identifier for the active screen or fragment.
     * Used to determine which logic path should be executed.
     * */
    var screenName: String = ""

    /** All fields queried from module*/
    private var allFields: List<ViewFieldsItem> = emptyList()

    /** Only selected fields fetched from module*/
    private var selectedFields: List<ViewFieldsItem> = emptyList()

    // Ids of templates with a positive starred order
    var starredTemplateIds: Set<Long> = mutableSetOf()
        /**
         * Replaced as a whole on each template load.
         */
        private set

    // Ids passed as added and removed when validating email template changes
    val addedIds = mutableSetOf<Long>()
    val removedIds = mutableSetOf<Long>()

    /**
     * List holding selected modules fields
     * @see selectedFields
     * */
    private val selectedItems = arrayListOf<ColumnModel>()

    /**
     * Holds unselected modules fields
     * */
    private val unselectedItems = arrayListOf<ColumnModel>()

    /**
     * Holds all modules fields with field 'isSelected' true or false
     * */
    private val allEditItems = arrayListOf<ColumnModel>()

    /** LiveData boolean value which signals overall data has been loaded */
    val fieldsLoaded = MutableLiveData(false)

    /** Result of the last save; null until a save finishes */
    val saveResult = MutableLiveData<Boolean?>(null)


    /**
     * For the table view: SELECTED then UNSELECTED. For the views picker: starred, all, and
     * optionally blueprint. For templates: starred first, then one group per folder.
     */
    var sections: MutableList<EditGroup> = mutableListOf()

    var folderItems: MutableList<ListItem> = mutableListOf()

    /**
     * Index 0 is read as starred, 1 as all views, and 2, if present, as blueprint views.
     */
    private var moduleViewCollections: List<ModuleViewGroup> = listOf()


    /**
     * Builds a list of [EditListModel] for a given screen context.
     *
     * This method constructs a list of edit list models based on the current screen name
     * and the provided [node] data.
     *
     * @param node The data object used to construct edit list models. Its type depends on the screen in context.
     * @return A mutable list of constructed [EditListModel] objects.
     */
    private fun buildEditListModels(node: Any?): MutableList<EditListModel> {
        val editItems = mutableListOf<EditListModel>()

        // An unrecognised screenName yields an empty list.
        when (screenName) {
            "TicketTableViewFragment" -> {
                (node as List<ColumnModel>).forEach {
                    editItems.add(
                        EditListModel(
                            it.field,
                            it.field.isVisible,
                            it.isSelected,
                            it.isSelected,
                            it.field.isVisible,
                            it.field.displayName
                        )
                    )
                }
            }

            "ViewsPickerSheet" -> {
                // Every view takes its group's header and selected flags, and is starred only when
                // the group type is starred views.
                val viewGroup = node as ModuleViewGroup
                viewGroup.viewsList.filterIsInstance<ModuleView>().forEach {
                    editItems.add(
                        EditListModel(
                            it,
                            viewGroup.hasHeader,
                            viewGroup.isSelected,
                            viewGroup.groupType == ModuleViewType.STARRED_VIEWS,
                            true,
                            it.displayName
                        )
                    )
                }
            }

            "EmailTemplateActivity" -> {
                //for email template node param is directly a list
                (node as List<EmailTemplateItem>).forEach {
                    // Email template rows are never selected here and are always marked starred.
                    editItems.add(
                        EditListModel(
                            itemModel = it,
                            canBeSelected = !it.isLocked,
                            isSelected = false,
                            canBeReordered = true,
                            isVisible = true,
                            displayName = it.displayName
                        )
                    )
                }
            }
        }

        return editItems
    }

    /**
     * Fetches module view collections and updates the [moduleViewCollections] list.
     * On failure without [refreshCache] the fetch is retried once with it set.
     *
     * @param refreshCache passed to the request to refresh the cached data.
     *
     */
    private suspend fun fetchModuleViews(refreshCache: Boolean) {
        // Flags are reset before adding, so repeated fetches do not carry earlier flags into the
        // request.
        moduleViewsFilter.resetFlags()
        moduleViewsFilter.addFlags(4)
        val moduleViewsUseCase = AppProviders.UseCaseProvider.createEventUseCase()
        // refreshCache is passed as both the second and the third request value.
        val params = ModuleViewListUseCase.RequestValue(
            moduleViewsFilter,
            refreshCache,
            refreshCache
        )

        // On failure without refreshCache the fetch is retried exactly once with refreshCache set.
        // With refreshCache set, a failure only handles forbidden mobile access, and
        // moduleViewCollections keeps its previous value.
        when (val result = UseCaseExecutor.instance.execute(moduleViewsUseCase!!, params)) {
            is Result2.Success<*> -> {
                moduleViewCollections = (result.data as ModuleViewListUseCase.ResponseValue).list
            }

            is Result2.Failure -> {
                if (refreshCache) {
                    if (result.error.errorCode == ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS) {
                        ViewUtils.handleForbiddenAccess(moduleViewsFilter.recordId.toString())
                    }
                } else fetchModuleViews(refreshCache = true)
            }
        }

    }

    /**
     * Loads all module fields
     * */
    private suspend fun fetchAllFields() {
        val pageUseCase = AppProviders.UseCaseProvider.createPageUseCase()
        val input = FetchAvailableFieldsUseCase.AvailableFieldsRequest(
            fieldsFilter,
            refresh = false
        )

        // A failure leaves allFields empty, which yields no visible fields in the computed lists.
        UseCaseExecutor.instance.execute(pageUseCase!!, input).run {
            allFields =
                if (this is Result2.Success<*>) (data as FetchAvailableFieldsUseCase.AvailableFieldsResponse).availableFields
                else emptyList()
        }
    }

    private fun buildFolderItems(
        folderWiseData: MutableList<Pair<String, MutableList<EmailTemplateItem>>>,
        emptyPlaceHolderText: String
    ): MutableList<ListItem> {

        val starredFolder =
            folderWiseData.lastOrNull { it.first == "Starred Templates" }?.second

        val combinedList = mutableListOf<ListItem>()

        // Start with starred templates header
        combinedList.add(HeaderListItem("Starred Templates", EmailTemplateType.FOLDER))

        // The starred header is always emitted. A placeholder row stands in when there is no
        // starred folder.
        if (starredFolder == null) {
            combinedList.add(EmptyListItem(emptyPlaceHolderText))
        } else {
            // Starred rows are marked selected; rows in other folders are not.
            starredFolder.forEach {
                combinedList.add(
                    NormalListItem(
                        EditListModel(
                            it,
                            canBeSelected = !it.isLocked,
                            isSelected = true,
                            canBeReordered = it.templateData.starredOrder != null,
                            isVisible = true,
                            it.displayName
                        )
                    )
                )
            }
        }

        // Add other folders' headers and templates
        folderWiseData.forEach { (folderName, templates) ->
            // Starred folder is already added above
            if (folderName == "Starred Templates") return@forEach

            combinedList.add(
                HeaderListItem(
                    folderName,
                    EmailTemplateType.FOLDER
                )
            )

            templates.forEach {
                combinedList.add(
                    NormalListItem(
                        EditListModel(
                            it,
                            canBeSelected = !it.isLocked,
                            isSelected = false,
                            canBeReordered = it.templateData.starredOrder != null,
                            isVisible = true,
                            it.displayName
                        )
                    )
                )
            }

        }

        return combinedList
    }

    private suspend fun fetchFieldItems(
        filter: ModuleFilter
    ): List<EmailTemplateItem> {
        val emailTemplateUseCase =
            AppProviders.UseCaseProvider.createValidationUseCase()
        val request = TemplateListRequestValues(filter = filter, refresh = true)

        return UseCaseExecutor.instance.execute(emailTemplateUseCase!!, request).run {
            // A failed request yields an empty list, which leads to just the starred header and
            // its placeholder.
            if (this is Result2.Failure) listOf()
            else ((this as Result2.Success<*>).data as TemplateListResponse).templates.toList().map {
                it.toDataModel()
            }
        }
    }

    /**
     * Templates are sorted by columnName, ignoring case, before grouping. groupBy keeps that order
     * inside each folder, and the folders are then sorted by name, ignoring case (e.g. "b", "A",
     * "c" becomes "A", "b", "c").
     */
    private fun groupByFolder(fieldItems: List<EmailTemplateItem>): MutableList<Pair<String, MutableList<EmailTemplateItem>>> {
        return fieldItems
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.templateData.columnName })
            .groupBy { it.templateData.folderName }
            .map { (folderName, items) ->
                if (folderName == "Starred Templates") {
                    // Starred templates are re-sorted by starredOrder. The sort is stable, so ties
                    // keep their name order. compareBy puts a null starredOrder ahead of any
                    // number.
                    folderName to items.sortedWith(compareBy { it.templateData.starredOrder })
                        .toMutableList()
                } else {
                    folderName to items.toMutableList()
                }
            }
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.first })
            .toMutableList()

    }

    /**
     * Loads the selected module fields
     */
    private suspend fun fetchSelectedFields() {
        val fetchSelectedFieldsUseCase = AppProviders.UseCaseProvider.createGridUseCase()
        val filter = SaveSelectedFieldsUseCase.SaveSelectedFieldsRequest(fieldsFilter)

        // A failure leaves selectedFields empty, so every visible field ends up unselected.
        UseCaseExecutor.instance.execute(fetchSelectedFieldsUseCase!!, filter).run {
            selectedFields =
                if (this is Result2.Success<*>) (data as SaveSelectedFieldsUseCase.SelectedFieldsResponse).selectedFields
                else emptyList()
        }

    }

    /** This will provide selected modules fields list, to be used when saving data on server */
    private fun getSelectedFieldIds(): MutableList<String> {

        val ids = mutableListOf<String>()
        //Only selected items are present here..
        sections[0].editList.forEach {
            ids.add((it.itemModel as ViewFieldsItem).apiName)
        }
        return ids
    }

    private fun getSelectedModuleViews() =
        sections[0].editList.map { (it.itemModel as ModuleView) }


    private fun loadModuleViewCollection() {
        loadLocalizationForModule(
            viewModelScope,
            fieldsFilter.recordId.toString(),
            Module.TICKETS,
            object : AbstractProgressCallback() {
                override fun onResult(responseData: Any?) {
                    currentSelection = responseData as PortalCache?
                    // Populate models for UI
                    computeSelectionState()
                }
            }
        )
    }

    /**
     * Builds the selected, unselected and all-field column models from the loaded fields
     * and signals that fields are loaded.
     * */
    private fun computeSelectionState() {
        selectedItems.clear()
        unselectedItems.clear()
        allEditItems.clear()
        // selectedItems takes every selected field, visible or not, while the loop below skips
        // invisible fields entirely.
        selectedFields.forEach { field ->
            selectedItems.add(ColumnModel(field, true))
        }

        allFields.forEach { field ->
            if (field.isVisible) {
                // Visible selected fields go only into allEditItems, flagged as selected. Visible
                // unselected fields go into both allEditItems and unselectedItems.
                if (selectedFields.contains(field)) {
                    allEditItems.add(ColumnModel(field, true))
                } else {
                    allEditItems.add(ColumnModel(field, false))
                    unselectedItems.add(ColumnModel(field, false))
                }
            }
        }

        fieldsLoaded.value = true
    }

    fun loadAllData() {
        viewModelScope.launch {
            // Load complete module fields
            fetchAllFields()
            // Load selected fields
            fetchSelectedFields()
            // This runs only after both suspend fetches finish, so computeSelectionState sees
            // allFields and selectedFields together.
            loadModuleViewCollection()
        }
    }

    fun loadFieldItemsWithPlaceholder(emptyPlaceHolderText: String) =
        viewModelScope.launch {

            val fieldItems = fetchFieldItems(filter = emailTemplateFilter)
            // Only a non-null starredOrder above zero counts; zero or negative orders are left
            // out.
            starredTemplateIds = fieldItems
                .filter { it.templateData.starredOrder != null && it.templateData.starredOrder > 0 }
                .map { it.templateData.id }
                .toSet()
            val folderWiseData = groupByFolder(fieldItems)
            val folders = buildFolderItems(folderWiseData, emptyPlaceHolderText)

            // folderItems and sections are both cleared first, so each load replaces the
            // existing items.
            folderItems.clear()
            folderItems.addAll(folders)

            // This will create model class with headers
            sections.clear()
            sections.addAll(buildCollections(folderWiseData))
            fieldsLoaded.value = true
        }


    /** Saves the selected ticket table fields */
    private suspend fun saveFieldSelection() {
        val fieldsUseCase = AppProviders.UseCaseProvider.createCurrencyUseCase()

        // The request filter is a new ModuleFilter, so setting viewId below leaves fieldsFilter
        // unchanged.
        val filter = ModuleFilter(
            recordId = fieldsFilter.recordId,
            modifiedAt = fieldsFilter.modifiedAt,
            ownerId = fieldsFilter.ownerId,
            module = fieldsFilter.module
        )
        // viewId is taken from modifiedAt as a string.
        filter.viewId = fieldsFilter.modifiedAt.toString()

        val params = SaveFieldsUseCase.RequestValue(getSelectedFieldIds(), filter)

        UseCaseExecutor.instance.execute(fieldsUseCase!!, params).run {
            when (this) {
                is Result2.Success<*> -> {
                    saveResult.value = true
                }

                is Result2.Failure -> {
                    saveResult.value = false
                }
            }
        }
    }

    private suspend fun saveModuleViews() {
        val saveViewGroupActionsUseCase: SaveViewActions =
            AppProviders.UseCaseProvider.createSaveViewUseCase()!!
        val params = getSelectedModuleViews().let {
            SaveViewActions.RequestValues(
                moduleViewsFilter,
                it
            )
        }
        UseCaseExecutor.instance.execute(saveViewGroupActionsUseCase, params).run {
            when (this) {
                is Result2.Failure -> saveResult.value = false
                is Result2.Success<*> -> saveResult.value =
                    true
            }
        }
    }

    /** Builds one edit group per folder, with the starred folder at index 0 */
    private fun buildCollections(folderWiseData: MutableList<Pair<String, MutableList<EmailTemplateItem>>>): MutableList<EditGroup> {
        val builtFolderItems: MutableList<EditGroup> = ArrayList()

        val starredFolder =
            folderWiseData.firstOrNull { it.first == "Starred Templates" }?.second
        val starredFolderEditList =
            if (starredFolder == null) emptyList() else buildEditListModels(starredFolder)
        // The starred group is always added first, even when empty, so the check below can only
        // fail if this order changes.
        builtFolderItems.add(EditGroup("Starred Templates", starredFolderEditList))
        //Rest folders
        folderWiseData.forEach { (folderName, templateType) ->
            if (folderName == "Starred Templates") {
                return@forEach
            }
            val editList = buildEditListModels(templateType)
            builtFolderItems.add(EditGroup(folderName, editList))
        }
        // Callers rely on the starred group being at index 0.
        val groupKey = builtFolderItems[0].groupKey
        if (groupKey !is String || groupKey != "Starred Templates")
            throw Exception("Starred folder collection must be on index 0 in collectionList")

        return builtFolderItems
    }

    private suspend fun applyFilterChanges(
        collectionList: MutableList<EditGroup>,
        emailTemplateFilter: ModuleFilter,
        addedIds: MutableSet<Long>,
        removedIds: MutableSet<Long>,
        hasSelectedFieldsDirty: Boolean,
        hasFilterChanged: Boolean
    ) {
        // The validation call runs only when fields are dirty, because && short-circuits.
        val validationResult =
            hasSelectedFieldsDirty && validateTemplateUsage(emailTemplateFilter, addedIds, removedIds)
        // The outcome is decided in this order: dirty but not validated gives false; no filter
        // change gives true; otherwise the starred-templates request decides.
        if (hasSelectedFieldsDirty && !validationResult) {
            saveResult.value = false
            return
        }
        if (!hasFilterChanged) {
            saveResult.value = true
            return
        }
        saveResult.value = hasStarredTemplates(collectionList)

    }

    suspend fun hasStarredTemplates(
        collectionList: List<EditGroup>
    ) :Boolean {
        val useCase = AppProviders.UseCaseProvider.createWebhookUseCase()
        // If no starred group exists, an empty id list is still sent.
        val itemIds = collectionList
            .firstOrNull { it.groupType as String == "Starred Templates" }
            ?.editList?.mapNotNull {
                (it.itemModel as? EmailTemplateItem)?.templateData?.id?.toString()
            } ?: emptyList()


        val requestValues = DeleteEmailTemplates.RequestValue(
            filter = emailTemplateFilter,
            ids = itemIds
        )
        val result = UseCaseExecutor.instance.execute(useCase!!, requestValues)
        return result is Result2.Success<*>
    }

    suspend fun validateTemplateUsage(
        filter: ModuleFilter,
        addedIds: MutableSet<Long>,
        removedIds: MutableSet<Long>
    ): Boolean {
        // With no added and no removed ids this returns false without a request, so a dirty save
        // with no id changes reports failure.
        val totalIds = addedIds.size + removedIds.size
        if (totalIds <= 0) return false

        val useCase = AppProviders.UseCaseProvider.createUnitUseCase()
        val params = TemplateSearchUseCase.RequestValue(
            filter,
            addedIds,
            removedIds
        )
        val result = UseCaseExecutor.instance.execute(useCase!!, params)
        return result is Result2.Success<*>
    }

    /**
     * Loads module views and then rebuilds the sections for the current screen
     * on the main thread.
     * */
    fun refreshData() {
        // The fetch runs on IO. join waits for it, so the sections are built from the freshly
        // fetched collections.
        viewModelScope.launch(Dispatchers.IO) {
            launch {
                fetchModuleViews(refreshCache = false)
            }.join() // Wait until Module Views Fetched
            // LiveData.value must be set on the main thread, hence the switch to Main.
            withContext(Dispatchers.Main) {
                buildSectionsForScreen()
                fieldsLoaded.value = true
            }
        }
    }

    fun saveChangesForScreen() {
        // Nothing is saved and saveResult stays unchanged when no sections were built.
        if (sections.isEmpty()) return
        viewModelScope.launch {
            when (screenName) {
                "TicketTableViewFragment" -> saveFieldSelection()
                "ViewsPickerSheet" -> saveModuleViews()
                "EmailTemplateActivity" -> applyFilterChanges(
                    sections,
                    emailTemplateFilter,
                    addedIds,
                    removedIds,
                    fieldsDirty,
                    moduleViewsDirty
                )
            }
        }
    }

    fun markModuleViewsDirty() {
        // Marking any change resets the page index to 0.
        pageIndex = 0
        moduleViewsDirty = true
    }

    fun markFieldsDirty() {
        pageIndex = 0
        fieldsDirty = true
    }

    /**
     * True once either dirty mark has been set; nothing here clears them.
     */
    fun hasPendingChanges(): Boolean = moduleViewsDirty || fieldsDirty

    fun buildSectionsForScreen() {
        if (screenName == "TicketTableViewFragment") {
            sections.clear()
            sections.add(EditGroup(EditListType.SELECTED, buildEditListModels(selectedItems)))
            // The unselected section is built from allEditItems, so it lists every visible field
            // with its selected flag.
            sections.add(EditGroup(EditListType.UNSELECTED, buildEditListModels(allEditItems)))
        } else if (screenName == "ViewsPickerSheet") {
            sections.clear()
            // A non-empty collection list is expected to hold at least two groups: starred at 0
            // and all views at 1.
            if (moduleViewCollections.isNotEmpty()) {
                sections.add(
                    EditGroup(
                        ModuleViewType.STARRED_VIEWS,
                        buildEditListModels(moduleViewCollections[0])
                    )
                )
                sections.add(
                    EditGroup(
                        ModuleViewType.ALL_VIEWS,
                        buildEditListModels(moduleViewCollections[1])
                    )
                )
            }
            // A blueprint section is added only when a third group exists and is typed as
            // blueprint views.
            if (moduleViewCollections.size > 2 && moduleViewCollections[2].groupType == ModuleViewType.BLUEPRINT_VIEWS) {
                sections.add(
                    EditGroup(
                        ModuleViewType.BLUEPRINT_VIEWS,
                        buildEditListModels(moduleViewCollections[2])
                    )
                )
            }
        }
    }
}
