/*
 * Handles each change of reply or comment text: it stores the text on the binder and updates two
 * errors on the description field, one for empty content and one for exceeding the length limit.
 */
package com.zoho.desk.asap.common.databinders

import android.text.TextUtils

class ReplyTextChangeCallback(
    private val binder: ZDPortalReplyBaseBinder
) : (String) -> Unit {
    override fun invoke(changedContent: String) {
        binder.typedContent = changedContent
        // Keep the error state in sync with the latest typed text.
        binder.enableDisableError(
            binder.descId,
            binder.deskCommonUtil.getString(
                binder.context,
                if (binder.conversationType == 1) com.zoho.desk.asap.common.R.string.DeskPortal_Errormsg_comment_empty
                else com.zoho.desk.asap.common.R.string.DeskPortal_Errormsg_reply_content_empty
            ),
            !TextUtils.isEmpty(changedContent)
        )
        // The length check runs only for non-empty text; with maxLength 100, a length of 99 passes
        // the condition and 100 fails it.
        if (!TextUtils.isEmpty(changedContent)) binder.enableDisableError(
            binder.descId,
            binder.deskCommonUtil.getString(
                binder.context,
                com.zoho.desk.asap.common.R.string.DeskPortal_Errormsg_content_length_exceeds
            ),
            changedContent.length < binder.maxLength
        )
    }
}
