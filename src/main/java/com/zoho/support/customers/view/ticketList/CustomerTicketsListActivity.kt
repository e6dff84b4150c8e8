/*
 * Shows a customer's tickets in one container that holds a CustomerTicketsListFragment and, when a
 * ticket is opened, a TicketDetailsPagerFragment added over it under its own tag. onCreate reads
 * the filter, status type and customer from the intent before it builds the views, toolbar and
 * list, because each of those steps reads them. Multi-select runs through a support action mode.
 * Selection callbacks fill selectedTickets, and menu clicks either open dialogs (whose codes
 * onModuleAction and onFragmentExtras handle) or start bulk-action screens through performAction.
 * Per-ticket callbacks from the details pager go through dispatchAction to handleTicketResult, and
 * results from launched screens come back through onActivityResult or onActivityResultReceived.
 */
package com.zoho.support.customers.view.ticketList

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.support.R
import app.review.ui.BaseActivity
import com.zoho.support.component.ConfirmationDialog
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.module.tickets.details.TicketDataHelper
import com.zoho.support.module.tickets.details.TicketDetailsPagerFragment
import com.zoho.support.module.tickets.list.TicketsListActions
import com.zoho.support.module.tickets.list.TicketsListAdapter
import com.zoho.support.module.tickets.list.TicketsListContract
import com.zoho.support.module.tickets.list.TicketsListView
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.MessageHandler
import com.zoho.support.util.TicketSelectionUtil
import com.zoho.support.util.ValidationUtil
import com.zoho.evvevel.resources.FontManager

import helpers.AlertDialogHelper
import helpers.TicketsRepository

import filters.TicketFilter
import customerdata.Customer
import ticketdata.TicketDimension
import com.zoho.support.model.TicketIds
import ticketdata.TicketListItemData
import app.analytics.AnalyticsTracker
import navigation.Screen
import listeners.ActivityActionListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements several listener interfaces so the list fragment, the details pager and the dialogs
 * can call back into this activity; many of those callbacks have empty bodies here.
 */
