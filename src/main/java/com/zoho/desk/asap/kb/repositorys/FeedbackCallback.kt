/*
 * Relays the result of posting article feedback: a successful post calls onSuccess, and any
 * exception goes straight to onError.
 */
package com.zoho.desk.asap.kb.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException

internal class FeedbackCallback(val onSuccess: () -> Unit, val onError: (ZDPortalException) -> Unit) : ZDPortalCallback.ArticleFeedbackCallback {
    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }

    override fun onFeedbackPosted() {
        onSuccess()
    }

}
