/*
 * Forwards a list of items to the fragment to show in its top navigation bar segment.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class CoroutineScope (private val fragment: ZPlatformUIFragment) : (List<*>) -> Unit {

    override fun invoke(data: List<*>) {
        fragment.showSegmentWithItems(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar, data)
    }

}
