/*
 * Failure callback for the topics list that passes the error, the list callback and the UI state
 * callback to the binder's handleOnFailure, which decides how the failure is reported.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class TopicsListFailureHandler(
    private val binder: TopicsListBinder,
    private val failureCallback: (ArrayList<ZPlatformContentPatternData>) -> Unit,
    private val fallbackCallback: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : Function1<ZDPortalException, Unit> {
    override fun invoke(error: ZDPortalException) {
        binder.handleOnFailure(error, failureCallback, fallbackCallback)
    }
}
