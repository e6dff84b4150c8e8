/*
 * Failure callback for topic comment loads that passes the error and onFailure unchanged to the
 * binder's checkDataAndInvokeOnFail.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class TopicCommentsErrorHandler(
    private val binder: TopicCommentsListBinder,
    private val onFailure: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : (ZDPortalException) -> Unit {

    override fun invoke(error: ZDPortalException) {
        binder.checkDataAndInvokeOnFail(onFailure, error)
    }

}
