/*
 * Holds one child view's size, margins, padding, gravity and weight as read-only values. The
 * private constructor means a ChildParams can only be made through ChildParamsBuilder.
 */
package ui.layout

import android.view.Gravity
import android.view.View
import peldevo.layout.dimension.Dimension

class ChildParams private constructor(
    val view: View,
    val width: Dimension,
    val height: Dimension,
    val marginStart: Int,
    val marginEnd: Int,
    val marginTop: Int,
    val marginBottom: Int,
    val paddingStart: Int,
    val paddingEnd: Int,
    val paddingTop: Int,
    val paddingBottom: Int,
    val gravity: Int,
    val weight: Float
) {
    class ChildParamsBuilder(
        private val view: View,
        private val width: Dimension,
        private val height: Dimension
    ) {
        /**
         * Top-start gravity is also the default DslLinearLayout uses for its own gravity.
         */
        var gravity: Int = Gravity.TOP or Gravity.START
        var marginStart: Int = 0
        var marginEnd: Int = 0
        var marginTop: Int = 0
        /**
         * DslLinearLayout passes margins and padding through DensityConverter.toPx, so they are in
         * the unit it converts from.
         */
        var marginBottom: Int = 0
        var paddingStart: Int = 0
        var paddingEnd: Int = 0
        var paddingTop: Int = 0
        var paddingBottom: Int = 0
        var weight: Float = 0f

        /**
         * Each call copies the builder's current values into a new ChildParams, so the builder can
         * be changed and built again.
         */
        fun build(): ChildParams = ChildParams(
            view,
            width,
            height,
            marginStart,
            marginEnd,
            marginTop,
            marginBottom,
            paddingStart,
            paddingEnd,
            paddingTop,
            paddingBottom,
            gravity,
            weight
        )
    }
}
