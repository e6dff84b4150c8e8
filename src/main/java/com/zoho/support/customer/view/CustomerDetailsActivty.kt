/*
 * Hosts a customer (contact or account) detail screen. It builds a CustomerPresenter from the
 * launching intent's extras and shows a CustomerDetailFragment, and it can stack a
 * CustomerTicketListFragment, driven by its own TicketListPresenter, on top of it in the same
 * container. Multi-select of tickets runs through a support ActionMode whose callback reads and
 * edits the shared selectedTickets list, and ending that mode empties the list. Results from child
 * activities, dialogs and fragments arrive through onActivityResult, onFragmentAction and
 * onModuleResult, which refresh the presenters, the "queueViewFragment" list and the status type.
 * The presenter, selection, action-mode flag and info objects are saved in onSaveInstanceState and
 * restored in onCreate.
 */
package com.zoho.support.customer.view

import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.component.CheckableAlertDialog
import com.zoho.support.lookup.view.LookupFormActivity
import com.zoho.support.module.tickets.details.TicketDataHelper
import com.zoho.support.module.tickets.details.TicketDetailsPagerFragment
import com.zoho.support.module.tickets.list.TicketActions
import com.zoho.support.module.tickets.list.TicketsListAdapter
import com.zoho.support.module.tickets.list.TicketsListContract
import com.zoho.support.module.tickets.list.TicketsListFragment
import com.zoho.support.module.tickets.queueview.QueueViewListFragment
import com.zoho.support.tickets.view.TicketFormActivity
import com.zoho.support.util.ApiHelper
import com.zoho.support.util.DensityUtils
import com.zoho.support.util.FieldUtils
import com.zoho.support.util.HashHelper
import com.zoho.support.util.PermissionResult
import com.zoho.support.util.TicketListUtils
import com.zoho.support.util.TicketsActionListener
import com.zoho.evvevel.resources.FontManager
import analytics.Analytics
import me.CustomerDetails
import me.CustomerStatistics
import oe.CustomerPresenter
import oe.CustomerPresenterImpl
import oe.CustomerTicketListPresenter
import oe.TicketListPresenter
import org.json.JSONObject
import pe.CustomerTicketListFragment
import ph.ThemeColors
import com.zoho.support.base.Injection
import qd.StateStore
import com.zoho.support.base.UseCaseHandler
import td.TicketFilter
import vd.ApiCallback
import xl.BulkActionUseCase
import com.zoho.support.model.AccountsInfo
import com.zoho.support.model.ContactsInfo
import zg.TicketDimension
import com.zoho.support.model.TicketIds
import com.zoho.support.model.TicketsListItemData

/**
 * Implements the listener contracts of the detail fragment, ticket list, ticket detail pager and
 * checkable dialog, so those components call back into this activity rather than into each other.
 */
