/*
 * Callback that asks the owning fragment to show its bottom navigation bar segment, ignoring its
 * Boolean argument.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class BottomNavigationHandler(
    private val owner: ZPlatformUIFragment
) : Function1<Boolean, Unit> {
    override fun invoke(input: Boolean) {
        owner.showSegment(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
    }
}
