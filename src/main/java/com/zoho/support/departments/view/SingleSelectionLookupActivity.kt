/*
 * Hosts a single-choice picker for either a department or a layout, drawn with Compose inside an
 * XML layout and driven by intent extras. onCreate reads the extras, chooses the lookup type from
 * the lookup name, seeds the selection-state view model with the current value on first creation,
 * and requests a REFRESH load from SingleSelectionLookupViewModel. The composable collects that
 * view model's items, turns debounced search text into LOCAL loads, and reloads the full list when
 * search closes. Tapping an item returns the choice through setResult only when it differs from
 * the current value, then finishes.
 */
package com.zoho.support.departments.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import app.colors.NoDataLayoutState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import picklist.viewmodel.SelectionStateViewModel
import app.model.SelectableIdName
import theme.appColors
import activities.list.compose.Surface

class SingleSelectionLookupActivity : BaseToolbarActivity() {

    private lateinit var viewModel: SingleSelectionLookupViewModel
    /**
     * Assigned in onCreate before setContent and before the first fetch, because the composable,
     * the titles and finishWithSelection all read it.
     */
    private lateinit var lookupField: LookupField

    private var portalId: String? = null
    private var portalName: String? = null
    private var departmentId: String? = null
    private var caseId: String? = null
    private var lookupFieldId: String? = null
    /**
     * Stays 0 when the caller passes no lookupValue extra; that 0 is then seeded as the item id
     * "0".
     */
    private var lookupValue: Long = 0
    private var showUserEnabledDepartment: Boolean = false
    private var module: Module? = null
    private var lookupName: String? = null
    private var customViewId: String? = null
    private var moduleApiName: String? = null

    /**
     * The viewModels delegate resolves on first access, so getLazyViewModel must only be called
     * once the activity is created.
     */
    private val viewModelLazy = viewModels<SelectionStateViewModel>()

