/*
 * Converts ZPlatformUIProto item styles into Android view appearance: backgrounds, corner radii,
 * borders, tints, fonts, ripples, overscroll glow and cursor colors. The per-widget appliers for
 * groups, buttons, images, progress bars, text and custom images each call the shared
 * View.applyViewStyle. They then add their own tinting or font work, and most call applyViewData
 * so that data-driven enabled and hidden flags are applied. Colors go through ThemeColorResolver
 * with the component's theme palette and, in most appliers, a data color parsed from the view
 * data. resolveConditionalStyle and applyItemStyle choose which ZPItemStyle the appliers receive,
 * and reflection helpers reach private fields on older platforms.
 */
package com.zoho.desk.platform.sdk.ui.classic

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EdgeEffect
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.provider.ThemeColorPalettes
import com.zoho.desk.platform.sdk.ui.classic.customviews.ScrollStateView
import com.zoho.desk.platform.sdk.ui.theme.ThemeColorResolver
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.ui.util.RippleBackgroundDrawable
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.ComponentGradientDrawable
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentBase
import java.lang.reflect.Field
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils.applyBinder
import com.zoho.desk.platform.sdk.v2.ui.component.util.BorderDrawableBinder
import com.zoho.desk.platform.sdk.v2.ui.component.util.ColorApplier
import com.zoho.desk.platform.sdk.v2.ui.component.util.CornerRadiusDrawableBinder
import com.zoho.desk.platform.sdk.v2.ui.component.util.CornersRadiiBinder

/**
 * Returns the style of the first option whose condition matches conditionalValue. It returns null
 * when the value, the app data provider, the item's conditionalStyleUid or the registered style
 * for that uid is missing, or when no option matches. Options are tested in list order, so the
 * earlier match wins. For example, value "open" with options [notEqual "closed" → A, equal "open"
 * → B] yields A.
 */
internal fun ZPlatformUIProto.ZPItem.resolveConditionalStyle(
    componentBase: ComponentBase?,
    conditionalValue: String?
): ZPlatformUIProto.ZPItemStyle? {
    conditionalValue ?: return null
    val appDataProvider = componentBase?.appDataProvider ?: return null
    val uid = conditionalStyleUid ?: return null
    val style =
        appDataProvider.screenUIDataProvider.conditionalStyles?.get(uid)
            ?: return null
    // contains and includes behave alike, as do startsWith and beginsWith, and all comparisons are
    // case-sensitive. isEmpty and isNotEmpty ignore option.value, and any other condition type
    // never matches.
    return style.optionsList?.firstNotNullOfOrNull { option ->
        val matched = when (option.condition) {
            ZPlatformUIProto.ZPConditionalOption.ZPCondition.equal ->
                conditionalValue == option.value

            ZPlatformUIProto.ZPConditionalOption.ZPCondition.notEqual ->
                conditionalValue != option.value

            ZPlatformUIProto.ZPConditionalOption.ZPCondition.contains,
            ZPlatformUIProto.ZPConditionalOption.ZPCondition.includes ->
                conditionalValue.contains(option.value)

            ZPlatformUIProto.ZPConditionalOption.ZPCondition.startsWith,
            ZPlatformUIProto.ZPConditionalOption.ZPCondition.beginsWith ->
                conditionalValue.startsWith(option.value)

            ZPlatformUIProto.ZPConditionalOption.ZPCondition.isEmpty ->
                conditionalValue.isEmpty()

            ZPlatformUIProto.ZPConditionalOption.ZPCondition.isNotEmpty ->
                conditionalValue.isNotEmpty()

            else -> false
        }
        if (matched) option.style else null
    }
}

/**
 * Passes applyStyle the matching conditional style when the view data's conditionalValue selects
 * one, and otherwise the item's own style. Being inline, applyStyle runs once at the call site.
 */
internal inline fun ZPlatformUIProto.ZPItem.applyItemStyle(
    componentBase: ComponentBase?,
    viewData: ZPlatformViewData?,
    applyStyle: (ZPlatformUIProto.ZPItemStyle) -> Unit
) {
    applyStyle(resolveConditionalStyle(componentBase, viewData?.conditionalValue) ?: style)
}

