/*
 * Keeps a floating action button above a Snackbar. When the snackbar is shown, the button's bottom
 * margin becomes the snackbar's height plus the dp16 dimension; when it is dismissed, the margin
 * is just that dimension. A null button is ignored, and if the fragment has no view the dimension
 * counts as 0.
 */
package com.zoho.support.activities.view

import android.widget.FrameLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.zoho.support.R

class SnackbarBottomMarginCallback(
    private val button: FloatingActionButton?,
    private val snackbar: Snackbar,
    private val fragment: ActivityListFragment
) : Snackbar.Callback() {

    override fun onShown(sb: Snackbar?) {
        button?.apply {
            // The cast requires FrameLayout params; any other parent type throws
            // ClassCastException.
            val params = layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = snackbar.view.height + (fragment.view?.resources?.getDimensionPixelSize(
                R.dimen.dp16
            ) ?: 0)
            // Reassigning layoutParams makes the view apply the new margin.
            layoutParams = params
        }
    }

    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        button?.let {
            val params = it.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = (fragment.view?.resources?.getDimensionPixelSize(
                R.dimen.dp16
            ) ?: 0)
            it.layoutParams = params
        }
    }
}
