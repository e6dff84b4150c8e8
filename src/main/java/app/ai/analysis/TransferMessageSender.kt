/*
 * Formats the chat-transfer message from two names and passes it, with both names, to the callback
 * on whichever thread calls run.
 */
package app.ai.analysis

import com.zoho.support.R
import com.zoho.support.util.AppConstants

class TransferMessageSender(
    private val onResult: (String, String, String) -> Any?,
    private val fromName: String,
    private val toName: String
) {
    fun run() {
        val message = AppConstants.instance.getString(R.string.common_im_chatTransfer_Message, fromName, toName)
        onResult(message, fromName, toName)
    }
}
