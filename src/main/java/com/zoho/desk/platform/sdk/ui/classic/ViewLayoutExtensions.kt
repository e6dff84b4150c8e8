/*
 * Turns the platform's proto UI descriptions (size attributes, padding, list insets, stack
 * positions, detent states, accessibility values and segment animations) into Android view
 * settings. Size data flows through resolvePadding into resolveSizes, which yields a width, height
 * and optional weight triple. createGroupLayoutParams then wraps that triple in the LayoutParams
 * subclass that matches the parent ViewGroup. Several helpers also change the view as a side
 * effect, such as minimum size or padding, before returning params. The helpers that write into
 * the view's existing layoutParams (applyDetentHeight, applyHeight, applyWidth, applyMargins) need
 * the view to already have layout params.
 */
package com.zoho.desk.platform.sdk.ui.classic

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAction.ZPActionType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAnimation
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAnimation.ZPAnimationType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItemType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPListStyle.ZPListInset
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPPadding
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSegment.ZPSegmentAnimation
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSize
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSize.ZPSizeValueType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSizeAttribute
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSizeAttribute.ZPZStackPosition
import com.zoho.desk.platform.sdk.ZPlatformConfiguration
import com.zoho.desk.platform.sdk.provider.AppDataProvider
import com.zoho.desk.platform.sdk.ui.classic.customviews.CustomLinearLayout
import com.zoho.desk.platform.sdk.ui.util.toDimensionOrNull
import com.zoho.desk.platform.sdk.ui.util.toPixels
import com.zoho.desk.platform.sdk.ui.util.toPixelsInt
import java.util.Locale

/**
 * Depth-first, pre-order search: the receiver wins if it matches, otherwise the first match found
 * while walking children in list order is returned, and null means no item in the subtree has that
 * type.
 */
internal fun ZPItem.findItemOfType(itemType: ZPItemType): ZPItem? {
    if (this.itemType == itemType) {
        return this
    }
    for (item in this.itemsList) {
        val found = item.findItemOfType(itemType)
        if (found != null && found.itemType == itemType) {
            return found
        }
    }
    return null
}

// Whether the item reacts to a tap or a long press
internal fun ZPItem.hasTapAction(): Boolean {
    // An empty actions list yields false; any single tap or longPress action is enough to yield
    // true.
    return this.actionsList.any { action ->
        action.uiActionType == ZPActionType.tap || action.uiActionType == ZPActionType.longPress
    }
}
// Extension function for applying Accessibility

fun View.applyAccessibility(
    accessibilityValue: ZPlatformViewData.AccessibilityValue?,
    accessibilityConfiguration: ZPlatformConfiguration.Accessibility,
    isTappable: Boolean
) {
    // A null value leaves the view untouched, so any accessibility settings already on it stay as
    // they were.
    if (accessibilityValue == null) return

    contentDescription = accessibilityValue.contentDescription

    // A per-view setting wins when it is non-null; otherwise the global configuration decides.
    isHapticFeedbackEnabled = accessibilityValue.isHapticFeedbackEnabled
        ?: accessibilityConfiguration.enableHapticFeedback

    importantForAccessibility = when (accessibilityValue.accessibilityStatus) {
        ZPlatformViewData.AccessibilityStatus.ENABLE_ACCESSIBILITY -> View.IMPORTANT_FOR_ACCESSIBILITY_YES
        ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY -> View.IMPORTANT_FOR_ACCESSIBILITY_NO
        ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY_FOR_DESCENDANTS -> View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }

    // isKeyboardNavigationCluster exists only from API 26. Example: value false, isTappable true
    // and default config enabled gives true.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        isKeyboardNavigationCluster = accessibilityValue.isKeyboardNavigationCluster
            || (isTappable && accessibilityConfiguration.enableDefaultAccessibilityConfig)
    }
    // isScreenReaderFocusable exists only from API 28 and uses the same rule: an explicit request,
    // or a tappable view with default config enabled.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        isScreenReaderFocusable = accessibilityValue.isScreenReaderFocusable
            || (isTappable && accessibilityConfiguration.enableDefaultAccessibilityConfig)
    }
}

/**
 * Returns null when the attribute, its minHeight or a known value type is missing. A static value
 * is read as dp and truncated toward zero, e.g. 41dp at density 2.625 gives 107.625, then 107. The
 * match and wrap cases return the LayoutParams constants themselves.
 */
