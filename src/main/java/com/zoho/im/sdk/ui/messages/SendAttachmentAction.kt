/*
 * Sends a canned template message: the CannedDataModel and text given at construction go to the
 * view model's sendTemplateMessage.
 */
package com.zoho.im.sdk.ui.messages

import alnotor.CannedDataModel

class SendAttachmentAction(private val fragment: MessageFragment,
                           private val attachment:CannedDataModel,
                           private val text:String)
{
    suspend operator fun invoke() {
        val viewModel = fragment.messageViewModel
        viewModel.sendTemplateMessage(attachment,text)
    }
}
