/*
 * Binds one list position into a reusable container, without being a RecyclerView holder itself.
 * It asks the list view which pattern that position renders. It then hands the list view a data
 * source whose prepare step is a ListPatternPrepareAction. The container and collectedItems are
 * state shared across binds, which ListViewDataCollector fills and the prepare action reads.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder

import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.binder.core.data.ZPListItemDataSource
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.classic.customviews.ClassicView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

internal class ListItemBinder(
    parent: ClassicView,
    private val listView: ZPListView,
    val patternList: List<ZPlatformUIProto.ZPItem>,
    val componentListener: ComponentListener
) {
    val container = parent
    val collectedItems = arrayListOf<ObservableDataItem>()

    fun bindItem(position: Int) {
        val pattern = this.listView.render(ZPUIInstance.List(position))
        // Any render result other than Render leaves the key null, so the prepare step looks up a
        // null key.
        val patternKey = if (pattern is ZPRender.Render) pattern.patternKey else null
        val action = ListPatternPrepareAction(
            position = position,
            holder = this,
            patternKey = patternKey
        )
        val dataSource = ZPListItemDataSource(
            position = position,
            patternKey = patternKey,
            prepareDataItem = action
        )
        this.listView.prepareListViewData(dataSource)
    }
}
