/*
 * Shows two DisplayFieldView children on a single row, the first at the start edge and the second
 * at the end edge, both aligned to the bottom. The view keeps a private copy of a
 * DisplayFieldsConfig, taken in the constructor or in setConfig, and builds the two children from
 * the config's two ItemConfig entries. An item whose id starts with "!_EMPTY_FIELD" is created as
 * GONE, and it also removes the separator padding from the other item. onMeasure measures each
 * child at its natural width and narrows them only when the row overflows; onLayout then places
 * them according to the layout direction.
 */
package com.zoho.displayfields

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dynamicform.Background
import app.dynamicform.DFColor
import app.displayfields2.dpToPxInt
import kotlin.math.max

@SuppressLint("ViewConstructor", "Instantiatable")
class DisplayFieldsView : ViewGroup, FieldHostView {

    companion object {

        /**
         * These companion values have private setters, so only the companion can change them;
         * ItemConfig reads them once, when each ItemConfig is created.
         */
        var defaultIcon: Int? = null
            private set

        var defaultTextColor: DFColor = DFColor.DFColorAttr(R.attr.ak_df_color_content_secondary)
            private set

        var defaultTextSize: Float = 14f
            private set

        var defaultTextAlignment: Int = 0
            private set

        var defaultTypeface: Typeface? = null
            private set

        /**
         * Copies through the public properties, so each custom setter in ItemConfig also writes
         * its value into the target's own text config.
         */
        private fun copyItem(target: ItemConfig, source: ItemConfig): ItemConfig {
            target.id = source.id
            target.iconSize = source.iconSize
            target.icon = source.icon
            target.textColor = source.textColor
            target.secondaryTextColor = source.secondaryTextColor
            target.textSize = source.textSize
            target.textAlignment = source.textAlignment
            target.typeface = source.typeface
            target.background = source.background
            target.textPadding = source.textPadding
            return target
        }

        /**
         * Gives the receiver new ItemConfig objects, so the receiver and the source never share
         * item instances and editing one config cannot change the other.
         */
        fun DisplayFieldsConfig.copyConfig(from: DisplayFieldsConfig): DisplayFieldsConfig {
            id = from.id
            items = Pair(copyItem(ItemConfig(), from.items.first), copyItem(ItemConfig(), from.items.second))
            separatorSize = from.separatorSize
            return this
        }

    }

    private val config: DisplayFieldsConfig = DisplayFieldsConfig()

    private lateinit var itemViews: Pair<DisplayFieldView, DisplayFieldView>

    /**
     * The first item gets its text aligned to the view start and half of the separator on its end
     * side; an empty-marker id hides the item instead.
     */
    private fun createFirstView(config: DisplayFieldView.DisplayFieldConfig, padding: Int): DisplayFieldView {
        return DisplayFieldView(context, config).apply {
            if (!config.id.startsWith("!_EMPTY_FIELD")) {
                textAlignment = TEXT_ALIGNMENT_VIEW_START
                setPaddingRelative(0, 0, padding, 0)
            } else visibility = GONE
        }
    }

    /**
     * This mirrors createFirstView: end alignment, with the separator half on the start side.
     */
    private fun createSecondView(config: DisplayFieldView.DisplayFieldConfig, padding: Int): DisplayFieldView {
        return DisplayFieldView(context, config).apply {
            if (!config.id.startsWith("!_EMPTY_FIELD")) {
                textAlignment = TEXT_ALIGNMENT_VIEW_END
                setPaddingRelative(padding, 0, 0, 0)
            } else visibility = GONE
        }
    }

    constructor(context: Context, config: DisplayFieldsConfig?) : this(context, 0, config)

    /**
     * attrs is passed as the defStyleAttr. The order of these calls matters, because rebuildItems
     * reads the copied config and the separator padding computed from it.
     */
    constructor(context: Context, attrs: Int, config: DisplayFieldsConfig?) : super(context, null, attrs) {
        assignId()
        copyConfig(config)
        resetPadding()
        rebuildItems()
    }

    private fun copyConfig(config: DisplayFieldsConfig?) {
        // With a null config the defaults of a fresh DisplayFieldsConfig are kept.
        config ?: return
        this.config.copyConfig(config)
    }

    private fun assignId() {
        id = View.generateViewId()
    }

    private fun resetPadding() {
        setPaddingRelative(0, 0, 0, 0)
    }

