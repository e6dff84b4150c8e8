/*
 * Lays out a list of custom module records as a grid on top of DeleteCellAdapter. Row 0 holds one
 * header per selected field, each later row holds one record, and there is one column per selected
 * field. Every column gets the same width, fixed in init from the field count and the screen
 * orientation. bindDataCell picks how to render each cell from the field's type and api name. It
 * takes values from the record itself, from customFields matched by the record's entityId3 and the
 * field's api name, or from agentsMap for the owner. Clicking a cell or an owner or checkbox
 * container calls onItemClick with the record id and owner agent, then scrolls every column to
 * that row.
 */
package presenter

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import agent.AgentInfo
import app.brush.ViewUtils
import app.layout.fielditems.ViewFieldsItem
import app.model2.CustomFieldValue
import app.model2.CustomModuleData
import app.request.AppLinkRouter
import com.zoho.support.R
import com.zoho.support.component.BorderedLayout
import com.zoho.support.component.RoundedBorderedImageView
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.module.tickets.list.TicketListHelper
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.isNullOrEmpty
import com.zoho.evvevel.resources.FontManager
import sheetview.delete.CellViewHolder as BaseViewHolder
import sheetview.delete.DeleteCellAdapter
import sheetview.delete.LoadMoreScrollListener
import java.text.ParseException
import org.json.JSONObject

