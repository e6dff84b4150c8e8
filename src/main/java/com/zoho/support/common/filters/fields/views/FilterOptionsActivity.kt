/*
 * Runs a filter editor for one module's list. onCreate reads the module, org, department and view
 * id from the intent and builds a FilterViewModel from them. The field list is drawn with Compose
 * inside a classic layout that also holds a toolbar search and bottom Clear all / Apply buttons.
 * Tapping a field opens one of four selection sheets, chosen by the field's type and apiName.
 * collectSearchResults then watches SetSelectionViewModel under that apiName and writes confirmed
 * picks back through updateFieldValues. Apply writes the view id and the non-empty fields to
 * FilterStore, sets RESULT_OK and finishes.
 */
package com.zoho.support.common.filters.fields.views

import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.common.selection.models.SelectionMode
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.util.AccessibilityUtils
import com.zoho.support.util.AttachmentUtils
import agents.viewmodel.AgentListViewModel
import agent2.SelectableAgent
import analytics.Analytics
import app.selectable.SelectableDepartment
import app.departments.DepartmentsViewModel
import app.layout.fielditems.FilterFieldsItem
import app.filter2.FilterValueItem
import filteroptions.FieldListScreen
import filteroptions.FieldValuesViewModel
import filteroptions.FilterViewModel
import filteroptions.FilterViewModelFactory
import app.callbacks.FilterStore
import ai.result.ModuleFilter
import picklist.viewmodel.SetSelectionViewModel
import app.filters.FilterListItem
import selection.sheet.SelectionBottomSheet
import app.model.SelectableIdName
import app.model.SelectionConfig
import app.model.SelectionLimits
import app.locale2.EdgeToEdgeUtils
import app.locale2.ThemeHelper
import app.colors.DialogAction
import app.colors.NoDataLayoutState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Relies on BaseToolbarActivity for setupToolbarWithMenu and for the onNavigationClick hook it
 * overrides.
 */
class FilterOptionsActivity : BaseToolbarActivity() {

    /**
     * Holds TICKETS until onCreate parses the intent extra. onCreateOptionsMenu reads it, and for
     * ACTIVITY it builds no search menu at all.
     */
    private var module: Module = Module.TICKETS

    /**
     * Assigned in onCreate; any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: FilterViewModel
    private lateinit var toolbar: Toolbar
    /**
     * Stays null until the menu is built, and for ACTIVITY it stays null for good, so
     * onSaveInstanceState then always saves a null query.
     */
    private var searchMenuItem: MenuItem? = null
    /**
     * A non-null value makes onCreateOptionsMenu reopen the search view with this text after
     * recreation.
     */
    private var savedQuery: String? = null
    /**
     * Only one collection of selection results runs at a time; each newly opened sheet cancels and
     * replaces it.
     */
    private var searchJob: Job? = null
    /**
     * Set by SearchExpandListener. The Dismiss handler in onCreate reads it, so the bottom buttons
     * are not faded back in while search is open.
     */
    val isSearchExpanded = mutableStateOf(false)
    /**
     * Feeds FieldListScreen's refresh indicator. refreshFromMenu sets it to true, and a delayed
     * coroutine clears it.
     */
    private val isRefreshing = mutableStateOf(false)

    /**
     * Each of these activity-scoped view models is created on first use and then passed to a
     * selection sheet as its item source.
     */
    private val agentViewModel: AgentListViewModel by lazy {
        ViewModelProvider(this)[AgentListViewModel::class.java]
    }
    private val departmentsViewModel: DepartmentsViewModel by lazy {
        ViewModelProvider(this)[DepartmentsViewModel::class.java]
    }
    private val itemsViewModel: FieldValuesViewModel by lazy {
        ViewModelProvider(this)[FieldValuesViewModel::class.java]
    }
    private val setSelectionViewModel: SetSelectionViewModel by lazy {
        ViewModelProvider(this)[SetSelectionViewModel::class.java]
    }

