/*
 * Moves and restyles one target view between a collapsed and an expanded appearance, as a
 * CoordinatorLayout behaviour. The secondary constructor reads drawables, radii and tints from the
 * two reference views. The capture methods record their window positions, sizes, paddings, colours
 * and text settings, and applyFrame places the target and installs the expanded background. The
 * companion's apply functions then interpolate each property for a progress value, where 0 gives
 * the expanded value and 1 the collapsed one, and mostly write to the target only when the result
 * changed. Captures must run before the apply functions, since those read only the stored fields.
 */
package com.zoho.desk.platform.sdk.ui.animation

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.ImageViewCompat
import com.zoho.desk.platform.sdk.ui.classic.Insets
import com.zoho.desk.platform.sdk.ui.util.RippleBackgroundDrawable
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.ComponentGradientDrawable
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlin.math.ceil

class ZPlatformCollapsingBehaviour: CoordinatorLayout.Behavior<View> {

    /**
     * Per-corner radii read from each reference view's drawable; null when that view has no
     * ComponentGradientDrawable, which applyCornerRadii treats as 0 for a corner whose two sides
     * differ.
     */
    private var collapsedRadii: CornerRadii? = null
    private var expandedRadii: CornerRadii? = null
    /**
     * The expanded drawable becomes the target's background in applyFrame, and each serves as the
     * colour fallback in its style capture.
     */
    private var collapsedBackground: ComponentGradientDrawable? = null
    private var expandedBackground: ComponentGradientDrawable? = null
    var collapsedCornerRadius = 0f
    var expandedCornerRadius = 0f
    var collapsedScaleType: ImageView.ScaleType? = null
    var expandedScaleType: ImageView.ScaleType? = null
    /**
     * Chooses which side the position refreshes snap the target to immediately.
     */
    var layoutState = L_EXPANDED
    var initialOffset = 0
    /**
     * windowX and windowY hold the collapsed window coordinates; expandedX and expandedY hold the
     * expanded ones.
     */
    var windowX = 0
    var expandedX = 0
    var windowY = 0
    var expandedY = 0
    private var collapsedLocation = IntArray(2)
    private var expandedLocation = IntArray(2)
    var collapsedHeight = 0
    var expandedHeight = 0
    var collapsedWidth = 0
    var expandedWidth = 0
    /**
     * Subtracted from every window coordinate before it is written to the target's x or y.
     */
    var translationX = 0f
    var translationY = 0f
    private var collapsedPadding = Insets()
    private var expandedPadding = Insets()
    var expandedColor = 0
    var collapsedColor = 0
    var collapsedTextColor = 0
    var collapsedMaxLines = 1
    var expandedTextColor = 0
    var expandedMaxLines = 1
    var collapsedTint = 0
    var expandedTint = 0
    /**
     * When true, the next expanded refresh subtracts initialOffset from the expanded Y once and
     * then clears the flag.
     */
    private var needsOffsetInit = false
    var target: View? = null
    var expandedTextSize = 0f
    var collapsedTextSize = 0f
    internal val scope = CoroutineScope(Dispatchers.Main)


