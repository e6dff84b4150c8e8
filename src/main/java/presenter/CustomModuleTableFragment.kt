/*
 * Shows the records of one custom module as a sheet table. When the view is created, it reads its
 * arguments, loads the module list and picks the module whose id matches the record id. loadModule
 * then either resolves the module's "All" view, when no view id is set, or loads data straight for
 * the given view. Results come back through LiveData observers in a chain: records lead to entity
 * lookups, filters lead to saving the selected fields, and the columns, values and ids triple
 * leads to an agent lookup and then to the table adapter. Refresh, reload, view attach and detach,
 * and a result from the detail screen all go back through loadModule, and the shimmer, empty state
 * and table visibility are switched along the way.
 */
package presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import agent.AgentInfo
import analytics.Analytics
import app.model2.CustomModule
import app.model2.CustomModuleData
import app.module2.ModuleFragment
import app.velmetia.ModuleView
import app.velmetia.ModuleViewGroup
import app.layout.fielditems.ViewFieldsItem
import app.model2.CustomFieldValue
import com.google.android.material.snackbar.Snackbar
import com.evvevel.sheetview.SheetView
import com.zoho.support.R
import com.zoho.support.component.NoDataLayout
import com.zoho.support.component.ShimmerLinearLayout
import com.zoho.support.custommodule.view.CustomModuleDetailActivity
import com.zoho.support.obraTia.domain.model.ModuleViewType
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.EmptyStateImages
import sheetview.delete.LoadMoreScrollListener.LoadMoreListener
import sheetview.delete.CellViewHolder

class CustomModuleTableFragment : ModuleFragment(),LoadMoreListener{

    private val viewModel: CustomModuleViewModel by viewModels()
    /**
     * Set in onModulesLoaded; it stays null until the layouts arrive or when no module matches the
     * record id, and then onRefresh does nothing and loadModule returns early.
     */
    private var currentModule: CustomModule? = null

    private lateinit var customModuleSheet: SheetView
    private lateinit var shimmerLayout: ShimmerLinearLayout
    private lateinit var noDataLayout: NoDataLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Zero means no view is chosen yet, so loadModule looks up the "All" view; null follows a
     * failed lookup or a null detach, and then no data load starts.
     */
    private var viewId: Long?=0

    /**
     * Registered while the fragment is being constructed, which the Activity Result API requires
     * before the fragment starts; any RESULT_OK from the detail screen reloads the current module.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ){ result ->
        if(result.resultCode == Activity.RESULT_OK){
            val action = result.data?.getIntExtra("EXTRA_ACTION",0)
            val moduleLabel = result.data?.getStringExtra("moduleLabel") ?: ""
            // A missing action extra reads as 0, so the toast appears only when the extra is
            // exactly 20 and a non-empty label came back.
            if(action == 20 && moduleLabel.isNotEmpty())
                AttachmentUtils.showToast(getString(R.string.common_deleted_message,moduleLabel))
            loadModule(orgId,departmentId,moduleName,currentModule)
        }
    }

    /**
     * Assigned only in setUpTableAdapter, and replaced by a new adapter each time table data
     * arrives.
     */
    private lateinit var tableAdapter: TableAdapter

    /**
     * openDetailActivity dereferences this with !!, so a row tap relies on loadModule having run
     * with a non-null module first.
     */
    private var selectedModule : CustomModule? = null
    /**
     * Lowercased singular label handed to TableAdapter; it is empty until a data load for a
     * concrete view starts.
     */
    private var lowerModuleLabel = ""
    private lateinit var moduleName : String
    private var recordId = 0L
    private var orgId =0L
    private var departmentId =0L


