/*
 * Adapts the portal's comment-delete callback to two plain functions: onSuccess on deletion, and
 * onError with the unchanged exception on failure.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException

class CommentDeleteHandler(private val onSuccess: ()->Unit, private val onError: (ZDPortalException) -> Unit) : ZDPortalCallback.CommentDeleteCallback {
    override fun onCommentDeleted() {
        onSuccess()
    }

    override fun onException(exception: ZDPortalException) {
        onError(exception)

    }
}
