/*
 * Failure callback for topic details that hands the error and the UI state callback to the
 * binder's invokeOnFail, which decides the outcome.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

internal class TopicDetailsFailureHandler(
    private val binder: TopicDetailsBinder,
    private val callback: (ZPUIStateType) -> Unit
) : Function1<ZDPortalException, Unit> {
    override fun invoke(error: ZDPortalException) {
        binder.invokeOnFail(callback, error)
    }
}
