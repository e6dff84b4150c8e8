package com.zoho.desk.asap.asap_community.databinders

import android.text.TextUtils
import com.zoho.desk.asap.common.utils.ZDPEvents
import kotlin.jvm.internal.Ref

/**
 * Runs after a comment or reply is deleted: logs the event, removes it from the list and shows a toast.
 */
internal class TopicCommentDeleteAction(
    private val commentsBinder: TopicCommentsListBinder,
    private val deletedCommentId: Ref.ObjectRef<String?>,
    private val deletedReplyId: Ref.ObjectRef<String?>
) : () -> Unit {
    /**
     * Whether a comment or a reply was deleted depends only on deletedCommentId: a null or blank
     * id means a reply.
     */
    override fun invoke() {
        commentsBinder.setNeedRefresh(true)
        commentsBinder.triggerAnEvent(
            if(deletedCommentId.element.isNullOrBlank()) {
                ZDPEvents.EventName.COMMUNITY_REPLY_DELETE
            } else {
                ZDPEvents.EventName.COMMUNITY_COMMENT_DELETE
            },
            ZDPEvents.EventScreen.TOPIC_COMMENTS
        )

        // The comment id is used whenever it is non-blank. The reply id is used only when the
        // comment id is null or blank.
        commentsBinder.checkAndRemoveComments(deletedCommentId.element?.takeIf { it.isNotBlank() } ?: deletedReplyId.element)
        commentsBinder.uiHandler?.showToast(
            commentsBinder.deskCommonUtil.getString(
                commentsBinder.context, if(TextUtils.isEmpty(deletedCommentId.element))
                    com.zoho.desk.asap.asap_community.R.string.DeskPortal_Options_replyDeleted
                else
                    com.zoho.desk.asap.common.R.string.DeskPortal_Toastmsg_comment_delete_success
            )
        )
    }
}