class CustomerTicketsListActivity : BaseActivity(), MessageHandler, TicketsListContract.TicketsListListener,
    ConfirmationDialog.TicketActionListener, TicketDetailsPagerFragment.TicketDetailsListener, ActivityActionListener {

    private lateinit var toolbar: Toolbar
    private lateinit var addTicketButton: FloatingActionButton
    private lateinit var rootView: View
    /**
     * Set from the "FILTER" extra; its department id, entity id and module drive the permission
     * lookups, the choice of analytics event and the bulk-action requests.
     */
    private lateinit var filter: TicketFilter
    private lateinit var customer: Customer
    /**
     * Only written by setCursor and returned by getCursor; nothing else in this class reads it.
     */
    private var cursor: Cursor? = null
    /**
     * Non-null while a multi-select mode is running; startActionMode checks it to avoid starting a
     * second mode, and onDestroyActionMode sets it back to null.
     */
    private var actionMode: ActionMode? = null
    /**
     * Set by markRefreshNeeded, kept across recreation through the saved state, and returned to
     * the caller as the "shouldRefresh" extra when the activity finishes.
     */
    private var shouldRefresh = false
    /**
     * Defaults to ALL, is replaced from the intent, and is re-read from the list fragment before
     * ticket details open.
     */
    private var statusType = TicketStatusType.ALL
    /**
     * The current multi-selection; its size becomes the action mode title and the count in the
     * plural strings, and it is cleared when the action mode is destroyed.
     */
    private var selectedTickets: ArrayList<TicketListItemData> = ArrayList()
    /**
     * Stays false until the permission coroutine in initViews finishes; onBackPressed reads it to
     * decide whether to call o() on the add button.
     */
    private var addTicketAllowed = false

    /**
     * Registered as a field initializer because the Activity Result API needs the launcher
     * registered before the activity reaches STARTED.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onActivityResultReceived(result)
    }

    /**
     * On RESULT_OK from c() with a non-null b(), the list is refreshed twice: once right away with
     * (false, true), then again through AlertDialogHelper.runDelayed with (true, false).
     */
    private fun onActivityResultReceived(result: ActivityResult) {
        if (result.c() == Activity.RESULT_OK && result.b() != null) {
            findListFragment()?.refreshList(false, true)
            AlertDialogHelper.runDelayed {
                findListFragment()?.refreshList(true, false)
            }
        }
    }

    /**
     * Goes through activityResultLauncher, so the result reaches onActivityResultReceived rather
     * than onActivityResult; the custom transition is applied right after the launch.
     */
    private fun openNewTicket() {
        val i = AlertDialogHelper.getAddTicketIntent(this, filter, customer)
        activityResultLauncher.launch(i)
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale)
    }

    /**
     * Copies the list fragment's current status type into statusType when l0 returns one;
     * otherwise it keeps the last known value. The cast is unchecked.
     */
    private fun syncStatusType(): TicketStatusType {
        val listFragment = supportFragmentManager.l0(TAG_TICKET_LIST)
        if (listFragment != null) {
            statusType = (listFragment as CustomerTicketsListFragment).getStatusType()
        }
        return statusType
    }

    /**
     * The transaction runs only when l0(TAG_TICKET_LIST) is null, so a second list is not added
     * when onCreate runs again after recreation. The same tag is passed to c and h as is used in
     * every later l0 lookup.
     */
    private fun addListFragment() {
        if (supportFragmentManager.l0(TAG_TICKET_LIST) == null) {
            supportFragmentManager.n()
                .c(
                    R.id.customerTicketsListFragment,
                    CustomerTicketsListFragment.newInstance(filter, statusType),
                    TAG_TICKET_LIST
                )
                .h(TAG_TICKET_LIST)
                .j()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        // Only the first TextView child gets the REGULAR typeface; the loop stops there.
        for (i in 0 until toolbar.childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                view.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
                break
            }
        }
        supportActionBar?.D(R.string.title_tickets)
        toolbar.setNavigationIcon(R.drawable.ic_menu_back_arrow)
        // The back arrow routes to onBackPressed, so it first leaves ticket details instead of
        // always finishing.
        toolbar.setNavigationOnClickListener(this@CustomerTicketsListActivity::onNavigationClick)
    }

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    /**
     * Must run after readIntentExtras, because the coroutine reads filter and customer, which are
     * lateinit.
     */
    private fun initViews() {
        rootView = findViewById(R.id.rootView)
        toolbar = findViewById(R.id.common_toolbar)
        addTicketButton = findViewById(R.id.addTicketFAB)
        // Runs in lifecycleScope, so the lookup is tied to the activity's lifecycle; the button
        // keeps its layout visibility until the result arrives.
        lifecycleScope.launch {
            val ticketPermission = TicketsRepository.getTicketPermissions(filter.getDepartmentId())
            withContext(Dispatchers.Main) {
                // Without permission data, adding a ticket is allowed.
                val canAddTicket = ticketPermission?.canAddTicket() ?: true
                // Example: with no permission data canAddTicket is true, but if the customer is
                // deleted addTicketAllowed becomes false and the button is set to GONE.
                addTicketAllowed = canAddTicket && !customer.isDeleted() && !customer.isSpam()
                addTicketButton.visibility =
                    if (addTicketAllowed) View.VISIBLE else View.GONE
            }
        }
        // The click listener is set regardless of permission; when adding is not allowed, the
        // button is hidden instead.
        addTicketButton.setOnClickListener {
            openNewTicket()
        }
    }

    /**
     * Logs an analytics event picked by action type and module, then builds a bulk request from
     * selectedTickets, with the ids converted to strings, and navigates to the BulkAction screen.
     * Type 1 comes from assign, 2 from update, 4 from merge, 256 from move, and 8 from
     * onModuleAction case 9. Any other type logs nothing but still navigates.
     */
    private fun performAction(typeOfAction: Int) {
        val isAccount = filter.getModule() == Module.ACCOUNTS
        when (typeOfAction) {
            1 -> AnalyticsTracker.track(if (isAccount) 97 else 98)
            2 -> AnalyticsTracker.track(if (isAccount) 105 else 112)
            4 -> AnalyticsTracker.track(if (isAccount) 89 else 96)
            8 -> AnalyticsTracker.track(if (isAccount) 99 else 100)
            256 -> AnalyticsTracker.track(if (isAccount) 644 else 643)
        }
        val req = TicketSelectionUtil.createBulkActionRequest(
            typeOfAction, filter.getDepartmentId().toString(), filter.getEntityId().toString(), selectedTickets
        )
        TicketsListActions.navigate(this, Screen.BulkAction(req), null)
    }

    /**
     * Passes the action type and the ids of the selected tickets to the list view, if there is
     * one, and then always calls finishActionMode, even when no list fragment matched.
     */
    private fun dispatchFragmentAction(typeOfAction: Int, bundle: Bundle?) {
        val fragment = supportFragmentManager.l0(TAG_TICKET_LIST)
        if (fragment is CustomerTicketsListFragment) {
            fragment.getTicketsListView()?.performBulkAction(typeOfAction, TicketSelectionUtil.getTicketIds(selectedTickets), bundle)
        }
        finishActionMode()
    }

    /**
     * The !! on FILTER and CUSTOMER throws if either extra is missing. A missing STATUS_TYPE falls
     * back to ALL, while a name that is not a TicketStatusType constant makes valueOf throw
     * IllegalArgumentException.
     */
    private fun readIntentExtras() {
        val bundle = intent
        if (bundle != null) {
            filter = bundle.getParcelableExtra("FILTER")!!
            statusType = TicketStatusType.valueOf(bundle.getStringExtra("STATUS_TYPE") ?: TicketStatusType.ALL.name)
            customer = bundle.getParcelableExtra("CUSTOMER")!!
        }
    }

    /**
     * Acts only for a non-null fragment and fromFragment "customer", which is cast to
     * TicketsListView. Every such call first runs onTicketUpdated and finishActionMode, then
     * branches: 1 assigned, 2 changed, 3 or 4 spam, where typeOfAction == 3 means mark as spam.
     * Any other type stops after the first two steps.
     */
    private fun handleTicketResult(
        dataHelper: TicketDataHelper?, ticketPosition: Int, caseId: String, data: Intent?,
        typeOfAction: Int, fromFragment: String?, slotId: String?, fragment: Fragment?,
        portalId: String, isChecked: Boolean,
    ) {
        if (fragment != null) {
            if (fromFragment == "customer") {
                val listView = fragment as TicketsListView
                listView.onTicketUpdated(caseId)
                finishActionMode()
                when (typeOfAction) {
                    1 -> {
                        listView.onTicketAssigned(findViewById(R.id.placeSnackBar), dataHelper, ticketPosition, caseId, slotId)
                    }

                    2 -> {
                        listView.onTicketChanged(null, ticketPosition, caseId, data, slotId)
                    }

                    3, 4 -> {
                        listView.onSpamStatusChanged(
                            findViewById(R.id.placeSnackBar), caseId, portalId,
                            typeOfAction == 3, isChecked
                        )
                    }
                }
            }
        }
    }

    /**
     * Also requires fromFragment "customer". If getTicketsListView returns null,
     * handleTicketResult receives null and does nothing.
     */
    private fun dispatchAction(
        dataHelper: TicketDataHelper?, ticketPosition: Int, caseId: String,
        data: Intent?, typeOfAction: Int, fromFragment: String?, slotId: String?, portalId: String,
        isChecked: Boolean,
    ) {
        if (fromFragment == "customer") {
            val fragment = supportFragmentManager.l0(TAG_TICKET_LIST)
            if (fragment is CustomerTicketsListFragment) {
                handleTicketResult(dataHelper, ticketPosition, caseId, data, typeOfAction, fromFragment, slotId, fragment.getTicketsListView(), portalId, isChecked)
            }
        }
    }

    override fun showMessage(message: String) {
        AlertDialogHelper.showSnackbar(rootView, message)
    }

    /**
     * The non-null result of l0 is cast without a check before the list is refreshed with (true,
     * false).
     */
    override fun refreshList() {
        val fragment = supportFragmentManager.l0(TAG_TICKET_LIST)
        if (fragment != null) {
            (fragment as CustomerTicketsListFragment).refreshList(true, false)
        }
    }

    /**
     * toggleSelection adds or removes the item. Example: select two tickets, then deselect one,
     * and the title becomes "1"; deselecting the last one ends the mode instead.
     */
    override fun onTicketSelectionChanged(noOfTicketsSelected: Int, ticketsListItemData: TicketListItemData?) {
        TicketSelectionUtil.toggleSelection(selectedTickets, ticketsListItemData!!)
        if (selectedTickets.size == 0) {
            finishActionMode()
        } else {
            actionMode?.r(selectedTickets.size.toString())
            actionMode?.k()
        }
    }

    /**
     * Ends multi-select, then refreshes the list with (true, true); several onActivityResult
     * branches call this after a successful action.
     */
    override fun onTicketsUpdated() {
        finishActionMode()
        val fragment = supportFragmentManager.l0(TAG_TICKET_LIST)
        if (fragment is CustomerTicketsListFragment) {
            fragment.refreshList(true, true)
        }
    }

    /**
     * Maps isMarkAsSpam to type 3, otherwise 4, with no data helper, position 0 and no data, so
     * handleTicketResult takes its spam branch.
     */
    override fun onMarkSpamRequested(
        caseId: String, portalId: String, isMarkAsSpam: Boolean,
        fromFragment: String, slotId: String, isChecked: Boolean,
    ) {
        dispatchAction(
            null, 0, caseId, null,
            (if (isMarkAsSpam) 3 else 4),
            fromFragment, slotId, portalId, isChecked
        )
    }

    /**
     * Reuses a running mode; only the first call creates one, with actionModeCallback.
     */
    override fun startActionMode() {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback)
        }
    }

    /**
     * DELETE_REQUEST_CODE (8) comes from the delete confirmation and becomes fragment action 16.
     * Code 9 comes from the close confirmation and becomes performAction(8). Codes 12 and 14 both
     * forward 12 to the current ticket fragment in the details pager. Any other code goes to the
     * superclass.
     */
    override fun onModuleAction(typeOfAction: Int) {
        when (typeOfAction) {
            DELETE_REQUEST_CODE -> {
                if (filter.getModule() == Module.ACCOUNTS) {
                    AnalyticsTracker.track(101)
                } else {
                    AnalyticsTracker.track(102)
                }
                dispatchFragmentAction(16, null)
            }
            9 -> {
                performAction(8)
            }
            12, 14 -> {
                val fragment = supportFragmentManager.l0(TAG_TICKET_DETAILS) as TicketDetailsPagerFragment?
                fragment?.getCurrentTicketFragment()?.handleDialogAction(12)
            }
            else -> {
                super.onModuleAction(typeOfAction)
            }
        }
    }

    /**
     * Detail changes are dispatched as type 2 with an empty portalId.
     */
    override fun onTicketDetailAction(
        dataHelper: TicketDataHelper, ticketPosition: Int, caseId: String, data: Intent?, fromFragment: String, slotId: String,
    ) {
        dispatchAction(dataHelper, ticketPosition, caseId, data, 2, fromFragment, slotId, "", false)
    }

    /**
     * Assignments are dispatched as type 1; the slot id is passed through as sloId.
     */
    override fun onTicketAssignRequested(
        dataHelper: TicketDataHelper, ticketPosition: Int, caseId: String, fromFragment: String, sloId: String,
    ) {
        dispatchAction(dataHelper, ticketPosition, caseId, null, 1, fromFragment, sloId, "", false)
    }

    /**
     * Ignores every argument and only asks the list view, if present, to reload its queue.
     */
    override fun onQueueAction(caseId: String?, portalId: String?, fromFragment: String?, slotId: String?) {
        val fragment = supportFragmentManager.l0(TAG_TICKET_LIST)
        if (fragment is CustomerTicketsListFragment) {
            fragment.getTicketsListView()?.reloadQueue()
        }
    }

    /**
     * Only RESULT_OK is handled; any other result code, including a cancel, is dropped without
     * reaching super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                9 -> {
                    // The plural is picked from the size of selectedTickets at this moment, before
                    // onTicketsUpdated runs.
                    val message = resources.getQuantityString(R.plurals.update_ticket_success, selectedTickets.size)
                    AlertDialogHelper.showSuccessSnackbar(rootView, message)
                    onTicketsUpdated()
                }
                17 -> {
                    val message = resources.getString(R.string.merge_ticket_success)
                    AlertDialogHelper.showSnackbar(rootView, message)
                    onTicketsUpdated()
                }
                18 -> {
                    if (data != null) {
                        // Code 18 forwards the returned extras as fragment action 256, the same
                        // number performAction uses for move.
                        dispatchFragmentAction(256, data.extras)
                    }
                }
                19 -> {
                    if (data != null) {
                        TicketsListActions.handleBulkActionResult(this, data)
                        finishActionMode()
                    }
                }
                16 -> {
                    // The flag is stored under the literal key shown, before the success snackbar
                    // is shown and the list is refreshed.
                    ActivityUtils.setBooleanPreference("Is new ticket is created from contact", true)
                    val message = resources.getString(R.string.add_ticket_success)

                    AlertDialogHelper.showSnackbar(rootView, message)
                    onTicketsUpdated()
                }
                else -> {
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun onBackPressed() {
        // When q0() is above 1, the details pager handles back, and its lambda restores the
        // toolbar title and calls b1(). Otherwise the activity finishes with RESULT_OK and the
        // shouldRefresh flag.
        if (supportFragmentManager.q0() > 1) {
            (supportFragmentManager.l0(TAG_TICKET_DETAILS) as TicketDetailsPagerFragment)
                .handleBackPress({
                    supportActionBar?.D(R.string.title_tickets)
                    supportFragmentManager.b1()
                }, false)
            if (addTicketAllowed) {
                addTicketButton.o()
            }
        } else {
            val i = Intent()
            i.putExtra("shouldRefresh", shouldRefresh)
            setResult(Activity.RESULT_OK, i)
            finish()
        }
    }

    /**
     * The order matters: the content view must exist before findViewById, and the extras must be
     * read before initViews and addListFragment use filter and customer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_ticket_list)
        readIntentExtras()
        initViews()
        setupToolbar()
        addListFragment()
        if (savedInstanceState != null) {
            shouldRefresh = savedInstanceState.getBoolean("shouldRefresh")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("shouldRefresh", shouldRefresh)
    }

    /**
     * Code 10 comes from the spam dialog opened in the action mode, and becomes fragment action 32
     * with the dialog's extras. Codes 11 and 13 go to the details pager, if it exists.
     */
    override fun onFragmentExtras(typeOfAction: Int, extras: Bundle) {
        when (typeOfAction) {
            10 -> {
                if (filter.getModule() == Module.ACCOUNTS) {
                    AnalyticsTracker.track(103)
                } else {
                    AnalyticsTracker.track(104)
                }
                dispatchFragmentAction(32, extras)
            }
            11, 13 -> {
                val fragment = supportFragmentManager
                    .l0(TAG_TICKET_DETAILS) as TicketDetailsPagerFragment?
                fragment?.handleDialogExtras(typeOfAction, extras)
            }
        }
    }

    /**
     * Calls i() on the add button and syncs statusType so the details fragment gets the list's
     * current status. It then adds the details fragment to the same container under
     * TAG_TICKET_DETAILS, with that tag also passed to h.
     */
    override fun openTicketDetails(
        ticketIds: TicketIds?, position: Int, availableDataHelper: TicketDimension?,
        ticketsListItemData: TicketListItemData?, fromFragment: String?, searchQuery: String?,
        typeOfQueue: Int, notInCaseId: ArrayList<String>?,
    ) {
        addTicketButton.i()
        syncStatusType()
        val ft = supportFragmentManager.n()
        ft.c(
            R.id.customerTicketsListFragment,
            AlertDialogHelper.createTicketDetailsFragment(
                ticketIds, position, availableDataHelper, ticketsListItemData,
                fromFragment, searchQuery, typeOfQueue, notInCaseId, statusType, filter.getModule()
            ),
            TAG_TICKET_DETAILS
        )
        ft.h(TAG_TICKET_DETAILS).j()
    }

    /**
     * Has no effect on this screen.
     */
    override fun onTicketsChanged(
        ticketIds: TicketIds?, position: Int, ticketsListItemData: TicketListItemData?,
        fromFragment: String?, notInCaseId: ArrayList<String>?,
    ) {
    }

    override fun onTicketsSearched(
        ticketIds: TicketIds?, position: Int, dataHelper: TicketDimension?, ticketsListItemData: TicketListItemData?,
        fromFragment: String?, searchQuery: String?, notInCaseId: ArrayList<String>?,
    ) {
    }

    override fun onBackRequested() {
        onBackPressed()
    }

    override fun onTicketQueued(
        ticketIds: TicketIds?, position: Int, dataHelper: TicketDimension?, ticketsListItemData: TicketListItemData?,
        fromFragment: String?, notInCaseId: ArrayList<String>?,
    ) {
    }

    override fun setAppBarTitle(appBarTitle: String?) {
        toolbar.title = appBarTitle
    }

    /**
     * Only sets the flag; the caller sees it when onBackPressed finishes the activity.
     */
    fun markRefreshNeeded() {
        shouldRefresh = true
    }

    fun refreshListFragment() {
        findListFragment()?.reloadTickets()
    }

    fun getAddTicketFab(): FloatingActionButton {
        return addTicketButton
    }

    override fun getActionMode(): ActionMode? {
        return actionMode
    }

    /**
     * Finishes without setResult, unlike onBackPressed, so the shouldRefresh extra is not returned
     * on this path.
     */
    override fun onHomeClick(view: View?) {
        finish()
    }

    override fun onNoTicketsAction() {
    }

    override fun onTicketsReload() {
        findListFragment()?.refreshList(true, false)
    }

    override fun onTicketsEmpty() {
    }

    override fun onFragmentSlotAction(fromFragment: String?, slotId: String?) {
    }

    override fun onListReady() {
    }

    override fun onTicketsLoaded() {
    }

    override fun onSelectableChanged(canBeSelected: Boolean) {
    }

    override fun onNameSelected(name: String?) {
    }

    /**
     * Always returns null, whatever the position.
     */
    override fun getTicketAt(position: Int): TicketListItemData? {
        return null
    }

    /**
     * Does nothing when no action mode is running.
     */
    fun finishActionMode() {
        actionMode?.c()
    }

    fun setCursor(cursor: Cursor?) {
        this.cursor = cursor
    }

    override fun getCursor(): Cursor? {
        return cursor
    }

    /**
     * Shared by every startActionMode call; its callbacks read and reset selectedTickets and
     * actionMode.
     */
    private val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        // Resets the activity's selection state and clears the adapter's selection; it assumes
        // tickets_list has a TicketsListAdapter attached.
        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode = null
            selectedTickets.clear()
            (findViewById<RecyclerView>(R.id.tickets_list).adapter as TicketsListAdapter).clearSelection()
        }

        // Inflates the multi-select menu and applies one color filter to every item icon that has
        // one.
        override fun b(mode: ActionMode, menu: Menu): Boolean {
            mode.f().inflate(R.menu.ticket_multiselect_menu, menu)
            var pfd = PorterDuffColorFilter(-0x01, PorterDuff.Mode.SRC_ATOP)
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                item?.icon?.setColorFilter(pfd)
            }
            return true
        }

        // Returns false without acting when canPerformAction rejects the item. Delete, close and
        // spam open dialogs with codes DELETE_REQUEST_CODE, 9 and 10; the other items go straight
        // to performAction. Example: with 3 selected, the delete title plural gets 3 both as the
        // quantity and as the format argument.
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            val ticketCount = selectedTickets.size
            if (TicketsListActions.canPerformAction(item.itemId, rootView, ticketCount)) {
                when (item.itemId) {
                    R.id.delete -> {
                        AlertDialogHelper.showConfirmationDialog(
                            supportFragmentManager,
                            resources.getQuantityString(R.plurals.delete_alert_title, ticketCount, ticketCount),
                            resources.getQuantityString(R.plurals.delete_alert_msg, ticketCount),
                            getString(R.string.common_delete), getString(R.string.common_cancel),
                            this@CustomerTicketsListActivity, DELETE_REQUEST_CODE
                        )
                    }
                    R.id.close -> {
                        AlertDialogHelper.showConfirmationDialog(
                            supportFragmentManager,
                            resources.getQuantityString(R.plurals.close_alert_title, ticketCount, ticketCount),
                            resources.getQuantityString(R.plurals.close_alert_msg, ticketCount),
                            getString(R.string.common_ok), getString(R.string.common_cancel),
                            this@CustomerTicketsListActivity, 9
                        )
                    }
                    R.id.spam -> {
                        AlertDialogHelper.showSpamDialog(
                            supportFragmentManager,
                            resources.getQuantityString(R.plurals.spam_alert_title, ticketCount, ticketCount),
                            resources.getQuantityString(R.plurals.spam_alert_text, ticketCount),
                            resources.getQuantityString(R.plurals.spam_contact_checkbox_text, ticketCount),
                            resources.getQuantityString(R.plurals.spam_contact_detailed_info, ticketCount),
                            null, null,
                            this@CustomerTicketsListActivity, null, 10
                        )
                    }
                    R.id.merge -> {
                        performAction(4)
                    }
                    R.id.assign -> {
                        performAction(1)
                    }
                    R.id.update -> {
                        performAction(2)
                    }
                    R.id.move -> {
                        performAction(256)
                    }
                }
                return true
            }
            return false
        }

        // Merge, assign and update are shown only when canBulkUpdate accepts the whole selection,
        // and move only when exactly one ticket is selected. Close is hidden if any selected
        // ticket is closed. Example: two compatible tickets show merge, assign and update but hide
        // move.
        override fun d(mode: ActionMode?, menu: Menu): Boolean {
            val isSameDataHelper = TicketSelectionUtil.canBulkUpdate(selectedTickets)
            if (isSameDataHelper) {
                menu.findItem(R.id.move).isVisible = (selectedTickets.size == 1)
                menu.findItem(R.id.merge).isVisible = true
                menu.findItem(R.id.assign).isVisible = true
                menu.findItem(R.id.update).isVisible = true
            } else {
                menu.findItem(R.id.merge).isVisible = false
                menu.findItem(R.id.assign).isVisible = false
                menu.findItem(R.id.update).isVisible = false
                menu.findItem(R.id.move).isVisible = false
            }
            menu.findItem(R.id.close).isVisible = !TicketSelectionUtil.hasClosedTickets(selectedTickets)

            // Narrow the menu further once the permissions are loaded.
            lifecycleScope.launch {
                val ticketPermission = TicketsRepository.getTicketPermissions(filter.getDepartmentId())
                val context = Dispatchers.Main
                withContext(context) {
                    ticketPermission?.also { perm ->
                        if (perm.isMergeDisabled()) {
                            menu.findItem(R.id.merge).isVisible = false
                        }

                        if (!perm.canMove()) {
                            menu.findItem(R.id.move).isVisible = false
                        }

                        // With edit rights, assign is hidden if assigning is not allowed or the
                        // "assigneeId" field is restricted. Without edit rights, update, spam and
                        // assign are all hidden.
                        if (perm.canEdit()) {
                            if (!perm.canAssign() || ValidationUtil.isFieldRestricted("assigneeId")) {
                                menu.findItem(R.id.assign).isVisible = false
                            }
                        } else {
                            menu.findItem(R.id.update).isVisible = false
                            menu.findItem(R.id.spam).isVisible = false
                            menu.findItem(R.id.assign).isVisible = false
                        }

                        // Close stays visible only when both edit and close are allowed.
                        if (!perm.canEdit() || !perm.canClose()) {
                            menu.findItem(R.id.close).isVisible = false
                        }

                        if (!perm.canDelete()) {
                            menu.findItem(R.id.delete).isVisible = false
                        }
                    }
                }
            }
            return true
        }
    }

    /**
     * The nullable cast yields null when l0 returns null for TAG_TICKET_LIST.
     */
    private fun findListFragment(): CustomerTicketsListFragment? =
        supportFragmentManager.l0(TAG_TICKET_LIST) as CustomerTicketsListFragment?

    companion object {
        // Internal, so other classes in the module can pass the same code; onModuleAction maps it
        // to fragment action 16.
        internal const val DELETE_REQUEST_CODE = 8
        // Every lookup in this class uses these two tags to tell the list fragment apart from the
        // details pager in the shared container.
        private const val TAG_TICKET_LIST = "CustomerTicketsListFragment"
        private const val TAG_TICKET_DETAILS = "TicketDetailsPagerFragment_Tag"
    }
}
