package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAction
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAction.ZPActionType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAlignment
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPConditionalOption.ZPCondition
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItemStyle
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPShadowStyle
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSizeAttribute
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPTextStyle
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils.applyBinder
import com.zoho.desk.platform.sdk.ui.util.RippleBackgroundDrawable
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.ComponentGradientDrawable
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import com.zoho.desk.platform.sdk.v2.ui.component.scrollview.SavedScrollView

import androidx.core.graphics.ColorUtils
import com.zoho.desk.platform.sdk.ui.classic.applyMargins
import com.zoho.desk.platform.sdk.ui.classic.getAndroidWeight

/**
 * Applies text styling (typography, color, alignment, max lines, line spacing).
 */
fun applyTextStyle(
    view: TextView,
    componentListener: ComponentListener,
    style: ZPTextStyle,
    fallbackColor: Int?
) {
    // Font (typeface + weight + size)
    componentListener.appDataProvider.fontProvider.fontStyles[style.fontStyleId]?.let {
        // The weight's typeface is set first so that the weight style on the next line is applied
        // on top of it, not on top of the old one.
        componentListener.appDataProvider.fontProvider.typefaces[it.fontWeight]?.let { tf -> view.typeface = tf }
        it.fontWeight.getAndroidWeight()?.let { textStyle -> view.setTypeface(view.typeface, textStyle) }
        // Sizes are in sp, so they follow the user's font scale setting.
        DimensionUtils.optionalInt(it.fontSize)?.let { textSize -> view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat()) }
    }

    // Color
    componentListener.appDataProvider.themeColorPalettes
        .resolveColor(style.textColorId, fallbackColor)
        ?.let { txtColor ->
            view.setTextColor(txtColor)
            // Hints use the same color as the text, with alpha 76.
            view.setHintTextColor(ColorUtils.setAlphaComponent(txtColor, 76))
        }

    // Alignment
    view.gravity = when (style.alignment) {
        ZPAlignment.start -> Gravity.START
        ZPAlignment.end -> Gravity.END
        ZPAlignment.top -> Gravity.TOP
        ZPAlignment.bottom -> Gravity.BOTTOM
        ZPAlignment.center -> Gravity.CENTER
        ZPAlignment.none -> Gravity.NO_GRAVITY
        else -> Gravity.START
    }

    // Max lines
    DimensionUtils.optionalInt(style.maxLines)?.let {
        // Assigned only when it differs, because setting maxLines asks for a new layout even when
        // the value is the same.
        if (view.maxLines != it) view.maxLines = it
    }

    // Line spacing
    view.setLineSpacing(DimensionUtils.toPixels(style.lineSpacing, view.context).toFloat(), 1f)
}

/**
 * Filters a [ZPItem] against conditional style rules and delivers the
 * effective [ZPItemStyle] using the provided [onStyle] callback.
 *
 * Matches [conditionalValue] against the options of the item's conditional style.
 * The style of the first matching option is used; otherwise the item's default
 * style is delivered.
 */
fun applyConditionalItemStyle(
    item: ZPItem,
    componentListener: ComponentListener,
    conditionalValue: String?,
    onStyle: (ZPItemStyle) -> Unit
) {
    // Step 1: Resolve the matching conditional style, if any
    val styleToUse: ZPItemStyle? = conditionalValue?.let { viewVal ->
        item.conditionalStyleUid?.let { uid ->
            componentListener.appDataProvider.screenUIDataProvider.conditionalStyles?.get(uid)
                ?.optionsList?.firstNotNullOfOrNull { option ->
                    when (option.condition) {
                        // Options are tried in list order and the first match wins. Conditions not
                        // listed here never match. A null value skips all matching and gives the
                        // default style.
                        ZPCondition.equals -> option.takeIf { viewVal == it.value }
                        ZPCondition.notEquals -> option.takeIf { viewVal != it.value }
                        // "contains" and "like" are the same plain substring test.
                        ZPCondition.contains,
                        ZPCondition.like -> option.takeIf { viewVal.contains(it.value) }
                        // Only the empty string matches. A null value never gets this far.
                        ZPCondition.empty -> option.takeIf { viewVal.isEmpty() }
                        ZPCondition.notEmpty -> option.takeIf { viewVal.isNotEmpty() }
                        ZPCondition.startsWith ->
                            option.takeIf { viewVal.startsWith(option.value) }
                        ZPCondition.doesNotStartWith ->
                            option.takeIf { !viewVal.startsWith(option.value) }
                        else -> null
                    }
                }?.style
        }
    }

    // Step 2: Deliver the effective style
    onStyle(styleToUse ?: item.style)
}

