/*
 * Stores the submitted text in the reply binder, then triggers its send call.
 */
package com.zoho.desk.asap.common.databinders

class ReplyTextSubmitHandler(private val replyBinder: ZDPortalReplyBaseBinder) : (String) -> Unit {
    override fun invoke(text: String) {
        replyBinder.setTypedContent(text)
        replyBinder.triggerSendAPI()
    }
}
