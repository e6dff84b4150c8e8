/*
 * Shows one custom module's records as a swipe-refreshable list, driven by LiveData in
 * CustomModuleViewModel. Data arrives in stages. Module details give the current module, layouts
 * give the available fields, and a view id is resolved. Records are then loaded, and the entities,
 * agents and lookups are joined into rows for RecordFieldAdapter. fetchModuleFields is the shared
 * entry point used by startup, refresh, view attach and detach, and return from the detail screen.
 * Each stage removes its previous observer before observing again, so repeated calls do not stack
 * callbacks. The display config is read per module from SessionPrefs and re-applied in onStart
 * when flagged as changed.
 */
package presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import agent.AgentInfo
import analytics.Analytics
import com.zoho.displayfields.DisplayElementContainer.Config
import com.zoho.support.R
import com.zoho.support.component.NoDataLayout
import com.zoho.support.component.ShimmerLinearLayout
import com.zoho.support.custommodule.view.CustomModuleDetailActivity
import com.zoho.support.obraTia.domain.model.ModuleViewType
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.EmptyStateImages
import app.model2.CustomModule
import app.display.RecordFieldHandler
import app.displayfields.DisplayFieldLayoutProvider
import app.layout.fielditems.ViewFieldsItem
import app.module2.ModuleFragment
import app.velmetia.ModuleView
import app.velmetia.ModuleViewGroup
import app.model2.CustomModuleData
import app.model2.CustomFieldValue
import app.prefs.SessionPrefs

class CustomModuleFieldsFragment : ModuleFragment() {
    /**
     * Scoped to this fragment, so parentId, currentModule and availableFields survive view
     * recreation and are reused by initModuleData instead of reloading.
     */
    private val viewModel: CustomModuleViewModel by viewModels()

    /**
     * Set by fetchModuleFields before any adapter exists, so openRecordDetail and onStart can read
     * it with !! once rows are shown.
     */
    private var module: CustomModule? = null
    /**
     * Assigned in initModuleData from onViewCreated; every later fetch reads it, so none may run
     * before the view is created.
     */
    private lateinit var moduleName: String
    private var moduleLabelLower = ""
    private var moduleId = ""
    /**
     * Compared as a string against each module's moduleId to pick the current module from the
     * loaded layouts.
     */
    private var recordId: Long = 0
    private var orgId: Long = 0
    private var departmentId: Long = 0
    private var departmentName: String = ""

    private lateinit var shimmerLayout: ShimmerLinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: RecordFieldAdapter
    /**
     * Holds the saved per-module display config or the default layout; it decides card decoration
     * and is passed to the adapter.
     */
    private lateinit var viewConfig: Config
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var noDataLayout: NoDataLayout

