/*
 * Wraps the fragment's showSegment call as a Boolean callback that reveals the list header
 * segment.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * Shows the list header segment.
 */
internal class ListHeaderVisibilityHandler(private val fragment: ZPlatformUIFragment) : Function1<Boolean, Unit> {
    /**
     * The flag is never read, so both true and false show the segment.
     */
    override fun invoke(it: Boolean) {
        fragment.showSegment(ZPlatformUIProtoConstants.ZPSegmentType.listHeader)
    }
}
