/*
 * Drives the screen for writing a reply on a community topic, or editing an existing comment or
 * reply. `initialize` reads the target ids from the arguments. When a serialized "conversation" is
 * present, it also preloads its text, ids and attachments. `bindItems` fills the header label, and
 * `needToShowAlert` reports unsaved input. `sendAction` starts the base validation and then shows
 * the loader. `triggerSendAPI` builds the request body from the typed text and attachments and
 * hands it to `CommunityAPIRepo.addOrUpdateComment` with `TopicReplySaveCallback` and
 * `TopicReplyErrorHandler`. Attachment uploads and deletes go to `ZDPortalCommunityAPI`, and each
 * one logs a `TOPIC_COMMENTS` event.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalCommunityAPI
import com.zoho.desk.asap.api.response.ASAPAttachment
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo
import com.zoho.desk.asap.common.databinders.ZDPortalReplyBaseBinder
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnEditListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import java.io.File

class TopicReplyBinder(var c: Context) : ZDPortalReplyBaseBinder(c) {

    private var commentData :CommunityTopicCommentEntity? = null

    private var mCategId : String? = null
    private var mTopicId : String? = null
    internal var mCommentId : String? = null
    internal var mReplyId : String? = null
    private var inReplyToName : String? = null

    private var apiRepository: CommunityAPIRepo


    init {
        apiRepository = CommunityAPIRepo.getInstance(c)
    }

    override fun bindItems(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        items.find {
            it.key == "zpListHeaderLabel"
        }?.apply {
            // With no comment id the label uses the reply text; otherwise it uses the "comment on"
            // text. Both are formatted with `inReplyToName`, which is null when editing.
            setData(deskCommonUtil.getString(context, if(mCommentId == null) R.string.DeskPortal_Community_comments_reply else R.string.DeskPortal_Community_comments_commentOn, inReplyToName))
        }
        return items
    }

    override fun deleteFromServer(callback: ZDPortalCallback.AttachmentDeleteCallback, fileId: String, params: HashMap<String, String>?) {
        super.deleteFromServer(callback, fileId, params)
        // The base deletion runs first, then the community API delete, then the event is logged.
        ZDPortalCommunityAPI.deleteAttachment(callback, fileId, params)
        triggerAnEvent(ZDPEvents.EventName.ATTACHMENT_DELETE, ZDPEvents.EventScreen.TOPIC_COMMENTS)
    }

    override fun getZPlatformEditListData(onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit, onFail: (ZPUIStateType) -> Unit) {
        // The edit list always has exactly one row, which carries `typedContent` under the key
        // "descriptionHolder".
        val textList = arrayListOf(ZPlatformContentPatternData(descId, typedContent, "descriptionHolder"))
        onSuccess(textList)
    }

    override fun initialize(arguments: Bundle?, onSuccess: () -> Unit, onFail: (ZPUIStateType) -> Unit, editListUIHandler: ZPlatformOnEditListUIHandler, navigationHandler: ZPlatformOnNavigationHandler){

        super.initialize(arguments, onSuccess, onFail, editListUIHandler, navigationHandler)

        mCategId = arguments?.getString("categoryId")
        mTopicId = arguments?.getString("communityTopicId")
        mCommentId = arguments?.getString("commentId")
        arguments?.getString("replyToName")?.let {
            inReplyToName = it
        }
        arguments?.getString("conversation")?.let {
            // Editing an existing entry clears any "replyToName" read above, so the list header is
            // not rendered.
            inReplyToName = null
            commentData = gson.fromJson<CommunityTopicCommentEntity>(it, object : TypeToken<CommunityTopicCommentEntity>() {}.type)
            typedContent = commentData?.content
            // An entity with a `commentId` is a reply: its own id becomes `mReplyId` and its
            // parent becomes `mCommentId`. Otherwise the entity is a comment and its id becomes
            // `mCommentId`.
            if (commentData?.commentId != null && commentData != null) {
                mReplyId = commentData?.id
                mCommentId = commentData?.commentId
            } else {
                mCommentId = commentData?.id
            }
        }
        uiHandler?.renderSegmentUI(ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPSegmentType.bottomNavigationBar)
        commentData?.attachments?.let {
            // `mTopicId!!` throws if "communityTopicId" is missing while the entity has
            // attachments. The owner id is `mCommentId` unless that is null.
            setAttachments(it, mTopicId!!, if (mCommentId == null) mReplyId else mCommentId, 3)
        }

        // The header segment renders only when a reply-to name survived the checks above.
        inReplyToName?.let {
            uiHandler?.renderSegmentUI(ZPSegmentType.listHeader)
        }

    }

    override fun needToShowAlert(): Boolean {
        // The alert is needed when any text is typed or any attachment has been uploaded, even if
        // the text is empty.
        return !TextUtils.isEmpty(typedContent) || uploadedAttachment.size != 0
    }

    override fun sendAction() {
        super.sendAction()
        // The steps below run only when the base `sendAction` left no error flagged.
        if (!isErrorEnabled) {
            // The loading flag is set before the top bar is re-rendered, so the re-render reflects
            // the loading state.
            isdataloading = true
            uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
            showLoader()
            checkForContentTagRemoval()
        }
    }

    override fun triggerSendAPI() {

        val topicReplyErrorHandler = TopicReplyErrorHandler(this)
        val finalAttachResponseList : ArrayList<ASAPAttachment> = getAttachmentResponse()

        val map = deskCommonUtil.formDataObjectForTopic(typedContent, finalAttachResponseList, conversationType)

        // Attachments queued in `toDelete` are deleted before the add or update request is sent.
        toDelete.forEach {
            deleteAttachments(it)
        }

        val attachmentIds: ArrayList<String?> = arrayListOf()
        // The response ids of every uploaded attachment go into the body under "attachmentIds".
        uploadedAttachment.values?.forEach { attachmentIds.add(it.responseId) }
        map.put("attachmentIds", attachmentIds)

        // The boolean argument is true only when `eventType` equals 1.
        apiRepository.addOrUpdateComment(mTopicId, mCommentId, mReplyId, mCategId, eventType == 1, map, TopicReplySaveCallback(this),  topicReplyErrorHandler)

    }

    override fun uploadToServer(callback: ZDPortalCallback.UploadAttachmentCallback, file: File, params: HashMap<String, String>?) {
        // Unlike `deleteFromServer`, this does not call the base implementation before the API
        // upload.
        ZDPortalCommunityAPI.uploadAttachment(callback, file, params)
        triggerAnEvent(ZDPEvents.EventName.ATTACHMENT_UPLOAD, ZDPEvents.EventScreen.TOPIC_COMMENTS)
    }


}