    /**
     * Built once so that the same instance can be registered in refreshFromMenu and removed again
     * in onDestroy.
     */
    private val touchExplorationListener = AccessibilityManager.TouchExplorationStateChangeListener { onTouchExplorationChanged(this, it) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_filter_options)
        setupToolbar()

        val composeContainer = findViewById<ComposeView>(R.id.composeView)

        // A missing extra falls back to "Tickets", which becomes TICKETS after upper-casing.
        val moduleString: String = intent.getStringExtra("module") ?: "Tickets"

        // Names that start with "cm_" map to CUSTOM_MODULE. Other names go through Module.valueOf
        // on the upper-cased name, so "Tickets" becomes "TICKETS". A name with no matching
        // constant makes valueOf throw IllegalArgumentException. Locale.ENGLISH keeps the case
        // mapping the same on every device locale.
        module = if (moduleString.startsWith("cm_")) {
            Module.CUSTOM_MODULE

        } else {
            Module.valueOf(moduleString.uppercase(Locale.ENGLISH))
        }

        // A missing orgId extra gives 0.
        val org = intent.getLongExtra("orgId", 0)

        // The second argument is 0L here; openItemSelection puts the field id in this slot.
        // moduleName keeps the raw string, so a custom module keeps its "cm_" name.
        val moduleFilterInitial = ModuleFilter(
            org,
            0L,
            intent.getLongExtra("departmentid", 0),
            module,
            moduleName = moduleString
        )

        // Stored as a string; a missing extra yields "0".
        moduleFilterInitial.viewId = intent.getLongExtra("viewId", 0).toString()
        // ViewModelProvider hands back the existing instance after recreation, so the factory's
        // initial filter only takes effect the first time.
        viewModel = ViewModelProvider(
            this,
            FilterViewModelFactory(moduleFilterInitial)
        ).get(FilterViewModel::class.java)

        val rootParent = findViewById<ConstraintLayout>(R.id.parent)
        val bottomContainer = findViewById<View>(R.id.bottom_container)
        // Captured once before any insets arrive. Each insets pass then adds to the original
        // padding instead of stacking onto the previous result.
        val paddingBottom = bottomContainer.paddingBottom

        // Sides are padded for the system bars and the IME, and top and bottom are set to 0.
        // Bottom space goes on the button container only.
        ViewCompat.setOnApplyWindowInsetsListener(rootParent){ view, insets->
            val systemBarsIme = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
            view.setPadding(systemBarsIme.left, 0, systemBarsIme.right, 0)
            // Keep the bottom buttons above the navigation bar
            bottomContainer.setPaddingRelative(
                bottomContainer.paddingStart,
                bottomContainer.paddingTop,
                bottomContainer.paddingEnd,
                paddingBottom + EdgeToEdgeUtils.getExtraBottomInset(insets)
            )
            // Returning the insets unconsumed lets child views still receive them.
            insets
        }

        composeContainer.setContent {
            // Until the live data emits, no saved filter is shown above the fields.
            val selectedFilter by viewModel.filterDetails.observeAsState()
            // Reading these as State delegates makes FieldListScreen recompose whenever the fields
            // or the query change.
            val fields by viewModel.filterFields
            val query by viewModel.searchQuery
            val refreshing by isRefreshing
            MaterialTheme {
                FieldListScreen(
                    lists = fields,
                    selected = selectedFilter,
                    isEdited = viewModel.hasChanges.value,
                    isError = false,
                    isRefreshing = refreshing,
                    query = query,
                    onRefresh = { refreshFromMenu() },
                    onClick = { field ->
                        val cumulativeCount = fields.sumOf { it.values.size }
                        when {
                            // cumulativeCount totals the values across every field; fields holding
                            // 3 and 2 values give 5. The order of checks matters. Agent and
                            // department fields are both LookUp, and date fields are caught before
                            // the department check. Any field that matches none of the checks goes
                            // to openItemSelection.
                            isAgentField(field) -> openSelectionForSingleField(field, cumulativeCount)
                            isDateField(field) -> openSelectionForStaticField(field, cumulativeCount)
                            isDepartmentField(field) -> openDepartmentSelection(field, cumulativeCount)
                            else -> openItemSelection(field, cumulativeCount)
                        }
                    },
                    snackBarEvents = viewModel.events.map { it.resId },
                    onSaveChanges = { viewModel.saveFilter() },
                    onSaveAsNew = { name, _ -> lifecycleScope.launch { viewModel.saveFilterAs(name) } },
                    onChipDelete = { _, _ -> viewModel.onSearchQueryChanged("") }
                )
            }
        }

