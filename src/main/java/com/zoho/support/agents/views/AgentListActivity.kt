/*
 * Hosts the assignee picker: an activity that wraps AgentListFragment, turns the fragment's
 * choices into a result Intent, and finishes. Each result starts as a copy of the launching
 * intent's extras and then adds or strips the team and assignee keys, so the caller gets back what
 * it passed in plus the selection. On first creation the fragment is attached under the tag
 * "AgentListView". After recreation it is linked to this activity again, and the saved search text
 * is restored. The toolbar search view posts each query change to the shared
 * AssignedItemsViewModel, and a refresh menu item is shown only while accessibility is enabled.
 */
package com.zoho.support.agents.views

import agent2.Agents
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.assigned.AssignedItemsViewModel
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.util.AccessibilityUtils
import com.zoho.evvevel.resources.FontManager
import app.databinding.ActivityAssignBinding
import java.util.Locale

class AgentListActivity : BaseToolbarActivity(), AgentListFragment.AgentListCommunicator {
    private lateinit var binding: ActivityAssignBinding

    lateinit var toolbar: Toolbar

    lateinit var sharedViewModel: AssignedItemsViewModel

    lateinit var assignSearchView: SearchView
    /**
     * Saved under "searchWord" and restored after recreation; an empty string means no search is
     * active.
     */
    var searchQuery = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAssignBinding.inflate(layoutInflater)
        setContentView(binding.root)
        toolbar = binding.root.findViewById(R.id.common_toolbar)
        setupToolbarWithMenu(
            toolbar, getString(R.string.common_assign_to), R.drawable.ic_menu_back_arrow,
            R.string.accessibility_content_nav_back_arrow, R.menu.agentlist_menu
        )
        val intent = intent
        // In team mode the toolbar title is replaced by the team name passed in the intent.
        val isTeamAgents = intent.getBooleanExtra("isTeamAgents", false)
        if (isTeamAgents) toolbar.title = intent.getStringExtra("teamName")
        if (savedInstanceState == null) {
            val fragment = AgentListFragment.newInstance(intent.extras, this)
            // commitNow runs the transaction immediately, so the fragment can be found by its tag
            // before onCreate returns.
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment, "AgentListView").commitNow()
        } else {
            val mainFragment =
                supportFragmentManager.findFragmentByTag("AgentListView")
            // newInstance is not called on recreation, so the restored fragment is linked to this
            // activity here.
            if (mainFragment is AgentListFragment) {
                (mainFragment as AgentListFragment).agentListCommunicator = this
            }
            searchQuery = savedInstanceState.getString("searchWord", "")
        }
        // Scoped to this activity; the search listener posts query text into its recentItems.
        sharedViewModel = ViewModelProvider(this).get(
            AssignedItemsViewModel::class.java
        )
        val intentExtras: Bundle? = getIntent().getExtras()
        if (intentExtras != null) {
            // getBoolean defaults to false, so the unassign row is shown unless the caller asks to
            // hide it.
            val hideUnassign = intentExtras.getBoolean("hideUnassign")
            binding.layoutUnassign.setVisibility(if (hideUnassign) View.GONE else View.VISIBLE)
        }
        // Tapping unassign returns an OK result without team or assignee, through cancelSelection.
        binding.btnUnassign.setOnClickListener { cancelSelection() }
        binding.btnUnassign.setTypeface(FontManager.b(FontManager.Font.MEDIUM))
        setSupportActionBar(toolbar)
        // Registered here and removed in onDestroy.
        AccessibilityUtils.addTouchExplorationListener(this, touchExplorationListener)
    }

    /**
     * Dims the unassign button to half opacity, deselects it and drops its click listener;
     * disableAssignAction restores full opacity, selection and the cancelSelection listener.
     */
    override fun enableAssignAction() {
        binding.btnUnassign.setAlpha(0.5f)
        binding.btnUnassign.setSelected(false)
        binding.btnUnassign.setOnClickListener(null)
    }

    override fun disableAssignAction() {
        binding.btnUnassign.setAlpha(1.0f)
        binding.btnUnassign.setSelected(true)
        binding.btnUnassign.setOnClickListener { cancelSelection() }
    }

    override fun clearSelection() {
        invalidateOptionsMenu()
    }

    /**
     * Signals "no assignee" by returning RESULT_OK with the original extras minus the team id and
     * name and the assignee id and name.
     */
    fun cancelSelection() {
        val intent = Intent()
        val intentExtras = getIntent().getExtras()
        if (intentExtras != null) {
            intent.putExtras(intentExtras)
        }
        intent.removeExtra("teamId")
        intent.removeExtra("teamName")
        intent.removeExtra("assigneeId")

        intent.removeExtra("assigneeName")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Returns both team and assignee. It calls super.finish() directly, which skips this class's
     * finish override, so only showFinishTransitions decides the exit animation here.
     */
    override fun openAgentDetails(agent: Agents, teamId: String, teamName: String) {
        val intent = Intent()
        val extras = getIntent().extras
        if (extras != null) {
            intent.putExtras(extras)
        }
        intent.putExtra("teamId", teamId)
        intent.putExtra("teamName", teamName)
        intent.putExtra("assigneeId", agent.agentId.toString())
        intent.putExtra("assigneeName", agent.fullName)
        intent.putExtra("assigneePhotoUrl", agent.photoUrl)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
        if (getIntent().getBooleanExtra("showFinishTransitions", false)) {
            overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
        }
    }

    /**
     * Removes the team keys from the copied extras, so a team from the launching intent is not
     * returned with a single agent.
     */
    override fun selectAgent(agent: Agents) {
        val intent = Intent()
        val intentExtras = getIntent().getExtras()
        if (intentExtras != null) {
            intent.putExtras(intentExtras)
        }
        intent.removeExtra("teamId")
        intent.removeExtra("teamName")
        intent.putExtra("assigneeId", agent.agentId.toString())
        intent.putExtra("assigneeName", agent.fullName)
        intent.putExtra("assigneePhotoUrl", agent.photoUrl)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The unchecked casts require both lists to be ArrayLists of Parcelable at runtime, or a
     * ClassCastException is thrown; null lists are allowed.
     */
    override fun applySelection(
        selectedAgents: List<*>?,
        selectedTeams: List<*>?
    ) {
        val intent = Intent()
        val intentExtras = getIntent().getExtras()
        if (intentExtras != null) {
            intent.putExtras(intentExtras)
        }
        intent.putParcelableArrayListExtra(
            "selectedAgentList",
            selectedAgents as ArrayList<out Parcelable?>?
        )
        intent.putParcelableArrayListExtra(
            "selectedTeamList",
            selectedTeams as ArrayList<out Parcelable?>?
        )
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Every finishing path except openAgentDetails passes through here, and the caller's
     * showTransitions flag picks the slide animation.
     */
    override fun finish() {
        super.finish()
        if (getIntent().getBooleanExtra("showTransitions", false)) {
            overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
        }
    }

    protected override fun onNavigationClick(v: View) {
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.agentlist_menu, menu)
        val actionItem = menu.findItem(R.id.action_search)
        val refreshItem = menu.findItem(R.id.refresh_assign_to_list)
        if (refreshItem != null) {
            // The refresh item exists for accessibility users. Its title embeds the lowercased
            // toolbar title, so a title of "Assign To" becomes "assign to" in the string.
            refreshItem.isVisible = AccessibilityUtils.isAccessibilityEnabled(
                this
                    .applicationContext
            )
            refreshItem.title = getString(
                R.string.talkback_refresh_list,
                toolbar.title.toString().lowercase(Locale.ROOT)
            )
        }
        // The cast throws if the search item has no SearchView action view.
        assignSearchView = actionItem?.actionView as SearchView
        assignSearchView.setMaxWidth(Int.MAX_VALUE)
        assignSearchView.setQueryHint(this.resources.getString(R.string.common_search))
        actionItem.setOnActionExpandListener(SearchExpandListener(refreshItem, this))
        // A non-empty saved query expands the search again and refills it after recreation or a
        // menu rebuild.
        if (searchQuery.length > 0) {
            actionItem.expandActionView()
            assignSearchView.setQuery(searchQuery, false)
        }
        assignSearchView.setOnQueryTextListener(searchListener)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.action_search)
        // Collapses a search view that is expanded but empty whenever the menu is prepared, for
        // example after invalidateOptionsMenu.
        if (searchQuery.length == 0 && item.isActionViewExpanded) {
            item.collapseActionView()
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Home acts like back, and the item is still passed to super.
        if (itemId == android.R.id.home) {
            onBackPressed()
        } else if (itemId == R.id.refresh_assign_to_list) {
            val mainFragment =
                supportFragmentManager.findFragmentByTag("AgentListView")
            if (mainFragment is AgentListFragment) {
                (mainFragment as AgentListFragment).refreshFromTop()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets onCreate restore the query and onCreateOptionsMenu expand the search again.
        outState.putString("searchWord", searchQuery)
    }

    override fun onDestroy() {
        AccessibilityUtils.removeTouchExplorationListener(this, touchExplorationListener)
        super.onDestroy()
    }

    /**
     * Hides the refresh item and restores the query while the search view is expanded;
     * rebuilds the menu when it collapses.
     */
    class SearchExpandListener(private val searchItem: MenuItem, private val activity: AgentListActivity) :
        MenuItem.OnActionExpandListener {
        /**
         * Hides the refresh item while search is open and puts the current query back into the
         * view.
         */
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            searchItem.isVisible = false
            activity.assignSearchView.setQuery(activity.searchQuery, false)
            return true
        }

        /**
         * Rebuilding the menu recomputes the refresh item's visibility and runs
         * onPrepareOptionsMenu.
         */
        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            activity.invalidateOptionsMenu()
            return true
        }
    }

    /**
     * Shows the refresh item while touch exploration is on and hides it when it turns off; does
     * nothing when the toolbar menu has no such item.
     */
    private val touchExplorationListener =
        AccessibilityManager.TouchExplorationStateChangeListener { enabled: Boolean ->
            val refreshItem = toolbar.menu.findItem(R.id.refresh_assign_to_list)
            if (refreshItem != null) refreshItem.isVisible = enabled
        }
    private val searchListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            // Returning false leaves submit handling to SearchView's default behaviour.
            return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
            // An empty-to-empty change, such as the call when the view opens with no query, posts
            // nothing. Any other change, including clearing a query, updates searchQuery and posts
            // it.
            if (searchQuery.length == 0 && newText.length == 0) {
            } else {
                searchQuery = newText
                sharedViewModel.recentItems.postValue(searchQuery)
            }
            return true
        }
    }
}
