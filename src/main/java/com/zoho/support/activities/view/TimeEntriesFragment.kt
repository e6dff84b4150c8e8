/*
 * Shows the time entries of one record as day-grouped cards in a RecyclerView and acts as the view
 * half of a TimeEntryListPresenter, which calls back into showTimeEntries, updateSummary,
 * showEmptyState and showNoNetworkMessage. onCreate must read the filter and permission arguments
 * before onCreateView builds the views, the adapter, the three tasks over one shared EntryStore
 * and the presenter. Only after that is the presenter started, and only when the permission allows
 * it. Deletion runs in three steps: onTimeEntryDelete remembers the entry and shows a confirmation
 * with code 1, then onPositiveClick with that code hands the entry to the presenter. Create and
 * edit open TimeEntryFormActivity for a result, and a successful return refreshes the presenter.
 */
package com.zoho.support.activities.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attachments.grid.GroupedTimeEntriesAdapter
import app.base.TicketData
import app.locale2.ThemeHelper
import app.provider.AppProviders
import app.provider.TaskExecutor
import app.review.ui.TimeEntryDetailsSheet
import app.timeentry.tasks.DeleteTimeEntryTask
import app.timeentry.tasks.FetchTimeEntriesTask
import app.timeentry.tasks.FetchTimerTask
import activitydetail.TimeEntryListPresenter
import listadapter.TimeEntryListAdapter
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.base.domain.model.Module
import com.zoho.support.component.NoDataLayout
import com.zoho.support.component.ShimmerLinearLayout
import com.zoho.support.timeentry.domain.models.TimeEntry
import com.zoho.support.timeentry.view.TimeEntryFormActivity
import com.zoho.support.util.ActionDialogFragment
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ToastHelper
import network.NetworkUtils
import timeentry.domain.TimeEntryTotal
import timeentry.data.EntryStore
import analytics.Analytics

/**
 * Serves as the list adapter's item listener, the confirmation dialog's listener and the host
 * activity's detail callback, so every user action ends up routed to the presenter from here.
 */
class TimeEntriesFragment : ToolbarFragment(), TimeEntryListAdapter.TimeEntriesListener, ActionDialogFragment.DialogActionListener, ActivityDetailView.DetailFragmentCallback {
    private lateinit var shimmerLayout: ShimmerLinearLayout
    private lateinit var noDataLayout: NoDataLayout
    private lateinit var timeEntryList: RecyclerView
    private lateinit var timeEntryAdapter: GroupedTimeEntriesAdapter
    /**
     * Set only in onCreate from the "filter" argument; it is lateinit, so onCreateView and both
     * form launchers need that argument to be present.
     */
    private lateinit var timeEntriesFilter: TicketData
    /**
     * Kept after showing so that edit and delete can dismiss the sheet before they continue.
     */
    private var detailsBottomSheet: TimeEntryDetailsSheet? = null
    /**
     * Holds the entry between the delete confirmation and onPositiveClick; it is saved and
     * restored across recreation so a dialog still open at that moment deletes the right entry.
     */
    private var selectedTimeEntry: TimeEntry? = null
    private var isReadOnly = false

    /**
     * Read in onCreate; it decides whether onCreateView starts the presenter or goes straight to
     * the empty state.
     */
    private lateinit var modulePermission: ActivityDetailView.ModulePermission

    lateinit var presenter : TimeEntryListPresenter

    /**
     * The shimmer animation is started and stopped together with its visibility, so it never keeps
     * animating while hidden.
     */
    private fun setShimmerVisible(visible: Boolean) {
        if (visible) {
            shimmerLayout.startShimmer()
        } else {
            shimmerLayout.stopShimmer()
        }
        shimmerLayout.visibility = if (visible) View.VISIBLE else GONE_VISIBILITY
    }

    private fun deleteTimeEntry(timeEntry: TimeEntry) {
        presenter.deleteTimeEntry(timeEntry)
    }