    /**
     * This must run before any measure, layout or item lookup, because itemViews is lateinit and
     * is first assigned here. Any earlier children are removed so that exactly two remain.
     */
    private fun rebuildItems() {
        removeAllViews()
        val padding = deItemSeparatorPadding
        itemViews = Pair(
            createFirstView(
                config.items.first.let { src ->
                    src.buildTextConfig(
                        src.textSize, src.textAlignment, src.secondaryTextColor, src.typeface,
                        src.background, src.icon, src.textColor, src.textPadding
                    )
                },
                padding
            ),
            createSecondView(
                config.items.second.let { src ->
                    src.buildTextConfig(
                        src.textSize, src.textAlignment, src.secondaryTextColor, src.typeface,
                        src.background, src.icon, src.textColor, src.textPadding
                    )
                },
                padding
            )
        )
        addView(itemViews.first)
        addView(itemViews.second)
    }

    /**
     * Ids are compared in order, so if both items share an id, the first view always wins. An
     * unknown id gives null.
     */
    fun getItemView(itemId: String): DisplayFieldView? {
        return when (itemId) {
            config.items.first.id -> itemViews.first
            config.items.second.id -> itemViews.second
            else -> null
        }
    }

    /**
     * This returns the same views as getItemView, typed as TextView.
     */
    fun getItemTextView(itemId: String): TextView? {
        return when (itemId) {
            config.items.first.id -> itemViews.first
            config.items.second.id -> itemViews.second
            else -> null
        }
    }

    val textItemsId: Pair<String, String>
        get() {
            return Pair(config.items.first.id, config.items.second.id)
        }

    fun setItemIcon(itemId: String, icon: Int?) {
        getItemView(itemId)?.setIcon(icon)
    }

    /**
     * An id that matches neither item is silently ignored.
     */
    fun setItemText(itemId: String, text: CharSequence) {
        when (itemId) {
            config.items.first.id -> itemViews.first.text = text
            config.items.second.id -> itemViews.second.text = text
        }
    }

    /**
     * Each item gets half of the separator, converted from dp to pixels. For example, 12 dp at
     * density 2 is 24 px, which gives 12 px on each side. When either item is empty the padding is
     * 0, so a single visible item can reach the edge.
     */
    private val deItemSeparatorPadding: Int
        get() {

            return if (!config.items.first.id.startsWith("!_EMPTY_FIELD") &&
                !config.items.second.id.startsWith("!_EMPTY_FIELD")
            ){
                config.separatorSize.dpToPxInt(context) / 2
            } else 0
        }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Converts the parent-relative bounds into local coordinates. For example, with l=0,
        // r=300, t=0, b=40 and no padding, a 100 px wide first child occupies 0..100 and a 100 px
        // wide second child occupies 200..300, both ending at y=40.
        val b_ = b - t - paddingBottom
        val l_ = paddingLeft
        val r_ = r - paddingRight - l
        when (layoutDirection) {
            // In RTL the roles are swapped, so the first item sits on the right and the second on
            // the left.
            LAYOUT_DIRECTION_RTL -> {

                itemViews.second.let {
                    if (it.visibility != GONE) it.layout(l_, b_ - it.measuredHeight, l_ + it.measuredWidth, b_)
                }
                itemViews.first.let {
                    if (it.visibility != GONE) it.layout(r_ - it.measuredWidth, b_ - it.measuredHeight, r_, b_)
                }
            }

            else -> {
                itemViews.first.let {
                    if (it.visibility != GONE) it.layout(l_, b_ - it.measuredHeight, l_ + it.measuredWidth, b_)
                }
                itemViews.second.let {
                    if (it.visibility != GONE) it.layout(r_ - it.measuredWidth, b_ - it.measuredHeight, r_, b_)
                }
            }
        }

    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val firstView: View = itemViews.first
        val secondView: View = itemViews.second