    companion object {
        internal const val L_COLLAPSE = 0
        internal const val L_EXPANDED = 1

        // Returns `to` at progress 0 and `from` at progress 1, e.g. from 10, to 30, progress 0.25
        // gives 30 - 20 * 0.25 = 25.
        private fun lerp(from: Int, to: Int, progress: Float): Float = (to - ((to - from) * progress))

        // Interpolates each ARGB channel separately, so factor 1 yields color1 and factor 0 yields
        // color2.
        private fun blendColor(color1: Int, color2: Int, factor: Float): Int {

            val red1 = Color.red(color1)
            val red2 = Color.red(color2)
            val green1 = Color.green(color1)
            val green2 = Color.green(color2)
            val blue1 = Color.blue(color1)
            val blue2 = Color.blue(color2)
            val alpha1 = Color.alpha(color1)
            val alpha2 = Color.alpha(color2)

            return Color.argb(
                lerp(alpha1, alpha2, factor).toInt(),
                lerp(red1, red2, factor).toInt(),
                lerp(green1, green2, factor).toInt(),
                lerp(blue1, blue2, factor).toInt()
            )
        }

        // Returns the interpolated value with true only when the two sides differ, e.g. a null, b
        // 8, progress 0.5 gives 8 + (0 - 8) * 0.5 = 4. Equal sides return that value with false,
        // so callers can skip work.
        private fun interpolateNullable(a: Float?, b: Float?, progress: Float): Pair<Float, Boolean> {
            if (a != b) {
                val fromVal = a ?: 0f
                val toVal = b ?: 0f
                val interpolated = toVal + (fromVal - toVal) * progress
                return Pair(interpolated, true)
            }
            val fallback = a ?: b ?: 0f
            return Pair(fallback, false)
        }


        internal fun applyPosition(behaviour: ZPlatformCollapsingBehaviour, progress: Float) {
            // With collapsed x 100, expanded x 20, progress 0.5 and translationX 0, the target's x
            // becomes 20 + 80 * 0.5 = 60.
            val newX = lerp(behaviour.windowX, behaviour.expandedX, progress) - behaviour.translationX
            val newY = lerp(behaviour.windowY, behaviour.expandedY, progress) - behaviour.translationY
            // A result of (0, 0) is treated as "nothing captured" and leaves the target where it
            // is.
            if (newX != 0f || newY != 0f) {
                if (behaviour.target?.x != newX) {
                    behaviour.target?.x = newX
                }
                if (behaviour.target?.y != newY) {
                    behaviour.target?.y = newY
                }
            }
        }

        internal fun applyPadding(behaviour: ZPlatformCollapsingBehaviour, progress: Float) {
            // Insets start and end map to relative padding, so the values follow layout direction.
            val top = lerp(behaviour.collapsedPadding.top, behaviour.expandedPadding.top, progress).toInt()
            val left = lerp(behaviour.collapsedPadding.start, behaviour.expandedPadding.start, progress).toInt()
            val bottom = lerp(behaviour.collapsedPadding.bottom, behaviour.expandedPadding.bottom, progress).toInt()
            val right = lerp(behaviour.collapsedPadding.end, behaviour.expandedPadding.end, progress).toInt()
            val topChanged = behaviour.target?.paddingTop != top
            val startChanged = behaviour.target?.paddingStart != left
            val bottomChanged = behaviour.target?.paddingBottom != bottom
            // Padding is set only once, and only if any of the four edges differs, which avoids
            // needless layout passes.
            val shouldSet = topChanged || startChanged || bottomChanged || behaviour.target?.paddingEnd != right
            if(shouldSet) {
                behaviour.target?.setPaddingRelative(left, top, right, bottom)
            }
        }

        internal fun applyMaxLines(behaviour: ZPlatformCollapsingBehaviour, progress: Float) {
            // The fractional part rounds up only from 0.75, e.g. 1 to 3 lines at progress 0.3
            // gives 2.4, then 1.65, then 2 lines; at progress 0.6 it gives 1.8, which rounds up to
            // 2.
            val min = lerp(behaviour.collapsedMaxLines, behaviour.expandedMaxLines, progress)
            val offset = min % 1
            val final = if (offset != 0f && offset < 0.75f) {
                min - 0.75f
            } else {
                min
            }
            val maxLines = ceil(final).toInt()
            // Non-text targets get no line limit.
            val target = behaviour.target as? TextView ?: return
            if (target.maxLines != maxLines) {
                target.maxLines = maxLines
            }
        }

        internal fun applyCornerRadius(behaviour: ZPlatformCollapsingBehaviour, progress: Float) {
            val min = behaviour.collapsedCornerRadius
            val max = behaviour.expandedCornerRadius
            // The same formula as lerp but on floats: radius 0 collapsed, 16 expanded, progress
            // 0.25 gives 12.
            val radius = (max - ((max - min) * progress))
            var shouldSetRadius = false
            val drawable = behaviour.target?.background as? ComponentGradientDrawable

            if (drawable != null) {
                // Comparing truncated values skips changes below one whole unit, e.g. 12.3 to
                // 12.8.
                if (drawable.cornerRadius.toInt() != radius.toInt()) {
                    drawable.cornerRadius = radius
                    shouldSetRadius = true
                }
            } else {
                val target = behaviour.target
                if (target != null) {
                    // A target without a ComponentGradientDrawable gets a new one, which replaces
                    // its current background.
                    val background = ComponentGradientDrawable()
                    if (background.cornerRadius.toInt() != radius.toInt()) {
                        background.cornerRadius = radius
                        shouldSetRadius = true
                    }
                    target.background = background
                }
            }

            // The radius is also passed to a PlatformImageView's inner image view, which needs a
            // new layout to show it.
            if (shouldSetRadius) {
                (behaviour.target?.background as? ComponentGradientDrawable)?.let { g ->
                    g.cornerRadius = radius
                }
                (behaviour.target as? PlatformImageView)?.imageView?.let { view ->
                    view.radius = radius
                    view.requestLayout()
                }
            }
        }

        // Interpolates each corner between the collapsed and expanded radii, and writes them only
        // if at least one corner differs between the two states.
        internal fun applyCornerRadii(behaviour: ZPlatformCollapsingBehaviour, progress: Float) {
            val collapsedRadii = behaviour.collapsedRadii
            val expandedRadii = behaviour.expandedRadii

            val bl = interpolateNullable(collapsedRadii?.bottomLeft, expandedRadii?.bottomLeft, progress)
            val br = interpolateNullable(collapsedRadii?.bottomRight, expandedRadii?.bottomRight, progress)
            val tl = interpolateNullable(collapsedRadii?.topLeft, expandedRadii?.topLeft, progress)
            val tr = interpolateNullable(collapsedRadii?.topRight, expandedRadii?.topRight, progress)

            val shouldUpdate = bl.second || br.second || tl.second || tr.second

            if (!shouldUpdate) return

            // Each corner radius is repeated as an x and y pair, in the order top-left, top-right,
            // bottom-right, bottom-left.
            val finalRadii = floatArrayOf(
                tl.first, tl.first,
                tr.first, tr.first,
                br.first, br.first,
                bl.first, bl.first
            )
            (behaviour.target?.background as? ComponentGradientDrawable)?.let { g ->
                g.setCornerRadii(finalRadii)
            } ?: run {
                // Without a gradient background, a new drawable carrying the radii replaces the
                // target's background.
                behaviour.target?.let { target ->
                    val shapeAppearanceModel = ComponentGradientDrawable()
                    shapeAppearanceModel.setCornerRadii(finalRadii)
                    target.background = shapeAppearanceModel
                }
            }
        }

        internal fun applyColor(behaviour: ZPlatformCollapsingBehaviour, progress: Float) {
            // Progress 1 gives the collapsed colour and 0 the expanded one; only a changed colour
            // is written to an existing drawable.
            val colorTo = blendColor(behaviour.collapsedColor, behaviour.expandedColor, progress)
            val background = behaviour.target?.background as? ComponentGradientDrawable

            if (background != null) {
                if (background.color?.defaultColor != colorTo) {
                    background.setColor(colorTo)
                }
            } else {
                behaviour.target?.let { target ->
                    val shapeAppearanceModel = ComponentGradientDrawable()
                    if (shapeAppearanceModel.color?.defaultColor != colorTo) {
                        shapeAppearanceModel.setColor(colorTo)
                    }
                    target.background = shapeAppearanceModel
                }
            }
        }
    }

