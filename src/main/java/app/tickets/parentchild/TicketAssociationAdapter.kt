/*
 * Feeds a DeleteCellAdapter grid. getSpan gives the tickets plus a header row, getCount gives the
 * fields plus a check column, and getOffset picks each cell's view type. Checked ticket ids live
 * in selectedIds. A click on a box goes through onCheckClicked, which updates the ids and reports
 * the count through onSelectionCountChanged and whether anything is selected through
 * selectionState. updateTickets replaces the rows and resets the load-more listener for the next
 * page.
 */
package app.tickets.parentchild

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.brush.ViewUtils
import app.layout.fielditems.ViewFieldsItem
import sheetview.delete.CellViewHolder
import sheetview.delete.DeleteCellAdapter
import sheetview.delete.LoadMoreScrollListener
import tickets.Ticket2

/**
 * Table of the tickets that can be associated (ParentChildTicketAssociationFragment): row 0 names the
 * view's fields, every further row is a ticket with its check box in column 0. Parent mode
 * (singleSelection) keeps one ticket checked; child mode takes up to 50, and a further check calls
 * onLimitReached instead.
 */
class TicketAssociationAdapter(
    private val context: Context,
    private val fields: List<ViewFieldsItem>,
    private val tickets: MutableList<Ticket2>,
    private val singleSelection: Boolean,
    loadMoreListener: LoadMoreScrollListener.LoadMoreListener,
    private val onSelectionCountChanged: (Int) -> Unit,
    private val onLimitReached: (Context) -> Unit,
) : DeleteCellAdapter(context, true, false) {

    /**
     * Kept in the order the boxes were checked; getSelectedIds hands out this same list, so
     * callers see later changes.
     */
    private val selectedIds = mutableListOf<Long>()
    /**
     * True while any ticket is checked; setSelectionState can overwrite it from outside.
     */
    private val selectionState = MutableLiveData(false)
    private val scrollListener = LoadMoreScrollListener(loadMoreListener)
    private val columnWidth = ViewUtils.dpToPx(context, 200f)
    private val checkColumnWidth = ViewUtils.dpToPx(context, 56f)
    private val rowHeight = ViewUtils.dpToPx(context, 56f)
    private val padding = ViewUtils.dpToPx(context, 16f)

    init {
        setCallback(scrollListener)
        columns = 1
    }

    private class Cell(view: View) : CellViewHolder(view)

    override fun getSpan(): Int = tickets.size + 1

    override fun getCount(): Int = fields.size + 1

    /**
     * Column 0 is the 56dp check column; every other column is 200dp wide.
     */
    override fun getCountAt(index: Int): Int = if (index == 0) checkColumnWidth else columnWidth

    override fun getCellHeight(): Int = rowHeight

    /** The view type: 1 a header cell, 2 a ticket's field, 3 a ticket's check box. */
    override fun getOffset(row: Int, column: Int): Int = when {
        // For example, row 0 column 2 gives 1, row 3 column 0 gives 3, and row 3 column 2 gives 2.
        row == 0 -> 1
        column == 0 -> 3
        else -> 2
    }

    override fun notifyDeleted(position: Int) {}

    override fun createItem(parent: ViewGroup, viewType: Int): CellViewHolder {
        // Type 3 gets a check box; every other type gets a one-line text view.
        val view = if (viewType == 3) CheckBox(parent.context) else TextView(parent.context).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            maxLines = 1
            setPadding(padding, 0, padding, 0)
        }
        view.layoutParams = ViewGroup.LayoutParams(if (viewType == 3) checkColumnWidth else columnWidth, rowHeight)
        return Cell(view)
    }

    override fun bindItem(holder: CellViewHolder, row: Int, column: Int) {
        val view = holder.itemView
        if (row == 0) {
            (view as TextView).text = if (column == 0) "" else fields[column - 1].displayName
            return
        }
        // Rows are offset by the header, so row 1 shows tickets[0].
        val ticket = tickets[row - 1]
        if (column == 0) {
            val box = view as CheckBox
            // Holders are reused, so each bind sets the checked state from selectedIds and
            // replaces the click listener.
            box.isChecked = selectedIds.contains(ticket.id)
            box.setOnClickListener { onCheckClicked(box, ticket.id) }
        } else {
            val field = fields[column - 1]
            val values = if (field.isCustomField) ticket.customFields else ticket.standardFields
            (view as TextView).text = values.optString(field.apiName)
        }
    }

    private fun onCheckClicked(box: CheckBox, id: Long) {
        // At this point the box already shows its new state after the click.
        if (!box.isChecked) {
            selectedIds.remove(id)
        } else if (singleSelection) {
            selectedIds.clear()
            selectedIds.add(id)
            // Redraws the grid so that the box checked before this one is shown unchecked.
            refresh()
        } else if (selectedIds.size >= 50) {
            box.isChecked = false
            onLimitReached(context)
            return
        } else {
            selectedIds.add(id)
        }
        onSelectionCountChanged(selectedIds.size)
        selectionState.value = selectedIds.isNotEmpty()
    }

    /** Shows these tickets in place of the current ones; hasMore keeps loading further pages on scroll. */
    fun updateTickets(newTickets: List<Ticket2>, hasMore: Boolean) {
        // The constructor's list is cleared and refilled in place, so the caller's list changes as
        // well.
        tickets.clear()
        tickets.addAll(newTickets)
        updateLoadMoreState(hasMore)
        refresh()
    }

    fun refreshItems() = refresh()

    /** A page has arrived: loading may start again while there are more tickets. */
    fun updateLoadMoreState(hasMore: Boolean) {
        // Clearing the loading flag lets the next scroll near the end ask for another page.
        scrollListener.setLoading(false)
        scrollListener.setEnabled(hasMore)
    }

    fun getSelectedIds(): List<Long> = selectedIds

    /**
     * Reports the new count but does not change selectionState or redraw the grid.
     */
    fun setSelectedIds(ids: MutableList<Long>) {
        selectedIds.clear()
        selectedIds.addAll(ids)
        onSelectionCountChanged(selectedIds.size)
    }

    fun setSelectionState(selected: Boolean) {
        selectionState.value = selected
    }

    fun selectionStateLiveData(): LiveData<Boolean> = selectionState
}