fun resolveMinHeight(
    context: Context,
    sizeAttribute: ZPSizeAttribute?
): Int? {
    val minHeightSetting = sizeAttribute?.minHeight
    return when (minHeightSetting?.valueType) {
        ZPSizeValueType.matchParent -> ViewGroup.LayoutParams.MATCH_PARENT
        ZPSizeValueType.wrapContent -> ViewGroup.LayoutParams.WRAP_CONTENT
        ZPSizeValueType.staticValue -> {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                minHeightSetting!!.value,
                context.resources.displayMetrics
            ).toInt()
        }

        else -> null
    }
}

/**
 * Only a static minimum width is applied. The minimum height takes whatever non-null number
 * resolveMinHeight returns.
 */
fun View.applyMinSize(sizeAttribute: ZPSizeAttribute) {
    // 1. Apply Min Width
    val minWidthSetting = sizeAttribute.minWidth
    if (minWidthSetting.valueType == ZPSizeValueType.staticValue) {
        minimumWidth = minWidthSetting.value.toPixelsInt(context)
    }
    // 2. Apply Min Height
    resolveMinHeight(context, sizeAttribute)?.let {
        minimumHeight = it
    }
}

/**
 * START and END are used instead of LEFT and RIGHT, so the placement mirrors in right-to-left
 * layouts. Any other position, such as none, falls back to BOTTOM.
 */
fun ZPZStackPosition.toGravity(): Int {
    return when (this) {
        ZPZStackPosition.topLeft -> android.view.Gravity.TOP or android.view.Gravity.START
        ZPZStackPosition.topCenter -> android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL
        ZPZStackPosition.topRight -> android.view.Gravity.TOP or android.view.Gravity.END
        ZPZStackPosition.center -> android.view.Gravity.CENTER
        ZPZStackPosition.leftCenter -> android.view.Gravity.CENTER_VERTICAL or android.view.Gravity.START
        ZPZStackPosition.rightCenter -> android.view.Gravity.CENTER_VERTICAL or android.view.Gravity.END
        ZPZStackPosition.bottomLeft -> android.view.Gravity.BOTTOM or android.view.Gravity.START
        ZPZStackPosition.bottomCenter -> android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL
        ZPZStackPosition.bottomRight -> android.view.Gravity.BOTTOM or android.view.Gravity.END
        else -> android.view.Gravity.BOTTOM
    }
}

/**
 * With a null parent, createGroupLayoutParams falls into its LinearLayout branch. Minimum size and
 * padding are still applied to the view as side effects.
 */
fun View.createDefaultLayoutParams(sizeAttribute: ZPSizeAttribute): ViewGroup.MarginLayoutParams {
    return this.createViewLayoutParams(sizeAttribute, null)
}

/**
 * No padding is passed, so static sizes exclude padding here. The weight is 0f unless a
 * matchParent size carried a numeric value.
 */
fun View.createLinearLayoutParams(sizeAttribute: ZPSizeAttribute): LinearLayout.LayoutParams {
    val sizes = resolveSizes(context, sizeAttribute, null)
    applyMinSize(sizeAttribute)
    return LinearLayout.LayoutParams(
        sizes.first,
        sizes.second,
        sizes.third ?: 0f
    )
}

/**
 * Padding is folded into static sizes but, unlike createViewLayoutParams, is not set on the button
 * itself. The weight from the triple is dropped in the two gravity branches.
 */
fun FloatingActionButton.createFabLayoutParams(
    sizeAttribute: ZPSizeAttribute,
    parent: ViewGroup?
): ViewGroup.MarginLayoutParams {
    applyMinSize(sizeAttribute)
    val padding = sizeAttribute.padding?.resolvePadding(context)
    val sizes = resolveSizes(context, sizeAttribute, padding)
    val (width, height, _) = sizes

    return when (parent) {
        is CoordinatorLayout -> {
            CoordinatorLayout.LayoutParams(
                width,
                height
            ).apply {
                gravity = sizeAttribute.position.toGravity()
            }
        }

        is FrameLayout -> {
            FrameLayout.LayoutParams(
                width,
                height
            ).apply {
                gravity = sizeAttribute.position.toGravity()

            }
        }

        // CASE C: Fallback
        else -> sizeAttribute.createGroupLayoutParams(parent, sizes)
    }

}

