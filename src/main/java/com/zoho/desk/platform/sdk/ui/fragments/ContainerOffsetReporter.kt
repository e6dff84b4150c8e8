/*
 * Answers a segment-offset request by passing the callback the window Y coordinate of the named
 * field inside the screen's extra container. Only container segments are handled, and other types
 * never invoke the callback.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName

internal class ContainerOffsetReporter(private val containerScreen: PlatformScreenFragment) :
    Function1<Triple<ZPlatformUIProtoConstants.ZPSegmentType, ZPlatformViewData?, (Any?) -> Unit>, Unit> {
    override fun invoke(request: Triple<ZPlatformUIProtoConstants.ZPSegmentType, ZPlatformViewData?, (Any?) -> Unit>) {
        when (request.first) {
            ZPlatformUIProtoConstants.ZPSegmentType.container -> {
                // Falls back to 0 when the extra container or the matching field is missing.
                val offset =
                    containerScreen.extraContainer?.findViewByFieldName(request.second?.key ?: "")
                        ?.let {
                            val position = IntArray(2)
                            it.getLocationInWindow(position)
                            // Index 1 of the location array is the top edge, so a field 240 px
                            // below the window top reports 240.
                            position[1]
                        } ?: 0
                request.third(offset)
            }

            else -> {}
        }
    }
}
