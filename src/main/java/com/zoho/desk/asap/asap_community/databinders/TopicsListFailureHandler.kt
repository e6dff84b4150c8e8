package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException

internal class TopicsListFailureHandler(
    private val binder: TopicsListBinder,
    private val failureCallback: (ZDPortalException) -> Unit,
    private val fallbackCallback: (ZDPortalException) -> Unit
) : Function1<ZDPortalException, Unit> {
    override fun invoke(error: ZDPortalException) {
        // Forwards the error and both callbacks, unchanged, to the binder's handleOnFailure.
        binder.handleOnFailure(error, failureCallback, fallbackCallback)
    }
}
