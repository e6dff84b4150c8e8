/*
 * Function value that passes its items to the screen to show as the floating header segment.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class FloatingHeaderForwarder(private val screen: ZPlatformUIFragment) :
    Function1<List<*>, Unit> {
    override fun invoke(items: List<*>) {
        screen.showSegmentWithItems(ZPlatformUIProtoConstants.ZPSegmentType.floatingHeader, items)
    }
}
