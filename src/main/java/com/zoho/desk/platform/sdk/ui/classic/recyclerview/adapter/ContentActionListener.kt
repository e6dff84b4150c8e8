/*
 * Hands an action, together with the pattern data that comes with it, to the list's component
 * listener.
 */
package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto

/**
 * Forwards an action to the component listener together with the given child data.
 * */
class ContentActionListener(
    private val renderContext: PatternListAdapter
) : (ZPlatformUIProto.ZPAction, ZPlatformPatternData?) -> Unit {
    override fun invoke(
        action: ZPlatformUIProto.ZPAction,
        childData: ZPlatformPatternData?
    ) {
        // Unlike ActionListener, this forwards the caller's childData, which may be null. Nothing
        // happens when onDataLoaded is unset.
        renderContext.adapterData.componentListener.onDataLoaded?.invoke(
            action, childData
        )
    }
}
