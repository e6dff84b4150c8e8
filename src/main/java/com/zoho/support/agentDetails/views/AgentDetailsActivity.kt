/*
 * Hosts the agent details fragment and sends its menu choices to the ticket, time entry, rating
 * and agent information screens. On first creation the fragment is built from the launching
 * intent's extras and added under a tag. After recreation it is found again by that tag, and the
 * agent id comes back from saved state. Org permissions load asynchronously, and when they arrive
 * the access context is stored and the options menu is invalidated so the agent info item's
 * visibility is worked out again. The agent id can change later through onAgentAssigned, and every
 * screen opened afterwards uses the updated id.
 */
package com.zoho.support.agentDetails.views

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.multiTicketList.view.MultiTicketsListActivity
import com.zoho.support.ratingList.views.RatingListActivity
import com.zoho.support.timeentry.view.TimeEntryListActivity
import com.zoho.support.util.OrgLevelPreferences
import com.zoho.support.util.OrgPermissionCache
import analytics.Analytics
import app.callbacks2.AbstractProgressCallback
import app.locale2.EdgeToEdgeUtils
import kotlinx.coroutines.launch
import permissions.AccessContext
import app.ticket2.MultiTicketListFilter

class AgentDetailsActivity : BaseToolbarActivity(),
    AgentDetailsView.AgentDetailsViewCommunicator {

    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * the Activity Result API requires; only openTickets uses it.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this::handleActivityResult)

    private var agentDetailsFragment: AgentDetailsView? = null
    /**
     * Defaults to "0" when neither the intent nor the saved state has an id; openTickets and
     * openTimeEntries convert it with toLong.
     */
    private var agentId: String = "0"
    /**
     * Stays null until the permission callback delivers, and while it is null the agent info menu
     * item stays hidden.
     */
    private var agentData: AccessContext? = null
    fun getAgentDetailsFragment(): AgentDetailsView? = agentDetailsFragment

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.agent_details_view_layout)

        val fragmentManager = supportFragmentManager

        // The fragment manager re-adds the fragment by itself after recreation, so a new instance
        // is created only on first launch to avoid duplicates.
        if(savedInstanceState == null) {
            agentId = intent.getStringExtra("agentId") ?: "0"

            agentDetailsFragment = AgentDetailsView.newInstance(
                intent.getStringExtra("orgId"),
                intent.getStringExtra("departmentid"),
                intent.getStringExtra("agentId"),
                intent.getStringExtra("zuid")

            )
            val trans = fragmentManager.beginTransaction()
            trans.add(R.id.agent_details_fragment_container, agentDetailsFragment!!, "AgentDetailsView").commit()
        }
        else {
            // Read from saved state rather than the intent because onAgentAssigned may have
            // replaced the id since launch.
            agentId = savedInstanceState.getString("agentId", "0")
            agentDetailsFragment = fragmentManager.findFragmentByTag("AgentDetailsView") as? AgentDetailsView
        }

        // Fetched on every creation; a null result leaves agentData null through the safe cast and
        // call.
        OrgPermissionCache.getOrgPermissions(intent.getStringExtra("orgId"),
            object : AbstractProgressCallback() {
                override fun onResult(result: Any?) {
                    setAgentData((result as OrgLevelPreferences?)?.profilePermissions)
                    // Makes onPrepareOptionsMenu run again now that permissions are known.
                    invalidateOptionsMenu()
                }
            })

        val toolbar = findViewById<Toolbar>(R.id.common_toolbar)

        setupToolbarWithMenu(
            findViewById(R.id.common_toolbar),
            intent.getStringExtra("name"), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow, R.menu.agent_details_menu
        )

        setSupportActionBar(toolbar)
        EdgeToEdgeUtils.applyHorizontalPadding(findViewById<FrameLayout>(R.id.agent_details_fragment_container))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.agent_details_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The item is shown only when the access check returns exactly true, so a null access
        // context hides it.
        menu?.findItem(R.id.agent_info)?.isVisible = agentData?.hasAgentInfoAccess() == true
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.agent_info){
            openAgentInformation()
        }else{
            // Every other item, including the toolbar's home action, is treated as back
            // navigation.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun openAgentInformation() {
        val intent = Intent(this, AgentInformationViewActivity::class.java)
        intent.putExtra("orgId", this.intent.getStringExtra("orgId"))
        intent.putExtra("agentId", agentId)
        // The name is taken from the toolbar title so that a name set by onAgentAssigned carries
        // over; only orgId, agentId and agentName are passed on.
        intent.putExtra("agentName", findViewById<Toolbar>(R.id.common_toolbar).title.toString())
        startActivity(intent)
    }

    override fun onNavigationClick(view: View) = finish()
    override fun onBackPressed() = super.onBackPressed()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("agentId", agentId)
    }

    // Reloads the agent details once the ticket list returns with RESULT_OK.
    private fun handleActivityResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            lifecycleScope.launch {
                getAgentDetailsFragment()?.refreshData()
            }
        }
    }

    /**
     * Any unrecognised key falls through the when and does nothing.
     */
    override fun onAgentSelected(menu: String) {
        when(menu) {
            "tickets" -> openTickets()
            "timeEntry" -> openTimeEntries()
            "happinessRating" -> openRatings()
        }
    }

    private fun openRatings() {
        Analytics.trackEvent(2128)
        val ratingListIntent = Intent(this, RatingListActivity::class.java)
        ratingListIntent.putExtra("orgId", intent.getStringExtra("orgId"))
        ratingListIntent.putExtra("entityId", this.agentId)
        startActivity(ratingListIntent)
    }

    /**
     * Updates the id used by all later navigation and the title that openAgentInformation reads
     * back.
     */
    override fun onAgentAssigned(agentId: String, agentName: String) {
        this.agentId = agentId
        setupToolbarTitle(findViewById(R.id.common_toolbar), agentName)
    }

    private fun openTickets() {
        Analytics.trackEvent(2129)
        val ticketListIntent = Intent(this, MultiTicketsListActivity::class.java)
        // A missing org or department id becomes 0L, and the agent id is parsed from the current
        // field, so the list shows a reassigned agent's tickets.
        ticketListIntent.putExtra(
            "FILTER",
            MultiTicketListFilter(
                intent.getStringExtra("orgId")?.toLong() ?: 0L,
                intent.getStringExtra("departmentid")?.toLong() ?: 0L,
                this.agentId.toLong(),
                Module.AGENTS,
            )
        )
        ticketListIntent.putExtra("STATUS_TYPE", "ALL")
        // Launched through the result launcher, unlike ratings and time entries, so a RESULT_OK
        // return triggers handleActivityResult's refresh.
        activityResultLauncher.launch(ticketListIntent)
    }

    private fun openTimeEntries() {
        Analytics.trackEvent(2130)
        val timeEntryListIntent = Intent(this, TimeEntryListActivity::class.java)
        timeEntryListIntent.putExtra("orgId", intent.getStringExtra("orgId")?.toLong())
        timeEntryListIntent.putExtra("entityId", this.agentId.toLong())
        timeEntryListIntent.putExtra("departmentId", intent.getStringExtra("departmentid")?.toLong())
        timeEntryListIntent.putExtra("module","agents")
        startActivity(timeEntryListIntent)
    }

    fun setAgentData(access: AccessContext?) {
        agentData = access
    }
}
