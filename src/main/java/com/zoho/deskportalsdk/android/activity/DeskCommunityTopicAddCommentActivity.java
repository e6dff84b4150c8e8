/*
 * Screen for writing a new comment, replying to a comment, or editing one on a community topic,
 * built on DeskBaseReplyActivity. onCreate reads the topic id, conversation type, event type and
 * list position from the intent, or from saved state after recreation, then loads any existing
 * content into the web view and starts draft saving. Pressing send runs the web view's add() or
 * edit() script. submitReply and onEditDraft both pass their text to submitComment, which hides
 * the form, calls the view model's addComment and returns the saved comment as the activity
 * result. Attachments upload through bindAttachmentView, which moves entries from localAttachments
 * to ticketAttachments, and sending is refused while localAttachmentCount is nonzero.
 */
package com.zoho.deskportalsdk.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskAddEditCommunityViewModel;

public class DeskCommunityTopicAddCommentActivity extends DeskBaseReplyActivity {

    private WebView replyWebView;
    private ProgressBar loader;
    /**
     * Target ids passed to addComment. For conversationType 0 they are derived from the incoming
     * comment; otherwise they stay 0 unless restored from saved state.
     */
    private long topicId, commentId = 0, replyId;
    private EditText commentEditText;
    /**
     * eventType 0 means add and 1 means edit: it picks the send script, the success and failure
     * messages, and the isEdited result flag. position is only echoed back in the result intent.
     */
    private int conversationType, eventType, position = 0;
    private DeskAddEditCommunityViewModel viewModel;

