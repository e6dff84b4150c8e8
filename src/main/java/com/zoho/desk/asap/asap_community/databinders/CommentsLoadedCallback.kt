/*
 * Turns one page of loaded community comments into list rows and keeps the paging state of
 * TopicCommentsListBinder in step. Each top-level comment is recorded in the binder's full list
 * and id map and becomes a "zpCommentPattern" row, followed by one "zpChildCommentPattern" row for
 * each of its replies. A first page replaces the current list and later pages append to it. Rows
 * go to onSuccess; an empty page sets the no-comments error resources and goes to the binder's
 * fail check.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity
import com.zoho.desk.asap.common.R
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class CommentsLoadedCallback(
    private val binder: TopicCommentsListBinder,
    private val onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
    private val onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : (List<CommunityTopicCommentEntity>, Boolean) -> Unit {

    override fun invoke(
        commentsList: List<CommunityTopicCommentEntity>, isMoreAvail: Boolean
    ) {
        binder.isLoadMoreAvailable = isMoreAvail
        val listOfCommentsData = ArrayList<ZPlatformContentPatternData>()

        // This must be read before fromIdx moves on. With fromIdx 1 and 3 comments, this page
        // counts as first and fromIdx becomes 4, so the next page is not first.
        val isFirstPage = binder.fromIdx == 1
        // Only top-level comments advance the offset; replies never count.
        binder.fromIdx += commentsList.size
        commentsList.forEach { commentData ->
            binder.totalCommentsList.add(commentData)
            listOfCommentsData.add(ZPlatformContentPatternData(commentData.id, commentData, "zpCommentPattern"))
            binder.commentsMap[commentData.id] = commentData

            commentData.replies?.let { repliesList ->
                repliesList.forEach { reply ->
                    val comment = binder.gson.fromJson(binder.gson.toJson(reply), CommunityTopicCommentEntity::class.java)
                    binder.totalCommentsList.add(comment)
                    // Links the reply to its parent comment's id.
                    comment.commentId = commentData.id
                    listOfCommentsData.add(ZPlatformContentPatternData(comment.id, comment, "zpChildCommentPattern"))
                }
            }
        }

        // Clearing only on the first page lets later pages accumulate behind earlier ones.
        if (isFirstPage) {
            binder.currentListData.clear()
        }
        binder.currentListData.addAll(listOfCommentsData)

        // Replies count too, so a page whose comments yield any rows counts as success.
        if (listOfCommentsData.isNotEmpty()) {
            onSuccess(listOfCommentsData)
            binder.uiHandler?.enableLoadMore(binder.isLoadMoreAvailable)
        } else {
            binder.noDataErrorHeaderRes = R.string.DeskPortal_errormsg_no_comments_header
            binder.noDataErrorDescRes = binder.deskCommonUtil.getString(binder.context, R.string.DeskPortal_errormsg_no_comments_desc)
            binder.noDataErrorImg = R.drawable.zdp_ic_no_comments
            binder.noDataErrorImgDark = R.drawable.zdp_ic_no_comments_night
            // Error code 104 with the no-comments texts and images is handed to the binder, which
            // decides whether onFail runs.
            binder.checkDataAndInvokeOnFail(onFail, ZDPortalException(104, "No data"))
        }
    }
}
