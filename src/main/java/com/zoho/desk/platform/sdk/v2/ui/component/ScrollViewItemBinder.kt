/*
 * Reapplies the conditional style of a SavedScrollView whenever a String? value arrives.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.scrollview.SavedScrollView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.ScrollStyleApplier
import com.zoho.desk.platform.sdk.v2.ui.component.util.applyConditionalItemStyle

/** Restyles the scroll view from the view data's current conditional value. */
internal class ScrollViewItemBinder(
    private val scrollView: SavedScrollView,
    private val item: ZPlatformUIProto.ZPItem,
    private val listener: ComponentListener,
    private val viewData: ObservableDataItem
) : (String?) -> Unit {
    /**
     * The argument is ignored: the style is chosen from viewData.conditionalValue as it stands at
     * call time, and a new ScrollStyleApplier over the same view, item, listener and view data
     * does the styling.
     */
    override fun invoke(value: String?) {
        applyConditionalItemStyle(item, listener, viewData.conditionalValue, ScrollStyleApplier(scrollView, item, listener, viewData))
    }
}