/**
 * The order is: minimum size first, then padding resolved once and used both to grow static sizes
 * and as the view's own padding. Example: width staticValue 100 with padding all 8 gives
 * toPixels(100) plus 2 × toPixels(8).
 */
fun View.createViewLayoutParams(
    sizeAttribute: ZPSizeAttribute,
    parent: ViewGroup?
): ViewGroup.MarginLayoutParams {
    applyMinSize(sizeAttribute)
    val padding = sizeAttribute.padding?.resolvePadding(context)
    val sizes = resolveSizes(context, sizeAttribute, padding)

    // Check if padding exists and apply directly to the View
    if (padding != null) {
        setPaddingRelative(padding.start, padding.top, padding.end, padding.bottom)
    }

    return sizeAttribute.createGroupLayoutParams(parent, sizes)
}

/**
 * Only the LinearLayout branch uses the weight, with null treated as 0f. ConstraintLayout params
 * get no gravity, and a null parent also lands in the LinearLayout branch.
 */
fun ZPSizeAttribute.createGroupLayoutParams(
    parent: ViewGroup?,
    sizes: Triple<Int, Int, Float?>
): ViewGroup.MarginLayoutParams {
    return when (parent) {
        is ConstraintLayout -> {
            ConstraintLayout.LayoutParams(
                sizes.first,
                sizes.second
            )
        }

        is Toolbar -> {
            Toolbar.LayoutParams(
                sizes.first,
                sizes.second
            ).apply { gravity = position.toGravity() }
        }

        is FrameLayout -> {
            FrameLayout.LayoutParams(
                sizes.first,
                sizes.second
            ).apply { gravity = position.toGravity() }
        }

        else -> {
            // Default fallback
            LinearLayout.LayoutParams(
                sizes.first,
                sizes.second,
                sizes.third ?: 0f
            ).apply { gravity = position.toGravity() }
        }
    }
}

/**
 * Both dimensions default to WRAP_CONTENT and the weight to null. A static size adds the padding
 * on that axis, so the padding sits inside the requested box.
 */
