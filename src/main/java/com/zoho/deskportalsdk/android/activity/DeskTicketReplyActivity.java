/*
 * Lets the user write a reply to a ticket thread or a comment on a ticket in a web view editor,
 * either new or as an edit of an existing draft or comment. onCreate reads the mode and ids from
 * the launching Intent, or from the saved Bundle after recreation, and loads the editor with a
 * quoted thread or the existing comment. The send action calls a script function in the editor
 * chosen by mode, and submitReply or onEditDraft send the text and uploaded attachments through
 * the view model. They return the server's object as JSON in the result Intent. Attachment uploads
 * run through bindAttachmentView and update counters and maps shared with the base reply activity;
 * sending is refused while any upload is pending.
 */
package com.zoho.deskportalsdk.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents.ActionName;
import com.zoho.deskportalsdk.android.util.ZDeskEvents.Event;
import com.zoho.deskportalsdk.android.util.ZDeskEvents.ScreenName;
import com.zoho.deskportalsdk.android.util.ZDeskEvents.SourceOfTheEvent;
import com.zoho.deskportalsdk.android.viewmodel.DeskAddEditTicketViewModel;

public class DeskTicketReplyActivity extends DeskBaseReplyActivity {
    private EditText replyEditText;
    private ProgressBar progressBar;
    /**
     * 0 selects a thread reply (createTicket/updateTicket) and 1 a ticket comment
     * (addTicketComment/updateTicketComment); it comes from the Intent or the saved Bundle.
     */
    private int conversationType;
    /**
     * 0 writes a new reply or comment and 1 edits an existing one; together with conversationType
     * it picks the script function that onSendClicked calls.
     */
    private int eventType;
    /**
     * Not interpreted here; it is copied into every result Intent so the caller can locate the
     * item that was replied to or edited.
     */
    private int position = 0;
    /**
     * commentId is set only when editing an existing comment and is needed by updateTicketComment;
     * threadId comes from the thread passed in for replies and is needed by updateTicket.
     */
    private String commentId, ticketId, threadId;
    private WebView replyWebView;
    private DeskAddEditTicketViewModel addEditTicketViewModel;
    /**
     * Passed to analytics and the discard dialog; onCreate switches it to the matching reply,
     * reply-edit, comment or comment-edit value.
     */
    private SourceOfTheEvent sourceOfTheEvent = SourceOfTheEvent.TICKET_REPLY;
    private DeskUtil deskUtil;