/**
 * ColorStateList uses the first entry whose states match. The negated state_checked entry comes
 * first, so an unchecked view takes unselectedColorValue. A checked view fails that entry and
 * takes selectedColorValue.
 */
internal fun createCheckedColorStateList(
    unselectedColorValue: Int,
    selectedColorValue: Int
): ColorStateList {
    val unselected = -android.R.attr.state_checked
    val selected = android.R.attr.state_checked

    val states = arrayOf(
        intArrayOf(unselected),
        intArrayOf(selected)
    )

    val colors = intArrayOf(
        unselectedColorValue,
        selectedColorValue
    )

    return ColorStateList(states, colors)
}

/**
 * Builds a rectangle sized from the item's width and height, defaulting to 48 and 2 when a value
 * is absent. Both values are truncated by toInt before pixel conversion, so a width of 24.7 with
 * no height becomes 24 by 2. The fill uses bgColorId without a data color, and a uniform dp corner
 * radius is set only when cornerRadius.all has a value.
 */
internal fun ZPlatformUIProto.ZPItem.createItemBackground(
    context: Context,
    componentBase: ComponentBase?
): GradientDrawable {
    return GradientDrawable().apply {
        val width = DimensionUtils.optionalFloat(itemSizeAttribute.width.value) ?: 48f
        val height = DimensionUtils.optionalFloat(itemSizeAttribute.height.value) ?: 2f

        setSize(DimensionUtils.toPixels(width.toInt(), context), DimensionUtils.toPixels(height.toInt(), context))
        val backgroundColor = style.bgColorId

        ThemeColorResolver.resolve(
            backgroundColor,
            componentBase?.appDataProvider?.themeColorPalettes,
            null
        )?.let(::setColor)

        DimensionUtils.optionalFloat(style.cornerRadius.all.value)?.let {
            cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                it,
                context.resources.displayMetrics
            )
        }
    }
}

/**
 * Tries each name in order and returns the first field declared directly on this class, already
 * made accessible. getDeclaredField does not search superclasses. A failed lookup moves on to the
 * next name, and null is returned when none exist.
 */
internal fun Class<*>.findDeclaredField(vararg name: String): Field? {
    name.forEach { fieldName ->
        runCatching {
            // This non-local return exits findDeclaredField as soon as one lookup succeeds.
            return getDeclaredField(fieldName).apply { isAccessible = true }
        }
    }
    return null
}

/**
 * Sets the selection highlight to the same RGB at 30 percent of the alpha (alpha 255 gives 255 *
 * 30 / 100 = 76) and the caret to the full color. On Q and later the public textCursorDrawable
 * gets a solid shape one sp wide and as tall as the text size. Below Q, private fields are written
 * inside runCatching, so any failure keeps the default caret.
 */
internal fun EditText.setCursorColor(color: Int) {
    val red = Color.red(color)
    val green = Color.green(color)
    val blue = Color.blue(color)
    highlightColor = Color.argb(Color.alpha(color) * 30 / 100, red, green, blue)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        textCursorDrawable = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(color, color)
        ).apply {
            setSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    1f,
                    context.resources.displayMetrics
                ).toInt(),
                textSize.toInt()
            )
        }
    } else {
        // Older platforms have no public cursor drawable API, so the editor's private fields are set
        runCatching {
            // When mEditor exists, its Editor object and that object's class become the target.
            // Otherwise the TextView itself and TextView's class are used.
            val editorField = TextView::class.java.findDeclaredField("mEditor")
            val editor = editorField?.get(this) ?: this
            val editorClass = editorField?.let { editor.javaClass } ?: TextView::class.java
            val cursorResField = TextView::class.java.findDeclaredField("mCursorDrawableRes")
                ?: return
            // The default cursor resource id is read from the TextView and loaded. A missing field
            // or drawable ends the method with nothing changed.
            val drawable = ContextCompat.getDrawable(context, cursorResField.getInt(this)) ?: return
            // Vector drawables are tinted directly. Other drawables are tinted through
            // DrawableCompat's wrapper and then unwrapped to the underlying drawable.
            val tintedDrawable = when (drawable) {
                is VectorDrawableCompat ->
                    drawable.apply { setTintList(ColorStateList.valueOf(color)) }
                is VectorDrawable ->
                    drawable.apply { setTintList(ColorStateList.valueOf(color)) }
                else ->
                    DrawableCompat.wrap(drawable)
                        .apply { DrawableCompat.setTint(this, color) }
                        .let { DrawableCompat.unwrap<Drawable>(it) }
            }
            // From P onward the editor keeps a single drawable in mDrawableForCursor. Earlier
            // versions try mCursorDrawable first and receive a two-slot array holding the same
            // tinted drawable twice.
            val cursorField = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                editorClass.findDeclaredField("mDrawableForCursor")
            } else {
                editorClass.findDeclaredField("mCursorDrawable", "mDrawableForCursor")
            } ?: return
            cursorField.set(
                editor,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    tintedDrawable
                } else {
                    arrayOf(tintedDrawable, tintedDrawable)
                }
            )
        }
    }
}

