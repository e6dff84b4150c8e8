/*
 * Feeds a spreadsheet-style grid of tickets from a database Cursor to the inherited sheet adapter.
 * That adapter asks for a row span, a column count, per-cell view types and widths, then calls
 * bindItem for each cell. Each bind reads the row's ticket from the cursor at row - 1 and picks
 * one of four cell bindings: select-all, checkbox, heading or value. A value cell picks its
 * renderer by field type, and by whether the field is custom and backed by customFieldMapping or
 * is a cursor column. Selection lives in selectedTicketIds (case ids) and selectionStates (indexed
 * by table row), which toggleTicketSelection, resetSelection and setCursorPlaceholder keep in
 * step. The cursor, the visible fields and the TableViewListener must be set before the grid
 * binds, because heading and data cells call into the listener.
 */
package app.tableview

import analytics.Analytics
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.brush.ViewUtils
import com.evvevel.sheetview.R as SheetR
import com.zoho.support.R
import com.zoho.support.component.BorderedView
import com.zoho.support.component.RoundedBorderedImageView
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.module.tickets.list.TicketListHelper
import com.zoho.support.util.AppUtils
import com.zoho.support.util.createChipSpannable
import com.zoho.support.util.createChipsSpannable
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ModuleDataUtils
import com.zoho.support.util.StringUtils
import com.zoho.support.util.TicketContentMapper
import com.zoho.support.util.TicketUtils
import com.zoho.evvevel.resources.FontManager
import department.DepartmentPreferences
import androidx.core.graphics.drawable.DrawableCompat
import app.layout.fielditems.ModuleFieldsItem
import app.layout.fielditems.ViewFieldsItem
import app.form.RecordLayout
import app.form.SelectablePicklistValue
import app.analytics.AppHelper
import app.prefs.SessionPrefs
import io.supercharge.shimmerlayout.ShimmerLayout
import model.TicketDetails
import organization.PortalCache
import org.json.JSONObject
import app.request.AppLinkRouter
import sheetview.delete.CellViewHolder
import sheetview.delete.DeleteCellAdapter
import sheetview.delete.LoadMoreScrollListener
import app.locale2.ThemeHelper
import java.util.Locale

/**
 * Adapter for the module table view.
 *
 * Row 0 holds the field headings and column 0 holds the selection checkboxes; cell (0, 0) is the
 * select-all cell. Every other cell shows the value of a visible field for the ticket at cursor
 * position row - 1. The last two rows are placeholders shown while more items are loading.
 */
internal class TableAdapter(private val context: Context, listener: LoadMoreScrollListener.LoadMoreListener) : DeleteCellAdapter(context, true, true) {

    /**
     * Width in pixels shared by every value column. It is set only by updateColumnWidth, and
     * createItemViewHolder bakes it into each new text view, so holders created before a width
     * change keep the old width.
     */
    private var columnWidth = 0
    /**
     * Container found in the sheet view by initFirstCell. Being lateinit, initFirstCell must run
     * before showFirstCell, or showFirstCell throws UninitializedPropertyAccessException.
     */
    private lateinit var firstCell: FrameLayout
    /**
     * Filled by scrollToPosition on each call. Null until then, or when the sheet view has no view
     * with that id.
     */
    private var tableRecyclerView: RecyclerView? = null
    private var firstColumnRecyclerView: RecyclerView? = null
    /**
     * Passed to ModuleDataUtils for heading labels and for delocalizing picklist and multiselect
     * values. It may be null, and what that does is up to ModuleDataUtils.
     */
    var picklistContext: PortalCache? = null
    /**
     * Metadata searched by apiName in bindPicklistCell and bindMultiselectCell. Only an entry
     * whose subType is "ColorCoded" turns a value into a coloured chip; a null list or a missing
     * entry falls back to plain delocalized text.
     */
    var picklistMetadata: List<ModuleFieldsItem>? = null
    /**
     * Sort key consulted by bindHeaderCell only when the listener's sortOrder is null. A leading
     * "-" marks descending order, and the match against a field's apiName ignores case.
     */
    var sortOrder: String? = null
    /**
     * Source of every data row. Table row r reads cursor position r - 1, and a null cursor makes
     * getSpan return 0, so the grid shows nothing.
     */
    var cursor: Cursor? = null
    /**
     * View-type codes returned by getOffset and decoded by createItem. The two methods and the
     * casts in bindItem must agree, or a holder is cast to the wrong class.
     */
    private val viewTypeHeader: Int = 0
    private val viewTypeCheckbox: Int = 1
    private val viewTypeFirstColumn: Int = 2
    private val viewTypeItem: Int = 3
    private val textSize: Float = 14f
    /**
     * Height of every cell, converted from 48 dp. It is reported by getCellHeight and applied to
     * the heading text, the value text and the boolean checkbox.
     */
    private val rowHeight: Int = ViewUtils.dpToPx(context, 48f)
    /**
     * Horizontal padding inside value and heading cells. bindPicklistCell and bindMultiselectCell
     * also subtract it twice from columnWidth to get the chip width budget.
     */
    private val cellPadding: Int = ViewUtils.dpToPx(context, 16f)
    /**
     * Controls whether the select-all cell is tinted as enabled and clickable. setFirstCellActive
     * and resetSelection write it, and bindFirstCell reads it.
     */
    private var firstCellActive: Boolean = true
    /**
     * Case ids of the selected tickets. LinkedHashSet keeps insertion order, so
     * getSelectedTicketIds returns ids in the order they were selected.
     */
    private var selectedTicketIds: MutableSet<String> = LinkedHashSet()
    /**
     * Only fields with isVisible set, in caller order. Value column c shows visibleFields[c - 1],
     * because column 0 is the checkbox column.
     */
    private val visibleFields: MutableList<ViewFieldsItem> = ArrayList()
    /**
     * Checked state per table row, so index 0 is the heading row and index r is the ticket at
     * cursor position r - 1. bindCheckboxCell writes by row index, so the list must already hold
     * at least row + 1 entries.
     */
    private val selectionStates: MutableList<Boolean> = ArrayList()
    /**
     * readOnly and viewOnly both switch off selection through isSelectionEnabled. That disables
     * the row checkboxes and skips long-click listeners.
     */
    var readOnly: Boolean = false
    var viewOnly: Boolean = false
    /**
     * Must be set through setListener before any heading or data cell is bound. Those binds read
     * and call it, and an unset lateinit throws on first access.
     */
    private lateinit var tableViewListeners: TableViewListener
    /**
     * Layouts matched by numeric id against the LAYOUT_ID column when a layoutId lookup column is
     * shown.
     */
    private var layouts: List<RecordLayout> = emptyList()
    /**
     * Values for custom fields, keyed first by field apiName and then by case id.
     * lookupCustomFieldValue turns a missing key at either level into "-".
     */
    private var customFieldMapping: Map<String, Map<String, String>> = LinkedHashMap()

    /**
     * Common base, so createItem can return any of the four holder kinds that bindItem later casts
     * back by cell position.
     */
    abstract class BaseViewHolder(view: View) : CellViewHolder(view)

    class FirstCellViewHolder(val view: View) : BaseViewHolder(view)

    class HeaderViewHolder(val view: View) : BaseViewHolder(view)

    class ItemViewHolder(val view: View) : BaseViewHolder(view)

    class CheckboxViewHolder(val view: View) : BaseViewHolder(view)

    /**
     * Installs the load-more scroll callback that getCallback later returns. Its isLoading flag
     * decides whether the two trailing rows show a shimmer or stay blank.
     */
    init {
        setCallback(LoadMoreScrollListener(listener))
        columns = 1
    }

    /**
     * Looks the container up in the inherited sheet view and hides it. showFirstCell later makes
     * it visible again.
     */
    fun initFirstCell() {
        firstCell = getSheetView().findViewById(SheetR.id.first_cell_data_container)
        firstCell.visibility = View.GONE
    }

    /**
     * Always clears the callback's loading flag, then enables or disables the callback according
     * to the argument.
     */
    fun setLoading(loading: Boolean) {
        getCallback()?.setLoading(false)
        getCallback()?.setEnabled(loading)
    }

