/*
 * Shows a small progress spinner as a list row.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder

import android.widget.ProgressBar
import com.zoho.desk.platform.sdk.ui.classic.customviews.ClassicView

/**
 * ViewHolder showing a small progress indicator
 */
internal class ProgressViewHolder(parent : ClassicView) : ListItemViewHolder(parent){
    val container = parent
    override fun bind(position: Int, data: List<Any>?) {
        // Clearing first keeps repeated binds of a recycled holder from stacking spinners; the
        // padding values are in pixels.
        container.removeAllViews()
        container.setPaddingRelative(20, 20, 20, 20)
        container.addView(ProgressBar(container.context, null, android.R.attr.progressBarStyleSmall))
    }
}