/**
 * Replaces the edge effect factory only when color is non-null and resolves against the palette.
 * Otherwise the current factory stays in place.
 */
internal fun RecyclerView.setEdgeEffectColor(
    color: String?,
    context: Context,
    colorPalette: ThemeColorPalettes?
) {
    color?.let {
        ThemeColorResolver.resolve(it, colorPalette, null)?.let { color ->
            edgeEffectFactory = EdgeEffectFactory(color)
        }
    }
}

/**
 * Recolors the top and bottom overscroll glows stored in NestedScrollView's private fields. When a
 * field holds no EdgeEffect, a new one is created and stored before coloring. Any exception is
 * swallowed and leaves the glows as they were.
 */
internal fun ScrollStateView.setEdgeGlowColor(colorValue: Int) {
    try {
        val superClass = NestedScrollView::class.java

        val topGlowField =
            superClass.findDeclaredField("mEdgeGlowTop")

        val bottomGlowField =
            superClass.findDeclaredField("mEdgeGlowBottom")

        val topGlow = (topGlowField?.get(this) as? EdgeEffect)
            ?: EdgeEffect(context).also { topGlowField?.set(this, it) }
        topGlow.color = colorValue

        val bottomGlow = (bottomGlowField?.get(this) as? EdgeEffect)
            ?: EdgeEffect(context).also { bottomGlowField?.set(this, it) }
        bottomGlow.color = colorValue

    } catch (_: Exception) {
    }
}

/**
 * Runs only for clickable views whose background is not already a RippleDrawable. The existing
 * background becomes the ripple's content, and the single empty state set matches every state, so
 * the ripple is always gray.
 */
internal fun View.applyClickRipple() {
    val background = background
    if (isClickable && background !is RippleDrawable) {
        val colorList = ColorStateList(
            arrayOf(intArrayOf()),
            intArrayOf(Color.GRAY)
        )
        this.background = RippleBackgroundDrawable(colorList, background)
    }
}

/**
 * Adds the click ripple only when at least one action is a tap or a long press. A null list leaves
 * the view unchanged, and applyClickRipple still requires the view to be clickable.
 */
internal fun View.applyTapRipple(actions: List<ZPlatformUIProto.ZPAction>?) {
    actions?.takeIf { actionList ->
        actionList.any {
            it.uiActionType in listOf(
                ZPlatformUIProto.ZPAction.ZPActionType.tap,
                ZPlatformUIProto.ZPAction.ZPActionType.longPress
            )
        }
    }?.let {
        applyClickRipple()
    }
}

/**
 * For dot separators, the view gets its own shape whose corner radius is the larger of the item's
 * height and width after toPixels. For example, height 6 and width 8 convert 8, which fully rounds
 * the shape. Other separator types go through applyViewStyle. The view's own data is applied only
 * for dots, while the parent always receives viewData.
 */
internal fun View.applyItemViewStyle(
    parent: ViewGroup,
    item: ZPlatformUIProto.ZPItem,
    componentBase: ClassicComponentBase?,
    style: ZPlatformUIProto.ZPItemStyle,
    viewData: ZPlatformViewData?
) {
    val dataColor = DimensionUtils.optionalInt(viewData?.dataColor)
    when (style.separatorType) {

        ZPlatformUIProto.ZPItemStyle.ZPSeparatorType.dot -> {
            background = GradientDrawable().apply {
                val backgroundColor = style.bgColorId

                ThemeColorResolver.resolve(
                    backgroundColor,
                    componentBase?.appDataProvider?.themeColorPalettes,
                    dataColor
                )?.let(::setColor)
                cornerRadius =
                    DimensionUtils.toPixels(
                        Math.max(
                            item.itemSizeAttribute.height.value,
                            item.itemSizeAttribute.width.value
                        ), context
                    ).toFloat()
            }
            applyViewData(viewData)
        }

        else -> {
            applyViewStyle(componentBase, style, dataColor)
        }
    }
    parent.applyViewData(viewData)
}

