/*
 * Function value that forwards an action and its non-null content pattern data to the screen's
 * performAction, for callers working with list content items.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto

internal class ContentActionDispatcher(private val screen: ZPlatformUIFragment) :
    Function2<ZPlatformUIProto.ZPAction, ZPlatformContentPatternData, Unit> {
    override fun invoke(action: ZPlatformUIProto.ZPAction, data: ZPlatformContentPatternData) {
        screen.performAction(action, data)
    }
}
