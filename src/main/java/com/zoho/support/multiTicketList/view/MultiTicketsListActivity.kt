/*
 * Shows one customer's tickets in a list fragment and lets the user select several of them for
 * bulk delete, close, spam, merge, assign, update, move, edit or WhatsApp actions through a
 * support action mode. Intent extras fill the filter, status type and customer first; the views,
 * toolbar and list fragment tagged "CustomerTicketsListFragment" are then built from them. Taps on
 * rows come back through selectTicketAt, which fills selectedTicket, and the action mode callback
 * reads that list to build bulk requests and confirmation dialogs. Dialog answers return by
 * request code to onPositiveClick or onOptionSelected, and bulk screens return to
 * onActivityResult; both then hand case ids to the queue fragment. Opening a ticket stacks a
 * details fragment above the list, and onBackPressed uses the back stack depth to tell the two
 * states apart.
 */
package com.zoho.support.multiTicketList.view

import com.zoho.support.util.AttachmentPreviewFragment
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.im.sdk.core.domain.IMIntegrationServiceId
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.component.OptionDialogFragment
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.ticketList.TicketStatusType
import com.zoho.support.module.tickets.details.TicketDetailsFragment2
import com.zoho.support.module.tickets.details.TicketDetailsPresenter
import com.zoho.support.module.tickets.list.TicketListFragment
import com.zoho.support.module.tickets.list.TicketListHelper
import com.zoho.support.module.tickets.list.TicketsListAdapter
import com.zoho.support.module.tickets.list.TicketsListFragment
import com.zoho.support.util.AppDefaults
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.OrgLevelPreferences
import com.zoho.support.util.OrgPermissionCache
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.UseCaseExecutor
import com.zoho.support.util.ActionCallback
import com.zoho.evvevel.resources.FontManager
import app.provider.AppProviders
import app.chat.ChannelsAvailabilityUseCase
import app.base.TicketData
import app.locale2.EdgeToEdgeUtils
import app.customer.CustomerModel
import app.analytics.AppHelper
import app.analytics.ContactSearchSettings
import app.ticket2.MultiTicketListFilter
import app.customer2.CustomerDetailsFilter
import app.tickets.TicketUseCase
import ai.result.ModuleFilter
import app.callbacks2.AbstractProgressCallback
import usecase.ResultCallback
import usecase.UseCase
import model.TicketDetails
import com.zoho.support.model.TicketIds
import com.zoho.support.model.TicketsListItemDimension
import permissions.AccessContext
import analytics.Analytics
import customers.ContactSelectionListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the host for the list and details fragments, the option and confirmation dialogs and
 * contact selection, so most overrides below are entry points called by those components.
 */
