/*
 * Displays lookup records as a scrollable grid of text cells: a header row of field display names,
 * then one row per record, with one column per selected field. Columns come from
 * fieldLookupProp.selectFields, and labels and field types come from fieldList entries matched by
 * apiName. Rows arrive through setRows or addRows, each of which refreshes the grid and clears the
 * load-more callback's loading flag; the base class then asks for counts, view types, holders and
 * bindings. Tapping a data cell stores that row as selected, refreshes so the row is highlighted,
 * and reports it to the RowSelectListener.
 */
package app.ui.table

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.brush.ViewUtils
import app.layout.fielditems.ModuleFieldsItem
import app.lookup2.LookupProp
import app.lookup2.ParcelableJsonModel
import com.zoho.support.R
import com.zoho.support.component.BorderedLayout
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.isNullOrEmpty
import com.zoho.evvevel.resources.FontManager
import androidx.core.content.res.ResourcesCompat
import sheetview.delete.CellViewHolder
import sheetview.delete.DeleteCellAdapter
import sheetview.delete.LoadMoreScrollListener

class RecordTableAdapter(
    private val context: Context,
    private val fieldLookupProp: LookupProp,
    private val fieldList: List<ModuleFieldsItem>,
    private val lookupTableListener: RowSelectListener,
    loadMoreItemsListener: LoadMoreScrollListener.LoadMoreListener
) : DeleteCellAdapter(context, true, false) {

    /**
     * View type that getOffset returns for row 0 and that createItem turns into a header holder;
     * every other row uses dataViewType.
     */
    private val headerViewType = 1
    private val dataViewType = 2

    private val textSize = 16f
    /**
     * Fixed pixel height shared by header and data cells and reported to the base class through
     * getCellHeight.
     */
    private val rowHeight = ViewUtils.dpToPx(context, 56f)
    /**
     * One column per selected field; header and data binding index selectFields by column number,
     * so this count must match that list.
     */
    private val columnCount = fieldLookupProp.selectFields.size

    // A single column fills the screen; in landscape the columns are stretched
    // across the screen unless they no longer fit at 200dp each.
    private var columnWidth: Int = if (columnCount == 1) {
        context.resources.displayMetrics.widthPixels
    } else {
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val width = ViewUtils.dpToPx(context, 200f)
            // Example: a 2000px screen at density 3 makes 200dp equal 600px; three columns need
            // 1800px and fit, so each gets 2000 / 3 = 666px, while four need 2400px and stay at
            // 600px each.
            if (columnCount * width > context.resources.displayMetrics.widthPixels)
                width else context.resources.displayMetrics.widthPixels / columnCount
        } else {
            // Portrait always uses 200dp per column, whatever the screen width.
            ViewUtils.dpToPx(context, 200f)
        }
    }
    private val cellPadding = ViewUtils.dpToPx(context, 16f)

    /**
     * Null until the first setRows or addRows; while null, getSpan reports zero rows, so not even
     * the header is drawn.
     */
    private var rows: MutableList<ParcelableJsonModel>? = null
    /**
     * Matched by id in bindDataCell, so a different object with the same id still shows as
     * selected.
     */
    private var selectedRow: ParcelableJsonModel? = null

    init {
        // Wraps the caller's load-more listener; addRows and setRows later reset its loading flag
        // through getCallback.
        setCallback(LoadMoreScrollListener(loadMoreItemsListener))
        columns = 1
    }

    /**
     * The first call falls through to setRows, which keeps the given list object itself, so later
     * pages are appended into that caller-owned list. An empty page passes false to setEnabled, a
     * non-empty page true.
     */
    fun addRows(value: MutableList<ParcelableJsonModel>) {
        if (rows != null) {
            rows?.addAll(value)
        } else {
            setRows(value)
        }
        refresh()
        getCallback()?.isLoading = false
        getCallback()?.setEnabled(value.isNotEmpty())
    }

    /**
     * Replaces the whole list without touching the callback's enabled state.
     */
    fun setRows(value: MutableList<ParcelableJsonModel>) {
        rows = value
        getCallback()?.isLoading = false
        refresh()
    }


    override fun getCount(): Int {
        return columnCount
    }

    /**
     * Every column reports the same width, whatever its index.
     */
    override fun getCountAt(column: Int): Int {
        return columnWidth
    }

    override fun getSpan(): Int {
        // One extra row for the header, so 20 records give a span of 21.
        return rows?.let { it.size + 1 } ?: 0
    }

    /**
     * Only the row decides the view type; the column index is ignored.
     */
    override fun getOffset(row: Int, column: Int): Int {
        if (row == 0) {
            return headerViewType
        }
        return dataViewType
    }

    override fun createItem(parent: ViewGroup, type: Int): BaseViewHolder {
        return if (type == headerViewType) createHeaderViewHolder(parent) else createDataViewHolder(
            parent
        )
    }

    override fun getCellHeight(): Int {
        return rowHeight
    }

    override fun notifyDeleted(index: Int) {
        TODO("Not yet implemented")
    }

    override fun bindItem(cell: CellViewHolder, row: Int, column: Int) {
        bindViewHolder(cell as BaseViewHolder, row, column)
    }

    fun bindViewHolder(viewHolder: BaseViewHolder, row: Int, column: Int) {
        if (row == 0) {
            // The casts rely on getOffset giving row 0 the header type, so the holder for row 0
            // was built by createHeaderViewHolder.
            bindHeaderCell(viewHolder as HeaderViewHolder, row, column)
        } else {
            bindDataCell(viewHolder as DataViewHolder, row, column)
        }
    }

    private fun createHeaderViewHolder(viewGroup: ViewGroup): HeaderViewHolder {
        val textView = BorderedLayout(viewGroup.context)
        textView.setPadding(cellPadding.toInt(), 0, cellPadding.toInt(), 0)
        textView.setWidth(columnWidth)
        textView.setHeight(rowHeight)
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.primary_text_color))
        textView.setBackgroundColor(
            ContextCompat.getColor(
                textView.context,
                R.color.table_heading_color
            )
        )
        textView.setTypeface(FontManager.getTypeface(FontManager.Font.BOLD))
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        return HeaderViewHolder(textView)
    }

    private fun createDataViewHolder(viewGroup: ViewGroup): DataViewHolder {
        val textView = BorderedLayout(viewGroup.context)
        textView.setPadding(cellPadding.toInt(), 0, cellPadding.toInt(), 0)
        textView.setWidth(columnWidth)
        textView.setHeight(rowHeight)
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.primary_text_color))
        textView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR))
        // Data cells allow two lines before ellipsizing, headers only one.
        textView.maxLines = 2
        textView.ellipsize = TextUtils.TruncateAt.END
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER
        textView.layoutParams = layoutParams
        return DataViewHolder(textView)
    }

    private fun bindHeaderCell(holder: HeaderViewHolder, row: Int, column: Int) {
        val textView = holder.textView
        textView.setWidth(columnWidth)
        textView.setBorders(false, true, true, true)
        // A selected field with no matching fieldList entry gives an empty header label.
        val item = fieldList.firstOrNull {
            it.apiName == fieldLookupProp.selectFields[column]
        }
        val fieldDisplayName = item?.displayName ?: ""
        textView.text = fieldDisplayName
    }

    private fun bindDataCell(holder: DataViewHolder, row: Int, column: Int) {
        val fieldName = fieldLookupProp.selectFields[column]
        val fieldItem = fieldList.firstOrNull {
            it.apiName == fieldName
        }
        // Row 0 is the header, so grid row 1 maps to rows[0].
        val rowItem = rows?.get(row - 1)
        var value = ""
        if (rowItem != null) {
            // Custom fields are read from the row's extras, other fields from its metadata; an
            // explicit null in either becomes an empty string.
            if (fieldItem?.isCustomField == true) {
                val optString = if (rowItem.extras.isNull(fieldName)) {
                    ""
                } else {
                    rowItem.extras.optString(fieldName)
                }
                value = if (!isNullOrEmpty(optString)) {
                    optString
                } else {
                    ""
                }
            } else {
                value = if (rowItem.metadata.has(fieldName) && rowItem.metadata.isNull(fieldName)) {
                    ""
                } else if (fieldItem?.type != Field.Type.LookUp) {
                    rowItem.metadata.optString(fieldName)
                } else {
                    // Lookup values are resolved through the row's settings
                    var lookupName = ""
                    // For a lookup field the metadata holds a key, and the display name is read
                    // from the row's settings under that key; missing settings or a missing key
                    // leave the value empty.
                    val optString = rowItem.metadata.optString(fieldName)
                    val settings = rowItem.settings
                    if (settings?.has(optString) == true) {
                        lookupName = settings.optString(optString)
                    }
                    lookupName
                }
            }
            // The local copy lets the null check smart-cast the mutable property. The transparent
            // branch resets a reused cell that was bound earlier to the highlighted row.
            val selectedRow = selectedRow
            if (selectedRow != null && rowItem.id == selectedRow.id) {
                holder.textView.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.table_row_selected_color
                    )
                )
            } else {
                holder.textView.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        // Placeholder for empty values in text, date and date-time columns; boolean columns show a
        // checkbox instead.
        val emptyAt = if (fieldName == "assigneeId") "Unassigned" else "-"

        when (fieldItem?.type) {
            Field.Type.Boolean -> {
                holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(
                        context.resources, if (value == "true") {
                            R.drawable.ic_check_box_true
                        } else {
                            R.drawable.ic_check_box_false
                        }, null
                    ), null, null, null
                )
                holder.textView.text = ""
            }
            Field.Type.Date -> {
                val text = if (value.isNotEmpty()) {
                    DateTimeUtil.convertDate(value, "yyyy-MM-dd", "dd MMM yyyy")
                } else {
                    emptyAt
                }
                holder.textView.text = text
            }
            Field.Type.DateTime -> {
                val dateValue = if (value.isNotEmpty()) {
                    // Date-times must match the ISO form with milliseconds and a literal Z, and
                    // are shown with a 12-hour clock.
                    DateTimeUtil.convertDate(value, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a")
                } else {
                    emptyAt
                }
                holder.textView.text = dateValue
            }
            else -> {
                val textValue = if (value.isNotEmpty()) {
                    value
                } else {
                    emptyAt
                }
                holder.textView.text = textValue
            }
        }

        holder.textView.setBorders(false, false, true, true)

        // matches needs the whole name to equal one of the three, so names that only contain one
        // keep the regular font.
        if (fieldName.matches("lastName|accountName|subject".toRegex())) {
            holder.textView.typeface = FontManager.getTypeface(FontManager.Font.MEDIUM)
        }

        holder.textView.setOnClickListener {
            // Storing the row and refreshing rebinds the visible cells, so the new row is
            // highlighted and the old one cleared before the listener hears of it.
            if (rowItem != null) {
                selectedRow = rowItem
                refresh()
                lookupTableListener.onRowSelected(rowItem)
            }

            (0 until columnCount).forEach {
                // Runs for every column index with the tapped row, even when no row item was
                // found.
                this@RecordTableAdapter.scrollTo(row, it)
            }
        }
    }

    /**
     * Called once per tap on a data cell that has a row item, after the selection is stored and
     * the table refreshed.
     */
    interface RowSelectListener {
        fun onRowSelected(row: ParcelableJsonModel)
    }

    /**
     * Common base so createItem can return either holder and bindViewHolder can cast by row.
     */
    abstract class BaseViewHolder(itemView: View) : CellViewHolder(itemView)

    class DataViewHolder(val textView: BorderedLayout) : BaseViewHolder(textView)

    class HeaderViewHolder(val textView: BorderedLayout) : BaseViewHolder(textView)

}