    /**
     * The window token comes from the focused view, so nothing is hidden when no view has focus.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onKeyboardHidden() {
        // The count bar is shown again when the keyboard closes, and the expanded attachment list
        // is hidden while the keyboard is open.
        attachmentCountView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onKeyboardShown(int keyboardHeight) {
        attachmentScrollView.setVisibility(View.GONE);
    }

    @Override
    public void submitReply(String body, boolean isPrivate) {
        // isPrivate is ignored; every submission goes through submitComment.
        submitComment(body);
    }

    @Override
    public void onEditDraft(String comment) {
        submitComment(comment);
    }

    /**
     * Initialize all the variables and views
     *
     * @param savedInstanceState saved bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // get intent
        Intent intent = getIntent();
        // The intent is read before super.onCreate. A missing topicId extra gives 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desk_ticket_replay);
        topicId = intent.getLongExtra("topicId", 0);


        // Set Up the toolbar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // The light popup overlay is applied only when the app is not in dark theme.
        if (!DeskUtil.isDarkTheme(this)) {
            toolbar.setPopupTheme(R.style.deskTheme_Light_PopupOverlay);
        }
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView titleTextView = findViewById(R.id.desk_title);
        titleTextView.setText(R.string.desk_library_thread_Option_Reply);

        // initialize webview,loader,edit text
        replyWebView = (WebView) findViewById(R.id.desk_reply_text_area);
        loader = (ProgressBar) findViewById(R.id.desk_sdk_ticket_loader);
        commentEditText = (EditText) findViewById(R.id.replay_ticket_edit);
        attachmentCountView = (TextView) findViewById(R.id.desk_sdk_attachment_bar);
        attachmentScrollView = (ScrollView) findViewById(R.id.deskTicketAttachmentScrollLayout);
        final LinearLayout attachmentLayout = (LinearLayout) findViewById(R.id.deskTicketAttachmentLayout);

        Gson gson = new Gson();

        // getExtras() must be non-null here. A missing key reads as 0, so the defaults are
        // conversationType 0 and eventType 0, which means add.
        conversationType = getIntent().getExtras().getInt("conversationType");

        eventType = getIntent().getExtras().getInt("eventType");
        position = getIntent().getExtras().getInt("position");

        // Shows the starting attachment count. The count is updated again once uploads finish.
        attachmentCountView.setText(getString(R.string.desk_library_ticket_attachments, ticketAttachments.size()));
        viewModel = new ViewModelProvider(this).get(DeskAddEditCommunityViewModel.class);

        DeskBaseRepository fileRepository = DeskBaseRepository.getInstance(getApplicationContext());
        viewModel.setRepository(fileRepository);

        // The web view is set up before any loadCommunityCommentHtml call below fills it.
        setupWebView(replyWebView);

        // On recreation the saved ids override the intent values and the typed HTML is reloaded.
        // position is not in the bundle, so it keeps the intent value read above.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            topicId = savedInstanceState.getLong("topicId");
            commentId = savedInstanceState.getLong("commentId");
            replyId = savedInstanceState.getLong("replyId");
            eventType = savedInstanceState.getInt("eventType");
            conversationType = savedInstanceState.getInt("conversationType");
            loadCommunityCommentHtml(savedInstanceState.getString("typedContent"));
            commentEditText.setVisibility(View.GONE);
        } else {
            // Only conversationType 0 parses the communityComment extra. Other types load no
            // content and keep commentId and replyId at 0.
            if (conversationType == 0) {
                // get arguments
                DeskForumCommentResponse comment = gson.fromJson(getIntent().getExtras().getString("communityComment"), DeskForumCommentResponse.class);

                // A comment with a parentId is itself a reply. Example: parentId 42, id 7 gives
                // commentId 42 and replyId 7. With parentId 0 and id 7 it gives commentId 7 and
                // replyId -1.
                commentId = comment.getParentId() > 0 ? comment.getParentId() : comment.getId();
                replyId = comment.getParentId() > 0 ? comment.getId() : -1;

                loadCommunityCommentHtml(comment.getContent());
                commentEditText.setVisibility(View.GONE);

                // getAttachments() must return a non-null list; existing attachments are shown
                // only when there is at least one.
                if (comment.getAttachments().size() > 0) {
                    showTicketAttachments(comment.getAttachments());
                }
            }
        }


        // The title changes from Reply to the comment label when targeting a reply, or when adding
        // under an existing comment. For example, replyId 7 switches it, and so does commentId 7
        // with replyId -1 and eventType 0. With eventType 1 and replyId -1 the title stays Reply.
        if (replyId > 0 || (commentId > 0 && eventType == 0)) {
            TextView titleText = findViewById(R.id.desk_title);
            titleText.setText(R.string.desk_library_thread_option_comment);
        }


        // Tapping the count bar toggles the attachment list. When opening it, the keyboard is
        // hidden first, and the list only appears, with a slide-up animation, if the layout has at
        // least one child.
        attachmentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) DeskCommunityTopicAddCommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (attachmentScrollView.isShown()) {
                    attachmentScrollView.setVisibility(View.GONE);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    if (attachmentLayout.getChildCount() > 0) {
                        attachmentScrollView.setVisibility(View.VISIBLE);
                        Animation slideUp = AnimationUtils.loadAnimation(v.getContext(), R.anim.show_attachment);
                        attachmentScrollView.startAnimation(slideUp);
                    }
                }
            }
        });
        // draftHandler is assigned before startDraftSaving runs. submitComment stops draft saving
        // again before sending.
        attachLayoutListener();
        draftHandler = new Handler();
        startDraftSaving();
    }

    /**
     * Sets the visibility of the reply web view, the edit text and the attachment views
     *
     * @param visible visibility to apply
     */
    private void setViewsVisibility(int visible) {

        // The same visibility goes to the editor and all attachment views; submitComment passes
        // GONE so only the loader remains.
        replyWebView.setVisibility(visible);
        commentEditText.setVisibility(visible);
        attachmentCountView.setVisibility(visible);
        attachmentScrollView.setVisibility(visible);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones onCreate reads back when savedInstanceState is non-null.
        outState.putSerializable("attachmentList", ticketAttachments);
        outState.putString("comments", String.valueOf(commentEditText.getText()));
        outState.putString("typedContent", typedContent);
        outState.putInt("conversationType", conversationType);
        outState.putInt("eventType", eventType);
        outState.putLong("commentId", commentId);
        outState.putLong("replyId", replyId);
        outState.putLong("topicId", topicId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSendClicked(MenuItem item) {
        // Sending is blocked with a toast while any upload is pending. Only conversationType 0
        // triggers a script, add() for eventType 0 and edit() for eventType 1; other combinations
        // do nothing.
        if (localAttachmentCount == 0) {
            if (conversationType == 0 && eventType == 0) {
                replyWebView.loadUrl("javascript:add()");
            } else if (conversationType == 0 && eventType == 1) {
                replyWebView.loadUrl("javascript:edit()");
            }
        } else {
            Toast.makeText(this, R.string.desk_library_msg_attachment_uploading, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {

        // The screen closes directly only when typedContent equals the empty string and there are
        // no attachments. A null typedContent also falls through to the discard dialog.
        if ("".equals(typedContent) && ticketAttachments.isEmpty()) {
            super.onBackPressed();
        } else {
            showDiscardDialog(ZDeskEvents.ScreenName.COMMUNITY_TOPIC_REPLY, null, ZDeskEvents.ActionName.COMMUNITY_REPLY_CANCEL);
        }
    }

    private void submitComment(String comment) {
        // Null or empty text shows an error toast and returns before anything is sent.
        if (TextUtils.isEmpty(comment)) {
            Toast.makeText(this, R.string.desk_library_community_comment_empty_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The loader is shown and the form hidden on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(View.VISIBLE);
                setViewsVisibility(View.GONE);
            }
        });
        // Sending is marked disabled and draft saving is stopped before the request, so no draft
        // save runs during submission.
        sendDisabled = true;
        hideKeyboard();
        stopDraftSaving();
        // The observer finishes the activity on its first emission whatever the outcome. RESULT_OK
        // is set only when a value arrives, so the error path closes without a result.
        viewModel.addComment(topicId, commentId, replyId, comment, DeskUtil.getInstance(getApplicationContext()).getAttachmentList(ticketAttachments), eventType).observe(this, new Observer<DeskModelWrapper<DeskForumCommentResponse>>() {
            @Override
            public void onChanged(DeskModelWrapper<DeskForumCommentResponse> response) {
                if (response.getError() != null) {
                    // The failure message depends on the event type: add-failed for 0,
                    // update-failed otherwise.
                    serverErrorResId = eventType == 0 ? R.string.desk_library_msg_comment_add_failed : R.string.desk_library_msg_comment_update_failed;
                    showErrorToast(response.getError());
                } else if (response.getValue() != null) {
                    trackEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPIC_REPLY, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.COMMUNITY_REPLY_SUBMIT, null, null);
                    DeskForumCommentResponse newComment = response.getValue();

                    // A new reply under an existing comment is tagged with its parent and the
                    // reply flag before being returned. For example, commentId 42 with eventType 0
                    // gives parentId 42. Edits are returned unchanged.
                    if (eventType == 0 && commentId > 0) {
                        newComment.setParentId(commentId);
                        newComment.setReply(true);
                    }

                    Intent i = new Intent();
                    i.putExtra("comment", new Gson().toJson(newComment));
                    i.putExtra("position", position);
                    // isEdited is true only for eventType 1.
                    i.putExtra("isEdited", eventType == 1);

                    setResult(Activity.RESULT_OK, i);
                    Toast.makeText(DeskCommunityTopicAddCommentActivity.this, eventType == 0 ? R.string.desk_library_msg_comment_add_success : R.string.desk_library_msg_comment_update_success, Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
    }

    @Override
    public void bindAttachmentView(String fileName, String mimeType, Uri fileUri, View view, int fileIndex) {
        // fileIndex is the key of the pending entry in localAttachments. The returned attachment's
        // position is used to match it on success.
        viewModel.uploadAttachment(fileName, mimeType, fileUri, fileIndex).observe(this, new Observer<DeskModelWrapper<DeskAttachment>>() {
            @Override
            public void onChanged(DeskModelWrapper<DeskAttachment> ticketAttachmentResponse) {
                if (ticketAttachmentResponse.getError() != null) {
                    serverErrorResId = R.string.desk_library_newticket_file_error;
                    showErrorToast(ticketAttachmentResponse.getError());
                    // On failure the pending entry and its row are removed, and the list is hidden
                    // once it is empty. localAttachmentCount drops so sending is no longer
                    // blocked, while ticketAttachmentCount still rises as it does on success.
                    localAttachments.remove(fileIndex);
                    LinearLayout attachmentListLayout = findViewById(R.id.deskTicketAttachmentLayout);
                    if (attachmentListLayout != null) {
                        attachmentListLayout.removeView(view);
                    }
                    if (attachmentListLayout != null && attachmentListLayout.getChildCount() <= 0) {
                        findViewById(R.id.deskTicketAttachmentScrollLayout).setVisibility(View.GONE);
                    }
                    ticketAttachmentCount += 1;
                    localAttachmentCount -= 1;
                } else {
                    if (ticketAttachmentResponse.getValue() != null) {
                        // The attachment moves from pending to uploaded only if its position is
                        // still pending. Otherwise only ticketAttachmentCount rises and
                        // localAttachmentCount is left unchanged.
                        if (localAttachments.get(ticketAttachmentResponse.getValue().getPosition()) != null) {
                            localAttachments.remove(ticketAttachmentResponse.getValue().getPosition());

                            ticketAttachments.put(ticketAttachmentResponse.getValue().getPosition(), ticketAttachmentResponse.getValue());
                            attachmentCountView.setText(getString(R.string.desk_library_ticket_attachments, ticketAttachments.size()));
                            view.findViewById(R.id.desk_sdk_upload_progress).setVisibility(View.GONE);
                            ticketAttachmentCount += 1;
                            localAttachmentCount -= 1;
                        } else {
                            ticketAttachmentCount += 1;
                        }
                    }
                }
                // The shown total counts pending plus uploaded files and replaces the text set
                // above. For example, 1 pending and 2 uploaded shows 3.
                attachmentCountView.setText(getString(R.string.desk_library_ticket_attachments, localAttachments.size() + ticketAttachments.size()));
            }
        });
    }

}
