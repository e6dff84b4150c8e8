/*
 * Shows a small ProgressBar as the loader row, rebuilding it on every bind and ignoring the bound
 * data.
 */
package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import android.widget.ProgressBar
import com.zoho.desk.platform.sdk.ui.classic.customviews.ClassicView

internal class ProgressViewHolder(parent: ClassicView) : DataViewHolder(parent) {

    val parentView = parent

    override fun bind(data: Any?) {
        val view = parentView
        view.apply {
            removeAllViews()
            // Padding is 20 raw pixels on each side, not scaled for density.
            setPaddingRelative(20, 20, 20, 20)
            addView(ProgressBar(context, null, android.R.attr.progressBarStyleSmall))
        }
    }
}
