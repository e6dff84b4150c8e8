/*
 * Shows the fragment's top navigation bar segment whenever it is invoked; the showDefaultState
 * argument has no effect.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class TopNavigationToggle(
    private val fragment: ZPlatformUIFragment
) : (Boolean) -> Unit {
    override fun invoke(showDefaultState: Boolean) {
        fragment.showSegment(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
    }
}