class TableAdapter(
    private val context: Context, private val selectedFields: MutableList<ViewFieldsItem>,
    private val customModuleRecords: MutableList<CustomModuleData>,
    private val customFields: MutableList<CustomFieldValue>,
    private val agentsMap: Map<String, AgentInfo?>, private val moduleSingularName: String,
    loadMoreItemsListener: LoadMoreScrollListener.LoadMoreListener,
    private val onItemClick: (entityId: Long, agentInfo: AgentInfo?) -> Unit
) : DeleteCellAdapter(context, true, false) {

    /**
     * textSize is the default 16sp size that the header and cell factories apply; the bind methods
     * later set most cells to 14sp.
     */
    private val textSize: Float
    /**
     * rowHeight is 56dp converted to pixels and is used as the height of both header and data
     * cells.
     */
    private val rowHeight: Int
    private val columnCount: Int
    private var columnWidth = 0
    /**
     * padding is 16dp in pixels and is used for the side padding of cells and the start margin of
     * owner images and checkboxes.
     */
    private val padding: Int

    init {
        setCallback(LoadMoreScrollListener(loadMoreItemsListener))
        columns = 1
        textSize = 16f
        rowHeight = ViewUtils.dpToPx(context, 56f)
        columnCount = selectedFields.size

        // The width is chosen as follows. A single field takes the full screen width. In
        // landscape, columns share the width unless that would make each narrower than 200dp.
        // Portrait always uses 200dp. For example, at density 2 (200dp = 400px) on a 2000px-wide
        // landscape screen, 3 fields give 2000/3 = 666px each, and 6 fields give 2400 > 2000, so
        // each stays at 400px.
        columnWidth = if (columnCount == 1) {
            context.resources.displayMetrics.widthPixels
        } else if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val minColumnWidth = ViewUtils.dpToPx(context, 200f)
            val tableWidth = context.resources.displayMetrics.widthPixels
            if (columnCount * minColumnWidth > tableWidth) minColumnWidth
            else tableWidth / columnCount
        } else {
            ViewUtils.dpToPx(context, 200f)
        }
        padding = ViewUtils.dpToPx(context, 16f)
    }

    /**
     * This returns the number of selected fields, one per column.
     */
    override fun getCount(): Int = columnCount

    /**
     * The index is ignored, because every column has the same width.
     */
    override fun getCountAt(index: Int): Int = columnWidth
    /**
     * The value 1 for the header row matches the viewType that createItem turns into a header
     * holder; every other row gives 2, which becomes an empty data cell holder.
     */
    override fun getOffset(row: Int, column: Int): Int {
        return if (row == 0) 1 else 2
    }

    /**
     * The extra 1 counts the header row, so data row n shows customModuleRecords[n - 1].
     */
    override fun getSpan(): Int = customModuleRecords.size + 1
    override fun getCellHeight(): Int = rowHeight

    override fun bindItem(holder: BaseViewHolder, row: Int, column: Int) {
        // The cast holds because createItem only ever returns TableViewHolder subclasses.
        bindItem(holder as TableViewHolder, row, column)
    }

    /**
     * The casts rely on row 0 having been created as a HeadingViewHolder and every other row as a
     * CellViewHolder; a mismatch throws ClassCastException.
     */
    open fun bindItem(holder: TableViewHolder, row: Int, column: Int) {
        if (row == 0) {
            bindHeaderCell(holder as HeadingViewHolder, row, column)
        } else {
            bindDataCell(holder as CellViewHolder, row, column)
        }
    }

    override fun createItem(parent: ViewGroup, viewType: Int): TableViewHolder {
        return if (viewType == 1) createHeaderViewHolder(parent) else createEmptyViewHolder(
            parent
        )
    }

    override fun notifyDeleted(index: Int) {}

    private fun bindHeaderCell(holder: HeadingViewHolder, row: Int, column: Int) {
        var tableView = holder.textView
        tableView.setWidth(columnWidth)
        // The column index selects the field directly, so header order follows the order of
        // selectedFields.
        var displayName = selectedFields.get(column).displayName.uppercase()
        tableView.setText(displayName)
        // The 14sp size set here replaces the textSize applied when the header view was created.
        tableView.setTextSize(14f)
        tableView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
    }

    /**
     * Holders are recycled, so each branch that adds views (owner image and name, checkbox) first
     * removes views with the same ids. Otherwise a reused cell would collect duplicate children.
     */
    private fun bindDataCell(holder: CellViewHolder, row: Int, column: Int) {
        val viewField = selectedFields.get(column)
        val apiName = viewField.apiName
        val fieldType = viewField.type
        val customModuleData = customModuleRecords.get(row - 1)
        var fieldValue = ""
        val cellView = holder.cellView
        val textView: TextView? = cellView
            .findViewById(R.id.table_item_text_view)
        // textView can be null when the inflated cell has no view with this id, which is why later
        // access in the fallback branches uses !!.
        textView?.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)

        when {
            // Only a LookUp field with the api name "owner" reaches this branch. Other "owner"
            // fields fall through to getFieldValue, which maps "owner" to createdBy.
            fieldType == Field.Type.LookUp && apiName == "owner" -> {

                // An owner id that is missing from agentsMap, or maps to null, gives empty strings
                // for the name and the photo URL.
                val agentInfo = agentsMap[customModuleData.ownerId]
                val agentName = agentInfo?.fullName ?: ""
                val imageUrl = agentInfo?.photoURL ?: ""
                val agentFullName = agentInfo?.fullName ?: ""
                val container: RelativeLayout = holder.itemView
                    .findViewById(R.id.table_item_container)
                var image: View? = container.findViewById<RoundedBorderedImageView>(R.id.agent_image)
                var agentNameView: View? = container.findViewById<TextView>(R.id.table_item_text_view)

                if (image != null)
                    container.removeView(image)
                if (agentNameView != null)
                    container.removeView(agentNameView)

                // A new image view and a new name view are built on each bind and given the same
                // ids as the removed ones, so the next bind of this holder finds them and removes
                // them.
                image = RoundedBorderedImageView(container.getContext())
                image.id = R.id.agent_image
                image.setBorderWithoutPadding(true)
                image.setDrawBorder(false)
                var imageLayoutParam = RelativeLayout.LayoutParams(
                    ViewUtils.dpToPxInt(image.getContext(), 24),
                    ViewUtils.dpToPxInt(image.getContext(), 24)
                )
                // The start margin is the 16dp padding in pixels, but the end margin is a raw 16
                // pixels.
                imageLayoutParam.setMargins(padding, 0, 16, 0)
                imageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_START)
                imageLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL)
                image.setPadding(0, 0, 0, 0)
                image.setLayoutParams(imageLayoutParam)

                agentNameView = TextView(container.getContext())
                agentNameView.id = R.id.table_item_text_view
                agentNameView.setTypeface(FontManager.getFont(FontManager.Font.REGULAR))
                var textViewLayoutParam = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                // END_OF anchors the name after the image through the image's id, so the id must
                // be set before the views are added.
                textViewLayoutParam.addRule(RelativeLayout.END_OF, R.id.agent_image)
                textViewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL)
                agentNameView.setLayoutParams(textViewLayoutParam)
                agentNameView.setTextColor(
                    ContextCompat.getColor(
                        agentNameView.getContext(),
                        R.color.primary_text_color
                    )
                )

                agentNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                agentNameView.setMaxLines(1)
                // This call overrides the textSize set two lines earlier, so the name shows at
                // 14sp.
                agentNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                agentNameView.setEllipsize(TextUtils.TruncateAt.END)

                TicketListHelper.bindAssignee(
                    context,
                    agentName,
                    agentFullName,
                    (image as ImageView?)!!,
                    (image as ImageView?)!!,
                    agentNameView,
                    false,
                    imageUrl
                )

                container.addView(image)
                container.addView(agentNameView)

                // A click anywhere in the owner cell's container opens the record, just as a click
                // on a text cell does.
                container.setOnClickListener {
                    notifyItemClick(customModuleData,row, it)
                }
            }

            fieldType == Field.Type.DateTime -> {
                // Custom (cf_) date-time values come from the first customFields entry whose id2
                // equals the record's entityId3 and whose name equals the api name. A missing
                // entry or a null value becomes "".
                fieldValue = if (apiName.startsWith("cf_")) {
                    val customField =
                        customFields.firstOrNull {
                            it.id2 == customModuleData.entityId3 && it.customFieldName == apiName
                        }
                    if (customField?.customFieldValues == null) ""
                    else customField.customFieldValues
                } else {
                    getFieldValue(customModuleData, apiName, "")
                }
                // The value is parsed with a pattern that has milliseconds and a quoted literal Z,
                // then shown as day, short month, year and 12-hour time. A null result or a
                // ParseException both show "-".
                try {
                    textView!!.setText(
                        DateTimeUtil.convertDate(
                            fieldValue,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "dd MMM yyyy, hh:mm a"
                        ) ?: "-"
                    )
                } catch (e: ParseException) {
                    textView!!.setText("-")
                }
                textView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                textView!!.setTypeface(FontManager.getFont(FontManager.Font.REGULAR))
                textView!!.setTextColor(
                    textView!!.getContext().getResources().getColor(R.color.primary_text_color)
                )
            }

            fieldType == Field.Type.Date -> {
                // This uses the same custom-field lookup as the date-time branch, but parses a
                // plain year-month-day value and shows only day, short month and year.
                fieldValue = if (apiName.startsWith("cf_")) {
                    val customField =
                        customFields.firstOrNull { it.id2 == customModuleData.entityId3 && it.customFieldName == apiName }
                    if (customField?.customFieldValues == null) ""
                    else customField.customFieldValues
                } else {
                    getFieldValue(customModuleData, apiName, "")
                }
                try {
                    textView!!.setText(
                        DateTimeUtil.convertDate(
                            fieldValue,
                            "yyyy-MM-dd",
                            "dd MMM yyyy"
                        ) ?: "-"
                    )
                } catch (e: ParseException) {
                    textView!!.setText("-")
                }
                textView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                textView!!.setTypeface(FontManager.getFont(FontManager.Font.REGULAR))
                textView!!.setTextColor(
                    textView!!.getContext().getResources().getColor(R.color.primary_text_color)
                )
            }

            // Boolean values are always read from customFields, whatever the api name's prefix, so
            // a field with no matching entry shows an unchecked box.
            viewField.type == Field.Type.Boolean -> {
                val container: RelativeLayout = holder.itemView
                    .findViewById(R.id.table_item_container)
                val view = container.findViewById<CheckBox>(R.id.table_item_checkbox)
                view?.let {
                    container.removeView(it)
                }
                val customField =
                    customFields.firstOrNull {
                        it.id2 == customModuleData.entityId3 && it.customFieldName == apiName
                    }
                fieldValue = if (customField?.customFieldValues == null) ""
                else customField.customFieldValues
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                // The container click is set here because this branch shows no text in a text view
                // that would otherwise carry the click.
                container.setOnClickListener { notifyItemClick(customModuleData, row, it) }
                var checkBox = CheckBox(container.getContext())
                checkBox.setId(R.id.table_item_checkbox)
                // The box is disabled so the user cannot toggle it, and it is checked only when
                // the stored value is exactly the string "true".
                checkBox.setEnabled(false)
                checkBox.setChecked((fieldValue == "true"))
                checkBox.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                checkBox.height = rowHeight
                layoutParams.setMargins(padding, 0, 0, 0)
                checkBox.setLayoutParams(layoutParams)
                container.addView(checkBox)
            }

            else -> {
                // "-" stays as the displayed value when a custom field has no usable value.
                var displayValue = "-"
                if (isCustomField(viewField.apiName)) {
                    when (viewField.type) {
                        Field.Type.LookUp -> {
                            val customField =
                                customFields.firstOrNull {
                                    it.id2 == customModuleData.entityId3 && it.customFieldName == apiName
                                }
                            fieldValue = if (customField?.customFieldValues == null) ""
                            else customField.customFieldValues
                            // The stored value is parsed as JSON twice: once to detect the
                            // record's module and once to pass the object itself. A value that is
                            // not valid JSON throws JSONException, and bindDataCell does not catch
                            // it.
                            if (!isNullOrEmpty(fieldValue)) {
                                displayValue = AppLinkRouter.getRecordName(
                                    AppLinkRouter.detectModule(JSONObject(fieldValue.trimIndent())),
                                    JSONObject(fieldValue.trimIndent()),
                                    moduleSingularName.replace(' ', '_')
                                )
                            }
                        }

                        else -> {
                            val customField =
                                customFields.firstOrNull {
                                    it.id2 == customModuleData.entityId3 && it.customFieldName == apiName
                                }
                            val customFieldValue = customField?.customFieldValues
                            // Values that are empty or the literal string "null" keep the "-"
                            // placeholder.
                            if (!isNullOrEmpty(customFieldValue) && customFieldValue != "null") {
                                // Semicolon separators become commas, doubled commas collapse, and
                                // commas and spaces are trimmed from both ends. For example,
                                // "a;;b" becomes "a,,b" and then "a,b", and "a; b;" becomes "a,
                                // b".
                                displayValue =
                                    customFieldValue!!.replace(';', ',').replace(",,", ",").trim(',', ' ')
                            }
                        }
                    }
                } else {
                    // Built-in fields are read from the record's own properties through
                    // getFieldValue.
                    displayValue = getFieldValue(customModuleData, apiName, "")
                }
                textView!!.setText(displayValue)
                textView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                textView!!.setTypeface(FontManager.getFont(FontManager.Font.REGULAR))
            }
        }
        // Every data cell whose text view was found gets a click listener on that view, in
        // addition to any container listener set above.
        textView?.setOnClickListener { notifyCellClick(customModuleData, row,it) }
    }

    /**
     * This maps known built-in api names to record properties: "owner" returns createdBy, the same
     * value as "createdBy", and any unknown name returns the record's entityName. The value
     * parameter does not affect the result.
     */
    private fun getFieldValue(
        customModuleData: CustomModuleData,
        name: String,
        value: String
    ): String {
        when (name) {
            "layout" -> return customModuleData.layoutName
            "modifiedTime" -> return customModuleData.modifiedTime
            "createdTime" -> return customModuleData.createdTime
            "owner" -> return customModuleData.createdBy
            "createdBy" -> return customModuleData.createdBy
            "department" -> return customModuleData.departmentName
            "modifiedBy" -> return customModuleData.modifiedBy
            else -> return customModuleData.entityName
        }
    }

    /**
     * The "cf_" prefix marks custom fields, whose values live in customFields rather than on the
     * record; the date branches test the same prefix inline.
     */
    private fun isCustomField(showAs: String) = showAs.startsWith("cf_")

    /**
     * Header cells are a single BorderedLayout, sized to one column by one row, with bold,
     * single-line, end-ellipsized text on the heading colour.
     */
    private fun createHeaderViewHolder(parent: ViewGroup): HeadingViewHolder {
        val view = BorderedLayout(parent.context)
        view.setPadding(padding, 0, padding, 0)
        view.setWidth(columnWidth)
        view.setHeight(rowHeight)
        view.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.primary_text_color))
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.table_heading_color))
        view.setTypeface(FontManager.getFont(FontManager.Font.BOLD))
        view.setMaxLines(1)
        view.setEllipsize(TextUtils.TruncateAt.END)
        return HeadingViewHolder(view)
    }

    /**
     * Data cells are an inflated container holding a TextView created in code and a DividerView.
     * The text view gets the table_item_text_view id so that bindDataCell can find it, and the
     * divider has only the last of its four border flags set.
     */
    private fun createEmptyViewHolder(parent: ViewGroup): CellViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.table_item_empty_layout, parent, false)
        val textView = TextView(parent.context)
        textView.setPadding(padding, 0, padding, 0)
        textView.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        textView.setWidth(columnWidth)
        textView.height = rowHeight
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.primary_text_color))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        textView.setMaxLines(1)
        textView.setEllipsize(TextUtils.TruncateAt.END)
        var layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER
        textView.setLayoutParams(layoutParams)
        textView.setId(R.id.table_item_text_view)
        var divderView = DividerView(context)
        divderView.setBorders(false, false, false, true)
        (view as ViewGroup).addView(textView)
        (view as ViewGroup).addView(divderView)
        return CellViewHolder(view)
    }

    /**
     * The record's entityId3 is passed as a Long together with the owner's AgentInfo, which is
     * null when the owner is not in agentsMap. Scrolling every column to the row keeps all columns
     * lined up on the clicked record.
     */
    private fun notifyItemClick(
        customModuleData: CustomModuleData,
        row: Int,
        it: View?
    ) {
        onItemClick(customModuleData.entityId3.toLong(), agentsMap[customModuleData.ownerId])
        for (i in 0..<columnCount) {
            scrollTo(row, i)
        }
    }

    /**
     * This does the same work as notifyItemClick and is the handler wired to text-view clicks
     * rather than container clicks.
     */
    private fun notifyCellClick(
        customModuleData: CustomModuleData,
        row: Int,
        it: View?
    ) {
        onItemClick(customModuleData.entityId3.toLong(), agentsMap[customModuleData.ownerId])
        for (i in 0..<columnCount) {
            scrollTo(row, i)
        }
    }

    /**
     * This shared base type lets createItem and bindItem treat header and data holders as one type
     * before casting them.
     */
    abstract class TableViewHolder(contentView: View) : BaseViewHolder(contentView)

    class HeadingViewHolder(val textView: BorderedLayout) : TableViewHolder(textView)
    class CellViewHolder(val cellView: View) : TableViewHolder(cellView)

    companion object
}
