/*
 * Reports a UI state failure on topic details as a new Server exception through invokeOnFail, so
 * every state value leads to the same report.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class TopicDetailsStateErrorHandler(
    private val binder: TopicDetailsBinder,
    private val function: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit {
    override operator fun invoke(state: ZPlatformUIProtoConstants.ZPUIStateType) {
        binder.invokeOnFail(function, ZDPortalException("Server exception"))
    }
}
