/*
 * Composes a reply (conversationType 0) or a comment (conversationType 1) on a ticket, either new
 * (eventType 0) or edited (eventType 1). onCreate sets up three ViewModels, reads these flags and
 * prefills the editor from the intent's JSON "conversation" or from saved state. checkAndSend
 * validates the text and sends it through ZDPortalTicketsAPI callbacks or the repository; an
 * observer then returns the saved item as JSON in the result intent. uploadAttachments keeps
 * attachmentList, attachmentListTobeUploaded and the counters in step with the header count.
 */
package com.zoho.desk.asap.asap_tickets.activities;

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

import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;
import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.localdata.TicketsDatabaseProvider;
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository;
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager;
import com.zoho.desk.asap.common.activities.AddEditReplyBaseActivity;
import com.zoho.desk.asap.common.utils.DeskAttachmentModelWrapper;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

import helpers.ContentParamsHelper;
import viewmodels.AttachmentViewModel;
import viewmodels.ConversationViewModel;
import viewmodels.TicketViewModel;

public class TicketReplyActivity extends AddEditReplyBaseActivity {
    /**
     * Analytics source passed with events; onCreate switches it to the edit or comment variant
     * that matches the flags.
     */
    private ZDeskEvents.SourceOfTheEvent sourceOfEvent = ZDeskEvents.SourceOfTheEvent.TICKET_REPLY;
    private String ticketId;
    /**
     * Set only for replies, from the thread in the intent; it is saved and restored with the
     * instance state.
     */
    private String threadId;
    /**
     * Set only when editing a comment; it is needed by updateComment and is also saved with the
     * instance state.
     */
    private String commentId;
    /**
     * Supplies the tickets repository for loading thread details and for updating a reply.
     */
    private TicketViewModel threadViewModel;
    /**
     * Passed to every API callback object and given the tickets database in onCreate.
     */
    private ConversationViewModel commentViewModel;
    private AttachmentViewModel attachmentViewModel;
    private DeskCommonUtil commonUtil = DeskCommonUtil.getInstance();



