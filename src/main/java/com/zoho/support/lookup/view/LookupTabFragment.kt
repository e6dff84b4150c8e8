/*
 * Shows a searchable, paged table of the records a lookup field can point to, and hands the picked
 * record back to the host activity through LookupListCommunicator. The host must call
 * attachPresenter before onViewCreated, because view setup reads the presenter's item list and
 * filter. The presenter then pushes results back through showItems, setRefreshing and showError.
 * Tabs toggle the filter's show-all flag, while the department picker and the search box feed
 * department and query changes to the presenter. For custom modules, tab setup waits for the
 * module details fetch, which also decides whether the department filter and the add button
 * appear.
 */
package com.zoho.support.lookup.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.callbacks2.ResultCallback
import com.google.android.material.tabs.TabLayout
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.base.domain.model.Module
import com.zoho.support.calls.view.CallFormActivity
import com.zoho.support.common.selection.models.SelectionMode
import com.zoho.support.coroutinebase.domain.model.Module as CoroutineModule
import com.zoho.support.custommodule.view.form.CustomModuleFormActivity
import com.zoho.support.events.views.EventFormActivity
import app.lookup4.LookupPresenter as LookupTablePresenter
import com.zoho.support.task.view.TaskFormActivity
import com.zoho.support.tickets.view.TicketFormActivity
import com.zoho.support.util.AgentDetailsResult
import com.zoho.support.util.OrgPermissionCache
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.isNullOrEmpty
import app.model2.CustomModule as CustomModuleDr
import presenter.CustomModuleViewModel
import app.databinding.AbstractLookupBinding
import app.departments.DepartmentsViewModel
import usecase.UseCaseExecutor
import app.base.ErrorResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.lookup2.LookupProp
import app.lookup2.ParcelableJsonModel
import ai.result.ModuleFilter
import ai.result.Result2
import app.provider.AppProviders
import app.provider.ListView2
import app.provider.Presenter
import network.NetworkUtils
import sheetview.delete.LoadMoreScrollListener
import app.prefs.SessionPrefs
import app.request.AppLinkRouter
import app.selectable.SelectableDepartment
import app.model.SelectionConfig
import picklist.viewmodel.SetSelectionViewModel
import selection.sheet.SelectionBottomSheet
import app.ui.table.RecordTableAdapter
import app.domain.usecase.GetModuleUseCase

/**
 * Serves as its own row listener and load-more listener, so the table adapter and its scroll
 * listener call back into onRowSelected and onLoadMore.
 */
