/*
 * Lists modules whose display fields can be customised, and offers a department picker that sets
 * which department's fields are fetched. onCreate requests the module list and detail for the
 * current portal. onViewCreated filters the combined app and core lists into modulesLiveData,
 * which rebuilds the adapter. Tapping a module fetches its fields, and a one-shot observer opens
 * DisplayFieldsCustomisationActivity once a non-empty list arrives. The department comes from
 * saved state, else session prefs, else "All Departments" with id 0, and is changed by results
 * from a selection bottom sheet keyed by REQ_DEPARTMENT.
 */
package displayfields

import app.modules.ui.ModuleListAdapter
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import com.zoho.support.common.selection.models.SelectionMode
import com.zoho.support.module.settings.displayfields.ui.DisplayFieldsCustomisationActivity
import app.departments.DepartmentsViewModel
import h50.h_2
import kotlinx.coroutines.launch
import app.model2.CustomModule
import app.modules2.ModuleViewModel
import picklist.viewmodel.SetSelectionViewModel
import app.prefs.SessionPrefs
import app.selectable.SelectableDepartment
import app.model.ListItem
import app.model.SelectionConfig
import selection.sheet.SelectionBottomSheet
import app.locale2.ThemeHelper

class DisplayFieldsModuleListFragment : Fragment() {
    /**
     * Stays null until onViewCreated or setDepartment sets it; field fetches fall back to
     * DEFAULT_DEPARTMENT_ID while it is null.
     */
    private var departmentId: Long? = null
    private var departmentName: String? = null
    private var loading = false
    private lateinit var departmentPicker: ConstraintLayout
    private lateinit var selectedDepartmentTextView: TextView
    /**
     * Read once, when the fragment is constructed, from the session's current portal id; if it is
     * null, onCreate fetches nothing.
     */
    private val moduleId = SessionPrefs.getCurrentPortalId()
    private var adapter: ModuleListAdapter? = null
    private val fieldsViewModel: ModuleViewModel by viewModels()

