/*
 * Lays out up to four label chips, one DisplayFieldView per configured item, in wrapping rows, and
 * draws thin vertical separators beside chips on the same row. A Config holds the shared text,
 * spacing, padding and row-gap settings plus the LabelItem list. rebuildItems turns that list into
 * child views, and setConfig either rebuilds them or pushes new settings into the existing ones
 * when the item ids are unchanged. onMeasure records each child's row in rowIndexById and may
 * remeasure children to narrower exact widths, and onLayout reads those rows, so layout depends on
 * measure having run first. Per-child divider flags, keyed by view id, decide in onDraw which
 * chips get a separator on their left side.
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
import app.displayfields2.dpToPx
import app.displayfields2.resolveThemeColor
import com.zoho.displayfields.DisplayFieldView.DisplayFieldConfig

/**
 * defStyle goes straight to ViewGroup with no attribute set, and a null viewConfig leaves the
 * default Config values in place.
 */
class DisplayElementChips(
    context: Context,
    defStyle: Int,
    viewConfig: Config?,
) : ViewGroup(context, null, defStyle), FieldHostView {

    constructor(context: Context, viewConfig: Config?) : this(context, 0, viewConfig)

    //region Core Fields
    private val self: DisplayElementChips = this
    /**
     * Owned config: incoming Config objects are copied into it and never kept.
     */
    private val boundConfig: Config = Config()
    private val itemViews = mutableMapOf<String, View>()
    /**
     * Keyed by child view id; true means no separator is drawn for that child.
     */
    private var dividerFlags = mutableMapOf<Int, Boolean>()
    /**
     * Row of each child keyed by view id, written during measure and read during layout; cleared
     * at the start of every onMeasure.
     */
    private val rowIndexById = mutableMapOf<Int, Int>()
    /**
     * Children in item order; this order drives both measuring and placement.
     */
    private val itemViewList = mutableListOf<DisplayFieldView>()
    /**
     * Computed from the default Config before init copies the caller's one, which is why init
     * recomputes it.
     */
    private var itemSpacing: Int = boundConfig.spacing.dpToPx(context)
    private val separatorPaint by lazy { createSeparatorPaint() }
    //endregion

    init {
        assignViewId()
        storeConfig(viewConfig)
        // True selects the unwidened gap from the now-stored spacing.
        updateItemSpacing(true)
        resetPadding()
        rebuildItems()
        // A ViewGroup skips onDraw by default, so without this no separators appear.
        setWillNotDraw(false)
    }

    //region Public API
    override fun getView(): DisplayElementChips = self

    /**
     * Returns a copy with fresh LabelItems, so edits to the result reach this view only when
     * passed back through setConfig.
     */
    override fun getConfig(): Config = Config().copyConfig(boundConfig)

    fun getLabelItemsId(): List<String> = boundConfig.items.map { it.id }

    fun findItemView(itemId: String): DisplayFieldView? =
        itemViews[itemId] as DisplayFieldView?

    fun findLabel(itemId: String): TextView? =
        itemViews[itemId] as TextView?

    fun setItemIcon(itemId: String, iconRes: Int?) {
        // Unknown ids do nothing.
        val item = findItemView(itemId)
        item?.setIcon(iconRes)
    }

    fun setItemText(itemId: String, text: CharSequence) {
        val item = findLabel(itemId)
        item?.run {
            this.text = text
            // forceLayout only marks the label and this group for remeasure on the next layout
            // pass; it does not schedule one.
            forceLayout()
            self.forceLayout()
        }
    }

    /**
     * Resets every existing child's hide flag to the opposite of shouldShow. False also widens the gap by half: 16dp at
     * density 2 is 32px, which becomes 32 + 16 = 48px.
     */
    fun setDividers(shouldShow: Boolean) {
        // Only ids present now are kept, and all of them end up with the same flag.
        val dividers = dividerFlags.toMap()
        updateItemSpacing(shouldShow)

        dividerFlags = dividers.keys.associateWith { !shouldShow }.toMutableMap()
    }

    override fun setConfig(config: FieldHostView.FieldConfig) {
        if (config is Config) {
            // Any change in item count or in the id at any position means the existing children
            // cannot be reused.
            val needsRebind =
                boundConfig.items.size != config.items.size ||
                        boundConfig.items.indices.any { index ->
                            boundConfig.items[index].id != config.items[index].id
                        }
            // Read before the new spacing is copied in: a gap equal to the plain spacing means the
            // shouldShow = true mode was in effect, and that mode is reapplied to the new spacing.
            val showDividers = itemSpacing == boundConfig.spacing.dpToPx(context)
            // Assigning items through the Config setter throws IllegalArgumentException if the new
            // config has more than four.
            boundConfig.copyConfig(config)
            updateItemSpacing(showDividers)
            resetPadding()
            if (needsRebind) {
                rebuildItems()
            } else {
                // Same ids in the same order, so existing views are reused and only their settings
                // and divider flags change.
                boundConfig.items.forEach { item ->
                    val view = itemViews[item.id] as DisplayFieldView?
                    if (view != null) {
                        view.setConfig(item)
                        // A custom icon hides that chip's separator, and no icon or a non-custom
                        // one shows it, overriding any earlier setDividers call.
                        dividerFlags[view.id] = item.iconRes.let {
                            it != null && with(DisplayFieldView) { it.isCustomIcon() }
                        }
                    }
                }
            }
        }
    }
    //endregion

    //region View Lifecycle
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        dividerFlags
            .forEach { (index, shouldHideDivider) ->
                if (shouldHideDivider) {
                    return@forEach
                }

                val anchorView = findViewById<View>(index) ?: return@forEach
                // Chips flush against the left edge get no line.
                if (anchorView.left != 0) {
                    // Centres the line in the gap: with a 32px gap and left 132, x is 132 - 30.5 /
                    // 2 = 116.75; the line is inset 6px from the chip's top and bottom.
                    val lineX = anchorView.left - (itemSpacing - 1.5f) / 2
                    canvas?.drawLine(
                        lineX,
                        (anchorView.top + 6f),
                        lineX,
                        (anchorView.bottom - 6f),
                        separatorPaint
                    )
                }
            }
    }

    override fun onLayout(changed: Boolean, rawLeft: Int, top: Int, rawRight: Int, bottom: Int) {
        var currentTop = paddingTop
        val leftEdge = paddingLeft
        // Right edge in this view's own coordinates, inside the right padding.
        val rightEdge = rawRight - paddingRight - rawLeft
        val spacing = itemSpacing

        if (layoutDirection != View.LAYOUT_DIRECTION_RTL) {
            var rowIndex = 0
            var cursorX = leftEdge
            for (i in 0 until itemViewList.size) {
                val child = itemViewList[i]
                val childRowIndex = rowIndexById[child.id]
                // A new row starts when the recorded row differs from the counter; the counter
                // advances by one and the top moves down by that child's own height.
                if (childRowIndex == null || rowIndex != childRowIndex) {
                    rowIndex++
                    currentTop += child.measuredHeight
                    cursorX = leftEdge
                }

                // Every row after the first is shifted down by the same single row gap.
                if (rowIndex != 0) {
                    val rowGapPx = boundConfig.rowGap.dpToPx
                    child.layout(
                        cursorX,
                        rowGapPx + currentTop,
                        cursorX + child.measuredWidth,
                        currentTop + child.measuredHeight + boundConfig.rowGap.dpToPx
                    )
                } else {
                    child.layout(
                        cursorX,
                        currentTop,
                        cursorX + child.measuredWidth,
                        currentTop + child.measuredHeight
                    )
                }

                // The gap between chips on a row is the current itemSpacing, widened or not.
                cursorX += child.measuredWidth + spacing
            }
        } else {
            // Mirrored placement: each row fills from the right edge toward the left.
            var rightX = rightEdge
            var rowIndex = 0
            itemViewList.forEach { child ->
                val childRowIndex = rowIndexById[child.id]
                if (childRowIndex == null || rowIndex != childRowIndex) {
                    rowIndex++
                    currentTop += child.measuredHeight
                    rightX = rightEdge
                }
                val leftX = rightX - child.measuredWidth
                val rowGapPx = if (rowIndex != 0) boundConfig.rowGap.dpToPx else 0
                child.layout(leftX, currentTop + rowGapPx, rightX, currentTop + child.measuredHeight + rowGapPx)
                rightX -= child.measuredWidth + spacing
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val totalWidth = width - paddingLeft - paddingRight

        rowIndexById.clear()
        // Zero specs are UNSPECIFIED on both axes, so each chip first takes its natural size
        // before any clamping.
        itemViewList.forEach { it.measure(0, 0) }

        // One or two chips use the short-row rule; none or three and more go through measureGrid,
        // which returns (0, 0) when there are no children.
        val (height, rowCount) = if (itemViewList.size <= 2 && itemViewList.isNotEmpty()) {
            measureShortRow(itemViewList, totalWidth)
        } else {
            measureGrid(itemViewList, totalWidth)
        }

        // When a second row exists, only the row gap is added; a single row adds the vertical
        // padding instead, which resetPadding sets to zero.
        val measuredHeight = if (rowCount != 0) {
            height + boundConfig.rowGap.dpToPx
        } else {
            height + paddingTop + paddingBottom
        }

        setMeasuredDimension(
            resolveSize(width, widthMeasureSpec),
            resolveSize(measuredHeight, heightMeasureSpec)
        )
    }
    //endregion

    //region Measurement Helpers
    private fun updateItemSpacing(shouldShow: Boolean) {
        itemSpacing = if (shouldShow) {
            boundConfig.spacing.dpToPx(context)
        } else {
            // The widened gap is base plus half of base with integer division, e.g. a 33px base
            // gives 33 + 16 = 49px.
            boundConfig.spacing.dpToPx(context) + (boundConfig.spacing.dpToPx(context) / 2)
        }
    }

    /**
     * Greedy row packing: each row starts by fitting two chips with measurePair, then adds further
     * chips while the leftover width allows. Example with 300px available, 20px spacing and widths
     * 100, 80, 60, 90: the pair leaves 100, 60 fits leaving 20, 90 does not, so the row closes and
     * 90 sits alone on row 1. Returns the total height and the row counter, which is 2 here.
     */
    private fun measureGrid(
        children: List<DisplayFieldView>,
        availableWidth: Int
    ): Pair<Int, Int> {
        var remainingWidth = 0
        var lastWidth = 0
        var row = 0
        val spacing = itemSpacing
        var childIndex = 0
        val lastIndex = children.size - 1
        while (childIndex <= lastIndex) {
            val child = children[childIndex]
            val childWidth = child.measuredWidth

            when {
                // Starting a fresh row with at least two chips left.
                remainingWidth == 0 && childIndex + 1 <= lastIndex -> {
                    val nextChild = children[childIndex + 1]
                    remainingWidth = measurePair(child, nextChild, availableWidth - spacing)
                    // If the previous row's leftover, less one gap, could hold this chip's natural
                    // width, the chip takes a row alone, clamped to that width.
                    if (lastWidth != 0 && lastWidth - spacing >= childWidth) {
                        child.clampWidth(lastWidth - spacing)
                        rowIndexById[child.id] = row
                        childIndex++
                        remainingWidth = 0
                    } else {
                        rowIndexById[child.id] = row
                        rowIndexById[nextChild.id] = row
                        childIndex += 2
                    }
                }

                // The row still has room: the chip joins it if the chip and one gap fit; otherwise
                // the row closes and the same chip is retried on a new row.
                remainingWidth != 0 -> {
                    val nextRemaining = remainingWidth - spacing - child.measuredWidth
                    if (nextRemaining >= 0) {
                        rowIndexById[child.id] = row
                        childIndex++
                        lastWidth = remainingWidth
                        remainingWidth = nextRemaining
                    } else {
                        lastWidth = remainingWidth
                        remainingWidth = 0
                    }
                }

                else -> {
                    // Last chip starting a row alone: narrowed only if wider than the whole row.
                    child.clampWidth(availableWidth)
                    rowIndexById[child.id] = row
                    childIndex++
                }
            }
            // Zero leftover closes the current row, including an exact fit.
            if (remainingWidth == 0) {
                row++
            }
        }

        val lastChild = children.lastOrNull() ?: return Pair(0, 0)
        // Height is the last chip's height times its row number plus one, so it treats every row
        // as that chip's height.
        val measuredHeight = lastChild.measuredHeight * ((rowIndexById.getValue(lastChild.id)) + 1)
        return Pair(measuredHeight, row)
    }

    /**
     * With 300px available, 32px spacing and a 150px first chip, 118px is left; a 120px second
     * chip moves to row 1 and adds its height, and then rowCount is 1.
     */
    private fun measureShortRow(children: List<DisplayFieldView>, availableWidth: Int): Pair<Int, Int> {
        val firstChild = children.first()
        val firstChildWidth = firstChild.measuredWidth
        val remainingWidth = if (firstChildWidth > availableWidth) {
            // An over-wide first chip is forced to the full width, leaving no room beside it.
            firstChild.measure(
                MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
                0
            )
            0
        } else {
            availableWidth - firstChild.measuredWidth - itemSpacing
        }
        var height = firstChild.measuredHeight
        var rowCount = 0
        rowIndexById[firstChild.id] = rowCount

        if (children.size == 2) {
            val secondChild = children[1]
            // A second chip that fits stays on row 0; otherwise it wraps, narrowed only if wider
            // than the whole row.
            if (secondChild.measuredWidth > remainingWidth) {
                if (secondChild.measuredWidth > availableWidth) {
                    secondChild.measure(
                        MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
                        0
                    )
                }
                rowCount = 1
                height += secondChild.measuredHeight
            }
            rowIndexById[secondChild.id] = rowCount
        }
        return Pair(height, rowCount)
    }
    //endregion

    //region Construction Helpers
    private fun createItemView(item: LabelItem): DisplayFieldView {
        // Text size and text appearance come from the shared Config; the remaining settings come
        // from the item itself.
        val childView = DisplayFieldView(
            context,
            item.configure(
                boundConfig.textSize,
                item.textStyle,
                item.textColor,
                item.typeface,
                item.style,
                item.iconRes,
                item.iconTint,
                boundConfig.textAppearance
            )
        )
        childView.setPadding(
            boundConfig.padding.left.dpToPx,
            boundConfig.padding.top.dpToPx,
            boundConfig.padding.right.dpToPx,
            boundConfig.padding.bottom.dpToPx,
        )
        // New chips start with their separator hidden.
        dividerFlags[childView.id] = true
        return childView
    }

    private fun createSeparatorPaint(): Paint {
        return Paint().apply {
            // A 1.5dp stroke in the theme's border colour, created on first draw through the lazy
            // field.
            strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1.5f,
                context.resources.displayMetrics
            )
            style = Paint.Style.STROKE
            color = resolveThemeColor(context, R.attr.ak_df_color_border_1)
        }
    }

    private fun assignViewId() {
        id = generateViewId()
    }

    private fun storeConfig(viewConfig: Config?) {
        // Null keeps the defaults.
        if (viewConfig == null) {
            return
        }
        boundConfig.copyConfig(viewConfig)
    }

    private fun resetPadding() {
        setPaddingRelative(0, 0, 0, 0)
    }

    private fun rebuildItems() {
        // All lookup maps are cleared together because they are keyed by views that are being
        // replaced.
        removeAllViews()
        itemViews.clear()
        dividerFlags.clear()
        rowIndexById.clear()
        itemViewList.clear()
        boundConfig.items.forEach { item ->
            val itemView = createItemView(item)
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            itemView.layoutParams = params
            addView(itemView)
            itemViews[item.id] = itemView
            itemViewList.add(itemView)
        }
    }
    //endregion

    //region Config Models
    class Config : FieldHostView.FieldConfig {
        override var id = "!_EMPTY_FIELD"
        var items: List<LabelItem> = emptyList()
            set(itemsConfig) {
                // Caps a config at four items; copying or assigning a longer list throws.
                if (itemsConfig.size > 4) {
                    throw IllegalArgumentException("DisplayElementLabel can support a max of 4 items")
                }
                field = itemsConfig
            }

        var spacing: Int = 16
        var textSize: Float = defaultTextSize
        var padding: Padding = Padding(0, 0, 0, 0)
        var textAppearance: Int? = defaultTextAppearance
        var rowGap: Int = 0
        /** Written by DisplayElementContainer from its own config. */
        var cornerRadius: Int = 0
    }

    /**
     * Wraps one DisplayFieldConfig, and each setter mirrors its value into it so the wrapped
     * config stays in step.
     */
    class LabelItem() : FieldHostView.FieldConfig {
        private val displayConfig: DisplayFieldConfig = DisplayFieldConfig()

        override var id: String
            get() = displayConfig.id
            set(id) {
                displayConfig.id = id
            }

        var iconTint: DFColor? = displayConfig.iconTint
            set(value) {
                field = value
                displayConfig.iconTint = value
            }

        var iconRes: Int? = displayConfig.iconRes
            set(value) {
                field = value
                displayConfig.iconRes = value
            }

        var iconPadding: Int
            get() = displayConfig.iconPadding
            set(value) {
                displayConfig.iconPadding = value
            }

        /**
         * Starts at the class default without writing it into displayConfig; the configure call
         * from createItemView pushes it through.
         */
        var textColor: DFColor = defaultTextColor
            set(textColor) {
                field = textColor
                displayConfig.textColor = textColor
            }

        var style: Background = displayConfig.style
            set(background) {
                field = background
                displayConfig.style = background
            }

        var textStyle: Int = defaultTextStyle
            set(value) {
                field = value
                displayConfig.textStyle = value
            }

        var typeface: Typeface? = defaultTypeface
            set(value) {
                field = value
                displayConfig.typeface = value
            }

        fun configure(
            textSizeIn: Float,
            textStyleIn: Int,
            textColorIn: DFColor,
            typefaceIn: Typeface?,
            styleIn: Background,
            iconResIn: Int?,
            iconTintIn: DFColor?,
            textAppearanceIn: Int?
        ): DisplayFieldConfig {
            // Writes every argument into the wrapped config and returns that same instance rather
            // than a new one.
            displayConfig.apply {
                textSize = textSizeIn
                textColor = textColorIn
                textStyle = textStyleIn
                typeface = typefaceIn
                style = styleIn
                iconRes = iconResIn
                iconTint = iconTintIn
                textAppearance = textAppearanceIn
            }
            return displayConfig
        }
    }
    //endregion

    companion object {
        private var defaultTextStyle: Int = Typeface.NORMAL
        private var defaultTypeface: Typeface? = null
        private var defaultTextSize = 14f
        private var defaultTextAppearance: Int? = null
        /**
         * A theme attribute reference, resolved wherever the colour is applied.
         */
        private var defaultTextColor: DFColor = DFColor.DFColorAttr(R.attr.ak_df_color_content_secondary)

        // Fits two children into one row; returns the width left over, or 0 if they had to be shrunk.
        private fun measurePair(first: DisplayFieldView, second: DisplayFieldView, availableWidth: Int): Int {
            // With 280px available, widths 100 and 250: the leftover is -70 and the half is 140;
            // since 100 < 140 the second chip is remeasured to exactly 180px and 0 is returned.
            val firstWidth = first.measuredWidth
            val secondWidth = second.measuredWidth
            val leftover = availableWidth - (firstWidth + secondWidth)
            if (leftover < 0) {
                val halfWidth = availableWidth / 2
                if (firstWidth < halfWidth) {
                    second.measure(
                        View.MeasureSpec.makeMeasureSpec(availableWidth - firstWidth, View.MeasureSpec.EXACTLY),
                        0
                    )
                } else if (secondWidth < halfWidth) {
                    first.measure(
                        View.MeasureSpec.makeMeasureSpec(availableWidth - secondWidth, View.MeasureSpec.EXACTLY),
                        0
                    )
                } else {
                    first.measure(View.MeasureSpec.makeMeasureSpec(halfWidth, View.MeasureSpec.EXACTLY), 0)
                    second.measure(View.MeasureSpec.makeMeasureSpec(halfWidth, View.MeasureSpec.EXACTLY), 0)
                }
                return 0
            }
            return leftover
        }

        private fun DisplayFieldView.clampWidth(maxWidth: Int) {
            // Only shrinks; a chip already narrow enough keeps its measurement.
            if (measuredWidth > maxWidth) {
                measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY), 0)
            }
        }

        /**
         * Copies per-item fields through the setters, so each one also reaches this item's
         * displayConfig; text size and appearance live on Config instead.
         */
        private fun LabelItem.copyItemConfig(source: LabelItem): LabelItem {
            id = source.id
            iconPadding = source.iconPadding
            iconRes = source.iconRes
            textColor = source.textColor
            textStyle = source.textStyle
            typeface = source.typeface
            iconTint = source.iconTint
            style = source.style
            return this
        }

        fun Config.copyConfig(from: Config): Config {
            id = from.id
            // Fresh LabelItems keep the source config's items from being shared with this one.
            items = from.items.map { LabelItem().copyItemConfig(it) }
            spacing = from.spacing
            padding = from.padding
            rowGap = from.rowGap
            textSize = from.textSize
            textAppearance = from.textAppearance
            return this
        }
    }
}