/**
 * Sets edge glow color for ScrollView when overscrolled.
 */
fun setEdgeGlowColor(scrollView: SavedScrollView, color: Int) {
    // These are private NestedScrollView fields read by reflection. Any failure is swallowed, and
    // the glow keeps its existing color.
    try {
        val topField = runCatching {
            NestedScrollView::class.java.getDeclaredField("mEdgeGlowTop").apply { isAccessible = true }
        }.getOrNull()

        val bottomField = runCatching {
            NestedScrollView::class.java.getDeclaredField("mEdgeGlowBottom").apply { isAccessible = true }
        }.getOrNull()

        // If the field is there but still null, a new EdgeEffect is stored in it so the color is
        // kept.
        val glowTop = (topField?.get(scrollView) as? EdgeEffect)
            ?: EdgeEffect(scrollView.context).also { topField?.set(scrollView, it) }
        glowTop.setColor(color)

        val glowBottom = (bottomField?.get(scrollView) as? EdgeEffect)
            ?: EdgeEffect(scrollView.context).also { bottomField?.set(scrollView, it) }
        glowBottom.setColor(color)
    } catch (_: Exception) {
    }
}

/**
 * Applies the default ripple effect to a clickable view, keeping its current background underneath.
 *
 * @param view The view to apply the ripple effect to.
 */
fun applyRippleEffect(view: View) {
    val originalBackground = view.background
    // Views that respond to neither click nor long click get no ripple.
    val isTappable = view.isClickable || view.isLongClickable
    // A background that is already a RippleDrawable is left as it is.
    val isAlreadyRipple = originalBackground is RippleDrawable

    if (isTappable && !isAlreadyRipple) {
        // One empty state set matches every state, so the ripple is always gray.
        val rippleColor = ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.GRAY))
        view.background = RippleBackgroundDrawable(rippleColor, originalBackground)
    }
}

/**
 * Applies a ripple effect to a view if it has any actions that trigger on tap or long press.
 *
 * This ensures that interactive elements provide proper visual feedback when pressed.
 *
 * @param view The view to conditionally apply the ripple effect to.
 * @param actions The list of actions associated with the element.
 */
fun applyRippleIfTappable(
    view: View,
    actions: List<ZPAction>?
) {
    // Only tap and long-press actions ask for a ripple. Null or empty action lists give none, and
    // the view must also be clickable.
    val rippleTypes = listOf(ZPActionType.tap, ZPActionType.longPress)
    if (actions?.any { it.uiActionType in rippleTypes } == true) {
        applyRippleEffect(view)
    }
}

/**
 * Gives the group an elevation from the shadow radius when the shadow offset is higher than 2.
 */
fun applyShadow(
    group: ViewGroup,
    shadowStyle: ZPShadowStyle,
    itemSizeAttribute: ZPSizeAttribute
) {
    // The check is strict: a height of 2 adds nothing, while 3 does.
    if (shadowStyle.offset.height > 2) {
        group.applyMargins(itemSizeAttribute)
        group.setPadding(0, 0, 0, 0)
        applyRippleEffect(group)
        // The radius is read as dp. For example, 4 on a display with density 2.0 gives an
        // elevation of 8 px.
        group.elevation = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            shadowStyle.shadowRadius.toFloat(),
            group.context.resources.displayMetrics
        )
    }

}

/**
 * Applies an item style (background, gradients, corner radius, borders) and its visibility.
 */
