package com.zoho.desk.platform.sdk.ui.classic.screens

import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Wraps a ZPAction click and forwards it through [ComponentBindingState.onDataLoaded]
 * with the pattern data given at construction.
 */
internal class ActionForwarder(
    private val listener: ComponentBindingState,
    private val data: ZPlatformPatternData,
) : (ZPlatformUIProto.ZPAction, ZPlatformPatternData?) -> Unit {
    override fun invoke(action: ZPlatformUIProto.ZPAction, patternData: ZPlatformPatternData?) {
        // The patternData argument is ignored; the data given at construction is always sent.
        // Nothing happens when onDataLoaded is null.
        listener.onDataLoaded?.invoke(action, data)
    }
}
