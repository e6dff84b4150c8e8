/*
 * Screen for writing a community topic comment or reply, either new or edited, built on the shared
 * reply editor. onCreate fills topicId, commentId, replyId and eventType from the intent or from
 * saved state. checkAndSend picks one of four community API calls from those ids, and the result
 * comes back through a LiveData that, on success, becomes the activity result for the caller.
 * Attachment uploads go through the view model and keep the pending and uploaded attachment
 * collections and the header count in step.
 */
package com.zoho.desk.asap.asap_community.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zoho.desk.asap.api.ZDPortalCommunityAPI;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity;
import com.zoho.desk.asap.common.activities.AddEditReplyBaseActivity;
import com.zoho.desk.asap.common.utils.DeskAttachmentModelWrapper;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

import viewmodel.TopicCommentViewModel;

import java.util.ArrayList;
import java.util.HashMap;


public class AddEditTopicCommentActivity extends AddEditReplyBaseActivity {
    private String topicId;
    /**
     * The comment the text belongs to: either the edited comment or the parent of a reply.
     */
    private String commentId;
    /**
     * Non-empty only when the loaded entity is itself a reply, as derived in onCreate, or when
     * restored from saved state.
     */
    private String replyId;


    private TopicCommentViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = getIntent().getStringExtra("topicId");

        // Intent extras are read first, and saved state overrides them below after recreation.
        conversationType = getIntent().getExtras().getInt("conversationType");
        eventType = getIntent().getExtras().getInt("eventType");
        position = getIntent().getExtras().getInt("position");
        viewModel = new ViewModelProvider(this).get(TopicCommentViewModel.class);
        viewModel.activity = this;

        if (savedInstanceState != null) {
            saveFromInstanceState(savedInstanceState);
            topicId = savedInstanceState.getString("topicId");
            commentId = savedInstanceState.getString("commentId");
            replyId = savedInstanceState.getString("replyId");
            eventType = savedInstanceState.getInt("eventType");
            conversationType = savedInstanceState.getInt("conversationType");
            content.loadContent(savedInstanceState.getString("typedContent"), true);
        }  else if(conversationType ==  0){
            CommunityTopicCommentEntity comment = gson.fromJson(getIntent().getExtras().getString("communityComment"), CommunityTopicCommentEntity.class);
            // A reply carries its parent's id in commentId. An entity with commentId c1 and id r1
            // gives commentId c1 and replyId r1, while one with an empty commentId and id c1 gives
            // commentId c1 and no replyId.
            commentId = TextUtils.isEmpty(comment.getCommentId()) ? comment.getId() : comment.getCommentId();
            replyId = !TextUtils.isEmpty(comment.getCommentId()) ? comment.getId() : null;
            typedContent = comment.getContent();
            content.loadContent(typedContent , true);
            if (comment.getAttachments().size() > 0) {
                loadAttachment(comment.getAttachments());
            }
        }
        content.setHint(getString(R.string.DeskPortal_Label_reply_hint));
        // Reply edits and new replies under a comment get the comment title and hint; in every
        // other case the reply hint set above stays.
        if(!TextUtils.isEmpty(replyId) || (!TextUtils.isEmpty(commentId) && eventType == 0)) {
            TextView deskTitle = findViewById(R.id.desk_title);
            deskTitle.setText(R.string.DeskPortal_Options_comment);
            content.setHint(getString(R.string.DeskPortal_Label_add_comment_hint));
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("conversationType", conversationType);
        outState.putInt("eventType", eventType);
        outState.putString("commentId", commentId);
        outState.putString("replyId", replyId);
        outState.putString("topicId",topicId);
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onBackPressed() {
        // Leaves at once when nothing was typed and nothing is attached; otherwise it asks for
        // confirmation first.
        if (TextUtils.isEmpty(typedContent) && attachmentList.isEmpty()) {
            super.onBackPressed();
        } else {
            showDialogOnBackPress(ZDeskEvents.ScreenName.COMMUNITY_TOPIC_REPLY,null, ZDeskEvents.ActionName.COMMUNITY_REPLY_CANCEL);
        }
    }

    @Override
    protected void checkAndSend() {
        // Returns before the loader is shown, so an empty submission leaves the screen editable.
        if(TextUtils.isEmpty(contentText)){
            Toast.makeText(this, R.string.DeskPortal_Errormsg_comment_empty,Toast.LENGTH_SHORT).show();
            return;
        }
        hideKeyboardAndShowLoader();
        ArrayList<String> attachmentIds = DeskCommonUtil.getInstance().getAttachmentIdsListToSend(attachmentList);
        MutableLiveData<DeskModelWrapper> liveData = new MutableLiveData<>();
        DeskModelWrapper resultWrapper = new DeskModelWrapper<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", contentText);
        params.put("attachmentIds", attachmentIds);
        // Both callbacks share one wrapper and one LiveData, so whichever request runs reports to
        // the single observer registered below.
        TopicCommentViewModel.AddTopicCommentCallback addCallback = new TopicCommentViewModel.AddTopicCommentCallback(viewModel, resultWrapper, liveData);
        TopicCommentViewModel.EditTopicCommentCallback editCallback = new TopicCommentViewModel.EditTopicCommentCallback(viewModel, resultWrapper, liveData);
        // A reply id means a reply is edited; a comment id alone means a reply is added or the comment is edited
        if (!TextUtils.isEmpty(replyId) && eventType == 1) {
            ZDPortalCommunityAPI.editTopicCommentReply(editCallback, params, topicId, commentId, replyId, null);
        } else if (!TextUtils.isEmpty(commentId) && eventType == 0) {
            ZDPortalCommunityAPI.addTopicCommentReply(addCallback, params, topicId, commentId, null);
        } else if (!TextUtils.isEmpty(commentId)) {
            ZDPortalCommunityAPI.editTopicComment(editCallback, params, topicId, commentId, null);
        } else {
            // Reached when commentId is empty and no reply is being edited: a new top-level
            // comment is posted to the topic.
            ZDPortalCommunityAPI.addTopicComment(addCallback, params, topicId, null);
        }
        // Registered after the request starts; LiveData hands its latest value to an observer when
        // it becomes active, so a fast response is still delivered.
        liveData.observe(this, new Observer<DeskModelWrapper>() {
            @Override
            public void onChanged(DeskModelWrapper wrapper) {
                if (wrapper.getException() != null) {
                    // eventType 0 reports an add failure, and any other value reports an update
                    // failure.
                    serverErrorMsgRes = eventType == 0 ? R.string.DeskPortal_Errormsg_add_comment_failed : R.string.DeskPortal_Toastmsg_comment_update_failed;
                    handleError(wrapper.getException());
                } else if (wrapper.getData() != null) {
                    triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPIC_REPLY,ZDeskEvents.Event.CLICK,null, ZDeskEvents.ActionName.COMMUNITY_REPLY_SUBMIT,null,null);
                    // Serializing to JSON and back turns the untyped response data into a
                    // CommunityTopicCommentEntity.
                    CommunityTopicCommentEntity commentEntity = gson.fromJson(gson.toJson(wrapper.getData()),CommunityTopicCommentEntity.class);
                    // A new reply is tagged with its parent commentId and the reply flag before it
                    // is returned to the caller.
                    if(eventType == 0 && !TextUtils.isEmpty(commentId)){
                        commentEntity.setCommentId(commentId);
                        commentEntity.setReply(true);
                    }
                    Intent data = new Intent();
                    data.putExtra("comment", gson.toJson(commentEntity));
                    data.putExtra("position", position);
                    data.putExtra("isEdited", eventType == 1);
                    setResult(RESULT_OK, data);
                    Toast.makeText(AddEditTopicCommentActivity.this, eventType == 0 ? R.string.DeskPortal_Toastmsg_comment_added_success : R.string.DeskPortal_Toastmsg_comment_update_success, Toast.LENGTH_SHORT).show();
                }
                // The screen closes after an error too, and also when the wrapper holds neither
                // data nor an exception.
                finish();
            }
        });
    }

