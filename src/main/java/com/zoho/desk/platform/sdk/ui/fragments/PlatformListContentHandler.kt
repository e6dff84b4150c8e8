/*
 * Adapts a general action-and-data callback to the fragment's content actions, which take
 * ZPlatformContentPatternData instead of the broader pattern data type.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto

internal class PlatformListContentHandler(private val fragment: ZPlatformUIFragment) :
    (ZPlatformUIProto.ZPAction, ZPlatformPatternData?) -> Unit {
    /**
     * Null data is dropped too, because the safe cast of null yields null and the let block is
     * skipped.
     */
    override fun invoke(
        action: ZPlatformUIProto.ZPAction,
        data: ZPlatformPatternData?,
    ) {
        // Only content pattern data is routed; other data is ignored.
        (data as? ZPlatformContentPatternData)?.let { fragment.performContentAction(action, it) }
    }
}