    companion object {

        /**
         * The ids arrive as strings and are parsed with toLong here, so a non-numeric orgId,
         * departmentId or zuid throws NumberFormatException before the fragment exists.
         */
        fun newInstance(
            module:String,
            id:Long,
            orgId:String,
            departmentId:String,
            zuid:String,
            viewId:Long
        ) : CustomModuleTableFragment{

            val customModuleTableFragment = CustomModuleTableFragment()
            val bundle = Bundle()
            bundle.putString("module",module)
            bundle.putLong("id",id)
            bundle.putLong("orgId",orgId.toLong())
            bundle.putLong("departmentId",departmentId.toLong())
            bundle.putLong("zuid",zuid.toLong())
            bundle.putLong("viewId",viewId)
            customModuleTableFragment.arguments = bundle

            return customModuleTableFragment

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_custom_module_table,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        customModuleSheet = view.findViewById(R.id.custom_module_sheet)
        shimmerLayout = view.findViewById(R.id.custom_module_table_shimmer)
        noDataLayout = view.findViewById<NoDataLayout>(R.id.no_records_layout).apply {
            applyPrimaryToken(com.zoho.flux.R.style.typography_android_label_medium_bold)
            setPrimaryTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary))
            applyDescriptionToken(com.zoho.flux.R.style.typography_android_body_small_regular)
            setDescriptionTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_secondary))
        }
        swipeRefresh = view.findViewById(R.id.swipe_to_refresh_custom_module)

        // Absent arguments fall back to an empty module name and zero ids, and a zero viewId leads
        // to the "All" view lookup.
        moduleName = arguments?.getString("module") ?: ""
        recordId = arguments?.getLong("id") ?: 0L
        orgId = arguments?.getLong("orgId") ?: 0L
        departmentId = arguments?.getLong("departmentId") ?: 0L
        viewId = arguments?.getLong("viewId") ?: 0L

        // Offline, only the snackbar is shown and no layouts observer is registered, so
        // currentModule stays null and a later swipe refresh also returns early.
        if (AppUtils.isNetworkConnected()) {
            viewModel.loadCustomModuleDetails(orgId)
            viewModel.getLayouts().observe(viewLifecycleOwner) {
                onModulesLoaded(it)
            }
        }else {
            AppUtils.showSnackbar(view, getString(R.string.common_no_network_connection), Snackbar.LENGTH_SHORT)
        }

        swipeRefresh.setOnRefreshListener {
            onRefresh()
        }


    }

    private fun loadModule(
        orgId: Long,
        departmentId: Long,
        moduleName: String,
        module: CustomModule?,
    ) {
        if (module == null) return
        selectedModule = module
        // Closures capture this local by reference, so the views callback can set it before
        // onFilterLoaded reads it.
        var departmentSpecific = false

        // No view selected yet: load the module's views and pick its "All" view
        if (viewId == 0L) {
            viewModel.loadItemsForModule(orgId, departmentId, module.apiKey)
            // With an empty module name the view list is never observed, so viewId stays 0 and no
            // data load follows.
            if (moduleName != "") {
                // Old observers are removed before new ones are added, because each reload calls
                // this again and stacked observers would handle every emission several times.
                viewModel.getOwners().removeObservers(viewLifecycleOwner)
                viewModel.getOwners().observe(viewLifecycleOwner) {
                    onModuleViewsLoaded(module,departmentId,orgId,it as List<ModuleViewGroup>) { specific -> departmentSpecific = specific }
                }
            }
        } else if (viewId != null) {
            departmentSpecific = module.isDepartmentSpecific
            // Modules that are not department-specific load with parent id 0; for example,
            // departmentId 42 with isDepartmentSpecific false sends customModuleParentId 0.
            val deptId = if (module.isDepartmentSpecific) departmentId else 0L
            lowerModuleLabel = module.singularI18NLabel.lowercase()

            viewModel.loadModuleData(
                orgId = orgId,
                customModuleParentId = deptId,
                moduleApiName = module.apiKey,
                moduleNameField = module.nameField,
                viewId = viewId.toString(),
                parentRecordId = module.moduleId.toLong()
            )
        }

        // The three observers below are registered on every path, including when no data load was
        // started, so a late emission still reaches the handlers with this module.
        viewModel.getSelectedFields().removeObservers(viewLifecycleOwner)
        viewModel.getSelectedFields().observe(viewLifecycleOwner) {
            onRecordsLoaded(moduleName, orgId, departmentId, module, it as MutableList<CustomModuleData>)
        }
        viewModel.getRelatedPairs().removeObservers(viewLifecycleOwner)
        viewModel.getRelatedPairs().observe(viewLifecycleOwner){
            onFilterLoaded(module,orgId,departmentSpecific,departmentId,it)
        }

        viewModel.getFieldTriples().removeObservers(viewLifecycleOwner)
        viewModel.getFieldTriples().observe(viewLifecycleOwner) {
            onTableDataLoaded(orgId,module,moduleName,departmentId,it as Triple<MutableList<ViewFieldsItem>?, MutableList<CustomModuleData>?, MutableList<CustomFieldValue>?>)
        }
    }

    private fun onModulesLoaded(module:MutableList<CustomModule>?){

        // moduleId is a string, so recordId is compared as text; recordId 5 matches moduleId "5"
        // only.
        currentModule = module?.find { it.moduleId == recordId.toString() }
        loadModule(orgId, departmentId, moduleName, currentModule)

    }

    private fun onRefresh(){
        // The pull spinner stops at once and the shimmer shows progress instead, until
        // setUpTableAdapter or the empty state hides it.
        swipeRefresh.isRefreshing = false
        if (currentModule == null) return
        customModuleSheet.visibility = View.GONE
        shimmerLayout.visibility = View.VISIBLE
        shimmerLayout.startShimmer()
        noDataLayout.visibility = View.GONE
        loadModule(orgId, departmentId, moduleName, currentModule)
    }

    private fun onModuleViewsLoaded(module: CustomModule,departmentId:Long,orgId:Long,list: List<ModuleViewGroup>,setDepartmentSpecific: (Boolean) -> Unit){
        // Each safe call yields null if a step is missing; for apiKey "tickets" only a view named
        // exactly "All tickets" in the ALL_VIEWS group matches.
        viewId = list
            .firstOrNull { it.groupType == ModuleViewType.ALL_VIEWS }
            ?.viewsList?.filterIsInstance<ModuleView>()
            ?.firstOrNull { it.name == "All ${module.apiKey}" }
            ?.viewId

        // When no "All" view is found, viewId becomes null and nothing loads until
        // attachModuleView sets a view.
        viewId?.let {
            setDepartmentSpecific(module.isDepartmentSpecific)
            val deptId = if (module.isDepartmentSpecific) departmentId else 0L
            lowerModuleLabel = module.singularI18NLabel.lowercase()

            viewModel.loadModuleData(
                orgId = orgId,
                customModuleParentId = deptId,
                moduleApiName = module.apiKey,
                moduleNameField = module.nameField,
                viewId = it.toString(),
                parentRecordId = module.moduleId.toLong()
            )
        }
    }


    private fun onRecordsLoaded(
        moduleName : String,
        orgId: Long,
        departmentId: Long,
        module: CustomModule,
        data: MutableList<CustomModuleData>
    ) {
        if (moduleName != "") {
            // Entity lookups are keyed by each record's entityId3, in record order.
            val ids = data.map { it.entityId3  }
            val agentIds = viewModel.getAgents().value
            // The last flag is true when the agents LiveData has no value yet or holds an empty
            // map.
            viewModel.loadEntitiesForIds(orgId, departmentId, module.apiKey, ids,agentIds.isNullOrEmpty())
        }
    }

    private fun onFilterLoaded(module: CustomModule, orgId: Long, departmentSpecific: Boolean, departmentId: Long, pair: Pair<List<Any?>?, List<Any?>?>){
        // Selected fields are saved only when both filter lists have arrived and a view id is
        // known.
        if(pair.first != null && pair.second != null && viewId != null) {
            viewModel.saveSelectedFields(orgId,departmentSpecific,departmentId, module.apiKey,viewId.toString())
        }
    }


    private fun onTableDataLoaded(orgId: Long,
                                  module: CustomModule,
                                  moduleName : String,
                                  departmentId: Long,data: Triple<MutableList<ViewFieldsItem>?, MutableList<CustomModuleData>?, MutableList<CustomFieldValue>?>){
        val (columns, values, ids) = data
        // Any null part of the triple means the data is incomplete, and the emission is ignored
        // without touching the UI.
        if (columns != null && values != null && ids != null) {
            val ownerId = values.map { it.ownerId }
            // While isAllSelected is true, no table is built and the shimmer stays on.
            if(!viewModel.isAllSelected()) {
                // The empty state is shown only when both values and ids are empty; one empty list
                // alone still goes on to build the table.
                if (values.isEmpty() && ids.isEmpty()) {
                    swipeRefresh.isRefreshing = false
                    customModuleSheet.visibility = View.GONE
                    noDataLayout.setText(getString(R.string.no_custom_module_records_to_show, module.i18NLabel))
                    noDataLayout.setDrawable(EmptyStateImages.getEmptyStateDrawable(moduleName))
                    noDataLayout.setDescriptionText(getString(R.string.no_custom_module_records_in_view, module.i18NLabel))
                    noDataLayout.visibility = View.VISIBLE
                    shimmerLayout.visibility = View.GONE
                    shimmerLayout.stopShimmer()
                    return
                }
                noDataLayout.visibility = View.GONE
                // The table is built only after the owners' agent info arrives, so every cell can
                // resolve its owner lookup.
                viewModel.loadAgentsByIds(orgId,ownerId,false)

                viewModel.getAgents().removeObservers(viewLifecycleOwner)
                viewModel.getAgents().observe(viewLifecycleOwner) { lookups ->
                    setUpTableAdapter(columns, values, ids, orgId, departmentId, lookups as Map<String, AgentInfo?>)
                }
            }else{
                customModuleSheet.visibility = View.GONE
                shimmerLayout.visibility = View.VISIBLE
                shimmerLayout.startShimmer()
                noDataLayout.visibility = View.GONE
            }
        }
    }

    private fun setUpTableAdapter(columns: MutableList<ViewFieldsItem>?,
                                  values: MutableList<CustomModuleData>?,
                                  ids: MutableList<CustomFieldValue>?,
                                  orgId: Long,
                                  departmentId: Long,
                                  lookups: Map<String, AgentInfo?>){

        // The lists come from onTableDataLoaded after its null check, so the !! unwraps hold on
        // that path; a row tap calls back with the entity id and agent info.
        tableAdapter = TableAdapter(
            requireContext(),
            columns!!,
            values!!,
            ids!!,
            lookups,
            lowerModuleLabel,
            this
        ){ entityId,agentInfo -> openDetailActivity(orgId, departmentId, entityId,agentInfo) }


        customModuleSheet.setAdapter<CellViewHolder>(tableAdapter)
        swipeRefresh.isRefreshing = false
        customModuleSheet.visibility = View.VISIBLE
        shimmerLayout.visibility = View.GONE
        shimmerLayout.stopShimmer()
    }

    private fun openDetailActivity(orgId: Long, departmentId: Long, entityId: Long,agentInfo: AgentInfo?) {

        Analytics.logEvent(1284)
        val intent = Intent(requireContext(),CustomModuleDetailActivity::class.java)

        // Extras are added only when the module argument exists; otherwise the detail activity is
        // launched with no extras.
        arguments?.getString("module")?.let { module ->
            intent.putExtra("orgId", orgId)
            intent.putExtra("module", module)
            intent.putExtra("moduleLabel",selectedModule!!.singularI18NLabel)
            intent.putExtra("moduleApiName",selectedModule!!.apiKey)
            intent.putExtra("entityId", entityId)
            intent.putExtra("departmentId", departmentId)
            intent.putExtra("fromRelatedListData", false)
            intent.putExtra("agentInfo",agentInfo)
        }

        resultLauncher.launch(intent)

    }

    fun reload() {
        // The spinner is shown only when a module is known, because loadModule returns at once for
        // null.
        swipeRefresh.isRefreshing = currentModule != null
        loadModule(orgId,departmentId,moduleName,currentModule)
    }

    override fun setEnabled2(enable: Boolean) {

    }

    override fun onLoadMore(totalItemCount: Int) {

    }

    /**
     * Switching to another view stores its id and reloads that view's data for the current module.
     */
    override fun attachModuleView(moduleView: ModuleView) {
        viewId = moduleView.viewId
        loadModule(orgId,departmentId,moduleName, currentModule)
    }

    override fun detachModuleView(moduleView: ModuleView?) {
        // A null view makes viewId null, so the reload registers observers but starts no data
        // load.
        viewId = moduleView?.viewId
        loadModule(orgId,departmentId,moduleName, currentModule)
    }

    override fun onReady() {
        // Called when the sheet is ready, and returns it to the first row.
        customModuleSheet.scrollToRow(0)
    }

    override fun onReset() {

    }


}
