/*
 * Feeds a RecyclerView that shows one ticket's detail page: an optional header row built from the
 * ticket, then a mixed list of thread and comment entries, plus loading, empty-message and
 * trailing spacer rows whose counts and positions are worked out in getItemCount and
 * getItemViewType. setTicket and setConversations replace the data and refresh every row, and
 * setConversations needs the adapter to be attached first. Each bind wires clicks that hand work
 * back through the ThreadData contract: fetching a thread body, editing, deleting, sending a
 * draft, opening attachments and changing priority. onActivityResult folds edited or new entries
 * back into the list. Avatars load through Picasso with callbacks that check the row id, so a
 * recycled row is not overwritten by a late result.
 */
package com.zoho.deskportalsdk.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.contract.DeskTicketContract;
import com.zoho.desk.asap.common.utils.CircleTransform;
import com.zoho.deskportalsdk.android.customview.DeskRigidWebView;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.util.DeskPicassoUtil;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fields util and tickets and the checks isLoading and isFabSpaceEnabled are not declared here
 * and come from DeskTicketsBaseAdapter.
 */
public class DeskTicketDetailsConversationAdapter extends DeskTicketsBaseAdapter {

    /**
     * Mixed list of DeskTicketThreadResponse and DeskTicketCommentResponse items, told apart by
     * getType() being "thread" or "comment". While a ticket header is shown, list index = adapter
     * position minus 1.
     */
    private List<DeskTicketConversationResponse> conversations = new ArrayList<>();
    /**
     * Null until setTicket; while non-null, position 0 is the header row and every conversation
     * index is shifted by one.
     */
    private DeskTicketResponse ticket;
    private Context context;
    /**
     * Set once the first thread row has expanded itself in bindThreadViewHolder, so later binds
     * don't request content again; setHeaderShown can reset it.
     */
    private boolean headerShown;
    /**
     * Priority picker built by updatePriority; stays null until a Priority field that is not
     * read-only is found.
     */
    private AlertDialog.Builder alertBuilder;
    /**
     * Captured in onAttachedToRecyclerView; used for the view cache size and for scrolling to a
     * row when its attachment indicator is tapped.
     */
    private RecyclerView attachedRecyclerView;
    private DeskTicketContract.ThreadData threadData;
    /**
     * Maps a single character to a hex color string; loadAvatar looks up the initial letter here
     * for the letter-avatar background.
     */
    HashMap<String, String> colorMap = DeskUtil.getAvatarColorMap();
    /**
     * Separates "not loaded yet" from "loaded but empty": the empty-message row is counted only
     * after setConversations has run and the list is empty.
     */
    private boolean conversationsLoaded = false;
    private boolean fieldsLoaded;

