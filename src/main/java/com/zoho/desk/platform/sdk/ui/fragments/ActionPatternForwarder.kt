package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto

/**
 * Exposes fragment.performAction as a function value; null data is passed through as is.
 */
internal class ActionPatternForwarder(private val fragment: ZPlatformUIFragment) : (ZPlatformUIProto.ZPAction, ZPlatformPatternData?) -> Unit {
    override fun invoke(action: ZPlatformUIProto.ZPAction, data: ZPlatformPatternData?) { fragment.performAction(action, data) }
}
