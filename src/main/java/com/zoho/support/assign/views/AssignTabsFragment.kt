/*
 * Hosts a two-tab pager of agent and team lists for picking assignees, plus a toolbar search box
 * whose text is pushed into an activity-scoped AssignedItemsViewModel that the child lists share.
 * onCreateView reads ids and the module from the arguments and builds a fragment-scoped
 * FilterResultsViewModel. Its boolean result decides whether the teams tab and the tab strip are
 * shown. Flags in the shared view model enable or disable the assign action through
 * AssignCommunicator, which newInstance must set before the view is built. The query and the
 * selected tab are saved across recreation, and a refresh menu item follows the accessibility
 * state.
 */
package com.zoho.support.assign.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import app.assigned.AssignedItemsViewModel
import app.assigned.FilterResultsViewModel
import app.assigned.FilterResultsViewModelFactory
import app.databinding.FragmentAssignBinding
import app.provider.TaskRunner
import app.team.list.TeamListFragment
import ai.result.ModuleFilter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.agents.views.AgentListFragment
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AccessibilityUtils
import com.zoho.support.util.isNotZeroOrEmpty

class AssignTabsFragment : ToolbarFragment() {

    companion object {
        /**
         * Sets both the arguments and the communicator. onCreateView needs the bundle to hold a
         * numeric "orgId" and a Module under "module", or it throws.
         */
        fun newInstance(bundle: Bundle?, assignCommunicator: AssignCommunicator): AssignTabsFragment {
            val assignTabsFragment = AssignTabsFragment().apply {
                arguments = bundle
                this.assignCommunicator = assignCommunicator
            }

            return assignTabsFragment
        }
    }


    lateinit var assignCommunicator: AssignCommunicator
    lateinit var binding: FragmentAssignBinding
    lateinit var viewModel: FilterResultsViewModel
    lateinit var sharedViewModel: AssignedItemsViewModel

    /**
     * Read from the "isMultiSelect" argument in onCreateView. setHasOptionsMenu is only called
     * after that read, so the Done item's visibility sees the value from the arguments.
     */
    private var multiSelectEnabled = false

    lateinit var searchView: SearchView
    /**
     * Kept so the tab listener and the touch-exploration listener can retitle or show the refresh
     * item. Until the menu exists it is null, and their ?. calls do nothing.
     */
    private var optionsMenu: Menu? = null



    /**
     * The current query. It is mirrored into sharedViewModel.recentItems, saved under
     * "searchWord", and written back into the SearchView whenever the menu is rebuilt or search is
     * expanded.
     */
    var searchWord = ""