    /**
     * Registered as a property initializer so registration happens before the fragment is started,
     * as the result API requires.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleActivityResult(result)
        }

    /**
     * Only RESULT_OK triggers work. An action of 20 with a non-empty label shows the
     * deleted-record toast. Every OK result then refetches with refresh = true, so the list
     * reflects changes made on the detail screen.
     */
    private fun handleActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val action = result.data?.getIntExtra("EXTRA_ACTION", 0)
            val moduleLabel: String = result.data?.getStringExtra("moduleLabel") ?: ""
            if (action == 20 && moduleLabel.isNotEmpty()) AttachmentUtils.showToast(
                getString(
                    R.string.common_deleted_message,
                    moduleLabel
                )
            )
            fetchModuleFields(
                orgId,
                departmentId,
                moduleName,
                viewModel.currentModule,
                viewModel.availableFields,
                refresh = true
            )
        }
    }

    /**
     * Returns early when module is null, so callers may pass viewModel.currentModule unchecked.
     * The view id in viewModel.parentId chooses the path. When it is 0, the "All" view is first
     * resolved from the owners data. When it is non-null and non-zero, records load directly. When
     * it is null, no load starts, but the selected-fields observer is still attached.
     */
    private fun fetchModuleFields(
        orgId: Long,
        departmentId: Long,
        moduleName: String,
        module: CustomModule?,
        availableFields: List<ViewFieldsItem>,
        refresh: Boolean
    ) {
        if (module == null) return

        this.module = module

        // A parentId of 0 means no view id came from the arguments or an attached view, so the
        // default view must be looked up.
        if (viewModel.parentId == 0L) {
            viewModel.loadItemsForModule(
                orgId = orgId,
                customModuleParentId = departmentId,
                moduleName = module.apiKey
            )
            if (moduleName != "") {
                viewModel.getOwners().removeObservers(viewLifecycleOwner)
                // Looks in the ALL_VIEWS group for the view named "All " plus the api key; for
                // apiKey "Tasks" it matches "All Tasks". If none matches, parentId becomes null
                // and no records are requested.
                viewModel.getOwners().observe(viewLifecycleOwner) {
                    val allViewsGroup =
                        (it as List<ModuleViewGroup>).firstOrNull { viewGroup -> viewGroup.groupType == ModuleViewType.ALL_VIEWS }

                    val allView = allViewsGroup?.viewsList?.filterIsInstance<ModuleView>()?.firstOrNull { v -> v.name == "All ${module.apiKey}" }
                    viewModel.parentId = allView?.viewId
                    if (viewModel.parentId != null) {

                        // Non-department-specific modules are queried with department 0 rather
                        // than the fragment's department.
                        val dept = if (module.isDepartmentSpecific) departmentId else 0L
                        moduleLabelLower = module.singularI18NLabel.lowercase()
                        moduleId = module.nameField
                        // Forces an API load when refresh is requested or no selected records are
                        // cached yet; otherwise cached data may be used.
                        viewModel.loadCustomModuleRecords(
                            orgId = orgId,
                            customModuleParentId = dept,
                            moduleName = module.apiKey,
                            moduleNameField = module.nameField,
                            viewId = viewModel.parentId.toString(),
                            parentRecordId = module.moduleId.toLong(),
                            isRefreshFromApi = refresh || (viewModel.getSelectedFields().value as List<*>?).isNullOrEmpty(),
                            fields = availableFields.map { field -> field.apiName }
                        )
                    }
                }
            }
        } else if (viewModel.parentId != null) {
            // Same request as the lookup path, taken directly when a view id is already known.
            val dept = if (module.isDepartmentSpecific) departmentId else 0L
            moduleLabelLower = module.singularI18NLabel.lowercase()
            moduleId = module.nameField

            viewModel.loadCustomModuleRecords(
                orgId,
                dept,
                module.apiKey,
                module.nameField,
                viewModel.parentId.toString(),
                module.moduleId.toLong(),
                refresh || (viewModel.getSelectedFields().value as List<*>?).isNullOrEmpty(),
                availableFields.map { field -> field.apiName }
            )
        }

        // The observer is replaced on each call. The nested agent and lookup observers below are
        // replaced the same way, so one data change rebuilds the list once.
        viewModel.getSelectedFields().removeObservers(viewLifecycleOwner)
        viewModel.getSelectedFields().observe(viewLifecycleOwner) { data ->
            val fields = data as MutableList<CustomModuleData>?
            if (viewModel.isAllSelected()) {
                recyclerView.visibility = View.GONE
                shimmerLayout.visibility = View.VISIBLE
                shimmerLayout.startShimmer()
                noDataLayout.visibility = View.GONE
            } else if (fields.isNullOrEmpty()) {
                swipeRefresh.isRefreshing = false
                recyclerView.visibility = View.GONE
                noDataLayout.setText(getString(R.string.no_custom_module_records_to_show, module.i18NLabel))
                noDataLayout.setDescriptionText(
                    getString(
                        R.string.no_custom_module_records_in_view, module.i18NLabel
                    )
                )
                noDataLayout.setDrawable(EmptyStateImages.getEmptyStateDrawable(moduleName))
                noDataLayout.visibility = View.VISIBLE
                shimmerLayout.visibility = View.GONE
                shimmerLayout.stopShimmer()
            } else {
                noDataLayout.visibility = View.GONE
                // With no module name nothing further loads, and the shimmer keeps running.
                if (moduleName == "") return@observe
                // Entities and owners for the visible records are requested in parallel; rows are
                // built only when agents and then lookups arrive.
                viewModel.loadEntitiesForIds(
                    orgId = orgId,
                    customModuleParentId = departmentId,
                    moduleName = module.apiKey,
                    entityIds = fields.map { field -> field.entityId3 },
                    multiSelect = refresh
                )
                viewModel.loadAgentsByIds(orgId, fields.map { field -> field.ownerId }, false)
                viewModel.getAgents().removeObservers(viewLifecycleOwner)
                viewModel.getAgents().observe(viewLifecycleOwner) { agents ->
                    if (viewModel.isMultiSelect()) return@observe
                    viewModel.getLookupsLive().removeObservers(viewLifecycleOwner)
                    viewModel.getLookupsLive().observe(viewLifecycleOwner) {
                        // Joins fields, records, lookup values and agents into row maps. The
                        // result shadows the outer list and is kept in the fragment's fields
                        // property.
                        val fields = viewModel.buildRecordRows(
                            moduleName, availableFields, fields, it as MutableList<CustomFieldValue>?, agents as Map<Any?, Any>?, module
                        )
                        this.fields = fields

                        val moduleKey =
                            AttachmentUtils.buildModuleKey(module, orgId, departmentName)
                        val savedConfig =
                            SessionPrefs.getDisplayFieldConfig(moduleKey)
                        // A config saved for this module key wins; otherwise a default layout is
                        // built from the module's nameField.
                        viewConfig =
                            savedConfig ?: DisplayFieldLayoutProvider.buildLayout(moduleId)
                        adapter = RecordFieldAdapter(
                            fields as List<HashMap<String, Any?>>,
                            RecordFieldHandler(),
                            viewConfig
                        ) { record, agentInfo ->
                            openRecordDetail(
                                orgId, departmentId, record, agentInfo
                            )
                        }
                        // Decorations are cleared before the card spacing is added, otherwise each
                        // rebuild would add another spacing decoration.
                        recyclerView.removeAllItemDecorations()
                        if (viewConfig.showAsCard) {
                            val itemDecoration = ClientConfiguration(resources.getDimensionPixelSize(R.dimen.dp8))
                            recyclerView.addItemDecoration(itemDecoration)
                        }
                        recyclerView.layoutManager = LinearLayoutManager(requireContext())
                        recyclerView.adapter = adapter
                        swipeRefresh.isRefreshing = false
                        recyclerView.visibility = View.VISIBLE
                        shimmerLayout.visibility = View.GONE
                        shimmerLayout.stopShimmer()
                    }
                }
            }
        }

    }

    /**
     * Builds the detail intent and launches it through activityResultLauncher so the result comes
     * back to handleActivityResult. Extras are added only when the "module" argument exists, but
     * the launch happens either way. this.module is non-null here because rows, and so clicks,
     * exist only after fetchModuleFields stored it.
     */
    private fun openRecordDetail(
        orgId: Long,
        departmentId: Long,
        record: Long,
        agentInfo: AgentInfo?,
    ) {
        Analytics.log(1284)
        val intent = Intent(requireContext(), CustomModuleDetailActivity::class.java)
        val module = arguments?.getString("module")

        if (module != null) {
            intent.putExtra("orgId", orgId)
            intent.putExtra("module", module)
            intent.putExtra("moduleLabel", this.module!!.singularI18NLabel)
            intent.putExtra("moduleApiName", this.module!!.apiKey)
            intent.putExtra("entityId", record)
            intent.putExtra("departmentId", departmentId)
            intent.putExtra("fromRelatedListData", false)
            intent.putExtra("agentInfo", agentInfo)
        }
        activityResultLauncher.launch(intent)
    }

    /**
     * Last built row list; replaced on each lookup update.
     */
    private var fields: List<Any> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_custom_module_display_field, container, false)
    }


    /**
     * When another screen set the "customModuleConfigUpdated" flag and rows were already bound,
     * the saved config is re-read and applied to the existing adapter. Decorations are reset the
     * same way as in the initial build. The flag is then cleared so the update applies once.
     */
    override fun onStart() {
        super.onStart()
        if (SessionPrefs.getBoolean("customModuleConfigUpdated", false) && ::adapter.isInitialized) {
            val moduleKey = AttachmentUtils.buildModuleKey(module!!, orgId, departmentName)
            val updatedConfig = SessionPrefs.getDisplayFieldConfig(moduleKey)
            viewConfig = updatedConfig ?: DisplayFieldLayoutProvider.buildLayout(moduleId)
            adapter.updateViewConfig(viewConfig)
            recyclerView.adapter = adapter
            recyclerView.removeAllItemDecorations()
            if (viewConfig.showAsCard) {
                val itemDecoration = ClientConfiguration(resources.getDimensionPixelSize(R.dimen.dp8))
                recyclerView.addItemDecoration(itemDecoration)
            }
            SessionPrefs.putBoolean("customModuleConfigUpdated", false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View references must be bound before initModuleData, because fetchModuleFields and its
        // observers write to these views.
        recyclerView = view.findViewById(R.id.custom_module_display_field_recycler_view)
        shimmerLayout = view.findViewById(R.id.custom_module_list_shimmer)
        noDataLayout = view.findViewById<NoDataLayout>(R.id.no_records_layout)
        noDataLayout.applyPrimaryToken(com.zoho.flux.R.style.typography_android_label_medium_bold)
        noDataLayout.setPrimaryTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary))
        noDataLayout.applyDescriptionToken(com.zoho.flux.R.style.typography_android_body_small_regular)
        noDataLayout.setDescriptionTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_secondary))
        swipeRefresh = view.findViewById(R.id.swipe_to_refresh_custom_module_display_Fields)
        initModuleData(requireView(), refresh = false)
        swipeRefresh.setOnRefreshListener {
            onRefresh()
        }
    }

    /**
     * Scrolls back to the first row whenever the host reports the fragment ready.
     */
    override fun onReady() {
        recyclerView.scrollToPosition(0)
    }

    override fun onReset() {
    }

    override fun setEnabled2(enable: Boolean) {
    }

    /**
     * Adopts the attached view's id, so fetchModuleFields takes the direct path, unless the id is
     * 0, which triggers the "All" view lookup.
     */
    override fun attachModuleView(moduleView: ModuleView) {
        viewModel.parentId = moduleView.viewId
        fetchModuleFields(
            orgId,
            departmentId,
            moduleName,
            viewModel.currentModule,
            viewModel.availableFields,
            refresh = false
        )
    }

    /**
     * Takes the new view id, which may be null, and refetches only if no records are currently
     * selected; otherwise the current list is kept.
     */
    override fun detachModuleView(moduleView: ModuleView?) {
        viewModel.parentId = moduleView?.viewId
        val selectedFields = viewModel.getSelectedFields().value as List<*>?
        if (selectedFields.isNullOrEmpty()) {
            fetchModuleFields(
                orgId,
                departmentId,
                moduleName,
                viewModel.currentModule,
                viewModel.availableFields,
                refresh = false
            )
        }
    }

    /**
     * Reads the fragment arguments into fields; missing longs become 0 and missing strings become
     * "". The "viewId" argument seeds parentId only while parentId is still 0, so an id kept in
     * the view model survives recreation. Without a network only a snackbar is shown and nothing
     * loads.
     */
    private fun initModuleData(view: View, refresh: Boolean) {
        moduleName = arguments?.getString("module") ?: ""
        recordId = arguments?.getLong("id") ?: 0
        orgId = arguments?.getLong("orgId") ?: 0
        departmentId = arguments?.getLong("departmentId") ?: 0
        departmentName = arguments?.getString("Department") ?: ""
        if (viewModel.parentId == 0L) viewModel.parentId = arguments?.getLong("viewId") ?: 0
        if (!AppUtils.isNetworkConnected()) {
            AppUtils.showSnackbar(view, getString(R.string.common_no_network_connection), Snackbar.LENGTH_SHORT)
        } else {
            // Both module and fields cached in the view model means the details and layout chain
            // can be skipped.
            if (viewModel.currentModule != null && viewModel.availableFields.isNotEmpty()) {
                fetchModuleFields(
                    orgId,
                    departmentId,
                    moduleName,
                    viewModel.currentModule,
                    viewModel.availableFields,
                    refresh
                )
            } else {
                // The forced-load flag is true only when no layouts are cached, so a recreated
                // view reuses cached data.
                if (viewModel.layouts.value.isNullOrEmpty()) {
                    viewModel.loadCustomModuleDetails(orgId, true)
                } else {
                    viewModel.loadCustomModuleDetails(orgId, false)
                }
                viewModel.layouts.observe(viewLifecycleOwner) {
                    // For recordId 42, the module whose moduleId is "42" becomes current; with no
                    // match, currentModule is null and later fetches return early.
                    val matchedModule = it?.firstOrNull { m -> m.moduleId == recordId.toString() }
                    viewModel.currentModule = matchedModule
                    // Same rule as for layouts: a forced load only when no related lists are
                    // cached. A null module sends an empty api key.
                    if (viewModel.getRelatedLists().value.isNullOrEmpty()) {
                        viewModel.loadModuleLayouts(
                            orgId,
                            departmentId,
                            viewModel.currentModule?.apiKey ?: "",
                            true
                        )
                    } else {
                        viewModel.loadModuleLayouts(
                            orgId,
                            departmentId,
                            viewModel.currentModule?.apiKey ?: "",
                            false
                        )
                    }
                }
                // Related lists supply the fields; each emission stores them and starts the record
                // fetch.
                viewModel.getRelatedLists().observe(viewLifecycleOwner) {
                    viewModel.availableFields = it as List<ViewFieldsItem>
                    fetchModuleFields(
                        orgId,
                        departmentId,
                        moduleName,
                        viewModel.currentModule,
                        viewModel.availableFields,
                        refresh
                    )
                }
            }
        }
    }


    /**
     * The swipe spinner is cleared at once and the shimmer shows progress instead. Without a
     * current module nothing changes.
     */
    private fun onRefresh() {
        swipeRefresh.isRefreshing = false
        if (viewModel.currentModule == null) return
        recyclerView.visibility = View.GONE
        shimmerLayout.visibility = View.VISIBLE
        shimmerLayout.startShimmer()
        noDataLayout.visibility = View.GONE
        fetchModuleFields(
            orgId,
            departmentId,
            moduleName,
            viewModel.currentModule,
            viewModel.availableFields,
            refresh = true
        )
    }

    /**
     * Public refresh. The spinner is shown only when a module exists, since fetchModuleFields
     * returns early otherwise.
     */
    fun refreshFields() {
        swipeRefresh.isRefreshing = viewModel.currentModule != null
        fetchModuleFields(
            orgId,
            departmentId,
            moduleName,
            viewModel.currentModule,
            viewModel.availableFields,
            refresh = true
        )
    }

    companion object {
        /**
         * Argument keys must match those read in initModuleData, including "Department". The
         * orgId, departmentId and zuid strings are parsed with toLong, which throws
         * NumberFormatException for non-numeric input.
         */
        fun newInstance(
            module: String, id: Long, orgId: String, departmentId: String,
            departmentName: String, zuid: String, viewId: Long
        ): CustomModuleFieldsFragment {
            val fragment = CustomModuleFieldsFragment()
            val args = Bundle()
            args.putString("module", module)
            args.putLong("id", id)
            args.putLong("orgId", orgId.toLong())
            args.putLong("departmentId", departmentId.toLong())
            args.putString("Department", departmentName)
            args.putLong("zuid", zuid.toLong())
            args.putLong("viewId", viewId)
            fragment.arguments = args
            return fragment
        }
    }

}
