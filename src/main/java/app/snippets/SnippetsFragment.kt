/*
 * Shows the user's own snippets and shared snippets on two ViewPager2 tabs, lets the user search
 * or sort them, and ends the host activity with a chosen snippet or a cancel result. All state
 * lives in a RecordListViewModel scoped to the activity, so it outlives this fragment's view.
 * hasCreatedItems marks search mode, selectedPosition (1 or 2) picks the tab that sort and refresh
 * act on, and currentRecord holds an opened snippet. The lifecycle order matters: onAttach builds
 * the toolbar bridge, onCreate fetches the view model, onCreateView binds every lateinit view, and
 * only then does onViewCreated set up the menu, listeners, loads and observers.
 */
package app.snippets

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.brush.ViewUtils
import app.locale2.EdgeToEdgeUtils
import app.model4.Snippet
import app.prefs.AccessPolicy
import app.prefs.DialogHelper
import app.records.RecordListViewModel
import app.sort.SelectionListener
import app.sort.SortBottomSheet
import app.sort.SortOptions
import app.sort.SortValue
import loadmore.LoadMoreAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.common.sort.SortBy
import com.zoho.support.common.sort.SortOrder
import com.zoho.support.common.sort.SortOrderType
import com.zoho.support.component.CustomTabLayout
import com.zoho.support.component.ScrollOptimizedSwipeRefreshLayout
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.snippets.view.SnippetsActivity
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.MenuCallback
import com.zoho.evvevel.resources.FontManager
import snippets.SnippetsAdapter
import listener.OnSnippetClickListener

/**
 * Acts as the SelectionListener for the sort bottom sheet, so a choice made there comes back
 * through onSelected.
 */
class SnippetsFragment : ToolbarFragment(), SelectionListener {

    /**
     * Root view inflated in onCreateView. Every other view field is looked up from it in
     * bindViews, so none of them can be used before onCreateView runs.
     */
    private lateinit var snippetsView: View

    private lateinit var toolbar: Toolbar

    private lateinit var snippetsViewPager : ViewPager2

    private lateinit var snippetsPagerAdapter : SnippetsPagerAdapter

    private lateinit var snippetsTabLayout: CustomTabLayout

    private lateinit var swipeToRefresh : ScrollOptimizedSwipeRefreshLayout

    private lateinit var searchSnippetsSuggestion: TextView

    private lateinit var snippetsViewModel : RecordListViewModel

    /**
     * Created again in bindViews each time the view is built, then handed out by
     * SnippetsPagerAdapter for page 0.
     */
    private lateinit var mySnippetsFragment: SnippetsFragment2

    /**
     * Created in bindViews alongside mySnippetsFragment and handed out for page 1.
     */
    private lateinit var sharedSnippetsFragment: SnippetsFragment2

    private lateinit var searchRecyclerView: RecyclerView

    /**
     * Assigned in onCreateView when search mode is already on, and again each time the search item
     * expands. applySearchResults touches it only while hasCreatedItems is true, which keeps it
     * from being read before assignment.
     */
    private lateinit var searchRvAdapter: SnippetsAdapter

    /**
     * Null until onAttach, so the menu setup in onViewCreated is skipped if it is missing.
     */
    private var toolbarHost: MenuCallback? = null

    private lateinit var noSearchResultsLayout: ConstraintLayout

    private lateinit var noSearchResultDescription : TextView

