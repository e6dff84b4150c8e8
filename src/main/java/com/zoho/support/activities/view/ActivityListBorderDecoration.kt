/*
 * Restyles each visible row of a RecyclerView on every draw pass, based on a border type that the
 * caller's BorderTypeProvider gives for that row's adapter position. onDraw loops over the
 * attached children and first hides each row's list_divider. For REGULAR rows it shows the divider
 * again and puts a square-cornered background on the button_background child. For LAST rows it
 * puts a background with a rounded bottom-right corner on the whole row. A new GradientDrawable is
 * built for each styled row on every pass, filled with the theme item color, or transparent while
 * the item animator is running.
 */
package com.zoho.support.activities.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import theme.ThemeColors

class ActivityListBorderDecoration(private val borderCallback: BorderTypeProvider) : RecyclerView.ItemDecoration() {

    /**
     * Gets an adapter position, which may be RecyclerView.NO_POSITION (-1) for a row that is being
     * removed, and must return a type for it.
     */
    interface BorderTypeProvider {
        fun getBorderType(position: Int): BorderType
    }

    enum class BorderType {
        LAST, REGULAR, NONE
    }


    /**
     * Builds a new filled rectangle on each call; REGULAR and NONE give the same square corners,
     * and only LAST is rounded.
     */
    private fun createBorderDrawable(type: BorderType, parent: RecyclerView): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE

        val cornerRadius = AppUtils.dpToPx(14f).toFloat()

        when (type) {

            BorderType.LAST -> {
                // cornerRadii takes an x,y radius pair for each corner, so only the bottom-right
                // corner gets the 14dp curve, converted to pixels.
                drawable.cornerRadii = floatArrayOf(
                    0f, 0f, // Top left
                    0f, 0f, // Top right
                    cornerRadius, cornerRadius, // Bottom right
                    0f, 0f // Bottom left
                )
            }
            BorderType.NONE -> {
                drawable.cornerRadii = floatArrayOf(
                    0f, 0f, // Top left
                    0f, 0f, // Top right
                    0f, 0f, // Bottom right
                    0f, 0f // Bottom left
                )
            }
            BorderType.REGULAR -> {
                drawable.cornerRadii = floatArrayOf(
                    0f, 0f, // Top left
                    0f, 0f, // Top right
                    0f, 0f, // Bottom right
                    0f, 0f // Bottom left
                )
            }
        }

        // Get theme colors
        val borderColor = ThemeColors.itemBackgroundColor

        // Set colors; transparent while item animations run
        parent.itemAnimator?.let {
            // With an animator attached, the color follows isRunning at the moment the drawable is
            // built, so a row redrawn mid-animation stays transparent until a later pass.
            drawable.setColor(if (it.isRunning) Color.TRANSPARENT else borderColor)
        }
        // No animator means nothing can be running, so the themed color is always used.
        if (parent.itemAnimator == null) {
            drawable.setColor(borderColor)
        }


        return drawable
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            // A child that is detached from the adapter gives NO_POSITION here, and that value is
            // passed on to the provider unchanged.
            val position = parent.getChildAdapterPosition(view)

            if (view != null) {
                // The divider is hidden first so that only REGULAR rows show it; LAST and NONE
                // rows keep it hidden.
                view.findViewById<View>(R.id.list_divider)?.visibility = View.INVISIBLE

                // Get the border type for this position
                when (borderCallback.getBorderType(position)) {
                    BorderType.REGULAR -> {
                        view.findViewById<View>(R.id.list_divider)?.visibility = View.VISIBLE
                        // The REGULAR background goes on the inner button_background view, while
                        // LAST replaces the background of the row itself.
                        view.findViewById<View>(R.id.button_background)?.background = createBorderDrawable(BorderType.REGULAR, parent)
                    }
                    BorderType.LAST -> {
                        view.background = createBorderDrawable(BorderType.LAST, parent)
                    }
                    // NONE changes only the divider and leaves any background set on an earlier
                    // pass in place.
                    BorderType.NONE -> {
                    }
                }
            }
        }
    }
}