    /**
     * Scoped to the host activity and passed to the selection sheet in showDepartmentPicker.
     */
    val selectionViewModel: DepartmentsViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DepartmentsViewModel::class.java)
    }

    /**
     * Activity-scoped, so selection results keyed by REQ_DEPARTMENT are read here from the same
     * instance the activity holds.
     */
    private val departmentViewModel: SetSelectionViewModel by activityViewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (moduleId != null) {
            // The second argument is true only while the view model holds no modules yet, for
            // example on first creation.
            fieldsViewModel.fetchModuleList(
                moduleId.toLong(),
                fieldsViewModel.modulesLiveData.value.isNullOrEmpty()
            )
            fieldsViewModel.fetchModuleDetail(moduleId.toLong())
        }
    }

    private fun openFieldsCustomisation(
        module: CustomModule,
        departmentName: String?,
        fields: ArrayList<out Parcelable>
    ) {
        val bundle = Bundle()
        bundle.putParcelable("module", module)
        bundle.putString("Department", departmentName)
        bundle.putParcelableArrayList("fields", fields)
        val intent = Intent(requireContext(), DisplayFieldsCustomisationActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_display_fields_module_list, container, false)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        departmentId?.let { outState.putLong("departmentid", it) }
        departmentName?.let { outState.putString("departmentName", it) }
    }

    /**
     * The "All Departments" fallback name is shown through a localised string; any other name is
     * shown as stored.
     */
    private fun updateDepartmentLabel() {
        selectedDepartmentTextView.text =
            if (departmentName == "All Departments")
                getString(R.string.all_department_label)
            else
                departmentName
    }

    /**
     * A non-numeric item id, such as "abc", maps to 0 through toLongOrNull.
     */
    fun setDepartment(department: ListItem) {
        departmentId = department.itemId.toLongOrNull() ?: DEFAULT_DEPARTMENT_ID
        departmentName = department.displayName

        // This can run before the view exists; in that case onViewCreated applies the label later.
        if (::selectedDepartmentTextView.isInitialized) {
            updateDepartmentLabel()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progressBar = view.findViewById<View>(R.id.display_fields_progress_bar)
        loading = false
        // A saved bundle takes priority. getLong returns 0 when no id was saved, which matches
        // DEFAULT_DEPARTMENT_ID.
        if (savedInstanceState != null) {
            departmentId = savedInstanceState.getLong("departmentid")
            departmentName = savedInstanceState.getString("departmentName")
        } else if (departmentId == null) {
            departmentId = SessionPrefs.getRequestDepartmentId()?.toLong() ?: DEFAULT_DEPARTMENT_ID
            departmentName = SessionPrefs.getRequestDepartmentName() ?: "All Departments"
        }

        val toolbar = requireActivity().findViewById<Toolbar>(R.id.common_toolbar)
        val baseActivity = requireActivity() as AppCompatActivity
        baseActivity.setSupportActionBar(toolbar)
        toolbar.title = getString(R.string.custom_module_setting_title)
        val currentNightMode =
            requireActivity().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        toolbar.setBackgroundColor(ThemeHelper.getThemeColor(R.attr.colorAccent))
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
        // In dark mode the toolbar gets a fixed colour; otherwise it gets the accent colour.
        // Either one replaces the colour set just above.
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.toolbar_dark
                )
            )
        } else {
            toolbar.setBackgroundColor(
                ThemeHelper.getAccentColor()
            )
        }
        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        val moduleListRecyclerView = view.findViewById<RecyclerView>(R.id.display_fields_module_list_recycler_view)
        moduleListRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        departmentPicker = view.findViewById(R.id.departmentPicker)
        selectedDepartmentTextView = view.findViewById(R.id.selectedDepartmentName)
        updateDepartmentLabel()
        // Filtered modules are published only after both the app list and the core list have
        // emitted a non-null value.
        fieldsViewModel.combinedModules.observe(viewLifecycleOwner) { (appList, coreList) ->
            if (appList != null && coreList != null) {
                val filteredList: List<CustomModule> =
                    fieldsViewModel.filterVisibleModules(appList, coreList)
                fieldsViewModel.setModules(filteredList)
            }
        }
        // Update adapter based on viewModel state
        fieldsViewModel.modulesLiveData.observe(viewLifecycleOwner) { modules ->
            if (modules != null) {
                // The adapter is rebuilt on each emission. The click handler reads departmentId at
                // tap time, so a department picked later is the one used.
                adapter = ModuleListAdapter(modules) { module ->
                    fieldsViewModel.fetchModuleFields(
                        SessionPrefs.getCurrentPortalIdLong(),
                        departmentId ?: DEFAULT_DEPARTMENT_ID,
                        module.apiKey
                    )
                    // Removing the previous observer first keeps repeated taps from stacking
                    // observers that would each open the customisation screen.
                    fieldsViewModel.moduleDetailLiveData.removeObservers(viewLifecycleOwner)
                    // Opens the customisation screen once the module's fields have loaded
                    fieldsViewModel.moduleDetailLiveData.observe(viewLifecycleOwner) { module2 ->
                        if (module2 != null) {
                            // A null value is ignored, and an empty list is treated as still
                            // loading, so only a non-empty field list opens the screen.
                            if (module2.isNotEmpty()) {
                                progressBar.visibility = View.GONE
                                openFieldsCustomisation(module, departmentName, ArrayList(module2))
                                // LiveData replays its latest value to new observers, so clearing
                                // it here stops the next tap from reopening the previous module's
                                // fields.
                                fieldsViewModel.clearModuleDetail()
                                fieldsViewModel.moduleDetailLiveData.removeObservers(viewLifecycleOwner)
                            }else{
                                progressBar.visibility = View.VISIBLE
                            }
                        }
                    }
                }
                moduleListRecyclerView.adapter = adapter
            }
        }
        departmentPicker.setOnClickListener { showDepartmentPicker() }

        // Applies the department chosen in the selection sheet, then clears the result
        viewLifecycleOwner.lifecycleScope.launch {
            h_2.s(departmentViewModel.observe(REQ_DEPARTMENT)).collect { result ->

                if (result.isConfirmed) {
                    // Single mode, so only the first selected item counts. A confirmed result with
                    // nothing selected leaves the department unchanged.
                    val selected = result.selectedItems.firstOrNull()
                    selected?.let { setDepartment(it) }
                }

                // Every result is reset, confirmed or not, so the same result is not applied again
                // when the flow emits again.
                departmentViewModel.resetSelection(REQ_DEPARTMENT)
            }
        }
    }

    private fun showDepartmentPicker() {
        // The sheet opens with the current department preselected, or id "0" and "All Departments"
        // when none is set.
        val config = SelectionConfig(
            REQ_DEPARTMENT,
            getString(R.string.department_lookup_title),
            SelectionMode.Single,
            true,
            false,
            true,
            setOf(
                SelectableDepartment(
                    id = departmentId?.toString() ?: "0",
                    name = departmentName ?: "All Departments"
                )
            ),
            selectAllEnabled = true,
        )

        // Departments are requested for the current portal id held in moduleId before the sheet is
        // shown.
        selectionViewModel.loadDepartments(moduleId, true)

        val sheet = SelectionBottomSheet.newInstance(config, selectionViewModel)

        sheet.show(childFragmentManager, "SelectionBottomSheet")

    }

    companion object {
        private const val DEFAULT_DEPARTMENT_ID = 0L
        /**
         * This key links showDepartmentPicker's config to the collector in onViewCreated and to
         * resetSelection.
         */
        private const val REQ_DEPARTMENT = "department_selection_request"
    }

}
