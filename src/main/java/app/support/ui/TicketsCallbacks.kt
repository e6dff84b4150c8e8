/*
 * Declares the callbacks a ticket list host receives: selection and header events, slot reloads
 * and clears, bulk actions, filter changes, and per-ticket changes such as status, spam, moves,
 * removal, updates and reads, keyed by case and slot ids.
 */
package app.support.ui

import android.content.Intent
import android.os.Bundle
import app.velmetia.ModuleView
import com.zoho.support.module.tickets.details.TicketDetailsPresenter

/** What the home screen tells its ticket list host (TicketsHostFragment) about ticket changes. */
interface TicketsCallbacks {
    fun onSelectionChanged(isSelected: Boolean)

    fun onHeaderActionClicked()

    fun reloadSlot(slotId: String)

    fun refreshList()

    /**
     * Both extras and selectedTicketIds may be null; action is a plain integer code.
     */
    fun onBulkActionRequested(action: Int, extras: Bundle?, selectedTicketIds: Set<String>?)

    fun onSlotCleared(slotId: String)

    fun onFilterCleared()

    fun onStatusUpdated(slotId: String, caseId: String, workModeDataUpdated: Boolean)

    fun setColumnFilter(caseId: String, slotId: String)

    fun onOptionalUpdate(slotId: String)

    fun onTicketSpamChanged(caseId: String, portalId: String, isMarkAsSpam: Boolean, fromFragment: String, slotId: String, isChecked: Boolean)

    /**
     * The move and update callbacks both pass the details presenter and the ticket's list position
     * along with its case id.
     */
    fun onTicketMoveResult(dataHelper: TicketDetailsPresenter, ticketPosition: Int, caseId: String, data: Intent?, fromFragment: String, slotId: String)

    fun getSelectedModuleView(): ModuleView?

    fun onTicketRemoved(caseId: String, portalId: String, fromFragment: String, slotId: String?)

    fun onTicketUpdated(dataHelper: TicketDetailsPresenter, ticketPosition: Int, caseId: String, fromFragment: String, sloId: String)

    fun onTicketRead(caseId: String)
}
