/*
 * Reveals the multi-channel container in the article details view list and asks the UI handler to
 * redraw it.
 */
package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class MultiChannelViewShowAction(private var detailsBinder: ArticleDetailsBinder, private var viewList : ArrayList<ZPlatformViewData>): (Boolean) ->
Unit? {

    /**
     * This sets hide to false whatever the argument, and returns null when no view has that key.
     */
    override fun invoke(hidden: Boolean): Unit? {
        return viewList.firstOrNull{it.key == "zpMultiChannelView"}?.run {
            this.hide = false
            detailsBinder.uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.container,this)
        }
    }
}
