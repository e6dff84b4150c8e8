/*
 * Lays out up to four DisplayFieldView children in wrapping rows, left to right or right to left,
 * and draws thin vertical separators between neighbours in a row. A DisplayFieldsConfig is
 * deep-copied into configState and decides which children exist, while setItemText decides which
 * children are shown and in what order, through visibleViews. onMeasure measures the visible
 * children, chooses between the short-row and the pairing wrap strategy, and records each child's
 * row in rowIndexById. onLayout reads those rows to place the children, and onDraw uses their
 * final bounds together with dividerFlags to draw the separators. A measure pass must run before
 * layout, because layout has no row data without it.
 */
package com.zoho.displayfields

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dynamicform.Background
import app.dynamicform.DFColor
import app.dynamicform.Padding
import app.displayfields2.DimensionUtils
import app.displayfields2.resolveThemeColor
import com.zoho.displayfields.FieldHostView.FieldConfig

class DisplayFieldsView2(
    context: Context,
    defStyle: Int,
    config: DisplayFieldsConfig?
) : ViewGroup(context, null, defStyle), FieldHostView {

    override fun getView(): DisplayFieldsView2 = this
    /**
     * setConfig and applyConfig copy into this same instance rather than replacing it, so a config
     * returned by getConfig never shares state with it.
     */
    private var configState = DisplayFieldsConfig()

    /**
     * Maps each item id to its child. Only rebuildItems fills it, so ids that are not in the
     * current config look up to null.
     */
    private val viewsById = mutableMapOf<String, View>()
    /**
     * Keyed by child view id. True means onDraw draws no separator before that child. Each new
     * child starts as true, and setDividers and setConfig rewrite the value.
     */
    private var dividerFlags = mutableMapOf<Int, Boolean>()
    /**
     * Maps child view id to row number. It is cleared and refilled on every onMeasure and read by
     * onLayout, and a child missing from it is laid out as the start of a new row.
     */
    private val rowIndexById = mutableMapOf<Int, Int>()
    private val allViews = mutableListOf<DisplayFieldView>()
    /**
     * Holds the shown children in the order setItemText first gave them non-empty text. Measure
     * and layout place children in this order, not in config order.
     */
    private val visibleViews = mutableListOf<DisplayFieldView>()

    /**
     * Gap between neighbours in pixels, taken from configState.spacing in dp; setDividers(false)
     * widens it by half.
     */
    private var itemSpacing = 0

    /**
     * Stroke of 1.5dp in the theme border colour, created on first draw.
     */
    private val separatorPaint by lazy { createSeparatorPaint() }

    /**
     * applyConfig must run before the spacing line because spacing is read from configState.
     * setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw, and no
     * separators would appear.
     */
    init {
        assignViewId()
        applyConfig(config)
        itemSpacing = DimensionUtils.dpToPxInt(configState.spacing, context)
        resetPadding()
        rebuildItems()
        setWillNotDraw(false)
    }

    private val spareList = mutableListOf<DisplayFieldView>()

    companion object {
        // These defaults are read when a DisplayFieldsConfig or ItemConfig is constructed, so
        // changing them affects only configs created afterwards.
        var defaultTypeface: Typeface? = null
        var defaultIcon: Int? = null
        var defaultTextSize: Int = 0
        var defaultTextColor: DFColor = DFColor.DFColorAttr(R.attr.ak_df_color_content_secondary)
        var defaultFontSize: Float = 14f

        private fun copyItemConfig(target: ItemConfig, from: ItemConfig): ItemConfig {
            target.id = from.id
            target.maxLines = from.maxLines
            target.iconRes = from.iconRes
            target.textColor = from.textColor
            target.textSize = from.textSize
            target.typeface = from.typeface
            target.iconColor = from.iconColor
            target.background = from.background
            return target
        }

        // Items are copied into fresh ItemConfig objects, so target and from never share an item;
        // padding is assigned as the same object.
        fun copyConfig(target: DisplayFieldsConfig, from: DisplayFieldsConfig): DisplayFieldsConfig {
            target.id = from.id
            target.items = from.items.map { copyItemConfig(ItemConfig(), it) }
            target.spacing = from.spacing
            target.padding = from.padding
            target.alignment = from.alignment
            target.textSize = from.textSize
            target.iconRes = from.iconRes
            return target
        }
    }

    class DisplayFieldsConfig : FieldConfig {
        override var id: String = "!_EMPTY_FIELD"

        /**
         * Assigning more than four items throws IllegalArgumentException here, at assignment
         * rather than later at layout.
         */
        var items: List<ItemConfig> = emptyList()
            set(value) {
                require(value.size <= 4) {
                    "DisplayElementStatus can support a max of 4 items"
                }
                field = value
            }

        var spacing: Int = 16
        var padding: Padding = Padding(0, 0, 0, 0)
        var alignment: Int = 0
        var textSize: Float = defaultFontSize
        var iconRes: Int? = defaultIcon
        /** Written by DisplayElementContainer from its own config. */
        var cornerRadius: Int = 0
    }

    constructor(context: Context, config: DisplayFieldsConfig?) : this(context, defStyle = 0, config = config)

    /**
     * Changes made to the returned copy do not reach the view until it is passed back through
     * setConfig.
     */
    override fun getConfig(): DisplayFieldsConfig {
        val copy = DisplayFieldsConfig()
        return copyConfig(from = configState, target = copy)
    }

    /**
     * Configs of any other type are ignored. The structure check runs before the copy because
     * oldConfig and configState are the same object, which the copy then overwrites. For example,
     * ids [a, b] replaced by [a, c] trigger a rebuild, while [a, b] with new colours are updated
     * in place.
     */
    override fun setConfig(config: FieldConfig) {
        if (config is DisplayFieldsConfig) {
            val oldConfig = configState
            val hasStructuralChange = oldConfig.items.size != config.items.size ||
                    oldConfig.items.indices.any { oldConfig.items[it].id != config.items[it].id }

            this.configState = copyConfig(target = this.configState, from = config)
            resetPadding()

            if (hasStructuralChange) {
                // A rebuild empties visibleViews, so every item stays hidden until setItemText is
                // called for it again.
                rebuildItems()
            } else {
                configState.items.forEach { configItem ->
                    viewsById[configItem.id]?.let { existingView ->
                        (existingView as DisplayFieldView).setConfig(configItem)
                        // An item with a custom icon is flagged true, so no separator is drawn
                        // before it.
                        dividerFlags[existingView.id] =
                            configItem.iconRes != null && with(DisplayFieldView) { configItem.iconRes!!.isCustomIcon() }
                    }
                }
            }
        }
    }

    val statusItemsId: List<String>
        get() = configState.items.map { it.id }

    fun getItemView(itemId: String): DisplayFieldView? {
        return viewsById[itemId] as DisplayFieldView?
    }

    fun getItemTextView(itemId: String): TextView? {
        return viewsById[itemId] as TextView?
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Draws a vertical separator in the gap before every item that does not start at the left edge.
        dividerFlags.forEach {
            if (!it.value) {
                val itemView = findViewById<View?>(it.key)
                if (itemView != null && itemView.left != 0) {
                    // The line sits in the middle of the gap and is inset 6px at top and bottom.
                    // With itemSpacing 24 and left 200, x = 200 - 11.25 = 188.75. The left != 0
                    // test skips children that start a row, because padding is reset to zero.
                    canvas?.drawLine(
                        (itemView.left - (itemSpacing - 1.5f) / 2),
                        (itemView.top + 6f),
                        (itemView.left - (itemSpacing - 1.5f) / 2),
                        (itemView.bottom - 6f),
                        separatorPaint
                    )
                }
            }
        }
    }

    /**
     * Children are placed in visibleViews order. A change of row moves down by one row and adds
     * only the height of the child starting that row, so the code relies on all rows having the
     * same height.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val left = paddingLeft
        val innerWidth = r - paddingRight - l
        val spacing = itemSpacing
        var rowHeight = paddingTop
        val isRtl = layoutDirection == LAYOUT_DIRECTION_RTL
        val extraSpace = DimensionUtils.dpToPxTruncated(configState.alignment)

        if (!isRtl) {
            var xPosition = left
            var currentRow = 0
            // For example, with rows a:0, b:0, c:1 and heights of 40, a and b sit at top 0, and c
            // resets x to the left edge at top 40 + extraSpace.
            visibleViews.forEach {
                val rowIndex = rowIndexById[it.id]
                if (rowIndex != null) {
                    if (currentRow != rowIndex) {
                        currentRow++
                        rowHeight += it.measuredHeight
                        xPosition = left
                    }
                } else {
                    currentRow++
                    rowHeight += it.measuredHeight
                    xPosition = left
                }

                // Rows after the first are shifted down by alignment converted to pixels, matching
                // the extra height onMeasure adds when there is more than one row.
                if (currentRow != 0) {
                    it.layout(xPosition, extraSpace + rowHeight, xPosition + it.measuredWidth, rowHeight + it.measuredHeight + extraSpace)
                } else {
                    it.layout(xPosition, rowHeight, xPosition + it.measuredWidth, rowHeight + it.measuredHeight)
                }
                xPosition = xPosition + it.measuredWidth + spacing
            }
        } else {
            // Mirrors the left-to-right pass: x starts at the right inner edge and each child is
            // placed to the left of it.
            var xPosition = innerWidth
            var currentRow = 0
            visibleViews.forEach {
                val rowIndex = rowIndexById[it.id]
                if (rowIndex != null) {
                    if (currentRow != rowIndex) {
                        currentRow++
                        rowHeight += it.measuredHeight
                        xPosition = innerWidth
                    }
                } else {
                    currentRow++
                    rowHeight += it.measuredHeight
                    xPosition = innerWidth
                }

                it.layout(xPosition - it.measuredWidth, rowHeight, xPosition, rowHeight + it.measuredHeight)
                xPosition = xPosition - it.measuredWidth - spacing
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val maxWidth = widthSize - paddingLeft - paddingRight

        rowIndexById.clear()
        // A measure spec of 0 is UNSPECIFIED with size 0, so each child first reports its natural
        // size, which the strategies below may then shrink.
        visibleViews.forEach { it.measure(0, 0) }

        val (totalHeight, maxRows) = if (visibleViews.size <= 2 && visibleViews.isNotEmpty()) {
            measureShortRow(visibleViews, maxWidth)
        } else if (visibleViews.isNotEmpty()) {
            measureWrapped(visibleViews, maxWidth)
        } else {
            Pair(0, 0)
        }

        val bottomPadding: Int = totalHeight + paddingTop
        val bottomMargin: Int = paddingBottom
        val extraSpace = DimensionUtils.dpToPxTruncated(configState.alignment)

        // A non-zero row count returns only the children's height plus alignment. For example, two
        // 40px rows with alignment 4dp at density 2 give 80 + 8 = 88. A single row uses height
        // plus the vertical padding instead.
        val adjustedHeight =
            if (maxRows != 0) {
                totalHeight + extraSpace
            } else {
                bottomPadding + bottomMargin
            }

        setMeasuredDimension(
            View.resolveSize(widthSize, widthMeasureSpec),
            View.resolveSize(adjustedHeight, heightMeasureSpec)
        )
    }

    fun hasNoVisibleItems(): Boolean = visibleViews.isEmpty()

    fun clearVisibleItems() = visibleViews.clear()

    fun setItemIcon(itemId: String, icon: Int?) {
        getItemView(itemId)?.setIcon(icon)
    }

    /**
     * Passing true keeps spacing at its base value and marks every existing key false, so
     * separators are drawn. Passing false marks every key true and widens spacing by half: at 16dp
     * and density 2, that is 32px versus 48px. Only keys already present are rewritten.
     */
    fun setDividers(showDividers: Boolean) {
        val dividerFlagsCopy = dividerFlags.toMutableMap()
        updateItemSpacing(showDividers)
        val keys = dividerFlagsCopy.keys.toList()
        dividerFlagsCopy.clear()
        keys.forEach { dividerFlagsCopy[it] = !showDividers }
        dividerFlags = dividerFlagsCopy
    }

    /**
     * Empty text hides the item. Non-empty text appends the item to the end of visibleViews if it
     * is not already there. The forced layouts make the next pass re-measure both the item and
     * this container.
     */
    fun setItemText(itemId: String, text: CharSequence) {
        val field = getItemView(itemId)
        if (field != null) {
            updateVisibility(text, field)
            field.setText(text)
            field.forceLayout()
            forceLayout()
        }
    }

    /**
     * Returns the width left over when both children fit. Otherwise it shrinks one or both and
     * returns 0, which closes the row. For example, with 300 available and widths 100 and 250, the
     * overflow is -50 and the half is 150; the first is narrower than 150, so the second is
     * re-measured at 200.
     */
    private fun fitPairWidth(first: DisplayFieldView, second: DisplayFieldView, availableWidth: Int): Int {
        val firstWidth = first.measuredWidth
        val secondWidth = second.measuredWidth
        val remaining = availableWidth - (firstWidth + secondWidth)

        if (remaining < 0) {
            val halfWidth = availableWidth / 2
            if (firstWidth < halfWidth) {
                second.measure(View.MeasureSpec.makeMeasureSpec(availableWidth - firstWidth, View.MeasureSpec.EXACTLY), 0)
            } else if (secondWidth < halfWidth) {
                first.measure(View.MeasureSpec.makeMeasureSpec(availableWidth - secondWidth, View.MeasureSpec.EXACTLY), 0)
            } else {
                val constrainedSpec = View.MeasureSpec.makeMeasureSpec(halfWidth, View.MeasureSpec.EXACTLY)
                first.measure(constrainedSpec, 0)
                second.measure(View.MeasureSpec.makeMeasureSpec(halfWidth, View.MeasureSpec.EXACTLY), 0)
            }
            return 0
        }
        return remaining
    }

    /**
     * Re-measures only when the child is too wide, so narrow children keep their natural width.
     */
    private fun clampItemWidth(item: DisplayFieldView, maxWidth: Int) {
        if (item.measuredWidth > maxWidth) {
            item.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY), 0)
        }
    }

    private fun updateItemSpacing(showDividers: Boolean) {
        itemSpacing = if (showDividers) DimensionUtils.dpToPxInt(
            configState.spacing,
            context
        ) else DimensionUtils.dpToPxInt(
            configState.spacing,
            context
        ) + (DimensionUtils.dpToPxInt(configState.spacing, context) / 2)
    }

    // Assigns items to rows, trying to place them in pairs; returns the total height and the row count.
    private fun measureWrapped(items: List<DisplayFieldView>, maxWidth: Int): Pair<Int, Int> {
        val spacing = itemSpacing
        var maxRowIndex = 0
        // remainingSpace is the free width still open on the current row; 0 means the next child
        // starts a new row.
        var remainingSpace = 0
        // prevRemainingSpace holds the free width of the row that was last closed by an
        // overflowing child.
        var prevRemainingSpace = 0
        var index = 0

        while (index < items.size) {
            val item = items[index]
            val currentWidth = item.measuredWidth

            if (remainingSpace == 0 && index + 1 < items.size) {
                val nextItem = items[index + 1]
                val pairRemaining = fitPairWidth(item, nextItem, maxWidth - spacing)
                val spaceAfterPrev = prevRemainingSpace - spacing

                // The pair shares the current row unless the previous row left enough room for
                // this child. In that case the child is placed alone, clamped to that leftover
                // width, and the row is closed.
                if (prevRemainingSpace == 0 || spaceAfterPrev < currentWidth) {
                    index += 2
                    rowIndexById[item.id] = maxRowIndex
                    rowIndexById[nextItem.id] = maxRowIndex
                    remainingSpace = pairRemaining
                } else {
                    clampItemWidth(item, spaceAfterPrev)
                    rowIndexById[item.id] = maxRowIndex
                    remainingSpace = 0
                    index++
                }
            } else if (remainingSpace != 0) {
                val spaceAfterSpacing = remainingSpace - spacing
                val newRemaining = spaceAfterSpacing - item.measuredWidth

                if (newRemaining < 0) {
                    prevRemainingSpace = remainingSpace
                    remainingSpace = 0
                } else {
                    index++
                    rowIndexById[item.id] = maxRowIndex
                    prevRemainingSpace = remainingSpace
                    remainingSpace = newRemaining
                }
            } else {
                clampItemWidth(item, maxWidth)
                index++
                rowIndexById[item.id] = maxRowIndex
                remainingSpace = 0
            }

            if (remainingSpace == 0) {
                maxRowIndex++
            }
        }

        // With maxWidth 400, spacing 20 and three children 150 wide, the pair leaves 80 on row 0,
        // the third does not fit in 60, and it gets row 1. The result is (2 × height, 2), which
        // multiplies the last child's height by its row number plus one.
        val lastItem = items.last()
        val rowStartIndex: Int = rowIndexById.getValue(lastItem.id)
        val rowHeight = if (maxRowIndex != 0) lastItem.measuredHeight else lastItem.measuredHeight

        return Pair((rowStartIndex + 1) * rowHeight, maxRowIndex)
    }

    /**
     * The first child takes row 0, clamped to maxWidth. The second joins it only if it fits in the
     * width left after the first child and the spacing; otherwise it moves to row 1, clamped if
     * needed. Returns the height and the last row index, either 0 or 1.
     */
    private fun measureShortRow(items: List<DisplayFieldView>, maxWidth: Int): Pair<Int, Int> {
        val firstItem = items.first()
        val firstItemWidth = firstItem.measuredWidth
        val remainingWidth: Int

        if (firstItemWidth > maxWidth) {
            firstItem.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY), 0)
            remainingWidth = 0
        } else {
            remainingWidth = maxWidth - firstItem.measuredWidth - itemSpacing
        }

        val firstItemHeight = firstItem.measuredHeight
        var totalHeight = firstItemHeight
        var rowIndex = 0

        rowIndexById[firstItem.id] = rowIndex

        if (items.size == 2) {
            val secondItem = items[1]
            if (secondItem.measuredWidth > remainingWidth) {
                if (secondItem.measuredWidth > maxWidth) {
                    val constrainedSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY)
                    secondItem.measure(constrainedSpec, 0)
                }
                totalHeight += secondItem.measuredHeight
                rowIndex = 1
            }
            rowIndexById[secondItem.id] = rowIndex
        }

        return Pair(totalHeight, rowIndex)
    }

    /**
     * The container text size and container icon are passed with the item's own values. Every new
     * child starts with its divider flag set to true, so no separator is drawn before it.
     */
    private fun createItemView(item: ItemConfig): DisplayFieldView {
        val displayFieldConfig = item.configure(
            configState.textSize,
            item.textSize,
            item.textColor,
            item.typeface,
            item.background,
            item.iconRes,
            item.iconColor,
            configState.iconRes,
        )

        val itemView = DisplayFieldView(context, displayFieldConfig)

        val padding = configState.padding
        itemView.setPadding(
            DimensionUtils.dpToPxTruncated(padding.left),
            DimensionUtils.dpToPxTruncated(padding.top),
            DimensionUtils.dpToPxTruncated(padding.right),
            DimensionUtils.dpToPxTruncated(padding.bottom)
        )

        dividerFlags[itemView.id] = true
        return itemView
    }

    private fun applyConfig(newConfig: DisplayFieldsConfig?) {
        if (newConfig != null) {
            this.configState = copyConfig(target = this.configState, from = newConfig)
        }
    }

    /**
     * Each setter writes through to the wrapped DisplayFieldConfig, so the object returned by
     * configure reflects the latest assignments.
     */
    class ItemConfig : FieldConfig {
        private val fieldConfig = DisplayFieldView.DisplayFieldConfig()

        override var id: String
            get() = fieldConfig.id
            set(value) { fieldConfig.id = value }

        var maxLines: Int
            get() = fieldConfig.iconPadding
            set(value) { fieldConfig.iconPadding = value }

        var iconRes: Int? = fieldConfig.iconRes
            set(value) { field = value; fieldConfig.iconRes = value }

        var iconColor: DFColor? = fieldConfig.iconTint
            set(value) { field = value; fieldConfig.iconTint = value }

        var textColor: DFColor = defaultTextColor
            set(value) { field = value; fieldConfig.textColor = value }

        var background: Background = fieldConfig.style
            set(value) { field = value; fieldConfig.style = value }

        var textSize: Int = defaultTextSize
            set(value) { field = value; fieldConfig.textStyle = value }

        var typeface: Typeface? = defaultTypeface
            set(value) { field = value; fieldConfig.typeface = value }

        /**
         * Overwrites the wrapped config from the arguments, storing iconStyle as textAppearance
         * and textStyle as textStyle, then returns that same object rather than a copy.
         */
        fun configure(
            textSize: Float,
            textStyle: Int,
            textColor: DFColor,
            typeface: Typeface?,
            background: Background,
            icon: Int?,
            iconTint: DFColor?,
            iconStyle: Int?,
        ): DisplayFieldView.DisplayFieldConfig {
            fieldConfig.textSize = textSize
            fieldConfig.textColor = textColor
            fieldConfig.textStyle = textStyle
            fieldConfig.typeface = typeface
            fieldConfig.style = background
            fieldConfig.iconRes = icon
            fieldConfig.iconTint = iconTint
            fieldConfig.textAppearance = iconStyle
            return fieldConfig
        }
    }

    private fun createSeparatorPaint(): Paint {
        return Paint().apply {
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, context.resources.displayMetrics)
            style = Paint.Style.STROKE
            color = resolveThemeColor(context, R.attr.ak_df_color_border_1)
        }
    }

    private fun assignViewId() {
        id = View.generateViewId()
    }

    private fun resetPadding() {
        setPaddingRelative(0, 0, 0, 0)
    }

    /**
     * Recreates every child in config order and resets all per-child state. Until setItemText is
     * called, visibleViews is empty and onMeasure reports zero content height.
     */
    private fun rebuildItems() {
        removeAllViews()
        viewsById.clear()
        dividerFlags.clear()
        rowIndexById.clear()
        allViews.clear()
        visibleViews.clear()

        configState.items.forEach { itemConfig ->
            val itemView = createItemView(itemConfig)
            itemView.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            addView(itemView)
            viewsById[itemConfig.id] = itemView
            allViews.add(itemView)
        }
    }

    /**
     * Removing the item from the list on empty text means a later non-empty text appends it at the
     * end, which can change its position within the row.
     */
    private fun updateVisibility(text: CharSequence, view: DisplayFieldView) {
        if (text.isEmpty()) {
            view.visibility = GONE
            visibleViews.remove(view)
        } else if (!visibleViews.contains(view)) {
            visibleViews.add(view)
            view.visibility = VISIBLE
        }
    }
}