    // Rejects surrogate and symbol characters (emoji) typed into the comment field
    private InputFilter emojiInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Emoji outside the basic plane arrive as surrogate pairs, so checking each char for
            // SURROGATE catches them, and OTHER_SYMBOL catches single-char symbols.
            for (int index = start; index < end; index++) {
                int characterType = Character.getType(source.charAt(index));
                if ((characterType == Character.SURROGATE) || (characterType == Character.OTHER_SYMBOL)) {
                    Toast.makeText(DeskTicketReplyActivity.this, R.string.desk_library_comment_emoji_character_error, Toast.LENGTH_SHORT).show();
                    // Returning an empty string drops the whole inserted chunk, not just the bad
                    // char: pasting "ok" plus an emoji rejects all of it.
                    return "";
                }
            }
            // Null tells the framework to accept the input unchanged.
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deskUtil = DeskUtil.getInstance(getApplicationContext());
        setContentView(R.layout.desk_ticket_replay);
        // May be replaced by the value in the saved Bundle further down.
        ticketId = getIntent().getStringExtra("ticketId");

        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (!DeskUtil.isDarkTheme(this)) {
            toolbar.setPopupTheme(R.style.deskTheme_Light_PopupOverlay);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        replyWebView = findViewById(R.id.desk_reply_text_area);
        progressBar = findViewById(R.id.desk_sdk_ticket_loader);
        replyEditText = findViewById(R.id.replay_ticket_edit);
        // This field is hidden in every path below, so the filter only matters if the field is
        // shown elsewhere.
        replyEditText.setFilters(new InputFilter[]{emojiInputFilter});
        attachmentCountView = findViewById(R.id.desk_sdk_attachment_bar);
        attachmentScrollView = findViewById(R.id.deskTicketAttachmentScrollLayout);
        final LinearLayout attachmentLayout = findViewById(R.id.deskTicketAttachmentLayout);
        final Gson gson = new Gson();
        conversationType = getIntent().getExtras().getInt("conversationType");
        eventType = getIntent().getExtras().getInt("eventType");
        position = getIntent().getExtras().getInt("position");
        // Shows the count of the base class's uploaded-attachment map as it stands before any
        // state is restored.
        attachmentCountView.setText(getString(R.string.desk_library_ticket_attachments, ticketAttachments.size()));
        addEditTicketViewModel = new ViewModelProvider(this).get(DeskAddEditTicketViewModel.class);
        final DeskBaseRepository repository = DeskBaseRepository.getInstance(getApplicationContext());
        addEditTicketViewModel.setRepository(repository);
        // The web view must be set up before any of the load calls below put content into it.
        setupWebView(replyWebView);

        // After recreation the saved values win over the Intent extras, except position, which is
        // always reread from the Intent because it is not saved.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            conversationType = savedInstanceState.getInt("conversationType");
            eventType = savedInstanceState.getInt("eventType");
            commentId = savedInstanceState.getString("commentId");
            ticketId = savedInstanceState.getString("ticketId");
            threadId = savedInstanceState.getString("threadId");
            // The editor is reloaded from typedContent, the text the user had entered before
            // recreation.
            if (conversationType == 0) {
                loadReplyHtml(typedContent);
            } else {
                ((TextView) findViewById(R.id.desk_title)).setText(R.string.desk_library_thread_option_comment);
                loadCommunityCommentHtml(typedContent);
            }
        } else {
            if (conversationType == 0) {
                final DeskTicketThreadResponse thread = gson.fromJson(getIntent().getExtras().getString("conversation"), DeskTicketThreadResponse.class);
                threadId = thread.getId();
                // The "firstThread" id is quoted at once without a fetch, even if it has no
                // content.
                if (threadId.equalsIgnoreCase("firstThread")) {
                    setQuotedReply(thread, deskUtil, eventType);
                } else if (thread.getContent() != null) {
                    setQuotedReply(thread, deskUtil, eventType);
                } else {
                    // The thread content is not loaded yet; fetch it before quoting
                    addEditTicketViewModel.getTicketThread(ticketId, threadId).observe(this, new Observer<DeskModelWrapper<DeskTicketThreadResponse>>() {
                        @Override
                        public void onChanged(DeskModelWrapper<DeskTicketThreadResponse> deskTicketThreadResponseDeskModelWrapper) {
                            // The quote still uses the thread parsed from the Intent; the fetched
                            // value only decides whether its draft attachments are shown.
                            if ((deskTicketThreadResponseDeskModelWrapper != null) && (deskTicketThreadResponseDeskModelWrapper.getValue() != null)) {
                                setQuotedReply(thread, deskUtil, eventType);
                                if (deskTicketThreadResponseDeskModelWrapper.getValue().isDraft()) {
                                    showTicketAttachments(deskTicketThreadResponseDeskModelWrapper.getValue().getAttachments());
                                }
                            }
                        }
                    });
                }
                // The web view is the editor in every mode, so the plain text field stays hidden.
                replyEditText.setVisibility(View.GONE);
                sourceOfTheEvent = SourceOfTheEvent.TICKET_REPLY;
                // A draft thread means the user is editing an unsent reply, so its existing
                // attachments are shown and analytics record an edit.
                if (thread.isDraft()) {
                    sourceOfTheEvent = SourceOfTheEvent.TICKET_REPLY_EDIT;
                    showTicketAttachments(thread.getAttachments());
                }
            } else {
                ((TextView) findViewById(R.id.desk_title)).setText(R.string.desk_library_thread_option_comment);
                replyEditText.setVisibility(View.GONE);
                sourceOfTheEvent = SourceOfTheEvent.TICKET_COMMENT;
                // The empty editor is loaded first; in edit mode it is loaded again right away
                // with the comment's current content.
                loadCommunityCommentHtml("");
                if (eventType == 1) {
                    // In edit mode the Intent carries the comment as JSON, whose id is kept for
                    // updateTicketComment.
                    DeskTicketCommentResponse comment = gson.fromJson(getIntent().getExtras().getString("conversation"), DeskTicketCommentResponse.class);
                    commentId = comment.getId();
                    loadCommunityCommentHtml(comment.getContent());
                    sourceOfTheEvent = SourceOfTheEvent.TICKET_COMMENT_EDIT;
                    showTicketAttachments(comment.getAttachments());
                }
            }
        }

        attachmentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Toggles the attachment strip: a visible strip is hidden, otherwise the keyboard
                // is dismissed and the strip slides in, but only when it has at least one
                // attachment view.
                if (attachmentScrollView.isShown()) {
                    attachmentScrollView.setVisibility(View.GONE);
                } else {
                    im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    if (attachmentLayout.getChildCount() > 0) {
                        attachmentScrollView.setVisibility(View.VISIBLE);
                        Animation newIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.show_attachment);
                        attachmentScrollView.startAnimation(newIn);
                    }
                }
            }
        });
        // draftHandler has to exist before startDraftSaving runs; the spinner stays up until
        // onWebPageLoaded hides it.
        attachLayoutListener();
        draftHandler = new Handler();
        startDraftSaving();
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides or shows the editor and both attachment views together, used to clear the screen while
     * a request runs.
     */
    private void setEditorVisibility(int visibility) {
        replyWebView.setVisibility(visibility);
        replyEditText.setVisibility(visibility);
        attachmentCountView.setVisibility(visibility);
        attachmentScrollView.setVisibility(visibility);
    }

    private void showLoading() {
        // The view changes are posted to the UI thread, so this method can also be called from
        // outside it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setEditorVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // Marks sending as disabled and rebuilds the options menu so the send action reflects it.
        sendDisabled = true;
        invalidateOptionsMenu();
    }

    /**
     * The attachment strip is brought back once the keyboard is gone.
     */
    @Override
    protected void onKeyboardHidden() {
        attachmentCountView.setVisibility(View.VISIBLE);
        attachmentScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * The strip is hidden while the keyboard takes the space; the count label stays so it can be
     * tapped.
     */
    @Override
    protected void onKeyboardShown(int keyboardHeight) {
        attachmentCountView.setVisibility(View.VISIBLE);
        attachmentScrollView.setVisibility(View.GONE);
    }

    @Override
    public void submitReply(final String commentReply, final boolean isDraft) {
        // The limit counts characters after trimming: 30001 characters of text are refused with a
        // toast and nothing else changes, but 30000 plus surrounding spaces pass.
        if (commentReply != null && commentReply.trim().length() > 30000) {
            Toast.makeText(getApplicationContext(), R.string.desk_library_ticket_content_length_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Draft saving is stopped before the request starts, and showLoading hides the editor and
        // disables sending until the result arrives.
        stopDraftSaving();
        showLoading();

        // Comments take no draft flag; thread replies pass isDraft through to createTicket.
        if (conversationType == 1) {
            addEditTicketViewModel.addTicketComment(ticketId, commentReply, DeskUtil.getInstance(getApplicationContext()).getAttachmentList(ticketAttachments)).observe(DeskTicketReplyActivity.this, new Observer<DeskModelWrapper<DeskTicketCommentResponse>>() {
                @Override
                public void onChanged(DeskModelWrapper<DeskTicketCommentResponse> deskCommentsModelWrapper) {
                    // On error the activity closes without setResult, so the caller receives
                    // RESULT_CANCELED.
                    if (deskCommentsModelWrapper.getError() != null) {
                        serverErrorResId = R.string.desk_library_msg_comment_failed;
                        showErrorToast(deskCommentsModelWrapper.getError());
                        finish();
                    } else if (deskCommentsModelWrapper.getValue() != null) {
                        trackEvent(ScreenName.TICKET_COMMENT, Event.CLICK, sourceOfTheEvent, ActionName.TICKET_COMMENT_SUBMIT, null, null);
                        // Result contract: type 0 with the new comment under "comment", type 1
                        // with the thread under "thread", plus the original position and isEdited
                        // false for new items.
                        Intent output = new Intent();
                        output.putExtra("comment", new Gson().toJson(deskCommentsModelWrapper.getValue()));
                        output.putExtra("type", 0);
                        output.putExtra("position", position);
                        output.putExtra("isEdited", false);
                        setResult(Activity.RESULT_OK, output);
                        finish();
                        Toast.makeText(DeskTicketReplyActivity.this, R.string.desk_library_msg_comment_add_success, Toast.LENGTH_SHORT).show();
                    }
                    // Runs for every update, including the error case just after finish.
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            addEditTicketViewModel.createTicket(ticketId, commentReply, DeskUtil.getInstance(getApplicationContext()).getAttachmentList(ticketAttachments), isDraft).observe(DeskTicketReplyActivity.this, new Observer<DeskModelWrapper<DeskTicketThreadResponse>>() {
                @Override
                public void onChanged(DeskModelWrapper<DeskTicketThreadResponse> deskTicketThreadResponseDeskModelWrapper) {
                    if (deskTicketThreadResponseDeskModelWrapper.getError() != null) {
                        serverErrorResId = R.string.desk_library_msg_reply_failed;
                        showErrorToast(deskTicketThreadResponseDeskModelWrapper.getError());
                        finish();
                    } else if (deskTicketThreadResponseDeskModelWrapper.getValue() != null) {
                        trackEvent(ScreenName.TICKET_REPLY, Event.CLICK, sourceOfTheEvent, ActionName.TICKET_REPLY_SUBMIT, null, null);
                        Intent output = new Intent();
                        output.putExtra("thread", new Gson().toJson(deskTicketThreadResponseDeskModelWrapper.getValue()));
                        output.putExtra("type", 1);
                        output.putExtra("position", position);
                        output.putExtra("isEdited", false);
                        setResult(Activity.RESULT_OK, output);
                        finish();
                        Toast.makeText(DeskTicketReplyActivity.this, R.string.desk_library_msg_reply_success, Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onEditDraft(final String commentReply) {
        // Same 30000-character limit on the trimmed text as submitReply.
        if (commentReply != null && commentReply.trim().length() > 30000) {
            Toast.makeText(getApplicationContext(), R.string.desk_library_ticket_content_length_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike submitReply, the loading view is shown before draft saving is stopped.
        showLoading();
        stopDraftSaving();
        if (conversationType == 1) {
            // An edit needs commentId, which is set only when the screen opened in comment edit
            // mode.
            addEditTicketViewModel.updateTicketComment(ticketId, commentId, commentReply, DeskUtil.getInstance(getApplicationContext()).getAttachmentList(ticketAttachments)).observe(DeskTicketReplyActivity.this, new Observer<DeskModelWrapper<DeskTicketCommentResponse>>() {
                @Override
                public void onChanged(DeskModelWrapper<DeskTicketCommentResponse> deskCommentsModelWrapper) {
                    if (deskCommentsModelWrapper.getError() != null) {
                        serverErrorResId = R.string.desk_library_msg_comment_update_failed;
                        showErrorToast(deskCommentsModelWrapper.getError());
                        finish();
                    } else if (deskCommentsModelWrapper.getValue() != null) {
                        trackEvent(ScreenName.TICKET_COMMENT, Event.CLICK, sourceOfTheEvent, ActionName.TICKET_COMMENT_SUBMIT, null, null);
                        Intent output = new Intent();
                        output.putExtra("comment", new Gson().toJson(deskCommentsModelWrapper.getValue()));
                        output.putExtra("type", 0);
                        output.putExtra("position", position);
                        // isEdited true tells the caller to replace the item at position instead
                        // of adding one.
                        output.putExtra("isEdited", true);
                        setResult(Activity.RESULT_OK, output);
                        finish();
                        Toast.makeText(DeskTicketReplyActivity.this, R.string.desk_library_msg_comment_update_success, Toast.LENGTH_SHORT).show();
                    } else {
                        // A response with neither error nor value leaves the activity open with
                        // only a toast.
                        Toast.makeText(DeskTicketReplyActivity.this, R.string.desk_library_msg_comment_update_failed, Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // Edits the thread given by threadId and always passes false for the flag that
            // createTicket takes from isDraft.
            addEditTicketViewModel.updateTicket(ticketId, threadId, commentReply, DeskUtil.getInstance(getApplicationContext()).getAttachmentList(ticketAttachments), false).observe(DeskTicketReplyActivity.this, new Observer<DeskModelWrapper<DeskTicketThreadResponse>>() {
                @Override
                public void onChanged(DeskModelWrapper<DeskTicketThreadResponse> deskTicketThreadResponseDeskModelWrapper) {
                    if (deskTicketThreadResponseDeskModelWrapper.getError() != null) {
                        serverErrorResId = R.string.desk_library_msg_reply_failed;
                        showErrorToast(deskTicketThreadResponseDeskModelWrapper.getError());
                        finish();
                    } else if (deskTicketThreadResponseDeskModelWrapper.getValue() != null) {
                        trackEvent(ScreenName.TICKET_REPLY, Event.CLICK, sourceOfTheEvent, ActionName.TICKET_REPLY_SUBMIT, null, null);
                        Intent output = new Intent();
                        output.putExtra("thread", new Gson().toJson(deskTicketThreadResponseDeskModelWrapper.getValue()));
                        output.putExtra("type", 1);
                        output.putExtra("position", position);
                        output.putExtra("isEdited", true);
                        setResult(Activity.RESULT_OK, output);
                        finish();
                        Toast.makeText(DeskTicketReplyActivity.this, R.string.desk_library_msg_reply_success, Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onWebPageLoaded() {
        super.onWebPageLoaded();
        // progressBar is assigned only in onCreate, so the page callback checks it first.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // A reply still holding only the empty quote template counts as unchanged
        if (conversationType == 1 && (!TextUtils.isEmpty(typedContent) || !ticketAttachments.isEmpty())) {
            // For comments, any typed text or any uploaded attachment asks before discarding.
            showDiscardDialog(ScreenName.TICKET_COMMENT, sourceOfTheEvent, ActionName.TICKET_COMMENT_CANCEL);
        } else if (conversationType == 0 && (!"<br /><br /><blockquote style=\"border-left: 1px dotted rgb(229, 229, 229); margin-left: 5px; padding-left: 5px\"> </blockquote>".equals(typedContent) || !ticketAttachments.isEmpty()))
            showDiscardDialog(ScreenName.TICKET_REPLY, sourceOfTheEvent, ActionName.TICKET_REPLY_CANCEL);
        else
            super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys read back in onCreate are conversationType, eventType, ticketId, threadId and
        // commentId; the attachment list and typed content are put in the Bundle for restoreState.
        outState.putSerializable("attachmentList", ticketAttachments);
        outState.putString("comments", String.valueOf(replyEditText.getText()));
        outState.putString("typedContent", typedContent);
        outState.putInt("conversationType", conversationType);
        outState.putInt("eventType", eventType);
        outState.putString("ticketId", ticketId);
        outState.putString("threadId", threadId);
        outState.putString("commentId", commentId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSendClicked(MenuItem item) {
        // Sending waits until no upload is pending; the counter is lowered in bindAttachmentView
        // as each upload finishes or fails.
        if (localAttachmentCount == 0) {
            // Each mode calls its own script function in the editor page: add for a new comment,
            // edit for a comment edit, reply for a new reply, editDraft for a draft edit. Any
            // other combination does nothing.
            if (conversationType == 1 && eventType == 0) {
                replyWebView.loadUrl("javascript:add()");
            } else if (conversationType == 1 && eventType == 1) {
                replyWebView.loadUrl("javascript:edit()");
            } else if (conversationType == 0 && eventType == 0) {
                replyWebView.loadUrl("javascript:reply()");
            } else if (conversationType == 0 && eventType == 1) {
                replyWebView.loadUrl("javascript:editDraft()");
            }
        } else {
            Toast.makeText(this, R.string.desk_library_msg_attachment_uploading, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void bindAttachmentView(final String path, final String requestId, Uri requestUri, final View pickImageView, final int position) {
        // The position is both the key of the pending attachment and the tag of its thumbnail
        // view, and it is sent with the upload so the response can be matched back.
        addEditTicketViewModel.uploadTicketAttachment(path, requestId, requestUri, position).observe(this, new Observer<DeskModelWrapper<DeskAttachment>>() {
            @Override
            public void onChanged(DeskModelWrapper<DeskAttachment> deskAttachmentDeskModelWrapper) {
                if (deskAttachmentDeskModelWrapper.getError() != null) {
                    serverErrorResId = R.string.desk_library_newticket_file_error;
                    showErrorToast(deskAttachmentDeskModelWrapper.getError());
                    // A failed upload drops its pending entry and then its thumbnail, found by
                    // comparing each child's Integer tag with position.
                    DeskTicketReplyActivity.this.localAttachments.remove(Integer.valueOf(position));
                    LinearLayout v = findViewById(R.id.deskTicketAttachmentLayout);
                    for (int i = 0; i < v.getChildCount(); i++) {
                        View equalizerView = v.getChildAt(i);
                        int iconpos = (Integer) equalizerView.getTag();
                        if (position == iconpos) {
                            v.removeView(equalizerView);
                            break;
                        }
                    }
                    // With no thumbnails left the whole strip is hidden.
                    if (v != null && v.getChildCount() <= 0) {
                        findViewById(R.id.deskTicketAttachmentScrollLayout).setVisibility(View.GONE);
                    }
                    // The counters move on failure too, so a failed upload no longer blocks
                    // sending.
                    ticketAttachmentCount++;
                    localAttachmentCount--;
                } else if (deskAttachmentDeskModelWrapper.getValue() != null && localAttachments.get(deskAttachmentDeskModelWrapper.getValue().getPosition()) != null) {
                    localAttachments.remove(Integer.valueOf(deskAttachmentDeskModelWrapper.getValue().getPosition()));
                    ticketAttachments.put(deskAttachmentDeskModelWrapper.getValue().getPosition(), deskAttachmentDeskModelWrapper.getValue());
                    attachmentCountView.setText(getString(R.string.desk_library_ticket_attachments, ticketAttachments.size()));
                    pickImageView.findViewById(R.id.desk_sdk_upload_progress).setVisibility(View.GONE);
                    ticketAttachmentCount++;
                    localAttachmentCount--;
                } else if (deskAttachmentDeskModelWrapper.getValue() != null) {
                    ticketAttachmentCount++;
                }
                // The label counts pending plus uploaded attachments, for example 1 still
                // uploading and 2 done shows 3; it replaces the uploaded-only count set just
                // above.
                attachmentCountView.setText(getString(R.string.desk_library_ticket_attachments, localAttachments.size() + ticketAttachments.size()));
            }
        });
    }
}
