/*
 * Shows an ApprovalAdapter source in an ImageView, either as a resource id or as a drawable.
 */
package ui.image

import android.widget.ImageView
import app.dynamicform.ApprovalAdapter

/**
 *  Applies the given source to the ImageView.
 */

fun ImageView.applySource(source: ApprovalAdapter?) {
    // A null source matches no branch, so the image is left unchanged.
    when (source) {
        is ApprovalAdapter.ApprovalResourceListener -> setImageResource(source.resourceId)
        is ApprovalAdapter.ApprovalListListener -> setImageDrawable(source.drawable)
    }
}
