package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * Shows the given items in the keyboard accessory segment.
 */
internal class KeyboardAccessoryForwarder(private val screen: ZPlatformUIFragment) :
    Function1<List<*>, Unit> {
    override fun invoke(items: List<*>) {
        screen.showSegmentWithItems(ZPlatformUIProtoConstants.ZPSegmentType.keyboardAccessoryView, items)
    }
}
