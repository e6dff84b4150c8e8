/*
 * Hosts one child list fragment picked by the current work mode and sends ticket events from the
 * callback interfaces to whichever queue, classic list or table fragment is current, usually
 * followed by a refresh of the view details. The work mode is chosen in onCreate, either from the
 * persisted value on the first host after a launch or from the process-wide default. Saved state
 * overrides it in onViewCreated, and later the popup menu changes it through applyWorkMode, whose
 * showListFragment call leads to createListFragment building the matching fragment. A view model
 * state flow, collected while the view exists, drives the encryption alert, the department
 * download with its progress dialog, and sync error handling. The dialog listener callbacks answer
 * that alert, which is marked with dialog_from 1.
 */
package app.support.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import analytics.Analytics
import app.list.MarketplaceNavigator
import app.module2.BaseModuleListFragment
import app.module2.ModuleFragment
import app.velmetia.ModuleView
import app.prefs.DialogHelper
import app.prefs.SessionPrefs
import app.prefs.UsageEvents
import app.provider.AppProviders
import app.refresh.RefreshTracker
import ai.result.ModuleFilter
import com.zoho.desk.marketplace.ZDExtensionLocation
import com.zoho.support.R
import com.zoho.support.component.CustomPopupMenu
import com.zoho.support.component.CustomPopupMenu.CustomPopUpMenuItem
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.lookup.view.LookUpActivityNew
import com.zoho.support.model.CustomViewInfo
import com.zoho.support.module.settings.encryption.DataEncryptionActivity
import com.zoho.support.module.tickets.details.TicketDetailsPresenter
import com.zoho.support.module.tickets.list.TicketsListAdapter
import com.zoho.support.module.tickets.list.TicketsListBaseFragment
import com.zoho.support.module.tickets.list.TicketsListFragment
import com.zoho.support.module.tickets.queueview.QueueFragment
import com.zoho.support.module.tickets.queueview.QueueLinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.util.ActionDialogFragment
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtil
import com.zoho.support.workers.BackgroundWorkScheduler
import com.zoho.support.module.tickets.list.WorkModes
import ticketlist.TicketTableViewFragment
import kotlinx.coroutines.launch

/**
 * Hosts the tickets list and switches between the work modes (classic list,
 * table view and the queue based modes).
 */
