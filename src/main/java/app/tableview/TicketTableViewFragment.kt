/*
 * Shows a view's tickets as a table: onCreateView makes the SheetView, TableAdapter binds it, and
 * onViewCreated reads the organisation, department and view ids from the arguments before asking
 * the view model for layouts, fields, records and column names. When the column names arrive,
 * loader 102 restarts, and onLoadFinished hands the cursor, picklist metadata and layouts to the
 * adapter. Taps, long presses and checkbox changes go through toggleSelection, which starts and
 * feeds the host's selection mode; a tap with nothing selected opens the ticket's details instead.
 * The column editor's result reloads the columns.
 */
package ticketlist

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import ai.result.ModuleFilter
import app.layout.fielditems.ViewFieldsItem
import app.tableview.TableAdapter
import app.velmetia.ModuleView
import com.evvevel.sheetview.SheetView
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.model.TicketIds
import com.zoho.support.module.tickets.list.TicketListFragment
import com.zoho.support.module.tickets.list.TicketListLoader
import com.zoho.support.module.tickets.list.TicketsListAdapter
import com.zoho.support.module.tickets.list.TicketsListFragment
import com.zoho.support.module.tickets.list.WorkModes
import com.zoho.support.module.tickets.tableview.editlist.EditListActivity
import dordedex.SelectedFieldRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.zoho.support.network.APIException
import com.zoho.support.util.ApiErrorListener
import com.zoho.support.util.ApiErrorUtils
import model.TicketDetails
import sheetview.delete.CellViewHolder
import sheetview.delete.LoadMoreScrollListener

/**
 * The tickets host's table work mode: the view's tickets in a SheetView, one column per field
 * chosen for the table, bound by [TableAdapter]. The columns come from [TicketListViewModel];
 * the rows from [TicketListLoader] in table mode (102 first page, 103 next page, 104 the stored
 * rows without the ids in selectedIds).
 */
