/*
 * Recycler view holder whose pattern key is fixed at creation. Each bind passes the position and
 * payloads to the list view, with a PatternPrepareAction as the prepare step. The container and
 * collectedItems persist across binds so that the prepare action can reuse views built earlier.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder

import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.binder.core.data.ZPListItemDataSource
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.classic.customviews.ClassicView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

internal class PatternListViewHolder(
    identifier: String, parent: ClassicView,
    private val listView: ZPListView,
    val patternList: List<ZPlatformUIProto.ZPItem>,
    val componentListener: ComponentListener,
    val patternKey: String?
) : ListItemViewHolder(parent) {
    val container = parent
    val collectedItems = arrayListOf<ObservableDataItem>()

    /**
     * Payloads from a partial rebind are passed on unchanged, null included.
     */
    override fun bind(position: Int, list: List<Any>?) {
        val action = PatternPrepareAction(
            position = position,
            holder = this
        )
        val dataSource = ZPListItemDataSource(
            position = position,
            patternKey = patternKey,
            payloads = list,
            prepareDataItem = action
        )
        this.listView.prepareListViewData(dataSource)
    }
}