fun applyItemStyle(
    view: View,
    componentListener: ComponentListener,
    style: ZPItemStyle,
    fallbackColor: Int?,
    ignoreBorder: Boolean = false
) {
    // If none of the steps below produce a drawable, the view is left with no background.
    view.background = null
    val palette = componentListener.appDataProvider.themeColorPalettes
    var drawable: ComponentGradientDrawable? = view.background as? ComponentGradientDrawable?

    // Corner radius
    val cornerRadius = style.cornerRadius
    // When all four corners are set, one binder handles them. When only some are set, the
    // per-corner binder is used.
    if (cornerRadius?.hasAll() == true) {
        drawable =
            drawable.applyBinder(
                CornerRadiusDrawableBinder(
                    view,
                    cornerRadius,
                    style,
                    palette,
                    fallbackColor
                )
            )
    } else if (cornerRadius?.hasTopRight() == true ||
        cornerRadius?.hasTopLeft() == true ||
        cornerRadius?.hasBottomLeft() == true ||
        cornerRadius?.hasBottomRight() == true
    ) {
        drawable =
            drawable.applyBinder(CornersRadiiBinder(view, style, palette, fallbackColor))
    }

    // Border
    val border = style.borderStyle.takeIf { !ignoreBorder }
    if (border != null) {
        // A border is drawn only when its width resolves. Otherwise the border style is ignored.
        DimensionUtils.optionalFloat(border.borderWidth)?.let { width ->
            drawable = drawable.applyBinder(
                BorderDrawableBinder(
                    width.toFloat(),
                    view,
                    border,
                    style,
                    palette,
                    fallbackColor
                )
            )
        }
    }

    // Gradient
    style.gradientStyle?.let { gradient ->
        gradient.colorIdList.takeIf { it.isNotEmpty() }
            ?.mapNotNull { id -> palette.resolveColor(id, fallbackColor)?.toInt() } // Int color
            ?.toIntArray()
            ?.let {
                // Color ids that do not resolve are dropped from the gradient rather than
                // replaced.
                drawable = drawable.applyBinder(
                    GradientStyleApplier(
                        colors = it,
                        gradientStyle = gradient
                    )
                )
            }
    }

    // Solid background
    palette.resolveColor(style.bgColorId, fallbackColor)?.let {
        // The solid color is applied after the gradient, on the same drawable.
        drawable = drawable.applyBinder(ColorApplier(it.toInt()))
    }

    drawable?.let(view::setBackground)
    // A hidden style makes the view GONE. A view that is INVISIBLE is left unchanged.
    view.setVisibleUnlessInvisible(!style.isHide)
}

/**
 * Resolves the conditional or default style of [item] and applies it to a group view.
 *
 * @param group The group (view group) to which the conditional item is bound.
 * @param item The [ZPItem] containing style and metadata.
 * @param updateAdapter Data item whose conditional value selects the style.
 * @param onStyleApplied Callback passed on with the resolved [ZPItemStyle].
 */
fun bindGroupItem(
    group: ViewGroup,
    item: ZPItem,
    updateAdapter: ObservableDataItem,
    componentListener: ComponentListener,
    onStyleApplied: (ZPItemStyle) -> Unit
) {
    // The style is chosen again from the current conditional value on every bind, so a changed
    // value can switch styles.
    applyConditionalItemStyle(item, componentListener, updateAdapter.conditionalValue) { style ->
        group.viewApplyStyle(style, item, updateAdapter, componentListener, onStyleApplied)
    }
}

/**
 * Resolves the conditional or default style of [item] and applies it to an [EditText] view.
 *
 * @param editText The [EditText] instance to bind.
 * @param item The [ZPItem] describing the view and its style.
 * @param updateAdapter Data item whose conditional value selects the style.
 */
fun bindEditTextItem(
    editText: EditText,
    item: ZPItem,
    updateAdapter: ObservableDataItem,
    componentListener: ComponentListener
) {
    applyConditionalItemStyle(item, componentListener, updateAdapter.conditionalValue) {
        editText.viewApplyStyle(it, item, updateAdapter, componentListener)
    }
}

/**
 * Resolves the conditional or default style of [item] and applies it to an [ImageView].
 *
 * @param imageView The [ImageView] to bind styling to.
 * @param item The [ZPItem] describing the view and its style.
 * @param updateAdapter Data item whose conditional value selects the style.
 */
fun bindImageViewItem(
    imageView: ImageView,
    item: ZPItem,
    updateAdapter: ObservableDataItem,
    componentListener: ComponentListener
) {
    applyConditionalItemStyle(item, componentListener, updateAdapter.conditionalValue) {
        imageView.viewApplyStyle(it, item, updateAdapter, componentListener)
    }
}

/**
 * Resolves the conditional or default style of [item] and applies it to a [ProgressBar].
 *
 * @param progressBar The [ProgressBar] to be styled.
 * @param item The [ZPItem] describing the progress bar's properties and default style.
 * @param updateAdapter Data item whose conditional value selects the style.
 * @param useParent Passed on when the style is applied.
 */
