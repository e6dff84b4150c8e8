package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto

/**
 * Forwards an action to the component listener together with the content data.
 * */
class ActionListener(
    private val renderContext: PatternListAdapter,
    private val contentData: ZPlatformContentPatternData
) : (ZPlatformUIProto.ZPAction) -> Unit {
    override fun invoke(
        action: ZPlatformUIProto.ZPAction
    ) {
        // The content data is fixed at construction; no call is made when onDataLoaded is null.
        renderContext.adapterData.componentListener.onDataLoaded?.invoke(
            action, contentData
        )
    }
}
