/*
 * Rebuilds a screen's launch state from a Bundle. The screen is looked up by its resource id
 * through the app data provider, and the segment type is parsed from its stored name. The matching
 * segment is then searched for in that screen. The item key and nested arguments are read out
 * directly, and the initial loader value is computed only on first access.
 */
package com.zoho.desk.platform.sdk.provider

import android.os.Bundle
import com.zoho.desk.platform.sdk.v2.ui.util.runIfNonNull
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.v2.ui.util.findSegmentByType

class ScreenArguments(
    val appDataProvider: AppDataProvider,
    bundle: Bundle?
) {
    val screen: ZPlatformUIProto.ZPScreen?
    val segmentType: ZPlatformUIProtoConstants.ZPSegmentType?
    val segment: ZPlatformUIProto.ZPSegment?
    val itemKey: String?
    val arguments: Bundle?
    val lazyState: Lazy<Any?>
    var isRefreshing = false
        internal set

    init {
        screen =
            bundle?.getString("Z_PLATFORM_SCREEN_R_UID")?.let { rUid ->
                appDataProvider.getScreenByRUid(rUid)
            }

        // valueOf throws IllegalArgumentException if the stored name matches no segment type.
        segmentType = bundle?.getString("Z_PLATFORM_SCREEN_SEGMENT_TYPE")
            ?.let { value ->
                ZPlatformUIProtoConstants.ZPSegmentType.valueOf(value)
            }

        segment = screen?.segmentsList?.let { segments ->
            segmentType?.let {
                findSegmentByType(
                    it,
                    segments
                )
            }
        }

        itemKey = bundle?.getString("Z_PLATFORM_ITEM_KEY")

        this.arguments = bundle?.getBundle("Z_PLATFORM_ARGUMENTS")

        lazyState = lazy {
            runIfNonNull(screen, segmentType, InitialLoaderPatternFunction)
        }
    }

}