    @Override
    public void uploadAttachments(final String contentType, String fileName, final Uri selectedFile, final View uploadView, final int imageCount, final View rootView) {
        // Each upload is observed separately, and wrapper.getAttachIndex identifies which pending
        // attachment the result belongs to.
        viewModel.uploadAttachment(fileName, selectedFile, imageCount).observe(this, new Observer<DeskAttachmentModelWrapper>() {
            @Override
            public void onChanged(DeskAttachmentModelWrapper wrapper) {
                if (wrapper.getException() != null) {
                    serverErrorMsgRes = R.string.DeskPortal_Errormsg_upload_attachment_general;
                    handleError(wrapper.getException());
                    // The failed entry is removed by the wrapper's index. Boxing with
                    // Integer.valueOf matters: on a List, remove(int) would
                    // drop by position instead.
                    attachmentListTobeUploaded.remove(Integer.valueOf(wrapper.getAttachIndex()));
                    LinearLayout attachmentView = findViewById(R.id.deskTicketAttachmentLayout);
                    if(attachmentView != null){
                        attachmentView.removeView(rootView);
                    }
                    if (attachmentView != null && attachmentView.getChildCount() <= 0) {
                        findViewById(R.id.deskTicketAttachmentScrollLayout).setVisibility(View.GONE);
                    }
                    // A failure still moves the upload index on and lowers attachmentCount, just
                    // as a success does.
                    uploadAttachmentIndex++;
                    attachmentCount--;
                } else if(wrapper.getData() != null && attachmentListTobeUploaded.get(wrapper.getAttachIndex()) != null) {
                    attachmentListTobeUploaded.remove(Integer.valueOf(wrapper.getAttachIndex()));
                    attachmentList.put(wrapper.getAttachIndex(), wrapper.getData());
                    attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentList.size()));
                    rootView.findViewById(R.id.desk_sdk_upload_progress).setVisibility(View.GONE);
                    uploadAttachmentIndex++;
                    attachmentCount--;
                } else if(wrapper.getData() != null){
                    uploadAttachmentIndex++;
                }
                // The header ends up showing pending plus uploaded attachments; for example, 1
                // pending and 2 uploaded shows 3.
                attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentListTobeUploaded.size() + attachmentList.size()));
            }
        });
    }

}
