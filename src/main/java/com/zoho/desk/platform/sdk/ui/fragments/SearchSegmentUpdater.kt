/*
 * Shows the fragment's search segment filled with the received items, passed through as given.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class SearchSegmentUpdater(private val fragment : ZPlatformUIFragment) : Function1<List<Any?>, Unit> {
    override fun invoke(items: List<Any?>) {
        fragment.showSegmentWithItems(ZPlatformUIProtoConstants.ZPSegmentType.search, items)
    }
}
