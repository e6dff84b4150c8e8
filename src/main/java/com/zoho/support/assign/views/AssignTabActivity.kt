/*
 * Lets the user choose who a record is assigned to, and returns that choice to the caller. It
 * hosts AssignTabsFragment with the launching intent's extras and receives agent, team and
 * selection callbacks from the list fragments through their communicator interfaces. Each choice
 * is answered with RESULT_OK and a new intent that starts as a copy of the launch extras, then
 * sets or removes the team and assignee keys before finishing. Picking an agent inside a team
 * opens AgentListActivity for a result, and that reply is merged into the same result. The
 * unassign bar is shown only when something is already assigned, and it is sized for edge-to-edge
 * insets.
 */
package com.zoho.support.assign.views

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.databinding.ActivityAssignBinding
import app.locale2.EdgeToEdgeUtils
import app.team.Team
import app.team.list.TeamListFragment
import agent2.Agents
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.agents.views.AgentListActivity
import com.zoho.support.agents.views.AgentListFragment
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.isNullOrEmpty
import com.zoho.evvevel.resources.FontManager
import java.util.ArrayList

class AssignTabActivity : BaseToolbarActivity(), TeamListFragment.TeamListCommunicator, AgentListFragment.AgentListCommunicator {

    private lateinit var binding: ActivityAssignBinding
    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the activity is started; replies from the team agent list go to handleAssignResult.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleAssignResult(this, result) }

    /**
     * Only rebuilds the options menu; no result is set and the screen stays open.
     */
    override fun clearSelection() {
        invalidateOptionsMenu()
    }

    /**
     * Makes the unassign button opaque, selected and clickable, and sends taps to clearAssignment.
     */
    override fun disableAssignAction() {
        binding.btnUnassign.alpha = 1.0f
        binding.btnUnassign.isSelected = true
        binding.btnUnassign.setOnClickListener { onUnassignClicked(this, it) }
    }

    /**
     * Makes the unassign button half transparent and unselected, and removes its click listener so
     * taps do nothing.
     */
    override fun enableAssignAction() {
        binding.btnUnassign.alpha = 0.5f
        binding.btnUnassign.isSelected = false
        binding.btnUnassign.setOnClickListener(null)
    }

    /**
     * The team keys are removed so that the caller sees the agent alone as the assignee; the agent
     * id is sent as a string.
     */
    override fun selectAgent(agent: Agents) {
        val resultIntent = Intent().apply {
            intent.extras?.let { this.putExtras(it) }
            removeExtra("teamId")
            removeExtra("teamName")
            this.putExtra("assigneeId", agent.agentId.toString())
            this.putExtra("assigneeName", agent.fullName)
            this.putExtra("assigneePhotoUrl", agent.photoUrl)
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Unlike selectAgent, both the team and the agent keys are kept, so the result names an agent
     * within a team.
     */
    override fun openAgentDetails(agent: Agents, teamId: String, teamName: String) {
        val resultIntent = Intent().apply {
            intent.extras?.let { this.putExtras(it) }
            this.putExtra("teamId", teamId)
            this.putExtra("teamName", teamName)
            this.putExtra("assigneeId", agent.agentId.toString())
            this.putExtra("assigneeName", agent.fullName)
            this.putExtra("assigneePhotoUrl", agent.photoUrl)
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun onNavigationClick(v: View) {
        finish()
    }

    /**
     * Every way out, including the result paths, goes through here, so each exit plays the same
     * slide animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    /**
     * The assignee id and name are removed so that the team alone is the assignee.
     */
    override fun onTeamPicked(team: Team) {
        val resultIntent = Intent().apply {
            intent.extras?.let { this.putExtras(it) }
            this.putExtra("teamId", team.teamId.toString())
            this.putExtra("teamName", team.teamName)
            removeExtra("assigneeId")
            removeExtra("assigneeName")
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAssignBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The height is read once, before any insets arrive, so that each pass adds the inset to
        // the original height instead of growing it again; for example, 56 plus 48 gives 104 on
        // every pass, never 152. Params that are not CoordinatorLayout params give -1.
        val unassignHeightToMaintain = (binding.layoutUnassign.layoutParams as? CoordinatorLayout.LayoutParams)?.height ?: -1

        // Keep the content and the unassign bar clear of system bars and cutouts
        ViewCompat.setOnApplyWindowInsetsListener(binding.container) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
            val navBarInsets = EdgeToEdgeUtils.getExtraBottomInset(windowInsets)

            (binding.container.layoutParams as? CoordinatorLayout.LayoutParams)?.let {
                it.leftMargin = insets.left
                it.rightMargin = insets.right

                binding.container.layoutParams = it
            }

            (binding.layoutUnassign.layoutParams as? CoordinatorLayout.LayoutParams)?.let {
                it.leftMargin = insets.left
                it.rightMargin = insets.right
                // Only a fixed positive height grows; MATCH_PARENT (-1), WRAP_CONTENT (-2) and the
                // -1 fallback are left alone.
                if (unassignHeightToMaintain > 0) {
                    it.height = unassignHeightToMaintain + navBarInsets
                }
                binding.layoutUnassign.layoutParams = it
            }

            // The bottom padding equals the same inset, so the buttons sit above the navigation
            // bar inside the taller bar.
            binding.layoutUnassign.setPadding(
                binding.layoutUnassign.paddingLeft,
                binding.layoutUnassign.paddingTop,
                binding.layoutUnassign.paddingRight,
                navBarInsets
            )

            // The insets are returned unconsumed, so child views still receive them.
            return@setOnApplyWindowInsetsListener windowInsets
        }

        val toolbar: Toolbar = binding.root.findViewById(R.id.common_toolbar)
        setupToolbarWithMenu(
            toolbar,
            getString(R.string.common_assign_to),
            R.drawable.ic_menu_back_arrow,
            R.string.accessibility_content_nav_back_arrow,
            R.menu.agentlist_menu
        )

        // After recreation the fragment manager has already restored the fragment. Instead of
        // adding another copy, the existing one is found by its tag and pointed at this new
        // activity instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, AssignTabsFragment.newInstance(intent.extras, this), "AssignTabView")
                .commit()
        } else {
            (supportFragmentManager.findFragmentByTag("AssignTabView") as? AssignTabsFragment)?.assignCommunicator = this
        }

        val extras = intent.extras
        extras?.let {
            val assigneeId = it.getString("assigneeId")
            val teamId = it.getString("teamId")
            val hideUnassign = it.getBoolean("hideUnassign")

            // For example, if hideUnassign is false, assigneeId is empty and teamId is "5", the
            // bar is shown; if hideUnassign is true, it is hidden whatever is assigned. Without
            // extras, the layout's own visibility stays.
            val showUnassign = !hideUnassign && (!assigneeId.isNullOrEmpty() || !teamId.isNullOrEmpty())
            binding.layoutUnassign.visibility = if (showUnassign) View.VISIBLE else View.GONE
        }

        // This is the initial listener; enableAssignAction and disableAssignAction later replace
        // or remove it.
        binding.btnUnassign.setOnClickListener { onClearClicked(this, it) }
        binding.btnUnassign.typeface = FontManager.getTypeface(FontManager.Font.MEDIUM)

        setSupportActionBar(toolbar)
    }

    /**
     * Both button handlers end in clearAssignment.
     */
    private fun onClearClicked(activity: AssignTabActivity, view: View?) {
        activity.clearAssignment()
    }

    private fun onUnassignClicked(activity: AssignTabActivity, view: View?) {
        activity.clearAssignment()
    }

    /**
     * Returning RESULT_OK with every team and assignee key removed tells the caller to unassign. A
     * plain back press finishes with no result set, so the caller gets RESULT_CANCELED and can
     * tell the two apart.
     */
    fun clearAssignment() {
        val resultIntent = Intent().apply {
            intent.extras?.let { this.putExtras(it) }
            removeExtra("teamId")
            removeExtra("teamName")
            removeExtra("assigneeId")
            removeExtra("assigneeName")
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Only the listed keys are copied from the launch extras, not all of them. The child hides its
     * unassign bar, always gets showTransitions set to true, and receives this screen's own
     * showTransitions flag, false by default, as showFinishTransitions. Without launch extras,
     * only showTransitions is set.
     */
    override fun onTeamAgentPicked(team: Team, agentId: String?) {
        val agentListIntent = Intent(this, AgentListActivity::class.java).apply {
            intent.extras?.let {
                this.putExtra("orgId", it.getString("orgId"))
                this.putExtra("departmentId", it.getString("departmentId"))
                this.putExtra("module", Module.AGENTS)
                this.putExtra("assigneeId", agentId)
                this.putExtra("teamId", team.teamId.toString())
                this.putExtra("teamName", team.teamName)
                this.putExtra("hideUnassign", true)
                this.putExtra("isTeamAgents", true)
                this.putExtra("showFinishTransitions", it.getBoolean("showTransitions", false))
            }
            this.putExtra("showTransitions", true)
        }
        resultLauncher.launch(agentListIntent)
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    /**
     * Only RESULT_OK closes this screen; a cancelled child leaves it open so another choice can be
     * made. The five keys are always written over the launch extras, so a key missing from the
     * reply becomes null. For example, a reply with assigneeId "12" and no teamName sets teamName
     * to null. With no data, the launch extras are returned unchanged.
     */
    private fun handleAssignResult(activity: AssignTabActivity, result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val resultIntent = Intent().apply {
                activity.intent.extras?.let { putExtras(it) }
                result.data?.let { data ->
                    putExtra("teamId", data.getStringExtra("teamId"))
                    putExtra("teamName", data.getStringExtra("teamName"))
                    putExtra("assigneeId", data.getStringExtra("assigneeId"))
                    putExtra("assigneeName", data.getStringExtra("assigneeName"))
                    putExtra("assigneePhotoUrl", data.getStringExtra("assigneePhotoUrl"))
                }
            }
            activity.setResult(RESULT_OK, resultIntent)
            activity.finish()
        }
    }

    /**
     * This is the multi-select path. Each list must be null or an actual ArrayList, or the cast
     * throws; the element types are not checked at runtime.
     */
    override fun applySelection(
        selectedAgents: List<*>?,
        selectedTeams: List<*>?) {
            val resultIntent = Intent().apply {
                intent.extras?.let { this.putExtras(it) }
                putParcelableArrayListExtra("selectedAgentList", selectedAgents as ArrayList<Agents>?)
                putParcelableArrayListExtra("selectedTeamList", selectedTeams as ArrayList<Team>?)
            }
            setResult(RESULT_OK, resultIntent)
            finish()
    }
}