    /**
     * Always two pages. Page 0 returns mySnippetsFragment with tab position 1, and page 1 returns
     * sharedSnippetsFragment with tab position 2. This matches selectedPosition, which
     * onPageSelected sets to page + 1.
     */
    inner class SnippetsPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {

            return if(position == 0) {
                // The arguments are attached just before the instance is returned, so the child
                // can read its tab number from "SnippetsTabPosition".
                mySnippetsFragment.arguments = Bundle().apply {
                    putInt("SnippetsTabPosition", 1)
                }
                mySnippetsFragment
            } else {
                sharedSnippetsFragment.arguments = Bundle().apply {
                    putInt("SnippetsTabPosition", 2)
                }
                sharedSnippetsFragment
            }
        }
    }

    /**
     * Goes through the activity's back handling, so the OnBackPressedCallback registered in
     * onViewCreated gets the event first.
     */
    override fun onNavigationClick(view: View) {
        requireActivity().onBackPressed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bridges menu work to this fragment's toolbar. Both members read the lateinit toolbar, so
        // they must not be called before bindViews has run.
        toolbarHost = object : MenuCallback {
            override fun onOptionSelected(title: String, icon: Int, menuResId: Int) {
                setToolbarWithNavIcon(toolbar, title, icon, menuResId)
            }

            override fun getMenu(): Menu {
                return toolbar.menu
            }
        }
    }

    /**
     * An icon of -1 means no navigation icon, and a menuResId of -1 means no menu. inflateMenu
     * appends to any existing items, which is why onViewCreated clears the menu before calling
     * this.
     */
    override fun setToolbarWithNavIcon(toolbar: Toolbar, title: String?, icon: Int, menuResId: Int) {
        toolbar.title = title
        val childCount: Int = toolbar.childCount
        // Only the first TextView child, taken to be the title, gets the regular typeface; the
        // loop stops there.
        for (i in 0 until childCount) {
            val view: View = toolbar.getChildAt(i)
            if (view is TextView) {
                view.typeface = DialogHelper.getRegularTypeface()
                break
            }
        }
        if (icon != -1) {
            // Above API N the drawable is set as loaded. On N and below it is mutated first so
            // that any later change does not touch the shared drawable state. The !! throws if the
            // resource can't be loaded.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                toolbar.navigationIcon = ContextCompat.getDrawable(toolbar.context, icon)
            } else {
                val drawable: Drawable? =
                    ContextCompat.getDrawable(toolbar.context, icon)
                toolbar.navigationIcon = drawable!!.mutate()
            }
            // A click on the navigation icon runs handleBackNavigation, not onNavigationClick.
            toolbar.setNavigationOnClickListener { handleBackNavigation() }
            toolbar.setNavigationContentDescription(R.string.accessibility_content_nav_back_arrow)
        }
        if (menuResId != -1) {
            toolbar.inflateMenu(menuResId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the flags and cached lists survive view recreation and are
        // shared with other fragments of the same activity.
        snippetsViewModel = ViewModelProvider(requireActivity()).get(RecordListViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // Inflated without attaching to the container. bindViews must follow at once because later
        // steps use the lateinit fields.
        snippetsView = inflater.inflate(R.layout.fragment_snippets, container, false)
        bindViews()
        // When search mode is still on from an earlier view, the search list is rebuilt from the
        // view model's cursors so it has an adapter before onViewCreated expands the search item
        // again.
        if(snippetsViewModel.hasCreatedItems){
            val createdSnippets = snippetsViewModel.createdCursor
            val sharedSnippets = snippetsViewModel.sharedCursor
            val searchedSnippets = snippetsViewModel.searchCursor
            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            searchRvAdapter = SnippetsAdapter(
                snippetsCursor = createdSnippets,
                lead = sharedSnippets,
                contact = searchedSnippets,
                recyclerView = searchRecyclerView,
                recyclerViewLayoutManager = linearLayoutManager,
                onLoadMoreListener = object : LoadMoreAdapter.LoadMoreItemsListener {
                    // Left empty, so the search list never asks for more pages.
                    override fun onLoadMore(count: Int) {

                    }

                })
            // Opening a result stores it as currentRecord, then asks the host to show it. The cast
            // throws if the host is not a SnippetsActivity. Sharing a result ends the activity
            // with that snippet.
            searchRvAdapter.setSnippetsCallback(object : OnSnippetClickListener {
                override fun onItemClick(snippet: Snippet) {
                    snippetsViewModel.currentRecord = snippet
                    (activity as SnippetsActivity).showSnippetsFragment()
                }

                override fun onShareClick(snippet: Snippet) {
                    finishWithSnippet(snippet)
                }

            })

            searchRecyclerView.adapter = searchRvAdapter
        }

        return snippetsView
    }

    /**
     * Keeps the search hint hidden whenever the fragment resumes outside search mode.
     */
    override fun onResume() {
        super.onResume()
        if(!snippetsViewModel.hasCreatedItems){
            searchSnippetsSuggestion.visibility = View.GONE
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the swipe layout horizontally for edge-to-edge insets.
        EdgeToEdgeUtils.applyHorizontalPadding(swipeToRefresh)
        // Cleared on every view creation because onQueryTextSubmit runs a search only while
        // currentRecord is null.
        snippetsViewModel.currentRecord = null
        // Holds the toolbar's own Menu object, so the items inflated by onOptionSelected can be
        // found through it afterwards.
        var menu : Menu? = null
        toolbarHost?.let {
            menu = it.getMenu()
            menu?.clear()
            // Clearing first keeps the items of snippets_list_menu from being added twice when the
            // view is rebuilt.
            it.onOptionSelected(
                resources.getString(R.string.snippet_title),
                R.drawable.ic_menu_back_arrow, R.menu.snippets_list_menu
            )
        }
        val sortMenuItem: MenuItem? = toolbarHost?.getMenu()?.findItem(R.id.sort_snippets)
        val searchMenuItem : MenuItem? = menu?.findItem(R.id.action_search)

        // Bound to viewLifecycleOwner, so the callback is removed with the view. It is always
        // enabled: in search mode, back collapses the search view, which runs
        // onMenuItemActionCollapse; otherwise the activity finishes with RESULT_CANCELED.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (snippetsViewModel.hasCreatedItems) {
                    searchMenuItem?.collapseActionView()
                } else {
                    finishWithCancel()
                }
            }
        })

        // Loads only when nothing is cached: first with false, then with true when
        // AccessPolicy.hasAccess() returns true.
        if(snippetsViewModel.createdRecords.value.isNullOrEmpty()) {

            snippetsViewModel.loadCreatedRecords(false)
            if(AccessPolicy.hasAccess()){
                snippetsViewModel.loadCreatedRecords(true)
            }
        }

        // The same rule applies to shared snippets, each call passing an empty list.
        if(snippetsViewModel.sharedRecords.value.isNullOrEmpty()) {
            snippetsViewModel.loadSharedRecords(false,emptyList())
            if(AccessPolicy.hasAccess()){
                snippetsViewModel.loadSharedRecords(true,emptyList())
            }
        }

        // Attaching the mediator labels each tab through configureTab; page 0 gets the created
        // title and page 1 the shared title.
        snippetsPagerAdapter = SnippetsPagerAdapter(this)
        snippetsViewPager.adapter = snippetsPagerAdapter

        TabLayoutMediator(snippetsTabLayout, snippetsViewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()
        // Pull-to-refresh reloads only the tab named by selectedPosition.
        swipeToRefresh.setOnRefreshListener {
            refreshSnippets()
        }

        // Expanding turns on search mode. It hides sort and the pager, shows the search hint and
        // list, and builds a new adapter from the current cursors on each expansion. Returning
        // true lets the expansion go ahead.
        searchMenuItem?.setOnActionExpandListener(object: MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                sortMenuItem?.setVisible(false)
                snippetsViewModel.hasCreatedItems = true
                swipeToRefresh.visibility = View.GONE
                searchSnippetsSuggestion.visibility = View.VISIBLE
                searchRecyclerView.visibility = View.VISIBLE
                val createdSnippets = snippetsViewModel.createdCursor
                val sharedSnippets = snippetsViewModel.sharedCursor
                val searchedSnippets = snippetsViewModel.searchCursor
                val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                searchRvAdapter = SnippetsAdapter(
                    snippetsCursor = createdSnippets,
                    lead = sharedSnippets,
                    contact = searchedSnippets,
                    recyclerView = searchRecyclerView,
                    recyclerViewLayoutManager = linearLayoutManager,
                    onLoadMoreListener = object : LoadMoreAdapter.LoadMoreItemsListener {
                        override fun onLoadMore(count: Int) {
                        }
                    }
                )
                searchRvAdapter.setSnippetsCallback(object : OnSnippetClickListener {
                    override fun onItemClick(snippet: Snippet) {
                        snippetsViewModel.currentRecord = snippet
                        (activity as SnippetsActivity).showSnippetsFragment()
                    }
                    override fun onShareClick(snippet: Snippet) {
                        finishWithSnippet(snippet)
                    }
                })
                searchRecyclerView.adapter = searchRvAdapter
                // The adapter is told to hide the agent and is then reset to start empty.
                searchRvAdapter.setHideAgent(true)
                searchRvAdapter.resetItems()
                return true
            }
            // Collapsing undoes the expand. Setting searchResults to null clears the cache, and
            // applySearchResults ignores null, so the observer changes nothing. Returning true
            // lets the collapse go ahead.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                sortMenuItem?.setVisible(true)
                snippetsViewModel.hasCreatedItems = false
                swipeToRefresh.visibility = View.VISIBLE
                searchSnippetsSuggestion.visibility = View.GONE
                searchRecyclerView.visibility = View.GONE
                snippetsViewModel.searchResults.setValue(null)
                noSearchResultsLayout.visibility = View.GONE
                return true
            }
        })

        val queryListener: SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener {
            // With no opened snippet: if searchActive is set, the flag is reset and the stored
            // searchQuery is searched again, ignoring the incoming text. Otherwise a non-null
            // query that differs from the stored one is searched, and an identical query is
            // skipped. After a snippet was opened, only searchActive is set, so the next event
            // repeats the stored search.
            override fun onQueryTextSubmit(query: String?): Boolean {
                if (snippetsViewModel.currentRecord == null) {
                    if (snippetsViewModel.searchActive) {
                        snippetsViewModel.searchActive = false
                        searchSnippetsSuggestion.visibility = View.GONE
                        // recordId must be non-null here, or !! throws.
                        snippetsViewModel.search(snippetsViewModel.recordId!!.toLong(), snippetsViewModel.searchQuery, 0)
                    } else if(query != null && query != snippetsViewModel.searchQuery) {
                        searchSnippetsSuggestion.visibility = View.GONE
                        snippetsViewModel.search(snippetsViewModel.recordId!!.toLong(), query, 0)
                    }
                    return true
                }
                // Returning true marks the submit as handled, so SearchView skips its default
                // search action.
                snippetsViewModel.searchActive = true
                return true
            }

            override fun onQueryTextChange(query: String?): Boolean {
                // Returning false leaves text changes to SearchView; typing alone never starts a
                // search.
                return false
            }
        }

        if (searchMenuItem != null) {
            // A negative start padding of 16 dp, converted to pixels for the current display,
            // pulls the search field toward the start edge.
            val paddingDp = -16

            val padding = ViewUtils.dpToPxInt(requireContext(), paddingDp)
            (searchMenuItem.actionView as SearchView).apply {
                // Lifting the width cap lets the expanded search view take the whole toolbar
                // width.
                maxWidth = Int.MAX_VALUE
                queryHint = resources.getString(R.string.search_snippets)
                setOnQueryTextListener(queryListener)
                setPadding(padding, 0, 0, 0)

                // search_src_text is the text field inside AppCompat's SearchView. The result is
                // typed as non-null, so a missing view would throw here.
                val searchText: TextView =
                    findViewById(androidx.appcompat.R.id.search_src_text)
                searchText.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
                searchText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
        }

        // Restores search mode after the view is rebuilt. Expanding runs onMenuItemActionExpand
        // again, and setQuery with false puts back the stored text without submitting it.
        if(snippetsViewModel.hasCreatedItems) {
            searchMenuItem?.expandActionView()

            (searchMenuItem?.actionView as SearchView).setQuery(snippetsViewModel.searchQuery,false)
        }

        sortMenuItem?.setOnMenuItemClickListener { item: MenuItem -> onSortMenuClicked(item) }
        // Maps the page to the tab number used elsewhere: page 0 gives 1 (own snippets) and page 1
        // gives 2 (shared).
        snippetsViewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                snippetsViewModel.selectedPosition = position + 1
            }
        })
        // Both observers follow the view lifecycle. LiveData delivers its current value on
        // subscription, so cached search results are applied again after the view is rebuilt.
        snippetsViewModel.searchResults.observe(viewLifecycleOwner, this::applySearchResults)
        snippetsViewModel.errorMessage.observe(viewLifecycleOwner, this::handleError)

    }

    /**
     * With hasSharedItems set, the activity closes as cancelled; otherwise the press goes through
     * normal back handling and reaches the callback registered in onViewCreated.
     */
    private fun handleBackNavigation() {
        if(snippetsViewModel.hasSharedItems) {
            finishWithCancel()
        }
        else{
            requireActivity().onBackPressed()
        }
    }

    /**
     * Position 0 is labelled with the own-snippets title and position 1 with the shared title. Any
     * other position, which two pages never produce, gets an empty label.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(if (position == 0) resources.getString(R.string.my_snippet_segment_title) else if (position == 1) resources.getString(R.string.shared_snippet_segment_title) else "")
    }

    private fun refreshSnippets() {
        loadSnippets()
    }

    private fun onSortMenuClicked(item: MenuItem): Boolean {
        showSortDialog()
        return true
    }

    /**
     * Null is ignored, as is any delivery outside search mode. With an empty stored query the list
     * is cleared and the hint returns if the list is showing; otherwise the results are shown. The
     * empty-state layout follows the size of the delivered list in both branches.
     */
    private fun applySearchResults(searchedSnippets: List<Snippet>?){
        searchedSnippets?.let {
            if(snippetsViewModel.hasCreatedItems) {
                if (snippetsViewModel.searchQuery.isEmpty()) {
                    searchRvAdapter.updateItems(ArrayList())
                    if (searchRecyclerView.visibility == View.VISIBLE) {
                        searchSnippetsSuggestion.visibility = View.VISIBLE
                    }
                } else {
                    searchSnippetsSuggestion.visibility = View.GONE
                    searchRvAdapter.updateItems(it)
                }
                if (it.isEmpty()) {
                    noSearchResultsLayout.visibility = View.VISIBLE
                    noSearchResultDescription.text = getString(R.string.common_no_snippets_detail)
                } else {
                    noSearchResultsLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * A null error is skipped, so clearing errorMessage shows nothing.
     */
    private fun handleError(response: ErrorResponse?) {
        response?.let {
            showErrorMessage(response)
        }
    }

    /**
     * NETWORK_UNAVAILABLE gives the no-network toast, FORBIDDEN_MOBILE_ACCESS and
     * PERMISSION_DENIED share the unauthorised toast, and every other code gets the generic error
     * toast.
     */
    private fun showErrorMessage(errorResponse: ErrorResponse) {
        when (errorResponse.errorCode) {
            ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE -> AttachmentUtils
                .showErrorToast(R.string.common_unable_to_sync_no_network)
            ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS, ErrorResponse.ErrorCode.PERMISSION_DENIED -> AttachmentUtils
                .showErrorToast(R.string.common_unauthorised)
            else -> AttachmentUtils.showErrorToast(R.string.agentlist_error)
        }
    }

    /**
     * Must run right after inflation. It also creates fresh tab fragments each time, and the
     * colour palette array is spread into the vararg call.
     */
    private fun bindViews() {
        toolbar = snippetsView.findViewById(R.id.common_toolbar)
        snippetsViewPager = snippetsView.findViewById(R.id.snippets_viewpager)
        snippetsTabLayout = snippetsView.findViewById(R.id.snippets_tab_layout)
        swipeToRefresh = snippetsView.findViewById(R.id.snippets_swipe_refresh_layout)
        swipeToRefresh.setColorSchemeResources(*AppUtils.getDefaultColorPalette())
        mySnippetsFragment = SnippetsFragment2()
        sharedSnippetsFragment = SnippetsFragment2()
        searchSnippetsSuggestion = snippetsView.findViewById(R.id.search_snippets_suggestion)
        searchRecyclerView = snippetsView.findViewById(R.id.snippets_search_recycler_view)
        noSearchResultsLayout = snippetsView.findViewById(R.id.no_search_results_layout)
        noSearchResultDescription = noSearchResultsLayout.findViewById(R.id.no_result_description)
    }

    /**
     * Tab 1 uses createdSort and tab 2 uses modifiedSort. Any other selectedPosition falls back to
     * name ascending.
     */
    private fun getDefaultSortOption() : SortValue{
        return when(snippetsViewModel.selectedPosition) {
            1 -> snippetsViewModel.createdSort
            2 -> snippetsViewModel.modifiedSort
            else -> SortValue(SortBy.NAME, SortOrder.ASCENDING)
        }
    }

    /**
     * Tab 1 offers created time, modified time and name. Tab 2 offers modified time and name. Any
     * other position offers name only.
     */
    private fun getSortOrderPairs() : List<Pair<SortBy,SortOrderType>>{
        return when(snippetsViewModel.selectedPosition) {
            1 -> listOf(
                Pair(SortBy.CREATED_TIME,SortOrderType.OLD_LATEST),
                Pair(SortBy.MODIFIED_TIME,SortOrderType.OLD_LATEST),
                Pair(SortBy.NAME,SortOrderType.ASC_DESC)
            )
            2 -> listOf(
                Pair(SortBy.MODIFIED_TIME,SortOrderType.OLD_LATEST),
                Pair(SortBy.NAME,SortOrderType.ASC_DESC)
            )
            else -> listOf(
                Pair(SortBy.NAME,SortOrderType.ASC_DESC)
            )
        }
    }

    /**
     * Passes this fragment as the listener, so a choice returns through onSelected. The sheet
     * preselects the tab's current sort and is shown in parentFragmentManager under the tag
     * "SORT_OPTIONS_MENU".
     */
    private fun showSortDialog() {


        val sortBottomSheet = SortBottomSheet.newInstance(
            getSortOrderPairs(),
            SortOptions(
                orgId = "",
                moduleName = "",
                departmentId = "",
                viewId = "",
                module = Module.SNIPPETS,
                sortValue = getDefaultSortOption()
            ),
            this,
        )

        sortBottomSheet.show(
            parentFragmentManager,
            "SORT_OPTIONS_MENU"
        )
    }

    /**
     * The chosen sort is saved in the view model first, then the cached list is re-sorted in
     * memory without a reload; created time, which a snippet doesn't carry, reloads the stored
     * list in its created order. compareValues places nulls first: names ["b", null, "a"] ascending
     * give [null, "a", "b"]. Descending swaps the arguments. If nothing is cached yet, a load is
     * started instead.
     */
    override fun onSelected(sortOptions: SortOptions) {
        val sortValue = sortOptions.sortValue
        // Only tabs 1 and 2 are handled; any other position makes no change.
        when (snippetsViewModel.selectedPosition) {
            1 -> {
                snippetsViewModel.createdSort = sortValue
                val createdSnippets = snippetsViewModel.createdRecords.value
                createdSnippets?.let { items ->
                    val liveData = snippetsViewModel.createdRecords
                    when (sortValue.sortBy) {
                        // Reloading with false replaces the cached list instead of sorting it in
                        // place.
                        SortBy.CREATED_TIME -> snippetsViewModel.loadCreatedRecords(false)
                        SortBy.MODIFIED_TIME -> {
                            when (sortValue.sortOrder) {
                                SortOrder.ASCENDING -> liveData.setValue(
                                    items.sortedWith { item1, item2 ->
                                        compareValues(item1.modifiedTime, item2.modifiedTime)
                                    })
                                SortOrder.DESCENDING ->
                                    liveData.setValue(
                                        items.sortedWith { item1, item2 ->
                                            compareValues(item2.modifiedTime, item1.modifiedTime)
                                        })
                            }
                        }
                        SortBy.NAME -> {
                            when (sortValue.sortOrder) {
                                SortOrder.ASCENDING ->
                                    liveData.setValue(items.sortedWith { item1, item2 ->
                                        compareValues(item1.snippetName, item2.snippetName)
                                    })

                                SortOrder.DESCENDING ->
                                    liveData.setValue(items.sortedWith { item1, item2 ->
                                        compareValues(item2.snippetName, item1.snippetName)
                                    })
                            }
                        }
                        else -> {
                            // Other sort keys keep the current order but re-emit the same list, so
                            // observers still run.
                            liveData.setValue(items)
                        }
                    }
                } ?: snippetsViewModel.loadCreatedRecords(false)
            }
            2 -> {
                snippetsViewModel.modifiedSort = sortValue
                val sharedSnippets = snippetsViewModel.sharedRecords.value
                sharedSnippets?.let { items ->
                    val liveData = snippetsViewModel.sharedRecords
                    // The shared tab has no created-time case, so that choice falls through to the
                    // re-emit branch.
                    when (sortValue.sortBy) {
                        SortBy.MODIFIED_TIME -> {
                            when (sortValue.sortOrder) {
                                SortOrder.ASCENDING -> liveData.setValue(
                                    items.sortedWith { item1, item2 ->
                                        compareValues(item1.modifiedTime, item2.modifiedTime)
                                    })
                                SortOrder.DESCENDING ->
                                    liveData.setValue(
                                        items.sortedWith { item1, item2 ->
                                            compareValues(item2.modifiedTime, item1.modifiedTime)
                                        })
                            }
                        }
                        SortBy.NAME -> {
                            when (sortValue.sortOrder) {
                                SortOrder.ASCENDING ->
                                    liveData.setValue(items.sortedWith { item1, item2 ->
                                        compareValues(item1.snippetName, item2.snippetName)
                                    })

                                SortOrder.DESCENDING ->
                                    liveData.setValue(items.sortedWith { item1, item2 ->
                                        compareValues(item2.snippetName, item1.snippetName)
                                    })
                            }
                        }
                        else -> {
                            liveData.setValue(items)
                        }
                    }
                } ?: snippetsViewModel.loadSharedRecords(false,emptyList())
            }
        }
    }

    /**
     * Resets the selected tab's sort to its default and reloads with true. Tab 1 gets created time
     * ascending and tab 2 gets modified time ascending. Any other position does nothing.
     */
    fun loadSnippets(){
        when(snippetsViewModel.selectedPosition){
            1 -> {
                snippetsViewModel.createdSort = SortValue(SortBy.CREATED_TIME, SortOrder.ASCENDING)
                snippetsViewModel.loadCreatedRecords(true)
            }
            2 -> {
                snippetsViewModel.modifiedSort = SortValue(SortBy.MODIFIED_TIME, SortOrder.ASCENDING)
                snippetsViewModel.loadSharedRecords(true,emptyList())
            }
        }
    }

    /**
     * Returns RESULT_OK with the snippet's id under "snippetId" and isSubmit set to true, then
     * finishes the activity.
     */
    private fun finishWithSnippet(snippet: Snippet) {
        val resultIntent = Intent()
        resultIntent.putExtra("snippetId", snippet.snippetId)
        resultIntent.putExtra("isSubmit", true)
        requireActivity().setResult(Activity.RESULT_OK, resultIntent)
        requireActivity().finish()
    }

    /**
     * Returns RESULT_CANCELED with an empty intent, then finishes the activity.
     */
    private fun finishWithCancel() {
        val resultIntent = Intent()
        requireActivity().setResult(Activity.RESULT_CANCELED, resultIntent)
        requireActivity().finish()
    }
}
