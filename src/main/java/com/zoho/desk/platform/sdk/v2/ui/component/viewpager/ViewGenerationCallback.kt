package com.zoho.desk.platform.sdk.v2.ui.component.viewpager

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem

/**
 * Gives the items drawn around the pager (its own children, not the pages) their view data from
 * the listener the pager was built with.
 */
internal class ViewGenerationCallback(private val component: ViewPagerComponent) :
    (ZPlatformUIProto.ZPItem) -> ObservableDataItem {
    override fun invoke(item: ZPlatformUIProto.ZPItem): ObservableDataItem =
        component.viewGenerationData.componentListener.viewDataProvider(item)
}
