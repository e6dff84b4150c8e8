/*
 * Declares the common parent of the list's view holders and the default view type.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.platform.sdk.ui.classic.customviews.ClassicView

/**
 * Base class for all viewHolders in the list
 *
 */
internal abstract class ListItemViewHolder(itemView: ClassicView) : RecyclerView.ViewHolder(itemView) {
    companion object {
        const val VIEW_TYPE_DEFAULT = 0
    }

    /**
     * list carries the bind payloads and may be null.
     */
    abstract fun bind(position: Int, list: List<Any>?)
}
