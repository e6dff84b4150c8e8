/*
 * Shows a bottom sheet for picking a saved view of a module: one list column per sub-module in a
 * horizontal pager with matching tabs, or a single "Views" column when there are no sub-modules.
 * newInstance packs the arguments, onCreate unpacks them, the base sheet's populate and attach
 * hooks fill the header, content and search containers, and setupViews builds the columns and tabs
 * once the view exists. Tabs and pager keep each other in step through listeners, and
 * currentTabPosition records the chosen column, is kept across recreation, and picks the module
 * for search and for the edit screen. The header edit button opens an edit-list screen whose
 * result can reload every column.
 */
package moduleview.list

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.TooltipCompat
import app.callbacks3.ActionCallback
import app.callbacks3.IntCallback
import app.callbacks3.ScrollFabController
import app.callbacks3.StringCallback
import app.prefs.AccessPolicy
import app.prefs.DialogHelper
import app.prefs.UsageEvents
import app.ui.sheet.BaseSearchBottomSheet
import ai.result.ModuleFilter
import com.google.android.material.tabs.TabLayout
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.lookup.view.LookUpActivityNew
import com.zoho.support.module.tickets.tableview.editlist.EditListActivity
import com.zoho.support.obraTia.views.ViewListViewPager
import com.zoho.support.util.ToastHelper

class ViewPickerSheet : BaseSearchBottomSheet() {

    companion object {
        /**
         * Sub-modules are stored by their enum names so onCreate can rebuild them with
         * Module.valueOf; an empty list still gets stored and later leaves the sheet in
         * single-column mode.
         */
        fun newInstance(filter: ModuleFilter, hasSubModules: Boolean, subModulesList: List<Module>, selectedViewId: Long, selectedModule: Module): ViewPickerSheet {
            val sheet = ViewPickerSheet()
            val args = Bundle().apply {
                putParcelable("filter", filter)
                putBoolean("hasSubModules", hasSubModules)
                val list = ArrayList<String>()
                for (module in subModulesList) list.add(module.name)
                putStringArrayList("subModulesList", list)
                putLong("selectedViewId", selectedViewId)
                putSerializable("selectedModule", selectedModule)
            }
            sheet.arguments = args
            return sheet
        }
    }

    private lateinit var filter: ModuleFilter
    private var subModules: List<Module> = emptyList()
    private var hasSubModules = false
    private var selectedViewId: Long = -1L
    private var selectedModule: Module? = null
    /**
     * Index of the selected tab, which is also the pager column index because setupViews adds tabs
     * and columns in the same order.
     */
    private var currentTabPosition = 0

    private lateinit var subModuleViewsListPager: ViewListViewPager
    private lateinit var subModuleTabLayout: TabLayout

    /**
     * Passed into every ViewListComponent and told when the sheet is closed, cancelled or
     * dismissed through the close button.
     */
    private var listener: ActionCallback? = null

    /**
     * Stays null until attachSearchContainer runs, so query text typed before that is dropped.
     */
    private var searchHandler: StringCallback? = null

    /**
     * Registered when the fragment is constructed, because the activity result API requires
     * registration before the fragment reaches the created state.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleEditResult(result)
    }

    /**
     * Read only in populateHeader, so a later setEditVisible call does not change a header that is
     * already built.
     */
    private var editVisible = true

    override fun isCompactMode() = true
    override fun isSearchEnabledByDefault() = true
    override fun isFooterEnabled() = false
    override fun getSearchHint(): String? = getString(R.string.common_search_views)

    override fun isHeaderEnabled(): Boolean {
        return true
    }