        // Confirm hides the bottom buttons. Dismiss brings them back, unless search is expanded,
        // because SearchExpandListener keeps them hidden while search is open.
        viewModel.uiEvents.observe(this) { action ->
            when (action) {
                DialogAction.Confirm -> {
                    findViewById<View>(R.id.bottom_container).visibility = View.GONE
                }
                DialogAction.Dismiss -> {
                    if (!isSearchExpanded.value) {
                        lifecycleScope.launch {
                            // After 100 ms the container is made visible at alpha 0, so the 300 ms
                            // fade starts from fully transparent.
                            delay(100)
                            val container = findViewById<View>(R.id.bottom_container)
                            container.alpha = 0f
                            container.visibility = View.VISIBLE
                            container.animate().alpha(1f).setDuration(300).start()
                        }
                    }
                }
            }
        }
        val clearAll = findViewById<Button>(R.id.clear_all)
        val applyButton = findViewById<Button>(R.id.apply_button)

        val viewWithStyleMap = mapOf(
            clearAll as TextView to com.zoho.flux.R.style.typography_android_label_small_medium,
            applyButton as TextView to com.zoho.flux.R.style.typography_android_label_small_medium
        )
        // Both buttons get the same typography style, and then the theme accent is applied as text
        // colour on Clear all and as background on Apply.
        AttachmentUtils.applyTextViewFluxTokens(viewWithStyleMap)
        clearAll.setTextColor(ThemeHelper.accentColor)
        applyButton.setBackgroundColor(ThemeHelper.accentColor)
        findViewById<Button>(R.id.clear_all)?.setOnClickListener {
            Analytics.logEvent(2144)
            // Only clears values inside the view model. Nothing reaches FilterStore until Apply is
            // pressed.
            viewModel.clearAllFieldValues()
        }
        // The keys are the string forms of the initial org id, department id and module.
        findViewById<Button>(R.id.apply_button)?.setOnClickListener {
            Analytics.logEvent(2145)
            val orgId = moduleFilterInitial.orgId.toString()
            val departmentId = moduleFilterInitial.departmentId.toString()
            val moduleLabel = moduleFilterInitial.module.toString()
            // There are three outcomes. With a saved filter and no edits, its filterId is stored
            // as the name, and the put is skipped when the id is null or empty. With a saved
            // filter that has edits, the name is null. In both cases the list comes from the saved
            // filter's fields that hold at least one value.
            if (viewModel.filterDetails.value != null) {
                if (!viewModel.hasChanges.value) {
                    val viewId = viewModel.filterDetails.value?.filterId
                    if (!viewId.isNullOrEmpty()) {
                        FilterStore.putName(orgId, departmentId, moduleLabel, viewId)
                    }
                } else {
                    FilterStore.putName(orgId, departmentId, moduleLabel, null)
                }
                FilterStore.putList(
                    orgId,
                    departmentId,
                    moduleLabel,
                    (viewModel.filterDetails.value?.filterFields as List<FilterFieldsItem>?)?.filter { it.values.isNotEmpty() } ?: emptyList()
                )
            } else {
                // With no saved filter selected, the name is null and the list is the current
                // fields that hold at least one value.
                FilterStore.putName(orgId, departmentId, moduleLabel, null)
                FilterStore.putList(
                    orgId,
                    departmentId,
                    moduleLabel,
                    viewModel.filterFields.value.filter { it.values.isNotEmpty() }
                )
            }
            // The result carries no extras; the choices are passed only through FilterStore.
            setResult(RESULT_OK)
            finish()
        }

