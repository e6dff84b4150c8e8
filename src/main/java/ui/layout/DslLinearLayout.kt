/*
 * A LinearLayout set up from a builder block. configure runs the block on a new
 * LinearLayoutBuilder, where View.addChild records each child's ChildParams and applies its
 * padding at once. applyLayout then sets the container's size, orientation, gravity and
 * background. It attaches children that have no parent, then writes each child's layout params,
 * keeping the order in which addChild was called.
 */
package ui.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import peldevo.layout.dimension.Dimension
import peldevo.layout.dimension.orientationToInt
import peldevo.layout.dimension.toLayoutValue
import com.zoho.appx.peldevo.common.layout.LayoutOrientation
import ui.density.DensityConverter

open class DslLinearLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {


    /**
     * Gives any view without an id a generated one. It adds a view only when the view has no
     * parent, so a view already in this or another layout is not added again. New children are
     * appended in list order.
     */
    private fun addChildViews(children: List<ChildParams>) {
        children.forEach { child ->
            if (child.view.id == View.NO_ID) {
                child.view.id = View.generateViewId()
            }
            if (child.view.parent == null) {
                addView(child.view)
            }
        }
    }

    fun configure(block: LinearLayoutBuilder.() -> Unit) {
        // Each call uses a fresh builder, so children from earlier configure calls are not
        // revisited. The block runs fully before applyLayout.
        LinearLayoutBuilder().apply(block).apply { applyLayout() }
    }

    /**
     * An inner class, so it can set this layout's layoutParams, orientation, gravity and
     * background directly.
     */
    inner class LinearLayoutBuilder {
        private val children = mutableListOf<ChildParams>()

        var width: Dimension = Dimension.match
        var height: Dimension = Dimension.match
        var orientation: LayoutOrientation = LayoutOrientation.HORIZONTAL
        var gravity: Int = Gravity.TOP or Gravity.START

        private var backgroundRes: Int? = null

        /**
         * An extension on View, so inside the configure block a view calls addChild on itself.
         * Width and height default to match.
         */
        fun View.addChild(
            width: Dimension = Dimension.match,
            height: Dimension = Dimension.match,
            viewBuilder: ChildParams.ChildParamsBuilder.() -> Unit = {}
        ) {
            val builder = ChildParams.ChildParamsBuilder(this, width, height)
            builder.apply(viewBuilder)
            val child = builder.build()

            // Apply padding immediately (use relative for RTL support)
            setPaddingRelative(
                DensityConverter.toPx(child.paddingStart),
                DensityConverter.toPx(child.paddingTop),
                DensityConverter.toPx(child.paddingEnd),
                DensityConverter.toPx(child.paddingBottom)
            )
            // The view is only recorded here and is attached later by applyLayout.
            children.add(child)
        }

        private fun applyLayoutParams(child: ChildParams) {
            with(child.view) {
                // A view held by another parent keeps that parent's params, and this cast then
                // throws ClassCastException unless those params are LinearLayout.LayoutParams.
                val params = layoutParams as LayoutParams

                params.width = child.width.toLayoutValue()
                params.height = child.height.toLayoutValue()

                // Apply vertical margins directly, save horizontal for later
                params.setMargins(
                    0, DensityConverter.toPx(child.marginTop),
                    0, DensityConverter.toPx(child.marginBottom)
                )

                // Apply horizontal margins using relative values (RTL support)
                params.marginStart = DensityConverter.toPx(child.marginStart)
                // The relative start and end margins, not the zero left and right values set just
                // above, decide the horizontal margins.
                params.marginEnd = DensityConverter.toPx(child.marginEnd)

                params.weight = child.weight

                // Update gravity for child view
                val viewParams = this.layoutParams as LayoutParams
                // viewParams is the same object as params, so gravity ends up on the params
                // assigned below.
                viewParams.gravity = child.gravity
                this.layoutParams = viewParams

                // Assigning layoutParams makes the view request a new layout with the changed
                // values.
                layoutParams = params

            }
        }

        fun applyLayout() {
            // Set LinearLayout's own parameters
            if (layoutParams == null) {
                // A layout with no params yet gets plain ViewGroup.LayoutParams, which a parent
                // converts to its own type when it adds the layout.
                layoutParams = ViewGroup.LayoutParams(
                    width.toLayoutValue(),
                    height.toLayoutValue()
                )
            } else {
                // Existing params keep their type and other fields, and only the width and height
                // change.
                layoutParams = layoutParams.apply {
                    this.width = this@LinearLayoutBuilder.width.toLayoutValue()
                    this.height = this@LinearLayoutBuilder.height.toLayoutValue()
                }
            }

            this@DslLinearLayout.orientation = this@LinearLayoutBuilder.orientation.orientationToInt()
            // getAbsoluteGravity resolves START and END using the current layoutDirection. For
            // example, START in an RTL layout becomes RIGHT, and the resolved value is what gets
            // stored.
            this@DslLinearLayout.gravity =
                Gravity.getAbsoluteGravity(this@LinearLayoutBuilder.gravity, layoutDirection)
            // A null backgroundRes keeps any existing background.
            backgroundRes?.let { resId -> background = ContextCompat.getDrawable(context, resId) }

            // Add and configure child views that were collected during builder phase
            addChildViews(children)
            // Runs after addChildViews, so each newly attached child already holds the
            // LinearLayout.LayoutParams that addView gave it before the cast.
            children.forEach { child -> applyLayoutParams(child) }


        }
    }
}