internal class TicketTableViewFragment : TicketListFragment(), LoaderManager.LoaderCallbacks<Cursor?>,
    LoadMoreScrollListener.LoadMoreListener, TableAdapter.TableViewListener,
    TicketListLoader.RefreshListener, ApiErrorListener {

    /**
     * Scoped to this fragment, so its loaded columns and records outlive a recreated view.
     */
    private val viewModel: TicketListViewModel by viewModels()
    private lateinit var sheetView: SheetView
    private lateinit var tableAdapter: TableAdapter
    private var moduleView: ModuleView? = null
    /**
     * Null when the activity is not a TicketsListHost; every host call is then skipped.
     */
    private var host: TicketsListFragment.TicketsListHost? = null

    /**
     * Passed to each loader; stays null until the table reports a sort through onSortChanged.
     */
    override var sortOrder: String? = null

    /** The column editor's save (result 200, shouldRefresh): the view's columns are read again from the server. */
    private val columnEditor = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 200 && result.data?.getBooleanExtra("shouldRefresh", false) == true) {
            // columnsFilter returns a new object on each call, so the refresh below can set viewId
            // and sortFields on its own copy while this one goes to loadLayoutFields unchanged.
            val filter = columnsFilter()
            viewLifecycleOwner.lifecycleScope.launch {
                // The view's stored columns are replaced (cleared by view id, then stored again).
                val repo = SelectedFieldRepo.getInstance(requireContext())
                // withContext suspends until refreshItems returns on the IO dispatcher, so
                // loadLayoutFields only starts after the stored columns were replaced.
                withContext(Dispatchers.IO) { repo.refreshItems(columnsFilter().apply { viewId = customViewId; sortFields = listOf(modifiedAt) }, true) }
                viewModel.loadLayoutFields(filter)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The whole view is the SheetView; no layout is inflated.
        sheetView = SheetView(requireContext())
        return sheetView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        activity = requireActivity()
        host = activity as? TicketsListFragment.TicketsListHost
        // orgId and departmentId must hold numeric ids, since columnsFilter and loadTickets parse
        // them with toLong; a non-numeric view id becomes 0 in columnsFilter.
        orgId = requireArguments().getString("orgId")
        departmentId = requireArguments().getString("departmentid")
        customViewId = requireArguments().getString("viewId")

        tableAdapter = TableAdapter(requireContext(), this)
        tableAdapter.setListener(this)
        sheetView.setAdapter<CellViewHolder>(tableAdapter)

        val filter = columnsFilter()
        // Only a true value rebinds the visible fields; false or null leaves the table as it is.
        viewModel.layoutLoaded.observe(viewLifecycleOwner) { loaded ->
            if (loaded == true) {
                tableAdapter.setVisibleFields(viewModel.layoutFields)
                tableAdapter.refresh()
            }
        }
        // The rows are requested once the column names are known, since the table page asks the
        // server for exactly those fields.
        viewModel.columnsLoaded.observe(viewLifecycleOwner) { loaded ->
            if (loaded != null) LoaderManager.getInstance(this).restartLoader(102, null, this)
        }
        viewModel.loadLayoutFields(filter)
        viewModel.loadFieldsForFilter(filter)
        // Throws NumberFormatException if either argument id is not a number.
        viewModel.loadTickets(departmentId.toLong(), orgId.toLong())
        viewModel.loadColumnNames(false, columnsFilter())
    }

    /** The view's columns: the ticket fields (module tickets) of the organisation, department and view. */
    private fun columnsFilter() =
        ModuleFilter(orgId.toLong(), customViewId.toLongOrNull() ?: 0L, departmentId.toLong(), Module.TICKETS, moduleName = "tickets")

    fun getTableViewAdapter(): TableAdapter = tableAdapter

    /**
     * Returns the fragment's own list, not a copy, so changes to it affect the next 104 load.
     */
    fun getSelectedIds(): MutableList<Any?>? = selectedIds

    /**
     * Loader 104 re-reads the stored rows minus selectedIds; skipped when the fragment is not
     * added.
     */
    fun restartCaseLoader() {
        if (isAdded) LoaderManager.getInstance(this).restartLoader(104, null, this)
    }

    /**
     * Loader 103 fetches the next page, starting at selectedCount as onCreateLoader sets it;
     * skipped when the fragment is not added.
     */
    fun restartPageLoader() {
        if (isAdded) LoaderManager.getInstance(this).restartLoader(103, null, this)
    }

    /**
     * For example, adding case id "A" puts it into selectedIds, and loader 104 then reloads the
     * stored rows without it.
     */
    fun addNotInCaseId(caseId: String) {
        selectedIds.add(caseId)
        restartCaseLoader()
    }

    /**
     * The start is 0 for loader 102 and selectedCount for 103 and 104; after a 50-row cursor, the
     * next page starts at 50.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor?> =
        TicketListLoader(requireActivity(), orgId, departmentId, customViewId, moduleView?.name, selectedIds, id,
            if (id == 102) 0 else selectedCount, this, true, this, WorkModes.TABLE_VIEW, viewModel.columnNames, sortOrder)

    override fun onLoadFinished(loader: Loader<Cursor?>, data: Cursor?) {
        cursor = data
        // selectedCount takes the cursor's row count (0 for a null cursor), which later loads use
        // as their start.
        selectedCount = data?.count ?: 0
        tableAdapter.cursor = data
        // Metadata and layouts are set before refresh, so the redraw uses this load's data.
        tableAdapter.picklistMetadata = viewModel.ticketFields
        tableAdapter.setLayouts(viewModel.records)
        tableAdapter.setCursorPlaceholder(selectedCount)
        tableAdapter.setLoading(true)
        tableAdapter.refresh()
    }

    override fun onLoaderReset(loader: Loader<Cursor?>) {
        // Both the fragment's and the adapter's cursor are dropped, as the loader contract
        // requires once the data is reset.
        cursor = null
        tableAdapter.cursor = null
    }

    /**
     * totalItemCount is ignored; the page start comes from selectedCount in onCreateLoader.
     */
    override fun onLoadMore(totalItemCount: Int) {
        restartPageLoader()
    }

    /**
     * Both flags are ignored; only the adapter redraws and no loader restarts.
     */
    override fun refresh(refreshItems: Boolean, fromLoader: Boolean) {
        tableAdapter.refresh()
    }

    /**
     * API failures and status codes are shown against rootView by ApiErrorUtils.
     */
    override fun onFailure(exception: APIException?) {
        ApiErrorUtils.handleApiError(rootView, exception, getActivity())
    }

    override fun onStatusCode(statusCode: Int) {
        ApiErrorUtils.showNoNetworkError(rootView, statusCode)
    }

    /**
     * The id is ignored; the host's selection is cleared and refreshCounts empties selectedIds.
     */
    override fun onTicketUpdated(id: String?) {
        host?.clearSelection()
        refreshCounts()
    }

    // The table has no TicketsListAdapter rows, so these row callbacks of the list adapter never come.
    override fun onTicketLongPress(holder: TicketsListAdapter.TicketViewHolder?) {}

    override fun onTicketSelectToggle(holder: TicketsListAdapter.TicketViewHolder?) {}

    /** The ticket of a table row (row 0 is the heading row, so the cursor position is row - 1). */
    private fun ticketAt(row: Int): TicketDetails {
        val ticket = TicketDetails()
        cursor?.let {
            // caseId stays unset when there is no cursor or the position is out of range, but
            // position is still set to row - 1.
            if (it.moveToPosition(row - 1)) ticket.caseId = it.getString(it.getColumnIndex("CASEID"))
        }
        ticket.position = row - 1
        return ticket
    }

    /**
     * Selection mode starts before the first toggle, while the count is still 0; the host hears
     * the new count only while it stays above 0, so deselecting the last row does not call
     * selectTicketAt.
     */
    private fun toggleSelection(row: Int) {
        val ticket = ticketAt(row)
        if (tableAdapter.selectedCount == 0) host?.startSelectionMode()
        tableAdapter.toggleTicketSelection(ticket, row)
        if (tableAdapter.selectedCount > 0) host?.selectTicketAt(tableAdapter.selectedCount, ticket)
    }

    override fun onItemLongClicked(holder: TableAdapter.ItemViewHolder, row: Int) {
        toggleSelection(row)
    }

    override fun onItemClicked(holder: TableAdapter.ItemViewHolder, row: Int) {
        // Once any row is selected, a tap toggles selection instead of opening the ticket.
        if (tableAdapter.selectedCount > 0) {
            toggleSelection(row)
        } else {
            // Details get the cursor position (row - 1), the row's ticket and an empty list.
            host?.showTicketDetails(TicketIds(orgId, "", departmentId, "", customViewId, moduleView?.name), row - 1,
                ticketAt(row), "TicketTableViewFragment", ArrayList())
        }
    }

    override fun onCheckboxChanged(checkBox: CheckBox, row: Int, holder: TableAdapter.CheckboxViewHolder) {
        toggleSelection(row)
    }

    override fun onSortChanged(s: String) {
        sortOrder = s
        // A new sort restarts loader 102, so the table reloads from the first page.
        LoaderManager.getInstance(this).restartLoader(102, null, this)
    }

    override fun onHeaderClicked(field: ViewFieldsItem) {}

    /** The first cell (the table's settings icon) opens the column editor for this view. */
    override fun onSelectAllClicked() {
        // Passes columnsFilter as fieldsFilter; the editor's result comes back to columnEditor.
        columnEditor.launch(Intent(requireContext(), EditListActivity::class.java)
            .putExtra("fieldsFilter", columnsFilter())
            .putExtra("fromFragment", "TicketTableViewFragment"))
    }

    override fun onSelectionEmpty() {
        // The adapter reports an empty selection here, and the host leaves selection mode.
        host?.exitSelectionMode()
    }

    override fun getCurrentView(): ModuleView? = moduleView

    override fun isSpamEnabled(): Boolean = true

    override fun refreshCounts() {
        // refreshCounts only empties selectedIds, so the next 104 load leaves out no ids.
        selectedIds.clear()
    }

    override fun reloadTickets() {
        // Loader 102 reloads from the first page with start 0.
        LoaderManager.getInstance(this).restartLoader(102, null, this)
    }

    override fun reloadAfterAction() {
        // Clears the host's selection without reloading rows.
        host?.clearSelection()
    }

    override fun updateSelectionUi() {
        restartCaseLoader()
    }

    override fun attachModuleView(moduleView: ModuleView) {
        this.moduleView = moduleView
        // The attached view's id replaces the one read from the arguments before the first page
        // reloads.
        customViewId = moduleView.viewId.toString()
        reloadTickets()
    }

    override fun detachModuleView(moduleView: ModuleView?) {
        // Stores whatever is passed, null included; no reload follows.
        this.moduleView = moduleView
    }

    override fun onReady() {
        tableAdapter.scrollToPosition(0)
    }

    override fun onReset() {
        // The adapter's selection is cleared before the first page reloads.
        tableAdapter.resetSelection()
        reloadTickets()
    }

    override fun setEnabled2(enable: Boolean) {}
}