        // A count of 0 or more slides the count label in. 1 uses the singular string, and 7 uses
        // filter_count with "7". A negative count slides the label out.
        viewModel.resultsCount.observe(this) { count ->
            if (count >= 0) {
                animateBottomContainer(findViewById(R.id.parent), findViewById(R.id.result_count), true)
                if (count == 1) {
                    findViewById<TextView>(R.id.result_count).text = getString(R.string.single_filter_count)
                } else {
                    findViewById<TextView>(R.id.result_count).text = getString(R.string.filter_count, count.toString())
                }
            } else {
                animateBottomContainer(findViewById(R.id.parent), findViewById(R.id.result_count), false)
            }
        }

        // Restore saved query when available
        if (savedInstanceState == null) {
            // On first creation the filters are reset. After recreation the view model keeps its
            // state, and only the search query is read back from the bundle.
            viewModel.clearFilters()
        } else {
            savedQuery = savedInstanceState.getString("query")
        }

        // Resume listening for the selection result of a field that was being edited
        viewModel.activeField?.also { collectSearchResults(it) }
    }

    private fun setupToolbar() {
        // The refresh item is shown only while accessibility is enabled. Its listener returns
        // false, so the click is not consumed there.
        toolbar = findViewById(R.id.common_toolbar)
        // Set Toolbar BackGround Colour
        toolbar.setBackgroundColor(ThemeHelper.getThemeColor(R.attr.colorPrimary))
        setupToolbarWithMenu(toolbar, getString(R.string.common_filter), R.drawable.ic_close_white, R.string.accessibility_content_nav_back_arrow, R.menu.agentlist_menu)
        toolbar.menu.findItem(R.id.refresh_assign_to_list)?.run {
            title = getString(R.string.talkback_refresh_list, toolbar.title)
            isVisible = AccessibilityUtils.isAccessibilityEnabled(applicationContext)
            setOnMenuItemClickListener {
                viewModel.refresh()
                return@setOnMenuItemClickListener false}
        }
        setSupportActionBar(toolbar)
    }

    /**
     * Finishes without setResult, so the caller receives the default RESULT_CANCELED.
     */
    override fun onNavigationClick(view: View) {
        finish()
    }

    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The ACTIVITY module gets no menu items at all, so it has neither search nor the refresh
        // item.
        if (module != Module.ACTIVITY) {
            menuInflater.inflate(R.menu.agentlist_menu, menu)
            searchMenuItem = menu?.findItem(R.id.action_search)
            val menuItem = menu?.findItem(R.id.refresh_assign_to_list)
            menuItem?.isVisible = AccessibilityUtils.isAccessibilityEnabled(applicationContext)
            val searchView = searchMenuItem?.actionView as SearchView?
            searchView?.apply {
                // Integer.MAX_VALUE lets the expanded search view take the whole toolbar width.
                maxWidth = Integer.MAX_VALUE
                queryHint = resources.getString(R.string.common_search)
            }
            val searchEditText = searchView?.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
            searchEditText?.apply {
                textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                setPadding(0, 0, 0, 0)
            }
            (searchView?.findViewById<View>(androidx.appcompat.R.id.search_edit_frame)?.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.setMargins(0, 0, it.marginEnd, 0)
            }
            val doneItem = menu?.findItem(R.id.action_done)
            doneItem?.isVisible = false
            // The expand listener receives the refresh item, so that it can hide that item while
            // search is open.
            searchMenuItem?.setOnActionExpandListener(SearchExpandListener(menuItem, this))

            searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?) : Boolean {
                    // Trim and dispatch search to ViewModel
                    viewModel.onSearchQueryChanged((query ?: "").trim())
                    return true
                }

                override fun onQueryTextChange(query: String?): Boolean {
                    viewModel.onSearchQueryChanged((query ?: "").trim())
                    return true
                }
            })

            // Restore searchView state
            if (savedQuery != null) {
                // Expanding triggers SearchExpandListener, which hides the bottom buttons.
                // setQuery with submit false still fires onQueryTextChange, so the view model gets
                // the restored query again.
                searchMenuItem?.expandActionView()
                searchView?.isIconified = false
                searchView?.setQuery(savedQuery, false)
                searchView?.isFocusable = true
                searchView?.requestFocus()
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Unregisters the listener that refreshFromMenu may have added. This happens before
        // super.onDestroy.
        AccessibilityUtils.removeTouchExplorationListener(this, touchExplorationListener)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // onNavigationClick ignores its view argument; the toolbar is passed when the item has
            // no action view.
            android.R.id.home -> onNavigationClick(item.actionView ?: toolbar)
            R.id.refresh_assign_to_list -> refreshFromMenu()

        }
        // Always defers to the base class for the return value, including for items handled above.
        return super.onOptionsItemSelected(item)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The query is saved only while search is expanded. Otherwise null is saved, so savedQuery
        // stays null and search is not reopened after recreation.
        if (searchMenuItem?.isActionViewExpanded == true) {
            outState.putString("query", viewModel.searchQuery.value)
        } else {
            outState.putString("query", null)
        }
    }

    /**
     * Builds the empty-search state: a "no results" message, an empty-filter image and a
     * description, with the icon shown.
     */
    fun noDataState() : NoDataLayoutState {
        return NoDataLayoutState(
            primaryMessage = getString(R.string.no_results_for_search),
            iconResource = R.drawable.filter_empty_search_img,
            description = getString(R.string.no_data_message_description),
            showNoDataIcon =  true
        )
    }

    private fun refreshFromMenu() {
        // The indicator stays on for a fixed 1332 ms after refresh is requested. It does not wait
        // for the refresh to complete.
        isRefreshing.value = true
        viewModel.refresh()
        lifecycleScope.launch {
            delay(1332)
            isRefreshing.value = false
        }
        // Registers the touch exploration listener on every menu or pull refresh, and onDestroy
        // removes it.
        AccessibilityUtils.addTouchExplorationListener(this, touchExplorationListener)
    }

    /**
     * The Slide targets only the child, so only that view animates over 150 ms. The visibility
     * change must come after beginDelayedTransition so that the transition records it.
     */
    fun animateBottomContainer(parent: ViewGroup, child: View, show: Boolean) {
        val slide = Slide(Gravity.BOTTOM).apply {
            setDuration(150L)
            addTarget(child)
        }
        TransitionManager.beginDelayedTransition(parent, slide)
        child.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Keeps the refresh item's visibility in step with touch exploration as it is turned on or
     * off.
     */
    private fun onTouchExplorationChanged(activity: FilterOptionsActivity, enabled: Boolean) {
        activity.toolbar.menu.findItem(R.id.refresh_assign_to_list)?.run {
            isVisible = enabled
        }
    }

    /**
     * The query argument is a field's apiName, which is also the sheet's requestKey. Cancelling
     * first means results for an earlier field are no longer applied.
     */
    private fun collectSearchResults(query: String) {
        // Cancel the previous collection
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            // Nulls are skipped. A confirmed result replaces the matching field's values with the
            // chosen items' id, name and photo. Every result, confirmed or not, is then reset in
            // SetSelectionViewModel, and activeField is cleared so onCreate does not resume
            // collection after recreation.
            setSelectionViewModel.observe(query).filterNotNull().collect { result ->
                // Apply the confirmed selection to the matching field
                if(result.confirmed) {
                    viewModel.filterFields.value.find { it.apiName == result.requestKey }
                        ?.let { f ->
                            val mapped = result.selectedItems.map { FilterValueItem(it.itemId, it.displayName, it.photoUrl) }
                            viewModel.updateFieldValues(mapped, f)
                        }
                }
                setSelectionViewModel.resetSelection(query)
                viewModel.activeField = null
            }
        }
    }

    /**
     * Opens the agent picker in multi-select mode, starting from the field's current values. The
     * title falls back to the generic agent list title when the display name is empty.
     */
    private fun openSelectionForSingleField(field: FilterFieldsItem, cumulativeCount: Int) {
        viewModel.activeField = field.apiName
        val config = SelectionConfig(
            requestKey = field.apiName,
            title = field.displayName.ifEmpty { getString(R.string.agentlist_title) },
            selectionMode = SelectionMode.Multi,
            initialSelection = field.values.map { SelectableAgent(it.key, it.displayName, it.addInfo) }.toMutableSet()
        )

        // The agent source is scoped to the filter's org and department. The flag is true only for
        // the tickets assignee field.
        agentViewModel.configure(
            viewModel.filter.orgId.toString(),
            viewModel.filter.departmentId.toString(),
            isAssigneeField(field)
        )
        val sheet = SelectionBottomSheet.newInstance(config, agentViewModel)

        // Every sheet gets the same limits: 50, the module-based number from maxSelectionFor, and
        // the current total value count.
        sheet.eventListener = (
            SelectionLimits(
                50,
                maxSelectionFor(viewModel.filter.module),
                cumulativeCount
            )
        )
        sheet.show(supportFragmentManager, "SelectionBottomSheet")
        // Collection starts after show, under the same key that the sheet's config uses.
        collectSearchResults(field.apiName)
    }

    private fun openSelectionForStaticField(field: FilterFieldsItem, cumulativeCount: Int) {
        viewModel.activeField = field.apiName
        // Multi-select only applies to activityTime in ACTIVITY; every other date field allows one
        // choice.
        val mode = if (field.apiName == "activityTime" && viewModel.filter.module == Module.ACTIVITY) {
            SelectionMode.Multi
        } else {
            SelectionMode.Single
        }
        val options = buildDueDateOptions(field)
        val config = SelectionConfig(
            requestKey = field.apiName,
            title = tileFor(field),
            selectionMode = mode,
            initialSelection = field.values.map { SelectableIdName(it.key, it.displayName) }.toSet(),
            staticItems = options,
        )

        // The static sheet lists the fixed options from buildDueDateOptions, with no view model
        // loading items.
        val sheet = SelectionBottomSheet.newStaticInstance(config)
        sheet.eventListener = (
            SelectionLimits(
                50,
                maxSelectionFor(viewModel.filter.module),
                cumulativeCount
            )
        )
        sheet.show(supportFragmentManager, "SelectionBottomSheet")
        collectSearchResults(field.apiName)
    }

    private fun openDepartmentSelection(field: FilterFieldsItem, cumulativeCount: Int) {
        viewModel.activeField = field.apiName
        val config = SelectionConfig(
            requestKey = field.apiName,
            title = field.displayName.ifEmpty { getString(R.string.department_lookup_title) },
            selectionMode = SelectionMode.Multi,
            initialSelection = field.values.map { SelectableDepartment(it.key, it.displayName) }.toMutableSet()
        )

        // Departments are loaded for the filter's org only.
        departmentsViewModel.setFilter(viewModel.filter.orgId.toString())
        val sheet = SelectionBottomSheet.newInstance(config, departmentsViewModel)

        sheet.eventListener = (
            SelectionLimits(
                50,
                maxSelectionFor(viewModel.filter.module),
                cumulativeCount
            )
        )
        sheet.show(supportFragmentManager, "SelectionBottomSheet")
        collectSearchResults(field.apiName)
    }

    private fun openItemSelection(field: FilterFieldsItem, cumulativeCount: Int) {
        viewModel.activeField = field.apiName
        // Preload filter with current context
        val filter = ModuleFilter(
            viewModel.filter.orgId,
            field.fieldId.toLongOrNull() ?: 0L,
            viewModel.filter.departmentId,
            viewModel.filter.module,
            moduleName = viewModel.filter.moduleName
        )
        itemsViewModel.setup(filter, field.type)
        // LookUp, Picklist and Multiselect fields allow several choices; any other type allows a
        // single one.
        val mode = if (field.type != Field.Type.LookUp && field.type != Field.Type.Picklist
            && field.type != Field.Type.Multiselect) {
            SelectionMode.Single
        } else {
            SelectionMode.Multi
        }
        val config = SelectionConfig(
            requestKey = field.apiName,
            title = tileFor(field),
            selectionMode = mode,
            searchEnabled = isNotDateField(field),
            initialSelection = field.values.map { SelectableIdName(it.key, it.displayName) }.toSet()
        )
        val sheet = SelectionBottomSheet.newInstance(config, itemsViewModel)
        sheet.eventListener = (
            SelectionLimits(
                50,
                maxSelectionFor(viewModel.filter.module),
                cumulativeCount
            )
        )
        sheet.show(supportFragmentManager, "SelectionBottomSheet")
        collectSearchResults(field.apiName)
    }

    // Preset date options offered for date and activity-time fields
    private fun buildDueDateOptions(field: FilterFieldsItem): List<SelectableIdName> {
        if (field.apiName == "activityTime" && viewModel.filter.module == Module.ACTIVITY) {
            return listOf(
                SelectableIdName("Overdue", getString(R.string.filter_due_date_overdue)),
                SelectableIdName("Today", getString(R.string.common_today)),
                SelectableIdName("Overdue,Today", getString(R.string.filter_due_date_overdue_plus_today)),
                SelectableIdName("Tomorrow", getString(R.string.filter_due_date_tomorrow)),
                SelectableIdName("CurrentWeek", getString(R.string.filter_due_date_current_week)),
                SelectableIdName("CurrentMonth", getString(R.string.filter_due_date_current_month))
            )
        }
        if (field.apiName == "dueDate") {
            return listOf(
                SelectableIdName("\${ISOVERDUE}", getString(R.string.filter_due_date_overdue)),
                SelectableIdName("\${TODAY+OVERDUE}", getString(R.string.filter_due_date_overdue_plus_today)),
                SelectableIdName("\${TODAY}", getString(R.string.common_today)),
                SelectableIdName("\${YESTERDAY}", getString(R.string.time_yesterday)),
                SelectableIdName("\${TOMORROW}", getString(R.string.filter_due_date_tomorrow)),
                SelectableIdName("\${CURRENTWEEK}", getString(R.string.filter_due_date_current_week)),
                SelectableIdName("\${CURRENTMONTH}", getString(R.string.filter_due_date_current_month)),
                SelectableIdName("\${LAST3DAYS}", getString(R.string.common_filter_last_3_days)),
                SelectableIdName("\${LAST7DAYS}", getString(R.string.date_range_last_7_days)),
                SelectableIdName("\${LAST15DAYS}", getString(R.string.filter_received_in_days_last_15_days)),
                SelectableIdName("\${LAST30DAYS}", getString(R.string.filter_received_in_days_last_30_days)),
                SelectableIdName("\${LAST3MONTHS}", getString(R.string.common_filter_last_3_months))
            )
        }
        return listOf(
            SelectableIdName("\${TODAY}", getString(R.string.common_today)),
            SelectableIdName("\${YESTERDAY}", getString(R.string.time_yesterday)),
            SelectableIdName("\${TOMORROW}", getString(R.string.filter_due_date_tomorrow)),
            SelectableIdName("\${CURRENTWEEK}", getString(R.string.filter_due_date_current_week)),
            SelectableIdName("\${CURRENTMONTH}", getString(R.string.filter_due_date_current_month)),
            SelectableIdName("\${LAST3DAYS}", getString(R.string.common_filter_last_3_days)),
            SelectableIdName("\${LAST7DAYS}", getString(R.string.date_range_last_7_days)),
            SelectableIdName("\${LAST15DAYS}", getString(R.string.filter_received_in_days_last_15_days)),
            SelectableIdName("\${LAST30DAYS}", getString(R.string.filter_received_in_days_last_30_days)),
            SelectableIdName("\${LAST3MONTHS}", getString(R.string.common_filter_last_3_months))
        )
    }

    /**
     * An empty display name becomes the due date label and the start time label joined by "/" for
     * activityTime. For any other field it stays empty.
     */
    private fun tileFor(field: FilterFieldsItem): String {
        val displayName = field.displayName
        if (displayName.isEmpty()) {
            if (field.apiName == "activityTime") {
                return getString(R.string.ticketinformation_duedate) + "/" + getString(R.string.common_start_time)
            }
            return field.displayName
        }
        return displayName
    }

    /**
     * Goes into the second SelectionLimits slot: 6 for ACTIVITY and 250 for all other modules.
     */
    private fun maxSelectionFor(module: Module): Int {
        if (module == Module.ACTIVITY) {
            return 6
        }
        return 250
    }

    /**
     * The field must be a LookUp and also use one of five user-related apiNames. A LookUp with
     * another apiName does not count.
     */
    private fun isAgentField(field: FilterFieldsItem): Boolean {
        return field.type == Field.Type.LookUp && (field.apiName == "assigneeId"
                || field.apiName == "ownerId" || field.apiName == "creatorId"
                || field.apiName == "createdBy" || field.apiName == "modifiedBy")
    }

    /**
     * Date and DateTime fields both count, and they are routed to the static options sheet.
     */
    private fun isDateField(field: FilterFieldsItem): Boolean {
        return field.type == Field.Type.DateTime || field.type == Field.Type.Date
    }

    /**
     * Requires both the LookUp type and the apiName "departmentId".
     */
    private fun isDepartmentField(field: FilterFieldsItem): Boolean {
        return field.type == Field.Type.LookUp && field.apiName == "departmentId"
    }

    private fun isNotDateField(field: FilterFieldsItem): Boolean {
        return !isDateField(field)
    }

    /**
     * True only for assigneeId in TICKETS. ownerId in TICKETS, or assigneeId in another module,
     * gives false.
     */
    private fun isAssigneeField(field: FilterFieldsItem): Boolean {
        return viewModel.filter.module == Module.TICKETS && field.apiName == "assigneeId"
    }

    /**
     * refreshItem is null when the menu has no refresh item, and the null-safe calls below then
     * just skip it.
     */
    private inner class SearchExpandListener(
        private val refreshItem: MenuItem?,
        private val activity: FilterOptionsActivity
    ) : MenuItem.OnActionExpandListener {
        /**
         * Expanding search hides the refresh item and the bottom buttons. Collapsing shows the
         * buttons again, and the refresh item while accessibility is enabled. Returning true lets
         * the expand or collapse go ahead.
         */
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            // The view model's query is untouched here; only the visibility of the buttons and the
            // refresh item changes.
            Analytics.logEvent(2146)
            refreshItem?.isVisible = false
            // The buttons are found again through the activity rather than cached, so a view that
            // is missing is simply skipped.
            activity.findViewById<View>(R.id.bottom_container)?.visibility = View.GONE
            activity.isSearchExpanded.value = true
            return true
        }

        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            // Collapsing restores the refresh item according to the current accessibility setting,
            // not to its state before search opened.
            refreshItem?.isVisible = AccessibilityUtils.isAccessibilityEnabled(activity.applicationContext)
            activity.findViewById<View>(R.id.bottom_container)?.visibility = View.VISIBLE
            activity.isSearchExpanded.value = false
            return true
        }
    }

    companion object
}