    override fun isGrabberEnabled(): Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity wins over the parent fragment; if neither implements ActionCallback
        // the listener stays null and callbacks are skipped.
        listener = context as? ActionCallback ?: parentFragment as? ActionCallback
    }

    override fun onCloseClick() {
        listener?.onDismiss()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The filter must be present in the arguments; newInstance always puts it there.
            filter = it.getParcelable("filter")!!
            hasSubModules = it.getBoolean("hasSubModules")
            it.getStringArrayList("subModulesList")?.let { list ->
                if (list.isNotEmpty()) subModules = list.map { name -> Module.valueOf(name) }
            }
            selectedViewId = it.getLong("selectedViewId")
            // This cast needs a non-null module in the arguments, which newInstance always
            // supplies.
            selectedModule = it.getSerializable("selectedModule") as Module
        }
        // Only the tab position survives recreation; everything else is read again from the
        // arguments.
        savedInstanceState?.let {
            currentTabPosition = it.getInt("currentTabPosition")
        }
    }

    override fun setAccessibilityLabels() {
        ToastHelper.setAccessibilityLabel(searchButton, getString(R.string.common_search_views))
        ToastHelper.setAccessibilityLabel(closeSheetButton, getString(R.string.accessibility_close_bottom_sheet))
    }

    override fun populateHeader(headerContainer: FrameLayout) {
        val view = LayoutInflater.from(headerContainer.context).inflate(R.layout.layout_view_picker_header, headerContainer, false)
        headerContainer.addView(view)

        // For ACTIVITY the module name view keeps whatever text the layout gives it.
        if (filter.module != Module.ACTIVITY) {
            val moduleName = headerContainer.findViewById<TextView>(R.id.moduleName)
            moduleName.setText(filter.module.getTitleRes())
        }

        val params = headerContainer.layoutParams as ViewGroup.MarginLayoutParams
        // Falls back to a zero start margin when the fragment has no context.
        params.marginStart = context?.resources?.getDimensionPixelSize(R.dimen.dp48) ?: 0
        headerContainer.layoutParams = params

        val editButton = headerContainer.findViewById<ImageView>(R.id.editViews)
        editButton.visibility = if (editVisible) View.VISIBLE else View.INVISIBLE

        // Inside the lookup activity the button is hidden and gets no click listener, whatever
        // editVisible says.
        if (activity is LookUpActivityNew) {
            editButton.visibility = View.INVISIBLE
        } else {
            TooltipCompat.setTooltipText(editButton, getString(R.string.edit_views))
            editButton.setOnClickListener { openEditList(it) }
        }
    }

    override fun populateFooter(footerContainer: FrameLayout) {
        // No footer content for picker
    }

    override fun populateContent(contentContainer: FrameLayout) {
        val view = LayoutInflater.from(contentContainer.context).inflate(R.layout.layout_view_picker_content, contentContainer, false)
        contentContainer.addView(view)

        subModuleTabLayout = contentContainer.findViewById(R.id.tabLayout)
        subModuleTabLayout.setSelectedTabIndicatorColor(DialogHelper.getThemeColor())

        subModuleViewsListPager = contentContainer.findViewById(R.id.pager)
    }

    override fun attachSearchContainer(container: FrameLayout) {
        // Search reuses the record, owner and selected view id but takes the module of the current
        // column; with subModules [A, B] and currentTabPosition 1 it searches B.
        val newFilter = ModuleFilter(filter.recordId, selectedViewId, filter.ownerId, if (subModules.isEmpty()) filter.module else subModules[currentTabPosition])
        // Clearing first keeps repeated attach calls from stacking several search lists.
        container.removeAllViews()

        val searchComponent = ViewListComponent(requireContext(), viewModelStore, newFilter, listener, true, false, simpleLayout = true)
        container.addView(searchComponent)
        searchHandler = searchComponent

        // Set scroll listener on the search list
        searchComponent.setScrollListenerForList(ScrollFabController(getSearchListDivider()))
    }

    override fun prepareSearch() {
        UsageEvents.INSTANCE.logCode1097()
    }

    override fun createQueryListener(): SearchView.OnQueryTextListener {
        return object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Only trailing whitespace is removed, so "open " searches as "open" while leading
                // spaces are kept.
                newText?.let { searchHandler?.onValue(it.trimEnd().toString()) }
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                query?.let { searchHandler?.onValue(it.trimEnd().toString()) }
                // Returning false lets SearchView run its default submit action after the query
                // has been passed on.
                return false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("currentTabPosition", currentTabPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDismiss()
    }

    /**
     * Must run after populateContent, which assigns the pager and tab layout used here.
     */
    private fun setupViews(savedInstanceState: Bundle?) {
        // Initialize Columns
        subModuleViewsListPager.createColumnContainer()
        if (subModules.isEmpty()) {
            val newFilter = ModuleFilter(filter.recordId, selectedViewId, filter.ownerId, filter.module)
            // The last argument is true only when the sheet's module is TICKETS, the same rule
            // used for each sub-module column.
            val component = ViewListComponent(requireContext(), viewModelStore, newFilter, listener, true, filter.module == Module.TICKETS)
            subModuleViewsListPager.addColumn(component)
            addTab("0", getString(R.string.title_views))
        } else {
            subModules.forEachIndexed { index, module ->
                val newFilter = ModuleFilter(filter.recordId, selectedViewId, filter.ownerId, module)
                val component = ViewListComponent(requireContext(), viewModelStore, newFilter, listener, true, filter.module == Module.TICKETS)
                subModuleViewsListPager.addColumn(component)
                // The tab tag is the column index as text, matching the order in which columns are
                // added.
                addTab(index.toString(), getString(module.getTitleRes()))
            }
        }

        subModuleViewsListPager.setPageScrollListener(object : IntCallback {
            override fun onPositionSelected(position: Int) {
                // Ignores pager positions that have no matching tab.
                if (position < subModuleTabLayout.tabCount) {
                    subModuleTabLayout.getTabAt(position)?.select()
                }
            }

            override fun onPositionChanged(position: Int) {}
        })

        subModuleTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Scrolling and the position update are posted to the tab layout's queue, so
                // currentTabPosition still holds the old index right after select() returns.
                subModuleTabLayout.post {
                    subModuleViewsListPager.smoothScrollToColumn(tab.position)
                    currentTabPosition = tab.position
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Initial Tab Selection
        var selectedTabPosition = 0
        if (savedInstanceState == null) {
            // On a fresh start the tab comes from selectedModule, but only when the caller said
            // there are sub-modules; otherwise column 0 is used.
            if (hasSubModules && selectedModule != null) {
                selectedTabPosition = subModules.indexOf(selectedModule)
                subModuleTabLayout.getTabAt(selectedTabPosition)?.select()
            }
        } else {
            // After recreation the saved position takes priority over the selected module from the
            // arguments.
            selectedTabPosition = currentTabPosition
            subModuleTabLayout.getTabAt(selectedTabPosition)?.select()
        }

        // Posted so the jump happens after the pager has handled the columns added above; unlike
        // tab taps, this scroll is not animated.
        subModuleViewsListPager.post {
            scrollToPage(selectedTabPosition)
        }
    }

    private fun addTab(tag: String, textTitle: String) {
        val tab: TabLayout.Tab = subModuleTabLayout.newTab()
        tab.setCustomView(R.layout.layout_tab_title)
        tab.setTag(tag)
        tab.setText(textTitle)
        subModuleTabLayout.addTab(tab)
    }

    private fun scrollToPage(position: Int) {
        subModuleViewsListPager.scrollToColumn(position)
    }

    private fun openEditList(view: View) {
        UsageEvents.INSTANCE.logCode1096()
        // Without access the edit screen is not opened, and a no-network message is shown when a
        // context is available.
        if (AccessPolicy.hasAccess()) {
            val intent = Intent(requireActivity(), EditListActivity::class.java)
            // In single-column mode the original filter is passed unchanged; otherwise the current
            // column's module is swapped in, keeping selectedViewId.
            val newFilter = if (subModules.isEmpty()) {
                filter
            } else {
                ModuleFilter(filter.recordId, selectedViewId, filter.ownerId, subModules[currentTabPosition])
            }
            intent.putExtra("filter", newFilter)
            intent.putExtra("fromFragment", "ViewsPickerSheet")
            resultLauncher.launch(intent)
            // Applied right after launching so the edit screen slides up from the bottom.
            requireActivity().overridePendingTransition(R.anim.anim_bottom_to_top, R.anim.activity_anim_hold_200)
        } else {
            context?.let { DialogHelper.showToast(it.getString(R.string.common_no_network_connection)) }
        }
    }

    private fun handleEditResult(result: ActivityResult) {
        // Only result code 200 with shouldRefresh set reloads the columns; any other result,
        // including a missing intent, leaves them as they are.
        if (result.resultCode == 200) {
            val data = result.data
            if (data != null) {
                if (data.getBooleanExtra("shouldRefresh", false)) {
                    subModuleViewsListPager.refreshColumns()
                }
            }
        }
    }

    /**
     * Has an effect only if called before the header is populated.
     */
    fun setEditVisible(visible: Boolean) {
        editVisible = visible
    }
}