/**
 * Four passes share one local drawable, in this order: gradient colors, corner radii, border, then
 * background color. The drawable becomes the background only if it is non-null afterwards.
 * Starting from an existing ComponentGradientDrawable background lets each pass reset values from
 * earlier styling, such as strokes, radii and fills.
 */
internal fun View.applyViewStyle(
    componentBase: ComponentBase?,
    style: ZPlatformUIProto.ZPItemStyle,
    dataColor: Int? = null,
    isGroup: Boolean = false
) {
    val colorPalette: ThemeColorPalettes? = componentBase?.appDataProvider?.themeColorPalettes
    var componentGradientDrawable = background as? ComponentGradientDrawable
    // Gradient colors that fail to resolve are dropped. If none resolve, a drawable with an empty
    // color array is still created. Vertical direction maps to top-to-bottom, and every other
    // direction maps to left-to-right.
    style.gradientStyle.takeIf {

        // Case 1: Colors → create a new gradient drawable
        it != null
    }?.colorIdList
        ?.takeIf { colorIds -> colorIds.isNotEmpty() }
        ?.mapNotNull { color ->
            ThemeColorResolver.resolve(
                color,
                colorPalette,
                dataColor
            )
        }
        ?.toIntArray()
        ?.let { colors ->
            val orientation = if (style.gradientStyle.direction == ZPlatformUIProto.ZPDirection.vertical) {
                GradientDrawable.Orientation.TOP_BOTTOM
            } else {
                GradientDrawable.Orientation.LEFT_RIGHT
            }
            componentGradientDrawable = ComponentGradientDrawable(
                orientation,
                colors
            )
        }
        ?: run {
            // Case 2: No colors → clear only if drawable already exists
            componentGradientDrawable?.setColors(null)
        }

    // A uniform radius (cornerRadius with all set) takes priority, and per-corner values are used
    // only without it. With neither, the radii are reset to zero so an earlier rounded style does
    // not remain.
    style.cornerRadius
        ?.takeIf { it.hasAll() }
        ?.let { componentGradientDrawable =
            componentGradientDrawable.applyBinder(
                CornerRadiusDrawableBinder(this, it, style, colorPalette, dataColor))
        }
        ?: run {
            style.cornerRadius.let {
                if (it != null && (it.hasTopRight() || it.hasTopLeft() || it.hasBottomLeft() || it.hasBottomRight())) {
                    componentGradientDrawable =
                        componentGradientDrawable.applyBinder(
                            CornersRadiiBinder(this, style, colorPalette, dataColor))
                } else {
                    componentGradientDrawable?.apply {
                        cornerRadius = 0f
                        // GradientDrawable takes an x and a y radius for each of the four corners,
                        // hence eight zeros.
                        cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                    }
                }
            }
        }

    (style.borderStyle)
        ?.takeIf { !isGroup }
        ?.let {
            // Only non-group views get a border. For a group, or when borderWidth yields no value,
            // the chain ends in null and the fallback below clears the stroke to zero width.
            DimensionUtils.optionalFloat(it.borderWidth)?.let { borderWidth ->
                componentGradientDrawable = componentGradientDrawable.applyBinder(
                    BorderDrawableBinder(borderWidth, this, it, style, colorPalette, dataColor)
                )
            }
        }
        ?: run {
            componentGradientDrawable?.setStroke(0, Color.TRANSPARENT)
        }

    // A resolved bgColorId is applied through ColorApplier. Otherwise the fill is made transparent
    // only for styles without a gradient, so colors from the gradient pass are kept.
    ThemeColorResolver.resolve(style.bgColorId, colorPalette, dataColor)
        ?.let { bgColor ->
            componentGradientDrawable = componentGradientDrawable.applyBinder(ColorApplier(bgColor))
        }
        ?: run {
            if (!style.hasGradientStyle()) {
                componentGradientDrawable?.setColor(Color.TRANSPARENT)
            }
        }

    componentGradientDrawable?.let { background = it }

    // An INVISIBLE view is left as it is. For any other visibility, isHide chooses between GONE
    // and VISIBLE.
    if (visibility != View.INVISIBLE)
        visibility = if (style.isHide) View.GONE else View.VISIBLE
}

