/*
 * Hosts the agent details screen: a fragment that inflates a layout holding a ComposeView, builds
 * an AgentAnalyticsViewModel for one agent and hands it to AgentDetailsComposable. newInstance
 * packs the org, department, agent and zuid ids into the arguments. onCreateView reads them back,
 * replaces each missing one with "0", and builds the AgentFilter that the view model factory
 * receives. Once the view model exists, the content is set and a coroutine on the fragment's
 * lifecycle scope starts the loads. Callbacks from the composable reach the host activity only
 * when that activity implements AgentDetailsViewCommunicator, and refreshData can be called later
 * to reload ticket counts.
 */
package com.zoho.support.agentDetails.views

import brivovel.AgentAnalyticsViewModel
import brivovel.AgentFilter
import brivovel.AgentModule
import agentdetails.ui.AgentDetailsComposable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import kotlinx.coroutines.launch

/**
 * Fragment showing an agent's details in Compose, backed by AgentAnalyticsViewModel.
 */
class AgentDetailsView : ToolbarFragment() {
    /**
     * Contract the host activity implements to hear about agent selections and assignments made
     * inside the composable; onCreateView picks it up from the context.
     */
    interface AgentDetailsViewCommunicator {
        fun onAgentSelected(agentId: String)
        fun onAgentAssigned(agentId: String, agentName: String)
    }

    /**
     * Stays null when the host does not implement the interface, and then the composable's
     * callbacks do nothing.
     */
    var communicator: AgentDetailsViewCommunicator? = null
        private set
    /**
     * Assigned in onCreateView, so refreshData does nothing when it is called before the view has
     * been created.
     */
    var viewModel: AgentAnalyticsViewModel? = null
        private set

    companion object {
        /**
         * The keys written here must match the ones read in onCreateView; the department id goes
         * under "departmentid". A null argument is stored as null and later read back as "0".
         */
        fun newInstance(orgId: String?, deptId: String?, agentUserId: String?, zuid: String?): AgentDetailsView {
            val fragment = AgentDetailsView()
            val bundle = Bundle()
            bundle.putString("agentId", agentUserId)
            bundle.putString("orgId", orgId)
            bundle.putString("departmentid", deptId)
            bundle.putString("zuid", zuid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onNavigationClick(view: View) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_agent_detail, container, false)
        val composeView = view.findViewById<ComposeView>(R.id.agent_compose_view)

        // Get communicator
        if (context is AgentDetailsViewCommunicator) {
            communicator = context as AgentDetailsViewCommunicator
        }

        // Determine filter from arguments
        val orgId = arguments?.getString("orgId") ?: "0"
        // The "0" default drives the load choice below. For example, agentId null with zuid "123"
        // gives agentId "0", so the agent is loaded by zuid.
        val deptId = arguments?.getString("departmentid") ?: "0"
        val agentUserId = arguments?.getString("agentId") ?: "0"
        val zuid = arguments?.getString("zuid") ?: "0"
        // The duration is fixed to the last seven days for every instance.
        val filter = AgentFilter(
            orgId = orgId,
            departmentId = deptId,
            duration = "LAST_7_DAYS",
            agentId = agentUserId,
            zuid = zuid
        )

        // Create ViewModel via the factory with the module's dependencies
        val factory = AgentAnalyticsViewModel.createViewModelFactory(
            handler = AgentModule.instance.provideHandler(),
            getAgent = AgentModule.instance.provideGetAgent(),
            getAgentByZuid = AgentModule.instance.provideGetAgentByZuid(),
            getTicketCountsForAgent = AgentModule.instance.provideGetTicketCountsForAgent(),
            getResponseTimeForAgent = AgentModule.instance.provideGetResponseTimeForAgent(),
            getResolutionTimeForAgent = AgentModule.instance.provideGetResolutionTimeForAgent(),
            getCustomerHappinessRatingForAgent = AgentModule.instance.provideGetCustomerHappinessRatingForAgent(),
            getRatingTypeDetails = AgentModule.instance.provideGetRatingTypeDetails(),
            getTicketCount = AgentModule.instance.provideGetTicketCount(),
            filter = filter
        )
        // ViewModelProvider scoped to this fragment returns the stored instance when one exists,
        // so the factory and this filter only matter on first creation.
        viewModel = ViewModelProvider(this, factory).get(AgentAnalyticsViewModel::class.java)

        // viewModel was assigned just above, so the non-null assertion in the content lambda holds
        // here.
        composeView.setContent {
            AgentDetailsComposable(
                context = context,
                viewModel = viewModel!!,
                onSubMenuItemClicked = { agentId -> communicator?.onAgentSelected(agentId) },
                onAgentIdChanged = { agentId, agentName -> communicator?.onAgentAssigned(agentId, agentName) }
            )
        }

        // Load data
        lifecycleScope.launch {
            // Without a network connection a toast is shown, but the loads below still run.
            if (!AppUtils.isNetworkConnected()) {
                val msg: String = getString(R.string.common_no_network_connection)
                AttachmentUtils.showToast(msg)
            }
            // Handle different agent loading scenarios
            if (filter.agentId == "0" && filter.zuid != "0") {
                // No agent id but a zuid: load the agent by zuid
                viewModel?.loadAgentByZuid()
            } else {
                // Otherwise load profile and analytics directly
                viewModel?.loadAgentProfile()
                // Runs after loadAgentProfile in the same coroutine.
                viewModel?.loadAllAnalytics()
            }
        }

        return view
    }

    /**
     * Refreshes the data.
     */
    suspend fun refreshData() {
        // Reloads only the ticket counts; the profile and the other analytics keep their loaded
        // values.
        viewModel?.loadTicketCounts()
    }
}
