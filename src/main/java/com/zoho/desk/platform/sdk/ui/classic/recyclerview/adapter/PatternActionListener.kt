package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto

/**
 * Forwards an action to the component listener together with the content data;
 * the pattern data passed in is ignored.
 * */
class PatternActionListener(
    private val renderContext: PatternListAdapter,
    private val contentData: ZPlatformContentPatternData
) : (ZPlatformUIProto.ZPAction, ZPlatformPatternData?) -> Unit {
    override fun invoke(
        action: ZPlatformUIProto.ZPAction,
        patternData: ZPlatformPatternData?
    ) {
        // Every action reports the content data fixed at construction; nothing is sent when
        // onDataLoaded is null.
        renderContext.adapterData.componentListener.onDataLoaded?.invoke(
            action, contentData
        )
    }
}
