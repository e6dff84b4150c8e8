/*
 * Shows the given content patterns in the collapsing header segment by passing them to the
 * fragment's showSegmentWithItems, as the other segment renderers do.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType

internal class CollapsingHeaderListRenderer(
    private val owner: ZPlatformUIFragment,
) : (List<ZPlatformContentPatternData>) -> Unit {
    override fun invoke(items: List<ZPlatformContentPatternData>) {
        owner.showSegmentWithItems(ZPSegmentType.collapsingHeader, items)
    }
}
