/*
 * Handles a failed topic reply: it shows an error toast, then clears the loading flag, re-renders
 * the top navigation bar and hides the loader.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ZDPCommonUtil
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class TopicReplyErrorHandler(private val binder: TopicReplyBinder) :
    Function1<ZDPortalException, Unit> {
    override fun invoke(error: ZDPortalException) {
        binder.uiHandler?.let {
            // A network error message is preferred. When the checker returns null, the binder's
            // generic failure text is shown instead.
            it.showToast(
                ZDPCommonUtil.getInstance(binder.context).checkForNetworkErrorMessage(error)
                    ?: binder.getFailedToastMsg()
            )
        }
        binder.isdataloading = false
        binder.uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        binder.hideLoader()
    }
}