/**
 * Forwards ViewGroup receivers to the View version through a cast, so groups and plain views share
 * one styling path.
 */
internal fun ViewGroup.applyViewStyle(
    componentBase: ComponentBase?,
    style: ZPlatformUIProto.ZPItemStyle,
    dataColor: Int? = null,
    isGroup: Boolean = false
) {
    (this as View).applyViewStyle(componentBase, style, dataColor, isGroup)
}

/**
 * When the shadow offset height exceeds 2, the shadow becomes elevation. Margins come from the
 * item size, padding is zeroed and a ripple is added if the view is clickable. Elevation is
 * shadowRadius in dp, so radius 4 gives 4dp converted to pixels.
 */
internal fun ViewGroup.applyGroupStyle(
    item: ZPlatformUIProto.ZPItem,
    componentBase: ComponentBase?,
    style: ZPlatformUIProto.ZPItemStyle,
    viewData: ZPlatformViewData?
) {
    applyViewStyle(componentBase, style, DimensionUtils.optionalInt(viewData?.dataColor))
    val shadow = style.shadowStyle
    if (shadow.offset.height > 2) {
        applyMargins(item.itemSizeAttribute)
        setPadding(0, 0, 0, 0)
        applyClickRipple()
        elevation = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            shadow.shadowRadius.toFloat(),
            context.resources.displayMetrics
        )
    }
    applyTapRipple(item.actionsList)
    applyViewData(viewData)
}

internal fun CompoundButton.applyButtonStyle(
    componentBase: ClassicComponentBase?,
    style: ZPlatformUIProto.ZPItemStyle,
    viewData: ZPlatformViewData?,
) {
    // Enabled state comes from the text style's editable flag. applyViewData at the end can still
    // override it.
    isEnabled = style.textStyle.isEditable
    val colorPalette: ThemeColorPalettes? = componentBase?.appDataProvider?.themeColorPalettes

    // Switch-type check boxes are cast to SwitchCompat, so the view must be one. The track is
    // light gray when off and bgColorId when on, and the thumb is white when off and tintColorId
    // when on. These colors ignore the data color.
    if (style.checkBoxStyle.checkBoxType == ZPlatformUIProto.ZPCheckBoxStyle.ZPCheckBoxType.switchButton) {
        val switchButton = this as SwitchCompat
        val trackColor = style.bgColorId

        trackColor?.let {
            ThemeColorResolver.resolve(it, colorPalette, null)?.let { tintColor ->
                switchButton.trackTintList = createCheckedColorStateList(
                    Color.LTGRAY,
                    tintColor
                )
            }
        }

        val thumbColor = style.tintColorId

        thumbColor?.let {
            ThemeColorResolver.resolve(it, colorPalette, null)?.let { tintColor ->
                switchButton.thumbTintList = createCheckedColorStateList(
                    Color.WHITE,
                    tintColor
                )
            }
        }
    } else {

        // Other compound buttons get a tint that is gray when unchecked and tintColorId when
        // checked.
        val buttonColor = style.tintColorId

        buttonColor?.let {
            ThemeColorResolver.resolve(it, colorPalette, null)?.let { tintColor ->
                buttonTintList = createCheckedColorStateList(
                    Color.GRAY,
                    tintColor
                )
            }
        }
    }

    applyViewStyle(componentBase, style, DimensionUtils.optionalInt(viewData?.dataColor))
    // Replaces the drawable set by applyViewStyle, so buttons end with a transparent background.
    setBackgroundResource(android.R.color.transparent)
    applyViewData(viewData)
}

/**
 * When tintColorId resolves, the image is tinted with both an SRC_IN color filter and an image
 * tint list. Otherwise any earlier color filter is cleared.
 */
