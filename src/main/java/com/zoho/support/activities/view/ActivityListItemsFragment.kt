package com.zoho.support.activities.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import ai.result.ModuleFilter
import app.activity2.ActivityRecord
import app.colors.NoDataLayoutState
import app.module2.ModuleFragment
import app.velmetia.ModuleView
import com.google.android.material.snackbar.Snackbar
import com.zoho.support.R
import com.zoho.support.assign.views.AssignTabActivity
import com.zoho.support.component.NoDataLayout
import com.zoho.support.coroutinebase.domain.model.Module
import config.ListItemConfig
import kotlinx.coroutines.launch
import network.NetworkUtils

/**
 * The activities (tasks, events, calls) of one view, inside [ActivityListFragment]: the list is
 * [ListScreenContent]; selection and the record count go to the host's [ActivityListFragment.SelectionListener].
 * Arguments: portalid, departmentid and the view (moduleView); a record's list (ActivitiesListActivity) also its
 * entityId and relatedModuleName (CONTACTS, ACCOUNTS; none for a ticket).
 */
class ActivityListItemsFragment : ModuleFragment() {

    val viewModel: ActivityListViewModel by viewModels()
    lateinit var filter: ModuleFilter
    var isCustomViewActive = false
    val callsData = ListItemConfig()
    val tasksData = ListItemConfig()
    val eventsData = ListItemConfig()
    private var actionListener: ActivityListFragment.SelectionListener? = null

    companion object {
        fun newInstance() = ActivityListItemsFragment()
    }

    fun setActionListener(listener: ActivityListFragment.SelectionListener) {
        actionListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        val moduleView = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            args.getParcelable("moduleView", ModuleView::class.java)
        else
            args.getParcelable<Parcelable>("moduleView") as? ModuleView
        filter = ModuleFilter(
            args.getString("portalid")!!.toLong(), args.getLong("entityId"), args.getString("departmentid")!!.toLong(),
            moduleView?.module ?: Module.ACTIVITY, relatedModuleName = args.getString("relatedModuleName") ?: ""
        )
        viewModel.applyFilter(filter)
        moduleView?.let { attachModuleView(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent { MaterialTheme { ListScreenContent(this@ActivityListItemsFragment).Content() } }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.hasSelection.observe(viewLifecycleOwner) { selecting ->
            if (viewModel.isModuleViewSet()) {
                actionListener?.onItemSelectionChanged(
                    viewModel.moduleView, selecting,
                    { onSelectionAction() },
                    { viewModel.resetSelection() }
                )
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            snapshotFlow { viewModel.activities.value.size }.collect { actionListener?.onRecordCountChanged(it) }
        }
    }

    /** The action of the host's selection mode: the selected activities are deleted, then the view reloads. */
    private fun onSelectionAction() {
        viewModel.deleteSelectedActivities {
            viewModel.resetSelection()
            onReady()
        }
    }

    override fun attachModuleView(moduleView: ModuleView) {
        viewModel.moduleView = moduleView
        isCustomViewActive = moduleView.isCustomView
        onReady()
    }

    override fun detachModuleView(moduleView: ModuleView?) {
        viewModel.resetSelection()
    }

    /** Loads the view's first page again. */
    override fun onReady() {
        if (viewModel.isModuleViewSet()) viewModel.refreshModuleByState(viewModel.moduleView, NetworkUtils.isNetworkAvailable())
    }

    override fun onReset() {
        viewModel.resetSelection()
    }

    override fun setEnabled2(enable: Boolean) {
        view?.isEnabled = enable
    }

    /** What the list shows when the view has no activities; a custom view offers a refresh. */
    fun buildEmptyStateFor(customView: Boolean) = NoDataLayoutState(
        iconResource = R.drawable.ic_no_record,
        primaryMessage = getString(R.string.common_no_result_found),
        showPrimaryActionText = customView,
        primaryActionText = getString(R.string.common_refresh),
        onPrimaryActionClicked = ::onNoDataLayoutPrimaryActionClicked
    )

    fun onNoDataLayoutPrimaryActionClicked(layout: NoDataLayout) = onReady()

    /** The row's swipe completes the activity; a call takes "Completed" without reading its layout. */
    fun toggleActivityStatus(record: ActivityRecord) {
        if (record.activityType == "Calls") record.status = "Completed"
        viewModel.updateActivity(record) { onReady() }
    }

    /** Opens the assign screen (agents and teams) for the activity; the view reloads when it returns. */
    fun openAssignActivityFromUi(record: ActivityRecord) {
        viewModel.selectedActivity = record
        val intent = Intent(requireContext(), AssignTabActivity::class.java)
        intent.putExtra("orgId", record.orgId)
        intent.putExtra("departmentId", record.departmentId)
        intent.putExtra("entityId", record.activityId)
        intent.putExtra("module", moduleOf(record))
        intent.putExtra("assigneeId", record.ownerId)
        intent.putExtra("assigneeName", record.ownerName)
        intent.putExtra("teamId", record.teamId)
        assignLauncher.launch(intent)
    }

    fun openActivityDetailFromUi(record: ActivityRecord) {
        val intent = Intent(requireContext(), ActivityDetailView::class.java)
        intent.putExtra("filter", ModuleFilter(filter.recordId, 0L, record.departmentId.toLong(), moduleOf(record)))
        intent.putExtra("activityId", record.activityId)
        detailLauncher.launch(intent)
    }

    private val assignLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onReady() }
    // an activity edited or completed from its details is listed anew when they close
    private val detailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onReady() }

    /** Types other than "Calls" and "Tasks" are events. */
    private fun moduleOf(record: ActivityRecord) = when (record.activityType) {
        "Calls" -> Module.CALLS
        "Tasks" -> Module.TASKS
        else -> Module.EVENTS
    }

    fun showSnackbar(message: String) {
        view?.let { Snackbar.make(it, message, Snackbar.LENGTH_SHORT).show() }
    }
}