fun resolveSizes(
    context: Context,
    sizeAttribute: ZPSizeAttribute,
    padding: Insets?
): Triple<Int, Int, Float?> {
    var width = ViewGroup.LayoutParams.WRAP_CONTENT
    var height = ViewGroup.LayoutParams.WRAP_CONTENT
    var weight: Float? = null

    // A matchParent width whose value converts via toDimensionOrNull becomes width 0 plus that
    // weight, the LinearLayout convention for sharing leftover space. Without a convertible value
    // it becomes MATCH_PARENT.
    sizeAttribute.width?.let {
        when (it.valueType) {
            ZPSizeValueType.matchParent -> {
                val w = it.value.toDimensionOrNull()
                if (w != null) {
                    weight = w
                    width = 0
                } else {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }

            // The value is truncated with toInt before conversion, e.g. 120.7 becomes 120 units.
            ZPSizeValueType.staticValue -> width =
                (padding?.end ?: 0) + (padding?.start ?: 0) + it.value.toInt().toPixels(context)

            else -> width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
    // If both axes are weighted, the height's weight overwrites the width's because it is assigned
    // last.
    sizeAttribute.height?.let {
        when (it.valueType) {
            ZPSizeValueType.matchParent -> {
                val h = it.value.toDimensionOrNull()
                if (h != null) {
                    weight = h
                    height = 0
                } else {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }

            ZPSizeValueType.staticValue -> height =
                (padding?.top ?: 0) + (padding?.bottom ?: 0) + it.value.toInt().toPixels(context)

            else -> height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
    return Triple(width, height, weight)
}

/**
 * An "all" value overrides every side. Otherwise left maps to start and right to end, so
 * setPaddingRelative mirrors them in RTL, and absent sides become 0.
 */
fun ZPPadding.resolvePadding(context: Context): Insets {
    val all = if (hasAll()) all.value else null
    return if (all != null) {
        val px = all.toInt().toPixels(context)
        Insets(px, px, px, px)
    } else {
        Insets(
            start = if (hasLeft()) left.value.toInt().toPixels(context) else 0,
            end = if (hasRight()) right.value.toInt().toPixels(context) else 0,
            top = if (hasTop()) top.value.toInt().toPixels(context) else 0,
            bottom = if (hasBottom()) bottom.value.toInt().toPixels(context) else 0
        )
    }
}

/**
 * Sides are read directly without presence checks, unlike resolvePadding. Each value is truncated
 * with toInt before conversion, and the result is applied as relative padding on the list itself.
 */
fun RecyclerView.applyListInset(listInset: ZPListInset) {
    val context = this.context
    val allPx = if (listInset.hasAll()) listInset.all.value else null

    val insets = if (allPx != null) {
        val px = allPx.toInt().toPixels(context)
        Insets(px, px, px, px)
    } else {
        Insets(
            start = listInset.left.toInt().toPixels(context),
            end = listInset.right.toInt().toPixels(context),
            top = listInset.top.toInt().toPixels(context),
            bottom = listInset.bottom.toInt().toPixels(context)
        )
    }

    this.setPaddingRelative(
        insets.start,
        insets.top,
        insets.end,
        insets.bottom
    )
}

/**
 * full, halfExpandable and autoExpandable fill the available height; every other state wraps
 * content.
 */
internal fun ViewGroup.applyDetentHeight(screenPresentation: ZPDetentState) {

    val detentHeight = when (screenPresentation) {
        ZPDetentState.full, ZPDetentState.halfExpandable, ZPDetentState.autoExpandable -> {

            when {
                (this.parent is ConstraintLayout) -> {
                    // Inside a ConstraintLayout, 0 means match constraints, so the height follows
                    // the view's constraints instead of the parent's full size.
                    0 // match constraint
                }

                else -> {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }

        else -> ViewGroup.LayoutParams.WRAP_CONTENT
    }
    // Apply to LayoutParams
    this.layoutParams.height = detentHeight

}

/**
 * Reads the display's real metrics from the activity. With a null activity the metrics stay at
 * their defaults, so screenWidth is 0.
 */
internal fun resolvePercentWidth(percent: Float, viewWidth: Int, activity: Activity?): Float {
    val metrics = DisplayMetrics()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        activity?.display?.getRealMetrics(metrics)
    } else {
        @Suppress("DEPRECATION")
        activity?.windowManager?.defaultDisplay?.getRealMetrics(metrics)
    }

    val screenWidth = metrics.widthPixels

    // Example: screen 1080, percent 50, viewWidth 200 gives 540 − (0.5 × 200) = 440.
    val widthLeft = screenWidth * percent / 100f
    val padding = ((100 - percent) / 100f) * viewWidth

    return widthLeft - padding
}

/**
 * Computes a start offset from headerSize and an end offset from footerSize, each by the same
 * rules. screenWidth is passed on as the viewWidth argument of resolvePercentWidth.
 */
internal fun View.resolveStartEndPosition(
    activity: Activity?,
    screenWidth: Int,
    headerSize: ZPSize,
    footerSize: ZPSize
): Pair<Float, Float> {

    val start = when (headerSize.valueType) {
        // The percent width is shifted by the view's x position in its window. Example: a result
        // of 440 with the view at x 100 gives 340.
        ZPSizeValueType.matchParent -> {
            val locationHeader = IntArray(2)
            this.getLocationInWindow(locationHeader)
            resolvePercentWidth(
                headerSize.value,
                screenWidth,
                activity
            ) - locationHeader[0]

        }
        // Here the value is taken as a percentage of screenWidth, e.g. 25 on 1000 gives 250.
        ZPSizeValueType.wrapContent -> {
            (headerSize.value / 100f) * screenWidth
        }
        // The value is read as dp and converted with the activity's display metrics. It becomes 0
        // when no activity is available.
        ZPSizeValueType.staticValue -> {
            activity?.let {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    headerSize.value, it.resources.displayMetrics
                )
            } ?: 0f

        }
        else -> {
            0f
        }
    }

    val end = when (footerSize.valueType) {
        ZPSizeValueType.matchParent -> {
            val locationFooter = IntArray(2)
            this.getLocationInWindow(locationFooter)
            resolvePercentWidth(
                footerSize.value,
                screenWidth,
                activity
            ) - locationFooter[0]

        }
        ZPSizeValueType.wrapContent -> {
            (footerSize.value / 100f) * screenWidth
        }
        ZPSizeValueType.staticValue -> {
            activity?.let {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    footerSize.value, it.resources.displayMetrics
                )
            } ?: 0f
        }
        else -> {
            0f
        }
    }
    return start to end
}

/**
 * A null height or an unknown type wraps content. The view's own params object is changed and
 * returned, so the caller gets the same instance.
 */
internal fun View.applyHeight(sizeAttribute: ZPSizeAttribute): ViewGroup.LayoutParams {

    val height = when (val h = sizeAttribute.height) {
        null -> ViewGroup.LayoutParams.WRAP_CONTENT
        else -> when (h.valueType) {
            ZPSizeValueType.matchParent -> ViewGroup.LayoutParams.MATCH_PARENT
            ZPSizeValueType.staticValue -> h.value.toPixelsInt(context)
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    return layoutParams.apply { this.height = height }
}

/**
 * Width is written first, then height through applyHeight, then minimum size. All three change the
 * existing params rather than creating new ones.
 */
internal fun ViewGroup.applyWidth(sizeAttribute: ZPSizeAttribute) {

    val width = when (val w = sizeAttribute.width) {
        null -> ViewGroup.LayoutParams.WRAP_CONTENT
        else -> when (w.valueType) {
            ZPSizeValueType.matchParent -> ViewGroup.LayoutParams.MATCH_PARENT
            ZPSizeValueType.staticValue -> w.value.toPixelsInt(context)
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
    layoutParams.width = width

    applyHeight(sizeAttribute)
    applyMinSize(sizeAttribute)
}

/**
 * The limit is handed to the callback rather than set directly. A positive wrapContent width acts
 * as a cap, and a positive static maxWidth does too. If both are present the callback runs twice
 * and maxWidth is applied last.
 */
fun TextView.applyMaxWidth(
    sizeAttribute: ZPSizeAttribute,
    setTextViewMaxWidth: (Int) -> Unit
) {

    val padding = sizeAttribute.padding?.resolvePadding(context)

    sizeAttribute.width?.let { width ->
        if (width.valueType == ZPSizeValueType.wrapContent && width.value > 0f) {
            // Horizontal padding is added to the cap, e.g. 200 with start and end padding of 8
            // gives toPixelsInt(200) plus toPixels(8) twice.
            setTextViewMaxWidth(width.value.toPixelsInt(context) + (padding?.start ?: 0) + (padding?.end
                ?: 0))
        }
    }

    sizeAttribute.maxWidth?.let { width ->
        if (width.valueType == ZPSizeValueType.staticValue && width.value > 0f) {
            setTextViewMaxWidth(width.value.toPixelsInt(context) + (padding?.start ?: 0) + (padding?.end
                ?: 0))
        }
    }
}

/**
 * Nothing changes when the attribute has no padding, so any earlier padding on the view stays.
 */
internal fun View.applyPadding(sizeAttribute: ZPSizeAttribute) {
    val padding = sizeAttribute.padding?.resolvePadding(context)
    padding?.let {
        setPaddingRelative(it.start, it.top, it.end, it.bottom)
    }
}

/**
 * The padding values are used as margins. The cast throws if the current params are not a
 * MarginLayoutParams.
 */
internal fun View.applyMargins(sizeAttribute: ZPSizeAttribute) {
    val padding = sizeAttribute.padding?.resolvePadding(context)
    padding?.let {
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(it.start, it.top, it.end, it.bottom)
        // setMargins sets left and right. Setting marginStart and marginEnd as well makes the
        // horizontal margins follow layout direction.
        layoutParams.marginStart = it.start
        layoutParams.marginEnd = it.end
        // The params are assigned back so the view picks up the change.
        this.layoutParams = layoutParams
    }
}

/**
 * Unlike resolveSizes, no padding is added and matchParent never becomes a weight.
 */
fun resolveWidth(context: Context, sizeAttribute: ZPSizeAttribute): Int {

    val w = sizeAttribute.width
    val width = when (w.valueType) {
        ZPSizeValueType.matchParent -> ViewGroup.LayoutParams.MATCH_PARENT
        ZPSizeValueType.staticValue -> w.value.toInt().toPixels(context)
        else -> ViewGroup.LayoutParams.WRAP_CONTENT
    }
    return width
}

/**
 * Starts from a clone of the layout's current constraints, so connections not touched here are
 * kept. applyTo runs even when nothing was connected.
 */
fun ConstraintLayout.applyStackPositionConstraints(id: Int, position: ZPZStackPosition?) {
    val constraintSet = ConstraintSet()
    constraintSet.clone(this)

    when (position) {
        ZPZStackPosition.center -> {
            // Center the view in the parent (Vertically and Horizontally)
            constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }

        // none and UNRECOGNIZED share the top branch and end up pinned to top and start.
        ZPZStackPosition.topLeft, ZPZStackPosition.topCenter, ZPZStackPosition.topRight, ZPZStackPosition.none, ZPZStackPosition.UNRECOGNIZED -> {
            constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            when (position) {
                ZPZStackPosition.topLeft -> constraintSet.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                ZPZStackPosition.topRight -> constraintSet.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                ZPZStackPosition.topCenter -> {
                    constraintSet.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    constraintSet.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                }
                else -> constraintSet.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            }
        }

        ZPZStackPosition.bottomLeft, ZPZStackPosition.bottomCenter, ZPZStackPosition.bottomRight -> {
            constraintSet.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            when (position) {
                ZPZStackPosition.bottomLeft -> constraintSet.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                ZPZStackPosition.bottomRight -> constraintSet.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                ZPZStackPosition.bottomCenter -> {
                    constraintSet.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    constraintSet.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                }
                else -> constraintSet.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            }
        }

        // leftCenter pins top and bottom for vertical centering and attaches only the start side.
        ZPZStackPosition.leftCenter -> {
            constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        }

        ZPZStackPosition.rightCenter -> {
            constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }

        else -> {}
    }

    constraintSet.applyTo(this)
}

// Hugging priority levels: 3 high, 2 medium, 1 low, 0 none
fun applyHuggingPriorities(view: CustomLinearLayout, zpItem: ZPItem) {
    // Priority strings match exactly and are case-sensitive. Any other value, including an empty
    // one, clears the priority with false and 0. The index is the child's position in itemsList.
    zpItem.itemsList.forEachIndexed { index, zpItem ->
        when (zpItem.itemSizeAttribute.huggingPriority) {
            "High" -> view.setHuggingPriority(
                index,
                true,
                3
            )

            "Medium" -> view.setHuggingPriority(
                index,
                true,
                2
            )

            "Low" -> view.setHuggingPriority(
                index,
                true,
                1
            )

            else -> {
                view.setHuggingPriority(
                    index,
                    false,
                    0
                )
            }
        }
    }
}

fun View.applyLayoutDirection(locale: Locale) {
    // The direction comes from the locale alone, so it does not depend on the parent.
    val layoutDirection = TextUtils.getLayoutDirectionFromLocale(locale)
    // Text direction is set to match the layout direction, so text and layout agree in
    // mixed-direction locales.
    val textDirection = when (layoutDirection) {
        View.LAYOUT_DIRECTION_LTR -> View.TEXT_DIRECTION_LTR
        View.LAYOUT_DIRECTION_RTL -> View.TEXT_DIRECTION_RTL
        View.LAYOUT_DIRECTION_INHERIT -> View.TEXT_DIRECTION_INHERIT
        View.LAYOUT_DIRECTION_LOCALE -> View.TEXT_DIRECTION_LOCALE
        else -> View.TEXT_DIRECTION_LTR
    }

    this.layoutDirection = layoutDirection
    this.textDirection = textDirection
}

/**
 * Referenced animations come first and are looked up by UID in the provider's animation map;
 * missing entries are dropped. Inline animations follow. Both groups keep only the allowed types,
 * so calling with no types returns an empty list.
 */
fun ZPSegmentAnimation.filterAnimations(
    appDataProvider: AppDataProvider,
    vararg allowedTypes: ZPAnimationType
): List<ZPAnimation> {

    return this.animationPatternsList
        .mapNotNull { animationUID ->
            appDataProvider.screenUIDataProvider.animations?.get(animationUID)?.animation
        }
        .filter { animation ->

            allowedTypes.contains(animation.animationType)
        } +

            this.animationsList
                .filter { animation ->
                    allowedTypes.contains(animation.animationType)
                }
}
