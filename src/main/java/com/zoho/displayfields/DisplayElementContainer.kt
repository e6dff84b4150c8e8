/*
 * Hosts a configurable set of child display elements inside a ConstraintLayout, lays each child
 * out from its own edge anchors, and styles the container as a card or a list row. Construction
 * and setConfig take the same path: the incoming Config is copied into the private config, then
 * rebuildElements clears the old children. It creates one view per recognised element config
 * through createElement and records it by element id. Only after every child is added are the
 * constraints applied, so that sibling anchors can resolve, and then the background is styled.
 * bindDisplayData later pushes data to every recorded element through DisplayValueBinder.
 */
package com.zoho.displayfields

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.displayfields.ui.DisplayFieldRenderer
import app.displayfields.ui.DisplayValueBinder
import app.displayfields2.ColorResolver
import app.displayfields2.DimensionUtils
import app.dynamicform.DFColor
import app.dynamicform.DFColor.DFColorAttr
import display.style.DisplayFontStyles
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Abstract container; subclasses can extend createElement with more element types or override
 * bindDisplayData. The attrs argument is passed to ConstraintLayout as its default style
 * attribute, with no AttributeSet.
 */
@Suppress("UNCHECKED_CAST")
abstract class DisplayElementContainer(
    context: Context,
    attrs: Int,
    cfg: Config?
) :
    ConstraintLayout(context, null, attrs), FieldHostView {

    /**
     * Uses 0 as the default style attribute.
     */
    constructor(context: Context, config: Config?) : this(context, 0, config)

    companion object {
        // Fills target from from and returns target. Element configs of the seven recognised types
        // are replaced by a fresh instance filled through that type's own copy helper. Elements of
        // any other type are carried over as the same object. Checks run in the order written, and
        // the first matching type decides which copy helper is used.
        fun copyConfig(target: Config, from: Config): Config {
            target.id = from.id
            target.elements = from.elements.map {
                var element = it
                if (element is DisplayElementProfile.DisplayElementConfig) {
                    element = with(DisplayElementProfile) { DisplayElementProfile.DisplayElementConfig().copyConfig(element) }
                } else if (element is DisplayElementCardView.CardConfig) {
                    element =
                        with(DisplayElementCardView) { DisplayElementCardView.CardConfig().copyConfig(element) }
                } else if (element is DisplayElementHeading.Config) {
                    element =
                        DisplayElementHeading.copyConfig(DisplayElementHeading.Config(), element)
                } else if (element is DisplayElementChips.Config) {
                    element = with(DisplayElementChips) { DisplayElementChips.Config().copyConfig(element) }
                } else if (element is DisplayFieldsView2.DisplayFieldsConfig) {
                    element =
                        DisplayFieldsView2.copyConfig(
                            DisplayFieldsView2.DisplayFieldsConfig(),
                            element
                        )
                } else if (element is DisplayFieldsView.DisplayFieldsConfig) {
                    element =
                        with(DisplayFieldsView) { DisplayFieldsView.DisplayFieldsConfig().copyConfig(element) }
                } else if (element is DisplayFieldView.DisplayFieldConfig) {
                    element =
                        with(DisplayFieldView) { DisplayFieldView.DisplayFieldConfig().copyConfig(element) }
                }
                return@map element
            }
            // These assignments share references, so after the copy target and from hold the same
            // constraints map, the same mutable items list, and the same margin and style objects;
            // adding to items through one is visible through the other.
            target.constraintsById = from.constraintsById
            target.items = from.items
            target.showStrip = from.showStrip
            target.showAsCard = from.showAsCard
            target.paddingStart = from.paddingStart
            target.paddingEnd = from.paddingEnd
            target.paddingTop = from.paddingTop
            target.paddingBottom = from.paddingBottom
            target.itemSpacing = from.itemSpacing
            target.cornerRadius = from.cornerRadius
            target.cardMargins = from.cardMargins
            target.textStyle = from.textStyle
            return target
        }
    }

    /**
     * Describes the container itself: its own id, the child element configs, one
     * ElementConstraints per child id, and card styling values.
     */
    class Config : FieldHostView.FieldConfig {
        /**
         * Backs id and holds the placeholder string until an id is assigned; the container's own
         * id is what anchors use to mean "attach to the container".
         */
        private var elementId: String = "!_EMPTY_FIELD"
        var elements: List<FieldHostView.FieldConfig> = listOf()
        /**
         * Needs an entry for every element that createElement turns into a view, because
         * setUpConstraints reads it with getValue, which throws NoSuchElementException on a
         * missing key.
         */
        var constraintsById: Map<String, ElementConstraints> = mapOf()
        var items: MutableList<Int> = ArrayList()
        var showAsCard: Boolean = true
        var showStrip: Boolean = true

        var paddingStart: Int = 12
        var paddingEnd: Int = 12
        var paddingTop: Int = 12
        var paddingBottom: Int = 12
        var itemSpacing: Int = 12
        var cornerRadius: Int = 6
        /**
         * Left, right, top and bottom margins in dp; they are applied only when showAsCard is
         * true.
         */
        var cardMargins: ShowAsCardConfig = ShowAsCardConfig(16f, 16f, 8f, 8f)
        var textStyle: DisplayFontStyles? = DisplayFontStyles()

        override var id: String
            get() = elementId
            set(id) {
                elementId = id
            }

    }

    /**
     * Immutable card margins in dp. applyCardOrListStyle truncates each value with toInt before
     * converting it to pixels, so 8.7f becomes 8 dp.
     */
    data class ShowAsCardConfig(
        private val leftMarginInDp: Float,
        private val rightMarginInDp: Float,
        private val topMarginInDp: Float,
        private val bottomMarginInDp: Float,
    ) {
        fun getLeftMarginInDp(): Float {
            return leftMarginInDp
        }

        fun getRightMarginInDp(): Float {
            return rightMarginInDp

        }

        fun getTopMarginInDp(): Float {
            return topMarginInDp
        }

        fun getBottomMarginInDp(): Float {
            return bottomMarginInDp
        }

    }

    /**
     * Layout rule for one child. Each edge names an anchor, either the container's config id or a
     * sibling element id. The sticky flags decide which edges are pinned and how the view is
     * biased. The margins are in dp and are converted to pixels in applyElementConstraints.
     */
    data class ElementConstraints(
        private val top: String,
        private val right: String,
        private val bottom: String,
        private val left: String,
        private val stickyTop: Boolean,
        private val stickyRight: Boolean,
        private val stickyBottom: Boolean,
        private val stickyLeft: Boolean,
        private val marginTop: Int,
        private val marginRight: Int,
        private val marginBottom: Int,
        private val marginLeft: Int,
    ) {
        fun getTop(): String {
            return top
        }

        fun getRight(): String {
            return right
        }

        fun getBottom(): String {
            return bottom
        }

        fun getLeft(): String {
            return left
        }

        fun getStickyTop(): Boolean {
            return stickyTop
        }

        fun getStickyRight(): Boolean {
            return stickyRight
        }

        fun getStickyBottom(): Boolean {
            return stickyBottom
        }

        fun getStickyLeft(): Boolean {
            return stickyLeft
        }

        fun getMarginTop(): Int {
            return marginTop
        }

        fun getMarginRight(): Int {
            return marginRight
        }

        fun getMarginBottom(): Int {
            return marginBottom
        }

        fun getMarginLeft(): Int {
            return marginLeft
        }
    }

    /**
     * The view returned by getView.
     */
    private val selfView: DisplayElementContainer = this

    private val config = Config()
    /**
     * Built children keyed by element config id. mutableMapOf keeps insertion order, so iteration
     * follows config.elements. If two elements share an id, the later one replaces the earlier in
     * this map, while both views stay added as children.
     */
    private val displayElements: MutableMap<String, FieldHostView> = mutableMapOf()

    /**
     * The order matters here. The view id must exist before resolveViewId maps the container's own
     * id to it. The config must be copied before the rebuild reads it. Default layout params must
     * be in place before applyCardOrListStyle checks for MarginLayoutParams.
     * FrameLayout.LayoutParams is a MarginLayoutParams, so card margins take effect on a fresh
     * view.
     */
    init {
        assignViewId()
        applyConfig(cfg)
        applyDefaultLayoutParams()
        rebuildElements()
    }

    /**
     * An anchor equal to the container's config id resolves to this layout's own view id. Any
     * other anchor must name a child that is already built, or requireNotNull throws
     * IllegalArgumentException.
     */
    private fun resolveViewId(elementId: String): Int {
        return if (elementId == config.id) {
            id
        } else {
            requireNotNull(getDisplayElement(elementId)).getView().id
        }
    }

    /**
     * A null cfg leaves the default Config values in place.
     */
    private fun applyConfig(cfg: Config?) {
        cfg?.let { c ->
            copyConfig(config, c)
        }
    }

    /**
     * Clears both the id map and the child views, so that a rebuild does not leave stale children
     * behind or stack duplicates.
     */
    private fun clearElements() {
        displayElements.clear()
        removeAllViews()
    }

    /**
     * A generated id is needed because children anchored to the container are connected to this
     * id.
     */
    private fun assignViewId() {
        id = View.generateViewId()
    }

    /**
     * Sets the stroked card or list drawable first, because applyStrokeColors and
     * setBackgroundColor both clone the current background rather than loading a new one.
     * setBackgroundColor then clones the drawable that applyStrokeColors produced.
     */
    private fun applyCardOrListStyle() {
        if (config.showAsCard) {
            background = ContextCompat.getDrawable(
                context,
                R.drawable.ak_display_element_layout_card_stroked_background
            )
            applyStrokeColors(
                DFColorAttr(R.attr.ak_df_color_container_primary),
                DFColorAttr(R.attr.ak_df_color_container_primary)
            )
            setBackgroundColor(DFColorAttr(R.attr.ak_df_color_container_primary))

            // Margins and elevation are applied only when the existing params can carry margins.
            // With the default cardMargins of 16, 16, 8 and 8 dp, left and right get the pixel
            // value of 16 dp, and top and bottom get the pixel value of 8 dp.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                val leftMarginInPx =
                    DimensionUtils.dpToPxTruncated(config.cardMargins.getLeftMarginInDp().toInt())
                val rightMarginInPx =
                    DimensionUtils.dpToPxTruncated(config.cardMargins.getRightMarginInDp().toInt())
                val topMarginInPx =
                    DimensionUtils.dpToPxTruncated(config.cardMargins.getTopMarginInDp().toInt())
                val bottomMarginInPx =
                    DimensionUtils.dpToPxTruncated(config.cardMargins.getBottomMarginInDp().toInt())
                (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    leftMarginInPx,
                    topMarginInPx,
                    rightMarginInPx,
                    bottomMarginInPx
                )
                elevation = DimensionUtils.dpToPxRoundedInt(2)
            }
        } else {
            // The list style changes only the drawable and its colours; margins and elevation are
            // left as they are.
            background = ContextCompat.getDrawable(
                context,
                R.drawable.ak_display_element_layout_list_stroked_background
            )
            applyStrokeColors(
                DFColorAttr(R.attr.ak_df_color_container_primary),
                DFColorAttr(R.attr.ak_df_color_container_primary)
            )
            setBackgroundColor(DFColorAttr(R.attr.ak_df_color_container_primary))
        }

    }

    /**
     * Runs only while no layout params exist, so params supplied by a parent survive a setConfig.
     * The background set here is replaced later by applyCardOrListStyle during the rebuild.
     */
    private fun applyDefaultLayoutParams() {
        if (layoutParams == null) {
            background = ContextCompat.getDrawable(
                context,
                R.drawable.background_display_field_layout
            )
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }
    }

    /**
     * Pushes the container's cornerRadius into chips and DisplayFieldsView2 configs, and these are
     * the same objects held in config.elements, before each view is created. Configs for which
     * createElement returns null get no view and no map entry. Constraints are applied only after
     * the loop, so an element can anchor to a sibling that appears later in the list.
     */
    private fun rebuildElements() {
        clearElements()
        config.elements.forEach {
            val element = it
            if (element is DisplayElementChips.Config) {
                (element as DisplayElementChips.Config).cornerRadius = config.cornerRadius
            } else if (element is DisplayFieldsView2.DisplayFieldsConfig) {
                (element as DisplayFieldsView2.DisplayFieldsConfig).cornerRadius = config.cornerRadius

            }
            val displayElement = createElement(element)
            if (displayElement != null) {
                addView(displayElement.getView())
                displayElements[element.id] = displayElement
            }
        }

        setUpConstraints(config)
        applyCardOrListStyle()
    }

    /**
     * Returns the live map itself, typed as a read-only Map.
     */
    protected fun getItemIdVsDisplayElement(): Map<String, FieldHostView> {
        return displayElements
    }

    /**
     * Returns the live config, not a copy; changes take effect at the next rebuild.
     */
    protected fun getRawConfig(): Config {
        return config
    }

    /**
     * Clones the current background through its constant state and wraps it. If the clone is a
     * RippleDrawable whose background layer is a LayerDrawable, the GradientDrawable at
     * layer_background receives the resolved fill colour, and the view clips to the background
     * outline. The clone replaces the background whatever its type. When the constant state is
     * null, nothing changes.
     */
    fun setBackgroundColor(color: DFColor) {
        val constantState = background.mutate().constantState
        val newBackground = constantState?.newDrawable()
        newBackground?.let {

            val backgroundDrawable = DrawableCompat.wrap(it)

            if (backgroundDrawable is RippleDrawable) {
                val innerBackground = backgroundDrawable.findDrawableByLayerId(R.id.background)
                if (innerBackground is LayerDrawable) {
                    val innerBackgroundGD =
                        innerBackground.findDrawableByLayerId(R.id.layer_background)
                    if (innerBackgroundGD is GradientDrawable) {
                        innerBackgroundGD.setColor(
                            ColorResolver.resolveColor(
                                context,
                                color
                            )
                        )
                    }
                    outlineProvider = ViewOutlineProvider.BACKGROUND
                    clipToOutline = true
                }
            }
            background = backgroundDrawable

        }
    }

    /**
     * Returns null for an id that has no built element.
     */
    fun getDisplayElement(elementId: String): FieldHostView? {
        return displayElements[elementId]
    }

    /**
     * Maps a config type to its view, and the first matching type wins. It returns null for
     * unrecognised types, and rebuildElements then skips those.
     */
    open fun createElement(elementConfig: FieldHostView.FieldConfig): FieldHostView? {
        if (elementConfig is DisplayFieldView.DisplayFieldConfig) {
            return DisplayFieldView(
                context,
                elementConfig
            )
        }
        if (elementConfig is DisplayElementHeading.Config) {
            return DisplayElementHeading(
                context,
                elementConfig
            )
        }
        if (elementConfig is DisplayFieldsView.DisplayFieldsConfig) {
            return DisplayFieldsView(
                context,
                elementConfig
            )
        }
        if (elementConfig is DisplayElementChips.Config) {
            return DisplayElementChips(
                context,
                elementConfig
            )
        }
        if (elementConfig is DisplayFieldsView2.DisplayFieldsConfig) {
            return DisplayFieldsView2(
                context,
                elementConfig
            )
        }

        if (elementConfig is DisplayElementProfile.DisplayElementConfig) {
            return DisplayElementProfile(
                context,
                elementConfig
            )
        }
        if (elementConfig is DisplayElementCardView.CardConfig) {
            return DisplayElementCardView(
                context,
                elementConfig
            )
        }
        return null
    }

    /**
     * Connects one child's edges inside constraintSet; nothing is applied until setUpConstraints
     * calls applyTo. For example, a top anchor equal to the container id ties the child's TOP to
     * the container's TOP. A top anchor naming sibling "a" ties the child's TOP to a's BOTTOM,
     * placing it below a. A right anchor naming a sibling ties the child's END to that sibling's
     * START.
     */
    protected fun applyElementConstraints(
        childView: View,
        constraints: ElementConstraints,
        constraintSet: ConstraintSet
    ) {
        // Each dp margin is turned into pixels through the context's display metrics.
        val marginTop = constraints.getMarginTop()
        val topMargin = DimensionUtils.dpToPxInt(marginTop, context)
        val marginBottom = constraints.getMarginBottom()
        val bottomMargin = DimensionUtils.dpToPxInt(marginBottom, context)
        val marginLeft = constraints.getMarginLeft()
        val leftMargin = DimensionUtils.dpToPxInt(marginLeft, context)
        val marginRight = constraints.getMarginRight()
        val rightMargin = DimensionUtils.dpToPxInt(marginRight, context)
        val containerViewId = config.id
        val viewId = childView.id
        val width = childView.layoutParams.width
        val height = childView.layoutParams.height
        // An anchor naming the container binds to the container's same edge,
        // any other anchor binds to the facing edge of that sibling.
        val topAnchorId = resolveViewId(constraints.getTop())
        val topAnchorSide = if (constraints.getTop() == containerViewId) {
            ConstraintSet.TOP
        } else {
            ConstraintSet.BOTTOM
        }
        val rightAnchorId = resolveViewId(constraints.getRight())
        val rightAnchorSide = if (constraints.getRight() == containerViewId) {
            ConstraintSet.END
        } else {
            ConstraintSet.START
        }
        val bottomAnchorId = resolveViewId(constraints.getBottom())
        val bottomAnchorSide = if (constraints.getBottom() == containerViewId) {
            ConstraintSet.BOTTOM
        } else {
            ConstraintSet.TOP
        }
        val leftAnchorId = resolveViewId(constraints.getLeft())
        val leftAnchorSide = if (constraints.getLeft() == containerViewId) {
            ConstraintSet.START
        } else {
            ConstraintSet.END
        }
        // Equal vertical flags connect both edges. With both false, the view centres between its
        // anchors at the default bias. With both true, it is also height-constrained, so
        // wrap_content cannot grow past the space between the anchors.
        if (constraints.getStickyTop() == constraints.getStickyBottom()) {
            constraintSet.connect(
                viewId,
                ConstraintSet.TOP,
                topAnchorId,
                topAnchorSide,
                topMargin
            )

            constraintSet.connect(
                viewId,
                ConstraintSet.BOTTOM,
                bottomAnchorId,
                bottomAnchorSide,
                bottomMargin
            )
            constraintSet.setVerticalChainStyle(
                viewId,
                ConstraintSet.CHAIN_PACKED
            )
            if (constraints.getStickyTop() && constraints.getStickyBottom()) {
                constraintSet.constrainedHeight(
                    viewId,
                    true
                )
            }
        } else if (constraints.getStickyTop()) {
            constraintSet.connect(
                viewId,
                ConstraintSet.TOP,
                topAnchorId,
                topAnchorSide,
                topMargin
            )

            constraintSet.connect(
                viewId,
                ConstraintSet.BOTTOM,
                bottomAnchorId,
                bottomAnchorSide,
                bottomMargin
            )
            constraintSet.setVerticalChainStyle(
                viewId,
                ConstraintSet.CHAIN_PACKED
            )

            // Still connected at both edges, but a bias of 0 pushes the view against its top
            // anchor.
            constraintSet.setVerticalBias(
                viewId,
                0.0f
            )
        } else if (constraints.getStickyBottom()) {
            constraintSet.connect(
                viewId,
                ConstraintSet.BOTTOM,
                bottomAnchorId,
                bottomAnchorSide,
                bottomMargin
            )

            constraintSet.connect(
                viewId,
                ConstraintSet.TOP,
                topAnchorId,
                topAnchorSide,
                topMargin
            )
            constraintSet.setVerticalChainStyle(
                viewId,
                ConstraintSet.CHAIN_PACKED
            )
            // A bias of 1 pushes the view against its bottom anchor. When neither branch matches,
            // no vertical connection is made.
            constraintSet.setVerticalBias(
                viewId,
                1.0f
            )
        }
        // Horizontal rules mirror the vertical ones, but no chain style or bias is set. Equal
        // flags connect both edges, and both true also constrains the width.
        if (constraints.getStickyRight() == constraints.getStickyLeft()) {
            constraintSet.connect(
                viewId,
                ConstraintSet.END,
                rightAnchorId,
                rightAnchorSide,
                rightMargin
            )
            constraintSet.connect(
                viewId,
                ConstraintSet.START,
                leftAnchorId,
                leftAnchorSide,
                leftMargin
            )
            if (constraints.getStickyRight() && constraints.getStickyLeft()) {
                constraintSet.constrainedWidth(
                    viewId,
                    true
                )
            }
        } else if (constraints.getStickyRight()) {
            // Only the END edge is connected, so the view sits against its right anchor at its own
            // width.
            constraintSet.connect(
                viewId,
                ConstraintSet.END,
                rightAnchorId,
                rightAnchorSide,
                rightMargin
            )
        } else if (constraints.getStickyLeft()) {
            // Only the START edge is connected.
            constraintSet.connect(
                viewId,
                ConstraintSet.START,
                leftAnchorId,
                leftAnchorSide,
                leftMargin
            )
        }
    }

    /**
     * Calls DisplayValueBinder.bindValue once per built element, in insertion order. It passes the
     * element id, the element, the renderer, the container's showStrip flag and the same data
     * object.
     */
    open fun bindDisplayData(data: Any?, displayElementsDataProvider: DisplayFieldRenderer) {
        displayElements.forEach { (key, value) ->
            DisplayValueBinder.bindValue(key, value, displayElementsDataProvider, config.showStrip, data)
        }
    }

    /**
     * Returns a copy, so changing its scalar fields does not affect this view. Its constraints
     * map, items list, cardMargins and textStyle are still the shared objects.
     */
    override fun getConfig(): Config {
        return copyConfig(Config(), config)
    }

    override fun getView(): DisplayElementContainer {
        return selfView
    }

    /**
     * Configs of any other type are ignored. A matching config replaces every existing child with
     * freshly created views.
     */
    override fun setConfig(config: FieldHostView.FieldConfig) {
        if (config is Config) {
            copyConfig(
                this.config,
                config
            )
            applyDefaultLayoutParams()
            rebuildElements()
        }
    }

    /**
     * Starts from the layout's current constraints, adds each built element's rules taken from the
     * given config, then applies them all at once. It uses this view's built elements but the
     * constraints map of the config passed in.
     */
    protected fun setUpConstraints(config: Config) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(
            this
        )
        for (i in 0..<displayElements.keys.size) {
            val elementId = displayElements.keys.elementAt(i)
            applyElementConstraints(
                displayElements.getValue(elementId).getView(),
                config.constraintsById.getValue(elementId),
                constraintSet
            )
        }
        constraintSet.applyTo(this)
    }

    /**
     * Does nothing when both colours are null. Otherwise it clones the background. In the ripple's
     * background layer, it fills the GradientDrawable found at the stroke layer with color and
     * strokes it with strokeColor. The stroke width comes from a dimension resource in pixels,
     * truncated to an int. Outline clipping is enabled whenever a clone was produced, whatever its
     * type.
     */
    fun applyStrokeColors(color: DFColor?, strokeColor: DFColor?) {
        if (color != null || strokeColor != null) {
            val constantState = background.mutate().constantState
            val newBackground = constantState?.newDrawable()
            newBackground?.let {

                val backgroundDrawable = DrawableCompat.wrap(it)
                if (backgroundDrawable is RippleDrawable) {
                    val innerBackground = backgroundDrawable.findDrawableByLayerId(R.id.background)
                    if (innerBackground is LayerDrawable) {
                        val innerBackgroundGD =
                            innerBackground.findDrawableByLayerId(R.id.stroke)
                        if (innerBackgroundGD is GradientDrawable) {
                            color?.let {
                                innerBackgroundGD.setColor(ColorResolver.resolveColor(context, it))
                            }
                            strokeColor?.let {
                                innerBackgroundGD.setStroke(
                                    resources.getDimension(R.dimen.df_background_vertical_strip_stroke_width).toInt(),
                                    ColorResolver.resolveColor(context, it)
                                )
                            }
                        }
                    }
                }
                outlineProvider = ViewOutlineProvider.BACKGROUND
                clipToOutline = true
                background = backgroundDrawable

            }
        }
    }

}
