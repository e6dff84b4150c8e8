/*
 * Passes a non-empty attachment list to onSuccess; a null or empty list instead deletes the stored
 * attachments for articleId and calls onEmpty.
 */
package com.zoho.desk.asap.kb.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPAttachment
import com.zoho.desk.asap.api.response.ASAPAttachmentsList

class AttachmentsHandler(val onSuccess: (ArrayList<ASAPAttachment>) -> Unit, val repo: KBAPIRepo,val articleId:String?, val onEmpty: () -> Unit) : ZDPortalCallback.AttachmentsCallback {
    override fun onAttachmentsDownloaded(attachmentsList: ASAPAttachmentsList) {
        if (attachmentsList?.data != null && !attachmentsList.data.isEmpty()) {
            onSuccess(attachmentsList.data)
        } else {
            repo.kbDatabase.deskArticleAttachmentsDAO().deleteByArticleId(articleId)
            onEmpty()
        }
    }

    /**
     * A failure is treated like an empty result, except that the stored attachments for the
     * article are left in place.
     */
    override fun onException(exception: ZDPortalException) {
        onEmpty()
    }
}