    /**
     * The context is kept for inflating rows and building popups and dialogs; threadData receives
     * every user action raised from the rows.
     */
    public DeskTicketDetailsConversationAdapter(Context context, DeskTicketContract.ThreadData threadData, RecyclerView recyclerView, DeskLoadmoreAdapter.OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, onLoadMoreListener);
        this.context = context;
        this.threadData = threadData;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedRecyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1:
                return new ConversationHeaderViewHolder(inflater.inflate(R.layout.layout_ticket_details_header, parent, false));
            case 2:
                return new ConversationThreadViewHolder(inflater.inflate(R.layout.layout_ticket_details_thread, parent, false));
            case 3:
                return new ConversationCommentViewHolder(inflater.inflate(R.layout.layout_ticket_details_comment, parent, false));
            case 4:
                return new ConversationEmptyViewHolder(inflater.inflate(R.layout.layout_error_msg, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                ConversationHeaderViewHolder holder = (ConversationHeaderViewHolder) viewHolder;
                bindHeaderViewHolder(holder, ticket);
                break;
            case 2:
                ConversationThreadViewHolder threadHolder = (ConversationThreadViewHolder) viewHolder;
                bindThreadViewHolder(position, threadHolder, conversations.get(position - (ticket == null ? 0 : 1)));
                break;
            case 3:
                ConversationCommentViewHolder commentViewHolder = (ConversationCommentViewHolder) viewHolder;
                bindCommentViewHolder(position, commentViewHolder, conversations.get(position - (ticket == null ? 0 : 1)));
                break;
            case 4:
                ConversationEmptyViewHolder emptyViewHolder = (ConversationEmptyViewHolder) viewHolder;
                emptyViewHolder.itemView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Marks conversations as loaded, so an empty list produces the empty-message row. The caller's
     * list is kept as the field itself, so later changes made by onActivityResult act on that same
     * list.
     */
    public void setConversations(List<DeskTicketConversationResponse> conversations) {
        conversationsLoaded = true;
        this.conversations = conversations;
        // Must run only after the adapter is attached, since attachedRecyclerView is assigned in
        // onAttachedToRecyclerView. The cache is sized to the list so rows scrolled off and back
        // can be reattached without a fresh bind, which would reload web content and re-register
        // listeners.
        attachedRecyclerView.setItemViewCacheSize(conversations.size());
        notifyDataSetChanged();
    }

    /**
     * Setting or clearing the ticket adds or drops the header row and shifts every conversation
     * row by one, so the whole list is refreshed.
     */
    public void setTicket(DeskTicketResponse ticket) {
        this.ticket = ticket;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return conversations.size() + (ticket != null ? 1 : 0) + (isLoading() ? 1 : 0) + (conversations.size() == 0 && !isLoading() && conversationsLoaded ? 1 : 0) + (isFabSpaceEnabled() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewPos = ticket != null ? 1 : 0;
        if (position == 0 && ticket != null) {
            return 1;
        } else if (isLoading() && position == conversations.size() + itemViewPos) {
            return 102;
        } else if (isFabSpaceEnabled() && position == getItemCount() - 1) {
            return 103;
        } else if (conversations.size() == 0 && position == 1) {
            return 4;
        } else if ("thread".equals(conversations.get(position - (ticket != null ? 1 : 0)).getType())) {
            return 2;
        } else if ("comment".equals(conversations.get(position - (ticket != null ? 1 : 0)).getType())) {
            return 3;
        } else {
            // An entry whose type is neither "thread" nor "comment" gets the base adapter's type.
            return super.getItemViewType(position);
        }
    }

    /**
     * Fills a comment row from a DeskTicketCommentResponse: avatar or letter badge, capitalized
     * name, formatted time, HTML body in the web view, an owner-only edit/delete menu and
     * attachment rows. Each visibility is set on both branches because a recycled holder may still
     * carry a previous comment's state.
     */
    private void bindCommentViewHolder(final int position, ConversationCommentViewHolder commentViewHolder, final DeskTicketConversationResponse value) {
        final DeskTicketCommentResponse commentData = (DeskTicketCommentResponse) value;
        String commenterImage = commentData.getCommenter().getPhotoUrl();
        // A photo URL shows the image view; without one, the letter badge is shown instead.
        if (commenterImage != null) {
            commentViewHolder.altCommenterPic.setVisibility(View.GONE);
            commentViewHolder.commenterLogo.setVisibility(View.VISIBLE);
        } else {
            commentViewHolder.altCommenterPic.setVisibility(View.VISIBLE);
            commentViewHolder.commenterLogo.setVisibility(View.GONE);
        }
        if (commentData.getAttachments().size() > 0) {
            commentViewHolder.attachmentIndicator.setVisibility(View.VISIBLE);
        } else {
            commentViewHolder.attachmentIndicator.setVisibility(View.GONE);
        }
        // Tapping the paperclip smooth-scrolls the list to this row's adapter position.
        commentViewHolder.attachmentIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attachedRecyclerView.smoothScrollToPosition(position);
            }
        });
        // Stored before loadAvatar so the Picasso callback can compare it with the id it was
        // created for and ignore results for a row that has since been rebound. The id string must
        // parse as a long.
        commentViewHolder.commentId = Long.parseLong(commentData.getId());
        // With no photo, the first letter of the trimmed name is passed as the badge text, so the
        // commenter name must be non-empty after trimming.
        loadAvatar(commentViewHolder, context, commentViewHolder.commenterLogo, commentViewHolder.altCommenterPic, commenterImage != null, commenterImage == null ? (commentData.getCommenter().getName().trim()).substring(0, 1) : commenterImage, Long.parseLong(commentData.getId()));
        String name = commentData.getCommenter().getName().trim();
        // Uppercases only the first character, e.g. "john smith" becomes "John smith".
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        commentViewHolder.commenterName.setText(name);
        commentViewHolder.commentedTime.setText(util.formatDateTime(util.parseIsoWithZone(commentData.getCommentedTime())));
        commentViewHolder.commentContent.loadContent(commentData.getContent(), true, "https://desk.example/");
        // The menu is offered only on comments whose commenter id equals the user id held by
        // DeskFileHandler; other rows hide the more-action button.
        if (!TextUtils.isEmpty(commentData.getCommenterId()) && commentData.getCommenterId().equals(DeskFileHandler.getInstance(context).getUserId())) {
            // A new PopupMenu is built on each bind, anchored to this row's button, and it closes
            // over this row's data and position.
            final PopupMenu popupMenu = new PopupMenu(context, commentViewHolder.moreAction);
            popupMenu.getMenu().add(1, R.id.edit, 1, R.string.desk_library_thread_option_edit);
            popupMenu.getMenu().add(1, R.id.delete, 2, R.string.desk_library_thread_option_delete);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.delete) {
                        // Delete reports the ticket id, the comment id and position minus 1 as the
                        // list index.
                        threadData.onThreadAction(ticket.getId(), commentData.getId(), (position - 1));
                    } else if (item.getItemId() == R.id.edit) {
                        // Edit hands the entry to threadData with type 1 and edit flag 1.
                        startEdit(value, 1, 1, position);
                    }
                    return true;
                }
            });
            commentViewHolder.moreAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupMenu.show();
                }
            });
            commentViewHolder.moreAction.setVisibility(View.VISIBLE);
        } else {
            commentViewHolder.moreAction.setVisibility(View.GONE);
        }
        // Old attachment rows are cleared first because a recycled holder keeps the views of the
        // comment it showed before.
        commentViewHolder.attachments.removeAllViews();
        if (commentData.getAttachments().size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            commentViewHolder.attachmentsContainer.setVisibility(View.VISIBLE);
            // One inflated row per attachment. Each click opens the viewer through threadData at
            // that index, with 5 as the last argument (thread rows pass 4).
            for (int j = 0; j < commentData.getAttachments().size(); j++) {
                final DeskAttachmentResponse thisAttachment = commentData.getAttachments().get(j);
                View view = inflater.inflate(R.layout.layout_desk_attachment_row, commentViewHolder.attachments, false);
                commentViewHolder.attachments.addView(view);
                final int attachmentPosition = j;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        threadData.showAttachments(commentData.getAttachments(), ticket.getId(), commentData.getId(), attachmentPosition, 5);
                    }
                });
                // The row view also carries the comment id, its index and the full attachment list
                // as tags.
                view.setTag(R.id.comment_id, commentData.getId());
                view.setTag(R.id.desk_attach_pos, j);
                view.setTag(commentData.getAttachments());
                TextView attachName = view.findViewById(R.id.tvAttachmentName);
                ImageView attachType = view.findViewById(R.id.attachment_image_type);
                TextView attachSize = view.findViewById(R.id.tvAttachmentSize);
                attachType.setImageResource(DeskUtil.getFileTypeIcon(thisAttachment.getName()));
                attachName.setText(thisAttachment.getName());
                attachSize.setText(DeskUtil.formatFileSize(thisAttachment.getSize()));
            }
        } else {
            commentViewHolder.attachmentsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a thread row and manages whether it is collapsed or expanded. That state lives on the
     * response object as isEdited, not on the holder, so it survives recycling. isSent marks that
     * the body has already been loaded into the web view, and a null content means the body still
     * has to be fetched through threadData.onThreadUpdated.
     */
    private void bindThreadViewHolder(final int position, ConversationThreadViewHolder threadViewHolder, final DeskTicketConversationResponse value) {
        final DeskTicketThreadResponse threadResponse = (DeskTicketThreadResponse) value;
        // Built on every bind but given menu items only for drafts further down; only a draft's
        // drop-down tap ever shows it.
        final PopupMenu popupMenu = new PopupMenu(context, threadViewHolder.dropDown);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.edit) {
                    startEdit(value, 0, 1, position);
                } else if (item.getItemId() == R.id.sendDraft) {
                    // Converts each attachment response into a DeskAttachment holding the name,
                    // the size as a string and the id, so the draft is sent with the attachments
                    // it already has.
                    List<DeskAttachment> attachments = new ArrayList<>();
                    for (DeskAttachmentResponse res : threadResponse.getAttachments()) {
                        DeskAttachment att = new DeskAttachment();
                        att.setName(res.getName());
                        att.setSize(String.valueOf(res.getSize()));
                        att.setId(res.getId());
                        attachments.add(att);
                    }
                    // Sends the stored draft body as a reply, together with this row's adapter
                    // position.
                    threadData.sendReply(ticket.getId(), threadResponse.getId(), threadResponse.getContent(), attachments, position);
                }
                return true;
            }
        });
        // Row id for the Picasso callback's staleness check, as in the comment rows.
        threadViewHolder.threadId = Long.parseLong(threadResponse.getId());
        threadViewHolder.attachmentIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attachedRecyclerView.smoothScrollToPosition(position);
            }
        });
        // Either the hasAttachments flag or a non-empty attachment list shows the paperclip.
        if (threadResponse.hasAttachments() || (threadResponse.getAttachments() != null && threadResponse.getAttachments().size() > 0)) {
            threadViewHolder.attachmentIndicator.setVisibility(View.VISIBLE);
        } else {
            threadViewHolder.attachmentIndicator.setVisibility(View.GONE);
        }
        String name = threadResponse.getResponder().getName().trim();
        // Same first-letter capitalization as the comment rows.
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        TextView topicCreator = threadViewHolder.itemView.findViewById(R.id.desk_community_topic_riser_name);
        topicCreator.setText(name);

        // Drafts show the drop-down with Edit and Send Draft items, and the time is prefixed with
        // the draft label string.
        if (threadResponse.isDraft()) {
            threadViewHolder.dropDown.setVisibility(View.VISIBLE);
            threadViewHolder.dropDown.setImageResource(R.drawable.ic_more_action);
            TextView time = threadViewHolder.itemView.findViewById(R.id.desk_community_thread_full_date);
            popupMenu.getMenu().add(1, R.id.edit, 1, R.string.desk_library_thread_option_edit);
            popupMenu.getMenu().add(1, R.id.sendDraft, 1, R.string.desk_library_thread_option_sendDraft);
            String draft = context.getResources().getString(R.string.desk_library_thread_draft);
            time.setText(draft + util.formatDateTime(util.parseIsoWithZone(threadResponse.getCreatedTime())));
        } else {
            threadViewHolder.dropDown.setVisibility(View.GONE);
            TextView time = threadViewHolder.itemView.findViewById(R.id.desk_community_thread_full_date);
            time.setText(util.formatDateTime(util.parseIsoWithZone(threadResponse.getCreatedTime())));
        }
        String creatorImage = threadResponse.getResponder().getPhotoUrl();
        // Both avatar views are hidden first and then exactly one is shown, so a recycled holder
        // never shows both.
        threadViewHolder.creatorLogo.setVisibility(View.GONE);
        threadViewHolder.creatorImage.setVisibility(View.GONE);
        if (creatorImage != null) {
            threadViewHolder.creatorImage.setVisibility(View.VISIBLE);
        } else {
            threadViewHolder.creatorLogo.setVisibility(View.VISIBLE);
        }

        // The email text is updated only when a sender name exists; fromWrapper is hidden further
        // down whenever the name is null.
        if (threadResponse.getSenderName() != null) {
            TextView email = threadViewHolder.fromWrapper.findViewById(R.id.emailId);
            email.setText(threadResponse.getSenderName());
        }

        // Uses the application context taken from the row view for the Picasso load.
        loadAvatar(threadViewHolder, threadViewHolder.itemView.getContext().getApplicationContext(), threadViewHolder.creatorImage, threadViewHolder.creatorLogo, creatorImage != null, creatorImage == null ? (threadResponse.getResponder().getName().trim()).substring(0, 1) : creatorImage, Long.parseLong(threadResponse.getId()));

        // For drafts the drop-down opens the Edit/Send Draft menu; otherwise the tap starts an
        // edit with type 0 and flag 0.
        threadViewHolder.dropDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (threadResponse.isDraft()) {
                    popupMenu.show();
                } else {
                    startEdit(value, 0, 0, position);
                }
            }
        });

        threadViewHolder.comments.setVisibility(View.GONE);
        // Expanded with content already present: hide the summary and the progress, load the HTML
        // into the web view, and mark it as sent so the expand handler below doesn't load it a
        // second time.
        if (threadResponse.getContent() != null && threadResponse.isEdited()) {
            threadViewHolder.progressWrapper.setVisibility(View.GONE);
            threadViewHolder.description.setVisibility(View.GONE);
            threadViewHolder.comments.loadTicketContent(threadResponse.getContent(), true, "https://desk.example/");
            threadViewHolder.comments.setVisibility(View.VISIBLE);
            threadResponse.setSent(true);
            if (threadResponse.isDraft()) {
                threadViewHolder.topicType.setImageResource(R.drawable.ic_draft);
            } else {
                threadViewHolder.topicType.setVisibility(View.VISIBLE);
                // Direction "in" selects the incoming arrow and any other value shows the reply
                // icon; getDirection must be non-null here.
                if (threadResponse.getDirection().equals("in")) {
                    threadViewHolder.topicType.setImageResource(R.drawable.ic_arrow_in);
                } else {
                    threadViewHolder.topicType.setImageResource(R.drawable.ic_reply);
                }
            }
            if (threadResponse.getSenderName() != null) {
                threadViewHolder.fromWrapper.setVisibility(View.VISIBLE);
            } else {
                threadViewHolder.fromWrapper.setVisibility(View.GONE);
            }
            if (!threadResponse.hasAttachments() && (threadResponse.getAttachments() == null || threadResponse.getAttachments().size() <= 0)) {
                threadViewHolder.attachmentsContainer.setVisibility(View.GONE);
                threadViewHolder.attachments.setVisibility(View.GONE);
            } else {
                threadViewHolder.attachmentsContainer.setVisibility(View.VISIBLE);
                threadViewHolder.attachments.setVisibility(View.VISIBLE);
            }
            // The summary text is set even though the description stays hidden, so it is ready
            // when the row is collapsed.
            if (threadResponse.getSummary() != null && threadResponse.getSummary().length() > 0) {
                threadViewHolder.description.setText(threadResponse.getSummary());
            }

        } else {
            // Collapsed: only the summary line can show; the web view, the attachments and the
            // sender line are hidden.
            threadViewHolder.fromWrapper.setVisibility(View.GONE);
            if (threadResponse.isDraft()) {
                threadViewHolder.topicType.setImageResource(R.drawable.ic_draft);
            } else if (threadResponse.getDirection().equals("in")) {
                threadViewHolder.topicType.setImageResource(R.drawable.ic_arrow_in);
            } else {
                threadViewHolder.topicType.setImageResource(R.drawable.ic_reply);
            }
            if (threadResponse.getSummary() != null && threadResponse.getSummary().length() > 0) {
                threadViewHolder.description.setText(threadResponse.getSummary());
                threadViewHolder.description.setVisibility(View.VISIBLE);
            } else {
                threadViewHolder.description.setVisibility(View.GONE);
            }
            threadViewHolder.progressWrapper.setVisibility(View.GONE);
            threadViewHolder.comments.setVisibility(View.GONE);
            threadViewHolder.comments.startAnimation(AnimationUtils.loadAnimation(context, R.anim.desk_fade_out));
            threadViewHolder.attachmentsContainer.setVisibility(View.GONE);

        }
        // The first thread row bound after a ticket is set expands itself once. It is marked
        // expanded, shows progress, and asks threadData to load its content, passing position
        // minus 1 as the list index along with the adapter position. headerShown then blocks this
        // for every later row until setHeaderShown(false).
        if (!headerShown && ticket != null) {
            headerShown = true;
            threadViewHolder.progressWrapper.setVisibility(View.VISIBLE);
            threadResponse.setEdited(true);
            threadData.onThreadUpdated(position - 1, position, ticket.getId(), threadResponse.getId());
        }
        // Tapping the meta area toggles expansion. Collapsing hides the body, attachments and
        // sender line, and shows the summary if there is one. Expanding with no content fetches it
        // through onThreadUpdated; with content, it loads the HTML once (guarded by isSent) and
        // fades the body in.
        threadViewHolder.meta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (threadResponse.isEdited()) {
                    threadResponse.setEdited(false);
                    threadViewHolder.fromWrapper.setVisibility(View.GONE);
                    threadViewHolder.comments.setVisibility(View.GONE);
                    threadViewHolder.attachmentsContainer.setVisibility(View.GONE);
                    threadViewHolder.comments.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.desk_fade_out));
                    if (threadResponse.getSummary() != null && threadResponse.getSummary().length() > 0) {
                        threadViewHolder.description.setVisibility(View.VISIBLE);
                    } else {
                        threadViewHolder.description.setVisibility(View.GONE);
                    }
                } else {
                    threadResponse.setEdited(true);
                    if (threadResponse.getContent() == null) {
                        threadViewHolder.progressWrapper.setVisibility(View.VISIBLE);
                        threadData.onThreadUpdated(position - (ticket != null ? 1 : 0), position, ticket.getId(), threadResponse.getId());
                    } else {
                        if (!threadResponse.isSent()) {
                            threadViewHolder.comments.loadTicketContent(threadResponse.getContent(), true, "https://desk.example/");
                            threadResponse.setSent(true);
                        }
                        if (threadResponse.hasAttachments() || (threadResponse.getAttachments() != null && threadResponse.getAttachments().size() > 0)) {
                            threadViewHolder.attachmentsContainer.setVisibility(View.VISIBLE);
                            threadViewHolder.attachments.setVisibility(View.VISIBLE);
                        }
                        if (threadResponse.getSenderName() != null) {
                            threadViewHolder.fromWrapper.setVisibility(View.VISIBLE);
                        } else {
                            threadViewHolder.fromWrapper.setVisibility(View.GONE);
                        }
                        threadViewHolder.description.setVisibility(View.GONE);
                        threadViewHolder.comments.setVisibility(View.VISIBLE);
                        threadViewHolder.comments.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.desk_fade_in));
                    }
                }
            }
        });
        // Attachment rows are rebuilt only for a non-empty list; each one opens the viewer at its
        // index with 4 as the last argument.
        if (threadResponse.getAttachments().size() > 0) {
            threadViewHolder.attachments.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int j = 0; j < threadResponse.getAttachments().size(); j++) {
                final DeskAttachmentResponse thisAttachment = threadResponse.getAttachments().get(j);
                View view = inflater.inflate(R.layout.layout_desk_attachment_row, threadViewHolder.attachments, false);
                threadViewHolder.attachments.addView(view);
                final int attachmentPosition = j;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        threadData.showAttachments(threadResponse.getAttachments(), ticket.getId(), threadResponse.getId(), attachmentPosition, 4);
                    }
                });
                view.setTag(R.id.comment_id, threadResponse.getId());
                view.setTag(R.id.desk_attach_pos, j);
                view.setTag(threadResponse.getAttachments());
                TextView attachName = view.findViewById(R.id.tvAttachmentName);
                ImageView attachType = view.findViewById(R.id.attachment_image_type);
                TextView attachSize = view.findViewById(R.id.tvAttachmentSize);
                attachType.setImageResource(DeskUtil.getFileTypeIcon(thisAttachment.getName()));
                attachName.setText(thisAttachment.getName());
                attachSize.setText(DeskUtil.formatFileSize(thisAttachment.getSize()));
            }
        }
        // This step has the final say on the container: it is shown only when the row is expanded
        // and its attachment list is non-empty, overriding what the branches above set. For
        // example, an expanded thread whose hasAttachments is true but whose list is empty ends
        // with the container hidden.
        threadViewHolder.attachmentsContainer.setVisibility(View.GONE);
        if (threadResponse.isEdited() && threadResponse.getAttachments().size() > 0) {
            threadViewHolder.attachmentsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the status, the subject, a relative time derived from the ticket's modified time, and
     * the channel icon. A -1 from getChannelIcon means there is no icon, so the image is cleared.
     */
    private void bindHeaderViewHolder(final ConversationHeaderViewHolder headerViewHolder, DeskTicketResponse ticket) {
        headerViewHolder.status.setText(ticket.getStatus());

        headerViewHolder.subject.setText(ticket.getSubject());
        Long createdTime = util.parseIsoWithZone(ticket.getModifiedTime());
        headerViewHolder.createdTime.setText(util.getTimeAgo(context, createdTime, false));
        if (DeskUtil.getChannelIcon(ticket.getChannel()) != -1) {
            headerViewHolder.channelType.setImageResource(DeskUtil.getChannelIcon(ticket.getChannel()));
        } else {
            headerViewHolder.channelType.setImageBitmap(null);
        }
        // updatePriority runs once now to set the text and build the dialog, and again on each tap
        // so the dialog reflects the current field list before it is shown.
        headerViewHolder.priority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePriority(headerViewHolder.priority);
                if (alertBuilder != null)
                    alertBuilder.show();
            }

        });
        updatePriority(headerViewHolder.priority);
    }

    /**
     * Returns the adapter's own list, so changes the caller makes appear after the next notify.
     */
    public List<DeskTicketConversationResponse> getConversations() {
        return conversations;
    }

    /**
     * Handles only request code 1 with result code Activity.RESULT_OK. Extra "type" 0
     * carries a comment and 1 carries a thread, and "position" is an adapter position.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Comment results: an edit copies the new content and attachments onto the entry at
        // position minus 1 and moves it to the front, while a new comment is inserted at list
        // index position. Example: position 3 with isEdited moves conversations[2] to index 0.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Gson gson = new Gson();
            int type = data.getIntExtra("type", 0);
            boolean isEdit = data.getBooleanExtra("isEdited", false);
            int topicPosition = conversations.size();
            int position = data.getIntExtra("position", 0);
            if (type == 0) {
                // The extras hold JSON that Gson parses into the response classes. The type string
                // is set by hand because getItemViewType reads it to choose the row layout.
                DeskTicketCommentResponse comment = gson.fromJson(data.getStringExtra("comment"), DeskTicketCommentResponse.class);
                comment.setType("comment");
                if (isEdit) {
                    DeskTicketCommentResponse cmnt = (DeskTicketCommentResponse) conversations.get(position - 1);
                    cmnt.setContent(comment.getContent());
                    cmnt.setAttachments(comment.getAttachments());
                    conversations.remove(position - 1);
                    conversations.add(0, cmnt);
                } else {
                    conversations.add(position, comment);
                }
            } else if (type == 1) {
                DeskTicketThreadResponse thread = gson.fromJson(data.getStringExtra("thread"), DeskTicketThreadResponse.class);
                thread.setType("thread");
                thread.setEdited(true);
                // An edited thread is removed at the list index for "position" and re-added at the front.
                // setEdited(true) above makes it render expanded.
                if (isEdit) {
                    conversations.remove(position - (ticket != null ? 1 : 0));
                }
                conversations.add(0, thread);
            }
            // Full refresh, because entries moved and indices shifted.
            notifyDataSetChanged();
        }
    }

    /**
     * Forwards to threadData.onConversationLoaded. Comment rows pass type 1 and thread rows type
     * 0; the third value is 1 from the popup Edit items and 0 from a non-draft drop-down tap.
     */
    private void startEdit(DeskTicketConversationResponse value, int type, int typeEditTicket, int position) {
        threadData.onConversationLoaded(value, type, typeEditTicket, position);
    }


    public void setFieldsLoaded(boolean fieldsLoaded) {
        this.fieldsLoaded = fieldsLoaded;
    }

    /**
     * Lets the caller re-arm or suppress the one-time self-expansion of the first thread row.
     */
    public void setHeaderShown(boolean headerShown) {
        this.headerShown = headerShown;
    }

    /**
     * Looks through the ticket field list (tickets) for the first field named Priority in any
     * letter case. When found, the TextView gets the ticket's priority or else the field default.
     * Unless the field is read-only, alertBuilder becomes a single-choice dialog over the allowed
     * values with the current priority pre-checked; indexOf gives -1 when the priority is not
     * among them, which leaves nothing checked. Choosing a value updates the text and reports it
     * through bindThreadField.
     */
    private void updatePriority(final TextView priority) {
        // No field list yet, so the header's priority view is left as it is.
        if (tickets == null) {
            return;
        }
        for (final DeskTicketFieldResponse field : tickets) {
            if (field.getName().equalsIgnoreCase("Priority")) {
                CharSequence[] input;
                if (ticket.getPriority() != null && ticket.getPriority().length() > 0) {
                    priority.setText(ticket.getPriority());
                } else {
                    priority.setText(field.getDefaultValue());
                }
                input = new String[field.getAllowedValues().size()];
                input = field.getAllowedValues().toArray(input);
                int index = field.getAllowedValues().indexOf(ticket.getPriority());
                if (!field.isReadOnly()) {
                    alertBuilder = new AlertDialog.Builder(context);
                    // A dark theme replaces the plain builder with one using the dark dialog
                    // style.
                    if (DeskUtil.isDarkTheme(context)) {
                        alertBuilder = new AlertDialog.Builder(context, R.style.desk_AlertDialog_Dark);
                    }
                    alertBuilder.setTitle(context.getResources().getString(R.string.desk_library_ticket_information_priority));
                    alertBuilder.setSingleChoiceItems(input, index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String value = field.getAllowedValues().get(which);
                            priority.setText(value);
                            threadData.bindThreadField(ticket.getId(), value, priority);
                            dialog.dismiss();
                        }
                    });
                    alertBuilder.create();
                }
                // Only the first matching field is used, and the fallback below is skipped.
                return;
            }
        }

        // No Priority field: keep any existing text, else use the ticket's priority, else hide the
        // view.
        if (TextUtils.isEmpty(priority.getText())) {
            if (!TextUtils.isEmpty(ticket.getPriority())) {
                priority.setText(ticket.getPriority());
            } else {
                priority.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the header views once, when the holder is created.
     */
    private class ConversationHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView status;
        TextView priority, subject, createdTime;
        ImageView channelType;


        private ConversationHeaderViewHolder(View view) {
            super(view);
            status = view.findViewById(R.id.desk_sdk_status);
            priority = view.findViewById(R.id.desk_sdk_priority);
            subject = view.findViewById(R.id.desk_sdk_subject);
            createdTime = view.findViewById(R.id.desk_sdk_created_time);
            channelType = view.findViewById(R.id.desk_sdk_channel_type);
        }
    }

    /**
     * threadId is the id last bound into this holder; the thread Picasso callback compares against
     * it.
     */
    private class ConversationThreadViewHolder extends RecyclerView.ViewHolder {
        TextView creatorLogo;
        ImageView creatorImage;
        TextView description;
        ImageView dropDown;
        ImageView topicType;
        ImageView attachmentIndicator;
        DeskRigidWebView comments;
        RelativeLayout fromWrapper;
        FrameLayout progressWrapper;
        ConstraintLayout meta;
        LinearLayout attachments;
        LinearLayout attachmentsContainer;
        long threadId;


        private ConversationThreadViewHolder(View view) {
            super(view);
            creatorLogo = view.findViewById(R.id.desk_community_topics_comment_creator_logo);
            creatorImage = view.findViewById(R.id.desk_community_topics_comments_creator_image);
            description = view.findViewById(R.id.desk_community_thread_description);
            dropDown = view.findViewById(R.id.desk_community_thread_drop_down);
            topicType = view.findViewById(R.id.desk_community_topic_type);
            comments = view.findViewById(R.id.desk_community_topics_comments);
            fromWrapper = view.findViewById(R.id.from_wrapper);
            progressWrapper = view.findViewById(R.id.progressWrapper);
            meta = view.findViewById(R.id.desk_community_thread_meta);
            attachments = view.findViewById(R.id.desk_forum_comment_attachments);
            attachmentIndicator = view.findViewById(R.id.desk_sdk_attachment_available);
            attachmentsContainer = view.findViewById(R.id.desk_thread_attachments_container);
        }
    }

    /**
     * commentId is the id last bound into this holder; the comment Picasso callback compares
     * against it.
     */
    private class ConversationCommentViewHolder extends RecyclerView.ViewHolder {
        ImageView commenterLogo;
        TextView commenterName, commentedTime;
        DeskRigidWebView commentContent;
        ImageView moreAction, attachmentIndicator;
        LinearLayout attachments;
        TextView altCommenterPic;
        LinearLayout attachmentsContainer;
        long commentId;

        private ConversationCommentViewHolder(View view) {
            super(view);
            commenterLogo = view.findViewById(R.id.desk_sdk_commenter_logo);
            commenterName = view.findViewById(R.id.desk_sdk_commenter_name);
            commentedTime = view.findViewById(R.id.desk_sdk_commented_time);
            commentContent = view.findViewById(R.id.desk_sdk_comment_content);
            altCommenterPic = view.findViewById(R.id.desk_sdk_alt_commenter_pic);
            moreAction = view.findViewById(R.id.desk_sdk_more_action);
            attachments = view.findViewById(R.id.desk_forum_comment_attachments);
            attachmentIndicator = view.findViewById(R.id.desk_sdk_attachment_available);
            attachmentsContainer = view.findViewById(R.id.desk_thread_attachments_container);
        }
    }

    /**
     * Configured once at creation: retry hidden, no-data image and the conversations message
     * shown; binding only makes the row visible.
     */
    private class ConversationEmptyViewHolder extends RecyclerView.ViewHolder {
        private ConversationEmptyViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.desk_community_retry).setVisibility(View.GONE);
            ((ImageView) itemView.findViewById(R.id.desk_community_error_img)).setImageResource(R.drawable.ic_desk_no_data);
            ((TextView) itemView.findViewById(R.id.desk_community_error_msg)).setText(R.string.desk_library_no_data_msg_conversations);
        }
    }

    private class ConversationLoadingViewHolder extends RecyclerView.ViewHolder {
        protected ConversationLoadingViewHolder() {
            super(null);
        }
    }

    /**
     * With an avatar URL, Picasso loads value plus the portalId query into image with a circle
     * crop and a row-specific callback (null for other holder types). Without one, value is the
     * initial letter: the badge background, which must be a GradientDrawable, takes the color
     * mapped from that character or else the theme's colorAccent, and the badge shows the letter.
     * Example: value "J" looks up key "J" in colorMap.
     */
    private void loadAvatar(final RecyclerView.ViewHolder holder, Context context, ImageView image, TextView alternateImage, boolean avatarAvailable, String value, long id) {

        if (avatarAvailable) {
            Callback picassoImageCallback = null;
            if (holder instanceof ConversationThreadViewHolder) {
                picassoImageCallback = new DeskPicassoImageCallbackThread((ConversationThreadViewHolder) holder, value, id);
            } else if (holder instanceof ConversationCommentViewHolder) {
                picassoImageCallback = new DeskPicassoImageCallbackComment((ConversationCommentViewHolder) holder, value, id);
            }
            RequestCreator requestCreator = DeskPicassoUtil.getInstance(context).getPicasso().load(value + "?portalId=" + DeskFileHandler.getDeskVersion());
            requestCreator.transform(new CircleTransform());
            requestCreator.into(image, picassoImageCallback);
        } else {
            TypedValue typedValue = new TypedValue();
            TypedArray a = alternateImage.getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent, android.R.attr.textColorPrimary});
            GradientDrawable bgShape = (GradientDrawable) alternateImage.getBackground();
            if (colorMap.containsKey(value.charAt(0) + "")) {
                String colorHexVal = colorMap.get(value.charAt(0) + "");
                bgShape.setColor(Color.parseColor(colorHexVal));
            } else {
                // Index 0 of the obtained attributes is colorAccent, and 0 is the default if it is
                // not set.
                bgShape.setColor(a.getColor(0, 0));
            }
            // The TypedArray is recycled once its color has been read.
            a.recycle();
            alternateImage.setText(value);
        }
    }

    /**
     * Picasso callback for thread rows. Because holders are recycled, it remembers the thread id
     * at request time and acts only when the holder still shows that thread.
     */
    class DeskPicassoImageCallbackThread implements Callback {

        ConversationThreadViewHolder holder;

        String imageUrl;

        long threadId;

        DeskPicassoImageCallbackThread(ConversationThreadViewHolder holder, String imageUrl, long id) {
            this.holder = holder;
            this.imageUrl = imageUrl;
            this.threadId = id;
        }

        @Override
        public void onError(Exception e) {
            // The load failed on the same row with a non-empty URL, so the row falls back to the
            // initial-letter avatar.
            if (holder.threadId == threadId && !TextUtils.isEmpty(this.imageUrl)) {
                DeskUtil.setInitialAvatar(imageUrl, holder.creatorImage, holder.creatorLogo);
            }
        }

        @Override
        public void onSuccess() {
            // The holder moved to another thread before the image arrived, so the late image is
            // cleared.
            if (holder.threadId != this.threadId) {
                holder.creatorImage.setImageDrawable(null);
            }
        }
    }

    /**
     * Same staleness check as the thread callback, keyed by comment id and applied to the comment
     * row's avatar views.
     */
    class DeskPicassoImageCallbackComment implements Callback {

        ConversationCommentViewHolder holder;

        String imageUrl;

        long commentId;

        DeskPicassoImageCallbackComment(ConversationCommentViewHolder holder, String imageUrl, long id) {
            this.holder = holder;
            this.imageUrl = imageUrl;
            this.commentId = id;
        }

        @Override
        public void onError(Exception e) {
            // The load failed and the row still shows this comment, so the initial-letter avatar
            // is used instead.
            if (holder.commentId == commentId && !TextUtils.isEmpty(this.imageUrl)) {
                DeskUtil.setInitialAvatar(imageUrl, holder.commenterLogo, holder.altCommenterPic);
            }
        }

        @Override
        public void onSuccess() {
            // The holder now shows a different comment, so the late image is removed.
            if (holder.commentId != this.commentId) {
                holder.commenterLogo.setImageDrawable(null);
            }
        }
    }
}