    /**
     * Refreshes both positions from the last captured locations, so the target snaps to whichever
     * side layoutState names.
     */
    fun applyFrame() {
        updateCollapsedPosition()
        updateExpandedPosition()

        // A null expanded drawable clears the target's background.
        target?.background = expandedBackground

        val target = target
        if (target is TextView) {
            // End ellipsizing keeps text that shrinks to fewer lines ending with an ellipsis
            // instead of being cut off.
            target.ellipsize = TextUtils.TruncateAt.END
        }
    }

    constructor(): super()
    constructor(context: Context, attributeSet: AttributeSet): this()
    /**
     * Reads tints and gradient drawables from the two reference views. A ripple background is
     * unwrapped to reach its content drawable.
     */
    constructor(expandedView: View, collapsedView: View): this() {
        (collapsedView as? ImageView)?.let {
            collapsedTint = ImageViewCompat.getImageTintList(it)?.defaultColor ?: 0
        }
        (expandedView as? ImageView)?.let {
            expandedTint = ImageViewCompat.getImageTintList(it)?.defaultColor ?: 0
        }

        val collapsedDrawable = (collapsedView.background as? ComponentGradientDrawable
            ?: (collapsedView.background as? RippleBackgroundDrawable)?.contentDrawable() as? ComponentGradientDrawable)?.apply {
            val radius = cornerRadius
            collapsedCornerRadius = radius
            collapsedRadii = CornerRadiiFactory.create(cornerRadii)
            val collapsedRadii = collapsedRadii
            // A drawable with a single uniform radius but all-zero per-corner radii has its radii
            // rebuilt from that single radius, so corner interpolation starts from real values.
            if (radius != 0f && collapsedRadii?.isZero() == true) {
                this@ZPlatformCollapsingBehaviour.collapsedRadii = CornerRadii(radius)
            }
        }
        collapsedBackground = collapsedDrawable

        val expandedDrawable = (expandedView.background as? ComponentGradientDrawable
            ?: (expandedView.background as? RippleBackgroundDrawable)?.contentDrawable() as? ComponentGradientDrawable)?.apply {
            val radius = cornerRadius
            expandedCornerRadius = radius
            expandedRadii = CornerRadiiFactory.create(cornerRadii)
            val expandedRadii = expandedRadii
            if (radius != 0f && expandedRadii?.isZero() == true) {
                this@ZPlatformCollapsingBehaviour.expandedRadii = CornerRadii(radius)
            }
        }
        expandedBackground = expandedDrawable
    }

