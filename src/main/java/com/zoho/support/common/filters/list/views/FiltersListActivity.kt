/*
 * Shows the saved filters of one module in a Compose list under an app-compat toolbar with a
 * search action, and returns the picked filter to the caller. onCreate builds a ModuleFilter from
 * the orgId, departmentid and module extras, gets a FilterViewModel through its factory, and
 * passes the view model's items, state events and query text to FilterListContent. Text typed in
 * the SearchView flows into the view model. The query is saved while the search is expanded and
 * put back in onCreateOptionsMenu through pendingQuery. Picking a filter stores its id in
 * FilterStore and goes through onNavigationClick, which reads that id back into the result.
 */
package com.zoho.support.common.filters.list.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.displayCutout
import androidx.lifecycle.lifecycleScope
import ai.result.ModuleFilter
import kotlinx.coroutines.launch
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AccessibilityUtils
import app.filters.FilterListItem
import app.filters.compose.FilterViewModel
import app.filters.compose.FilterViewModelFactory
import app.colors.DialogAction
import app.colors.NoDataLayoutState
import app.callbacks.FilterStore
import app.locale2.ThemeHelper
import java.util.Locale

class FiltersListActivity : BaseToolbarActivity() {

    /**
     * Set to true only when restoring saved state; the next submit then writes the query straight
     * into queryText instead of searching, and clears this flag.
     */
    var searchExpanded = false
    /**
     * Query read from the saved state in onCreate; when not null, onCreateOptionsMenu expands the
     * search view and puts this text back into it.
     */
    private var pendingQuery: String? = null
    private var searchMenuItem: MenuItem? = null
    lateinit var viewModel: FilterViewModel
    /**
     * Set by onFilterSelected. onNavigationClick uses it to choose between RESULT_OK with extras
     * and RESULT_CANCELED.
     */
    var returnExtras = false

    /**
     * Registered in refreshList and removed in onDestroy. It shows or hides the refresh item as
     * touch exploration is turned on or off.
     */
    private val touchExplorationListener =
        AccessibilityManager.TouchExplorationStateChangeListener { enabled ->
            updateRefreshVisibility(enabled)
        }

    private lateinit var toolbar: Toolbar

    /**
     * The refresh item's talkback title is built from toolbar.title after setupToolbarWithMenu has
     * run. The item starts visible only when accessibility is enabled.
     */
    private fun setupToolbar() {
        toolbar = findViewById(R.id.common_toolbar)
        toolbar.setBackgroundColor(ThemeHelper.getThemeColor(R.attr.colorPrimary))
        setupToolbarWithMenu(toolbar, getString(R.string.common_my_saved_filters), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow, R.menu.agentlist_menu)
        val refreshItem = toolbar.menu.findItem(R.id.refresh_assign_to_list)
        refreshItem?.apply {
            title = getString(R.string.talkback_refresh_list, toolbar.title)
            isVisible = AccessibilityUtils.isAccessibilityEnabled(applicationContext)
            // refreshOnMenuClick returns false, so the click is not consumed here.
            setOnMenuItemClickListener { refreshOnMenuClick(it) }
        }
        setSupportActionBar(toolbar)
    }

    /**
     * Back takes the same path as the navigation arrow, so it also sets a result and finishes.
     */
    private fun handleBackPressed(callback: OnBackPressedCallback) {
        onNavigationClick(toolbar)
    }

    /**
     * Marks the list as refreshing before asking the view model to refresh. It is used by the
     * Compose content and by the refresh menu item.
     */
    private fun refreshList() {
        viewModel.refreshing.value = true
        viewModel.refresh()
        AccessibilityUtils.addTouchExplorationListener(this, touchExplorationListener)
    }

    /**
     * Applies the saved filter: it becomes the selected one of this org, department and module,
     * and the screen closes with RESULT_OK.
     */
    fun onFilterSelected(item: FilterListItem) {
        // FilterStore is keyed by the three extras, with "" for a missing one; onNavigationClick
        // and onCreate read it back with the same keys. A missing module is stored under "", even
        // though onCreate builds the ModuleFilter with "Tickets".
        FilterStore.putName(
            intent.getStringExtra("orgId") ?: "", intent.getStringExtra("departmentid") ?: "",
            intent.getStringExtra("module") ?: "", item.filterId
        )
        returnExtras = true
        onNavigationClick(toolbar)
    }

