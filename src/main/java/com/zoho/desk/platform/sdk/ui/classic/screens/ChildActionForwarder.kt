package com.zoho.desk.platform.sdk.ui.classic.screens

import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Wraps a ZPAction click for a child pattern data and forwards it
 * through [ComponentBindingState.onDataLoaded] with the child's pattern data.
 */
internal class ChildActionForwarder(
    private val listener: ComponentBindingState,
) : (ZPlatformUIProto.ZPAction, ZPlatformPatternData?) -> Unit {
    override fun invoke(action: ZPlatformUIProto.ZPAction, childData: ZPlatformPatternData?) {
        // The child data is forwarded as passed, so one instance serves every child. Nothing
        // happens when onDataLoaded is null.
        listener.onDataLoaded?.invoke(action, childData)
    }
}