class CustomerDetailsActivty : BaseActivity(), CustomerDetailFragment.Listener, TicketsListContract.Listener, TicketDetailsPagerFragment.Callbacks, CheckableAlertDialog.Listener,
        TicketsActionListener, CustomerActivityContract.Listener {

    /**
     * Created in initPresenter or restored from StateStore in onCreate; many methods dereference
     * it and its getCustomerDetails() with !!, so they expect onCreate to have set it and the
     * details to be loaded.
     */
    private var presenter: CustomerPresenter? = null
    /**
     * Stays null until showContactTicketList or setTicketListPresenter assigns it; callers use ?.
     * so ticket-list refreshes and messages are skipped while no list has been shown.
     */
    private var ticketListPresenter: TicketListPresenter? = null
    /**
     * Set by a successful new-ticket result or refreshAllTickets; onBackPressed returns it to the
     * caller when the activity closes.
     */
    private var isNewTicketCreated = false
    /**
     * Set after a lookup edit returns or markCustomerEdited runs; returned to the caller together
     * with isNewTicketCreated.
     */
    private var isCustomerDetailsEdited = false
    private var toolbar: Toolbar? = null
    private var contactsInfo: ContactsInfo? = null
    private var accountsInfo: AccountsInfo? = null
    /**
     * Set by startActionModeIfNeeded and reset to null in onDestroyActionMode through
     * setActionMode, so a non-null value means a selection mode is on screen.
     */
    private var actionMode: ActionMode? = null

    /**
     * Only assigned through setCursor; getCursor hands it to the ticket list contract, and it is
     * null until then.
     */
    private var cursor: Cursor? = null

    /**
     * Shared by the selection callback, the action-mode menu, bulk actions and result handlers;
     * onDestroyActionMode clears it, so any reader that needs the selection must run before
     * finishActionMode.
     */
    private var selectedTickets = ArrayList<TicketsListItemData>()

    /**
     * Passed as the flag of the add-data email alert; onFragmentAction maps the same value back to
     * openLookupForm("email").
     */
    private val emailRequestCode = 20
    /**
     * Flag of the add-data phone alert; onFragmentAction maps it to openLookupForm("phone").
     */
    private val phoneRequestCode = 21

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_detail)

        toolbar = findViewById(R.id.common_toolbar)
        setSupportActionBar(toolbar)

        val tb = toolbar
        if (tb != null) {
            // Gives the regular font to the first TextView child found in the toolbar and stops
            // there, so any later TextView children keep their own typeface.
            for (i in 0 until tb.childCount) {
                val v = toolbar!!.getChildAt(i)
                if (v is TextView) {
                    v.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
                    break
                }
            }
        }

        toolbar?.setNavigationIcon(R.drawable.ic_menu_back_arrow)
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        // On first launch the tag lookup returns null, but the container is empty, so setup runs.
        // After recreation it runs only when the restored fragment under that tag is a
        // CustomerDetailFragment.
        if (supportFragmentManager.findFragmentByTag("contactDetailFragment") is CustomerDetailFragment
                || supportFragmentManager.findFragmentById(R.id.customer_detail_layout) == null) {
            var fragment = supportFragmentManager.findFragmentByTag("contactDetailFragment")
                    as CustomerDetailFragment?
            if (fragment == null) {
                fragment = CustomerDetailFragment()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.customer_detail_layout, fragment, "contactDetailFragment")
                        .addToBackStack("contactDetailFragment").commit()
            }
            // On restore the presenter comes from StateStore and is rebuilt from the intent only
            // if the store returns none. Either way attachView binds it to the fragment instance
            // that exists now.
            if (savedInstanceState != null) {
                presenter = StateStore.getInstance().restorePresenter(savedInstanceState)
                        as CustomerPresenter?

                if (presenter == null) {
                    initPresenter(fragment)
                }
                presenter!!.attachView(fragment)

                contactsInfo = savedInstanceState.getParcelable("contactInfo")
                accountsInfo = savedInstanceState.getParcelable("accountsInfo")
                // The mode is restarted before the saved selection is copied in, so invalidate()
                // afterwards re-runs onPrepareActionMode against the restored list and the menu
                // visibility matches it. The title becomes the count, e.g. "3" for three saved
                // tickets.
                if (savedInstanceState.getBoolean("ActionMode", false)) {
                    startActionModeIfNeeded()
                    if (savedInstanceState.getParcelableArrayList<TicketsListItemData>("selectedTicketItem") != null) {
                        val selectedArrayList: ArrayList<TicketsListItemData> = savedInstanceState.getParcelableArrayList("selectedTicketItem")!!
                        selectedTickets = ArrayList(selectedArrayList)
                    }

                    currentActionMode()?.title = selectedTickets.size.toString()
                    currentActionMode()?.invalidate()
                }
            } else {
                initPresenter(fragment)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The selection is copied into a new ArrayList so the bundle does not share the live list
        // that onDestroyActionMode clears.
        outState.putBoolean("ActionMode", currentActionMode() != null)
        outState.putParcelableArrayList("selectedTicketItem", ArrayList(selectedTickets))
        outState.putParcelable("contactInfo", contactsInfo)
        outState.putParcelable("accountsInfo", accountsInfo)
        StateStore.getInstance().savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Override methods of [BaseActivity]
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results are handled; every result, handled or not, still reaches super.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // 16 is the request code openNewTicketForm starts TicketFormActivity with. The
                // result sets the created flag, stores it as a preference, refreshes both
                // presenters and shows the success message in each presenter that exists.
                16 -> {
                    isNewTicketCreated = true
                    DensityUtils.putBooleanPreference("Is new ticket is created from contact", isNewTicketCreated)
                    presenter?.refreshCustomer(false)
                    ticketListPresenter?.refreshTickets()

                    ticketListPresenter?.let {
                        val ticketMsg = resources.getString(R.string.add_ticket_success)
                        it.showMessage(ticketMsg, -1)

                        // Pushes the customer's current status type to the queue view; this needs
                        // loaded customer details and a non-null status type because of the !!
                        // calls.
                        updateStatusType(
                                presenter?.getCustomerDetails()!!.getStatusType()!!
                        )
                    }
                    presenter?.let {
                        val ticketMsg = resources.getString(R.string.add_ticket_success)
                        it.showMessage(ticketMsg, -1)
                    }
                }
                // Ends the selection and, when a ticket list is shown, reports the merge and
                // re-applies the status type.
                17 -> {
                    finishActionMode()

                    ticketListPresenter?.let {
                        val message = getString(R.string.merge_ticket_success)
                        it.showMessage(message, -1)

                        updateStatusType(
                                presenter?.getCustomerDetails()!!.getStatusType()!!
                        )
                    }
                }
                // Hands the returned data to TicketActions.handleAssignResult and only then ends
                // the selection; a result without data leaves the mode open.
                19 -> {
                    if (data != null) {
                        TicketActions.handleAssignResult(this, data)
                        finishActionMode()
                    }
                }
                // The plural message reads selectedTickets.size before finishActionMode clears the
                // list; with the calls swapped, the count would always be 0. A refresh follows
                // only when the result carries refreshNeeded=true.
                9 -> {
                    ticketListPresenter?.let {
                        val message = resources.getQuantityString(R.plurals.update_ticket_success, selectedTickets.size)
                        it.showMessage(message, 0)

                        updateStatusType(
                                presenter?.getCustomerDetails()!!.getStatusType()!! )
                    }
                    finishActionMode()
                    if (data != null && data.getBooleanExtra("refreshNeeded", false)) {
                        refreshAfterAction()
                    }
                }
                // 256 is the request code openLookupForm uses, so a saved lookup edit notifies the
                // presenter and sets the edited flag that is returned on exit.
                100 -> presenter?.reloadCustomer(true)
                256 -> {
                    presenter!!.onCustomerUpdated()
                    isCustomerDetailsEdited = true
                }
                // Forwards the result extras to the queue view with action 256; a result without
                // data is ignored.
                18 -> {
                    if (data != null) refreshQueueView(256, data.extras)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reads the case ids from the current selection before finishActionMode clears it. When no
     * QueueViewListFragment is tagged, the selection still ends without any list update.
     */
    private fun refreshQueueView(action: Int, extras: Bundle?){
        val queueViewFragment = supportFragmentManager.findFragmentByTag("queueViewFragment")
        if (queueViewFragment is QueueViewListFragment) queueViewFragment.onBulkActionCompleted(action, TicketListUtils.getCaseIds(selectedTickets), extras)
        finishActionMode()
    }

    override fun currentActionMode(): ActionMode? = actionMode

    /**
     * The null check keeps a second action mode from starting while one is open; the mode uses
     * actionModeCallback below.
     */
    override fun startActionModeIfNeeded() {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    /**
     * This is the framework ActionMode, separate from the support one kept in actionMode. Styling
     * failures are printed and otherwise ignored, so the mode still shows.
     */
    override fun onActionModeStarted(mode: android.view.ActionMode) {
        super.onActionModeStarted(mode)
        try {
            DensityUtils.styleActionMode(mode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With more than one back-stack entry it pops the top fragment. A TicketDetailsPagerFragment
     * on top is closed after a 300 ms delay, and only if it is still on top then, with the pop
     * done in its animation callback. With one entry left the activity finishes.
     */
    override fun onBackPressed() {
        val fm = supportFragmentManager

        if (fm.backStackEntryCount > 1) {
            if (currentFragment is TicketDetailsPagerFragment) {
                Handler().postDelayed({
                    if (supportFragmentManager.backStackEntryCount > 0 && currentFragment is TicketDetailsPagerFragment)
                        (currentFragment as TicketDetailsPagerFragment).closeWithAnimation({ fm.popBackStack() }, false)
                }, 300)
            } else {
                fm.popBackStack()
            }
        } else {
            // RESULT_OK with both flags is set only when a ticket was created or the customer was
            // edited; otherwise the activity finishes without setting a result.
            if (isNewTicketCreated || isCustomerDetailsEdited) {
                val intent = Intent()
                intent.putExtra("isNewTicketCreated", isNewTicketCreated)
                intent.putExtra("isCustomerDetailsEdited", isCustomerDetailsEdited)
                setResult(RESULT_OK, intent)

                finish()
            } else {
                finish()
            }
        }
        // The toolbar title is chosen from currentFragment as it stands right after the back
        // handling above.
        if (currentFragment is TicketDetailsPagerFragment){
            toolbar?.title = getString(R.string.title_tickets)
        } else if(currentFragment is CustomerTicketListFragment) {
            // Module 3 is the value initPresenter maps to Module.ACCOUNTS, so it gets the accounts
            // title, and every other value gets the contacts title.
            if (presenter?.getCustomerDetails()!!.getModule() == 3) {
                toolbar?.title = getString(R.string.accounts_title)
            } else {
                toolbar?.title = getString(R.string.contacts_title)
            }
        }
    }

    /**
     * Override methods of [CustomerDetailFragment.Listener]
     */

    override fun onTitleChanged(name: String) {}

    override fun onNavigateBack() {
        onBackPressed()
    }

    /**
     * Ends the selection first, then reloads the queue view (if present), the customer and the
     * ticket list.
     */
    override fun refreshAfterAction() {
        finishActionMode()

        val queueViewFragment = supportFragmentManager.findFragmentByTag("queueViewFragment")
        if (queueViewFragment is QueueViewListFragment) queueViewFragment.refresh()
        presenter?.refreshCustomer(false)
        ticketListPresenter?.refreshTickets()
    }

    /**
     * Routes through dispatchTicketResult with action 3 to mark as spam or 4 otherwise;
     * handleTicketResult turns that back into the boolean typeOfAction == 3.
     */
    override fun onSpamActionRequested(caseId: String, portalId: String, isMarkAsSpam: Boolean, fromFragment: String, slotId: String?, isChecked: Boolean) {
        dispatchTicketResult(
                dataHelper = null,
                ticketPosition = 0,
                caseId = caseId,
                data = null,
                typeOfAction = if (isMarkAsSpam) 3 else 4,
                fromFragment = fromFragment,
                sloId = slotId,
                portalId = portalId,
                isChecked = isChecked
        )
    }

    /**
     * Action 1 is the edit path; portalId is empty because only the spam path uses it.
     */
    override fun onTicketEditRequested(dataHelper: TicketDataHelper, ticketPosition: Int, caseId: String, fromFragment: String, slotId: String?) {
        dispatchTicketResult(
                dataHelper = dataHelper,
                ticketPosition = ticketPosition,
                caseId = caseId,
                data = null,
                typeOfAction = 1,
                fromFragment = fromFragment,
                sloId = slotId,
                portalId = "",
                isChecked = false
        )
    }

    /**
     * Action 2 carries the update result Intent through to TicketsListFragment.handleTicketUpdate.
     */
    override fun onTicketUpdated(dataHelper: TicketDataHelper, ticketPosition: Int, caseId: String, data: Intent, fromFragment: String, slotId: String?) {
        dispatchTicketResult(
                dataHelper = dataHelper,
                ticketPosition = ticketPosition,
                caseId = caseId,
                data = data, typeOfAction =
                2,
                fromFragment = fromFragment,
                sloId = slotId,
                portalId = "",
                isChecked = false
        )
    }

    override fun onQueueRefreshRequested(caseId: String, portalId: String, fromFragment: String, slotId: String?) {
        // Reloads the whole tagged list, and only when that fragment is a TicketsListFragment.
        val frag = supportFragmentManager.findFragmentByTag("queueViewFragment")
        if (frag is TicketsListFragment) frag.reloadTickets()
    }

    override fun onFragmentAction(fromModule: Int) {
        when {
            // 8 and 9 are the flags the delete and close confirmations are opened with in
            // onActionItemClicked. Code 8 logs one of two events by module and then refreshes the
            // queue view with action 16.
            fromModule == 8 -> {
                if (presenter?.getCustomerDetails()?.getModule() == 3)
                    Analytics.trackEvent(101)
                else
                    Analytics.trackEvent(102)
                refreshQueueView(16, null)
            }
            // Codes 14 and 12 go to the pager's current detail fragment; if no pager is tagged the
            // method returns and nothing happens.
            fromModule == 14 || fromModule == 12 -> {
                val fragment = supportFragmentManager.findFragmentByTag("TicketDetailsPagerFragment_Tag")
                        as TicketDetailsPagerFragment? ?: return

                fragment.getCurrentDetailFragment()?.onFragmentAction(fromModule)
            }
            // Code 9 runs the bulk action with flag 8, which performBulkAction's notes tie to the
            // close confirmation.
            fromModule == 9 -> performBulkAction(8)
            // 20 and 21 are the add-data dialog flags, so each opens the lookup editor focused on
            // the matching field.
            fromModule == emailRequestCode -> openLookupForm("email")
            fromModule == phoneRequestCode -> openLookupForm("phone")
            else -> super.onFragmentAction(fromModule)
        }
    }

    /**
     * Override methods of [CheckableAlertDialog.Listener]
     */

    override fun onModuleSelectionCleared(canBeSelected: Boolean) {}

    /**
     * Opens the lookup editor for the current customer under request code 256, which
     * onActivityResult handles by marking the customer edited.
     */
    override fun openLookupForm(fieldNameToBeFocused: String?) {
        val lookupIntent = Intent(this, LookupFormActivity::class.java)
        lookupIntent.putExtra("orgId", presenter!!.getFilter().getOrgId().toString())
        lookupIntent.putExtra("entityId", presenter?.getCustomerDetails()!!.getLookupId())
        // Module 1 is sent as CONTACTS and any other value as ACCOUNTS.
        lookupIntent.putExtra("module", if (presenter?.getCustomerDetails()!!.getModule() == 1)
            com.zoho.support.base.domain.model.Module.CONTACTS else com.zoho.support.base.domain.model.Module.ACCOUNTS)
        lookupIntent.putExtra("departmentId", "0")
        lookupIntent.putExtra("departmentid", "0")
        lookupIntent.putExtra("isEditMode", true)
        // The layout id from the filter wins. The customer's own layout id is the fallback, and
        // with neither present the extra is left out.
        if (presenter!!.getFilter().getLayoutId() != null) {
            lookupIntent.putExtra("layoutId", presenter!!.getFilter().getLayoutId())
        } else {
            if (presenter!!.getCustomerDetails()?.getLayoutId() != null) lookupIntent.putExtra("layoutId", presenter!!.getCustomerDetails()?.getLayoutId())
        }
        // A null field name leaves the extra out, so the editor opens with no field focus.
        if (fieldNameToBeFocused != null) lookupIntent.putExtra("fieldToGetFocused", fieldNameToBeFocused)
        startActivityForResult(lookupIntent, 256)
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale)

        // Event chosen by module: 1 logs one event and every other value logs the other.
        if (presenter?.getCustomerDetails()!!.getModule() == 1)
            Analytics.trackEvent(39)
        else
            Analytics.trackEvent(4)
    }
    override fun onModuleResult(fromModule: Int, extras: Bundle) {
        // 10 is the dialog_from value the spam dialog is built with in onActionItemClicked. It
        // logs by module and refreshes the queue view with action 32 and the dialog extras. Codes
        // 11 and 13 go to the pager if it exists, and any other code is ignored.
        when (fromModule) {
            10 -> {
                if (presenter?.getCustomerDetails()?.getModule() == 3)
                    Analytics.trackEvent(103)
                else
                    Analytics.trackEvent(104)
                refreshQueueView(32, extras)
            }
            11, 13 -> {
                val fragment = supportFragmentManager.findFragmentByTag("TicketDetailsPagerFragment_Tag") as TicketDetailsPagerFragment?
                fragment?.onModuleResult(fromModule, extras)
            }
        }
    }

    /**
     * Override methods of [CustomerActivityContract.Listener]
     */

    override fun onListLoaded() {}

    override fun onRefresh() {
        // Refreshes the ticket list before the customer; either call is skipped when its presenter
        // is null.
        ticketListPresenter?.refreshTickets()
        presenter?.refreshCustomer(false)
    }

    override fun onListRefreshed() {}

    /**
     * Override methods of [TicketsListContract]
     */

    override fun onTicketSelectionChanged(count: Int, ticketsListItemData: TicketsListItemData?) {
        // The list toggles membership and its size, not the count argument, drives the UI. When
        // the last item is removed the mode ends. Otherwise the title shows the size and
        // invalidate re-runs onPrepareActionMode. This path needs a non-null item and an active
        // action mode because of the !! calls.
        TicketListUtils.toggleSelection(selectedTickets, ticketsListItemData!!)
        if (selectedTickets.size == 0)
            finishActionMode()
        else {
            currentActionMode()!!.title = selectedTickets.size.toString()
            currentActionMode()!!.invalidate()
        }
    }

    /**
     * Override methods of [TicketsListContract]
     */

    override fun onEmptyStateShown() {}

    override fun onTicketsListItemClicked(ticketsIds: TicketIds?, ticketPosition: Int, ticketsListItemData: TicketsListItemData?, fromFragment: String?, notInCaseId: ArrayList<String>?) {}

    override fun onTicketsLongPressed(ticketIds: TicketIds?, ticketPosition: Int, dimension: TicketDimension?,
                                      ticketsListItemData: TicketsListItemData?, fromFragment: String?,
                                      notInCaseId: ArrayList<String>?) {
    }

    override fun onTicketsSearched(ticketIds: TicketIds?, ticketPosition: Int, dimension: TicketDimension?,
                                   ticketsListItemData: TicketsListItemData?, fromFragment: String?,
                                   searchQuery: String?, notInCaseId: ArrayList<String>?) {
    }

    override fun onQueueTicketsRequested(ticketIds: TicketIds?, ticketPosition: Int, dimension: TicketDimension?,
                                         ticketsListItemData: TicketsListItemData?, fromFragment: String?,
                                         searchQuery: String?, typeOfQueue: Int, notInCaseId: ArrayList<String>?) {
        // Opens ticket details through the list presenter; before any ticket list is shown the
        // presenter is null and the request is dropped.
        ticketListPresenter?.openTicketDetails(supportFragmentManager, ticketIds, ticketPosition, dimension, ticketsListItemData,
                fromFragment, searchQuery, typeOfQueue, notInCaseId)
    }

    override fun getCursor(): Cursor? = cursor

    /**
     * Always reports two-pane mode to the list contract.
     */
    override fun isTwoPaneMode(): Boolean = true

    override fun onSelectionFinished() {}

    /**
     * Override methods of [TicketDetailsPagerFragment.Callbacks]
     */

    override fun onFragmentSlotChanged(fromFragment: String, slotId: String) {}

    override fun showEPHIOnboarding(phiLabelTextView: TextView) {
        // Shows the ePHI message as a popup anchored to the given label inside
        // ePHI_onboarding_layout; onOptionsItemSelected hides that layout again.
        DensityUtils.showOnboardingPopup(resources.getString(R.string.ePHI_label_message), phiLabelTextView,
                this, findViewById(R.id.ePHI_onboarding_layout), false)
    }

    /**
     * Always null; item data is not supplied from a cursor position here.
     */
    override fun getTicketsListItemData(cursorPosition: Int): TicketsListItemData? = null

    /**
     * Listeners Implemented
     */

    override fun openNewTicketForm() {
        // Any exception, including a null presenter or details hitting !!, is caught and dropped,
        // so the form simply does not open.
        try {
            val selectedContactOrAccount: CustomerDetails = presenter?.getCustomerDetails()!!
            val newIntent = Intent(this, TicketFormActivity::class.java)
            newIntent.putExtra("orgId", presenter!!.getFilter().getOrgId().toString())
            newIntent.putExtra("from", "customerDetailView")
            newIntent.putExtra("module", presenter?.getCustomerDetails()!!.getModule())
            newIntent.putExtra("lookupId", presenter?.getCustomerDetails()!!.getLookupId())
            newIntent.putExtra("lookupName", presenter?.getCustomerDetails()!!.getLookupName())
            // Contact data is sent when the module is 1 and contact details exist. Otherwise
            // account details are used if present, and with neither there is no customerData
            // extra. Each branch sends the same four JSON keys: email, phone, accountId and
            // accountName.
            if (selectedContactOrAccount.getModule() == 1 && selectedContactOrAccount.getContactDetails() != null) {
                val customerDataJson = JSONObject()
                customerDataJson.put("email", selectedContactOrAccount.getContactDetails()!!.getEmail())
                customerDataJson.put("phone", selectedContactOrAccount.getContactDetails()!!.getPhone())
                customerDataJson.put("accountId", selectedContactOrAccount.getContactDetails()!!.getAccountId())
                customerDataJson.put("accountName", selectedContactOrAccount.getContactDetails()!!.getAccountName())
                newIntent.putExtra("customerData", customerDataJson.toString())
            } else if (selectedContactOrAccount.getAccountDetails() != null){
                val accountDataJson = JSONObject()
                accountDataJson.put("email", selectedContactOrAccount.getAccountDetails()!!.getEmail())
                accountDataJson.put("phone", selectedContactOrAccount.getAccountDetails()!!.getPhone())
                //account detailView
                accountDataJson.put("accountId", selectedContactOrAccount.getAccountDetails()!!.getAccountId())
                accountDataJson.put("accountName", selectedContactOrAccount.getAccountDetails()!!.getAccountName())
                newIntent.putExtra("customerData", accountDataJson.toString())
            }
            // Request code 16 makes onActivityResult set isNewTicketCreated and refresh both
            // presenters.
            startActivityForResult(newIntent, 16)
            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale)
        } catch (e: Exception) {
        }
    }

    override fun showContactTicketList(statusType: String) {
        // Each call builds a fresh fragment and presenter and replaces ticketListPresenter, so
        // earlier list presenters are no longer refreshed from here.
        val ticketListFragment = CustomerTicketListFragment()
        ticketListPresenter = CustomerTicketListPresenter(ticketListFragment, UseCaseHandler.getInstance(),
                Injection.Provider.provideGetCustomerStatistics())
        // The list presenter starts from the customer presenter's filter and gets the same contact
        // and account info objects.
        ticketListPresenter!!.start(presenter!!.getFilter())
        ticketListPresenter!!.setAccountsInfo(accountsInfo)
        ticketListPresenter!!.setContactsInfo(contactsInfo)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.customer_ticket_list_fade_in, 0,
                0, R.anim.customer_ticket_list_fade_out)
        // The list is added over the detail fragment in the same container with its own back-stack
        // entry, so the back-stack count becomes 2 and onBackPressed pops it rather than
        // finishing.
        transaction.add(R.id.customer_detail_layout, ticketListFragment, "contactsTicketList")
                .addToBackStack("contactsTicketList").commit()

        // The chosen status type is kept on the shared customer details, which updateStatusType
        // and later results read back.
        presenter?.getCustomerDetails()!!.setStatusType(statusType)
        ticketListFragment.setPresenter(ticketListPresenter!!)
        toolbar?.title = getString(R.string.title_tickets)
    }

    override fun onBackNavigationClicked(v: View) = onBackPressed()

    override fun setAppBarTitle(appBarTitle: String?) {
        toolbar?.title = appBarTitle
    }

    override fun onResume() {
        super.onResume()
        // Restores the toolbar title for whichever fragment is current, since other screens may
        // have changed it.
        if (currentFragment is CustomerDetailFragment) {
            if (presenter?.getCustomerDetails()!!.getModule() == 3) {
                toolbar?.title = getString(R.string.accounts_title)
            } else {
                toolbar?.title = getString(R.string.contacts_title)
            }
        } else if (currentFragment is CustomerTicketListFragment){
            toolbar?.title = getString(R.string.title_tickets)
        }
    }

    /**
     * Lets outside code install the list presenter that refreshes and messages go to.
     */
    fun setTicketListPresenter(ticketListPresenter: CustomerTicketListPresenter) {
        this.ticketListPresenter = ticketListPresenter
    }

    fun isEditPageRequested(): Boolean {
        // One-shot check: the extra is reset to false on the intent, so later calls on the same
        // intent return false.
        if (intent != null && intent.getBooleanExtra("isOpenEditPage", false)) {
            intent.putExtra("isOpenEditPage", false)
            return true
        }
        return false
    }

    fun markCustomerEdited() {
        // Marks the customer as edited for the result returned on exit, then reloads the customer.
        isCustomerDetailsEdited = true
        presenter?.reloadCustomer(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            // Each existing menu item is shown only when the customer details hold contact or
            // account details; the value is the same for every item.
            val menuSize = menu.size()
            for (i in 0 until menuSize) {
                val item = menu.getItem(i)
                var enableContactInfo = false
                if (presenter?.getCustomerDetails()?.getContactDetails() != null)
                    enableContactInfo = true
                else if (presenter?.getCustomerDetails()?.getAccountDetails() != null)
                    enableContactInfo = true

                item.isVisible = enableContactInfo
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any options-item selection first dismisses a visible ePHI onboarding layout.
        if (findViewById<View>(R.id.ePHI_onboarding_layout).visibility
                == View.VISIBLE) {
            findViewById<View>(R.id.ePHI_onboarding_layout).visibility = View.GONE
        }
        return super.onOptionsItemSelected(item)
    }

    fun showAddDataEmailDialog(message: String){
        // The cancel text is the negative button, and emailRequestCode is the flag the alert
        // reports back with.
        HashHelper.showAlert(
                supportFragmentManager,
                message,
                getString(R.string.title_add_data, ""),
                getString(R.string.common_cancel),
                this,
                emailRequestCode
        )
    }

    fun showAddDataDialog(message: String) {
        // Same alert as the email variant but flagged with phoneRequestCode, so the lookup editor
        // opens focused on phone.
        HashHelper.showAlert(
                supportFragmentManager,
                message,
                getString(R.string.title_add_data, ""),
                getString(R.string.common_cancel),
                this,
                phoneRequestCode
        )
    }

    fun setForegroundDarkVisible(isVisible: Boolean) {
        findViewById<View>(R.id.foreground_dark).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun getContactsInfo() = contactsInfo

    fun getSelectedTickets() = selectedTickets

    fun finishActionMode() {
        // Finishing runs onDestroyActionMode, which clears the selection and resets the adapter.
        // When no mode is active this does nothing.
        actionMode?.finish()
    }

    fun setCustomerStatistics(customerStatistics: CustomerStatistics) {
        // The list filter's entity is updated only when a list presenter exists and its entity is
        // a CustomerDetails. The customer presenter's details are always updated and must be
        // loaded.
        val filter = ticketListPresenter?.filter
        val module = if (ticketListPresenter != null && filter != null) {
            filter.getEntity() as CustomerDetails?
        } else {
            null
        }
        module?.setStatistics(customerStatistics)
        presenter?.getCustomerDetails()!!.setStatistics(customerStatistics)
    }

    fun updateStatusType(statusType: String) {
        // Acts only when the tagged fragment is a QueueViewListFragment, and then sets the same
        // status type on both the customer details and that fragment.
        if (supportFragmentManager.findFragmentByTag("queueViewFragment") != null) {
            if (supportFragmentManager.findFragmentByTag("queueViewFragment") is QueueViewListFragment) {
                presenter?.getCustomerDetails()!!.setStatusType(statusType)
                (supportFragmentManager.findFragmentByTag("queueViewFragment")
                        as QueueViewListFragment).setStatusType(statusType)
            }
        }
    }

    private fun initPresenter(contactDetailFragment: CustomerDetailFragment) {
        // Wires the presenter to the detail fragment with the shared use-case handler and the use
        // cases from Injection.Provider, then seeds its filter from the intent.
        val value = UseCaseHandler.getInstance()
        val provideGetContactDetails = Injection.Provider.provideGetCustomerDetails()
        val provideGetCustomerStatistics = Injection.Provider.provideGetCustomerStatistics()
        val provideDeleteCustomer = Injection.Provider.provideDeleteCustomer()
        val provideGetLayout = Injection.Provider.provideGetLayout()
        this.presenter = CustomerPresenterImpl(contactDetailFragment, value, provideGetContactDetails, provideGetCustomerStatistics, provideDeleteCustomer, provideGetLayout)

        val ticketFilter = TicketFilter(0)
        ticketFilter.setLookupIds(ArrayList())
        // The filter holds a single lookup id taken straight from the intent; a missing extra adds
        // null to the list.
        ticketFilter.getLookupIds()!!.add(intent.getStringExtra("lookupId"))
        // portalid is parsed with toLong, so "12" gives 12L and a missing extra gives 0. A
        // non-numeric value throws NumberFormatException and onCreate fails.
        if (intent.getStringExtra("portalid") != null) {
            ticketFilter.setPortalId(intent.getStringExtra("portalid")!!.toLong())
        } else {
            ticketFilter.setPortalId(0)
        }

        // departmentid follows the same rule: parsed as Long when present, 0 when absent.
        if (intent.getStringExtra("departmentid") != null) {
            ticketFilter.setDepartmentId(intent.getStringExtra("departmentid")!!.toLong())
        } else {
            ticketFilter.setDepartmentId(0)
        }

        ticketFilter.setLayoutId(intent.getStringExtra("layoutId"))
        contactsInfo = intent.getParcelableExtra("contactsInfo")
        accountsInfo = intent.getParcelableExtra("accountsInfo")

        // The entity carries the lookup id, name and module from the intent. A missing module
        // extra reads as 0.
        val entityData = CustomerDetails(0)
        entityData.setLookupId(intent.getStringExtra("lookupId"))
        entityData.setLookupName(intent.getStringExtra("lookupName"))
        entityData.setModule(intent.getIntExtra("module", 0))
        ticketFilter.setEntity(entityData)
        // Module 3 selects ACCOUNTS and any other value, including the 0 default, selects
        // CONTACTS.
        if (entityData.getModule() == 3){
            ticketFilter.setModule(com.zoho.support.base.domain.model.Module.ACCOUNTS)
        } else{
            ticketFilter.setModule(com.zoho.support.base.domain.model.Module.CONTACTS)
        }
        presenter!!.start(ticketFilter)
        // The toolbar must already be set for this title to show, which onCreate ensures by
        // assigning it before any initPresenter call.
        toolbar?.title = intent.getStringExtra("lookupName")
    }

    fun setCursor(cursor: Cursor) {
        this.cursor = cursor
    }

    fun setActionMode(actionMode: ActionMode?) {
        this.actionMode = actionMode
    }

    fun dispatchTicketResult(dataHelper: TicketDataHelper?, ticketPosition: Int, caseId: String, data: Intent?, typeOfAction: Int, fromFragment: String, sloId: String?, portalId: String, isChecked: Boolean) {
        // Only results tagged "customer" are handled. They go to the fragment under
        // "queueViewFragment", which may be null.
        if ("customer" == fromFragment) {
            val getTicketsFragment = supportFragmentManager.findFragmentByTag("queueViewFragment")
            handleTicketResult(dataHelper, ticketPosition, caseId, data, typeOfAction,
                    fromFragment, sloId, getTicketsFragment, portalId, isChecked)
        }
    }

    fun refreshAllTickets() {
        // Sets the created flag so the caller is told to refresh on exit, then asks the list
        // presenter to load all tickets.
        isNewTicketCreated = true
        ticketListPresenter?.loadTickets("allTickets")
    }

    private fun handleTicketResult(dataHelper: TicketDataHelper?, ticketPosition: Int, caseId: String, data: Intent?, typeOfAction: Int, fromFragment: String, slotId: String?,
                                   getTicketsFragment: Fragment?, portalId: String, isChecked: Boolean) {
        // The tagged fragment is cast to TicketsListFragment, so any other type throws. The case
        // is selected and the back press closes the top screen before the list acts.
        if (getTicketsFragment != null && "customer" == fromFragment) {
            val ticketsFragment = getTicketsFragment as TicketsListFragment
            ticketsFragment.setSelectedCaseId(caseId)
            onBackPressed()
            // Action 1 edits, 2 applies an update result, and 3 or 4 run the spam action with mark
            // set only for 3; any other value does nothing after the back press.
            when (typeOfAction) {
                1 -> ticketsFragment.handleTicketEdit(findViewById<View>(R.id.placeSnackBar), dataHelper, ticketPosition, caseId, slotId)
                2 -> ticketsFragment.handleTicketUpdate(null, ticketPosition, caseId, data, slotId)
                3, 4 -> ticketsFragment.handleSpamAction(findViewById<View>(R.id.placeSnackBar), caseId, portalId,
                        typeOfAction == 3, isChecked)
            }
        }
    }

    /**
     * Flags come from the menu: 1 assign, 2 update, 4 merge, 256 move, and 8 from the close
     * confirmation. Each flag logs one of two events depending on whether the module is 3. The
     * portalid and departmentid extras default to "0" when absent. The selection is passed as it stands and
     * is not cleared here.
     */
    fun performBulkAction(flag: Int) {
        val selectedModuleId = presenter?.getCustomerDetails()?.getModule()
        // Without a presenter or loaded details nothing is logged or sent.
        if(selectedModuleId!=null){
            val moduleType = presenter?.getCustomerDetails()!!.getModule()
            when (flag) {
                1 -> if (moduleType == 3) {
                    Analytics.trackEvent(97)
                } else {
                    Analytics.trackEvent(98)
                }
                2 -> if (moduleType == 3) {
                    Analytics.trackEvent(105)
                } else {
                    Analytics.trackEvent(112)
                }
                4 -> if (moduleType == 3) {
                    Analytics.trackEvent(89)
                } else {
                    Analytics.trackEvent(96)
                }
                8 -> if (moduleType == 3) {
                    Analytics.trackEvent(99)
                } else {
                    Analytics.trackEvent(100)
                }
                256 -> if (moduleType == 3) {
                    Analytics.trackEvent(644)
                } else {
                    Analytics.trackEvent(643)
                }
            }
            val portalId = intent.getStringExtra("portalid") ?: "0"
            val departmentId = intent.getStringExtra("departmentid") ?: "0"
            // The bulk request is built from the flag, the two ids and the current selection, then
            // run by TicketActions with this activity as host.
            val data = TicketListUtils.createBulkActionFilter(flag, portalId, departmentId, selectedTickets)
            val handler = BulkActionUseCase.RequestValues(data)
            TicketActions.executeBulkAction(this, handler, null)
        }
    }

    /**
     * ActionMode Implementation
     */

    private var actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {

        // Inflates the multi-select menu and tints the assign, update, delete and move icons
        // white; the other items keep their icons. The status bar takes the theme's action-mode
        // color.
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.ticket_multiselect_menu, menu)

            val darkColor = Color.WHITE

            val assignMenuItem = menu.findItem(R.id.assign)
            val assignDrawable = assignMenuItem.icon
            if (assignDrawable != null)
                assignDrawable.setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP)

            val updateMenuItem = menu.findItem(R.id.update)
            val updateDrawable = updateMenuItem.icon
            if (updateDrawable != null)
                updateDrawable.setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP)

            val deleteMenuItem = menu.findItem(R.id.delete)
            val deleteDrawable = deleteMenuItem.icon
            if (deleteDrawable != null)
                deleteDrawable.setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP)

            val moveMenuItem = menu.findItem(R.id.move)
            val moveDrawable = moveMenuItem.icon
            if (moveDrawable != null)
                moveDrawable.setColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP)

            window.statusBarColor = ThemeColors.actionModeColor
            return true
        }

        // Visibility is set in two passes. First the local rules run: bulk-edit items only when
        // TicketListUtils allows it, move only for exactly one ticket, and close only when none is
        // closed. Then the permission callback can only hide items. For example, two selected
        // tickets with full permissions still hide move. Returning true makes the framework apply
        // the changes.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            val isDeveloper = TicketListUtils.isBulkEditAllowed(selectedTickets)
            if (isDeveloper) {
                menu.findItem(R.id.move).setVisible(selectedTickets.size == 1)
                //               Merge Ticket
                menu.findItem(R.id.merge).setVisible(true)
                menu.findItem(R.id.assign).setVisible(true)
                menu.findItem(R.id.update).setVisible(true)
            } else {
                //               Merge Ticket
                menu.findItem(R.id.merge).setVisible(false)
                menu.findItem(R.id.assign).setVisible(false)
                menu.findItem(R.id.update).setVisible(false)
                menu.findItem(R.id.move).setVisible(false)
            }

            val isDisabled = TicketListUtils.hasClosedTickets(selectedTickets)
            menu.findItem(R.id.close).setVisible(!isDisabled)
            val customerPresenter = presenter
            if (customerPresenter != null) {
                val filter = customerPresenter.getFilter()
                if (filter != null) {
                    // The permission reply arrives through a callback and changes the same menu
                    // object afterwards; a null result or null permissions leave the local rules
                    // in place.
                    ApiHelper.fetchPermissions(filter.getOrgId().toString(), object : ApiCallback<PermissionResult?>() {
                        override fun onResult(result: PermissionResult?) {
                            val permission = result?.getPermissions()
                            permission?.let {
                                //Hide Merge, Move, Edit, Spam, Delete option if the permission false
                                if (!permission.canMerge()) menu.findItem(R.id.merge).setVisible(false)
                                if (!permission.canMove()) menu.findItem(R.id.move).setVisible(false)
                                if (!permission.canEdit()) {
                                    menu.findItem(R.id.update).setVisible(false)
                                    menu.findItem(R.id.spam).setVisible(false)
                                    menu.findItem(R.id.assign).setVisible(false)
                                } else if (!permission.hasAssignee() || FieldUtils.isHidden("assigneeId")) {
                                    menu.findItem(R.id.assign).setVisible(false)
                                }
                                // Close needs both edit and close permission.
                                if (!permission.canEdit() || !permission.canClose()) menu.findItem(R.id.close).setVisible(false)
                                if (!permission.canDelete()) menu.findItem(R.id.delete).setVisible(false)
                            }
                        }
                    })
                }
            }
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // TicketActions.isActionAllowed gates every item; when it refuses, false is returned
            // and the click is left unhandled.
            val selectedCount = selectedTickets.size
            if (TicketActions.isActionAllowed(item.itemId, findViewById<View>(R.id.customer_detail_parent), selectedCount)) {
                when {
                    // Delete and close only open confirmations, with flags 8 and 9;
                    // onFragmentAction handles those two codes.
                    item.itemId == R.id.delete -> HashHelper.showAlertWithTitle(supportFragmentManager,
                            resources.getQuantityString(R.plurals.delete_alert_title, selectedCount, selectedCount), //Title
                            resources.getQuantityString(R.plurals.delete_alert_msg, selectedCount), //Message
                            getString(R.string.common_delete), //Positive
                            getString(R.string.common_cancel), //Negative
                            this@CustomerDetailsActivty, //Interface Reference
                            8 //Flag
                    )
                    item.itemId == R.id.close -> HashHelper.showAlertWithTitle(supportFragmentManager,
                            resources.getQuantityString(R.plurals.close_alert_title, selectedCount, selectedCount), //Title
                            resources.getQuantityString(R.plurals.close_alert_msg, selectedCount), //Message
                            getString(R.string.common_ok), //Positive
                            getString(R.string.common_cancel), //Negative
                            this@CustomerDetailsActivty, //Interface Reference
                            9 //Flag
                    )

                    // Spam opens a CheckableAlertDialog with dialog_from 10, the same code
                    // onModuleResult handles by refreshing the queue view with action 32.
                    item.itemId == R.id.spam -> {
                        val data = Bundle()
                        data.putString("dialog_builder_title", resources.getQuantityString(R.plurals.spam_alert_title, selectedCount, selectedCount))
                        data.putString("titleMsg", resources.getQuantityString(R.plurals.spam_alert_text, selectedCount))
                        data.putString("checkableMsg", resources.getQuantityString(R.plurals.spam_contact_checkbox_text, selectedCount))
                        data.putString("BulletInfoMsg", resources.getQuantityString(R.plurals.spam_contact_detailed_info, selectedCount))
                        data.putInt("dialog_from", 10)

                        val newFragment = CheckableAlertDialog.newInstance(data)
                        newFragment.setCancelable(true)
                        newFragment.setListener(this@CustomerDetailsActivty)
                        newFragment.show(supportFragmentManager, "CHECKABLE_ALERT_DIALOG_BUILDER")
                    }

                    // Merge, assign, update and move go straight to performBulkAction with flags
                    // 4, 1, 2 and 256, without any confirmation.
                    item.itemId == R.id.merge -> performBulkAction(4)
                    item.itemId == R.id.assign -> performBulkAction(1)
                    item.itemId == R.id.update -> performBulkAction(2)
                    item.itemId == R.id.move -> performBulkAction(256)
                }
            } else {
                return false
            }
            return true
        }

        // Clearing the field lets startActionModeIfNeeded open a new mode later. The selection is
        // emptied and the list adapter, which must be a TicketsListAdapter inside tickets_list,
        // drops its highlights.
        override fun onDestroyActionMode(mode: ActionMode) {
            setActionMode(null)
            selectedTickets.clear()
            val recyclerView = findViewById<RecyclerView>(R.id.tickets_list)
            (recyclerView.adapter as TicketsListAdapter).resetSelection()
        }
    }
}