    override fun onNavigationClick(view: View) {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_select_list)
        // Hands the insets back as received, so this view neither pads nor consumes them; the
        // Scaffold below applies the horizontal and bottom safe-drawing insets itself.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { view, insets ->
            insets
        }

        viewModel = ViewModelProvider(this).get(SingleSelectionLookupViewModel::class.java)

        val intent = intent
        portalId = intent.getStringExtra("portalid")
        portalName = intent.getStringExtra("portalname")
        departmentId = intent.getStringExtra("departmentid")
        caseId = intent.getStringExtra("caseid")
        lookupFieldId = intent.getStringExtra("lookup_Field_Id")
        lookupValue = intent.getLongExtra("lookupValue", 0)
        showUserEnabledDepartment = intent.getBooleanExtra("showUserEnabledDepartment", false)
        // A missing extra gives null, which the fetch calls replace with Module.TICKETS.
        module = intent.getSerializableExtra("module") as Module?
        lookupName = getIntent().getStringExtra("lookupName")
        moduleApiName = intent.getStringExtra("moduleApiName")
        customViewId = intent.getStringExtra("CustomViewId")

        // The comparison ignores case, so "Department" or "DEPARTMENTID" select DEPARTMENT; any
        // other name, null included, falls through to LAYOUT.
        lookupField =
            if ("departmentId".equals(lookupName, ignoreCase = true)) LookupField.DEPARTMENT
            else if ("department".equals(
                    lookupName,
                    ignoreCase = true
                )
            ) LookupField.DEPARTMENT
            else LookupField.LAYOUT

        // Seeding only on a fresh start keeps a selection the view model already holds after
        // recreation from being overwritten.
        if (savedInstanceState == null) {
            getLazyViewModel().initialize(
                setOf(
                    SelectableIdName(
                        itemId = lookupValue.toString(),
                        displayName = "",
                    )
                )
            )
        }
        findViewById<ComposeView>(R.id.composeView).setContent {
            renderContent()
        }

        // A non-numeric portalId or departmentId makes toLong throw here; null values become 0L.
        viewModel.fetchLookup(
            fetchType = SingleSelectionLookupViewModel.FetchType.REFRESH,
            lookupType = lookupField,
            orgId = portalId?.toLong() ?: 0L,
            createdTime = departmentId?.toLong() ?: 0L,
            module = module ?: Module.TICKETS,
            dropdowns = showUserEnabledDepartment,
            moduleName = moduleApiName ?: "",
        )
    }

    @Composable
    private fun renderContent() {

        // True while the top bar is in search mode.
        var active by remember { mutableStateOf(false) }
        var queryText by remember { mutableStateOf("") }

        val items by viewModel.items.collectAsState()

        // Keyed on Unit, so one collector lives for the whole composition. drop(1) skips the
        // initial empty text, debounce(500) waits for a half-second pause in typing, and
        // collectLatest cancels a load still running for an older query.
        LaunchedEffect(Unit) {
            snapshotFlow { queryText }
                .drop(1)
                .debounce(500)
                .collectLatest { query ->
                    viewModel.fetchLookup(
                        fetchType = SingleSelectionLookupViewModel.FetchType.LOCAL,
                        lookupType = lookupField,
                        orgId = portalId?.toLong() ?: 0L,
                        createdTime = departmentId?.toLong() ?: 0L,
                        module = module ?: Module.TICKETS,
                        searchQuery = query,
                        dropdowns = showUserEnabledDepartment,
                        moduleName = moduleApiName ?: "",
                    )
                }
        }

        // This also runs on first composition, because active starts false, so a REFRESH follows
        // the one from onCreate. Closing search clears the query and reloads the unfiltered list
        // with an empty search text.
        LaunchedEffect(active) {
            if (!active) {
                // If the text was not already empty, this change also reaches the search
                // collector, which sends a LOCAL load with an empty query after the debounce.
                queryText = ""

                viewModel.fetchLookup(
                    fetchType = SingleSelectionLookupViewModel.FetchType.REFRESH,
                    lookupType = lookupField,
                    orgId = portalId?.toLong() ?: 0L,
                    createdTime = departmentId?.toLong() ?: 0L,
                    module = module ?: Module.TICKETS,
                    searchQuery = "",
                    dropdowns = showUserEnabledDepartment,
                    moduleName = moduleApiName ?: "",
                )
            }
        }

        Surface {
            // Only horizontal and bottom insets are passed to the content; the top bar handles the
            // top edge.
            Scaffold(
                containerColor = appColors().background,
                contentWindowInsets = WindowInsets.safeDrawing
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom),
                topBar = {
                    ScaffoldTopBar(
                        title = getToolbarTitle(),
                        searchHint = getSearchHint(),
                        search = active,
                        onSearchQueryChanged = { queryText = it },
                        onBackClick = {
                            if (active) {
                                // Back while searching only leaves search mode; the change to
                                // active restarts the effect above, which reloads the unfiltered
                                // list.
                                active = false
                                queryText = ""
                            } else {
                                // No result was set on this path, so the caller receives
                                // RESULT_CANCELED.
                                finish()
                            }
                        },
                        onSearchClick = { active = true },
                    )
                },
                content = {
                    ScaffoldBody(
                        contentPadding = it,
                        uiState = items,
                        onItemSelect = { id, name ->
                            finishWithSelection(id, name)
                        },
                    )
                },
            )
        }
    }

    /**
     * Builds the no-results state with the empty-search image and the common no-result message,
     * hides the description, and supplies a separate text resource for a search that found
     * nothing.
     */
    fun createEmptyState(): NoDataLayoutState {
        return NoDataLayoutState(
            iconResource = R.drawable.filter_empty_search_img,
            primaryMessage = getString(R.string.common_no_result_found),
            showDescription = false,
            searchNoResultTextRes = R.string.no_results_for_search
        )
    }

    /**
     * Sets a result only when the choice differs from the value the screen was opened with;
     * otherwise it finishes without one, and the caller sees RESULT_CANCELED.
     */
    private fun finishWithSelection(selectedId: String, selectedName: String) {
        when (lookupField) {
            LookupField.DEPARTMENT -> {
                // For example, opened with departmentId "5" and tapping "5" sends nothing back. A
                // different id returns the original portal, department, case and view ids
                // alongside the chosen target id and name.
                if (departmentId != selectedId) {
                    val resultIntent = Intent().apply {
                        putExtra("portalid", portalId)
                        putExtra("departmentid", departmentId)
                        putExtra("caseid", caseId)
                        putExtra("targetdepartmentid", selectedId)
                        putExtra("CustomViewId", customViewId)
                        putExtra("lookup_Field_Id", lookupFieldId)
                        putExtra("department", selectedName)
                    }
                    setResult(RESULT_OK, resultIntent)
                }
            }

            LookupField.LAYOUT -> {
                // selectedId is parsed as a Long and throws if it is not numeric. Opened with
                // lookupValue 12, tapping id "12" returns no result.
                if (lookupValue != selectedId.toLong()) {
                    val resultIntent = Intent().apply {
                        putExtra("lookupId", selectedId.toLong())
                        putExtra("lookup_Field_Id", lookupFieldId)
                        // On the way back, "lookupValue" carries the chosen name as a String,
                        // while the incoming extra with that key was read as a Long; the id
                        // travels in "lookupId".
                        putExtra("lookupValue", selectedName)
                    }
                    setResult(RESULT_OK, resultIntent)
                }
            }
        }

        // Runs on every path, whether or not a result was set.
        finish()
    }

    /**
     * Both this hint and the title below are picked from the lookup type, so they change together
     * with it.
     */
    private fun getSearchHint(): String {
        return if (lookupField == LookupField.DEPARTMENT) {
            getString(R.string.department_lookup_search_hint)
        } else {
            getString(R.string.layout_lookup_search_hint)
        }
    }

    private fun getToolbarTitle(): String {
        return if (lookupField == LookupField.DEPARTMENT) {
            getString(R.string.select_department)
        } else {
            getString(R.string.layout_lookup_title)
        }
    }

    /**
     * The view model is scoped to the activity, so the seeded selection survives configuration
     * changes.
     */
    private fun getLazyViewModel(): SelectionStateViewModel = viewModelLazy.value
}
