/*
 * Extension that pins a one-pixel, full-width divider in the item_divider color to the bottom of a
 * ConstraintLayout.
 */
@file:JvmName("DividerHelper")

package presenter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.support.R

fun ConstraintLayout.addBottomDivider() {
    val divider = View(context)
    divider.setBackgroundColor(divider.resources.getColor(R.color.item_divider))
    divider.id = View.generateViewId()
    addView(divider)
    divider.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,1)

    val constraintSet = ConstraintSet()
    // Cloning after addView includes the new child, and applyTo keeps the existing constraints;
    // each call adds another divider.
    constraintSet.clone(this)
    constraintSet.connect(divider.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)
    constraintSet.connect(divider.id, ConstraintSet.START, id, ConstraintSet.START)
    constraintSet.connect(divider.id, ConstraintSet.END, id, ConstraintSet.END)
    constraintSet.applyTo(this)
}
