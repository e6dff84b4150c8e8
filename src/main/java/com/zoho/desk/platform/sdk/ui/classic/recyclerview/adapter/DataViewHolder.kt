package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Item views must be LinearLayouts; the adapter calls bind only with non-null data.
 */
abstract class DataViewHolder : RecyclerView.ViewHolder {
    var data: Any? = null
    constructor(itemView: LinearLayout) : super(itemView)
    abstract fun bind(data: Any?)
}