internal fun ImageView.applyImageStyle(
    item: ZPlatformUIProto.ZPItem,
    componentBase: ClassicComponentBase?,
    style: ZPlatformUIProto.ZPItemStyle,
    viewData: ZPlatformViewData?
) {
    applyViewStyle(componentBase, style, DimensionUtils.optionalInt(viewData?.dataColor))

    val hasTintColor = ThemeColorResolver.resolve(
        style.tintColorId,
        componentBase?.appDataProvider?.themeColorPalettes,
        DimensionUtils.optionalInt(viewData?.dataColor)
    )?.let { color ->
        setColorFilter(color, PorterDuff.Mode.SRC_IN)
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
        true
    } ?: false

    if (!hasTintColor) {
        clearColorFilter()
    }
    applyViewData(viewData)
    // The tap ripple is added only when bgColorId holds a value by DimensionUtils.optionalString.
    style.bgColorId
        ?.takeIf { DimensionUtils.optionalString(it) != null }
        ?.let {
            applyTapRipple(item.actionsList)
        }
}

/**
 * Delimiter lines are styled like plain views through applyViewStyle. Spinners instead take
 * bgColorId as their indeterminate tint, and their background is not changed here.
 */
internal fun ProgressBar.applyProgressBarStyle(
    item: ZPlatformUIProto.ZPItem,
    componentBase: ClassicComponentBase?,
    style: ZPlatformUIProto.ZPItemStyle,
    viewData: ZPlatformViewData?,
    isDelimiterLine: Boolean
) {
    val dataColor = DimensionUtils.optionalInt(viewData?.dataColor)

    if (isDelimiterLine) {
        applyViewStyle(componentBase, style, dataColor)
    } else {
        ThemeColorResolver.resolve(
            style.bgColorId,
            componentBase?.appDataProvider?.themeColorPalettes,
            dataColor
        )?.let { indeterminateTintList = ColorStateList.valueOf(it) }
    }
    applyViewData(viewData)
}

/**
 * Font, color, alignment and line settings are applied before the background pass. Both passes use
 * the same data color.
 */
internal fun TextView.applyTextItemStyle(
    item: ZPlatformUIProto.ZPItem,
    componentBase: ClassicComponentBase?,
    style: ZPlatformUIProto.ZPItemStyle,
    viewData: ZPlatformViewData?,
) {
    val textStyle = style.textStyle

    applyTextStyle(componentBase, textStyle, DimensionUtils.optionalInt(viewData?.dataColor))
    applyViewStyle(componentBase, style, DimensionUtils.optionalInt(viewData?.dataColor))

    applyTapRipple(item.actionsList)
    applyViewData(viewData)
}

/**
 * Sets a radius only for a positive uniform corner value, so zero or negative values keep the
 * previous radius. placeHolderTintColor is always assigned and becomes null when tintColorId does
 * not resolve.
 */
internal fun PlatformImageView.applyCustomImageStyle(
    item: ZPlatformUIProto.ZPItem,
    componentBase: ComponentBase?,
    style: ZPlatformUIProto.ZPItemStyle,
    viewData: ZPlatformViewData?
) {
    applyViewStyle(componentBase, style, DimensionUtils.optionalInt(viewData?.dataColor))
    style.cornerRadius?.all?.value?.takeIf { it > 0 }?.let {
        radius = it.takeIf { it != 0F }
    }

    placeHolderTintColor = (
        ThemeColorResolver.resolve(
            style.tintColorId,
            componentBase?.appDataProvider?.themeColorPalettes,
            DimensionUtils.optionalInt(viewData?.dataColor)
        )
    )
    // The zoom flag also decides whether the size is retained while zooming.
    setZoomable(style.scrollStyle.isZoomEnabled)
    retainSizeOnZoom = style.scrollStyle.isZoomEnabled

    val textStyle = style.textStyle
    val dataColor = DimensionUtils.optionalInt(viewData?.dataColor)
    val fontProvider = componentBase?.appDataProvider?.fontProvider
    // Font lookups mirror applyTextStyle but write into the image view's own typeface, weight and
    // pixel font size fields.
    val fontStyle = fontProvider
        ?.takeIf { textStyle != null }
        ?.run {
            fontStyles[textStyle.fontStyleId]
        }

    fontStyle?.apply {
        fontProvider?.typefaces?.get(this.fontWeight)?.let { this@applyCustomImageStyle.typeFace = it }
        fontWeight.getAndroidWeight()?.let {
            this@applyCustomImageStyle.fontWeight = it
        }
        DimensionUtils.optionalInt(fontSize)?.toFloat()?.let {
            this@applyCustomImageStyle.fontSize = DimensionUtils.toPixels(it, context).toFloat()
        }
    }

    ThemeColorResolver.resolve(
        textStyle?.textColorId,
        componentBase?.appDataProvider?.themeColorPalettes,
        dataColor
    )?.let { fontColor = it }

    applyTapRipple(item.actionsList)
    applyViewData(viewData)

    // cover and fill crop to fill the bounds, contain scales down to fit inside, and every other
    // type fits centered. The same scale type goes to the view and to its inner image view when
    // present.
    val imageContentType = style.imageStyle.contentType
    val scaleType = when (imageContentType) {
        ZPlatformUIProto.ZPImageStyle.ZPImageContentType.cover, ZPlatformUIProto.ZPImageStyle.ZPImageContentType.fill -> ImageView.ScaleType.CENTER_CROP
        ZPlatformUIProto.ZPImageStyle.ZPImageContentType.contain -> ImageView.ScaleType.CENTER_INSIDE
        else -> ImageView.ScaleType.FIT_CENTER
    }
    this.scaleType = scaleType
    getImageView()?.scaleType = scaleType
}

