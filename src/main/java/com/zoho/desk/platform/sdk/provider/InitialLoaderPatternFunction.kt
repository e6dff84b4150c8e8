/*
 * Picks the initial loader pattern for a segment of a screen. List-item and container segments get
 * the screen's configured pattern, and every other segment type gets null.
 */
package com.zoho.desk.platform.sdk.provider

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal object InitialLoaderPatternFunction : (ZPlatformUIProto.ZPScreen, ZPlatformUIProtoConstants.ZPSegmentType) -> String? {

    override fun invoke(
        screen: ZPlatformUIProto.ZPScreen,
        segmentType: ZPlatformUIProtoConstants.ZPSegmentType
    ): String? {
        val initialLoaderPattern = screen.configuration.initialLoaderPattern
        return if (
            segmentType == ZPlatformUIProtoConstants.ZPSegmentType.listItem ||
            segmentType == ZPlatformUIProtoConstants.ZPSegmentType.container
        ) {
            // An empty configured pattern becomes null, so callers see only a real pattern or
            // null.
            initialLoaderPattern.ifEmpty { null }
        } else {
            null
        }
    }
}
