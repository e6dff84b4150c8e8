/*
 * Builds and binds the views of a field-selector table row: field-type cells, chip rows of label
 * fields with an optional add button, split cells with their add button, and heading field names.
 * Each binder reads the customizer table's edit mode when it runs. In edit mode it attaches
 * debounced click actions and long-press drags. In read-only mode it restyles the view and
 * forwards long presses to the enclosing row view. populateInnerFields creates the chips, then
 * sizes them through adjustChipWidths, and only after that appends the add button, so child
 * indexes match the measured chip widths.
 */
package ui

import android.graphics.Paint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.DisplayElement
import com.zoho.displayfields.DisplayElementChips
import com.zoho.displayfields.DisplayElementHeading
import com.zoho.displayfields.DisplayFieldsView
import com.zoho.displayfields.R
import com.zoho.displayfields.setDebouncedClickListener
import app.displayfields2.ColorResolver
import app.displayfields2.ThemeColorResolver
import displayutils.pxToDpFloat
import app.ui.fieldselector.AddIconPair
import app.ui.fieldselector.TableTextProperties
import images.applySource

/**
 * Apart from the customizer and the icon pair, the class keeps no state, so the views it binds
 * reflect the edit mode at bind time. Click listeners are only attached in edit mode, so changing
 * the mode later needs the views to be bound again.
 */
class FieldSelectorViews(val dfCustomizer: DFCustomizer, private val addIcon: AddIconPair) {