    private val searchListener = object : SearchView.OnQueryTextListener {
        // Example: typing "ab" and then clearing it still passes the check, because searchWord is
        // "ab", so "" is pushed and the lists get the cleared query.
        override fun onQueryTextChange(newText: String): Boolean {
            // Skip the update when both the previous and the new query are empty
            if (searchWord.isNotEmpty() || newText.isNotEmpty()) {
                searchWord = newText
                sharedViewModel.recentItems.value = searchWord
            }


            return true
        }

        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every text change.
        override fun onQueryTextSubmit(query: String?): Boolean {
            return false
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy, so it lives for the fragment and not just
     * its view.
     */
    private val touchExplorationListener =
        AccessibilityManager.TouchExplorationStateChangeListener { isEnabled ->
            updateRefreshVisibility(isEnabled)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccessibilityUtils.addTouchExplorationListener(requireContext(),touchExplorationListener)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.agentlist_menu, menu)
        optionsMenu = menu
        val menuItem = menu.findItem(R.id.action_search)
        val refreshItem = menu.findItem(R.id.refresh_assign_to_list)

        // When the fragment has no context, the refresh item is treated as hidden.
        val a11yEnabled = context?.applicationContext?.let {
            AccessibilityUtils.isAccessibilityEnabled(it)
        } ?: false
        refreshItem.isVisible = a11yEnabled

        searchView = menuItem.actionView as SearchView
        searchView.maxWidth = Int.MAX_VALUE
        searchView.queryHint = resources.getString(R.string.common_search)
        // Aligns the query text to the view's start edge, so right-to-left layouts place it
        // correctly.
        val id = searchView.findViewById<View>(androidx.appcompat.R.id.search_src_text) as EditText;
        id.textAlignment = View.TEXT_ALIGNMENT_VIEW_START;

        val doneButton = menu.findItem(R.id.action_done)
        doneButton.isVisible = multiSelectEnabled
        doneButton.setOnMenuItemClickListener { onDoneClicked(it) }

        // Hands over the refresh item so it can be hidden while search is expanded.
        menuItem.setOnActionExpandListener(SearchExpandListener(refreshItem,this))


        // After recreation or a menu rebuild, this reopens search with the saved word. Passing
        // false to setQuery avoids triggering a submit.
        if (searchWord.isNotEmpty()) {
            menuItem.expandActionView()
            searchView.setQuery(searchWord, false)

        }

        // Attached last, so the restoring setQuery calls above do not push the same word back into
        // recentItems.
        searchView.setOnQueryTextListener(searchListener)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        binding = FragmentAssignBinding.inflate(inflater, container!!, false)

        val arguments = requireArguments()
        // The same bundle is given to AssignPagerAdapter, so the child pages receive this flag
        // along with the ids.
        arguments.putBoolean("isFromAssignTab", true)
        val orgId = arguments.getString("orgId")!!
        // Missing department and entity ids default to "0" so the toLong calls below succeed. A
        // non-numeric value would still throw NumberFormatException.
        val departmentId = arguments.getString("departmentId") ?: "0"
        val entityId = arguments.getString("entityId") ?: "0"
        val module = arguments.getSerializable("module") as Module
        val teamId = arguments.getString("teamId")
        multiSelectEnabled = arguments.getBoolean("isMultiSelect", false)



        val pagerAdapter = AssignPagerAdapter(arguments, assignCommunicator, this)
        with(binding.viewPager) {
            adapter = pagerAdapter
            // Keeps the neighbouring page alive, so with two tabs both lists stay created while
            // switching.
            offscreenPageLimit = 1
        }

        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        binding.tabs.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                optionsMenu?.findItem(R.id.refresh_assign_to_list)?.apply {
                    // configureTab pads labels with spaces; trim removes them so TalkBack reads,
                    // for example, "agents" inside the refresh title.
                    val tabName = tab.text?.toString()?.lowercase()?.trim()
                    title = getString(R.string.talkback_refresh_list, tabName)
                }
                when {
                    // The Agents tab follows primaryItems and every other tab follows lastItems.
                    // For example, selecting tab 1 while lastItems is false disables assigning.
                    tab.position == 0 -> {
                        if (sharedViewModel.primaryItems.value == true) {
                            assignCommunicator.enableAssignAction()
                        } else {
                            assignCommunicator.disableAssignAction()
                        }
                    }
                    sharedViewModel.lastItems.value == true -> assignCommunicator.enableAssignAction()
                    else -> assignCommunicator.disableAssignAction()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        setHasOptionsMenu(true)


        val moduleFilter = ModuleFilter(
            orgId.toLong(), entityId.toLong(), departmentId.toLong(), module
        )
        val viewModelFactory = FilterResultsViewModelFactory(TaskRunner.getInstance(), moduleFilter)

        // This view model is scoped to the fragment, so after a configuration change its result
        // may already be set. The shared one is scoped to the activity and is the one the child
        // lists use.
        viewModel = ViewModelProvider(this, viewModelFactory).get(FilterResultsViewModel::class.java)
        sharedViewModel = ViewModelProvider(requireActivity()).get(AssignedItemsViewModel::class.java)

        viewModel.result.observe(viewLifecycleOwner) {
            onTabDataLoaded(pagerAdapter, teamId, savedInstanceState, it as Boolean)
        }


        // Results load whenever the view model holds none yet; on recreation the saved query is restored.
        if(savedInstanceState == null || viewModel.result.value == null){
            viewModel.loadResults()
        }
        if(savedInstanceState != null){
            searchWord = savedInstanceState.getString("searchWord","")
        }

        // Any change to primaryItems toggles the assign action, whichever tab is selected.
        sharedViewModel.primaryItems.observe(requireActivity()) {
            onLoadingToggled(it as Boolean)
        }


        return binding.root
    }

    override fun onDestroy() {
        AccessibilityUtils.removeTouchExplorationListener(requireContext(),touchExplorationListener)
        super.onDestroy()
    }

    override fun onNavigationClick(view: View) {}


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            activity?.onBackPressed()
        } else {
            if (id == R.id.refresh_assign_to_list) {
                // The page is looked up by the tag "f" followed by the current position. Only
                // agent or team lists are refreshed; any other fragment or no match is ignored.
                if (binding.viewPager.childCount > 0) {
                    val currentItem = binding.viewPager.currentItem
                    val fragment = childFragmentManager.findFragmentByTag("f$currentItem")
                    if (fragment is AgentListFragment) {
                        fragment.refreshFromTop()
                    } else if (fragment is TeamListFragment) {
                        fragment.refreshFromTop()
                    }
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }



    override fun onPrepareOptionsMenu(menu: Menu) {
        val searchViewMenuItem = menu.findItem(R.id.action_search)

        // Runs after a collapse invalidates the menu. An expanded but empty search is closed
        // rather than left open.
        if (searchWord.isEmpty() && searchViewMenuItem.isActionViewExpanded) {
            searchViewMenuItem.collapseActionView()
        }

        super.onPrepareOptionsMenu(menu)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Read back in onTabDataLoaded to reselect the tab after the results load again.
        outState.putInt("selectedTabPos", binding.tabs.selectedTabPosition)
        outState.putString("searchWord", searchWord)
    }






    private fun onDoneClicked(item: MenuItem): Boolean {
        // Passes the shared selections as they stand; either list may be null if nothing set it.
        assignCommunicator.applySelection(sharedViewModel.agents.value, sharedViewModel.teams.value)
        return true
    }



    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // The spaces widen each tab label. Positions beyond 1 get no text.
        tab.text = when (position) {
            0 -> "    " + getString(R.string.agentlist_title) + "    "
            1 -> "    " + getString(R.string.title_teams) + "    "
            else -> null
        }
    }

    /**
     * Runs on every result emission. For example, with enableTeams true and teamId "5", the teams
     * tab opens; a saved "selectedTabPos" then overrides that choice. Child fragments restored by
     * the fragment manager lack their communicators, so they are reassigned here. That cast
     * requires assignCommunicator to implement both list interfaces.
     */
    private fun onTabDataLoaded(adapter: AssignPagerAdapter, teamId:String?, savedInstanceState: Bundle?, enableTeams: Boolean) {
        binding.tabs.visibility = if (enableTeams) View.VISIBLE else View.GONE
        adapter.setTeamsEnabled(enableTeams)
        adapter.notifyDataSetChanged()
        if (enableTeams && isNotZeroOrEmpty(teamId)) {
            binding.viewPager.setCurrentItem(1, true)
        }
        if (savedInstanceState != null) {
            binding.viewPager.setCurrentItem(savedInstanceState.getInt("selectedTabPos", 0), true)
            for (fragment in childFragmentManager.fragments) {
            if (fragment is AgentListFragment) {
                fragment.agentListCommunicator = assignCommunicator as AgentListFragment.AgentListCommunicator
            } else if (fragment is TeamListFragment) {
                fragment.teamListCommunicator = assignCommunicator as TeamListFragment.TeamListCommunicator
            }
            }
        }
    }

    /**
     * True enables the assign action and false disables it, the same rule the tab listener applies
     * on tab 0.
     */
    private fun onLoadingToggled(isLoading: Boolean) {
        if (isLoading) {
            assignCommunicator.enableAssignAction()
        } else {
            assignCommunicator.disableAssignAction()
        }
    }

    /**
     * Called from the touch-exploration listener. It changes nothing before the menu is created.
     */
    private fun updateRefreshVisibility(isEnabled: Boolean) {
        optionsMenu?.findItem(R.id.refresh_assign_to_list)?.run {
            isVisible = isEnabled
        }
    }


    /**
     * Implemented by the host. It receives the chosen agents and teams and controls whether the
     * assign action is available.
     */
    interface AssignCommunicator {
        fun applySelection(agents: List<*>?, teams: List<*>?)
        fun clearSelection()
        fun enableAssignAction()
        fun disableAssignAction()
    }

    /**
     * Hides the refresh item while search is open and re-enters the saved word on expand.
     * Collapsing rebuilds the menu, which reruns onCreateOptionsMenu and with it the refresh
     * item's visibility; both callbacks return true so the expand or collapse goes ahead.
     */
    class SearchExpandListener(
        private val menuItem: MenuItem,
        private val fragment: AssignTabsFragment
    ) : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            menuItem.isVisible = false
            if (fragment.searchWord.isNotEmpty())
            {
                fragment.searchView.setQuery(fragment.searchWord, false)
            }


            return true
        }

        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            fragment.activity?.invalidateOptionsMenu()
            return true
        }
    }
}