    /**
     * Returns early with a toast when the text is empty or too long. Otherwise it shows the loader
     * and takes one of four send paths chosen by conversationType and eventType.
     */
    @Override
    protected void checkAndSend() {
        if(TextUtils.isEmpty(contentText)){
            int messageRes = conversationType == 1 ? R.string.DeskPortal_Errormsg_comment_empty : R.string.DeskPortal_Errormsg_reply_content_empty;
            Toast.makeText(this.getApplicationContext(), messageRes, Toast.LENGTH_SHORT).show();
            return;
        }
        // The length is measured after trim, so 30001 characters of text are rejected while
        // surrounding whitespace is not counted.
        if (contentText != null && contentText.trim().length() > 30000) {
            Toast.makeText(this.getApplicationContext(), R.string.DeskPortal_Errormsg_content_length_exceeds, Toast.LENGTH_SHORT).show();
            return;
        }
        hideKeyboardAndShowLoader();
        // On failure it reports through handleError with the reply-failure message and finishes
        // without setting a result. On success it logs the submit event and returns the thread
        // JSON with type 1, the list position and whether this was an edit.
        Observer<DeskModelWrapper> replyObserver = new Observer<DeskModelWrapper>() {
            @Override
            public void onChanged(DeskModelWrapper deskModelWrapper) {
                if(deskModelWrapper.getException() != null) {
                    serverErrorMsgRes = R.string.DeskPortal_Toastmsg_reply_added_failure;
                    handleError(deskModelWrapper.getException());
                    finish();
                } else {
                    triggerAnEvent(ZDeskEvents.ScreenName.TICKET_REPLY, ZDeskEvents.Event.CLICK, sourceOfEvent, ZDeskEvents.ActionName.TICKET_REPLY_SUBMIT, null, null);
                    Intent intent = new Intent();
                    intent.putExtra("thread", new Gson().toJson(deskModelWrapper.getData()));
                    intent.putExtra("type", 1);
                    intent.putExtra("position", position);
                    intent.putExtra("isEdited", eventType == 1);
                    setResult(RESULT_OK, intent);
                    TicketReplyActivity.this.finish();
                    Toast.makeText(TicketReplyActivity.this, R.string.DeskPortal_Toastmsg_reply_added_success, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Works like the reply observer but returns "comment" with type 0, and chooses its failure
        // and success messages by eventType. A value with neither an exception nor data changes
        // nothing except hiding the loader.
        Observer<DeskModelWrapper> commentObserver = new Observer<DeskModelWrapper>() {
            @Override
            public void onChanged(DeskModelWrapper deskModelWrapper) {
                if(deskModelWrapper.getException() != null) {
                    serverErrorMsgRes = eventType == 0 ? R.string.DeskPortal_Errormsg_add_comment_failed : R.string.DeskPortal_Toastmsg_comment_update_failed;
                    handleError(deskModelWrapper.getException());
                    finish();
                } else if(deskModelWrapper.getData() != null) {
                    triggerAnEvent(ZDeskEvents.ScreenName.TICKET_COMMENT, ZDeskEvents.Event.CLICK, sourceOfEvent, ZDeskEvents.ActionName.TICKET_COMMENT_SUBMIT, null, null);
                    Intent intent = new Intent();
                    intent.putExtra("comment", new Gson().toJson(deskModelWrapper.getData()));
                    intent.putExtra("type", 0);
                    intent.putExtra("position", position);
                    intent.putExtra("isEdited", eventType == 1);
                    setResult(RESULT_OK, intent);
                    TicketReplyActivity.this.finish();
                    Toast.makeText(TicketReplyActivity.this, eventType == 0 ? R.string.DeskPortal_Toastmsg_comment_added_success: R.string.DeskPortal_Toastmsg_comment_update_success, Toast.LENGTH_SHORT).show();
                }
                // Runs for every emission, so the loader is hidden even when no data came back.
                addLoader.setVisibility(View.GONE);
            }
        };

        if(conversationType == 1) {
            if(eventType == 1) {
                // Each API path builds its own LiveData and wrapper, hands them to a callback
                // object and then observes that LiveData. The last buildParams argument is 1 for
                // comments and 0 for replies.
                MutableLiveData liveData = new MutableLiveData<>();
                DeskModelWrapper wrapper = new DeskModelWrapper<>();
                ConversationViewModel.UpdateCommentCallback callback = new ConversationViewModel.UpdateCommentCallback(commentViewModel, ticketId, wrapper, liveData);
                ZDPortalTicketsAPI.updateComment(callback, ticketId, commentId, ContentParamsHelper.getInstance().buildParams(contentText, attachmentList, 1), null, true);
                liveData.observe(this, commentObserver);
            } else {
                MutableLiveData liveData = new MutableLiveData<>();
                DeskModelWrapper wrapper = new DeskModelWrapper<>();
                ConversationViewModel.AddCommentCallback callback = new ConversationViewModel.AddCommentCallback(commentViewModel, ticketId, wrapper, liveData);
                ZDPortalTicketsAPI.addComment(callback, ticketId, ContentParamsHelper.getInstance().buildParams(contentText, attachmentList, 1), null, true);
                liveData.observe(this, commentObserver);
            }
        } else {
            if(eventType == 0) {
                MutableLiveData liveData = new MutableLiveData<>();
                DeskModelWrapper wrapper = new DeskModelWrapper<>();
                ConversationViewModel.AddThreadCallback callback = new ConversationViewModel.AddThreadCallback(commentViewModel, ticketId, wrapper, liveData);
                ZDPortalTicketsAPI.addThread(callback, ticketId, ContentParamsHelper.getInstance().buildParams(contentText, attachmentList, 0), null);
                liveData.observe(this, replyObserver);
            } else {
                // Editing a reply goes through the repository rather than a callback, and the
                // LiveData it returns is observed with the same reply observer.
                TicketsRepository repository = threadViewModel.repository;
                repository.updateThread(ticketId, threadId, ContentParamsHelper.getInstance().buildParams(contentText, attachmentList, 0)).observe(this, replyObserver);
            }
        }
    }

    /**
     * Asks for confirmation before leaving when there is typed text or any attachment, logging the
     * cancel action for the matching screen. With nothing entered, or with another
     * conversationType, it closes as usual.
     */
    @Override
    public void onBackPressed() {
        if(conversationType == 1) {
            if(!TextUtils.isEmpty(typedContent) || !attachmentList.isEmpty()) {
                showDialogOnBackPress(ZDeskEvents.ScreenName.TICKET_COMMENT, sourceOfEvent, ZDeskEvents.ActionName.TICKET_COMMENT_CANCEL);
                return;
            }
        } else if(conversationType == 0) {
            if(!TextUtils.isEmpty(typedContent) || !attachmentList.isEmpty()) {
                showDialogOnBackPress(ZDeskEvents.ScreenName.TICKET_REPLY, sourceOfEvent, ZDeskEvents.ActionName.TICKET_REPLY_CANCEL);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModels get their repository, database and context before any prefill, because
        // both the thread fetch and later sends read them.
        threadViewModel = new ViewModelProvider(this).get(TicketViewModel.class);
        threadViewModel.repository = DeskTicketsManager.getInstance().getTicketsRepository(getApplicationContext());

        attachmentViewModel = new ViewModelProvider(this).get(AttachmentViewModel.class);
        attachmentViewModel.init(getApplicationContext());

        commentViewModel = new ViewModelProvider(this).get(ConversationViewModel.class);
        commentViewModel.database = TicketsDatabaseProvider.INSTANCE.getInstance(getApplicationContext());

        ticketId = getIntent().getStringExtra("ticketId");
        // getExtras() must be non-null here. Each missing int defaults to 0, which reads as a new
        // reply.
        conversationType = getIntent().getExtras().getInt("conversationType");
        eventType = getIntent().getExtras().getInt("eventType");
        position = getIntent().getExtras().getInt("position");
        // After recreation the editor is restored from the saved typedContent, not from the
        // intent, and no thread details are fetched.
        if(savedInstanceState != null) {
            saveFromInstanceState(savedInstanceState);
            if(conversationType == 0) {
                content.setHint(getString(R.string.DeskPortal_Label_reply_hint));
            } else {
                content.setHint(getString(R.string.DeskPortal_Label_add_comment_hint));
            }
            content.loadContent(typedContent, true);
            // Any conversationType other than 0 is treated as a comment here.
            if(conversationType != 0) {
                ((TextView) findViewById(R.id.desk_title)).setText(R.string.DeskPortal_Options_comment);
                sourceOfEvent = eventType == 1 ? ZDeskEvents.SourceOfTheEvent.TICKET_COMMENT_EDIT : ZDeskEvents.SourceOfTheEvent.TICKET_COMMENT;
            }
        } else if(conversationType == 0) {
            // The intent carries the thread as JSON. The id "firstThread", or content already
            // present, is used as is; otherwise the full thread is fetched and the editor is
            // filled when it arrives.
            final TicketThreadEntity thread = gson.fromJson(getIntent().getExtras().getString("conversation"), TicketThreadEntity.class);
            threadId = thread.getId();
            if(!threadId.equalsIgnoreCase("firstThread") && TextUtils.isEmpty(thread.getContent())) {
                threadViewModel.getThreadDetails(ticketId, threadId).observe(this, new Observer<DeskModelWrapper<TicketThreadEntity>>() {
                    @Override
                    public void onChanged(DeskModelWrapper<TicketThreadEntity> deskModelWrapper) {
                        if(deskModelWrapper != null && deskModelWrapper.getData() != null) {
                            populateContent(deskModelWrapper.getData(), eventType);
                            // Attachments of a fetched draft can be loaded only once its details
                            // have arrived.
                            if(deskModelWrapper.getData().isDraft()) {
                                loadAttachment(deskModelWrapper.getData().getAttachments());
                            }
                        }
                    }
                });
            } else {
                populateContent(thread, eventType);
            }
            sourceOfEvent = ZDeskEvents.SourceOfTheEvent.TICKET_REPLY;
            // A draft switches the event source to reply edit and preloads its attachments. The
            // header text shows attachmentList's size but becomes visible only when the thread has
            // attachments.
            if(thread.isDraft()) {
                sourceOfEvent = ZDeskEvents.SourceOfTheEvent.TICKET_REPLY_EDIT;
                loadAttachment(thread.getAttachments());
                attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments,  attachmentList.size()));
                if(thread.getAttachments() != null && !thread.getAttachments().isEmpty()) {
                    attachmentsHeader.setVisibility(View.VISIBLE);
                }
            }
            content.setHint(getString(R.string.DeskPortal_Label_reply_hint));
        } else {
            ((TextView) findViewById(R.id.desk_title)).setText(R.string.DeskPortal_Options_comment);
            sourceOfEvent = ZDeskEvents.SourceOfTheEvent.TICKET_COMMENT;
            content.setHint(getString(R.string.DeskPortal_Label_add_comment_hint));
            // The editor starts empty for a new comment; an edit overwrites it with the stored
            // comment content just below.
            content.loadContent("", true);
            if(eventType == 1) {
                TicketCommentEntity comment = gson.fromJson(getIntent().getExtras().getString("conversation"), TicketCommentEntity.class);
                commentId = comment.getId();
                typedContent = comment.getContent();
                content.loadContent(typedContent, true);
                sourceOfEvent = ZDeskEvents.SourceOfTheEvent.TICKET_COMMENT_EDIT;
                loadAttachment(comment.getAttachments());
                attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments,  attachmentList.size()));
                if(comment.getAttachments() != null && !comment.getAttachments().isEmpty()) {
                    attachmentsHeader.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Content that is only whitespace leaves the editor empty. For any eventType other than 1, the
     * content is wrapped in a styled blockquote, preceded by an "On date email wrote" line when
     * eventType is 0 and a sender email exists. An edit loads the content unchanged.
     */
    private void populateContent(TicketThreadEntity thread, int eventType) {
        if(thread.getContent() != null && TextUtils.isEmpty(thread.getContent().trim())) {
            content.loadContent("", true);
        } else {
             typedContent = thread.getContent();
             if(eventType != 1) {
                 String blockQuoteText = "<br /><br /><blockquote style=\"border-left: 1px dotted rgb(229, 229, 229); margin-left: 5px; padding-left: 5px\">";

                 if(thread.getFromEmail() != null) {
                     String fromEmail = thread.getFromEmail();
                     if(eventType == 0 && fromEmail != null) {
                         // The date comes from the thread's created time, converted first to
                         // display time and then to a full display date.
                         blockQuoteText = "<br /><br /><blockquote style=\"border-left: 1px dotted rgb(229, 229, 229); margin-left: 5px; padding-left: 5px\"><br />----&nbsp On &nbsp" + commonUtil.getFullDisplayDate(getApplicationContext(), commonUtil.getDisplayTime(getApplicationContext(), thread.getCreatedTime())) + "&nbsp" + fromEmail + "&nbsp wrote &nbsp----<br /><br />";
                     }
                 }

                 typedContent = blockQuoteText + thread.getContent() + "</blockquote>";

             }
             content.loadContent(typedContent, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // position is not saved here; onCreate reads it from the intent again on every creation.
        outState.putInt("conversationType", conversationType);
        outState.putInt("eventType", eventType);
        outState.putString("ticketId", ticketId);
        outState.putString("threadId", threadId);
        outState.putString("commentId", commentId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void saveFromInstanceState(Bundle savedInstanceState) {
        super.saveFromInstanceState(savedInstanceState);
        conversationType = savedInstanceState.getInt("conversationType");
        eventType = savedInstanceState.getInt("eventType");
        commentId = savedInstanceState.getString("commentId");
        ticketId = savedInstanceState.getString("ticketId");
        threadId = savedInstanceState.getString("threadId");
    }

    /**
     * On failure it reports the error, drops the index from the pending list and removes the
     * file's view, hiding the scroll area once no views remain. On a result whose index is still
     * pending, it moves the data into attachmentList and hides that view's progress bar. Both of
     * these paths decrement attachmentCount.
     */
    @Override
    public void uploadAttachments(String filename, String mimeType, Uri data, View attachmentObject, int index, final View view) {
        attachmentViewModel.uploadAttachment(mimeType, data, index).observe(this, new Observer<DeskAttachmentModelWrapper>() {
            @Override
            public void onChanged(DeskAttachmentModelWrapper deskAttachmentModelWrapper) {
                if(deskAttachmentModelWrapper.getException() != null) {
                    serverErrorMsgRes = R.string.DeskPortal_Errormsg_upload_attachment_general;
                    handleError(deskAttachmentModelWrapper.getException());
                    attachmentListTobeUploaded.remove(Integer.valueOf(index));
                    LinearLayout attachmentLayout;
                    attachmentLayout = findViewById(R.id.deskTicketAttachmentLayout);
                    if(attachmentLayout != null) {
                        attachmentLayout.removeView(view);
                    }
                    if(attachmentLayout != null && attachmentLayout.getChildCount() <= 0) {
                        findViewById(R.id.deskTicketAttachmentScrollLayout).setVisibility(View.GONE);
                    }
                    // The index moves on after every result, success or failure.
                    uploadAttachmentIndex++;
                    attachmentCount--;
                } else if(deskAttachmentModelWrapper.getData() != null && attachmentListTobeUploaded.get(deskAttachmentModelWrapper.getAttachIndex()) != null) {
                    attachmentListTobeUploaded.remove(Integer.valueOf(deskAttachmentModelWrapper.getAttachIndex()));
                    attachmentList.put(deskAttachmentModelWrapper.getAttachIndex(), deskAttachmentModelWrapper.getData());
                    attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments,  attachmentList.size()));
                    view.findViewById(R.id.desk_sdk_upload_progress).setVisibility(View.GONE);
                    uploadAttachmentIndex++;
                    attachmentCount--;
                } else if(deskAttachmentModelWrapper.getData() != null) {
                    uploadAttachmentIndex++;
                }
                // The header ends up showing pending plus finished uploads. For example, 1 pending
                // and 2 done shows 3, overriding the count set in the success branch.
                attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments,  attachmentListTobeUploaded.size()+attachmentList.size()));
            }
        });
    }
}
