/*
 * Adapts the screen's performAction into a two-argument function value, so a caller holding only a
 * function can trigger an action with optional pattern data.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto

internal class ActionDispatcher(private val screen: ZPlatformUIFragment) :
    Function2<ZPlatformUIProto.ZPAction, ZPlatformPatternData?, Unit> {
    override fun invoke(action: ZPlatformUIProto.ZPAction, data: ZPlatformPatternData?) {
        screen.performAction(action, data)
    }
}
