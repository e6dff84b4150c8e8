/*
 * Failure callback for an add or edit topic request: it clears the binder's loading flag,
 * re-renders the top navigation bar and then hides the loader.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class AddEditTopicFailureHandler2(private val binder: AddEditTopicBinder) :
    Function1<ZDPortalException, Unit> {
    override fun invoke(error: ZDPortalException) {
        binder.isdataloading = false
        binder.uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        binder.hideLoader()
    }
}
