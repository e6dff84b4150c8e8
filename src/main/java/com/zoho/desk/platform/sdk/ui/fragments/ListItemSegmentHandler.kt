/*
 * Callback that asks the owning fragment to show its list item segment, ignoring its Boolean
 * argument.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class ListItemSegmentHandler(
    private val owner: ZPlatformUIFragment
) : Function1<Boolean, Unit> {
    override fun invoke(input: Boolean) {
        owner.showSegment(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
    }
}