    fun captureCollapsedLayout(collapsedView: View) {
        // The window location feeds updateCollapsedPosition, which turns it into the collapsed
        // coordinates.
        collapsedView.getLocationInWindow(collapsedLocation)
        collapsedHeight = collapsedView.measuredHeight
        collapsedWidth = collapsedView.width
        collapsedPadding.apply {
            start = collapsedView.paddingStart
            top = collapsedView.paddingTop
            end = collapsedView.paddingEnd
            bottom = collapsedView.paddingBottom
        }
        updateCollapsedPosition()
    }

    fun captureExpandedLayout(expandedView: View) {
        expandedView.getLocationInWindow(expandedLocation)
        // Text views give their laid-out size. Other views give their layout params, which can be
        // the negative match-parent or wrap-content constants rather than pixels.
        expandedHeight = when {
            expandedView is TextView -> {
                expandedWidth = expandedView.width
                expandedView.height
            }
            else -> {
                val size = expandedView.layoutParams
                expandedWidth = size.width
                size.height
            }
        }
        expandedPadding.apply {
            start = expandedView.paddingStart
            top = expandedView.paddingTop
            end = expandedView.paddingEnd
            bottom = expandedView.paddingBottom
        }
        updateExpandedPosition()
    }

    fun captureCollapsedStyle(collapsedView: View) {
        // Colour precedence is a plain ColorDrawable background, then the gradient drawable
        // captured by the constructor, then 0.
        collapsedColor = (((collapsedView.background as? ColorDrawable)?.color))
            ?: collapsedBackground?.color?.defaultColor
                    ?: 0
        if(collapsedView is TextView) {
            collapsedTextColor = collapsedView.currentTextColor
            collapsedMaxLines = collapsedView.maxLines
            collapsedTextSize = collapsedView.textSize
        }
    }

    fun captureExpandedStyle(expandedView: View) {
        expandedColor = (((expandedView.background as? ColorDrawable)?.color))
            ?: expandedBackground?.color?.defaultColor
                        ?: 0
        if(expandedView is TextView) {
            expandedTextColor = expandedView.currentTextColor
            expandedMaxLines = expandedView.maxLines
            expandedTextSize = expandedView.textSize
        }
    }

    /**
     * Turns the captured expanded location into expandedX and expandedY, and moves the target
     * there at once while the layout is expanded.
     */
    private fun updateExpandedPosition() {
        val locationWindow = expandedLocation
        expandedX = locationWindow[0]
        if (needsOffsetInit){
            expandedY = (locationWindow[1] - initialOffset)
            needsOffsetInit = false
        } else if (expandedY <= 0) {
            expandedY = (locationWindow[1])
        }
        if (layoutState == L_EXPANDED) {
            target?.x = (expandedX - translationX)
            target?.y = (expandedY - translationY)
        }
    }

    /**
     * Copies the collapsed location without any guard, and moves the target there at once while
     * the layout is collapsed.
     */
    private fun updateCollapsedPosition() {
        val locationWindow = collapsedLocation
        windowX = locationWindow[0]
        windowY = locationWindow[1]
        if (layoutState == L_COLLAPSE) {
            target?.x = (windowX - translationX)
            target?.y = (windowY - translationY)
        }
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // A target assigned beforehand is kept; otherwise the first child reported becomes the
        // target. Returning true reports the child as changed.
        target = target ?: child
        return true
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Any ViewGroup sibling counts as a dependency, so changes in any of them trigger
        // onDependentViewChanged.
        return dependency is ViewGroup
    }

}
