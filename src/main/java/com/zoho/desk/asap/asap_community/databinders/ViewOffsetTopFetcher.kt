/*
 * Requests the web view's top offset in the container segment and delivers it to a
 * TopicWebViewOffsetUpdater. Nothing happens when the binder has no UI handler.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class ViewOffsetTopFetcher(private val binder: TopicDetailsBinder) {
    fun fetch() {
        binder.uiHandler?.getViewOffsetTop(
            ZPlatformUIProtoConstants.ZPSegmentType.container,
            binder.webView,
            TopicWebViewOffsetUpdater(binder)
        )
    }
}
