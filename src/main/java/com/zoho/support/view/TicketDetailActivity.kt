/*
 * Shows a single ticket in a TicketDetailsFragment2 whose portal, department and case ids come
 * from the launching intent's extras. onCreate binds the layout and wires the toolbar, which
 * setTitleText and setPageVisible use later. Most host and action callbacks do nothing. The
 * intent-result, spam and action-dialog callbacks do their work and then call onDetailsDismissed,
 * which goes through onBackPressed to finish, and finish plays the slide transition.
 */
package com.zoho.support.view

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.databinding.TaskDetailBinding
import app.locale2.EdgeToEdgeUtils
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.module.tickets.details.TicketDetailsPresenter
import com.zoho.support.module.tickets.details.TicketDetailsFragment2
import com.zoho.support.module.tickets.list.TicketListHelper
import com.zoho.support.util.TicketActionUpdater
import model.TicketDetails

class TicketDetailActivity : BaseToolbarActivity(), TicketDetailsFragment2.DetailsHost, TicketActionUpdater.TicketActionCallback {

    /**
     * Assigned in onCreate, and the intent extras are read only when it is non-null.
     */
    private var binding: TaskDetailBinding? = null

    /**
     * Assigned only if the bound layout contains common_toolbar. setPageVisible checks
     * isInitialized first, but setTitleText does not, so it needs the toolbar to have been found.
     */
    lateinit var toolbar: Toolbar

    override fun finish() {
        super.finish()
        // Runs after super.finish, so this pair of animations replaces the default exit
        // transition.
        overridePendingTransition(com.zoho.support.R.anim.right_to_left_enter, com.zoho.support.R.anim.right_to_left_exit)
    }

    override fun handleIntentResult(dataHelper: TicketDetailsPresenter?, ticketPosition: Int, caseId: String?, data: Intent?, fromFragment: String?, slotId: String?) {
        // The portal and department ids come from the result intent, and a null intent passes null
        // for both.
        TicketListHelper.trackTicketPosition(data, ticketPosition, data?.getStringExtra("portalid"), data?.getStringExtra("departmentid"))
        onDetailsDismissed()
    }

    /**
     * Only one ticket is shown, with no list or cursor behind it, so no item is ever returned.
     */
    override fun getTicketItemAt(cursorPosition: Int): TicketDetails?{
        return null
    }

    override fun setTitleText(appBarTitle: String) {
        setupToolbarTitle(toolbar, appBarTitle)
        setToolbarScrollFlags(toolbar, 16)
    }

    override fun getTicketsCursor(): Cursor? = null

    override fun onAgentUpdated(agentName: String?, teamName: String?) {

    }

    override fun onNavigationClick(view: View) {

    }

    override fun onCaseReload(caseId: String?) {
    }


    override fun onDetailsDismissed() {
        // Dismissing the details closes the whole activity.
        onBackPressed()
    }

    override fun prepareListItemViews() {

    }


    override fun showCommentsPage(caseId: String?, portalId: String?, fromFragment: String?, slotId: String?) {

    }

    override fun sendCommentAction(caseId: String?, portalId: String?, isMarkAsSpam: Boolean, fromFragment: String?, slotId: String?, isChecked: Boolean) {
        // The activity closes as soon as markAsSpam returns.
        TicketActionUpdater(this).markAsSpam(caseId, portalId, isMarkAsSpam, isChecked)
        onDetailsDismissed()
    }

    override fun showActionDialog(dataHelper: TicketDetailsPresenter?, ticketPosition: Int, caseId: String?, fromFragment: String?, sloId: String?) {
        // The ticket is refreshed only when a presenter is passed, and the activity closes either
        // way.
        dataHelper?.refreshTicket(ticketPosition)
        onDetailsDismissed()
    }

    override fun showMessage(messageId: Int) {
    }

    override fun onTicketUpdated(caseId: String?) {
    }

    override fun setPageVisible(canBeSelected: Boolean) {
        if (::toolbar.isInitialized) {
            // Only the first TextView child of the toolbar changes, because the loop stops once it
            // finds one.
            for (index in 0 until toolbar.getChildCount()) {
                val v = toolbar.getChildAt(index)
               if (v is TextView) {
                    v.setTextIsSelectable(canBeSelected)
                    break
                }
            }
        }
    }

    override fun loadTicketPage(fromFragment: String?, slotId: String?) {
    }

    override fun cancelPendingRequests() {
    }

    override fun onListReady() {
    }

    override fun onBackPressed() {
        // super is not called, so a back press finishes the activity instead of popping the
        // fragment that onCreate put on the back stack.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<TaskDetailBinding>(this, com.zoho.support.R.layout.ticket_detail_single)
        binding?.toolBar?.findViewById<Toolbar>(com.zoho.support.R.id.common_toolbar)?.let { toolbar ->
            this.toolbar = toolbar
            setSupportActionBar(toolbar)
            toolbar.dismissPopupMenus()
            supportActionBar?.setDisplayOptions(22)
        }
        binding?.taskDetailContainer?.let { EdgeToEdgeUtils.applyHorizontalPadding(it) }
        // Without extras no fragment is added.
        val extras: Bundle? = binding?.let { intent.extras }
        extras?.let {
            // The three ids are passed through unchanged, and the remaining arguments are fixed
            // values.
            val fragment = TicketDetailsFragment2.newApprovalInstance(
                it.getString("portalid"),
                it.getString("departmentid"),
                it.getString("caseid"),
                null,
                "EXTERNAL_APP",
                "Request",
                false
            )
            // Once the state is saved, the transaction is committed allowing state loss
            if (supportFragmentManager.isStateSaved()) {
                supportFragmentManager
                    .beginTransaction()
                    .add(
                        com.zoho.support.R.id.task_detail_container,
                        fragment,
                        "TicketDetailsPagerFragment_Tag"
                    )
                    .addToBackStack("TicketDetailsPagerFragment_Tag")
                    .commitAllowingStateLoss()
            } else {
                // commit() throws IllegalStateException once state is saved, and that is why the
                // two branches differ only in how the transaction is committed.
                supportFragmentManager
                    .beginTransaction()
                    .add(
                        com.zoho.support.R.id.task_detail_container,
                        fragment,
                        "TicketDetailsPagerFragment_Tag"
                    )
                    .addToBackStack("TicketDetailsPagerFragment_Tag")
                    .commit()
            }
        }
    }
}