    /** The empty state; while searching ([queryText] not empty) the search's own message. */
    fun createEmptyState(queryText: String): NoDataLayoutState =
        if (queryText.isEmpty()) createEmptyState() else NoDataLayoutState(
            iconResource = R.drawable.filter_empty_search_img,
            primaryMessage = getString(R.string.common_no_results_found),
            showDescription = false,
            description = ""
        )

    /**
     * Shown when there is no query: a title plus a description line.
     */
    fun createEmptyState(): NoDataLayoutState {
        return NoDataLayoutState(
            iconResource = R.drawable.filter_empty_search_img,
            primaryMessage = getString(R.string.common_no_saved_filters),
            showDescription = true,
            description = getString(R.string.common_no_saved_filters_description)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_list)
        setupToolbar()

        val composeView = findViewById<ComposeView>(R.id.composeView)

        // A name starting with "cm_" maps to CUSTOM_MODULE. Any other name is upper-cased with
        // Locale.ENGLISH and looked up with Module.valueOf, so "tickets" becomes TICKETS on any
        // device locale. A name with no matching constant throws IllegalArgumentException.
        val moduleName = intent.getStringExtra("module") ?: "Tickets"

        // Create Filter object early as it is needed for ViewModel factory
        val currentModule = if(moduleName.startsWith("cm_")) Module.CUSTOM_MODULE else Module.valueOf(moduleName.uppercase(Locale.ENGLISH))
        // A missing orgId or departmentid becomes "0", giving 0L. A non-numeric value makes toLong
        // throw NumberFormatException.
        val filter = ModuleFilter(
            (intent.getStringExtra("orgId") ?: "0").toLong(),
            0L,
            (intent.getStringExtra("departmentid") ?: "0").toLong(),
            currentModule,
            moduleName = moduleName
        )

        val module = intent.getStringExtra("module") ?: ""
        val orgId = intent.getStringExtra("orgId") ?: ""
        val deptId = intent.getStringExtra("departmentid") ?: ""
        // Holds what onFilterSelected stored, a filter id, and is passed to FilterListContent.
        val savedFilterName = FilterStore.getName(orgId, deptId, module)

        // Instantiate ViewModel with Factory
        val factory = FilterViewModelFactory(filter)
        // ViewModelProvider keeps one view model per activity across configuration changes, so the
        // factory and its filter are used only when the view model is first created.
        viewModel = ViewModelProvider(this, factory).get(FilterViewModel::class.java)

        composeView.setContent {
            val uiState by viewModel.items
            // Until the LiveData emits, the composition sees DialogAction.Confirm for stateEvents
            // and "" for the query.
            val stateEvents by viewModel.stateEvents.observeAsState(DialogAction.Confirm)
            val queryText by viewModel.queryText.observeAsState("")

            // Root box padded by the window insets
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .windowInsetsPadding(WindowInsets.systemBars.union(WindowInsets.displayCutout).only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom))
            ) {
                MaterialTheme {
                    // The rename runs in lifecycleScope, so it is cancelled if the activity is
                    // destroyed.
                    FilterListContent(
                        stateEvents,
                        this@FiltersListActivity,
                        savedFilterName,
                        uiState,
                        queryText,
                        this@FiltersListActivity::refreshList
                    ) { filterItem: FilterListItem, filterValue: String ->
                        lifecycleScope.launch { viewModel.renameFilter(filterId = filterItem.filterId, name = filterValue) }
                    }
                }
            }
        }

        // Setup initial state only if not restoring
        if (savedInstanceState == null) {
            // A fresh start clears and reloads. On restore the view model already holds the query,
            // so it only reloads.
            viewModel.clearAndReload()
        } else {
            // Restore search state
            pendingQuery = savedInstanceState.getString("query")
            searchExpanded = true
            viewModel.reload()
        }

        // Inside the lambda, this is the OnBackPressedCallback.
        onBackPressedDispatcher.addCallback { handleBackPressed(this) }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The same menu is inflated into the support action bar set up in setupToolbar.
        menuInflater.inflate(R.menu.agentlist_menu, menu)
        searchMenuItem = menu?.findItem(R.id.action_search)
        val refreshListMenuItem = menu?.findItem(R.id.refresh_assign_to_list)
        refreshListMenuItem?.isVisible = AccessibilityUtils.isAccessibilityEnabled(applicationContext)
        val searchView = searchMenuItem?.actionView as SearchView?
        searchView?.maxWidth = Integer.MAX_VALUE
        searchView?.queryHint = resources.getString(R.string.common_search)
        val searchTextView = searchView?.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)

        searchTextView?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        searchTextView?.setPadding(0, 0, 0, 0)
        val searchFrame = searchView?.findViewById<View>(androidx.appcompat.R.id.search_edit_frame)
        val layoutParams = searchFrame?.layoutParams as? LinearLayout.LayoutParams
        // Zeroes the frame's start, top and bottom margins but keeps its end margin.
        layoutParams?.setMargins(0, 0, layoutParams.marginEnd, 0)
        
        // Hide the Done button
        menu?.findItem(R.id.action_done)?.isVisible = false

        searchMenuItem?.setOnActionExpandListener(MenuExpandListener(refreshListMenuItem))

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // After a restore, the first submit only sets queryText and clears the flag. Later
                // submits run a normal search.
                if (searchExpanded) {
                    viewModel.queryText.value = query?.trim() ?: ""
                    searchExpanded = false
                } else {
                    viewModel.search(query?.trim() ?: "")
                }
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Every change, including each keystroke, searches with trimmed text.
                viewModel.search(newText?.trim() ?: "")
                return true
            }
        })

        // Restore search state if query exists
        if (pendingQuery != null) {
            // Expanding first fires MenuExpandListener and hides refresh. setQuery with submit
            // false then sets the text, which triggers onQueryTextChange and its search.
            searchMenuItem?.expandActionView()
            searchView?.setQuery(pendingQuery, false)
            searchView?.isFocusable = true
            searchView?.isIconified = false
            searchView?.requestFocus()
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        AccessibilityUtils.removeTouchExplorationListener(this, touchExplorationListener)
        super.onDestroy()
    }

    private fun refreshOnMenuClick(item: MenuItem): Boolean {
        // This calls refresh directly, without setting refreshing the way refreshList does.
        viewModel.refresh()
        return false
    }

    /**
     * Called with the touch exploration state, so the refresh item follows it.
     */
    private fun updateRefreshVisibility(enabled: Boolean) {
        val refreshItem = toolbar.menu.findItem(R.id.refresh_assign_to_list)
        refreshItem?.isVisible = enabled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when {
            // home finishes through onNavigationClick, with RESULT_OK only if a filter was picked.
            id == android.R.id.home -> {
                onNavigationClick(toolbar)
            }
            id == R.id.refresh_assign_to_list -> {
                refreshList()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onNavigationClick(v: View) {
        // With returnExtras set, the caller gets RESULT_OK, the same orgId, departmentid and
        // module extras this activity was started with, and the picked filterId. Otherwise it gets RESULT_CANCELED. Both
        // paths finish.
        if (returnExtras) {
            val intent = Intent()
            intent.putExtra("orgId", getIntent().getStringExtra("orgId"))
            intent.putExtra("departmentid", getIntent().getStringExtra("departmentid"))
            intent.putExtra("module", getIntent().getStringExtra("module"))
            // the picked filter, which the caller applies (a result without it clears the filter)
            intent.putExtra("filterId", FilterStore.getName(getIntent().getStringExtra("orgId") ?: "",
                getIntent().getStringExtra("departmentid") ?: "", getIntent().getStringExtra("module") ?: ""))
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The query is saved only while the search view is expanded. For example, with the search
        // expanded and "bug" typed, "bug" is saved, and onCreate later reads it into pendingQuery.
        // When collapsed, null is saved, so nothing is restored.
        val isExpanded = searchMenuItem?.isActionViewExpanded ?: false
        if (isExpanded) {
            outState.putString("query", viewModel.queryText.value ?: "")
        } else {
            outState.putString("query", null)
        }
    }

    /**
     * Expanding hides the refresh item, and collapsing shows it again while accessibility is
     * enabled. Returning true from both methods lets the expand or collapse go ahead.
     */
    class MenuExpandListener(private val refreshListMenuItem: MenuItem?) : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            refreshListMenuItem?.isVisible = false
            return true
        }

        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            // The accessibility check uses the action view's context. Without an action view, the
            // refresh item stays hidden after collapse.
            val context = item.actionView?.context
            refreshListMenuItem?.isVisible =
                context != null && AccessibilityUtils.isAccessibilityEnabled(context.applicationContext)
            return true
        }
    }
}