class TicketsHostFragment : BaseModuleListFragment(),
    TicketsCallbacks, FilterHost, ActionDialogFragment.DialogActionListener {

    /**
     * Mode that createListFragment switches on; saved as "currentWorkMode" and restored ahead of
     * the mode picked in onCreate.
     */
    private var workMode: WorkModes = WorkModes.CLASSIC_VIEW
    /**
     * Written only by applyWorkMode just before a switch; createListFragment turns it into the
     * list fragment's "fromTableView" flag.
     */
    private var previousWorkMode: WorkModes = WorkModes.CLASSIC_VIEW
    /**
     * Returned as the module filter key and never reassigned here.
     */
    private var caseFilterLabel: String = "All Cases"
    /**
     * Read from the arguments only on first creation, then copied into filter.searchTerm; after a
     * recreation it keeps its empty default, so searchTerm is set to "".
     */
    private var viewToOpen: String = ""
    private var zuid: String = ""
    /**
     * Reported by isCustomModuleEnabled; nothing here sets it to false.
     */
    private var isFilterEnabled: Boolean = true
    /**
     * Stops a second popup from opening while one is shown, and is saved so that a menu open
     * during recreation is shown again.
     */
    private var isWorkModeMenuShowing = false
    /**
     * Built in onStart, shown only through showProgressDialog, and dismissed on Success, Error and
     * onDestroy.
     */
    private var progressDialog : AlertDialog? = null
    private lateinit var viewModel : CustomerListViewModel
    /**
     * The host activity when it implements TicketsHostListener, else null; it hears of every mode
     * change from createListFragment.
     */
    private var listener: TicketsHostListener? = null

    /**
     * Set in onCreate from the "filter" argument; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var filter: ModuleFilter

    companion object {
        /**
         * Puts the arguments that onCreate reads; a null viewToOpen is stored as an empty string,
         * so onCreate always finds a string.
         */
        fun newInstance(filter: ModuleFilter, zuid: String, viewToOpen: String?): TicketsHostFragment {
            val fragment = TicketsHostFragment()
            val args = Bundle()
            args.putParcelable("filter", filter)
            args.putString("zuid", zuid)
            args.putString("viewToOpen", viewToOpen ?: "")
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Each mode entry's tag is a WorkModes constant name, because onMenuItemClickListener turns
     * the tag back into a mode with valueOf; CUSTOM_LIST_VIEW has no entry.
     */
    private fun buildModeItems(context: Context): List<CustomPopUpMenuItem> {
        val items = ArrayList<CustomPopUpMenuItem>()
        items.add(CustomPopUpMenuItem("CLASSIC_VIEW", R.drawable.ic_list_view, getString(R.string.common_classic_view)))
        items.add(CustomPopUpMenuItem("TABLE_VIEW", R.drawable.ic_table_view, getString(R.string.common_table_view)))
        items.add(CustomPopUpMenuItem("Header", 0, getString(R.string.login_slide3_title)))
        items.add(CustomPopUpMenuItem("STATUS_MODE", R.drawable.ic_mode_status, getString(R.string.title_status_mode)))
        items.add(CustomPopUpMenuItem("HANDSHAKE_MODE", R.drawable.ic_crm_queue, getString(R.string.title_handshake_mode)))
        items.add(CustomPopUpMenuItem("COUNTDOWN_MODE", R.drawable.ic_mode_countdown, getString(R.string.title_countdown_mode)))
        items.add(CustomPopUpMenuItem("PRIORITY_MODE", R.drawable.ic_mode_priority, getString(R.string.title_priority_mode)))
        return items
    }

    /**
     * Runs after a successful department download and reloads only when RefreshTracker reports
     * that a refresh is due.
     */
    private fun refreshOnCondition() {
        if (RefreshTracker.isRefreshDue()) setRefreshRequired()
    }

    private fun setRefreshRequired() = refreshList()

    /**
     * The key is the flag name with the zuid appended, so each signed-in user has a separate flag.
     */
    private fun markEncryptionOnboardingShown() {
        AppUtil.setUserBoolean("encryptionOnBoardingShown" + zuid, true)
    }

    private fun onMenuItemClickListener(selectedItemTag: String) {
        applyWorkMode(WorkModes.valueOf(selectedItemTag))
    }

    private fun onWorkModeMenuDismissed() {
        isWorkModeMenuShowing = false
    }

    /**
     * Keeps the current fragment instance and just runs its onReady again.
     */
    private fun refreshCurrentFragment() {
        findListFragment()?.onReady()
    }

    /**
     * Logs the choice, then either refreshes in place or rebuilds the child fragment, and finally
     * records the mode for later hosts.
     */
    private fun applyWorkMode(type: WorkModes) {
        when (type) {
            WorkModes.COUNTDOWN_MODE -> UsageEvents.logCountdownMode()
            WorkModes.HANDSHAKE_MODE -> UsageEvents.logHandshakeMode()
            WorkModes.STATUS_MODE -> UsageEvents.logStatusMode()
            WorkModes.PRIORITY_MODE -> UsageEvents.logPriorityMode()
            WorkModes.TABLE_VIEW -> UsageEvents.logTableView()
            WorkModes.CLASSIC_VIEW -> UsageEvents.logClassicView()
            WorkModes.CUSTOM_LIST_VIEW -> {
                // Intentionally blank
            }
        }

        // Choosing the mode already shown refreshes it only for classic and table views. For
        // example, picking TABLE_VIEW while in TABLE_VIEW calls onReady, but picking STATUS_MODE
        // while in STATUS_MODE rebuilds the fragment and leaves previousWorkMode equal to
        // STATUS_MODE.
        if (type == workMode && (type == WorkModes.CLASSIC_VIEW || type == WorkModes.TABLE_VIEW)) {
            refreshCurrentFragment()
        } else {
            previousWorkMode = workMode
            workMode = type
            showListFragment()
        }

        // The mode is persisted only when lastWorkModeFlag is set, but the process-wide default is
        // always updated, and onCreate of later hosts starts from it.
        if (AppUtil.lastWorkModeFlag()) {
            AppUtil.saveWorkMode(type)
        }

        AppConstants.defaultWorkMode = type
    }

    /**
     * The alert has no cancel and must be answered; dialog_from 1 is the value onPositiveClick and
     * onOptionNegative check, and the tag lets the Hidden state find the alert after recreation.
     */
    private fun showEncryptionAlert() {
        val options = Bundle()
        options.putString("dialog_builder_title", getString(R.string.alert_encrypt_title))
        options.putString("dialog_content", getString(R.string.alert_encrypt_summary))
        options.putString("positive_content", getString(R.string.action_encrypt))
        options.putString("negative_content", getString(R.string.common_cancel))
        options.putInt("dialog_button_count", 2)
        options.putInt("dialog_from", 1)

        val dialogFragment = ActionDialogFragment.newInstance(options)
        dialogFragment.setListener(this)
        dialogFragment.isCancelable = false
        dialogFragment.show(childFragmentManager, "ENCRYPTION_ALERT_TAG")
        Analytics.logEvent(645)
    }

    /**
     * Anchors the popup below the header. Its y offset is the anchor's top in the window plus its
     * height plus 8dp, for example 100 + 56 + 16 = 172 px at density 2, with a 16dp horizontal
     * offset.
     */
    private fun showWorkModeMenu(context: Context, menuView: View) {
        if (!isWorkModeMenuShowing) {
            val location = IntArray(2)
            menuView.getLocationInWindow(location)

            val items = buildModeItems(context)
            val popup = CustomPopupMenu(context,
                items,
                CustomPopUpMenuItem(workMode.name),
                ::onMenuItemClickListener,
                ::onWorkModeMenuDismissed
            )

            // The menu sits at the end edge in left-to-right layouts and at the start edge when
            // the isRTL resource is true.
            val gravity = if (resources.getBoolean(R.bool.isRTL)) {
                Gravity.TOP or Gravity.START
            } else {
                Gravity.TOP or Gravity.END
            }

            // The flag is raised before showAt and lowered only by the dismiss callback.
            isWorkModeMenuShowing = true
            popup.showAt(menuView,
                AppUtil.dpToPx(16f),
                location[1] + menuView.height + AppUtil.dpToPx(8f),
                gravity)
        }
    }

    private fun showSyncDialog() {
        // The null check keeps requireContext from throwing when the fragment has been detached by
        // the time the callback runs.
        if (context != null) {
            DialogHelper.showSigningOutDialog(requireContext(), childFragmentManager)
        }
    }

    override fun onNeutralClick(fromModule: Int) {}

    /**
     * An active selection hides the header block and disables the list fragment; clearing the
     * selection reverses both.
     */
    override fun onSelectionChanged(isSelected: Boolean) {
        setHeaderBlockVisibility(!isSelected)
        findListFragment()?.setEnabled2(!isSelected)
    }

    override fun onHeaderActionClicked() {}

    /**
     * Resets in a way that depends on the mode, then refreshes the view details even when no list
     * fragment is present.
     */
    override fun reloadSlot(slotId: String) {
        val currentFragment = findListFragment()
        if (currentFragment != null) {
            when (currentFragment) {
                is QueueFragment -> currentFragment.reloadColumn(slotId)
                is TicketsListFragment -> currentFragment.onReset()
                is TicketTableViewFragment -> currentFragment.onReset()
            }
        }
        refreshList()
    }

    /**
     * Every refresh path in this class ends in the base class's refreshViewDetails.
     */
    override fun refreshList() { refreshViewDetails() }

    /** A ticket opened from the list is now read: the view's details (its counts) are refreshed. */
    override fun onTicketRead(caseId: String) = refreshList()

    /**
     * Actions 16, 32 and 64 log an event that depends on whether the classic list is current;
     * other codes log nothing. The action then goes to the classic or table fragment, and any
     * other non-null fragment is handled as a QueueFragment.
     */
    override fun onBulkActionRequested(action: Int, extras: Bundle?, selectedTicketIds: Set<String>?) {
        val fragment = findListFragment()
        val isClassic = fragment is TicketsListFragment
        when (action) {
            16 -> Analytics.logEvent(if (isClassic) 392 else 102)
            32, 64 -> Analytics.logEvent(if (isClassic) 401 else 104)
        }
        when {
            isClassic -> (fragment as TicketsListFragment).performTicketAction(action, selectedTicketIds, extras)
            fragment is TicketTableViewFragment -> fragment.performTicketAction(action, selectedTicketIds, extras)
            fragment != null -> (fragment as QueueFragment).showActionSnackbar(action, selectedTicketIds, extras)
        }
    }

    /**
     * Unlike reloadSlot, this returns with no refresh when there is no list fragment.
     */
    override fun onSlotCleared(slotId: String) {
        when (val fragment = findListFragment()) {
            is QueueFragment -> fragment.reloadColumn(slotId)
            is TicketsListFragment -> fragment.onReset()
            is TicketTableViewFragment -> fragment.onReset()
            null -> return
        }
        refreshList()
    }

    /**
     * In queue modes the filter is cleared by detaching a ModuleView built with id 0; without a
     * fragment nothing is refreshed.
     */
    override fun onFilterCleared() {
        when (val fragment = findListFragment()) {
            is QueueFragment -> fragment.detachModuleView(ModuleView(0L))
            is TicketsListFragment -> fragment.onReset()
            is TicketTableViewFragment -> fragment.onReset()
            null -> return
        }
        refreshList()
    }

    /**
     * Queue columns get the status change, the classic list redraws its selection UI, and the
     * table reloads its cases; the details refresh follows unless no fragment exists.
     */
    override fun onStatusUpdated(slotId: String, caseId: String, workModeDataUpdated: Boolean) {
        when (val fragment = findListFragment()) {
            is QueueFragment -> fragment.updateColumnStatus(caseId, slotId, workModeDataUpdated)
            is TicketsListFragment -> fragment.updateSelectionUi()
            is TicketTableViewFragment -> fragment.restartCaseLoader()
            null -> return
        }
        refreshList()
    }

    /**
     * Only records the id in the current fragment; no refresh follows.
     */
    override fun setColumnFilter(caseId: String, slotId: String) {
        when (val fragment = findListFragment()) {
            is QueueFragment -> fragment.setColumnFilter(caseId, slotId)
            is TicketsListFragment -> fragment.addSelectedId(caseId)
            is TicketTableViewFragment -> fragment.addNotInCaseId(caseId)
        }
    }

    /**
     * When fetching the views fails, the work mode menu is opened, anchored to the header block.
     */
    override fun onViewsFetchFailed() {
        showWorkModeMenu(requireContext(), viewHeaderBlockContainer)
    }

    override fun getModuleFilterKey(): String = caseFilterLabel

    override fun getModuleFilter(): ModuleFilter = filter

    /**
     * Only replaces the field; reloadFilter is what passes the filter on to setFilter.
     */
    override fun applyModuleFilter(moduleFilter: ModuleFilter) {
        filter = moduleFilter
    }

    override fun onViewsRefreshRequested() {}

    /**
     * The listener hears of the mode before the fragment is built, so it is told again on every
     * rebuild, including same-mode rebuilds from applyWorkMode.
     */
    override fun createListFragment(): ModuleFragment {
        listener?.onWorkModeChanged(workMode)
        return when (workMode) {
            WorkModes.COUNTDOWN_MODE, WorkModes.HANDSHAKE_MODE,
            WorkModes.STATUS_MODE, WorkModes.PRIORITY_MODE -> {
                // With no current view the queue receives the view id "-1" and a null name.
                val currentView = getCurrentView()
                QueueFragment.newInstance(
                    filter.recordId.toString(),
                    filter.ownerId.toString(),
                    currentView?.viewId?.toString() ?: "-1",
                    currentView?.name,
                    workMode
                )
            }
            // The table gets org and department ids from the filter's record and owner ids; with
            // no current view, viewId is the text "null", because toString is called on a null
            // value.
            WorkModes.TABLE_VIEW -> {
                val tableArgs = Bundle()
                tableArgs.putString("orgId", filter.recordId.toString())
                tableArgs.putString("departmentid", filter.ownerId.toString())
                val currentView = getCurrentView()
                tableArgs.putString("viewId", currentView?.viewId.toString())
                tableArgs.putParcelable("customViewInfo", getCurrentView()?.toCustomViewInfo())
                val fragment = TicketTableViewFragment()
                fragment.arguments = tableArgs
                fragment
            }
            else -> {
                // In classic mode, and in any mode not listed above, the classic list fragment is
                // built with portal and department names taken from SessionPrefs.
                val listFragment = TicketsListFragment()
                val listArgs = Bundle()
                listArgs.putString("portalid", filter.recordId.toString())
                listArgs.putString("portalname", SessionPrefs.getCurrentPortalName())
                listArgs.putString("department", SessionPrefs.getRequestDepartmentName())
                listArgs.putString("departmentid", filter.ownerId.toString())
                listArgs.putParcelable("customViewInfo", getCurrentView()?.toCustomViewInfo())
                // True only when the previous switch came from the table view.
                listArgs.putBoolean("fromTableView", previousWorkMode == WorkModes.TABLE_VIEW)
                listFragment.arguments = listArgs
                listFragment
            }
        }
    }

    override fun isCustomModuleEnabled(): Boolean = isFilterEnabled

    /**
     * Updates only the current fragment's counts or pages; the view details are not refreshed
     * here.
     */
    override fun onOptionalUpdate(slotId: String) {
        val currentFragment = findListFragment()
        if (currentFragment != null) {
            if (currentFragment is QueueFragment) {
                currentFragment.refreshColumn(slotId)
            } else if (currentFragment is TicketsListFragment) {
                currentFragment.restartTicketCountLoader()
            } else if (currentFragment is TicketTableViewFragment) {
                currentFragment.restartPageLoader()
            }
        }
    }

    /**
     * Clears the ticket selection in whichever fragment is current. In queue modes each column of
     * the queue layout is cleared; clearSelectedPositions is posted so that it runs after the
     * current frame, while clearSelection runs at once.
     */
    fun refreshQueueViews() {
        val currentFragment = findListFragment()
        if (currentFragment is QueueFragment) {
            val container = currentFragment.view?.findViewById<QueueLinearLayout>(R.id.queue_view_linear_layout)
            if (container != null) {
                for (i in 0 until container.childCount) {
                    val listView = container.getChildAt(i).findViewById<RecyclerView>(R.id.tickets_list)
                    listView.post { (listView.adapter as TicketsListAdapter).clearSelectedPositions() }
                    (listView.adapter as TicketsListAdapter).clearSelection()
                }
            }
        } else if (currentFragment is TicketsListFragment) {
            val listView = currentFragment.recyclerView
            listView.post { (listView.adapter as TicketsListAdapter).clearSelectedPositions() }
            (listView.adapter as TicketsListAdapter).clearSelection()
        } else if (currentFragment is TicketTableViewFragment) {
            // The table view clears its id set and resets the adapter's selection instead of a
            // RecyclerView adapter.
            currentFragment.getSelectedIds()?.clear()
            currentFragment.getTableViewAdapter().resetSelection()
        }
    }

    override fun reloadFilter() {
        setFilter(filter)
    }

    fun isTicketsListShowing(): Boolean {
        // True only when a TicketsListFragment is current.
        return findListFragment() is TicketsListFragment
    }

    /**
     * Resets the current fragment if there is one, then always refreshes the view details.
     */
    fun refreshAfterAction() {
        val currentFragment = findListFragment()
        currentFragment?.onReset()
        refreshList()
    }

    /**
     * The filter and zuid are set before super.onCreate, so any base class code that reads the
     * filter during its own onCreate finds it initialised.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let { args ->
            val filterParam = args.getParcelable<ModuleFilter>("filter")!!
            filter = filterParam
            zuid = args.getString("zuid", "")
            // viewToOpen is taken from the arguments only when there is no saved state, so a view
            // is opened from the arguments once and not again after recreation.
            if (savedInstanceState == null) {
                viewToOpen = args.getString("viewToOpen", "")
            }
            filter.searchTerm = viewToOpen
        }
        super.onCreate(savedInstanceState)

        // Only the first host created after a launch restores the persisted mode and clears the
        // flag. Later hosts take the process-wide AppConstants.defaultWorkMode.
        if (AppUtil.getBooleanPref("isAppRelaunch", true)) {
            val savedMode = AppUtil.getWorkMode()
            workMode = savedMode
            AppConstants.defaultWorkMode = savedMode
            AppUtil.setAppBoolean("isAppRelaunch", false)
        } else {
            workMode = AppConstants.defaultWorkMode
        }
        // A fresh host inside LookUpActivityNew always starts in classic view, but the
        // process-wide default is left unchanged.
        if (savedInstanceState == null && activity is LookUpActivityNew) {
            workMode = WorkModes.CLASSIC_VIEW
        }

        // The view model belongs to this fragment's own store and gets the filter through its
        // factory, so it lives as long as the fragment does, not the view.
        viewModel = ViewModelProvider(
            viewModelStore,
            CustomerListViewModel.provideFactory(filter, AppProviders.UseCaseProvider.createReplyUseCase())
        ).get(CustomerListViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that does not implement TicketsHostListener leaves the listener null, and mode
        // changes are then not reported.
        listener = context as? TicketsHostListener
    }

    /**
     * The dialog is dismissed and released along with the listener when the fragment itself is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
        progressDialog = null
        listener = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A shown header block is saved as "isMultiSelectActive"; the Hidden state reads the flag
        // back to choose the selection UI.
        outState.putBoolean("isMultiSelectActive", isHeaderBlockShown())
        outState.putBoolean("isWorkModeMenuShowing", isWorkModeMenuShowing)
        outState.putString("currentWorkMode", workMode.name)
    }

    override fun onStart() {
        super.onStart()
        // The dialog is created once and reused until Success clears it; isAdded keeps
        // requireContext from throwing.
        if (progressDialog == null && isAdded) {
            progressDialog = DialogHelper.createMessageDialog(requireContext(), getString(R.string.downloading_department_details))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation the saved mode replaces whatever onCreate chose, defaulting to classic
        // if the key is missing.
        if (savedInstanceState != null) workMode = WorkModes.valueOf(savedInstanceState.getString("currentWorkMode", WorkModes.CLASSIC_VIEW.name))
        if (savedInstanceState != null && savedInstanceState.getBoolean("isWorkModeMenuShowing"))
            // Posting waits for the header to be laid out, so getLocationInWindow returns real
            // coordinates for placing the popup.
            viewHeaderBlockContainer.post { showWorkModeMenu(requireContext(), viewHeaderBlockContainer) }
        if (savedInstanceState != null) viewModel.hideState()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts when the view is created and is cancelled when the view is
            // destroyed, so the same view model state is collected again after recreation.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.state.collect { state ->
                    when (state) {
                        is UiState.Initial -> {
                            // The encryption alert needs all four checks to pass: onboarding not
                            // yet recorded for this zuid, background work scheduled, the top-band
                            // location not downloaded for this department and org, and the sync-agents
                            // permission pref set. Departments are downloaded only in the opposite
                            // case of no scheduled work with the location downloaded; any other
                            // mix leaves the state Idle.
                            if (viewModel.needsEncryptionCheck(zuid) && BackgroundWorkScheduler.isWorkScheduled() &&
                                MarketplaceNavigator.isLocationNotDownloaded(ZDExtensionLocation.DESK_TOP_BAND,
                                    filter.ownerId.toString(), filter.recordId.toString()) &&
                                AppUtil.getBooleanPref("syncAgentsInPermission", false)) {
                                // The alert's answer, not this branch, starts the department
                                // download.
                                showEncryptionAlert()
                            } else if (!BackgroundWorkScheduler.isWorkScheduled() &&
                                !MarketplaceNavigator.isLocationNotDownloaded(ZDExtensionLocation.DESK_TOP_BAND,
                                    filter.ownerId.toString(), filter.recordId.toString())) {
                                // The lambda is what shows the progress dialog.
                                viewModel.downloadDepartments { showProgressDialog() }
                            }
                        }
                        is UiState.Success -> {
                            // Nulling the dialog makes onStart build a new one the next time it
                            // runs.
                            progressDialog?.dismiss()
                            progressDialog = null
                            refreshOnCondition()
                        }
                        is UiState.Error -> {
                            // The dialog is dismissed but the reference is kept, so a later
                            // download can show it again.
                            progressDialog?.dismiss()
                            // The no-network toast and the database failure handling each run only
                            // while the fragment is added.
                            if (state.errorResponse.errorCode == ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE && isAdded) {
                                DialogHelper.showToast(requireContext().getString(R.string.common_unable_to_sync_no_network))
                            } else if (state.errorResponse.errorCode == ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION && isAdded) {
                                AppUtil.handleDatabaseFailure()
                                Analytics.logEvent(1080)
                                // A dialog fragment is shown only once started, not after the state is saved.
                                viewLifecycleOwner.lifecycle.withStarted { showSyncDialog() }
                            }
                        }
                        is UiState.Hidden -> {
                            // After recreation the fragment manager restores the alert without its
                            // listener, so the listener is set again.
                            val alertFragment = childFragmentManager.findFragmentByTag("ENCRYPTION_ALERT_TAG")
                            if (alertFragment is ActionDialogFragment && viewModel.needsEncryptionCheck(zuid)) {
                                // Re-attach the listener to an encryption alert restored by the fragment manager
                                alertFragment.setListener(this@TicketsHostFragment)
                                // Returning here skips the view details fetch and the selection UI
                                // for this emission while the alert is still pending.
                                return@collect
                            }
                            if (isAdded) {
                                fetchViewDetailsIfNeeded()
                            }
                            // After recreation, a header block that was not shown in classic or
                            // table view leads to onSelectionChanged(true); every other case leads
                            // to onSelectionChanged(false).
                            if (savedInstanceState != null && !savedInstanceState.getBoolean("isMultiSelectActive") &&
                                (workMode == WorkModes.CLASSIC_VIEW || workMode == WorkModes.TABLE_VIEW)) {
                                onSelectionChanged(true)
                            } else {
                                onSelectionChanged(false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancelling the encryption alert records the onboarding for this zuid and goes on to download
     * departments.
     */
    override fun onOptionNegative(fromModule: Int) {
        if (fromModule == 1) {
            Analytics.logEvent(647)
            markEncryptionOnboardingShown()
            viewModel.downloadDepartments { showProgressDialog() }
        }
    }

    /**
     * Does nothing when the fragment is detached or no dialog has been built.
     */
    private fun showProgressDialog() { if (isAdded) progressDialog?.show() }

    /**
     * Accepting the alert opens the encryption screen through the activity, with request code 101,
     * so the activity receives the result.
     */
    override fun onPositiveClick(fromModule: Int) {
        if (fromModule == 1 && isAdded) {
            Analytics.logEvent(646)
            markEncryptionOnboardingShown()
            val intent = Intent(requireContext(), DataEncryptionActivity::class.java)
            intent.putExtra("isEncryptionRequired", true)
            requireActivity().startActivityForResult(intent, 101)
        }
    }

    /**
     * Shows spam feedback in the current fragment; nothing is refreshed, and without a fragment
     * nothing happens.
     */
    override fun onTicketSpamChanged(caseId: String, portalId: String, isMarkAsSpam: Boolean, fromFragment: String, slotId: String, isChecked: Boolean) {
        when (val fragment = findListFragment()) {
            is QueueFragment -> fragment.updateColumnState(caseId, portalId, slotId, isMarkAsSpam, isChecked)
            is TicketsListFragment -> fragment.showSpamSnackbar(null, caseId, portalId, isMarkAsSpam, isChecked)
            is TicketTableViewFragment -> fragment.showSpamSnackbar(null, caseId, portalId, isMarkAsSpam, isChecked)
            else -> return
        }
    }

    /**
     * The move snackbar goes to the current fragment; the view details are not refreshed.
     */
    override fun onTicketMoveResult(dataHelper: TicketDetailsPresenter, ticketPosition: Int, caseId: String, data: Intent?, fromFragment: String, slotId: String) {
        when (val fragment = findListFragment()) {
            is QueueFragment -> fragment.showMovedSnackbar(ticketPosition, caseId, data, slotId)
            is TicketsListFragment -> fragment.showMoveSnackbar(null, ticketPosition, caseId, data, slotId)
            is TicketTableViewFragment -> fragment.showMoveSnackbar(null, ticketPosition, caseId, data, slotId)
            else -> return
        }
    }

    /**
     * Only records usage; the view change itself is handled elsewhere.
     */
    override fun onViewChanged(moduleView: ModuleView) {
        UsageEvents.logViewChanged()
    }

    override fun getSelectedModuleView(): ModuleView? = getCurrentView()

    /**
     * Only records usage; the picker is not opened here.
     */
    override fun showViewsPicker() {
        UsageEvents.logViewsPicker()
    }

    /**
     * Each mode removes the ticket in its own way, and the view details are refreshed even when no
     * fragment exists.
     */
    override fun onTicketRemoved(caseId: String, portalId: String, fromFragment: String, slotId: String?) {
        when (val fragment = findListFragment()) {
            is QueueFragment -> fragment.resetColumn(slotId)
            is TicketsListFragment -> fragment.updateSelectionUi()
            is TicketTableViewFragment -> fragment.restartCaseLoader()
        }
        refreshList()
    }

    /**
     * The updated ticket goes to the current fragment with no refresh of the view details
     * afterwards.
     */
    override fun onTicketUpdated(dataHelper: TicketDetailsPresenter, ticketPosition: Int, caseId: String, fromFragment: String, sloId: String) {
        when (val fragment = findListFragment()) {
            is QueueFragment -> fragment.updateTicketInQueue(dataHelper, ticketPosition, caseId, sloId)
            is TicketsListFragment -> fragment.onTicketUpdated(null, dataHelper, ticketPosition, caseId, sloId)
            is TicketTableViewFragment -> fragment.onTicketUpdated(null, dataHelper, ticketPosition, caseId, sloId)
            else -> return
        }
    }
}

/** The list fragments' "customViewInfo" argument: the view's fields as NavigationListFragment fills them. */
private fun ModuleView.toCustomViewInfo(): CustomViewInfo = CustomViewInfo().also {
    // The numeric view id is stored as text; the display name becomes the view value and the name
    // becomes the original name.
    it.setCustomViewId(viewId.toString())
    it.setCustomViewValue(displayName)
    it.setCustomViewOriName(name)
    it.setCustomViewCount(count)
    it.setStarredView(isStarredView)
    it.setArchivedView(isArchivedView)
}