fun bindProgressBarItem(
    progressBar: ProgressBar,
    item: ZPItem,
    componentListener: ComponentListener,
    updateAdapter: ObservableDataItem,
    useParent: Boolean
) {
    applyConditionalItemStyle(item, componentListener, updateAdapter.conditionalValue) {
        progressBar.viewApplyStyle(
            it,
            componentListener,
            updateAdapter,
            useParent
        )
    }
}

/**
 * Resolves the conditional or default style of [item] and applies it to a [TextView].
 *
 * @param textView The [TextView] to apply styling to.
 * @param item The [ZPItem] representing UI structure and fallback style.
 * @param updateAdapter Data item whose conditional value selects the style.
 */
fun bindTextViewItem(
    textView: TextView,
    item: ZPItem,
    updateAdapter: ObservableDataItem,
    componentListener: ComponentListener
) {
    applyConditionalItemStyle(item, componentListener, updateAdapter.conditionalValue) {
        textView.viewApplyStyle(it, item, updateAdapter, componentListener)
    }
}

/**
 * Resolves the conditional or default style of [item] from [stateValue] and applies it to a [PlatformImageView].
 *
 * @param imageView The [PlatformImageView] whose visual state should be updated.
 * @param item The [ZPItem] containing the default visual style and layout metadata.
 * @param stateValue Value matched against the conditional style options.
 * @param fallbackColor Optional fallback color used to resolve styling tokens.
 */
fun bindImageViewState(
    imageView: PlatformImageView,
    item: ZPItem,
    componentListener: ComponentListener,
    stateValue: String?,
    fallbackColor: Int?
) {
    applyConditionalItemStyle(item, componentListener, stateValue) {
        ImageStyleApplier(imageView, componentListener, fallbackColor, item)(it)
    }
}

/**
 * Applies an item style, including its border, to the group if there is one.
 */
fun applyItemStyleWithDefaults(
    group: ViewGroup?,
    componentListener: ComponentListener,
    style: ZPItemStyle,
    fallbackColor: Int? = null
) {
    // With a null group nothing is applied.
    group?.let {
        applyItemStyle(
            it,
            componentListener,
            style,
            fallbackColor,
            ignoreBorder = false
        )
    }
}

/**
 * INVISIBLE is treated as a state chosen elsewhere and is never overridden. Other views switch
 * between VISIBLE and GONE.
 */
fun View.setVisibleUnlessInvisible(isVisible: Boolean) {
    if (visibility != View.INVISIBLE) {
        visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}

/** Styles a group with its style, then hands the style on to [onStyleApplied]. */
internal fun ViewGroup.viewApplyStyle(
    style: ZPItemStyle,
    item: ZPItem,
    itemData: ObservableDataItem,
    componentListener: ComponentListener,
    onStyleApplied: (ZPItemStyle) -> Unit
) = GroupStyleApplier(this, item, itemData, componentListener, onStyleApplied)(style)

/** Styles an edit text with its item style. */
internal fun EditText.viewApplyStyle(
    style: ZPItemStyle,
    item: ZPItem,
    itemData: ObservableDataItem,
    componentListener: ComponentListener
) = EditTextStyleBinder(this, item, itemData, componentListener)(style)

/** Styles an image (background and tint) with its item style. */
internal fun ImageView.viewApplyStyle(
    style: ZPItemStyle,
    item: ZPItem,
    itemData: ObservableDataItem,
    componentListener: ComponentListener
) = ImageTintApplier(this, item, itemData, componentListener)(style)

/** Styles a progress bar; [useDataColor] lets the item's data colour tint it. */
internal fun ProgressBar.viewApplyStyle(
    style: ZPItemStyle,
    componentListener: ComponentListener,
    itemData: ObservableDataItem,
    useDataColor: Boolean
) = ProgressStyleApplier(itemData, useDataColor, this, componentListener)(style)

/** Styles a text view with its item style. */
internal fun TextView.viewApplyStyle(
    style: ZPItemStyle,
    item: ZPItem,
    itemData: ObservableDataItem,
    componentListener: ComponentListener
) = TextStyleApplier(this, item, itemData, componentListener)(style)