    /**
     * Compares each text chip's measured width in dp against half of the available container width
     * in dp. Chips wider than that get a weight through setChipWeight. A single chip is never
     * weighted. The first chip gets 40 and chips at indexes 1 to 3 get 50.
     */
    private fun adjustChipWidths(elementsContainer: FlexboxLayout, dfCustomizer: DFCustomizer){

        // Example: spacing pair (5, 5) gives 10, so 90 percent of the screen width is kept; on a
        // 1080 px screen container_width becomes 972 px.
        val currentSpacing = dfCustomizer.bottomSheetContainerLeftVsRightSpacingPercent.first+dfCustomizer.bottomSheetContainerLeftVsRightSpacingPercent.second
        val left = 100 - currentSpacing
        val screenWidth = dfCustomizer.screenDimensions.getWidth().toInt()
        val container_width = (left/100f*screenWidth).toInt()
        val ChipStartMargin = dfCustomizer.resources.getDimension(R.dimen.df_preview_start_margin)
        val dpChipStartMargin = ChipStartMargin.pxToDpFloat(dfCustomizer.context)

        val ChipEndMargin = dfCustomizer.resources.getDimension(R.dimen.df_preview_start_margin)
        val dpChipEndMargin = ChipEndMargin.pxToDpFloat(dfCustomizer.context)
        // container_width and the margins are converted to dp before the margins are subtracted.
        val containerWidth = container_width.toFloat().pxToDpFloat(dfCustomizer.context) - (dpChipStartMargin + dpChipEndMargin)
        val chipInnerMarginStart = dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_chip_start_padding)
        val chipInnerMarginEnd = dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_chip_end_padding)

        // Only TextView children are measured, so itemWidths[i] lines up with child i only while
        // every earlier child is a chip; populateInnerFields calls this before appending the add
        // button for that reason.
        val itemWidths = mutableListOf<Int>()
        val childCount = elementsContainer.childCount
        val contentSize = 40
        val contentPadding = 10
        for (i in 0 until childCount) {
            val view = elementsContainer.getChildAt(i)
            if (view is TextView) {
                val textView = view
                val text = textView.text

                // A fresh Paint copies the chip's typeface and text size, so measureText returns
                // the text width as rendered without waiting for a layout pass.
                val paint = Paint().apply {
                    typeface = textView.typeface
                    textSize = textView.textSize
                }
                val measuredWidth = paint.measureText(text.toString())
                // The inner start and end chip paddings are added to the text width and rounded up
                // before conversion, so a 97.2 px text with 12 px paddings on both sides becomes
                // 122 px.
                val measureElementWidth = (Math.ceil((measuredWidth + chipInnerMarginStart + chipInnerMarginEnd).toDouble())).toFloat()  // In px
                val dpWidth = measureElementWidth.pxToDpFloat(dfCustomizer.context)
                itemWidths.add(dpWidth.toInt())
            }
        }

        // Integer arithmetic truncates, e.g. percentOf(50, 301) is 150.
        fun percentOf(percent: Int, containerSize: Int): Int {
            return containerSize * percent / 100
        }

        // Example: a 300 dp container gives a 150 dp threshold; with widths [160, 90, 170], chip 0
        // gets 40 and chip 2 gets 50, while chip 1 is left alone.
        if (itemWidths.size > 1) {
            val containerWidthInt = containerWidth.toInt()
            val firstCondition = percentOf(50, containerWidthInt)
            val secondCondition = percentOf(50, containerWidthInt)
            val thirdCondition = percentOf(50, containerWidthInt)
            if (itemWidths[0] > firstCondition) {
                elementsContainer.getChildAt(0).setChipWeight(contentSize.toFloat())
            }
            if (itemWidths.size == 2) {
                if (itemWidths[1] > secondCondition) {
                    elementsContainer.getChildAt(1).setChipWeight((contentSize + contentPadding).toFloat())
                }
            }
            if (itemWidths.size > 2) {
                if (itemWidths[1] > secondCondition) {
                    elementsContainer.getChildAt(1).setChipWeight((contentSize + contentPadding).toFloat())
                }
                if (itemWidths[2] > thirdCondition) {
                    elementsContainer.getChildAt(2).setChipWeight((contentSize + contentPadding).toFloat())
                }
            }
            if (itemWidths.size > 3) {
                if (itemWidths[3] > firstCondition) {
                    elementsContainer.getChildAt(3).setChipWeight((contentSize + contentPadding).toFloat())
                }
            }
        }
    }

    /**
     * Divides the value by 100, so 40 becomes 0.4, and passes it to the Flexbox layout params' a.
     * Views whose params are not Flexbox params are skipped silently.
     */
    private fun View.setChipWeight(value: Float) {
        if (this.layoutParams is FlexboxLayout.LayoutParams) {
            val chipWeightPercentage = value / 100
            (this.layoutParams as FlexboxLayout.LayoutParams).a(chipWeightPercentage)
        }
    }

    /**
     * Inflates one label chip without attaching it; the caller adds it to elementsContainer. The
     * chip's tag holds labelItemId, and the click handler reads it back from the tag.
     */
    private fun createFieldChip(
        elementsContainer: FlexboxLayout,
        fieldId: String,
        labelItemId: String,
        labelItemDisplayName: String,
        fieldSelectorItem: View,
        itemViewConfig: DisplayElementChips.Config,
        labelFieldIds: MutableList<String>
    ): TextView {
        val itemFieldElementView=LayoutInflater.from(elementsContainer.context)
            .inflate(R.layout.view_display_field_selector_item_field_element,elementsContainer,false)as TextView

        itemFieldElementView.tag = labelItemId
        itemFieldElementView.text = labelItemDisplayName

        // Read-only chips get the secondary content color and the non-draggable background;
        // edit-mode chips keep the layout's own styling.
        if (!dfCustomizer.customizerTable.isEditMode()) {
            itemFieldElementView.setTextColor(
                ThemeColorResolver.resolveThemeColor(
                    itemFieldElementView.context,
                    R.attr.ak_df_color_content_secondary
                )
            )

            itemFieldElementView.background =
                ContextCompat.getDrawable(
                    itemFieldElementView.context,
                    R.drawable.df_table_row_inner_chip_non_draggable_background
                )
        }

        if(dfCustomizer.customizerTable.isEditMode()){
            // labelFieldIds is the caller's mutable list, shared by every chip of the row, so an
            // action sees every id added to it by the time of the click.
            setDebouncedClickListener(itemFieldElementView, { view ->
                if(view.tag is String) dfCustomizer.tracker?.title = view.tag as String
                dfCustomizer.customizerTable.getFieldActions().notifyFieldAction(fieldId, itemViewConfig, 4,labelFieldIds)
            })


            itemFieldElementView.setOnLongClickListener{
                // Edit mode is checked again when the press happens. The first element of
                // checkFieldStatus for the "DE_CHIPS" kind becomes the drag's status argument, and
                // fieldId becomes the parent id.
                if(dfCustomizer.customizerTable.isEditMode()){
                    dfCustomizer.customizerTable.startDrag(labelItemId,labelItemDisplayName,dfCustomizer.dfConstraintLayoutPreview.checkFieldStatus(labelItemId,
                        "DE_CHIPS",true).first,fieldId,itemFieldElementView)
                }
                // Returning true consumes the long press so it does not also reach the row.
                true
            }
        } else{
            itemFieldElementView.setOnLongClickListener {
                // In read-only mode the press is forwarded to the row view, and the row's result
                // decides whether the event is consumed.
                fieldSelectorItem.performLongClick()
            }
        }
        return itemFieldElementView
    }

    /**
     * Each property is applied only when it is non-null. A textStyle is applied last through
     * setTypeface(typeface, style), so it overrides the typeface set just before it. With a null
     * typeface, Android falls back to the default typeface in that style.
     */
    private fun applyTextProperties(view: TextView, textProperties: TableTextProperties) {
        textProperties.textSize?.let { view.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat()) }
        textProperties.textColor?.let {
            view.setTextColor(ColorResolver.resolveColor(view.context, it))
        }
        textProperties.typeface?.let { view.typeface = it }

        textProperties.textStyle?.let { style ->
            val typefaceStyle = style
            view.setTypeface(textProperties.typeface, typefaceStyle)
        }
    }

    /**
     * Inflates a field-type cell using the customizer table's parent container for layout params
     * without attaching it. The cell gets the text properties, the enabled add icon, the drag
     * indicator and divider visibility flags, and a title looked up from fieldType.
     */
    fun createFieldTypeView(fieldType: String, dragIconVisibility: Boolean,
                            borderVisibility: Boolean, textProperties: TableTextProperties): View {
        val fieldSelectorItem = LayoutInflater.from(dfCustomizer.context).inflate(
            R.layout.view_display_field_selector_item,
            dfCustomizer.customizerTable.getParentContainer(), false,
        )
        val fieldTypeTextView = fieldSelectorItem.findViewById<TextView>(R.id.item_field_type_text)
        applyTextProperties(fieldTypeTextView, textProperties)
        // This local addIcon shadows the class property, which is why the icon source is read
        // through this.addIcon.
        val addIcon = fieldSelectorItem.findViewById<ImageView>(R.id.heading_cell_add_icon)
        addIcon.applySource(this.addIcon.icon)
        if (dragIconVisibility) {
            fieldSelectorItem.findViewById<ImageView>(
                R.id.df_table_cell_drag_indicator,
            )
                .visibility = View.VISIBLE
        } else {
            fieldSelectorItem.findViewById<ImageView>(
                R.id.df_table_cell_drag_indicator,
            )
                .visibility = View.GONE
        }
        if (borderVisibility) {
            fieldSelectorItem
                .findViewById<View>(
                    R.id.df_table_cell_divider,
                ).visibility = View.VISIBLE
        } else {
            fieldSelectorItem
                .findViewById<View>(R.id.df_table_cell_divider)
                .visibility = View.GONE
        }
        fieldSelectorItem.findViewById<TextView>(R.id.item_field_type_text).text = dfCustomizer.getCellTitleForFieldType(fieldType)
        return fieldSelectorItem
    }

    /**
     * Uses the enabled icon only in edit mode and the disabled icon otherwise. Visibility follows
     * isAddAllowed alone, so a disabled-looking button can still be visible in read-only mode.
     */
    fun createAddButton(): View {
        val addButton = ImageView(dfCustomizer.context)
        if (dfCustomizer.customizerTable.isEditMode()) {
            addButton.applySource(addIcon.icon)
        } else {
            addButton.applySource(addIcon.iconDisabled)
        }
        if (dfCustomizer.customizerTable.isAddAllowed() == false) {
            addButton.visibility = View.GONE
        } else {
            addButton.visibility = View.VISIBLE
        }
        return addButton
    }

    /**
     * The chip layout and the split cell take turns in the same row view; this hides the former
     * and shows the latter.
     */
    fun showSplitCell(fieldSelectorItem: View) {
        fieldSelectorItem.findViewById<FlexboxLayout>(R.id.item_field_names_layout).visibility = View.GONE
        val splitCell: View = fieldSelectorItem.findViewById<View>(R.id.split_field_selector_cell)
        splitCell.visibility = View.VISIBLE
    }

    /**
     * The view with this id is found through the customizer, not the row. Its text and tag are
     * overwritten on every call, so it only ever holds the most recent field.
     */
    fun setDragImageText(fieldId: String, fieldDisplayName: String) {
        dfCustomizer.findViewById<TextView>(R.id.elements_selector_drag_image_generator_view)
            .text = fieldDisplayName
        dfCustomizer.findViewById<TextView>(R.id.elements_selector_drag_image_generator_view)
            .setTag(fieldId)
    }

    /**
     * Hides the split text view and shows the add button when adding is allowed. If adding is not
     * allowed, the button's visibility is not changed here.
     */
    fun bindSplitAddButton(
        itemViewConfig: DisplayFieldsView.DisplayFieldsConfig,
        innerFieldId: String,
        addButton: ImageView,
        splitTextView: View,
        index: Int
    ): View {
        splitTextView.visibility = View.GONE
        if(dfCustomizer.customizerTable.isAddAllowed())
            addButton.visibility = View.VISIBLE

        if (dfCustomizer.customizerTable.isEditMode()) {
            addButton.applySource(addIcon.icon)
            // The click reads getSelectedFieldId when it fires, not innerFieldId, and passes the
            // split index through to onAddItem.
            setDebouncedClickListener(addButton, { view ->
                dfCustomizer.tracker?.title = null
                dfCustomizer.customizerTable.getRowActions().onAddItem(dfCustomizer.customizerTable.getSelectedFieldId(), itemViewConfig, 1, index)
            })
            // The tag is set only in edit mode, so a read-only button keeps any earlier tag.
            addButton.setTag(innerFieldId)
        } else {
            addButton.applySource(addIcon.iconDisabled)
        }
        return addButton
    }

    /**
     * Fills the row's Flexbox with one chip per label item, appending each id to labelFieldIds.
     * Then it sizes the chips and, when there are fewer than four, adds a trailing add button. Any
     * exception is printed and swallowed, so a failure leaves the row partly built.
     */
    fun populateInnerFields(fieldSelectorItem: View, fieldId: String, itemViewConfig: DisplayElement.FieldConfig, labelFieldIds: MutableList<String>, isDraggable: Boolean){
        try {
            val elementsContainer = fieldSelectorItem.findViewById<FlexboxLayout>(R.id.item_field_names_layout)
            val layoutParams = elementsContainer.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_chip_wrapper_start_margin).toInt(),
                dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_chip_wrapper_top_margin).toInt(),
                dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_chip_wrapper_end_margin).toInt(),
                dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_chip_wrapper_bottom_margin).toInt())
            // Clearing first keeps a rebind from duplicating chips. Because this runs before the
            // cast on the next line, a config that is not a chips config throws after the
            // container is emptied, and the row ends up empty.
            elementsContainer.removeAllViews()
            val chipsConfig = itemViewConfig as DisplayElementChips.Config
            val labelItems = chipsConfig.labelItems
            val labelItemsSize = labelItems.size

            for(labelItem in labelItems){
                val labelItemId = labelItem.id
                // Ids are appended and never cleared here, so a list reused across calls
                // accumulates duplicates.
                labelFieldIds.add(labelItemId)
                val labelItemDisplayName = dfCustomizer.customizerTable.getFieldDisplayName(labelItemId)

                val fieldChip: TextView = createFieldChip(
                    elementsContainer,
                    fieldId,
                    labelItemId,
                    labelItemDisplayName,
                    fieldSelectorItem,
                    chipsConfig,
                    labelFieldIds
                )

                elementsContainer.addView(fieldChip)
            }
            // Must run before the add button is added, because adjustChipWidths maps measured
            // widths to child indexes.
            adjustChipWidths(elementsContainer,dfCustomizer)

            // Example: three label items give an add button, and four or more do not.
            if (labelItemsSize < 4) {
                val addButton = createAddButton()
                // The add button gets its action only in edit mode; in read-only mode it only
                // shows the disabled icon.
                if (dfCustomizer.customizerTable.isEditMode()) {
                    setDebouncedClickListener(addButton, { view ->
                        dfCustomizer.tracker?.title = null
                        dfCustomizer.customizerTable.getFieldActions().notifyFieldAction(fieldId, chipsConfig, 4, labelFieldIds)
                    })
                }

                elementsContainer.addView(addButton)

                // These params exist only after addView, which is why they are read after the
                // button is added. The button gets fixed icon dimensions. Its top and end margins
                // add the wrapper and chip offsets, so it lines up with the chips.
                val layout = addButton.layoutParams
                val addButtonLayoutParams = layout as ViewGroup.MarginLayoutParams
                addButtonLayoutParams.width = dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_add_icon_width).toInt()
                addButtonLayoutParams.height = dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_add_icon_height).toInt()

                addButtonLayoutParams.topMargin = dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_chip_wrapper_top_margin).toInt() + dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_chip_top_margin).toInt()
                addButtonLayoutParams.setMarginStart(dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_chip_start_margin).toInt())
                addButtonLayoutParams.setMarginEnd(dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_chip_wrapper_end_margin).toInt() + dfCustomizer.resources.getDimension(R.dimen.df_table_row_sub_items_inner_chip_end_margin).toInt())
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Binds one text item of a split cell, tagging it with innerFieldId so click and drag can
     * identify it.
     */
    fun bindSplitTextItem(
        fieldSelectorItem: View,
        fieldId: String,
        innerFieldId: String,
        fieldTextView: TextView,
        fieldText: String,
        itemViewConfig: DisplayFieldsView.DisplayFieldsConfig,
        index: Int,
    ) {
        fieldTextView.tag = innerFieldId
        fieldTextView.text = fieldText
        if (!dfCustomizer.customizerTable.isEditMode()) {
            // INVISIBLE still takes up space, so the first read-only item keeps the same spacing
            // as the others and only its leading divider is hidden.
            if (index == 0) fieldSelectorItem.findViewById<View>(R.id.split_text_item_divider)
                .visibility = View.INVISIBLE
            else fieldSelectorItem.findViewById<View>(R.id.split_text_item_divider).visibility =
                View.VISIBLE
            fieldTextView.setTextColor(
                ThemeColorResolver.resolveThemeColor(
                    fieldTextView.context,
                    R.attr.ak_df_color_content_secondary
                )
            )

            fieldTextView.background =
                ContextCompat.getDrawable(
                    fieldTextView.context,
                    R.drawable.df_table_row_inner_chip_non_draggable_background
                )
        } else {
            fieldSelectorItem.findViewById<View>(R.id.split_text_item_divider).visibility =
                View.VISIBLE
        }
        if(dfCustomizer.customizerTable.isEditMode()){
            // The click always passes 1 as the last argument of onAddItem, regardless of this
            // item's index.
            setDebouncedClickListener(fieldTextView, { view ->
                dfCustomizer.tracker?.title = innerFieldId
                dfCustomizer.customizerTable.getRowActions().onAddItem(innerFieldId, itemViewConfig, 1, 1)
            })

            fieldTextView.setOnLongClickListener{
                if(dfCustomizer.customizerTable.isEditMode()){
                    // The display name is looked up again when the press happens, and the status
                    // comes from checkFieldStatus for the "DE_SUBHEADER" kind, with fieldId passed
                    // as the parent.
                    dfCustomizer.customizerTable.startDrag(innerFieldId,dfCustomizer.customizerTable.getFieldDisplayName(innerFieldId),dfCustomizer.dfConstraintLayoutPreview.checkFieldStatus(innerFieldId,
                        "DE_SUBHEADER",true).first,fieldId,fieldTextView)
                }
                true
            }
        } else{
            fieldTextView.setOnLongClickListener{
                fieldSelectorItem.performLongClick()
            }
        }
    }

    /**
     * Binds a heading field-name label. The click reports clickListenerFieldId, which can differ
     * from fieldId, to onItemClicked, while the tracker title and the drag both use fieldId.
     */
    fun bindFieldNameView(clickListenerFieldId: String, fieldSelectorItem: View, fieldId: String, fieldType: String, fieldDisplayName: String, cellId: String, itemViewConfig: DisplayElementHeading.Config) {
        val fieldNameText = fieldSelectorItem.findViewById<TextView>(R.id.item_field_element_name_text)
        fieldNameText.tag = fieldId
        fieldNameText.setText(fieldDisplayName)
        if (!dfCustomizer.customizerTable.isEditMode()) {
            fieldNameText.setTextColor(
                ThemeColorResolver.resolveThemeColor(
                    fieldNameText.context,
                    R.attr.ak_df_color_content_secondary
                )
            )

            fieldNameText.background =
                ContextCompat.getDrawable(
                    dfCustomizer.context,
                    R.drawable.df_table_row_inner_chip_non_draggable_background
                )
        }
        if(dfCustomizer.customizerTable.isEditMode()){
            setDebouncedClickListener(fieldNameText, { view ->
                dfCustomizer.tracker?.title = fieldId
                dfCustomizer.customizerTable.getChipActions().onItemClicked(clickListenerFieldId, itemViewConfig, 1)
            })

            fieldNameText.setOnLongClickListener{
                if(dfCustomizer.customizerTable.isEditMode()){
                    // Unlike chips and split items, the drag status here is looked up with the
                    // caller's fieldType, and cellId is passed as the parent.
                    dfCustomizer.customizerTable.startDrag(fieldId,fieldDisplayName,dfCustomizer.dfConstraintLayoutPreview.checkFieldStatus(fieldId,
                        fieldType,true).first,cellId,fieldNameText)
                }
                true
            }
        } else{
            fieldNameText.setOnLongClickListener{
                // Read-only long presses go to the row view, the same as for chips and split
                // items.
                fieldSelectorItem.performLongClick()
            }
        }
    }
}
