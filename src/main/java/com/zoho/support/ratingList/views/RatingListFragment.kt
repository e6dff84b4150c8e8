/*
 * Shows ratings for one org, department, entity and module in a Compose view. onCreateView turns
 * the fragment arguments into a RatingFilter and takes the repository and rating-type use case
 * from RatingProvider. It builds a RatingListViewModel through its factory, then starts
 * loadRatingType in lifecycleScope. Clicks from the list open ticket, agent or contact details
 * through MarketplaceNavigator. newInstance writes the argument keys this class reads back.
 */
package com.zoho.support.ratingList.views

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.agentDetails.views.AgentDetailsActivity
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.detail.CustomerDetailsActivity
import com.zoho.support.view.DetailViewActivity
import kotlinx.coroutines.launch
import app.list.MarketplaceNavigator
import ui.rating.RatingFilter
import ui.rating.RatingListViewModel
import ui.rating.RatingProvider
import app.rating.RatingListComposeView
import app.analytics.ContactSearchSettings

class RatingListFragment : ToolbarFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_agent_rating_list, container, false)
        val composeView = view.findViewById<ComposeView>(R.id.agent_rating_list_compose_view)

        // Missing arguments fall back to "0" ids and the AGENTS module; a null departmentId, which
        // newInstance leaves out, becomes "0".
        val orgId = arguments?.getString("orgId") ?: "0"
        val departmentId = arguments?.getString("departmentId") ?: "0"
        val entityId = arguments?.getString("entityId") ?: "0"
        val module = arguments?.getString("module") ?: "AGENTS"
        val ratingFilter =  RatingFilter(orgId, departmentId, entityId, module)
        val ratingListRepository = RatingProvider.getRatingListRepository()
        val ratingTypeDetailsUseCase = RatingProvider.getRatingTypeDetailsUseCase()
        val factory = RatingListViewModel.createFactory(ratingListRepository, ratingFilter,ratingTypeDetailsUseCase)

        // The fragment owns the ViewModel, so after a configuration change the existing instance
        // is returned and the factory is not used again.
        val viewModel = ViewModelProvider(this, factory)[RatingListViewModel::class.java]

        composeView.setContent {
                RatingListComposeView(
                    viewModel = viewModel,
                    openTicket = ::openTicket,
                    handleClick = { id, name, module ->
                        if (module == "AGENTS") {
                            launchAgentDetail(id, name)
                        } else if (module == "CONTACTS") {
                            launchContactDetail(id, name)
                        }
                    },
                    showContactNames = isAgentOrContactModule())

        }
        // Runs on every view creation and is cancelled when the fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            viewModel.loadRatingType()
        }
        return view
    }
    override fun onNavigationClick(view: View) {
    }

    private fun openTicket(ticketId: String?) {
        val intent = Intent(context, DetailViewActivity::class.java)
        intent.putExtra("isFromAppLink", true)
        // Unlike the other launchers, this passes the raw orgId, so a missing argument sends null
        // as portalid.
        intent.putExtra("portalid", arguments?.getString("orgId"))
        intent.putExtra("caseid", ticketId)
        intent.putExtra("module", "tickets")
        MarketplaceNavigator.startOnUiThread(intent, activity)
    }

    private fun launchAgentDetail(agentId: String?, name: String?) {
        val intent = Intent(requireContext(),AgentDetailsActivity::class.java)
        intent.putExtra("agentId", agentId)
        intent.putExtra("orgId", arguments?.getString("orgId") ?: "0")
        // The department comes from ContactSearchSettings, not from this fragment's departmentId
        // argument.
        intent.putExtra("departmentid", ContactSearchSettings.getRequestDepartmentId().toString())
        intent.putExtra("name", name)
        MarketplaceNavigator.startOnUiThread(intent, activity)
        // The slide transition is applied right after the start request, so it pairs with the new
        // activity.
        activity?.overridePendingTransition(
            R.anim.left_to_right_enter,
            R.anim.left_to_right_exit
        )
    }
    private fun launchContactDetail(contactId: String?, name: String?) {
        val orgId = arguments?.getString("orgId") ?: "0"
        val detailsIntent = CustomerDetailsActivity.newIntent(
            requireContext(),
            orgId.toLongOrNull() ?: 0L,
            customerId = contactId?.toLongOrNull() ?: 0L,
            module = Module.CONTACTS
        )
        MarketplaceNavigator.startOnUiThread(detailsIntent, activity)
        activity?.overridePendingTransition(
            R.anim.left_to_right_enter,
            R.anim.left_to_right_exit
        )

    }

    fun isAgentOrContactModule(): Boolean {
        // Reads the raw argument, so a missing module gives false even though onCreateView treats
        // it as AGENTS. Returns true only for CONTACTS or ACCOUNTS.
        val module = arguments?.getString("module")
        return module == "CONTACTS" || module == "ACCOUNTS"
    }

    companion object {
        fun newInstance(orgId: String?, entityId: String?, module: String?, departmentId: String?): RatingListFragment {
            val fragment = RatingListFragment()
            val args = Bundle()
            args.putString("entityId", entityId)
            args.putString("orgId", orgId)
            args.putString("module", module)
            // The key is left out when departmentId is null, so onCreateView falls back to "0".
            if(departmentId != null) {
                args.putString("departmentId", departmentId)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
