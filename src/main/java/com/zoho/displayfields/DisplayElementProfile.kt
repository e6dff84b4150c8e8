/*
 * A CardView that shows either an image or centred text and takes its size, corner radius,
 * elevation and background colour from a DisplayElementConfig kept in currentConfig. The
 * constructor assigns a generated view id, copies the passed config and then applies the card
 * style. setConfig and setSize change currentConfig and apply the style again, while getConfig
 * hands out a separate copy. ensureImageView and ensureTextView switch the content: creating
 * either one drops the other's reference and removes all children first. The companion holds the
 * copy extensions, string-to-Alignment lookup and percent helpers.
 */
package com.zoho.displayfields

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.dynamicform.DFColor
import app.displayfields2.ColorResolver
import app.displayfields2.DimensionUtils

class DisplayElementProfile : CardView, FieldHostView {

    private val self = this


    constructor(context: Context, config: DisplayElementConfig?) : this(context, 0, config)

    constructor(context: Context, defStyleAttr: Int, config: DisplayElementConfig?) : super(
        context,
        null,
        defStyleAttr
    ) {
        // The order matters: the config must be copied before applyCardStyle reads it. With a null
        // config the defaults are used: 40x40 dp, radius 10 dp and no elevation.
        assignViewId()
        applyConfig(config)
        applyCardStyle()
        onStyleApplied()
    }

    private var textView: TextView? = null
    private var imageView: ImageView? = null
    private var placeholderView: View? = null
    private var selectionView: View? = null


    /**
     * Creates the image view only on first use. If text was showing, all children are removed and
     * the text view is dropped, so any text set on it is lost. Later calls return the same
     * ImageView.
     */
    private fun ensureImageView(): ImageView {
        if (imageView == null) {
            textView = null
            placeholderView = null
            removeAllViews()
            imageView = ImageView(context).apply {
                layoutParams =
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
                // CENTER is the default scale type. setImage only replaces it when an override is
                // given.
                scaleType = ImageView.ScaleType.CENTER
                addView(this)
            }
        }
        return requireNotNull(imageView)
    }

    /**
     * Mirror of ensureImageView. The text view wraps its content and sits centred, and creating it
     * discards any image view and its drawable.
     */
    private fun ensureTextView(): TextView {
        if (textView == null) {
            imageView = null
            placeholderView = null
            removeAllViews()
            textView = TextView(context).apply {
                layoutParams =
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                addView(this)
            }
        }
        return requireNotNull(textView)
    }




    //  region attached styles
    private val currentConfig = DisplayElementConfig()



    /**
     * Sizes and radius are in dp and are converted when the style is applied. cornerRadius is
     * computed once, when the object is created: 40 / 4 = 10. Changing width later leaves it
     * unchanged.
     */
    class DisplayElementConfig : FieldHostView.FieldConfig {
        override var id: String = "!_EMPTY_FIELD"
        var containerConfig = ContainerConfig()

        var width = 40
        var height = 40
        var alignment = Alignment.START
        var cornerRadius= width / 4
        // Holds a theme attribute rather than a colour value. ColorResolver resolves it against
        // the view's context each time the style is applied.
        var backgroundColor: DFColor = DFColor.DFColorAttr(R.attr.ak_df_color_container_primary)
        var elevation: Int = 0
    }

    class ContainerConfig: FieldHostView.FieldConfig {
        override var id: String = "!_EMPTY_FIELD"
    }

    /**
     * Copies the values into the existing currentConfig instead of keeping the caller's object.
     * Later changes by the caller therefore do not reach this view.
     */
    private fun applyConfig(newConfig: DisplayElementConfig?) {
        if (newConfig == null) return
        currentConfig.copyConfig(newConfig)
    }




    fun withImageContainer(setUpView: (imageView: ImageView) -> Unit) {
        // Reading imageContainer switches the card to image mode before the callback runs.
        setUpView(imageContainer)
    }

    /**
     * This is a getter, not a stored view. Every access goes through ensureImageView and can
     * replace a text child.
     */
    val imageContainer get() = ensureImageView()
    internal val selectionContainer: View? get() = selectionView


    private fun getDeBackgroundColor(): Int {
        return ColorResolver.resolveColor(context, currentConfig.backgroundColor)
    }

    /**
     * Radius and elevation stay as exact floats. Width and height become whole pixels for the
     * layout params.
     */
    private fun getDeCornerRadius(): Float = DimensionUtils.dpToPxExact(currentConfig.cornerRadius, context)
    private fun getDeElevation(): Float = DimensionUtils.dpToPxExact(currentConfig.elevation, context)
    private fun getDeHeight(): Int = DimensionUtils.dpToPxInt(currentConfig.height, context)
    private fun getDeWidth(): Int = DimensionUtils.dpToPxInt(currentConfig.width, context)