open class MultiTicketsListActivity : BaseToolbarActivity(), ActionCallback,
    TicketsListFragment.TicketsListHost,
    OptionDialogFragment.OptionClickListener, com.zoho.support.module.tickets.details.TicketDetailsFragment2.DetailsHost,
    ContactSelectionListener, AttachmentPreviewFragment.ConfirmDialogListener {

    companion object {
        /**
         * Request code of the delete confirmation dialog.
         */
        const val REQUEST_CODE_DELETE=8
    }
    /**
     * Set only in readIntentExtras from the required "FILTER" extra; its orgId, departmentId and
     * module drive permissions, analytics and every bulk request, so nothing may read it before
     * onCreate has called readIntentExtras.
     */
    private lateinit var filter: MultiTicketListFilter
    /**
     * Starts as ALL, is replaced by the "STATUS_TYPE" extra and is refreshed from the list
     * fragment whenever fetchStatusType runs.
     */
    private var statusType: TicketStatusType = TicketStatusType.ALL
    /**
     * Only stored by setCursor and handed back by getTicketsCursor; this class never reads rows
     * from it.
     */
    private var cursor: Cursor? = null
    /**
     * Tickets picked in selection mode; a var because a restored saved state replaces the whole
     * list. Its size is the action mode title, and it is emptied whenever the action mode is
     * destroyed.
     */
    private var selectedTicket = ArrayList<TicketDetails>()
    /**
     * Non-null only while the multi-select mode is on; startSelectionMode checks it so that a
     * second action mode is never started on top of the first.
     */
    private var actionModeInstance: ActionMode? = null
    private lateinit var rootView: View
    private lateinit var addTicketFAB: FloatingActionButton
    private lateinit var toolbar: Toolbar
    /**
     * Taken from the intent and only passed on to the list fragment when it is created.
     */
    private var hasShowSpamTicketOption: Boolean = false
    /**
     * Starts true so the WhatsApp action stays hidden until checkIMChannels reports an available
     * channel; it is also saved and restored across recreation.
     */
    private var isIMChannelsEmpty: Boolean = true
    private var customer: CustomerModel? = null
    /**
     * Set by markShouldRefresh and returned to the caller as the "shouldRefresh" extra when the
     * screen finishes from onBackPressed.
     */
    private var shouldRefresh = false

    /**
     * Callbacks of the multi-select action mode
     */
    private var actionModeCallback=object : ActionMode.Callback {
        // Runs however the mode ends (back, Done or clearActionMode), so it is the single place
        // where the selection list and the adapter's highlighted rows are reset together; the cast
        // expects the list fragment's RecyclerView to be in the layout.
        override fun onDestroyActionMode(mode: ActionMode?) {
            actionModeInstance = null
            selectedTicket.clear()
            (findViewById<RecyclerView>(R.id.tickets_list).adapter as TicketsListAdapter).clearSelection()
        }

        // Returning true lets the action mode start; the permission-based hiding happens later in
        // onPrepareActionMode.
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            //Inflates the multiselect mode menu from xml
            mode.menuInflater.inflate(R.menu.ticket_multiselect_menu, menu)
            //Tints the menu icons white
            val color = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            val length = menu.size()
            //Iterates through the menu items in the current menu and sets the color filter to each item

            for (i in 0 until length) {
                // Items without an icon are skipped through the safe calls instead of failing.
                menu.getItem(i)?.icon?.setColorFilter(color)
            }
           // Replaces the WhatsApp icon after the white tint loop, so its highlighted or plain
           // look is the one that stays.
           updateWhatsAppMenuItem(menu)

            return true
        }

        // Validation gets the item, the count and whether the selection spans departments; for
        // example three tickets from two departments pass true as the fourth argument. When it
        // fails, false is returned and the click is not consumed.
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // Obtain the count of selected tickets
            val selectedCount = selectedTicket.size
            //Checks whether validations for multiselect actions has been passed
            if (TicketListHelper.validateBulkAction(
                    item.itemId, rootView, selectedCount,
                    !TicketUiUtils.allInSameDepartment(selectedTicket), selectedTicket
                )
            ) {
                when (item.itemId) {
                    // Case of click on Delete icon
                    R.id.delete -> {
                            //Displays the delete dialog
                            val deleteTitle = resources.getQuantityString(R.plurals.delete_alert_title, selectedCount, selectedCount)
                            // The count here only picks the plural form; unlike the title, the
                            // message gets no format argument.
                            val deleteMessage = resources.getQuantityString(R.plurals.delete_alert_msg, selectedCount)
                            val positive = getString(R.string.common_delete)
                            val negative = getString(R.string.common_cancel)
                        // The positive answer comes back as onPositiveClick(REQUEST_CODE_DELETE),
                        // which logs the delete and dispatches action 16 to the queue fragment.
                        AppHelper.showConfirmationDialog(
                            supportFragmentManager, deleteTitle, deleteMessage,
                            positive, negative, this@MultiTicketsListActivity, REQUEST_CODE_DELETE
                        )
                    }
                     // Case of click on Close ticket icon
                    R.id.close -> {
                        //Displays the close dialog
                        val closeTitle = resources.getQuantityString(R.plurals.close_alert_title, selectedCount, selectedCount)
                        val closeMessage = resources.getQuantityString(R.plurals.close_alert_msg, selectedCount)
                        val positive = getString(R.string.common_ok)
                        val negative = getString(R.string.common_cancel)
                        // Request code 9 comes back to onPositiveClick, which maps it to
                        // trackMenuAction(8).
                        AppHelper.showConfirmationDialog(
                            supportFragmentManager, closeTitle, closeMessage,
                            positive, negative, this@MultiTicketsListActivity, 9
                        )

                    }
                    // Case of click on Spam ticket icon
                    R.id.spam -> {
                        var spamTitle: String
                        var spamMessage: String
                        var checkofText: String
                        var checkOffTip: String
                        /*
                         * Changes the title, message and checkbox texts based on
                         * whether the selected tickets are to be marked as spam or marked as not spam
                         */
                        if(fetchStatusType()== TicketStatusType.SPAM){
                            // The count is passed twice: once to choose the plural and once as the
                            // number shown in the title, so 3 tickets gives the "3" form of the
                            // string.
                            spamTitle=resources.getQuantityString(R.plurals.not_spam_alert_title,selectedCount, selectedCount)
                            spamMessage=resources.getQuantityString(R.plurals.not_spam_alert_text,1)
                            checkofText=resources.getQuantityString(R.plurals.not_spam_contact_checkbox_text,selectedCount)
                            checkOffTip=resources.getQuantityString(R.plurals.not_spam_contact_detailed_info,1)
                        }
                        else{
                            spamTitle=resources.getQuantityString(R.plurals.spam_alert_title,selectedCount, selectedCount)
                            spamMessage=resources.getQuantityString(R.plurals.spam_alert_text,1)
                            checkofText=resources.getQuantityString(R.plurals.spam_contact_checkbox_text,1)
                            checkOffTip=resources.getQuantityString(R.plurals.spam_contact_detailed_info,1)
                        }
                        // The checkable dialog answers through onOptionSelected(10, extras), where
                        // the current status type picks action 64 (not spam) or 32 (spam).
                        AppHelper.showCheckableAlertDialog(supportFragmentManager,
                            spamTitle,spamMessage,checkofText,checkOffTip,null,null,this@MultiTicketsListActivity,null,10)
                    }
                    // Case of click on Merge ticket icon
                    R.id.merge -> {
                        // Each code passed to trackMenuAction is logged and then used to open the
                        // bulk action screen for the current selection.
                        trackMenuAction(4)
                    }
                    // Case of click on Assign tickets icon
                    R.id.assign -> {
                        trackMenuAction(1)
                    }
                    // Case of click on Update tickets icon
                    R.id.update -> {
                        trackMenuAction(2)
                    }
                    // Case of click on Move to other department icon
                    R.id.move -> {
                        trackMenuAction(256)
                    }
                    // Case of click on Edit tickets icon
                    R.id.edit->{
                        trackMenuAction(512)
                        // The mode is finished after trackMenuAction has built its request,
                        // because finishing it empties selectedTicket through onDestroyActionMode.
                        mode.finish()
                    }
                    // Case of click on Send whatsApp message icon
                    R.id.send_whatsapp_message -> {
                        // The first tap switches the highlight preference off, and invalidate
                        // makes onPrepareActionMode redraw the icon in plain white.
                        if (AppUtils.getBooleanPref("HIGHLIGHT_WHATSAPP_MENU", true)) {
                            AppUtils.setAppBoolean("HIGHLIGHT_WHATSAPP_MENU", false)
                            actionModeInstance?.invalidate()
                        }

                        trackMenuAction(2048)

                    }

                }
                return true
            } else {
                return false
            }
        }

        // Runs on start and on every invalidate, for example after each selection change in
        // selectTicketAt, so item visibility follows the current count, permissions and status
        // type.
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
            //Editing is offered only when a single ticket is selected
            menu.findItem(R.id.edit).isVisible = selectedTicket.size == 1
            updateWhatsAppMenuItem(menu)
            // Permissions are looked up by the organization id as a string.
            val orgId=filter.orgId.toString()
            OrgPermissionCache.getOrgPermissions(orgId, object : AbstractProgressCallback() {
                override fun onResult(result: Any?) {
                    // When the result is null, the permission checks are skipped and only the
                    // spam-list block below hides items.
                    val orgPreferences = result as OrgLevelPreferences?
                    val cannedResponseAccess: AccessContext? = orgPreferences?.profilePermissions

                    if (cannedResponseAccess != null) {
                        //Removes merge tickets icon based on check of org level permissions
                        if ((!cannedResponseAccess.canMerge())) {
                            menu.findItem(R.id.merge).isVisible = false
                        }
                        // WhatsApp needs IM enabled, the send permission and at least one channel
                        // found by checkIMChannels; any one of these missing hides it.
                        if ((!cannedResponseAccess.isImEnabled || !cannedResponseAccess.canSendWhatsAppMessage() || isIMChannelsEmpty)) {
                            menu.findItem(R.id.send_whatsapp_message).isVisible = false
                        }
                        //Removes move tickets icon based on check of org level permissions
                        if (!cannedResponseAccess.canMove())
                            menu.findItem(R.id.move).isVisible=false
                        //Removes update and the icons that depend on it (spam, assign, edit) based on check of org level permissions
                        if (!cannedResponseAccess.canUpdate()) {
                            menu.findItem(R.id.update).isVisible = false
                            menu.findItem(R.id.spam).isVisible=false
                            menu.findItem(R.id.assign).isVisible = false
                            menu.findItem(R.id.edit).isVisible=false
                        }
                        else{
                            // With update allowed, assign is still hidden without assign
                            // permission or when AppDefaults blocks the "assigneeId" field.
                            if(!cannedResponseAccess.canAssign()||AppDefaults.isBlocked("assigneeId"))  menu.findItem(R.id.assign).isVisible = false
                        }
                        // Close needs both update and close permission.
                        if(!cannedResponseAccess.canUpdate()||!cannedResponseAccess.canClose()){
                            menu.findItem(R.id.close).isVisible=false
                        }
                        //Removes delete icon based on check of org level permissions
                        if (!cannedResponseAccess.canDelete())
                            menu.findItem(R.id.delete).isVisible=false
                    }

                    // Sits outside the permission check, so it applies even without preferences: a
                    // spam list keeps only delete and the spam item, which is relabelled as "not
                    // spam".
                    if (fetchStatusType() == TicketStatusType.SPAM) {
                        menu.findItem(R.id.merge).isVisible=false
                        menu.findItem(R.id.assign).isVisible=false
                        menu.findItem(R.id.close).isVisible=false
                        menu.findItem(R.id.edit).isVisible=false
                        menu.findItem(R.id.update).isVisible=false
                        menu.findItem(R.id.move).isVisible=false
                        menu.findItem(R.id.send_whatsapp_message).isVisible = false
                        menu.findItem(R.id.spam).title=getString(R.string.mark_as_not_spam)
                    }

                }

            })
            // Returns true even though the callback may change items after this point.
            return true
        }
    }

    /**
     * Registered in a property initializer, so it exists before the activity starts, as the result
     * API requires. Only an OK result that carries data refreshes the list: once at once and once
     * more after a delay, with different refresh flags.
     */
    private val activityResultHelper: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.let {

                //
                // Refreshes the list
                // based on the activity's result
                //
                getTicketsListFragment()?.refreshData(false, true)
                AppHelper.postDelayed {
                    getTicketsListFragment()?.refreshData(true, false)
                }
            }


        }

    }
    /**
     * Copies the status type from the list fragment when it is attached, and otherwise keeps the
     * last known value; the cast expects that tag to hold a MultiTicketListFragment.
     */
    private fun fetchStatusType(): TicketStatusType {
        (supportFragmentManager.findFragmentByTag("CustomerTicketsListFragment"))?.let {
            statusType=(it as MultiTicketListFragment).statusType
        }
        return statusType
    }
    /**
     * Does nothing without a customer. The local filter shadows the field and copies its ids and
     * module into a CustomerDetailsFilter for the ticket form.
     */
    private fun openNewTicket() {
        customer?.let {
            val filter= CustomerDetailsFilter(filter.orgId,filter.departmentId,filter.entityId, filter.module)
            AppHelper.createTicketFormIntent(this@MultiTicketsListActivity,filter,it).let {
                // Launching through activityResultHelper makes a successful creation refresh the
                // list.
                activityResultHelper.launch(it)
            }
            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale)
        }
    }
    private fun getTicketsListFragment(): MultiTicketListFragment? {
        return supportFragmentManager.findFragmentByTag("CustomerTicketsListFragment") as MultiTicketListFragment?
    }
    /**
     * The tag check stops a second list fragment from being added when the activity is recreated
     * and the fragment manager restores the old one. Because the add goes on the back stack, one
     * entry means only the list is shown.
     */
    private fun addTicketsListFragment() {
        if (supportFragmentManager.findFragmentByTag("CustomerTicketsListFragment") == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.customerTicketsListFragment, MultiTicketListFragment.newInstance(filter, statusType, hasShowSpamTicketOption),
                    "CustomerTicketsListFragment"
                )
                .addToBackStack("CustomerTicketsListFragment").commit()
        }
    }
    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        val childCount = toolbar.childCount
        for (i in 0 until childCount) {
            val toolbarView = toolbar.getChildAt(i)
            if (toolbarView is TextView) {
                // Only the first TextView child gets the font, which is expected to be the title
                // view.
                toolbarView.typeface = FontManager.b(FontManager.Font.REGULAR)
                break
            }
        }
        supportActionBar?.setTitle(R.string.title_tickets)
        toolbar.setNavigationIcon(R.drawable.ic_menu_back_arrow)
        // Routes the arrow through onBackPressed, so it closes an open details view before leaving
        // the screen.
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }
    /**
     * Must run after readIntentExtras, because the coroutine reads filter.orgId.
     */
    private fun initViews() {
        rootView = findViewById(R.id.rootView)
        toolbar = findViewById<Toolbar>(R.id.common_toolbar)
        addTicketFAB = findViewById<FloatingActionButton>(R.id.addTicketFAB)
        lifecycleScope.launch {
            val contactSettings = ContactSearchSettings.fetchContactsSuspending(
                filter.orgId)
            withContext(Dispatchers.Main) {
                // Missing contact settings count as allowed. The button shows only when adding is
                // allowed and the customer is neither spam nor anonymous; a spam customer gives
                // GONE even if settings allow it.
                val canShowFab = contactSettings?.canAddTicket() ?: true
                addTicketFAB.visibility = if (canShowFab.and(!(customer?.isSpam?:false)).and(!(customer?.isAnonymous?:false))) View.VISIBLE else View.GONE
            }
        }
        addTicketFAB.setOnClickListener {
           openNewTicket()
        }
    }

    /**
     * Tracks the selected function and opens the bulk action screen
     *@param action value representing different functions
     */
    private fun trackMenuAction(action:Int) {

        // Every code is logged first and then opens the bulk screen. Code 1024 reads the first
        // selected ticket, so it needs a non-empty selection, and code 2048 logs nothing for
        // modules other than accounts, contacts and agents.
        when (action) {
            1 -> {//Tracks assign functionality based on module
                if (filter.module == Module.ACCOUNTS)
                    Analytics.trackEvent(97)
                else
                    Analytics.trackEvent(98)
            }
            2 -> {//Tracks Update functionality based on module
                if (filter.module == Module.ACCOUNTS)
                    Analytics.trackEvent(105)
                else
                    Analytics.trackEvent(112)
            }
            4 -> {//Tracks Merge functionality based on module
                if (filter.module == Module.ACCOUNTS)
                    Analytics.trackEvent(89)
                else
                    Analytics.trackEvent(96)
            }
            8 -> {//Tracks Delete functionality based on module
                if (filter.module == Module.ACCOUNTS)
                    Analytics.trackEvent(99)
                else
                    Analytics.trackEvent(100)
            }

            256 -> {//Tracks Move functionality based on module
                if (filter.module == Module.ACCOUNTS)
                    Analytics.trackEvent(644)
                else
                    Analytics.trackEvent(643)
            }

            1024->{
                if(selectedTicket[0].isArchived)Analytics.trackEvent(1876) else Analytics.trackEvent(1865)
            }


            2048-> {//Tracks Whatsapp functionality based on module
                if (filter.module == Module.ACCOUNTS)
                    Analytics.trackEvent(2183)
                else if (filter.module == Module.CONTACTS)
                    Analytics.trackEvent(2184)
                else if (filter.module == Module.AGENTS)
                    Analytics.trackEvent(2185)
            }

        }

        // The case request is built from the current selection, so this must run before anything
        // that clears selectedTicket.
        TicketListHelper.openBulkActionScreen(this, buildFilterRequest(
            action, TicketUiUtils.buildCaseRequest(
                action, filter.orgId.toString(),
                filter.departmentId.toString(), selectedTicket
            )
        ), null)

    }
    /**
     * Sends the case ids of the selection and the action code (16 delete, 32 spam, 64 not spam,
     * 256 move) to the list's queue fragment. It then ends the action mode in every case, which
     * also clears the selection.
     */
    private fun dispatchFragmentAction(actionType: Int, extras: Bundle?) {
        val fragment = supportFragmentManager.findFragmentByTag("CustomerTicketsListFragment")
        if (fragment is MultiTicketListFragment) {
            val queueFragment = fragment.getQueueFragment()
            queueFragment?.performTicketAction(
                actionType, TicketUiUtils.getCaseIds(selectedTicket), extras
            )
        }
        // Runs even when the fragment is missing, so the selection is dropped either way.
        clearActionMode()
    }
    /**
     * FILTER is required and the !! throws when it is absent. A missing STATUS_TYPE falls back to
     * "ALL", but a name that is not a TicketStatusType constant makes valueOf throw.
     */
    private fun readIntentExtras() {
        intent?.let {
            filter= it.getParcelableExtra("FILTER")!!
            val statusConstants = it.getStringExtra("STATUS_TYPE")
            statusType = TicketStatusType.valueOf(statusConstants ?: "ALL")
            customer=it.getParcelableExtra("CUSTOMER")
            hasShowSpamTicketOption = it.getBooleanExtra("SHOW_SPAM_TICKET_OPTION", false)
        }
    }
    /*
     * Handles the actions performed from the detail screen on the customer tickets list
     * @param dataHelper presenter instance
     * @param ticketPosition position of the tickets list
     * @param caseId id of the ticket
     * @param data result intent
     * @param typeOfAction value representing type of action
     * @param fromFragment type of fragment from where the action was raised
     * @param slotId slot id passed on to the list fragment
     */
    private fun dispatchTicketAction(dataHelper: TicketDetailsPresenter?,ticketPosition:Int,
                                     caseId: String,data: Intent?,typeOfAction: Int,fromFragment: String,slotId:String?,fragment: Fragment?,portalId:String,isChecked: Boolean) {
        // Works only for the "customer" source with a fragment present, and casts it to
        // TicketListFragment. Codes 1 (delete), 2 (move), 3 (spam) and 4 (not spam) show their
        // snackbar and then close the details view; any other code only records the id and ends
        // selection mode.
        if (fragment != null && fromFragment == "customer") {
            val listFragment = fragment as TicketListFragment
            listFragment.addSelectedId(caseId)
            clearActionMode()
            when (typeOfAction) {
                1 -> {
                    listFragment.showDeleteSnackbar(
                        getRootViewInstance(),
                        dataHelper,
                        ticketPosition,
                        caseId,
                        slotId
                    )
                    onDetailsDismissed()
                }
                2 -> {
                    listFragment.showMoveSnackbar(getRootViewInstance(),ticketPosition,caseId, data,slotId)
                    onDetailsDismissed()
                }

                3,4 -> {//Spam (3) or not spam (4)
                    // The comparison turns code 3 into true (mark as spam) and code 4 into false.
                    listFragment.showSpamSnackbar(getRootViewInstance(),caseId,portalId,(typeOfAction==3),isChecked)
                    onDetailsDismissed()
                }
            }

        }

    }
    /*
     * Calls dispatchTicketAction with the queue fragment of the customer tickets list
     */
    private fun handleTicketAction(dataHelper: TicketDetailsPresenter?, ticketPosition:Int,
                                   caseId: String,data: Intent?,typeOfAction: Int,fromFragment: String,sloId:String?,portalId:String,isChecked: Boolean) {
        if (fromFragment== "customer") {//Retrieves the list fragment instance and calls dispatchTicketAction to handle the action
            val fragment = supportFragmentManager.findFragmentByTag("CustomerTicketsListFragment")
            if (fragment is MultiTicketListFragment) {
                dispatchTicketAction(
                    dataHelper,
                    ticketPosition,
                    caseId,
                    data,
                    typeOfAction,
                    fromFragment,
                    sloId,
                    fragment.getQueueFragment(),portalId,isChecked
                )
            }
        }

    }

    /**
     * The highlight preference defaults to true, so the item is starred until the first WhatsApp
     * tap turns it off; if the drawable cannot be loaded the item is left unchanged.
     */
    private fun updateWhatsAppMenuItem(menu: Menu) {
        val icon = ContextCompat.getDrawable(this, R.drawable.ic_whatsapp_24)
        val shouldHighlight = AppUtils.getBooleanPref("HIGHLIGHT_WHATSAPP_MENU", true)
        icon?.let {
            if (shouldHighlight) {
                AttachmentUtils.setStarredMenuItem(this, menu.findItem(R.id.send_whatsapp_message), it, getString(R.string.whatsApp_message))
            } else {
                it.colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                menu.findItem(R.id.send_whatsapp_message).icon = it
                menu.findItem(R.id.send_whatsapp_message).title = getString(R.string.whatsApp_message)
            }
        }
    }
    /**
     * Asks the use case whether the organization has WhatsApp channels. Only a success that
     * reports channels available in all departments clears isIMChannelsEmpty, and nothing sets it
     * back to true. A null orgId skips the request, and a non-numeric one makes toLong throw
     * inside the try, leaving the flag as it was.
     */
    fun checkIMChannels(orgId: String?) {
        try {
            if(orgId!=null) {
                //
                // Checks whether the organization has WhatsApp channels
                //
                val unifiedCustomerDeptId = ModuleFilter(orgId.toLong(), 0, 0, Module.IM)
                val requestValues = ChannelsAvailabilityUseCase.RequestValues(
                    unifiedCustomerDeptId, false, true,
                    IMIntegrationServiceId.WHATSAPP.value, true
                )
                val usecase = AppProviders.UseCaseProvider.provideCheckIMChannel()
                UseCaseExecutor.execute(usecase, requestValues, object :
                    ResultCallback {
                    override fun onSuccess(response: UseCase.ResponseValue) {
                        if (response is ChannelsAvailabilityUseCase.ResponseValues && response.isAllDeptChannelAvailable) {
                            isIMChannelsEmpty = false
                        }
                    }

                    override fun onError(error: ErrorResponse) {
                        error.message

                    }

                })
            }
        }catch (ignore:Exception){

        }

    }
    /**
     * Intent extras are read first because initViews, the fragment and the channel check all use
     * filter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_ticket_list)

        readIntentExtras()
        initViews()
        setupToolbar()
        addTicketsListFragment()
        checkIMChannels(filter.orgId.toString())
        // Restoring happens after checkIMChannels has started, so a channel check that succeeds
        // later can still overwrite the restored flag with false.
        savedInstanceState?.let {
            isIMChannelsEmpty = it.getBoolean("isIMChannelsEmpty")

            shouldRefresh=it.getBoolean("shouldRefresh")
            val ticketsList=it.getParcelableArrayList<TicketDetails?>("selectedTicket")
            // A restored non-empty selection restarts selection mode and sets the count as the
            // title straight away, since selectTicketAt is not called for restored items.
            if(ticketsList.isNullOrEmpty().not()) {
                selectedTicket = ticketsList as ArrayList<TicketDetails>
                startSelectionMode()
                actionModeInstance?.title=selectedTicket.size.toString()
                actionModeInstance?.invalidate()
            }

        }

        val spaceHolder=findViewById<FrameLayout>(R.id.customerTicketsListFragment)
        // The starting margins are captured once so that repeated inset passes add to them rather
        // than to already-adjusted values; with a top margin of 0 and a 24px status bar the top
        // margin stays 24 on every pass.
        val initialBottomMargin: Int = (addTicketFAB.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        val initialTopMargin = (spaceHolder.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        ViewCompat.setOnApplyWindowInsetsListener(spaceHolder) { v, windowInsets ->
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars()
                        or WindowInsetsCompat.Type.displayCutout()
            )
            val params = v.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = initialTopMargin+ insets.top
            v.layoutParams = params
            v.setPadding(insets.left, 0, insets.right, 0)
            val fabParams = addTicketFAB.layoutParams as ViewGroup.MarginLayoutParams
            fabParams.bottomMargin =
                initialBottomMargin + EdgeToEdgeUtils.getExtraBottomInset(windowInsets)
            // The right margin is the starting bottom margin plus the right inset, which keeps the
            // button's side gap the same as its bottom gap.
            fabParams.rightMargin = initialBottomMargin + insets.right
            addTicketFAB.layoutParams = fabParams
            windowInsets
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("shouldRefresh",shouldRefresh)
        outState.putParcelableArrayList("selectedTicket",selectedTicket)
        outState.putBoolean("isIMChannelsEmpty", isIMChannelsEmpty)
    }

    /**
     * Finishing the mode triggers onDestroyActionMode, which clears the selection and the adapter
     * highlights.
     */
    fun clearActionMode() {
        actionModeInstance?.finish()
    }

    /**
     * Clears row state by reloading the list, not by changing selectedTicket.
     */
    override fun clearSelection() {
        getTicketsListFragment()?.refreshData(true, false)
    }

    override fun getTicketsCursor(): Cursor? {
        return cursor
    }

    override fun getTicketItemAt(cursorPosition: Int): TicketDetails? {
        return null
    }


    fun setCursor(cursor: Cursor?){
        this.cursor= cursor
    }
    /**
     * Starts the multi-select action mode if it is not active yet
     */
    override fun startSelectionMode() {
        if (actionModeInstance == null) {
            actionModeInstance = startSupportActionMode(actionModeCallback)
        }
    }

    /**
     * Updates actionMode toolbar
     * when a new item is selected or unselected
     * @param count count passed by the list
     * @param ticketsListItemData the tapped ticket
     */
    override fun selectTicketAt(count: Int,ticketsListItemData: TicketDetails?) {
        // The !! requires a non-null ticket; the toggle removes a ticket that is already selected
        // and adds it otherwise, so tapping the last selected row leaves an empty list.
        TicketUiUtils.toggleSelection(selectedTicket, ticketsListItemData!!)

        if (selectedTicket.size == 0)
            clearActionMode()
        else {
            // Invalidating re-runs onPrepareActionMode so that edit appears only for exactly one
            // selected ticket.
            actionModeInstance?.run {
                setTitle(selectedTicket.size.toString())
                invalidate()
            }
        }

    }

    /**
     *Shows the detail screen when a ticket list item is tapped
     * @param ticketIds ids of the tickets
     * @param ticketPosition cursor position of the tickets list
     * @param dimension dimensions of the clicked card
     * @param fromFragment type of the fragment from which the method was called
     * @param searchQuery the query present in the searchView
     */
    override fun showTicketBottomSheet(ticketIds: TicketIds?, ticketPosition: Int,
                                       dimension: TicketsListItemDimension?, ticketsListItemData: TicketDetails?,
                                       fromFragment: String?, searchQuery:String?,
                                       typeOfQueue:Int,notInCaseId: ArrayList<String>?){
        // Hides the add button and refreshes statusType before building the details fragment,
        // which receives that status and the module. The fragment is stacked above the list with a
        // second back stack entry, which is what onBackPressed checks.
        val ticketBottomSheet: TicketDetailsFragment2
        addTicketFAB.hide()
        fetchStatusType()
        ticketBottomSheet= AppHelper.createQueueViewFragment(
            ticketIds,ticketPosition,dimension,ticketsListItemData,
            fromFragment,searchQuery,typeOfQueue,notInCaseId,statusType, filter.module
        )

        /*
         * Adds the detail screen over the ticket list
         */
        supportFragmentManager.beginTransaction()
            .add(R.id.customerTicketsListFragment, ticketBottomSheet, "TicketDetailsPagerFragment_Tag")
            .addToBackStack("TicketDetailsPagerFragment_Tag").commit()

    }
    override fun onNavigationClick(view: View) {
        finish()

    }
    override fun setTitleText(appBarTitle: String?) {
        toolbar.title = appBarTitle
    }
    override fun onRefreshRequested() {
        getTicketsListFragment()?.refreshData(true,false)
    }
    override fun onRetry() {

    }
    override fun onCancel2() {}
    /**
     * Code 2048 yields contact request values with the unique country codes and the selection
     * size, and every other code wraps the data unchanged. For 2048 with a selection, the first
     * ticket's departmentId as Long goes into createdTime and its zipCode into email; if toLong
     * throws, neither field is set.
     */
    fun buildFilterRequest(flag:Int, filter: TicketData): TicketUseCase.RequestValues {
        return if(flag== 2048){
            val countryCodes=TicketListHelper.getUniqueValues(ArrayList(selectedTicket.map { it.country }))
            if(selectedTicket.isNotEmpty()){
                try {
                    filter.createdTime=selectedTicket[0].departmentId.toLong()
                    filter.email =
                        selectedTicket[0].zipCode
                }catch (e:Exception){}

            }

            TicketUseCase.ContactsRequestValues(filter, countryCodes!!,selectedTicket.size)
        }else{
            TicketUseCase.RequestValues(filter)
        }

    }
    fun markShouldRefresh() {
        shouldRefresh=true
    }
    override fun showSwipeActionSheet(ticketIds: TicketIds?, ticketPosition: Int,
                                      dimension: TicketsListItemDimension?, ticketsListItemData: TicketDetails?,
                                      fromFragment: String?, searchQuery: String?,notInCaseId:ArrayList<String>?) {

    }

    override fun showTicketActionsSheet(ticketIds: TicketIds?, ticketPosition: Int,
                                   dimension: TicketsListItemDimension?, ticketsListItemData: TicketDetails?,
                                   fromFragment: String?, notInCaseId:ArrayList<String>?) {

    }

    override fun onDetailsDismissed() {
        onBackPressed()
    }
    /**
     * Handles the result of a screen opened from the detail screen (such as moving tickets)
     */
    override fun handleIntentResult(dataHelper: TicketDetailsPresenter, ticketPosition: Int,
                                    caseId: String, data: Intent?, fromFragment: String,slotId:String?) {
        // Code 2 routes the result to the list fragment's move snackbar.
        handleTicketAction(dataHelper,ticketPosition,caseId,data, 2,fromFragment,slotId,"",false)

    }
    override fun showActionDialog(dataHelper: TicketDetailsPresenter, ticketPosition: Int, caseId: String, fromFragment: String,sloId:String?) {
        // Code 1 routes to the delete snackbar.
        handleTicketAction(dataHelper,ticketPosition,caseId,null,1,fromFragment,sloId,"",false)
    }

    override fun sendCommentAction(caseId: String, portalId: String,isMarkAsSpam:Boolean,fromFragment:String,slotId:String?,isChecked: Boolean) {
        // No presenter and position 0 are passed, since the spam snackbar uses only the case id,
        // portal id and the checkbox state.
        handleTicketAction(null,0,caseId,null,if(isMarkAsSpam)3 else 4,fromFragment,slotId,portalId,isChecked)
    }
    override fun prepareListItemViews() {}
    fun getRootViewInstance(): View {
        return rootView
    }
    override fun showMessage(message: String) {
        AppHelper.showShortSnackbar(rootView, message)
    }
    override fun showTicketDetails(
        ticketIds: TicketIds?, ticketPosition: Int,
        ticketsListItemData: TicketDetails?, fromFragment: String?,notInCaseId:ArrayList<String>?
    ) {

    }
    override fun loadTicketPage(fromFragment: String?,slotId:String?) {

    }
    /**
     * Only refreshes the queue fragment's selection UI; the comments page itself is not opened
     * here.
     */
    override fun showCommentsPage(caseId: String?, portalId: String?,fromFragment:String?,slotId:String?) {
        val fragment = supportFragmentManager.findFragmentByTag("CustomerTicketsListFragment")
        if (fragment is MultiTicketListFragment) {
            fragment.getQueueFragment()?.let { frag->
                frag.updateSelectionUi()
            }
        }

    }
    /**
     * Only OK results are handled, and other result codes are not passed to super. Unknown request
     * codes with an OK result go to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            when(requestCode){
                //
                // Shows the update success message and leaves the selection mode
                //
                9 -> {

                    // The count is read before exitSelectionMode clears the selection; in the
                    // other order the message would always use zero.
                    AppHelper.showLongSnackbar(rootView,resources.getQuantityString(R.plurals.update_ticket_success, selectedTicket.size))
                    exitSelectionMode()

                }
                //
                // Updates the screen once the creation of tickets is successful
                //
                16 -> {
                    AppUtils.setAppBoolean("Is new ticket is created from contact",true)
                    AppHelper.showShortSnackbar(rootView, resources.getString(R.string.add_ticket_success))
                    exitSelectionMode()
                }
                //
                // Creates a success snack bar after merging tickets
                //
                17 -> {
                    AppHelper.showShortSnackbar(rootView, resources.getString(R.string.merge_ticket_success))
                    exitSelectionMode()
                }
                //
                // Moves the selected tickets with the chosen extras
                //
                18 -> {
                    if (data != null) {
                        // Move results reach the queue fragment as action 256 with the chosen
                        // extras.
                        dispatchFragmentAction(256, data.extras)
                    }
                }
                //
                // Assigns the tickets to the chosen user
                //
                19 -> {
                    if (data != null) {
                        // Assignment is applied from the returned intent, and then the selection
                        // is closed.
                        TicketListHelper.assignTicketsFromIntent(this, data)
                        clearActionMode()
                    }
                }
                20 -> {
                    clearActionMode()
                }
                else -> {
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    /**
     * Also receives answers meant for the details fragment: codes 12 and 14 are both passed on as
     * 12.
     */
    override fun onPositiveClick(fromModule: Int) {
        when (fromModule) {
            //
            // Deletes the selected tickets once the delete dialog is confirmed
            //
            REQUEST_CODE_DELETE -> {
                if (filter.module == Module.ACCOUNTS)
                    Analytics.trackEvent(101)
                else
                    Analytics.trackEvent(102)
                dispatchFragmentAction(16, null)
            }
            9 -> {
                trackMenuAction(8)
            }
            12, 14 -> {
                val pagerFragment = supportFragmentManager
                    .findFragmentByTag("TicketDetailsPagerFragment_Tag") as TicketDetailsFragment2?
                pagerFragment?.getDetailsFragment()?.onPositiveClick(12)
            }
            else -> {
                super.onPositiveClick(fromModule)
            }
        }
    }

    override fun onOptionSelected(fromModule: Int, extras: Bundle) {
        when (fromModule) {
            //
            // Marks the selected tickets as spam or not spam
            //
            10 -> {
                if (filter.module == Module.ACCOUNTS)
                    Analytics.trackEvent(103)
                else
                    Analytics.trackEvent(104)
                // The status type is read again so that the same dialog code becomes not spam (64)
                // on the spam list and spam (32) elsewhere.
                if(fetchStatusType()== TicketStatusType.SPAM){
                    dispatchFragmentAction(64,extras)
                }
                else{
                    dispatchFragmentAction(32, extras)
                }
            }
            // Dialog codes 11 and 13 belong to the details fragment and are forwarded with their
            // extras.
            11, 13 -> {
                (supportFragmentManager
                    .findFragmentByTag("TicketDetailsPagerFragment_Tag") as TicketDetailsFragment2?)?.onActionResult(
                    fromModule, extras
                )
            }
        }

    }
    override fun getActionMode(): ActionMode? {
        return actionModeInstance
    }

    /**
     * Unlike clearActionMode, this also reloads the list with both refresh flags set, so completed
     * bulk actions show up.
     */
    override fun exitSelectionMode() {
        clearActionMode()
        val fragment = supportFragmentManager.findFragmentByTag("CustomerTicketsListFragment")
        if (fragment is MultiTicketListFragment) {
            fragment.refreshData(true, true)
        }
    }

    override fun onBackPressed() {
        // The list fragment is the first back stack entry, so more than one entry means the
        // details fragment is on top. The cast is non-null and expects that tag to be present.
        if (supportFragmentManager.backStackEntryCount > 1) {
            val fragment=supportFragmentManager.findFragmentByTag("TicketDetailsPagerFragment_Tag") as TicketDetailsFragment2
            fragment.closeDetails({
                supportActionBar?.setTitle(R.string.title_tickets)
                supportFragmentManager.popBackStack()
            }, false)
            // Shown at once, while the title reset and the pop wait for the details fragment to
            // call back.
            addTicketFAB.show()

        } else {
            // The list fragment's own entry is never popped; the screen finishes and tells the
            // caller whether to refresh.
            val intent = Intent()
            intent.putExtra("shouldRefresh",shouldRefresh)
            setResult(RESULT_OK,intent)
            this.finish()
        }

    }

    fun isSelectionEmpty() = selectedTicket.isEmpty()

    /**
     * Finishes the screen with the exit transition.
     */
    override fun finish() {
        // Every finish path, including onNavigationClick and onBackPressed, ends with this
        // transition.
        super.finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }
    override fun setPageVisible(canBeSelected: Boolean) {}
    override fun onListReady() {}
    override fun cancelPendingRequests() {

    }

    override fun setToolbarTitle(name: String?) {

    }

    /**
     * Refreshes the queue list
     */
    fun refreshListFragment() {
        // Reaches the queue through the list fragment, so nothing happens while it is not
        // attached.
        getTicketsListFragment()?.refreshQueueFragment()
    }

    /**
     * Whether the list shows spam tickets
     */
    fun isSpamFilter():Boolean = statusType== TicketStatusType.SPAM

    fun getAddTicketFabView(): FloatingActionButton {
        return addTicketFAB
    }

}
