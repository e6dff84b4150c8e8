/*
 * A callback that makes the reply binder trigger its send API.
 */
package com.zoho.desk.asap.common.databinders

class ReplySendAction(private val binder: ZDPortalReplyBaseBinder): () -> Unit {

    override fun invoke() {
        binder.triggerSendAPI()
    }
}