/**
 * The font style is looked up by id only when a font provider exists. The typeface mapped to the
 * font weight is set first, then setTypeface is called on the current typeface with
 * getAndroidWeight's result. Font size is applied in sp.
 */
internal fun TextView.applyTextStyle(
    componentBase: ComponentBase?,
    textStyle: ZPlatformUIProto.ZPTextStyle,
    dataColor: Int?
) {

    val fontProvider = componentBase?.appDataProvider?.fontProvider
    val fontStyle = fontProvider
        ?.takeIf { textStyle != null }
        ?.run {
            fontStyles[textStyle.fontStyleId]
        }

    fontStyle?.apply {
        val weight = fontProvider?.typefaces?.get(this.fontWeight)
        weight?.let { setTypeface(it) }
        fontWeight.getAndroidWeight()?.let {
            setTypeface(typeface, it)
        }
        DimensionUtils.optionalInt(fontSize)?.toFloat()?.let {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, it)
        }
    }

    val colorPalette: ThemeColorPalettes? = componentBase?.appDataProvider?.themeColorPalettes

    ThemeColorResolver.resolve(textStyle.textColorId, colorPalette, dataColor)?.let {
        setTextColor(it)
        // The hint reuses the text color with alpha fixed at 76 out of 255.
        setHintTextColor(ColorUtils.setAlphaComponent(it, 76))
    }

    // justify maps to NO_GRAVITY, and unset or unknown alignments fall back to START.
    val alignment = when (textStyle.alignment) {
        ZPlatformUIProto.ZPAlignment.start -> Gravity.START
        ZPlatformUIProto.ZPAlignment.end -> Gravity.END
        ZPlatformUIProto.ZPAlignment.top -> Gravity.TOP
        ZPlatformUIProto.ZPAlignment.bottom -> Gravity.BOTTOM
        ZPlatformUIProto.ZPAlignment.center -> Gravity.CENTER
        ZPlatformUIProto.ZPAlignment.justify -> Gravity.NO_GRAVITY
        else -> Gravity.START
    }
    gravity = alignment

    DimensionUtils.optionalInt(textStyle.maxLines)?.let {
        // Skips setMaxLines when the value is unchanged, since the call requests a new layout.
        if (maxLines != it) {
            setMaxLines(it)
        }
    }

    // lineSpacing is converted by toPixels and added as fixed extra spacing. The multiplier stays
    // at 1.
    setLineSpacing(
        DimensionUtils.toPixels(textStyle.lineSpacing, context).toFloat(),
        1f
    )
}

/**
 * Does nothing for null data. Otherwise enabled follows the data, and isHide sets GONE or VISIBLE
 * unless the view is INVISIBLE.
 */
internal fun View.applyViewData(viewData: ZPlatformViewData?) {
    val data = viewData ?: return

    isEnabled = data.isEnabled
    if (visibility != View.INVISIBLE)
        visibility = if (data.isHide) View.GONE else View.VISIBLE
}
