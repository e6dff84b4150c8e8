/*
 * Keeps a floating action button above a Snackbar while the snackbar is visible. When it is shown,
 * the button's bottom margin becomes the snackbar view height plus the dp16 dimension; for
 * example, 144 px plus 48 px gives 192 px. When it is dismissed, the margin goes back to dp16
 * alone.
 */
package com.zoho.support.articles.view

import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.zoho.support.R

class SnackbarBottomMarginCallback internal constructor(
    private val button: FloatingActionButton,
    private val snackbar: Snackbar,
    private val activity: ArticleCommentActivity
) :
    Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        // This cast requires the button's parent to be a ConstraintLayout.
        val layoutParams = button.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin =
            activity.resources?.getDimensionPixelSize(R.dimen.dp16) ?: 0
        // Setting the layout params again makes the button lay itself out with the new margin.
        button.layoutParams = layoutParams
    }

    override fun onShown(transientBottomBar: Snackbar?) {
        val layoutParams = button.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = snackbar.view.height + activity.resources.getDimensionPixelSize(R.dimen.dp16)
        button.layoutParams = layoutParams
    }
}