class LookupTabFragment : ToolbarFragment(), ListView2, RecordTableAdapter.RowSelectListener,
    LoadMoreScrollListener.LoadMoreListener {

    /**
     * Ids come from the arguments as strings and are parsed with toLong wherever a form or fetch
     * needs a number, so a non-numeric id throws at that point.
     */
    private lateinit var orgId: String
    private lateinit var deptId: String
    private var deptName: String = ""
    private lateinit var moduleType: Module
    private lateinit var fieldLookUpProp: LookupProp
    /**
     * Filled from the saved-state bundle in onViewCreated and re-applied after recreation, either
     * at once or after the custom module fetch decides the module is department specific.
     */
    private var savedDeptId: String? = null
    private var savedDeptName: String? = null
    /**
     * Both are set only by a successful custom module fetch; openCustomModuleForm and the
     * create-permission check read them.
     */
    private var recordId: Long = 0L
    private var moduleApiName: String = ""
    /**
     * Taken from the custom module layout whose apiKey matches the related module name; it stays
     * null until such a layout arrives, and the form then receives an empty string.
     */
    private var nameField: String? = null

    private lateinit var binding: AbstractLookupBinding
    private lateinit var lookupListCommunicator: LookupListCommunicator
    lateinit var tableAdapter: RecordTableAdapter
    /**
     * Assigned through attachPresenter, which must run before onViewCreated reads getItems,
     * getFilter2 and setRefreshing.
     */
    lateinit var presenter: LookupTablePresenter
    private val customModuleViewModel by viewModels<CustomModuleViewModel>()

    private var searchMenuItem: MenuItem? = null
    lateinit var searchView: SearchView
    /**
     * Fills the search hint when the menu is built; it starts as the module title and is replaced
     * by the custom module's label after the fetch.
     */
    private var queryHint: String? = null
    private var enableAddEntity: Boolean = true
    /**
     * Kept so that a rebuilt menu can re-expand the search view with the same text, and so
     * showError can tell whether a search is active.
     */
    var searchQuery: String = ""
    /**
     * Used only to debounce searches; every text change first drops all pending posts, so at most
     * one delayed search is queued.
     */
    val handler: Handler = Handler()

    /**
     * Scoped to the activity, so the selection sheet receives the same instance that setFilter
     * configured.
     */
    val departmentViewModel: DepartmentsViewModel by lazy {
        ViewModelProvider(requireActivity())[DepartmentsViewModel::class.java]
    }

    /**
     * Activity-scoped, so a result the picker sheet publishes under the request key reaches this
     * fragment's collector.
     */
    private val selectionViewModel: SetSelectionViewModel by activityViewModels()

    private val searchListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean = false

        // For text "ab", search("ab", false) runs at once, and search("ab", true) runs 500 ms
        // later only if the network is connected and no further keystroke cancels it first.
        override fun onQueryTextChange(s: String?): Boolean {
            if (s != null && s.length > 0) {
                searchQuery = s
                handler.removeCallbacksAndMessages(null)
                presenter.search(s, false)
                if (NetworkUtils.isConnected()) {
                    handler.postDelayed({ presenter.search(s, true) }, 500)
                }
            } else {
                // Clearing the box always posts search("", true) after the same delay, whatever
                // the connectivity.
                searchQuery = ""
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({ presenter.search("", true) }, 500)
            }
            // The empty text shows when the adapter has no rows (its span counts the header row).
            binding.emptyText.visibility = if (tableAdapter.getSpan() <= 1) View.VISIBLE else View.GONE
            return true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach is the only place the communicator is set, so the host activity must implement
        // the interface before a row is chosen or a custom module loads.
        if (context is LookupListCommunicator) {
            lookupListCommunicator = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The lookup property, org id and department id arguments are required, and a missing one
        // throws here; the add-entity flag defaults to false and the module type to TICKETS.
        fieldLookUpProp = arguments?.getParcelable<LookupProp>("fieldLookupProp")!!
        orgId = arguments?.getString("orgId")!!
        deptId = arguments?.getString("departmentId")!!
        enableAddEntity = arguments?.getBoolean("enableAddEntity") ?: false
        moduleType = (arguments?.getSerializable("moduleType") as Module?) ?: Module.TICKETS
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.templatelist_menu, menu)
        menu.findItem(R.id.edit_template_order)?.isVisible = false
        searchMenuItem = menu.findItem(R.id.action_search)
        // The menu is inflated again after each invalidateOptionsMenu, so a non-empty searchQuery
        // re-expands the action view without submitting it.
        searchView = searchMenuItem?.actionView as SearchView
        searchView.maxWidth = Integer.MAX_VALUE
        searchView.queryHint = getString(R.string.bottomsheet_search_hint, queryHint ?: "")
        if (searchQuery.isNotEmpty()) {
            searchMenuItem?.expandActionView()
            searchView.setQuery(searchQuery, false)
        }
        searchView.setOnQueryTextListener(searchListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.lookup_tab_fragment_view, container, false)
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys are read back in onViewCreated; the values are strings, so getString
        // retrieves them.
        outState.putSerializable("departmentid", deptId)
        outState.putSerializable("departmentName", deptName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the module switch, and for custom modules the button starts hidden until the
        // org settings grant create permission.
        setupAddButton()

        if (savedInstanceState != null) {
            savedDeptId = savedInstanceState.getString("departmentid", "")
            savedDeptName = savedInstanceState.getString("departmentName", "")
        }

        // Only the ticket, call, event and task lookups get a department filter here; custom
        // modules decide later from the fetched module details.
        when (fieldLookUpProp.relatedModule) {
            Module.TICKETS,
            Module.CALLS,
            Module.EVENTS,
            Module.TASKS -> {
                showDepartmentFilter()
                if (savedInstanceState != null) {
                    // A restored department is applied without a spinner, while a fresh start
                    // shows one for the first load.
                    setDepartment(savedDeptId ?: "", savedDeptName ?: "")
                    presenter.setRefreshing(false)
                } else presenter.setRefreshing(true)
            }

            Module.CUSTOM_MODULE -> hideFilterButton()
            else -> hideFilterButton()
        }
        queryHint = AppLinkRouter.getModuleTitle(
            requireContext(),
            fieldLookUpProp.relatedModule,
            fieldLookUpProp.relatedModuleName
        )

        // The adapter gets the presenter's own item list, so rows the presenter loads share that
        // list.
        tableAdapter = RecordTableAdapter(
            requireContext(),
            fieldLookUpProp,
            presenter.getItems(),
            this,
            this
        )
        binding.lookupSwipeRefresh.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background)
        binding.lookupSwipeRefresh.setColorSchemeResources(*ViewUtils.getDefaultColorPalette())
        // A pull-to-refresh calls presenter.retry, and the spinner it shows also blocks onLoadMore
        // until setRefreshing(false).
        binding.lookupSwipeRefresh.setOnRefreshListener { onRefresh() }
        binding.sheetView.setAdapter<RecordTableAdapter.BaseViewHolder>(tableAdapter)
        binding.emptyText.text = if (!fieldLookUpProp.emptyMessage.isNullOrBlank())
            fieldLookUpProp.emptyMessage
        else getString(R.string.common_no_results_found)
        // Custom modules fetch the module details first, and setupTabs runs only after that fetch
        // succeeds or fails twice; other modules set up tabs at once.
        if (fieldLookUpProp.relatedModule == Module.CUSTOM_MODULE) {
            fetchCustomModuleItems(orgId.toLong(), fieldLookUpProp.relatedModuleName, false)
            customModuleViewModel.loadCustomModuleDetails(
                orgId.toLong(),
                customModuleViewModel.getLayoutsLive().value.isNullOrEmpty()
            )
            customModuleViewModel.getLayoutsLive().observe(viewLifecycleOwner) {
                matchFieldNameFromResult(it as List<CustomModuleDr>?)
            }
        } else
            setupTabs(queryHint ?: "")

        // The collector lives as long as the view, so it ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            selectionViewModel.observe("department_selection_request").filterNotNull().collect {
                // Only a confirmed pick whose first item is a SelectableDepartment changes the
                // department and reloads.
                if (it.confirmed) {
                    val department =
                        it.selectedItems.firstOrNull() as? SelectableDepartment
                    if (department != null) {
                        setDepartment(department.itemId, department.displayName)
                        refreshItems()
                    }
                }
                // Resets the key after every emission, confirmed or not, so the same result is not
                // collected twice.
                selectionViewModel.resetSelection("department_selection_request")
            }
        }

    }

    private fun matchFieldNameFromResult(customModuleDr: List<CustomModuleDr>?) {
        // Expects a non-null list; it leaves nameField unchanged when no layout's apiKey matches.
        customModuleDr!!.find { it.apiKey == fieldLookUpProp.relatedModuleName }
            ?.let { nameField = it.nameField }
    }

    override fun onRowSelected(lookup: ParcelableJsonModel) {
        lookupListCommunicator.onLookupChosen(lookup, fieldLookUpProp)
    }

    override fun onNavigationClick(v: View?) {

    }

    /**
     * Pull-to-refresh only reloads, while refreshItems, used after a tab or department change,
     * also updates the empty text.
     */
    private fun onRefresh() {
        setRefreshing(true, false)
        reloadItems()
    }

    private fun reloadItems() {
        // presenter.retry is skipped once the fragment is detached.
        if (isAdded) {
            presenter.retry()
        }
    }

    private fun refreshItems() {
        setRefreshing(true, false)
        reloadItems()
        binding.emptyText.visibility = if (tableAdapter.getSpan() <= 1) View.VISIBLE else View.GONE
    }

    override fun onLoadMore(count: Int) {
        // Paging is skipped while the refresh spinner shows, so a page request does not overlap a
        // reload.
        if (!binding.lookupSwipeRefresh.isRefreshing) {
            presenter.loadPage(count)
        }
    }

    private fun showDepartmentFilter() {
        binding.chooseDepartmentView.visibility = View.VISIBLE
        binding.chooseDepartmentView.setOnClickListener {
            showDepartmentPicker(it)
        }
    }

    private fun showDepartmentPicker(anchor: View) {
        ViewUtils.hideKeyboard(activity)
        // Single selection with the current department preselected; its request key must match the
        // one the collector in onViewCreated observes.
        val config = SelectionConfig(
            requestKey = "department_selection_request",
            title = getString(R.string.department_lookup_title),
            selectionMode = SelectionMode.Single,
            searchEnabled = true,
            pullToRefreshEnabled = true,
            highlightSearchQuery = true,
            initialSelection = setOf(SelectableDepartment(deptId, deptName)),
            showBackNavigation = true
        )
        // Sets the department list's filter to this org before the sheet reads the shared view
        // model.
        departmentViewModel.setFilter(orgId)
        val dialog = SelectionBottomSheet.newInstance(config, departmentViewModel)
        dialog.show(childFragmentManager, "SelectionBottomSheet")
    }

    fun setDepartment(deptId: String, deptName: String) {
        this.deptId = deptId
        this.deptName = deptName
        // Requires the included department view to contain a department_name TextView.
        binding.chooseDepartmentView.findViewById<TextView>(R.id.department_name)!!.text = deptName
        // Passes the department id, parsed as a Long, to the presenter's filter; callers then
        // reload to apply it.
        presenter.getFilter2()?.setCreatedTime(deptId.toLong())
    }

    private fun hideFilterButton() {
        binding.chooseDepartmentView.visibility = View.GONE
        // With no department to wait for, the first load runs without the refresh spinner.
        presenter.setRefreshing(false)
    }

    private fun setupAddButton() {
        if (enableAddEntity) {
            binding.addFab.show()
            binding.addFab.setOnClickListener {
                handleAddClick(it)
            }
            // Ticket and contact lookups get their own icons; custom modules swap the click
            // handler for their form and hide the button until startObservingOrgSettings finds
            // create permission.
            when (fieldLookUpProp.relatedModule) {
                Module.TICKETS -> binding.addFab.setImageResource(R.drawable.ic_add_ticket)
                Module.CUSTOM_MODULE ->{
                    binding.addFab.setImageResource(R.drawable.ic_add_white)
                    binding.addFab.setOnClickListener {
                        openCustomModuleForm(it)
                    }
                    binding.addFab.hide()
                }
                Module.CONTACTS -> binding.addFab.setImageResource(R.drawable.ic_add_contact)
                else -> binding.addFab.setImageResource(R.drawable.ic_add_white)
            }
        } else {
            binding.addFab.hide()
        }
    }

    private fun openCustomModuleForm(view: View) {
        val intent = Intent(activity, CustomModuleFormActivity::class.java)
        intent.putExtra("orgId", orgId.toLong())
        // Starts a new record: the entity and layout ids are zero and edit mode is off, with
        // request code 2 where the other forms use 1.
        intent.putExtra("departmentId", deptId.toLong())
        intent.putExtra("departmentName", deptName)
        intent.putExtra("entityId", 0.toLong())
        intent.putExtra("layoutId", 0.toLong())
        intent.putExtra("isEditMode", false)
        intent.putExtra("id", recordId)
        intent.putExtra("module", fieldLookUpProp.relatedModuleName)
        intent.putExtra("moduleApiName", moduleApiName)
        intent.putExtra("fieldLookupProp", fieldLookUpProp)
        intent.putExtra("nameField", nameField.orEmpty())
        startActivityForResult(intent, 2)
    }

    private fun handleAddClick(view: View) {
        onAddButtonClick()
    }

    private fun onAddButtonClick() {
        when (fieldLookUpProp.relatedModule) {
            Module.TICKETS -> {
                val intent = Intent(activity, TicketFormActivity::class.java)
                // The ticket form receives the ids as strings and the session's department name,
                // while the call, event and task forms receive Long ids and this fragment's
                // department name.
                intent.putExtra("orgId", orgId)
                intent.putExtra("departmentId", deptId)
                intent.putExtra("enableAddEntity", false)
                intent.putExtra("department", SessionPrefs.getRequestDepartmentName())
                startActivityForResult(intent, 1)
                requireActivity().overridePendingTransition(
                    R.anim.left_to_right_enter,
                    R.anim.left_to_right_exit
                )
            }

            Module.CALLS -> {
                val intent = Intent(activity, CallFormActivity::class.java)
                intent.putExtra("orgId", orgId.toLong())
                intent.putExtra("departmentId", deptId.toLong())
                intent.putExtra("isEditMode", false)
                intent.putExtra("departmentName", deptName)
                intent.putExtra("module", fieldLookUpProp.relatedModuleName)
                intent.putExtra("fieldLookupProp", fieldLookUpProp)
                startActivityForResult(intent, 1)
                requireActivity().overridePendingTransition(
                    R.anim.left_to_right_enter,
                    R.anim.left_to_right_exit
                )
            }

            Module.EVENTS -> {
                val intent = Intent(activity, EventFormActivity::class.java)
                intent.putExtra("orgId", orgId.toLong())
                intent.putExtra("departmentId", deptId.toLong())
                intent.putExtra("isEditMode", false)
                intent.putExtra("departmentName", deptName)
                intent.putExtra("module", fieldLookUpProp.relatedModuleName)
                intent.putExtra("fieldLookupProp", fieldLookUpProp)
                startActivityForResult(intent, 1)
                requireActivity().overridePendingTransition(
                    R.anim.left_to_right_enter,
                    R.anim.left_to_right_exit
                )
            }

            Module.TASKS -> {
                val intent= Intent(activity, TaskFormActivity::class.java)
                intent.putExtra("orgId", orgId.toLong())
                intent.putExtra("departmentId", deptId.toLong())
                intent.putExtra("isEditMode", false)
                intent.putExtra("departmentName", deptName)
                intent.putExtra("module", fieldLookUpProp.relatedModuleName)
                intent.putExtra("fieldLookupProp", fieldLookUpProp)
                startActivityForResult(intent, 1)
                requireActivity().overridePendingTransition(
                    R.anim.left_to_right_enter,
                    R.anim.left_to_right_exit
                )
            }

            // Contacts and accounts share one generic form that takes the module as an extra;
            // other modules do nothing on click.
            Module.CONTACTS,
            Module.ACCOUNTS -> {
                openLookupForm(fieldLookUpProp.relatedModule)
            }

            else -> {}
        }
    }

    private fun openLookupForm(module: Module) {
        val intent = Intent(activity, LookupFormActivity::class.java)
        intent.putExtra("orgId", orgId)
        // Sends "0" under departmentId and the current department under the lower-case
        // departmentid key.
        intent.putExtra("departmentId", "0")
        intent.putExtra("departmentid", deptId)
        intent.putExtra("enableAddEntity", false)
        intent.putExtra("module", module)
        startActivityForResult(intent, 1)
        requireActivity().overridePendingTransition(
            R.anim.left_to_right_enter,
            R.anim.left_to_right_exit
        )
    }

    private fun setupTabs(moduleName: String) {
        // Each tab's tag marks whether it applies the lookup filter: a mandatory filter yields
        // only the filtered tab, no filter yields only the All tab, and an optional filter yields
        // All first and the filtered tab second.
        if (fieldLookUpProp.isFilterMandatory) {
            binding.tabs.addTab(binding.tabs.newTab().setText(getTabTitle(moduleName)).setTag(true))
        } else {
            if (fieldLookUpProp.lookupFilter == null){
                binding.tabs.addTab(
                    binding.tabs.newTab().setText(getString(R.string.common_all_module, moduleName)).setTag(false)
                )
            }
            else {
                binding.tabs.addTab(
                    binding.tabs.newTab().setText(getString(R.string.common_all_module, moduleName)).setTag(false)
                )
                binding.tabs.addTab(binding.tabs.newTab().setText(getTabTitle(moduleName)).setTag(true))
            }

        }
        setupTabLayout()
    }

    private fun getTabTitle(moduleName: String) =
        if (fieldLookUpProp.lookupFilterName.isNullOrEmpty())
            getString(R.string.common_filter_module, moduleName)
        else fieldLookUpProp.lookupFilterName!!

    private fun setupTabLayout() {
        // With an optional, non-empty filter the filtered tab at index 1 is preselected; listeners
        // are cleared first, and the tab listener is added only after presenter.start, so this
        // preselection does not trigger refreshItems.
        if (fieldLookUpProp.lookupFilter?.isNotEmpty() == true) {
            if (!fieldLookUpProp.isFilterMandatory) {
                binding.tabs.clearOnTabSelectedListeners()
                binding.tabs.getTabAt(1)?.select()
                presenter.getFilter2()?.setShowAll(false)
            } else {
                presenter.getFilter2()
                    ?.setShowAll(binding.tabs.getTabAt(0)?.tag.toString().toBoolean().not())
            }
        } else {
            presenter.getFilter2()
                ?.setShowAll(binding.tabs.getTabAt(0)?.tag.toString().toBoolean().not())
        }
        presenter.start()
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Switching tabs flips the show-all flag and reloads with a spinner.
                presenter.getFilter2()?.setShowAll(tab.tag.toString().toBoolean().not())
                refreshItems()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    override fun attachPresenter(presenter: Presenter?) {
        // Any other presenter type throws a ClassCastException here.
        this.presenter = presenter as LookupTablePresenter
    }

    /**
     * Shows the table and, on its next posted message, hides the empty text.
     */
    override fun showEmpty() {
        binding.sheetView.visibility = View.VISIBLE
        binding.sheetView.post { hideEmptyView() }
    }

    private fun hideEmptyView() {
        binding.emptyText.visibility = View.GONE
    }

    fun enableMultiSelect() {
        // No-op when the adapter has no callback.
        tableAdapter.getCallback()?.setLoading(true)
    }

    fun disableMultiSelect() {
        tableAdapter.getCallback()?.setLoading(false)
    }

    override fun showItems(tasks: List<*>?) {
        // Rows are replaced on the view's message queue, while setItems appends directly; both
        // cast the list without a type check.
        binding.sheetView.post { submitItems(tasks) }
        binding.sheetView.visibility = View.VISIBLE
    }

    private fun submitItems(tasks: List<*>?) {
        tasks?.let {
            tableAdapter.setRows(tasks as MutableList<ParcelableJsonModel>)
        }
    }

    fun setItems(tasks: List<*>?) {
        if (tasks != null) {
            tableAdapter.addRows(tasks as MutableList<ParcelableJsonModel>)
        }
    }

    override fun setRefreshing(show: Boolean, silentProgress: Boolean) {
        // Only drives the swipe spinner; silentProgress has no effect here.
        binding.lookupSwipeRefresh.isRefreshing = show
    }

    fun handleError(errorResponse: ErrorResult?) {
        // A null error throws; permission denial shows a toast and the empty state, while other
        // errors only show a module-specific toast.
        if (errorResponse!!.errorCode == ErrorCode.PERMISSION_DENIED) {
            ToastHelper.showErrorToast(R.string.common_unauthorised)
            showError()
        } else {
            when (fieldLookUpProp.relatedModule) {
                Module.TICKETS ->
                    ToastHelper.showErrorToast(R.string.error_while_loading_ticket)

                Module.CONTACTS ->
                    ToastHelper.showErrorToast(R.string.error_while_loading_contact_details)

                Module.ACCOUNTS ->
                    ToastHelper.showErrorToast(R.string.error_while_loading_account_details)

                else ->
                    ToastHelper.showErrorToast(R.string.error_while_loading_data)
            }
        }
    }

    override fun showError() {
        binding.sheetView.visibility = View.GONE
        binding.emptyText.visibility = View.VISIBLE
        // The lookup's own empty message appears only with no active search, a custom message set,
        // and the filtered tab in effect; any other case shows the generic "no results" text.
        if (searchQuery.isBlank() && !fieldLookUpProp.emptyMessage.isNullOrBlank() && presenter.getFilter2()?.isShowAll() == false)
            binding.emptyText.text = fieldLookUpProp.emptyMessage
        else binding.emptyText.text = getString(R.string.common_no_results_found)
    }

    fun refreshOptionsMenu() {
        // Rebuilds the menu only when no search is active and the lookup filter is mandatory.
        if (searchQuery.isBlank())
            if (fieldLookUpProp.isFilterMandatory)
                activity?.invalidateOptionsMenu()
    }

    private fun fetchCustomModuleItems(
        orgId: Long,
        moduleName: String,
        isRefresh: Boolean
    ) {
        val useCase = AppProviders.createTagGroupUseCase()
        val value = GetModuleUseCase.RequestValue(
            ModuleFilter(orgId, 0, 0, CoroutineModule.CUSTOM_MODULE, moduleName, viewId = "0L"), isRefresh
        )
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher, and each UI change switches back to Main, where isAdded
            // guards against a detached fragment.
            when (val result = UseCaseExecutor.getInstance().execute(useCase!!, value)) {
                is Result2.Success<*> -> {
                    if (isAdded) {
                        withContext(Dispatchers.Main) {
                            val data =
                                (result.data as GetModuleUseCase.ResponseValue).customModules
                            // The module label replaces the search hint and is reported to the
                            // host before tabs are built with it.
                            queryHint = data.i18NLabel
                            lookupListCommunicator.onModuleSelected(data.i18NLabel)
                            presenter.setModuleFiltered(data.isDepartmentSpecific)
                            recordId = data.moduleId.toLong()
                            moduleApiName = fieldLookUpProp.relatedModuleName
                            // A department-specific module shows the department filter and
                            // re-applies a saved department without a spinner; otherwise the
                            // filter stays hidden.
                            if (data.isDepartmentSpecific) {
                                showDepartmentFilter()
                                if (savedDeptId != null) {
                                    setDepartment(
                                        savedDeptId!!,
                                        savedDeptName ?: ""
                                    )
                                    presenter.setRefreshing(false)
                                } else {
                                    presenter.setRefreshing(true)
                                }
                            } else {
                                hideFilterButton()
                            }
                            // With adding enabled, the custom module's add button appears only if
                            // the org grants create permission on this module.
                            if (enableAddEntity) startObservingOrgSettings()
                            setupTabs(data.i18NLabel)
                        }
                    }
                }
                is Result2.Failure -> {
                    // A first failure retries once with isRefresh true; a second failure builds
                    // the tabs with an empty module name, so at most two fetches run.
                    if (!isRefresh)
                        withContext(Dispatchers.Main) { fetchCustomModuleItems(orgId, moduleName, true) }
                    else withContext(Dispatchers.Main) { if (isAdded) setupTabs("") }
                }
            }
        }
    }

    private fun startObservingOrgSettings() {
        OrgPermissionCache.getOrgSettings(orgId, object : ResultCallback<AgentDetailsResult> {
            override fun onResult(result: AgentDetailsResult?) {
                // Returns without showing the button when the result or its org context is null;
                // errors and cancellation also leave the button hidden.
                val orgContext = result?.getOrgContext() ?: return
                if (isAdded && orgContext.hasCreatePermission(
                        moduleApiName
                    )
                ) {
                    binding.addFab.show()
                }
            }

            override fun onError(e: ErrorResult?) {}

            override fun onCancel() {}
        })
    }

    companion object {
        /**
         * The bundle keys match those read in onCreate.
         */
        fun newInstance(
            orgId: String,
            deptId: String,
            moduleType: Module,
            lookupProp: LookupProp,
            enableAddEntity: Boolean,
        ) = LookupTabFragment()
                .apply {
                    val bundle = Bundle()
                    bundle.putString("orgId", orgId)
                    bundle.putString("departmentId", deptId)
                    bundle.putParcelable("fieldLookupProp", lookupProp)
                    bundle.putSerializable("moduleType", moduleType)
                    bundle.putBoolean("enableAddEntity", enableAddEntity)
                    arguments = bundle
                }
    }

    /**
     * The host activity implements this to receive the custom module's label and the row the user
     * picked, together with the lookup property it belongs to.
     */
    interface LookupListCommunicator {
        fun onModuleSelected(moduleName: String)

        fun onLookupChosen(lookup: ParcelableJsonModel, lookupProp: LookupProp)
    }
}