    private fun getTextContainer() = ensureTextView()


    private fun assignViewId() {
        id = View.generateViewId()
    }


    private fun applyCardStyle(){
        // Replaces any layout params the view already had, margins included, with plain
        // FrameLayout params.
        layoutParams = FrameLayout.LayoutParams(getDeWidth(), getDeHeight())
        radius = getDeCornerRadius()
        cardElevation = getDeElevation()
        setCardBackgroundColor(getDeBackgroundColor())
    }

    //endregion
    fun setSize(width: Int, height: Int) {
        // Both values are in dp and are applied together in a single style pass. cornerRadius is
        // not recomputed from the new width.
        currentConfig.height = height
        currentConfig.width = width
        applyCardStyle()
    }

    private fun onStyleApplied() {
    }

    fun setImage(drawable: Drawable, overrideBg: DFColor?, overrideScale: ImageView.ScaleType?) {
        // Puts the card into image mode. The background and scale type change only when an
        // override is passed, otherwise the earlier values stay.
        imageContainer.apply {

            overrideBg?.let {
                setBackgroundColor(
                    ColorResolver.resolveColor(context, it)
                )
            }
            setImageDrawable(drawable)
            overrideScale?.let {
                scaleType = overrideScale
            }

        }
    }

    override fun setConfig(config: FieldHostView.FieldConfig) {
        // A config of any other type is ignored without error, and the current style stays as it
        // is.
        val newConfig = config as? DisplayElementConfig ?: return
        this.currentConfig.copyConfig(newConfig)
        applyCardStyle()
        onStyleApplied()
    }

    internal fun setCornerRadius(radius: Int) {
        // Only stores the value. It shows once applyCardStyle runs again through setSize or
        // setConfig.
        currentConfig.cornerRadius = radius
    }

    @Suppress("unused")
    fun setTextSize (sp: Float) {
        // Switches the card to text mode and removes any image child.
        getTextContainer().setTextSize(TypedValue.COMPLEX_UNIT_SP,sp)
    }

    // Returns a detached copy of the current configuration
    override fun getConfig(): DisplayElementConfig = DisplayElementConfig().copyConfig(currentConfig)

    override fun getView(): DisplayElementProfile = self

    companion object {
        private val alignmentMap = Alignment.values().associateBy { it.value }
        private var unsetIndex = -1

        /**
         * Overwrites the receiver and returns it, so it can be chained after a constructor.
         * containerConfig gets a fresh ContainerConfig, so that nested object is not shared.
         * backgroundColor is assigned by reference.
         */
        fun DisplayElementConfig.copyConfig(from: DisplayElementConfig): DisplayElementConfig = apply {
            id = from.id
            width = from.width
            height = from.height
            alignment = from.alignment
            containerConfig = ContainerConfig().copyContainerConfig(from.containerConfig)
            cornerRadius = from.cornerRadius
            elevation = from.elevation
            backgroundColor = from.backgroundColor
        }

        fun ContainerConfig.copyContainerConfig(from: ContainerConfig): ContainerConfig = apply {
            id = from.id
        }

        /**
         * getValue throws NoSuchElementException for a string that is not mapped. The match is
         * case-sensitive, so "Start" fails.
         */
        fun getAlignment(value: String): Alignment = alignmentMap.getValue(value)

        /**
         * Only null falls back to START. A non-null unknown string still throws.
         */
        fun getAlignmentOrDefault(value: String?): Alignment = getAlignment(value ?: "start")

        /**
         * The Int product is formed before the float division, so very large inputs can overflow.
         * Example: size 200 at 50 percent gives 200 * 50 / 200 = 50.0.
         */
        fun percentOfHalf(size: Int, percent: Int): Float = size * percent / 200f

        fun halfPercentOf(size: Int, percent: Int): Float = size * percent / 200f

        /**
         * Inverse of percentOfHalf: size 200 and value 50 give 50 / 200 * 200 = 50.0. Because this
         * is float division, a size of 0 gives Infinity, or NaN when value is 0 too.
         */
        fun toHalfPercent(size: Int, value: Int): Float = value.toFloat() / size * 200

        /**
         * True for 100 and above.
         */
        fun isFullPercent(percent: Int): Boolean = percent > 99

        enum class Alignment(val value: String) {
            START("start"),
            END("end"),
            CENTER("center")
        }

        enum class Shape(val value: String) {
            CIRCLE("circle"),
            SQUARE("square")
        }

        enum class Size(private val value: String) {
            SMALL("small"),
            MEDIUM("medium"),
            LARGE("large")
        }
    }
}