    /**
     * Builds a holder for the code from getOffset. Note the pairing: code viewTypeHeader yields
     * the select-all cell at (0, 0), and viewTypeFirstColumn yields the heading cells of row 0.
     */
    override fun createItem(parent: ViewGroup, offset: Int): BaseViewHolder {
        return when (offset) {
            viewTypeHeader -> createFirstCellViewHolder(parent)

            viewTypeCheckbox -> createCheckboxViewHolder(parent)

            viewTypeFirstColumn -> createHeaderViewHolder(parent)

            else -> createItemViewHolder(parent)
        }
    }

    /**
     * Reads the ticket at the cell's row from the cursor and binds the cell according to its position.
     */
    override fun bindItem(holder: CellViewHolder, row: Int, column: Int) {
        // A fresh TicketDetails is built for every cell. For the heading row and the two trailing
        // rows it stays unfilled, so isSelected below is tested against its default caseId.
        val ticket = TicketDetails()
        // Only real ticket rows read the cursor. With 20 tickets getSpan is 23, so rows 1 to 20
        // read positions 0 to 19, and rows 21 and 22 are placeholders.
        if (row > 0 && row < getSpan() - 2) {
            // Any exception thrown while reading stops the filling at that point. The remaining
            // ticket fields keep their defaults, and the cell still binds.
            try {
                cursor?.moveToPosition(row - 1)
                ticket.position = row - 1
                cursor?.let {
                    ticket.caseId = it.getString(it.getColumnIndex("CASEID"))
                    ticket.isRead = it.getString(it.getColumnIndex("READSTATUS")) == "Read"
                    ticket.layoutId = it.getString(it.getColumnIndex("LAYOUT_ID"))
                    val mode = it.getString(it.getColumnIndex("MODE"))
                    val sourceType = it.getString(it.getColumnIndex("SOURCE_TYPE"))
                    // An INSTANT_MESSAGE source type, in any case, overrides the MODE column as
                    // the channel. Every other source keeps the mode value.
                    ticket.channel = if ("INSTANT_MESSAGE".equals(sourceType, ignoreCase = true))
                        "INSTANT_MESSAGE" else mode
                    ticket.lastThread = it.getString(it.getColumnIndex("LAST_THREAD"))
                    ticket.requestId = it.getString(it.getColumnIndex("REQUESTID"))
                    ticket.customerReplyTime = it.getString(it.getColumnIndex("CUSTOMERREPLYTIME"))
                    val departmentId = it.getString(it.getColumnIndex("DEPARTMENTID"))
                    ticket.departmentId = departmentId
                    ticket.departmentName = it.getString(it.getColumnIndex("DEPARTMENT"))
                    ticket.contactId = it.getString(it.getColumnIndex("CONTACTID"))
                    ticket.subject = it.getString(it.getColumnIndex("SUBJECT"))
                    ticket.threadCount = it.getString(it.getColumnIndex("THREADCOUNT"))
                    val contactName = it.getString(it.getColumnIndex("CONTACT_NAME"))
                    val contactType = it.getString(it.getColumnIndex("CONTACT_TYPE"))
                    it.getString(it.getColumnIndex("ACCOUNT_NAME"))
                    val sentiment = it.getString(it.getColumnIndex("SENTIMENT"))
                    ticket.contactName = contactName
                    ticket.sentiment = sentiment
                    ticket.contactType = contactType
                    val status = it.getString(it.getColumnIndex("STATUS"))
                    val statusType = it.getString(it.getColumnIndex("STATUS_TYPE"))
                    ticket.status = status
                    ticket.statusType = statusType
                    // Blueprint flags are set only when the status is non-null and non-empty.
                    // Otherwise hasBlueprint and isAssignInStrictMode keep their defaults.
                    if (status != null && status != "") {
                        val blueprint = it.getString(it.getColumnIndex("BLUEPRINT_ID"))
                        if (blueprint != null && blueprint.isNotEmpty()) {
                            ticket.isAssignInStrictMode = it.getInt(it.getColumnIndex("IS_ASSIGN_IN_STRICT_MODE")) == 1
                            ticket.hasBlueprint = true
                        } else {
                            ticket.isAssignInStrictMode = false
                            ticket.hasBlueprint = false
                        }
                    }
                    ticket.priority = it.getString(it.getColumnIndex("PRIORITY"))
                    val dueDate = it.getString(it.getColumnIndex("DUE_DATE"))
                    // First matching case wins. An overdue-capable status with a past due date
                    // marks the ticket overdue and keeps the date; a paused status or a null date
                    // clears the flag; a future date on an active status leaves isOverdue at its
                    // default.
                    when {
                        TicketUtils.canBeOverdue(statusType) && dueDate != null && DateTimeUtil.isPastDate(dueDate) -> {
                            ticket.isOverdue = true
                            ticket.dueDate = dueDate
                        }
                        TicketUtils.isDuePaused(statusType) -> ticket.isOverdue = false
                        dueDate == null -> ticket.isOverdue = false
                    }
                    val teamName = it.getString(it.getColumnIndex("TEAM_NAME"))
                    val caseOwner = it.getString(it.getColumnIndex("CASE_OWNER"))
                    ticket.teamName = teamName
                    ticket.caseOwner = caseOwner
                    val isShared = it.getInt(it.getColumnIndex("IS_TICKET_SHARED")) == 1
                    // A shared ticket counts as from another department only when its DEPARTMENTID
                    // differs from the session's request department. A shared ticket in the same
                    // department keeps the default.
                    if (isShared && SessionPrefs.getRequestDepartmentId() != departmentId) {
                        ticket.isSharedFromOtherDepartment = true
                    }
                    ticket.isShared = isShared
                    // getColumnIndex returns -1 when the cursor has no such column, so the lock
                    // state is read only when the column exists. It counts as locked when the
                    // value is non-empty.
                    val lockedTimeIndex = it.getColumnIndex("LOCKED_TIME")
                    if (lockedTimeIndex >= 0) {
                        val lockedTime = it.getString(lockedTimeIndex)
                        ticket.isLocked = !(lockedTime == null || lockedTime.isEmpty())
                    }
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
        // Selection is decided by case id rather than by row, so it follows the ticket if rows
        // shift after a reload.
        val isSelected = selectedTicketIds.contains(ticket.caseId)
        // The order matters: (0, 0) is tested before the general column-0 and row-0 cases. Each
        // cast relies on createItem having built the matching holder for the same getOffset code.
        when {
            (row == 0 && column == 0) -> bindFirstCell(holder as FirstCellViewHolder, row, column)

            column == 0 -> bindCheckboxCell(holder as CheckboxViewHolder, row, column, ticket, isSelected)

            row == 0 -> bindHeaderCell(holder as HeaderViewHolder, row, column)

            else -> bindItem(holder as ItemViewHolder, row, column, ticket, isSelected)
        }
    }

    /**
     * Example: a cursor with 20 rows gives a span of 23. A null cursor gives 0, so nothing is laid
     * out.
     */
    override fun getSpan(): Int {
        cursor?.let {
            return it.count + 3 // one header row and two trailing placeholder rows
        }
        return 0
    }

    /**
     * The same order as the dispatch in bindItem, so every cell's holder type matches the cast
     * applied when it is bound.
     */
    override fun getOffset(row: Int, column: Int): Int {
        return when {
            row == 0 && column == 0 -> viewTypeHeader
            column == 0 -> viewTypeCheckbox
            row == 0 -> viewTypeFirstColumn
            else -> viewTypeItem
        }
    }

    override fun getCellHeight(): Int {
        return rowHeight
    }

    /**
     * Visible fields plus the leading checkbox column. With 4 visible fields the grid has 5
     * columns.
     */
    override fun getCount(): Int {
        return visibleFields.size + 1
    }

    /**
     * Every value column gets the same width; the position argument is not used.
     */
    override fun getCountAt(position: Int): Int {
        return columnWidth
    }

    /**
     * A fixed 56 dp in pixels, the same amount updateColumnWidth subtracts from the screen width
     * when only one field is visible.
     */
    override fun getItemCount(): Int {
        return ViewUtils.dpToPx(context, 56f)
    }

    /**
     * Both recycler views are looked up again on each call and scrolled to the same position, so
     * the frozen first column stays level with the table body. A missing view is skipped through
     * the null-safe calls.
     */
    fun scrollToPosition(position: Int) {
        tableRecyclerView = getSheetView().findViewById(SheetR.id.table_recycler_view)
        firstColumnRecyclerView = getSheetView().findViewById(SheetR.id.first_column_recycler_view)
        tableRecyclerView?.scrollToPosition(position)
        firstColumnRecyclerView?.scrollToPosition(position)
    }

    // ------------- BIND METHODS ---------------//
    private fun bindHeaderCell(holder: HeaderViewHolder, row: Int, column: Int) {
        // Heading cells occupy row 0 from column 1 on, so field index column - 1 is used. When no
        // fields are visible, nothing is bound and the recycled view keeps its old content.
        val headerView = holder.view
        val headingTextView = headerView.findViewById<TextView>(R.id.table_text_view)
        val borderView = headerView.findViewById<BorderedView>(R.id.table_border_view)

        if (visibleFields.isNotEmpty()) {
            // Every heading except the last gets a cropped border. With 3 visible fields, columns
            // 1 and 2 are cropped and column 3 is not.
            borderView.setCropBorder(column != visibleFields.size)
            val visibleField = visibleFields[column - 1]
            val fieldValue = ModuleDataUtils.getFieldValue(picklistContext, visibleField.apiName)

            // When ModuleDataUtils hands back the apiName unchanged, the field's displayName is
            // shown instead. Either label is uppercased with Locale.ROOT, so the result does not
            // depend on the device locale.
            if (fieldValue == visibleField.apiName) {
                headingTextView.text = visibleField.displayName.uppercase(Locale.ROOT)
            } else {
                headingTextView.text = fieldValue.uppercase(Locale.ROOT)
            }

            // Non-sortable headings lose both the caret and the click listener, since a recycled
            // holder may carry those from a sortable field.
            if (!visibleField.isSortable) {
                headingTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                headerView.setOnClickListener(null)
            } else {
                var orderBy: String? = null
                // The listener's current sort wins over this adapter's sortOrder field. The tag
                // holds the order this view showed last time, for comparison below.
                val localSortOrder = tableViewListeners.sortOrder
                val currentSortOrder = headerView.getTag(R.id.sort_order) as String?

                if (localSortOrder != null) {
                    // The listener's sort matches when its text contains the apiName,
                    // case-sensitively. A non-matching sortable field shows the neutral up-down
                    // caret and leaves orderBy null.
                    if (!localSortOrder.contains(visibleField.apiName)) {
                        headingTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(headerView.context, R.drawable.ic_caret_up_down), null)
                    } else {
                        // A leading "-" means descending. Example: sort "-dueDate" on field
                        // dueDate gives a solid down caret and orderBy "DESC"; sort "dueDate"
                        // gives a solid up caret and "ASC".
                        if (!localSortOrder.startsWith("-")) {
                            headingTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(headerView.context, R.drawable.ic_caret_up_solid), null)
                            orderBy = "ASC"
                        } else {
                            headingTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(headerView.context, R.drawable.ic_caret_down_solid), null)
                            orderBy = "DESC"
                        }
                    }
                } else {
                    // Fallback used only when the listener reports no sort. It follows the same
                    // rules, except the apiName match ignores case.
                    if (sortOrder == null) {
                        headingTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(headerView.context, R.drawable.ic_caret_up_down), null)
                    } else {
                        if (!sortOrder!!.contains(visibleField.apiName, true)) {
                            headingTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(headerView.context, R.drawable.ic_caret_up_down), null)
                        } else {
                            if (!sortOrder!!.startsWith("-")) {
                                headingTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                    ContextCompat.getDrawable(headerView.context, R.drawable.ic_caret_up_solid), null)
                                orderBy = "ASC"
                            } else {
                                headingTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                    ContextCompat.getDrawable(headerView.context, R.drawable.ic_caret_down_solid), null)
                                orderBy = "DESC"
                            }
                        }
                    }
                }

                // A pulsing caret started by a click is stopped once the rebound heading shows a
                // different order from before, for example after the new sort has loaded.
                if (currentSortOrder != orderBy) {
                    //If the currently active sort is different from last active sort
                    stopSortAnimation(headingTextView)
                }

                // The tag records this heading's order: "ASC", "DESC" or null. The click handler
                // reads it to decide the next order, and the next bind uses it to detect a change.
                headerView.setTag(R.id.sort_order, orderBy)
                // Toggles the order. A heading tagged "ASC" requests "-apiName" (descending);
                // "DESC" or null requests plain apiName (ascending). It then starts the caret
                // pulse, tells the listener about the heading and logs an analytics event.
                headerView.setOnClickListener { clickedView ->
                    if ((clickedView?.getTag(R.id.sort_order) as String?) == "ASC") {
                        tableViewListeners.onSortChanged("-${visibleField.apiName}")
                    } else {
                        tableViewListeners.onSortChanged(visibleField.apiName)
                    }
                    clickedView?.findViewById<TextView>(R.id.table_text_view)?.let {
                        startSortAnimation(it)
                    }
                    tableViewListeners.onHeaderClicked(visibleField)
                    Analytics.logEvent(1299)
                }
            }
        }
    }

    /**
     * Chooses the shared column width. One field fills the screen minus 56 dp. In landscape at
     * density 3, 200 dp is 600 px, so 3 fields on a 2000 px screen fit (1800 ≤ 2000) and each gets
     * 2000 / 3 = 666 px, while 4 fields get 600 px each. Portrait always uses 200 dp.
     */
    private fun updateColumnWidth() {
        when {
            visibleFields.size == 1 -> {
                columnWidth = context.resources.displayMetrics.widthPixels - ViewUtils.dpToPx(context, 56f)
            }

            context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                val width = ViewUtils.dpToPx(context, 200f)
                val displayMetrics = context.resources.displayMetrics
                if (visibleFields.size * width > displayMetrics.widthPixels) {
                    columnWidth = width
                } else {
                    // With no visible fields in landscape, columnWidth keeps its previous value,
                    // which avoids dividing by zero.
                    if (visibleFields.isNotEmpty()) {
                        columnWidth = displayMetrics.widthPixels / visibleFields.size
                    }
                }
            }

            else -> {
                columnWidth = ViewUtils.dpToPx(context, 200f)
            }
        }

    }

    /**
     * Inflates the checkbox cell and adds a border view with id table_border_view.
     * bindCheckboxCell finds it by that id to switch borders on placeholder rows.
     */
    private fun createCheckboxViewHolder(parent: ViewGroup): CheckboxViewHolder {
        val checkboxView = LayoutInflater.from(parent.context)
            .inflate(R.layout.table_checkbox_layout, parent, false)
        val borderView = BorderedView(context)
        borderView.id = R.id.table_border_view
        borderView.setBorders(false, false, true, true)
        (checkboxView as ViewGroup).addView(borderView)
        return CheckboxViewHolder(checkboxView)
    }

    private fun bindCheckboxCell(
        holder: CheckboxViewHolder,
        row: Int,
        column: Int,
        details: TicketDetails,
        isSelected: Boolean
    ) {
        // Binds column 0 of a non-heading row. The two trailing rows show a shimmer while loading
        // and are otherwise blanked. Ticket rows show a checkbox whose state and background follow
        // isSelected.
        val headerView = holder.itemView
        val shimmerLayout = headerView.findViewById<ShimmerLayout>(R.id.table_item_shimmer)
        val checkbox = headerView.findViewById<CheckBox>(R.id.table_checkbox)
        val borderView = headerView.findViewById<BorderedView>(R.id.table_border_view)
        val checkboxLayout =
            headerView.findViewById<ConstraintLayout>(R.id.table_checkbox_layout)

        // The last two rows are placeholders. When nothing is loading the whole cell is hidden and
        // borderless, and the method returns before the row's selection state is touched.
        if (row >= getSpan() - 2) {
            val loadMore = getCallback()
            if (loadMore != null && loadMore.isLoading) {
                checkboxLayout.visibility = View.VISIBLE
                shimmerLayout.visibility = View.VISIBLE
                checkbox.visibility = View.GONE
                borderView.setBorders(false, false, true, true)
            } else {
                borderView.setBorders(false, false, false, false)
                shimmerLayout.visibility = View.GONE
                checkbox.visibility = View.GONE
                checkboxLayout.visibility = View.GONE
                return
            }
        } else {
            // Every visibility and border is reset here because a recycled holder may last have
            // been a placeholder.
            checkboxLayout.visibility = View.VISIBLE
            shimmerLayout.visibility = View.GONE
            checkbox.visibility = View.VISIBLE
            borderView.setBorders(false, false, true, true)
            if (isSelected) {
                headerView.setBackgroundColor(ThemeHelper.getThemeColor(R.attr.listItemSelColor))
                // Writes by table row index. selectionStates must already hold at least row + 1
                // entries, as resetSelection and setCursorPlaceholder arrange, or this set throws
                // IndexOutOfBoundsException.
                selectionStates[row] = true
                checkbox.isChecked = true
            } else {
                headerView.setBackgroundColor(ContextCompat.getColor(context, R.color.table_item_normal))
                selectionStates[row] = false
                checkbox.isChecked = false
            }
            val rowView = holder.view
            // With readOnly or viewOnly set, the checkbox is disabled and no new listeners are
            // attached.
            if (!isSelectionEnabled()) {
                checkbox.isEnabled = false
            } else {
                checkbox.isEnabled = true
                if (row != selectionStates.size) {
                    checkbox.isChecked = selectionStates[row]
                }
                // Taps on the row and on the checkbox both go to the listener with the checkbox,
                // row and holder. The listener decides how selection changes, for example through
                // toggleTicketSelection.
                rowView.setOnClickListener {
                    tableViewListeners.onCheckboxChanged(checkbox, row, holder)
                }
                checkbox.setOnClickListener {
                    tableViewListeners.onCheckboxChanged(checkbox, row, holder)
                }
            }
            // The ticket is stored on the cell view so listener code holding the holder can read
            // back which ticket the row shows.
            headerView.setTag(R.id.table_checkbox, details)
        }
    }

    /**
     * Builds a heading cell. The bold, single-line text view is added before the border view, so
     * the border is drawn over the text.
     */
    private fun createHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        val headerView = LayoutInflater.from(parent.context)
            .inflate(R.layout.table_item_empty_layout, parent, false)
        headerView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.table_heading_color
            )
        )
        val borderedView = BorderedView(context)
        borderedView.id = R.id.table_border_view
        borderedView.setCropBorder(true)
        // The border crop offset is 10 dp in pixels. bindHeaderCell switches cropping off for the
        // last column.
        borderedView.setCropBorderOffset(ViewUtils.dpToPx(context, 10f).toFloat())
        borderedView.setBorderColor(
            ContextCompat.getColor(
                context,
                R.color.border_subdued_2
            )
        )
        borderedView.setBorders(false, false, true, true)
        val textView = TextView(parent.context)
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        textView.setPadding(cellPadding, 0, cellPadding, 0)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        textView.setTextColor(
            ContextCompat.getColor(
                textView.context,
                R.color.table_item_text_color
            )
        )
        textView.typeface = FontManager.getTypeface(FontManager.Font.BOLD)
        textView.id = R.id.table_text_view
        textView.letterSpacing = 0.03.toFloat()
        textView.height = rowHeight
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        // Spacing between the heading text and the sort caret that bindHeaderCell puts in the end
        // drawable slot.
        textView.compoundDrawablePadding = ViewUtils.dpToPxInt(textView.context, 4)
        (headerView as ViewGroup).addView(textView)
        headerView.addView(borderedView)
        return HeaderViewHolder(headerView)
    }

    /**
     * Builds a value cell. The text view's width is fixed to columnWidth at creation time, so it
     * reflects the fields set when this holder was made.
     */
    private fun createItemViewHolder(parent: ViewGroup): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.table_view_table_item_empty_layout, parent, false)
        val textView = TextView(parent.context)
        textView.setPadding(cellPadding, 0, cellPadding, 0)
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.width = columnWidth
        textView.height = rowHeight
        textView.setTextColor(
            ContextCompat.getColor(
                textView.context,
                R.color.table_item_text_color
            )
        )
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        textView.maxLines = 1
        textView.letterSpacing = 0.02.toFloat()
        textView.ellipsize = TextUtils.TruncateAt.END
        // WRAP_CONTENT width with MATCH_PARENT height inside the inflated layout, centred. The
        // explicit width and height set above still size the text.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.gravity = Gravity.CENTER
        textView.layoutParams = params
        textView.id = R.id.table_item_text_view
        // The border gets id table_border_view so bindItem can find it and change borders between
        // placeholder and ticket rows.
        val borderView = BorderedView(context)
        borderView.setBorders(false, false, false, true)
        borderView.id = R.id.table_border_view
        (itemView as ViewGroup).addView(textView)
        itemView.addView(borderView)
        return ItemViewHolder(itemView)
    }

    /**
     * Builds the select-all cell at (0, 0), with the heading background colour and a border view
     * over the inflated layout.
     */
    private fun createFirstCellViewHolder(parent: ViewGroup): FirstCellViewHolder {
        val firstCell = LayoutInflater.from(parent.context)
            .inflate(R.layout.table_first_cell_layout, parent, false)
        firstCell.setBackgroundColor(ContextCompat.getColor(context, R.color.table_heading_color))
        val borderView = BorderedView(context)
        borderView.setBorders(false, false, true, true)
        borderView.setBorderColor(
            ContextCompat.getColor(
                context,
                R.color.border_subdued_2
            )
        )
        (firstCell as ViewGroup).addView(borderView)
        return FirstCellViewHolder(firstCell)
    }

    /**
     * Tints the icon and attaches or removes the click handler according to firstCellActive. A
     * click asks the listener to select all and logs an analytics event.
     */
    private fun bindFirstCell(holder: FirstCellViewHolder, row: Int, column: Int) {
        val headerView = holder.view
        val settings = headerView.findViewById<ImageView>(R.id.first_cell_icon)
        if (firstCellActive) {
            settings.setColorFilter(
                ContextCompat.getColor(
                    settings.context,
                    R.color.table_settings_icon_color
                )
            )
            settings.isEnabled = true
            headerView.setOnClickListener {
                tableViewListeners.onSelectAllClicked()
                Analytics.logEvent(1297)
            }
        } else {
            settings.setColorFilter(
                ContextCompat.getColor(
                    settings.context,
                    R.color.first_cell_icon_disabled
                )
            )
            settings.isEnabled = false
            headerView.setOnClickListener(null)
        }
    }

    private fun bindItem(
        holder: ItemViewHolder,
        row: Int,
        column: Int,
        details: TicketDetails,
        isSelected: Boolean
    ) {
        // Binds one value cell. Placeholder rows get a shimmer or are blanked. Ticket rows are
        // styled by selection and read status, then filled by a renderer chosen from the field's
        // type and whether it is custom.
        val headerView = holder.itemView
        val shimmerLayout = headerView.findViewById<ShimmerLayout>(R.id.table_item_shimmer)
        val borderView = headerView.findViewById<BorderedView>(R.id.table_border_view)
        val agentImage = headerView.findViewById<RoundedBorderedImageView>(R.id.agent_image)
        val checkBox = headerView.findViewById<CheckBox>(R.id.table_checkbox)
        val container = headerView.findViewById<RelativeLayout>(R.id.table_item_container)
        var textView = holder.view.findViewById<TextView>(R.id.table_item_text_view)

        // Same placeholder rule as the checkbox column: shimmer while the callback is loading,
        // otherwise everything hidden and no border.
        if (row >= getSpan() - 2) {
            if (getCallback() != null && getCallback()!!.isLoading) {
                borderView.setBorders(false, false, false, true)
                setVisible(shimmerLayout, true)
                setVisible(container, true)
                setVisible(textView, false)
                setVisible(agentImage, false)
                setVisible(checkBox, false)
            } else {
                setVisible(container, false)
                borderView.setBorders(false, false, false, false)
                setVisible(shimmerLayout, false)
                setVisible(textView, false)
                setVisible(agentImage, false)
                setVisible(checkBox, false)
                return
            }
        } else {
            // Visibilities are reset first because a recycled holder may have been a placeholder
            // or a boolean cell.
            setVisible(container, true)
            setVisible(agentImage, true)
            setVisible(checkBox, false)
            setVisible(shimmerLayout, false)
            borderView.setBorders(false, false, false, true)
            setVisible(textView, true)
            if (isSelected) {
                headerView.setBackgroundColor(
                    ThemeHelper.getThemeColor(
                        R.attr.listItemSelColor
                    )
                )
            } else {
                headerView.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.table_item_normal
                    )
                )
            }

            // Looked up again after the visibility changes. If an assignee rebind replaced the
            // text view, the new one carries the same id, so this finds it.
            textView = holder.view.findViewById<View>(R.id.table_item_text_view) as TextView
            headerView.setTag(R.id.table_checkbox, details)

            // Column 0 is the checkbox column, so value column c maps to visibleFields[c - 1].
            val field = visibleFields[column - 1]
            if (!field.isVisible) {
                return
            }

            // A closed or missing cursor leaves the cell with only the background and visibility
            // set above.
            if (cursor == null || cursor!!.isClosed) {
                return
            }

            // Bind only when the cursor can be moved to this row
            if (cursor!!.moveToPosition(row - 1)) {
                // The whole cell opens the ticket. Long-press is attached only when selection is
                // enabled.
                headerView.setOnClickListener { tableViewListeners.onItemClicked(holder, row) }
                if (isSelectionEnabled()) {
                    headerView.setOnLongClickListener {
                        tableViewListeners.onItemLongClicked(holder, row)
                        true
                    }
                }

                // Read status drives bold text for "Unread" and regular secondary-coloured text
                // otherwise. The match is exact, so any other value counts as read.
                val readStatus =
                    cursor!!.getString(cursor!!.getColumnIndex("READSTATUS"))

                if (textView != null) {
                    if ("Unread" == readStatus) {
                        textView.setTextColor(
                            ContextCompat.getColor(
                                textView.context,
                                R.color.list_item_primary_text
                            )
                        )
                        textView.typeface = FontManager.getTypeface(FontManager.Font.BOLD)
                    } else {
                        textView.setTextColor(
                            ContextCompat.getColor(
                                textView.context,
                                R.color.table_item_secondary_text
                            )
                        )
                        textView.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
                    }
                }

                // The case id is the second key into customFieldMapping, after the field's
                // apiName.
                val dataId = cursor!!.getString(cursor!!.getColumnIndex("CASEID"))

                // Fields whose apiName starts with "cf_" take their value from customFieldMapping
                // instead of a cursor column.
                if (isCustomField(field.apiName)) {
                    // Drops an agent image left by an earlier assignee bind of this recycled
                    // holder and restores symmetric padding on the text.
                    if (agentImage != null) {
                        container?.removeView(agentImage)
                        textView?.setPadding(cellPadding, 0, cellPadding, 0)
                    }

                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

                    // Missing mappings come back as "-", and each renderer below passes "-"
                    // through as the empty marker.
                    val value = lookupCustomFieldValue(dataId!!, field.apiName)

                    when (field.type) {
                        Field.Type.Multiselect -> bindMultiselectCell(
                            checkBox,
                            value,
                            textView,
                            field
                        )

                        Field.Type.Picklist -> bindPicklistCell(checkBox, textView, value, field)

                        Field.Type.Formula -> {
                            // A formula's returnType is mapped to FormulaType by name, with null
                            // becoming "EMPTY". Types other than date, date-time, boolean and
                            // currency render as text.
                            val type = Field.FormulaType.valueOf(field.returnType ?: "EMPTY")
                            when (type) {
                                Field.FormulaType.DATE -> bindDateCell(value, textView)
                                Field.FormulaType.DATETIME -> bindDateTimeCell(value, textView)
                                Field.FormulaType.BOOLEAN -> bindBooleanCell(
                                    textView,
                                    container,
                                    checkBox,
                                    value
                                )

                                Field.FormulaType.CURRENCY -> bindCurrencyCell(
                                    checkBox,
                                    textView,
                                    value
                                )

                                else -> bindTextCell(checkBox, value, textView, field)
                            }
                        }

                        Field.Type.Currency -> bindCurrencyCell(checkBox, textView, value)

                        Field.Type.Boolean -> bindBooleanCell(textView, container, checkBox, value)

                        Field.Type.LookUp -> bindLookupCell(value, textView)

                        Field.Type.Date -> bindDateCell(value, textView)

                        Field.Type.DateTime -> bindDateTimeCell(value, textView)

                        else -> bindTextCell(checkBox, value, textView, field)
                    }
                } else {
                    // Built-in fields read cursor columns. Lookup fields read related-name
                    // columns; everything else reads the ticket column mapped from the apiName.
                    if (agentImage != null) {
                        container?.removeView(agentImage)
                        textView?.setPadding(cellPadding, 0, cellPadding, 0)
                    }
                    when (field.type) {
                        Field.Type.LookUp -> {
                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null,
                                null,
                                null
                            )


                            // The layout field shows the title of the layout whose id equals the
                            // LAYOUT_ID column. It shows "-" when nothing matches or when the id
                            // cannot be parsed as a Long.
                            if (field.apiName == "layoutId") {
                                textView.text = "-"
                                try {
                                    val layoutTag = cursor!!.getString(cursor!!.getColumnIndex("LAYOUT_ID"))
                                    for (layout in layouts) {
                                        if (layout.id == layoutTag.toLong()) {
                                            textView.text = layout.title
                                        }
                                    }
                                } catch (ignored: Exception) {
                                }
                            } else {
                                // Other lookups read the column named in relatedNameColumns for
                                // this apiName. A null or empty value is shown as "-".
                                val value = cursor!!.getString(
                                    cursor!!.getColumnIndex(
                                        TicketContentMapper.TicketFieldMaps.relatedNameColumns[field.apiName]
                                    )
                                )
                                textView.text = value
                                if (textView.text.isEmpty()) {
                                    textView.text = "-"
                                }
                            }
                            // The assignee column rebuilds the cell's content: it removes the old
                            // image, checkbox and text, then adds a 24 dp avatar followed by a
                            // text view placed to its right.
                            if (field.apiName == "assigneeId") {
                                agentImage?.visibility = View.VISIBLE
                                cursor!!.getString(cursor!!.getColumnIndex("CASEOWNERID"))
                                val caseOwnerName = cursor!!.getString(cursor!!.getColumnIndex("CASE_OWNER"))
                                val ownerPhotoUrl = cursor!!.getString(cursor!!.getColumnIndex("OWNER_PHOTO_URL"))
                                val teamName = cursor!!.getString(cursor!!.getColumnIndex("TEAM_NAME"))
                                if (agentImage != null && container != null) {
                                    container.removeView(agentImage)
                                }

                                if (checkBox != null && container != null) {
                                    container.removeView(checkBox)
                                }

                                if (textView != null && container != null) {
                                    container.removeView(textView)
                                }

                                // The new avatar reuses id agent_image, so later binds of this
                                // recycled holder find it and remove it through the agentImage
                                // lookup.
                                val newAgentImage = RoundedBorderedImageView(container?.context)
                                newAgentImage.id = R.id.agent_image
                                newAgentImage.setBorderWithoutPadding(true)
                                newAgentImage.setDrawBorder(false)
                                val layoutParams = RelativeLayout.LayoutParams(
                                    ViewUtils.dpToPxInt(newAgentImage.context, 24),
                                    ViewUtils.dpToPxInt(newAgentImage.context, 24)
                                )
                                // Left margin is cellPadding; the right margin is 8 raw pixels,
                                // not dp.
                                layoutParams.setMargins(cellPadding, 0, 8, 0)
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                                newAgentImage.setPadding(0, 0, 0, 0)
                                newAgentImage.layoutParams = layoutParams
                                // Avatar taps open the ticket like the cell itself, logging a
                                // separate analytics event.
                                newAgentImage.setOnClickListener {
                                    tableViewListeners.onItemClicked(holder, row)
                                    Analytics.logEvent(1289)
                                }

                                if (isSelectionEnabled()) {
                                    newAgentImage.setOnLongClickListener {
                                        tableViewListeners.onItemLongClicked(holder, row)
                                        true
                                    }
                                }

                                // The replacement text reuses id table_item_text_view, so the next
                                // bind of this holder styles and fills it as the cell's text view.
                                val agentText = TextView(container?.context)
                                agentText.id = R.id.table_item_text_view
                                val textLayoutParams = RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                                )
                                textLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.agent_image)
                                textLayoutParams.setMargins(0, 0, cellPadding, 0)
                                textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                                agentText.layoutParams = textLayoutParams
                                agentText.setTextColor(
                                    ContextCompat.getColor(
                                        agentText.context,
                                        R.color.table_item_text_color
                                    )
                                )
                                agentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                                agentText.maxLines = 1
                                agentText.letterSpacing = 0.03.toFloat()
                                agentText.ellipsize = TextUtils.TruncateAt.END
                                // Applies the same read-status colours and typeface as the
                                // original text view, because this view is new and carries none of
                                // that styling.
                                if ("Unread" == readStatus) {
                                    agentText.setTextColor(
                                        ContextCompat.getColor(
                                            agentText.context,
                                            R.color.list_item_primary_text
                                        )
                                    )
                                    agentText.typeface = FontManager.getTypeface(FontManager.Font.BOLD)
                                } else {
                                    agentText.setTextColor(
                                        ContextCompat.getColor(
                                            agentText.context,
                                            R.color.table_item_secondary_text
                                        )
                                    )
                                    agentText.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
                                }

                                // TicketListHelper fills the avatar and text from owner, team and
                                // photo URL.
                                TicketListHelper.bindAssignee(
                                    textView.context,
                                    caseOwnerName,
                                    teamName,
                                    newAgentImage,
                                    newAgentImage,
                                    agentText,
                                    true,
                                    ownerPhotoUrl
                                )

                                // A team without a real owner (null or "Unassigned") gets the team
                                // icon as the avatar background; any other case clears it.
                                if (teamName != null && teamName != "Unassigned"
                                    && (caseOwnerName == "Unassigned" || caseOwnerName == null)) {
                                    newAgentImage.background =
                                        ContextCompat.getDrawable(
                                            textView.context,
                                            R.drawable.ic_teams_list
                                        )
                                } else {
                                    newAgentImage.background = null
                                }

                                // When both owner and team are real, the text becomes
                                // "owner/team". Example: owner "A" and team "T" give "A/T".
                                if (teamName != null && teamName != "Unassigned") {
                                    if (caseOwnerName != null && caseOwnerName != "Unassigned") {
                                        agentText.text = "$caseOwnerName/$teamName"
                                    }
                                }

                                if (container != null) {
                                    container.addView(newAgentImage)
                                }

                                if (container != null) {
                                    container.addView(agentText)
                                }

                            } else {
                                // A lookup other than the assignee drops any avatar left from an
                                // earlier bind of this holder.
                                if (agentImage != null) {
                                    container?.removeView(agentImage)
                                    textView?.setPadding(cellPadding, 0, cellPadding, 0)
                                }
                            }
                        }

                        else -> {
                            // Non-lookup built-in fields: the text comes from the cursor column
                            // mapped by ticketColumns, with no compound drawable unless the field
                            // is status.
                            if (agentImage != null) {
                                container?.removeView(agentImage)
                                textView?.setPadding(cellPadding, 0, cellPadding, 0)
                            }
                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null,
                                null,
                                null
                            )
                            // Any exception while reading or formatting leaves the cell with
                            // whatever text and style were already set.
                            try {
                                if ("Unread" != readStatus) {
                                    textView.setTextColor(
                                        ContextCompat.getColor(
                                            textView.context,
                                            R.color.table_item_secondary_text
                                        )
                                    )
                                } else {
                                    textView.setTextColor(
                                        ContextCompat.getColor(
                                            textView.context,
                                            R.color.list_item_primary_text
                                        )
                                    )
                                }
                                // A null column value becomes empty text, which the check below
                                // turns into "-".
                                val value = cursor!!.getString(
                                    cursor!!.getColumnIndex(
                                        TicketContentMapper.TicketFieldMaps.ticketColumns[field.apiName]
                                    )
                                )
                                textView.text = value
                                val ticketReadStatus = cursor!!.getString(cursor!!.getColumnIndex("READSTATUS"))
                                if (textView.text.isEmpty()) {
                                    textView.text = "-"
                                } else {
                                    // Picklist values are shown in their delocalized form; other
                                    // types show the raw column text.
                                    if (field.type == Field.Type.Picklist) {
                                        textView.text =
                                            ModuleDataUtils.delocalizeItem(
                                                picklistContext,
                                                field.apiName,
                                                value!!
                                            )
                                    } else {
                                        textView.text = value
                                    }

                                    // The ticket number opens the ticket on tap. TicketListHelper
                                    // formats it using the read status, and the text colour is
                                    // then forced to the normal table text colour.
                                    if (field.apiName == "ticketNumber") {
                                        textView.setOnClickListener {
                                            tableViewListeners.onItemClicked(holder, row)
                                            Analytics.logEvent(1298)
                                        }
                                        if (isSelectionEnabled()) {
                                            textView.setOnLongClickListener {
                                                tableViewListeners.onItemLongClicked(holder, row)
                                                true
                                            }
                                        }
                                        TicketListHelper.bindTicketNumber(
                                            textView,
                                            textView.text.toString(),
                                            ticketReadStatus
                                        )
                                        textView.setTextColor(
                                            ContextCompat.getColor(
                                                textView.context,
                                                R.color.table_item_text_color
                                            )
                                        )
                                    }


                                    // Date-time columns are reformatted from the ISO-style
                                    // "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" pattern to a day, month, year
                                    // and 12-hour time display.
                                    if (field.type == Field.Type.DateTime) {
                                        val dateString =
                                            DateTimeUtil.convertDate(
                                                textView.text.toString(),
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                                "dd MMM yyyy, hh:mm a"
                                            )
                                        textView.text = dateString
                                    }

                                    // A null STATUS_TYPE becomes an empty string before it is
                                    // passed to TicketUtils.
                                    var colorDotState =
                                        cursor!!.getString(cursor!!.getColumnIndex("STATUS_TYPE"))
                                    if (colorDotState == null) colorDotState = ""
                                    val blueprintId =
                                        cursor!!.getString(cursor!!.getColumnIndex("BLUEPRINT_ID"))
                                    val dueDateString =
                                        cursor!!.getString(cursor!!.getColumnIndex("DUE_DATE"))

                                    // The status cell opens the ticket on tap and is coloured by
                                    // due state. Overdue wins over paused, and paused wins over
                                    // the open or closed colour.
                                    if (field.apiName == "status") {
                                        textView.setOnClickListener {
                                            tableViewListeners.onItemClicked(holder, row)
                                            Analytics.logEvent(1296)
                                        }
                                        if (isSelectionEnabled()) {
                                            textView.setOnLongClickListener {
                                                tableViewListeners.onItemLongClicked(holder, row)
                                                true
                                            }
                                        }

                                        // Tickets with a blueprint get a leading icon. The
                                        // drawable is mutated so its tint does not spread to other
                                        // uses of the same resource.
                                        if (!blueprintId.isNullOrEmpty()) {
                                            val drawable = ContextCompat.getDrawable(
                                                textView.context,
                                                R.drawable.blueprint_icon
                                            )?.mutate()
                                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                                drawable,
                                                null,
                                                null,
                                                null
                                            )
                                            textView.compoundDrawablePadding =
                                                ViewUtils.dpToPxInt(textView.context, 4)

                                            if (TicketUtils.canBeOverdue(colorDotState) && DateTimeUtil.isPastDate(
                                                    dueDateString
                                                )
                                            ) {
                                                drawable?.setTint(
                                                    ContextCompat.getColor(
                                                        textView.context,
                                                        R.color.overdue_status_text_color
                                                    )
                                                )
                                            } else if (TicketUtils.isDuePaused(colorDotState)) {
                                                drawable?.setTint(
                                                    ContextCompat.getColor(
                                                        textView.context,
                                                        R.color.onhold_text_color
                                                    )
                                                )
                                            } else {
                                                drawable?.setTint(
                                                    ContextCompat.getColor(
                                                        textView.context,
                                                        R.color.blueprint_icon_primary_color
                                                    )
                                                )
                                            }
                                        } else {
                                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                                null,
                                                null,
                                                null,
                                                null
                                            )
                                        }

                                        // Status text colour: red when the status can be overdue
                                        // and the due date is past, on-hold colour when the due is
                                        // paused, otherwise normal for open statuses and the
                                        // closed colour for the rest.
                                        if (TicketUtils.canBeOverdue(colorDotState) && DateTimeUtil.isPastDate(
                                                dueDateString
                                            )
                                        ) {
                                            textView.setTextColor(
                                                ContextCompat.getColor(
                                                    textView.context,
                                                    R.color.ticket_due_icon_red
                                                )
                                            )
                                        } else if (TicketUtils.isDuePaused(colorDotState)) {
                                            textView.setTextColor(
                                                ContextCompat.getColor(
                                                    textView.context,
                                                    R.color.onhold_text_color
                                                )
                                            )
                                        } else {
                                            if (TicketUtils.isOpenStatus(
                                                    textView.text.toString(),
                                                    colorDotState
                                                )
                                            ) {
                                                textView.setTextColor(
                                                    ContextCompat.getColor(
                                                        textView.context,
                                                        R.color.table_item_text_color
                                                    )
                                                )
                                            } else {
                                                textView.setTextColor(
                                                    ContextCompat.getColor(
                                                        textView.context,
                                                        R.color.closed_status_color
                                                    )
                                                )
                                            }
                                        }
                                    } else {
                                        // Clears any blueprint icon a recycled holder may still
                                        // show from an earlier status cell.
                                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                            null,
                                            null,
                                            null,
                                            null
                                        )
                                    }
                                }

                                // The typeface is applied last, after ticketNumber and status
                                // handling, so unread rows stay bold whatever those branches set.
                                if ("Unread" == readStatus) {
                                    textView.typeface = FontManager.getTypeface(FontManager.Font.BOLD)
                                } else {
                                    textView.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
                                }
                            } catch (ignored: java.lang.Exception) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * "-" stays as is; any other value goes through AppHelper.formatCurrency.
     */
    private fun bindCurrencyCell(checkBox: CheckBox?, textView: TextView, value: String) {
        setVisible(checkBox, false)
        textView.text = if (value != "-") AppHelper.formatCurrency(value) else "-"
    }

    /**
     * Replaces the text with a read-only checkbox. Any previous checkbox found by id is removed
     * first. The new one reuses id table_checkbox, so the next bind of this holder can remove it
     * again.
     */
    private fun bindBooleanCell(textView: TextView, container: RelativeLayout?, checkBox: CheckBox?, value: String) {
        setVisible(textView, false)
        container?.removeView(checkBox)

        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val booleanCheckBox = CheckBox(textView.context)
        booleanCheckBox.id = R.id.table_checkbox
        // Kotlin's toBoolean is true only for "true" in any case, so "-" and every other value
        // show unchecked.
        booleanCheckBox.isChecked = value.toBoolean()
        booleanCheckBox.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        booleanCheckBox.height = rowHeight
        params.setMargins(cellPadding, 0, 0, 0)
        booleanCheckBox.layoutParams = params
        booleanCheckBox.isClickable = false
        booleanCheckBox.isEnabled = false
        container?.addView(booleanCheckBox)
    }

    /**
     * Renders custom text, multiselect and picklist fallback values. The literal string "null"
     * shows as "-".
     */
    private fun bindTextCell(checkBox: CheckBox?, value: String, textView: TextView, field: ViewFieldsItem) {
        setVisible(checkBox, false)

        if (value == "null") {
            textView.text = "-"
            return
        }

        // Multiselect values are split on both ";" and ",", delocalized and rejoined with ",".
        // Example: "a;b,c" is split into a, b and c.
        if (field.type == Field.Type.Multiselect) {
            val actualValue = value.replace(";", ",")
            val list = ModuleDataUtils.delocalizeList(
                picklistContext,
                field.apiName,
                actualValue.split(",")
            )
            textView.text = list?.joinToString(",")
        } else if (field.type == Field.Type.Picklist) {
            textView.text =
                ModuleDataUtils.delocalizeItem(picklistContext, field.apiName, value)
        } else {
            textView.text = value
        }
    }

    /**
     * Empty or "-" shows "-". A ColorCoded picklist becomes a coloured chip; any other picklist
     * shows the delocalized text.
     */
    private fun bindPicklistCell(
        checkBox: CheckBox?,
        textView: TextView,
        value: String,
        field: ViewFieldsItem
    ) {
        setVisible(checkBox, false)
        var actualValue: CharSequence? = "-"

        if (StringUtils.isNullOrEmpty(value) || value == "-") {
            actualValue = "-"
        } else {
            val item = picklistMetadata?.find { it.apiName == field.apiName }
            if (item != null && item.subType == "ColorCoded") {
                // The chip colour is looked up by the raw value. The chip width budget is
                // columnWidth minus padding on both sides: 600 px with 48 px padding leaves 504
                // px.
                val colorCode = item.picklistValues[value]

                textView.setPadding(AppUtils.dpToPx(16f), 0, AppUtils.dpToPx(16f), 0)
                textView.includeFontPadding = false

                val maxWidth = columnWidth - (cellPadding * 2)

                actualValue = createChipSpannable(
                    textView.context,
                    SelectablePicklistValue(
                        value,
                        ModuleDataUtils.delocalizeItem(picklistContext, field.apiName, value),
                        colorCode
                    ),
                    maxWidth.toFloat()
                )
            } else {
                actualValue =
                    ModuleDataUtils.delocalizeItem(picklistContext, field.apiName, value)
            }
        }

        textView.text = actualValue
    }

    /**
     * Shows "-" for empty values. A ColorCoded multiselect shows the first value as a chip plus a
     * count chip; otherwise all values are delocalized and joined with commas.
     */
    private fun bindMultiselectCell(
        checkBox: CheckBox?,
        value: String,
        textView: TextView,
        field: ViewFieldsItem
    ) {
        setVisible(checkBox, false)

        if (StringUtils.isNullOrEmpty(value) || value == "-") {
            textView.text = "-"
            return
        }

        val item = picklistMetadata?.find { it.apiName == field.apiName }
        if (item != null && item.subType == "ColorCoded") {
            val selectableValues = ArrayList<SelectablePicklistValue>()
            // Example: "Red;Green;Blue" gives a coloured "Red" chip and an uncoloured "+2" chip. A
            // single value gives only its own chip.
            val split = value.split(";")

            selectableValues.add(
                SelectablePicklistValue(
                    split[0],
                    ModuleDataUtils.delocalizeItem(picklistContext, field.apiName, split[0]),
                    item.picklistValues[split[0]]
                )
            )
            if (split.size > 1) {
                selectableValues.add(
                    SelectablePicklistValue(
                        "+${split.size - 1}",
                        "+${split.size - 1}",
                        null
                    )
                )
            }

            textView.setPadding(AppUtils.dpToPx(16f), 0, AppUtils.dpToPx(16f), 0)
            textView.includeFontPadding = false

            val maxWidth = columnWidth - (cellPadding * 2)

            textView.text = createChipsSpannable(
                textView.context,
                selectableValues,
                maxWidth.toFloat()
            )
        } else {
            val joined = value.replace(";", ",")
            val list = ModuleDataUtils.delocalizeList(
                picklistContext,
                field.apiName,
                joined.split(",")
            )
            textView.text = list?.joinToString(",")
        }
    }

    // ------------- HELPER METHODS ---------------//
    fun setVisibleFields(fieldList: List<ViewFieldsItem>) {
        // Keeps only fields flagged visible, then recomputes the column width from the new count.
        // Holders already created keep their old text width.
        visibleFields.clear()
        for (field in fieldList) {
            if (field.isVisible) {
                visibleFields.add(field)
            }
        }
        updateColumnWidth()
    }

    fun setSelectedTicketIds(selectedTicketIds: ArrayList<String>) {
        // Copies the ids into a new mutable set, so later changes to the caller's list do not
        // reach the adapter.
        this.selectedTicketIds = selectedTicketIds.toMutableSet()
    }

    fun setCustomFieldMapping(customFieldMapping: Map<String, Map<String, String>>) {
        // Replaces the whole mapping read by lookupCustomFieldValue for "cf_" fields.
        this.customFieldMapping = customFieldMapping
    }

    fun setLayouts(layouts: List<RecordLayout>) {
        this.layouts = layouts
    }

    fun setListener(clickListener: TableViewListener) {
        // Must be called before cells bind, since heading and data binds read the lateinit
        // listener.
        tableViewListeners = clickListener
    }

    /**
     * Pulses the end drawable's alpha from 255 down to 64 and back every 600 ms, indefinitely. The
     * animator is kept in a view tag, so a second call while it runs does nothing, and
     * stopSortAnimation can find it.
     */
    fun startSortAnimation(textView: TextView, endValue: Int = 64, startValue: Int = 255, duration: Long = 600) {
        val currentDrawables = textView.compoundDrawablesRelative
        // Index 2 of compoundDrawablesRelative is the end slot where bindHeaderCell puts the
        // caret. Without a caret there is nothing to animate.
        val drawableEnd = getCompoundDrawable(currentDrawables, 2) ?: return
        val animator = textView.getTag(R.id.table_sort_img_view) as? ValueAnimator
        if (animator != null && animator.isRunning) return

        // The wrapped, mutated copy is animated so the alpha change does not reach other views
        // sharing the same drawable resource.
        val newDrawable = DrawableCompat.wrap(drawableEnd).mutate()
        DrawableCompat.setTintList(newDrawable, null)

        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            currentDrawables[0],
            currentDrawables[1],
            newDrawable,
            currentDrawables[3]
        )

        val obtainAnimator = ObjectAnimator.ofInt(newDrawable, "alpha", startValue, endValue)
        obtainAnimator.duration = duration
        obtainAnimator.repeatMode = ValueAnimator.REVERSE
        obtainAnimator.repeatCount = ValueAnimator.INFINITE
        textView.setTag(R.id.table_sort_img_view, obtainAnimator)
        obtainAnimator.start()
    }

    /**
     * Cancels the animator stored in the tag, clears the tag and restores the caret to full
     * opacity. It does nothing when no animator is stored.
     */
    fun stopSortAnimation(textView: TextView) {
        val obtainAnimator = textView.getTag(R.id.table_sort_img_view) as? ValueAnimator ?: return
        obtainAnimator.cancel()
        textView.setTag(R.id.table_sort_img_view, null)
        val currentDrawables = textView.compoundDrawablesRelative
        val drawableEnd = getCompoundDrawable(currentDrawables, 2)
        drawableEnd?.alpha = 255
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            currentDrawables[0],
            currentDrawables[1],
            drawableEnd,
            currentDrawables[3]
        )
    }

    /**
     * Updates the select-all state, then calls the inherited scrollTo(0, 0).
     */
    fun setFirstCellActive(active: Boolean) {
        firstCellActive = active
        scrollTo(0, 0)
    }

    /**
     * Requires initFirstCell to have run first.
     */
    fun showFirstCell() {
        firstCell.visibility = View.VISIBLE
    }

    /**
     * Re-enables the select-all cell and clears every selection. selectionStates is rebuilt to
     * cursor count + 1 false entries, then the grid is refreshed through the inherited refresh.
     */
    fun resetSelection() {
        firstCellActive = true
        scrollTo(0, 0)
        if (cursor != null) {
            selectionStates.clear()
            // The inclusive range gives count + 1 entries, one per table row from 0 to count. With
            // 20 tickets that is 21 entries, covering rows 0 to 20.
            for (i in 0..cursor!!.count) {
                selectionStates.add(false)
            }
        }
        selectedTicketIds.clear()
        refresh()
    }

    /**
     * Grows selectionStates to position + 1 entries. Above 50 it appends, keeping existing states:
     * size 51 at position 70 adds 20 entries to reach 71. At 50 or below it rebuilds the list with
     * all entries false.
     */
    fun setCursorPlaceholder(position: Int) {
        if (position > 50) {
            // When the list already holds more than position + 1 entries, the range is empty and
            // nothing is added.
            for (i in 0 until (position - selectionStates.size + 1)) {
                selectionStates.add(false)
            }
        } else {
            selectionStates.clear()
            for (i in 0 until (position + 1)) {
                selectionStates.add(false)
            }
        }
    }

    /**
     * ticket.position is the cursor position, so index is its table row in selectionStates.
     * Removing the last selected id resets all selection and notifies the listener; any other
     * change highlights the given position.
     */
    fun toggleTicketSelection(ticket: TicketDetails, position: Int) {
        val index = ticket.position + 1
        if (selectedTicketIds.contains(ticket.caseId)) {
            selectedTicketIds.remove(ticket.caseId)
            selectionStates[index] = false
            if (selectedTicketIds.size < 1) {
                resetSelection()
                tableViewListeners.onSelectionEmpty()
            } else {
                highlight(position)
            }
        } else {
            selectedTicketIds.add(ticket.caseId)
            selectionStates[index] = true
            if (selectedTicketIds.size == 1) {
                highlight(position)
            } else if (selectedTicketIds.size > 1) {
                highlight(position)
            }
        }
    }

    /**
     * Number of distinct selected case ids.
     */
    val selectedCount: Int
        get() = selectedTicketIds.size

    /**
     * Assumes the table recycler view uses a LinearLayoutManager, as the cast requires. It returns
     * 0 when that view is absent.
     */
    fun getFirstVisiblePosition(): Int {
        val tableView = getSheetView().findViewById<RecyclerView>(SheetR.id.table_recycler_view)
        return if (tableView != null) {
            (tableView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        } else {
            0
        }
    }

    /**
     * Returns a copy in selection order, so callers cannot change the adapter's set.
     */
    fun getSelectedTicketIds(): ArrayList<String> {
        return ArrayList(selectedTicketIds)
    }

    override fun notifyDeleted(row: Int) {
    }

    /**
     * Two-level lookup: field apiName, then case id. A miss at either level gives "-".
     */
    private fun lookupCustomFieldValue(id: String, fieldName: String): String {
        return customFieldMapping[fieldName]?.get(id) ?: "-"
    }

    private fun isSelectionEnabled(): Boolean {
        return !readOnly && !viewOnly
    }

    /**
     * Hides with GONE rather than INVISIBLE, so hidden views take no space; a null view is
     * ignored.
     */
    private fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Parses the value as JSON, detects the record's module and shows its name. An empty name,
         * a "-" value or any parse or lookup exception shows "-".
         */
        private fun bindLookupCell(value: String, textView: TextView) {
            try {
                if (value != "-") {
                    val json = JSONObject(value)
                    val module = AppLinkRouter.detectModule(json)
                    val name = AppLinkRouter.getRecordName(module, json)
                    textView.text = if (name.isEmpty()) "-" else name
                } else {
                    textView.text = "-"
                }
            } catch (ignored: Exception) {
                textView.text = "-"
            }
        }

        /**
         * Converts "yyyy-MM-dd" to day, abbreviated month and year. A null value, or a null result
         * from conversion, shows "-", and "-" passes through unchanged.
         */
        private fun bindDateCell(value: String?, textView: TextView) {
            var actualValue = value
            if (actualValue != null && actualValue != "-") {
                actualValue = DateTimeUtil.convertDate(
                    actualValue,
                    "yyyy-MM-dd",
                    "dd MMM yyyy"
                )
            }
            textView.text = actualValue ?: "-"
        }

        /**
         * Same rules as bindDateCell, but for the ISO-style date-time pattern converted to a
         * display with 12-hour time.
         */
        private fun bindDateTimeCell(value: String?, textView: TextView) {
            var actualValue = value
            if (actualValue != null && actualValue != "-") {
                actualValue = DateTimeUtil.convertDate(
                    actualValue,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "dd MMM yyyy, hh:mm a"
                )
            }

            if (actualValue == null) {
                textView.text = "-"
            } else {
                textView.text = actualValue
            }
        }

        /**
         * Bounds-checked array read that returns null for an out-of-range index instead of
         * throwing.
         */
        private fun getCompoundDrawable(drawables: Array<Drawable?>, index: Int): Drawable? {
            return if (index >= 0 && index < drawables.size) {
                drawables.get(index)
            } else {
                null
            }
        }

        /**
         * Custom fields are recognised only by the "cf_" apiName prefix.
         */
        private fun isCustomField(apiName: String): Boolean {
            return apiName.startsWith("cf_")
        }
    }

    /**
     * Callbacks through which the grid reports taps, sort requests and selection changes, and from
     * which it reads the current sort.
     */
    interface TableViewListener {
        fun onItemLongClicked(holder: ItemViewHolder, row: Int)

        fun onItemClicked(holder: ItemViewHolder, row: Int)

        /**
         * Receives the apiName for ascending order or "-apiName" for descending, as built in
         * bindHeaderCell.
         */
        fun onSortChanged(s: String)

        fun onSelectAllClicked()

        fun onHeaderClicked(field: ViewFieldsItem)

        /**
         * Called by both the row and its checkbox in column 0, with the table row rather than the
         * cursor position.
         */
        fun onCheckboxChanged(
            checkBox: CheckBox,
            row: Int,
            holder: CheckboxViewHolder
        )

        /**
         * Called by toggleTicketSelection after the last selected ticket is removed and selection
         * has been reset.
         */
        fun onSelectionEmpty()

        /**
         * Current sort as "apiName" or "-apiName". When non-null it overrides the adapter's own
         * sortOrder in heading binds.
         */
        val sortOrder: String?
    }
}
