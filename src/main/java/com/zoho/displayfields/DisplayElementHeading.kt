/*
 * Heading text view whose look is driven by a mutable Config held inside the view. Each
 * constructor copies the given Config into its own Config before anything else, then applyStyle
 * pushes font size, color, background, line limit, typeface, alignment, text appearance and dp
 * padding onto the view. setConfig repeats the same copy and apply steps for a new Config.
 * getConfig returns a fresh copy, so callers change the view only by passing a Config back.
 * Defaults come from companion properties whose setters are private.
 */
package com.zoho.displayfields

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.displayfields.FieldHostView.FieldConfig
import app.dynamicform.Background
import app.dynamicform.Background.DFBackgroundColor
import app.dynamicform.DFColor
import app.dynamicform.DFColor.DFColorAttr
import app.dynamicform.DFColor.DFColorRes
import app.dynamicform.Padding
import app.dynamicform.applyDFBackground
import app.displayfields2.ColorResolver
import app.displayfields2.DimensionUtils.dpToPxInt

class DisplayElementHeading : AppCompatTextView, FieldHostView {

    private val view = this
    private val config = Config()

    /**
     * Delegates with defStyleAttr 0.
     */
    constructor(context: Context, config: Config?) : this(context, 0, config)

    constructor(context: Context, defStyleAttr: Int, config: Config?) : super(
        context,
        null,
        defStyleAttr
    ) {
        // Gives the view a generated id at creation, before any config is applied.
        id = generateViewId()
        // Copying must come before applyStyle, which reads only this.config; a null config leaves
        // every default in place.
        copyFrom(config)
        applyStyle()
        onConfigApplied()
    }

    private fun applyStyle() {
        // Width 0 in a ConstraintLayout means match constraints; params are set only when none
        // exist, so params already set are kept.
        if (layoutParams == null) layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, config.fontSize)
        // ColorResolver turns the DFColor, an attribute or a resource, into a color int for this
        // context.
        setTextColor(ColorResolver.resolveColor(context, getDeColor()))
        view.applyDFBackground(context, config.background)
        maxLines = config.maxLines
        // Text past maxLines, 2 by default, is cut with an ellipsis at the end.
        ellipsize = TextUtils.TruncateAt.END
        setTypeface(config.typeface, config.textStyle)
        val (deGravity, textAlignment) = getDeGravityAndTextAlignment()
        gravity = deGravity
        this.textAlignment = textAlignment
        // Applied after the size and color calls, so a style that sets text size or color
        // overrides them.
        config.textAppearance?.let { textAppearance ->
            setTextAppearance(textAppearance)
        }
        // Padding is configured in dp and converted to pixels here
        getDfPaddingInDp()?.run {
            setPadding(
                dpToPxInt(left, context),
                dpToPxInt(top, context),
                dpToPxInt(right, context),
                dpToPxInt(bottom, context)
            )
        }
    }

    private fun onConfigApplied() {
    }

    private fun getDeColor(): DFColor {
        return config.color
    }

    private fun getDeGravityAndTextAlignment(): Pair<Int, Int> {
        // Exhaustive over Alignment; for example END gives gravity END or CENTER_VERTICAL paired
        // with TEXT_ALIGNMENT_VIEW_END, while CENTER centers on both axes.
        return when (config.alignment) {
            Alignment.START -> (Gravity.START or Gravity.CENTER_VERTICAL) to TEXT_ALIGNMENT_VIEW_START
            Alignment.END -> (Gravity.END or Gravity.CENTER_VERTICAL) to TEXT_ALIGNMENT_VIEW_END
            Alignment.CENTER -> Gravity.CENTER to TEXT_ALIGNMENT_CENTER
        }
    }

    private fun getDfPaddingInDp(): Padding? {
        return config.padding
    }

    /**
     * Holds only an id, defaulting to the same sentinel as Config.id.
     */
    class IdConfig internal constructor() : FieldConfig {
        override var id = "!_EMPTY_FIELD"
    }

    /**
     * Fields take the companion defaults as they stand when the Config is constructed.
     */
    class Config internal constructor() : FieldConfig {
        override var id: String = "!_EMPTY_FIELD"
        var idConfig: IdConfig = IdConfig()
        var fontSize = defaultFontSize
        var color = defaultColor
        var textStyle = defaultTextStyle
        var typeface = defaultTypeface
        var alignment = Alignment.START
        var maxLines = 2
        var padding: Padding? = null
        var background: Background = defaultBackground
        var textAppearance = defaultTextAppearance
    }

    companion object {

        var defaultFontSize = 16f
            private set

        var defaultColor: DFColor = DFColorAttr(R.attr.ak_df_color_content_primary)
            private set

        var defaultTextStyle = Typeface.BOLD
            private set

        var defaultTypeface: Typeface? = null
            private set

        val defaultBackground = DFBackgroundColor(DFColorRes(R.color.ak_df_color_transparent))

        var defaultTextAppearance: Int? = null
            private set

        enum class Alignment(private val value: String) {
            START("start"),
            END("end"),
            CENTER("center");

            companion object {

                /**
                 * Keys are each constant's lowercase string value.
                 */
                private val valueToEnumMap: Map<String, Alignment> =
                    values().associateBy { it.value }

                fun parse(value: String): Alignment {
                    // Lookup is exact and case sensitive, so parse("END") or parse("middle") both
                    // fall back to START.
                    return valueToEnumMap[value] ?: START
                }
            }
        }

        /**
         * A null value is treated as "start", giving START.
         */
        fun parseAlignment(value: String?): Alignment {
            return Alignment.parse(
                value ?: "start"
            )
        }

        fun copyIdConfig(target: IdConfig, source: IdConfig): IdConfig {
            target.id = source.id
            return target
        }

        /**
         * Assigns every Config field onto target and returns it; idConfig gets a new IdConfig,
         * while color, padding, background and typeface objects are shared by reference.
         */
        fun copyConfig(target: Config, source: Config): Config {
            target.id = source.id
            target.fontSize = source.fontSize
            target.color = source.color
            target.textStyle = source.textStyle
            target.alignment = source.alignment
            target.maxLines = source.maxLines
            target.padding = source.padding
            target.idConfig = copyIdConfig(IdConfig(), source.idConfig)
            target.typeface = source.typeface
            target.background = source.background
            target.textAppearance = source.textAppearance
            return target
        }
    }

    private fun copyFrom(config: Config?) {
        if (config == null) return
        copyConfig(this.config, config)
    }

    override fun setConfig(config: FieldConfig) {
        // Any FieldConfig that is not this class's Config is ignored, leaving the current style
        // untouched.
        if (config !is Config) return
        copyConfig(this.config, config)
        applyStyle()
        onConfigApplied()
    }

    override fun getConfig(): Config {
        // A new Config each call, so assigning its fields does not reach this view.
        return copyConfig(Config(), this.config)
    }

    override fun getView(): DisplayElementHeading {
        return view
    }
}
