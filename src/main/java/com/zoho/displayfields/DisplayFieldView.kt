/*
 * Shows a single line of styled text with an optional leading icon, driven by a mutable
 * DisplayFieldConfig. The constructors and setConfig both copy the incoming config into the view's
 * own private instance, then run applyStyle followed by refreshIcon, so text attributes,
 * background and icon follow that one config. getConfig hands back a fresh copy, so a caller's
 * edits take effect only when passed back through setConfig. The companion supplies the
 * field-by-field copy, the shared transparent default background and the check that tells a real
 * icon from the placeholder drawable.
 */
package com.zoho.displayfields

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.displayfields2.ColorResolver
import app.displayfields2.DimensionUtils
import androidx.core.graphics.drawable.DrawableCompat
import app.dynamicform.Background
import app.dynamicform.DFColor
import app.dynamicform.applyDFBackground

class DisplayFieldView : AppCompatTextView, FieldHostView {

    private val self = this

    class DisplayFieldConfig : FieldHostView.FieldConfig {
        override var id: String = "!_EMPTY_FIELD"
        var textSize: Float = 15f
        var maxLines: Int = 1
        var iconPadding: Int = 4
        /**
         * Null removes the icon entirely, while the placeholder default lets the icon passed to
         * setIcon be shown instead.
         */
        var iconRes: Int? = R.drawable.no_icon_default
        var iconTint: DFColor? = null
        var textColor: DFColor = DFColor.DFColorAttr(R.attr.ak_df_color_content_secondary)
        var textStyle: Int = Typeface.BOLD
        var typeface: Typeface? = null
        var textAppearance: Int? = null
        var style: Background = DisplayFieldConfigHelper.getDefaultStyle()
    }

    /**
     * Only ever filled by copying, so the view never holds a reference to a caller's config
     * object.
     */
    private val config = DisplayFieldConfig()
    /**
     * Converted from dp on every read, so a changed iconPadding takes effect the next time setIcon
     * runs.
     */
    private val deIconPadding: Int
        get() = DimensionUtils.dpToPxInt(config.iconPadding, context)


    constructor(context: Context, config: DisplayFieldConfig?) : this(context, 0, config)
    /**
     * Config must be merged before applyStyle and refreshIcon read it; a null config leaves every
     * default in place.
     */
    constructor(context: Context, defStyleAttr: Int, config: DisplayFieldConfig?) : super(context, null, defStyleAttr) {
        assignViewId()
        applyConfig(config)
        applyStyle()
        refreshIcon()
    }

    private fun applyConfig(config: DisplayFieldConfig?) {
        if (config == null) return
        this.config.copyConfig(config)
    }


    private fun assignViewId() {
        id = View.generateViewId()
    }

    private fun applyStyle() {
        // Width 0 means match constraints inside a ConstraintLayout, and this replaces any layout
        // params set earlier.
        layoutParams = ConstraintLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, config.textSize)
        setTypeface(config.typeface, config.textStyle)
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        maxLines = config.maxLines
        ellipsize = TextUtils.TruncateAt.END
        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        setTextColor(ColorResolver.resolveColor(context, config.textColor))
        // Runs after the explicit size and color, so any attributes the appearance defines
        // override them.
        config.textAppearance?.let {
            setTextAppearance(it)
        }
        applyDFBackground(context, config.style)
    }

    private fun refreshIcon() {
        setIcon(config.iconRes)
    }

    override fun setConfig(config: FieldHostView.FieldConfig) {
        // Configs of any other type are ignored without error.
        if (config !is DisplayFieldConfig) return
        this.config.copyConfig(config)
        applyStyle()
        refreshIcon()
    }

    fun setIcon(icon: Int?) {
        compoundDrawablePadding = deIconPadding
        // A null iconRes clears the compound drawables whatever icon is passed in.
        if (config.iconRes == null) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            return
        }
        // A custom icon from the config takes precedence over the given one
        var iconToApply: Int? = icon
        if (config.iconRes!!.isCustomIcon()) {
            iconToApply = config.iconRes
        }

        // Null or the placeholder yields no drawable, e.g. the default config passes the
        // placeholder through refreshIcon and shows nothing.
        val colorFilterIcon = if (iconToApply != null && iconToApply.isCustomIcon()) {
            ContextCompat.getDrawable(context, iconToApply)
        } else {
            null
        }

        val finalIcon = if (config.iconTint != null) {
            // mutate keeps the tint from changing the shared state of other drawables loaded from
            // the same resource.
            colorFilterIcon?.mutate()?.also {
                DrawableCompat.setTint(it, ColorResolver.resolveColor(context, config.iconTint!!))
            }
        } else {
            null
        }
        // Without a tint the untinted drawable is used as is.
        setCompoundDrawablesRelativeWithIntrinsicBounds(finalIcon ?: colorFilterIcon, null, null, null)
    }

    companion object DisplayFieldConfigHelper {
        /**
         * Copies all eleven fields and returns the receiver, letting getConfig build a copy in one
         * expression.
         */
        fun DisplayFieldConfig.copyConfig(from: DisplayFieldConfig): DisplayFieldConfig {
            this.id = from.id
            this.textSize = from.textSize
            this.maxLines = from.maxLines
            this.iconPadding = from.iconPadding
            this.iconRes = from.iconRes
            this.textColor = from.textColor
            this.typeface = from.typeface
            this.textStyle = from.textStyle
            this.iconTint = from.iconTint
            this.style = from.style
            this.textAppearance = from.textAppearance
            return this
        }

        /**
         * A single instance that every new config receives as its default style.
         */
        private val DEFAULT_STYLE: Background.DFBackgroundColor = Background.DFBackgroundColor(DFColor.DFColorRes(R.color.ak_df_color_transparent))

        fun getDefaultStyle(): Background.DFBackgroundColor {
            return DEFAULT_STYLE
        }

        fun Int.isCustomIcon(): Boolean {
            return this != R.drawable.no_icon_default
        }

    }

    override fun getConfig(): DisplayFieldConfig {
        return DisplayFieldConfig().copyConfig(config)
    }

    override fun getView(): DisplayFieldView = self
}