    /**
     * Request code 100 marks an edit; onActivityResult refreshes the presenter when it returns
     * RESULT_OK.
     */
    private fun openEditForm(timeEntry: TimeEntry) {
        val intent = Intent(requireContext(), TimeEntryFormActivity::class.java)
        intent.putExtra("orgId", timeEntriesFilter.orgId)
        intent.putExtra("departmentId", timeEntriesFilter.createdTime)
        intent.putExtra("entityId", timeEntriesFilter.modifiedTime)
        intent.putExtra("layoutId", timeEntry.endTime)
        intent.putExtra("timeEntryId", timeEntry.id)
        intent.putExtra("isEditMode", true)
        intent.putExtra("module", timeEntriesFilter.module.name)
        startActivityForResult(intent, 100)
        requireActivity().overridePendingTransition(
            R.anim.activity_open_translate,
            R.anim.activity_close_scale
        )
    }

    /**
     * A linked map keeps the groups in the order each day key first appears. For entries A(day1),
     * B(day2), C(day1) the result is [day1: A, C] then [day2: B]. Each group is then sorted by
     * note in descending string order.
     */
    private fun groupByDate(timeEntries: List<TimeEntry>): List<GroupedTimeEntriesAdapter.GroupedTimeEntries> {
        val groupMap = linkedMapOf<String, MutableList<TimeEntry>>()

        for (timeEntry in timeEntries) {
            val dateKey = DateTimeUtil.formatRelativeDay(timeEntry.note, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            groupMap.getOrPut(dateKey) { mutableListOf() }.add(timeEntry)
        }

        return groupMap.entries.map { (dateLabel, timeEntries) ->
            val sorted = timeEntries.sortedByDescending { it.note }.toMutableList()
            GroupedTimeEntriesAdapter.GroupedTimeEntries(dateLabel, sorted)
        }
    }

    /**
     * Loaded state: the shimmer is hidden, the list is shown and the no-data view is hidden.
     */
    private fun hideShimmerShowList() {
        setShimmerVisible(false)
        timeEntryAdapter.setShowLoading(true)
        setTimeEntryListVisible(true)
        setNoDataVisible(false)
    }

    /**
     * Loading state, shown while the presenter fetches; the list and the no-data view are both
     * hidden behind the shimmer.
     */
    private fun showShimmerHideList() {
        setShimmerVisible(true)
        timeEntryAdapter.setShowLoading(false)
        setTimeEntryListVisible(false)
        setNoDataVisible(false)
    }

    private fun setTimeEntryListVisible(visible: Boolean) {
        timeEntryList.visibility = if (visible) View.VISIBLE else GONE_VISIBILITY
    }

    private fun setNoDataVisible(visible: Boolean) {
        noDataLayout.visibility = if (visible) View.VISIBLE else GONE_VISIBILITY
    }

    /**
     * The details sheet is dismissed first so it does not stay above the form activity.
     */
    override fun onTimeEntryEdit(te: TimeEntry) {
        Analytics.logEvent(866)
        detailsBottomSheet?.dismiss()
        openEditForm(te)
    }

    override fun onNeutralClick(fromModule: Int) {

    }

    /**
     * A new sheet is built on each click with this fragment as its target, so the sheet's edit and
     * delete actions come back through this listener. It is shown only while an activity is
     * attached.
     */
    override fun onTimeEntryClick(te: TimeEntry) {
        Analytics.logEvent(869)
        detailsBottomSheet = TimeEntryDetailsSheet.newInstance(
            te,
            timeEntriesFilter.orgId.toString(),
            isReadOnly,
            null
        )
        detailsBottomSheet?.setTargetFragment(this, 0)
        activity?.supportFragmentManager?.let { detailsBottomSheet?.show(it, "TimeEntryDetailsBottomSheetFragment") }
    }

    /**
     * The list stays visible together with the no-data layout, so the adapter's summary row can
     * still appear above the message.
     */
    fun showEmptyState() {
        setShimmerVisible(false)
        setTimeEntryListVisible(true)
        setNoDataVisible(true)
    }

    /**
     * Presenter callbacks can arrive after the fragment is detached, so the adapter is touched
     * only while isAdded.
     */
    fun updateSummary(timeEntriesSummary: TimeEntryTotal?) {
        if (isAdded) {
            timeEntryAdapter.setSummary(timeEntriesSummary)
        }
    }

    /**
     * The adapter always receives the new groups, even when there are none; an empty input then
     * switches to the empty state on top of that.
     */
    fun showTimeEntries(timeEntries: List<TimeEntry>) {
        if (isAdded) {
            val groupedTimeEntries = groupByDate(timeEntries)
            hideShimmerShowList()
            timeEntryAdapter.updateGroups(groupedTimeEntries.toMutableList())
            if (timeEntries.isEmpty()) {
                showEmptyState()
            }
        }
    }

    /**
     * Posted through TaskExecutor, and isAdded is checked when the task runs, because the fragment
     * may detach before the toast is shown.
     */
    fun showNoNetworkMessage(stringId: Int) {
        TaskExecutor.post {
            if (isAdded) {
                ToastHelper.showToast(getString(stringId))
            }
        }
    }

    /**
     * May run before onCreateView, so the text is set only once the no-data layout exists. The
     * module picks the noun: TASKS gives task, EVENTS gives event, and anything else gives call.
     */
    override fun onRefreshRequested() {
        if (::noDataLayout.isInitialized) {
            noDataLayout.setText(getString(R.string.spam_activity_sub_module_alert, when (timeEntriesFilter.module) {
                Module.TASKS -> getString(R.string.common_task)
                Module.EVENTS -> getString(R.string.common_event)
                else -> getString(R.string.common_call)
            }, getString(R.string.common_timeentry)))
        }
    }

    override fun refresh() {
        presenter.retry()
    }

    /**
     * The confirmation opens only when online, otherwise a toast is shown. Code 1 ties the
     * dialog's positive button to onPositiveClick.
     */
    override fun onTimeEntryDelete(te: TimeEntry) {
        Analytics.logEvent(867)
        detailsBottomSheet?.dismiss()
        if (isAdded) {
            selectedTimeEntry = te
            if (NetworkUtils.isConnected()) {
                ToastHelper.showDialogWithButtons(
                    childFragmentManager,
                    getString(R.string.delete_timeentry_confirmation),
                    getString(R.string.common_delete),
                    getString(R.string.common_cancel),
                    this,
                    1
                )
            } else {
                ToastHelper.showToast(getString(R.string.common_no_network_connection))
            }
        }
    }

    /**
     * Other dialog codes are ignored, and nothing happens if no entry was remembered.
     */
    override fun onPositiveClick(fromModule: Int) {
        if (fromModule == 1) {
            selectedTimeEntry?.let(::deleteTimeEntry)
        }
    }

    override fun onOptionNegative(fromModule: Int) {

    }

    /**
     * Counts the adapter's groups, so 0, 1 or 2 groups report empty and 3 or more report not
     * empty.
     */
    override fun isEmpty(): Boolean {
        return timeEntryAdapter.groups.size < 3
    }

    override fun onNavigationClick(v: View) {}

    /**
     * Edit (100) and create (1298) both refresh on RESULT_OK; cancelled results and other codes
     * leave the list unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK &&
            requestCode == 100
        ) {
            presenter.refresh()
        } else if (resultCode == Activity.RESULT_OK &&
            requestCode == 1298
        ) {
            presenter.refresh()
        }
    }

    /**
     * If there are no arguments, the lateinit fields stay unset and later access throws; a missing
     * "filter" fails at once on !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            timeEntriesFilter = args.getParcelable<TicketData>("filter")!!
            isReadOnly = args.getBoolean("isReadOnly", false)
            modulePermission = args.getSerializable("permission") as ActivityDetailView.ModulePermission
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(R.layout.fragment_activity_time_entry, container, false)

        shimmerLayout = layout.findViewById(R.id.shimmer)
        noDataLayout = layout.findViewById(R.id.empty_view)
        val emptyTypeText = noDataLayout.findViewById<TextView>(R.id.empty_type_text)
        // Applies the heading typography to the empty-state label, then forces the primary text
        // colour from the theme.
        val textStyles = mapOf(
            emptyTypeText to com.zoho.flux.R.style.typography_android_heading_small
        )
        ToastHelper.applyTextViewFluxTokens(textStyles)
        emptyTypeText.setTextColor(ThemeHelper.getThemeColor(com.zoho.flux.R.attr.color_text_primary))


        timeEntryList = layout.findViewById(R.id.grouped_time_entry_list)
        timeEntryList.layoutManager = LinearLayoutManager(context)
        timeEntryAdapter = GroupedTimeEntriesAdapter(this)
        timeEntryList.adapter = timeEntryAdapter
        // With no item animator, replacing the groups redraws the list without change animations.
        timeEntryList.itemAnimator = null

        // All three tasks share one EntryStore, so fetches and deletes act on the same store.
        val timeEntryDatabase = EntryStore.getInstance(requireContext())
        val fetchTimerTask = FetchTimerTask(timeEntryDatabase)
        val fetchTimeEntriesTask = FetchTimeEntriesTask(timeEntryDatabase)
        val deleteTimeEntryTask = DeleteTimeEntryTask(timeEntryDatabase)

        presenter = TimeEntryListPresenter(
            this,
            timeEntriesFilter,
            AppProviders.provideUseCaseHandler(),
            fetchTimeEntriesTask,
            fetchTimerTask,
            deleteTimeEntryTask
        )
        // The shimmer is shown before start so the loading state is visible until the presenter's
        // first callback. Without permission the empty state appears at once and nothing is
        // fetched.
        showShimmerHideList()
        if (modulePermission.isAllowed()) {
            presenter.start()
        } else {
            showEmptyState()
        }

        // After recreation, any ActionDialogFragment restored by the child fragment manager gets
        // this fragment as its listener again, so its buttons still reach onPositiveClick.
        if (savedInstanceState != null) {
            selectedTimeEntry =
                savedInstanceState.getParcelable("selectedTimeEntry")
            val fragments = childFragmentManager.fragments
            for (fragment in fragments) {
                if (fragment is ActionDialogFragment) {
                    fragment.setListener(this)
                }
            }
        }

        return layout
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("selectedTimeEntry", selectedTimeEntry)
    }

    /**
     * The host activity must be an ActivityDetailView, or this cast throws; the FAB scroll
     * listener is attached to this list with the value 3.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as ActivityDetailView).attachFabScrollListener(timeEntryList, 3)
    }

    /**
     * Request code 1298 marks a create; offline, it only shows the no-network toast.
     */
    fun openCreateForm() {
        if (NetworkUtils.isConnected()) {
            val intent = Intent(requireContext(), TimeEntryFormActivity::class.java)
            intent.apply {
                putExtra("orgId", timeEntriesFilter.orgId)
                putExtra("departmentId", timeEntriesFilter.createdTime)
                putExtra("entityId", timeEntriesFilter.modifiedTime)
                putExtra("accFrom", javaClass.name)
                putExtra("Billing", timeEntriesFilter.flags)
                putExtra("module", timeEntriesFilter.module.name)
            }
            startActivityForResult(intent, 1298)
            requireActivity().overridePendingTransition(
                R.anim.activity_open_translate,
                R.anim.activity_close_scale
            )
        } else {
            showNoNetworkMessage(R.string.common_no_network_connection)
        }
    }

    companion object {
        /**
         * Holds the value used for every hidden view in this fragment.
         */
        const val GONE_VISIBILITY = View.GONE
    }
}
