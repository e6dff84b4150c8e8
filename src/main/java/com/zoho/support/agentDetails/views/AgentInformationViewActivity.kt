/*
 * Shows one agent's information in a Compose screen below a toolbar. Launch extras are read with
 * "0" fallbacks and combined with the "LAST_7_DAYS" range into an AgentFilter. The view model
 * factory receives this filter together with the handler and use case from AgentModule. The
 * Compose content is given that view model, and a lifecycle-bound coroutine starts the load after
 * the content is set.
 */
package com.zoho.support.agentDetails.views

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import brivovel.AgentDetailsViewModel
import brivovel.AgentFilter
import brivovel.AgentModule
import agentdetails.ui.AgentInformationScreenComposable
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import kotlinx.coroutines.launch

class AgentInformationViewActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_agent_information)

        val toolbar = findViewById<Toolbar>(R.id.common_toolbar)

        setupToolbarWithNavigation(
            findViewById(R.id.common_toolbar),
            intent.getStringExtra("agentName"), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow
        )

        setSupportActionBar(toolbar)

        val composeScreen = findViewById<ComposeView>(R.id.agent_information_compose_view)

        // AgentDetailsActivity passes only orgId, agentId and agentName, so departmentid and zuid
        // normally fall back to "0" here.
        val orgId = intent?.getStringExtra("orgId") ?: "0"
        val departmentId = intent?.getStringExtra("departmentid") ?: "0"
        val agentId = intent?.getStringExtra("agentId") ?: "0"
        val zuid = intent?.getStringExtra("zuid") ?: "0"

        val filter = AgentFilter(
            orgId,
            departmentId,
            "LAST_7_DAYS",
            agentId,
            zuid
        )
        // ViewModelProvider keeps the same view model across configuration changes, so the factory
        // and filter take effect only when it is first created.
        val viewModel = AgentDetailsViewModel.createFactory(
            AgentModule.provideHandler(),
            AgentModule.provideGetAgentDetails(),
            filter
        ).let { ViewModelProvider(this, it).get(AgentDetailsViewModel::class.java) }

        composeScreen.setContent {
            // Keeps the content clear of system bars and cutouts on the left and right.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .windowInsetsPadding(
                        WindowInsets.systemBars.union(WindowInsets.displayCutout).only(WindowInsetsSides.Horizontal)
                    )
            ) {
                AgentInformationScreenComposable(this@AgentInformationViewActivity, viewModel)
            }
        }

        // Runs on every onCreate, so a rotation reloads details into the retained view model; the
        // job is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.loadAgentDetails()
        }
    }

    override fun onNavigationClick(view: View) =  finish()
    override fun onBackPressed() = super.onBackPressed()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any selected item, including the home action, goes back.
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
