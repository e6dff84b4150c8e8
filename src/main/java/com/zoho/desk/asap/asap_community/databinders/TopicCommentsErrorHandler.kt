package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException

class TopicCommentsErrorHandler(
    private val binder: TopicCommentsListBinder,
    private val onFailure: (ZDPortalException?) -> Unit
) : (ZDPortalException) -> Unit {

    override fun invoke(error: ZDPortalException) {
        // The binder decides, from the data it already holds, whether onFailure runs.
        binder.checkDataAndInvokeOnFail(onFailure, error)
    }

}
