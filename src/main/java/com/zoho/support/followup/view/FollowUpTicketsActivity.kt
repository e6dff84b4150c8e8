/*
 * Shows a list of follow-up tickets on a Compose screen whose state comes from FollowUpViewModel
 * flows, and opens a ticket's detail screen when it is tapped. onCreate binds ticketState and
 * loadingFlow to the composable, starts the first load from intent extras, and shows view-model
 * events as toasts. onResume reloads stale tickets only when the view model allows it. Both kinds
 * of load read the portalId, departmentId, caseId and sourceLockedTicketId extras from the
 * launching intent.
 */
package com.zoho.support.followup.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.locale2.ThemeHelper
import app.prefs.SessionPrefs
import app.ticket.FollowUpViewModel
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.ViewUtils
import com.zoho.support.view.DetailViewActivity
import followup.compose.FollowUpTicketsComposable
import tickets.Ticket2
import kotlinx.coroutines.launch
import theme.FluxTheme

class FollowUpTicketsActivity : BaseToolbarActivity() {

    private lateinit var viewModel: FollowUpViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory-built view model is kept across configuration changes, so its state flows
        // survive rotation.
        viewModel = ViewModelProvider(this, FollowUpViewModel.createFactory())[FollowUpViewModel::class.java]

        val composeView = ComposeView(this)
        setContentView(composeView)
        composeView.setContent {
            FluxTheme {
                val ticketResult by viewModel.ticketState.collectAsStateWithLifecycle()
                val isLoading by viewModel.loadingFlow.collectAsStateWithLifecycle()
                // Pull-to-refresh calls loadTickets with force set to true, which is passed on as
                // networkIndependent, while the first load in onCreate passes false.
                FollowUpTicketsComposable.FollowUpTicketsScreen(
                    uiState = ticketResult,
                    onTicketClicked = { ticket -> openTicketDetail(ticket) },
                    onBackPressed = { finish() },
                    showDueIcon = SessionPrefs.isRequestDepartmentNone(),
                    showDepartmentIcon = false,
                    comfortLayout = ViewUtils.getListDensityBooleanFromPreference("comfortLayout"),
                    portalCache = viewModel.organization,
                    departmentId = intent.getStringExtra("departmentId"),
                    isRefreshing = isLoading,
                    onRefresh = { loadTickets(intent, true) },
                )
            }
        }

        setTheme(ThemeHelper.getDeskCoreTheme())
        loadTickets(intent, false)
        lifecycleScope.launch {
            // Events are collected only while the activity is at least STARTED, and collection is
            // cancelled on stop, so no toast is shown in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { msg -> AttachmentUtils.showToast(getString(msg.messageRes)) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The reload runs only when checkAndMarkRun returns true. Absent extras become empty
        // strings, except sourceLockedTicketId, which stays nullable.
        if (viewModel.checkAndMarkRun()) {
            viewModel.reloadStaleTickets(
                intent.getStringExtra("sourceLockedTicketId"),
                intent.getStringExtra("caseId") ?: "",
                intent.getStringExtra("departmentId") ?: "",
                intent.getStringExtra("portalId") ?: "",
            )
        }
    }

    fun openTicketDetail(ticket: Ticket2) {
        val sdp = intent.getStringExtra("portalId") ?: ""
        val fallbackDepartmentId = intent.getStringExtra("departmentId") ?: ""
        // The detail screen gets the list's department from the intent, not one taken from the
        // ticket, and uses lowercase extra keys.
        val detailViewIntent = Intent(this, DetailViewActivity::class.java).apply {
            putExtra("portalid", sdp)
            putExtra("departmentid", fallbackDepartmentId)
            putExtra("isFromAppLink", true)
            putExtra("caseid", ticket.id.toString())
            putExtra("module", "tickets")
        }
        startActivity(detailViewIntent)
    }

    /**
     * Back navigation is handled by the composable's onBackPressed, so this override does nothing.
     */
    override fun onNavigationClick(view: View) { /* handled by FollowUpTicketsScreen */
    }

    private fun loadTickets(intent: Intent?, force: Boolean) {
        // With a null intent, neither the organization nor the tickets are loaded.
        intent ?: return
        viewModel.loadOrganization(intent.getStringExtra("portalId") ?: "")
        // The sourceLockedTicketId extra is passed on as modifiedTime.
        viewModel.loadTickets(
            modifiedTime = intent.getStringExtra("sourceLockedTicketId"),
            caseId = intent.getStringExtra("caseId") ?: "",
            departmentId = intent.getStringExtra("departmentId") ?: "",
            portalId = intent.getStringExtra("portalId") ?: "",
            networkIndependent = force,
        )
    }
}