        // A GONE child counts as width 0 and is not measured here.
        val first = if (firstView.visibility != GONE) firstView.run {
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            measuredWidth
        } else 0
        val second = if (secondView.visibility != GONE) secondView.run {
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            measuredWidth
        } else 0
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val estimatedWidth = parentWidth - (paddingLeft + paddingRight)
        // When both items don't fit, the narrower one keeps its width, otherwise both get half.
        if (first + second > estimatedWidth) {
            // For example, take 300 px of space. With widths 100 and 250 (350 in total), avg is
            // 150 and first is below it, so second is remeasured to exactly 200. With widths 200
            // and 180, neither is below 150, so both get 150. When the children fit, they keep
            // their unspecified measurements.
            val avgWidth = estimatedWidth / 2
            if (first < avgWidth) {
                itemViews.second.measure(MeasureSpec.makeMeasureSpec(estimatedWidth - first, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
            } else if (second < avgWidth) {
                itemViews.first.measure(MeasureSpec.makeMeasureSpec(estimatedWidth - second, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
            } else {
                itemViews.first.measure(MeasureSpec.makeMeasureSpec(avgWidth, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
                itemViews.second.measure(MeasureSpec.makeMeasureSpec(avgWidth, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
            }
        }

        // The row is as tall as the taller child plus vertical padding.
        val dHeight = max(itemViews.first.measuredHeight, itemViews.second.measuredHeight)
        val measuredHeight = dHeight + paddingTop + paddingBottom
        // The width asks for the full size from the spec, so the row takes all the width its
        // parent offers rather than the width of its children.
        setMeasuredDimension(
            View.resolveSize(parentWidth, widthMeasureSpec),
            View.resolveSize(measuredHeight, heightMeasureSpec)
        )
    }

    override fun getView(): DisplayFieldsView = this

    override fun setConfig(config: FieldHostView.FieldConfig) {

        if (config !is DisplayFieldsConfig) return
        // This captures the old items Pair before copyConfig replaces it with a new Pair, so the
        // id comparison below still sees the previous ids.
        val srcId = this.config.items
        val dstId = config.items
        this.config.copyConfig(config)
        resetPadding()
        // When both ids are unchanged, the existing children are updated in place. Any id change
        // rebuilds them, because visibility and padding depend on the ids.
        if ((srcId.first.id == dstId.first.id) && (srcId.second.id == dstId.second.id)) {
            itemViews.first.setConfig(this.config.items.first.let { src ->
                src.buildTextConfig(
                    src.textSize, src.textAlignment, src.secondaryTextColor, src.typeface,
                    src.background, src.icon, src.textColor, src.textPadding
                )
            })
            itemViews.second.setConfig(this.config.items.second.let { src ->
                src.buildTextConfig(
                    src.textSize, src.textAlignment, src.secondaryTextColor, src.typeface,
                    src.background, src.icon, src.textColor, src.textPadding
                )
            })
        } else rebuildItems()

    }

    override fun getConfig(): DisplayFieldsConfig {
        // Returns a fresh copy, so the caller can change it without affecting this view.
        return DisplayFieldsConfig().copyConfig(this.config)
    }


    class DisplayFieldsConfig : FieldHostView.FieldConfig {

        /**
         * The config starts with the empty-field marker as its id.
         */
        private var fieldId: String = "!_EMPTY_FIELD"

        override var id: String
            get() = fieldId
            set(value) { fieldId = value }

        var items: Pair<ItemConfig, ItemConfig> = Pair(ItemConfig(), ItemConfig())

        /**
         * The separator size is in dp and is converted to pixels in deItemSeparatorPadding.
         */
        var separatorSize: Int = 12
    }

    /**
     * Every custom setter also forwards its value into the wrapped DisplayFieldConfig, sometimes
     * to a differently named field; for example, textColor goes to iconTint and textPadding goes
     * to textAppearance.
     */
    class ItemConfig : FieldHostView.FieldConfig {
        private val textConfig = DisplayFieldView.DisplayFieldConfig()

        override var id: String
            get() = textConfig.id
            set(value) { textConfig.id = value }

        var iconSize: Int
            get() = textConfig.iconPadding
            set(value) { textConfig.iconPadding = value }

        /**
         * icon, textColor and background start from the wrapped config's current values. Property
         * initializers do not call the custom setters, so the companion defaults used by later
         * properties are not written into textConfig until a setter or buildTextConfig runs.
         */
        var icon: Int? = textConfig.iconRes
            set(value) {
                field = value
                textConfig.iconRes = field
            }

        var textColor: DFColor? = textConfig.iconTint
            set(value) {
                field = value
                textConfig.iconTint = field
            }

        var secondaryTextColor: DFColor = defaultTextColor
            set(value) {
                field = value
                textConfig.textColor = field
            }

        var background: Background = textConfig.style
            set(value) {
                field = value
                textConfig.style = value
            }

        var typeface: Typeface? = defaultTypeface
            set(value) {
                field = value
                textConfig.typeface = value
            }

        var textSize: Float = defaultTextSize
            set(value) {
                field = value
                textConfig.textSize = value
            }

        var textPadding: Int? = defaultIcon
            set(h) {
                field = h
                textConfig.textAppearance = field
            }

        var textAlignment: Int = defaultTextAlignment
            set(h) {
                field = h
                textConfig.textStyle = field
            }

        // Writes the given values into the shared text config and hands out that same instance.
        fun buildTextConfig(
            textSize: Float,
            textAlignment: Int,
            textColor: DFColor,
            typeface: Typeface?,
            background: Background,
            icon: Int?,
            iconTint: DFColor?,
            textPadding: Int?
        ): DisplayFieldView.DisplayFieldConfig {
            // The callers in this class pass the item's own properties back in, so this re-syncs
            // textConfig with the values stored on the ItemConfig.
            textConfig.textSize = textSize
            textConfig.textColor = textColor
            textConfig.textStyle = textAlignment
            textConfig.typeface = typeface
            textConfig.style = background
            textConfig.iconRes = icon
            textConfig.iconTint = iconTint
            textConfig.textAppearance = textPadding
            return textConfig
        }
    }
}
