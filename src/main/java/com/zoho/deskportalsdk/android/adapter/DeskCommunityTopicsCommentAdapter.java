/*
 * Shows a community topic and its comments in a RecyclerView: position 0 is the topic header,
 * position 1 is a comments title when there are comments, then one row per comment, then load-more
 * and footer rows. Comment rows come from the local comments list. Topic rows come from the forum
 * response. Each row gets avatar, time, HTML content, attachment rows and a popup menu. Menu
 * actions go to the DeskCommunityContract.commentContract, which does the actual edit, delete or
 * reply work. updateComments replaces the list and picks a narrow insert notification where it
 * can. removeComment drops a comment and its replies from the list without calling any notify
 * method. Holders keep their comment id so that late avatar loads can tell whether the row was
 * recycled.
 */
package com.zoho.deskportalsdk.android.adapter;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.contract.DeskCommunityContract;
import com.zoho.desk.asap.common.utils.CircleTransform;
import com.zoho.desk.conversation.util.GCTextView;
import com.zoho.deskportalsdk.android.customview.DeskRigidWebView;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.util.DeskPicassoUtil;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Position mapping depends on forum being non-null; when it is, comment index equals adapter
 * position minus two.
 */
public class DeskCommunityTopicsCommentAdapter extends DeskCommunityBaseAdapter {

    /**
     * Owned copy of the comments in display order, where each reply follows its top-level comment;
     * removeComment relies on that order.
     */
    List<DeskForumCommentResponse> comments = new ArrayList<>();
    private DeskCommunityContract.commentContract contract;
    LayoutInflater inflater;
    Context context;
    long forumId;
    /**
     * When true, hides the edit, delete and reply actions on both the topic and the comments.
     */
    private boolean readOnly =false;
    private DeskForumResponse forum ;
    View.OnClickListener attachmentClickListener;
    private DeskUtil util;
    private DeskFileHandler fileHandler;
    /**
     * Handed to the topic header web view only when its holder is created, so setWebInterface must
     * run before the header is first created.
     */
    private DeskRigidWebView.DeskWebInterface webInterface;

    /**
     * The given comment list is copied, so later changes to the caller's list do not reach the
     * adapter; a null list leaves it empty.
     */
    public DeskCommunityTopicsCommentAdapter(RecyclerView recyclerView,
                                             DeskLoadmoreAdapter.OnLoadMoreListener onLoadMoreListener,
                                             DeskForumResponse forumResponse, List<DeskForumCommentResponse> comments, Context context,
                                             HashMap<String, String> ids, View.OnClickListener attachmentClickListener, long forumId,
                                             DeskCommunityContract.commentContract contract, boolean readOnly
                                             ) {
        super(context, recyclerView, onLoadMoreListener);
        this.context=context;
        this.contract = contract;
        this.inflater = LayoutInflater.from(context);
        this.attachmentClickListener = attachmentClickListener;
        this.forumId = forumId;
        if(comments!=null) {
            this.comments.addAll(comments);
        }
        this.forum = forumResponse;
        util =  DeskUtil.getInstance(context);
        fileHandler = DeskFileHandler.getInstance(context);
        this.readOnly=readOnly;
    }

    /**
     * Fills the header from forum; returns early if forum is null, which leaves whatever a
     * recycled holder last showed.
     */
    private void bindTopicDetails(final TopicDetailsHolder holder) {
        if(forum==null){
            return;
        }
        // Attachment rows are rebuilt on every bind because the holder may be rebound after forum
        // changes through setForumData.
        if(forum.getAttachments()!=null && forum.getAttachments().size()!=0) {
            holder.attachmentsContainer.setVisibility(View.VISIBLE);
            // keep the first child (the attachments header) and rebuild the rows after it
            View header = holder.attachmentsContainer.getChildAt(0);
            holder.attachmentsContainer.removeAllViews();
            holder.attachmentsContainer.addView(header);
            for(int i=0; i<forum.getAttachments().size();i++) {
                DeskAttachmentResponse responseItem = (DeskAttachmentResponse) forum.getAttachments().get(i);
                View attachmentRow = inflater.inflate(R.layout.layout_desk_attachment_row, holder.attachmentsContainer, false);
                holder.attachmentsContainer.addView(attachmentRow);

                // The tags let the shared attachmentClickListener find the forum id, the row index
                // and the whole attachment list from the clicked view alone.
                attachmentRow.setTag(R.id.forum_id,forum.getId());
                attachmentRow.setTag(R.id.desk_attach_pos,i);
                attachmentRow.setTag(R.id.desk_attach_pos,i);
                attachmentRow.setTag(forum.getAttachments());

                TextView attachmentName = (TextView) attachmentRow.findViewById(R.id.tvAttachmentName);
                ImageView attachmentIcon = (ImageView) attachmentRow.findViewById(R.id.attachment_image_type);
                TextView attachmentSize = (TextView) attachmentRow.findViewById(R.id.tvAttachmentSize);
                attachmentIcon.setImageResource(DeskUtil.getFileTypeIcon(responseItem.getName()));
                attachmentName.setText(responseItem.getName());
                attachmentSize.setText(DeskUtil.formatFileSize(responseItem.getSize()));
                attachmentRow.setOnClickListener(attachmentClickListener);
            }
        }else {
            holder.attachmentsContainer.setVisibility(View.GONE);
        }
        // Known topic types map to an icon; any other type, including null, hides the icon.
        String type = forum.getType();
        holder.levelIcon.setVisibility(View.VISIBLE);
        if("DISCUSSION".equals(type)) {
            holder.levelIcon.setImageResource(R.drawable.desk_symbol_discussion);
        }else if("ANNOUNCEMENT".equals(type)) {
            holder.levelIcon.setImageResource(R.drawable.desk_symbol_announcement);
        }else if("QUESTION".equals(type)) {
            holder.levelIcon.setImageResource(R.drawable.desk_sumbol_question_mark);
        }else if("IDEA".equals(type)) {
            holder.levelIcon.setImageResource(R.drawable.desk_symbol_idea);
        }else if("PROBLEM".equals(type)) {
            holder.levelIcon.setImageResource(R.drawable.desk_symbol_problem);
        }else {
            holder.levelIcon.setVisibility(View.GONE);
        }
        boolean contentShown = false;
        // The HTML body loads only while the topic is unread and has content, and then both avatar
        // views are hidden; contentShown records this for the menu check below.
        if(!forum.isRead() && forum.getContent()!=null) {
            holder.summaryWebView.loadContent(forum.getContent(), true, "https://community.example/");
            holder.creatorImage.setVisibility(View.GONE);
            holder.creatorLogo.setVisibility(View.GONE);
            contentShown = true;
        }
        // The initials avatar is drawn first, so it stays in place if the photo load fails or no
        // photo URL exists.
        if(forum.getCreator()!=null) {
            DeskUtil.setInitialAvatar(forum.getCreator().getName(), holder.creatorImage, holder.creatorLogo);
        }
        if(forum.getCreator()!=null && !TextUtils.isEmpty(forum.getCreator().getPhotoUrl())) {
            // The load appends a portalId query parameter taken from
            // DeskFileHandler.getDeskVersion(); on success the text initials view is hidden so
            // only the photo shows.
            RequestCreator requestCreator = DeskPicassoUtil.getInstance(context).getPicasso().load(forum.getCreator().getPhotoUrl() + "?portalId=" + DeskFileHandler.getDeskVersion());
            requestCreator.transform(new CircleTransform());
            requestCreator.into(holder.creatorImage, new Callback() {
                @Override
                public void onSuccess() {
                    holder.creatorLogo.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                }
            });
            holder.creatorImage.setVisibility(View.VISIBLE);
        }
        holder.topicTitle.setText(forum.getSubject());
        holder.ownerName.setText(forum.getCreator()!=null ? forum.getCreator().getName() : null);
        // The ISO time with zone is parsed to a Long and rendered as relative time text.
        Long timeLong = util.parseIsoWithZone(forum.getCreatedTime());
        holder.updateDays.setText(util.getTimeAgo(context, timeLong, false));
        holder.pageStatus.setVisibility(View.GONE);
        // A status other than NOSTATUS is shown after spaces become underscores, since
        // getLocalizedStatus builds a resource name from it.
        if(forum.getStatus()!=null && !forum.getStatus().equals("NOSTATUS")) {
            holder.pageStatus.setText(getLocalizedStatus(forum.getStatus().replace(" ", "_")));
            holder.pageStatus.setVisibility(View.VISIBLE);
        }
        // A new popup menu with edit and delete is built on each bind and opened by the
        // more-action button.
        final PopupMenu menu = createOptionsMenu(holder.moreAction);
        holder.moreAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.show();
            }
        });
        // INVISIBLE rather than GONE keeps the button's space in the layout for users who cannot
        // edit.
        holder.moreAction.setVisibility(View.INVISIBLE);
        // only the signed-in creator of the topic may edit or delete it
        if(ZohoDeskPortalSDK.getInstance((Application) context.getApplicationContext()).isUserSet() && forum.getCreator()!=null
                && forum.getCreator().getId()==Long.valueOf(fileHandler.getUserId()).longValue() && !readOnly && (contentShown || forum.isRead())) {
            holder.moreAction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * View type 2 binds the topic header and type 3, the comments title, needs no data; every
     * other type reaching here is cast to a comment holder.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(getItemViewType(position) ==2){
            bindTopicDetails((TopicDetailsHolder) holder);
            return;
        }else if(getItemViewType(position)==3){
            return;
        }
        final CommunityTopicsCommentHolder commentsholder = (CommunityTopicsCommentHolder)holder;
        // the topic header and the comments title take the first two positions
        DeskForumCommentResponse comment =  comments.get((forum!=null)?(position-2):position);
        // Replies get no top margin, a 32dp left padding and a visible separator, while top-level
        // comments get an 8dp top margin and 16dp left padding. Both branches set every value, so
        // recycled rows do not keep the other style.
        ViewGroup.MarginLayoutParams mlp = (RecyclerView.LayoutParams)commentsholder.root.getLayoutParams();
        if(comment.isReply()) {
            mlp.setMargins(mlp.leftMargin,0,mlp.rightMargin,0);
            commentsholder.root.setPadding(DeskUtil.dpToPx(context,32), commentsholder.root.getPaddingTop(),commentsholder.root.getPaddingRight(),commentsholder.root.getPaddingBottom());
            commentsholder.topSeparator.setVisibility(View.VISIBLE);
        }else{
            mlp.setMargins(mlp.leftMargin,DeskUtil.dpToPx(context,8),mlp.rightMargin,0);
            commentsholder.root.setPadding(DeskUtil.dpToPx(context,16), DeskUtil.dpToPx(context,8),commentsholder.root.getPaddingRight(),commentsholder.root.getPaddingBottom());
            commentsholder.topSeparator.setVisibility(View.GONE);
        }
        TypedValue elevation = new TypedValue();
        // The comment's creator is read without a null check here, unlike the later menu check.
        String eurl =comment.getCreator().getPhotoUrl();
        String displayName = comment.getCreator().getName();
        // Stored so that DeskPicassoImageCallback can tell whether the holder still shows this
        // comment when the image arrives.
        commentsholder.commentId = comment.getId();
        commentsholder.riserName.setText(displayName);
        if(!TextUtils.isEmpty(displayName)) {
            DeskUtil.setInitialAvatar(displayName, commentsholder.creatorImage, commentsholder.creatorLogo);
        }
        // The photo is requested only for a non-empty URL; the callback either hides the initials
        // or, if the holder now belongs to another comment, clears the image.
        if (eurl != null && !eurl.equals("")) {
            RequestCreator requestCreator = DeskPicassoUtil.getInstance(context).getPicasso().load(eurl + "?portalId=" + DeskFileHandler.getDeskVersion());
            requestCreator.transform(new CircleTransform());
            requestCreator.into(commentsholder.creatorImage, new DeskPicassoImageCallback(commentsholder, displayName, comment.getId()));
            commentsholder.creatorImage.setVisibility(View.VISIBLE);
        }
        Long timeLong = util.parseIsoWithZone(comment.getCreatedTime());
        commentsholder.riseTime.setText(util.getTimeAgo(context, timeLong, false));
        // From Lollipop on, the HTML goes straight into the web view. Older versions show it in
        // the text view and get the tap-to-expand listener from bindDescriptionLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            commentsholder.commentWebView.loadContent(comment.getContent(), true, "https://community.example/");
        } else {
            bindDescriptionLayout(commentsholder, comment.getContent());
            commentsholder.descriptionText.setText(comment.getContent());
        }
        // Rows from an earlier comment bound to this recycled holder are cleared before new ones
        // are added.
        commentsholder.attachmentsContainer.removeAllViews();
        commentsholder.attachmentsLayout.setVisibility(View.GONE);
        // Expects a non-null attachment list; an empty list keeps the attachment section hidden.
        if(comment.getAttachments().size()>0) {
            commentsholder.attachmentsLayout.setVisibility(View.VISIBLE);
            for(int i=0; i<comment.getAttachments().size();i++) {
                DeskAttachmentResponse responseItem = (DeskAttachmentResponse) comment.getAttachments().get(i);
                final View attachmentRow = inflater.inflate(R.layout.layout_desk_attachment_row, commentsholder.attachmentsContainer, false);
                commentsholder.attachmentsContainer.addView(attachmentRow);

                // Same tag scheme as the topic attachments, plus the comment id, so the click
                // listener can tell comment files from topic files.
                attachmentRow.setTag(R.id.forum_id,forumId);
                attachmentRow.setTag(R.id.comment_id,comment.getId());
                attachmentRow.setTag(R.id.desk_attach_pos,i);
                attachmentRow.setTag(comment.getAttachments());

                TextView attachmentName = (TextView) attachmentRow.findViewById(R.id.tvAttachmentName);
                ImageView attachmentIcon = (ImageView) attachmentRow.findViewById(R.id.attachment_image_type);
                TextView attachmentSize = (TextView) attachmentRow.findViewById(R.id.tvAttachmentSize);
                attachmentIcon.setImageResource(DeskUtil.getFileTypeIcon(responseItem.getName()));
                attachmentName.setText(responseItem.getName());
                attachmentSize.setText(DeskUtil.formatFileSize(responseItem.getSize()));
                attachmentRow.setOnClickListener(attachmentClickListener);
            }
        }
        // A reply carries its parent id as comment_id and its own id as reply_id, while a
        // top-level comment carries its own id and -1. Example: reply 55 under comment 40 is
        // tagged 40 and 55.
        if(comment.getParentId()>0) {
            commentsholder.moreAction.setTag(R.id.comment_id,comment.getParentId());
            commentsholder.moreAction.setTag(R.id.reply_id,comment.getId());
        }else  {
            commentsholder.moreAction.setTag(R.id.comment_id,comment.getId());
            commentsholder.moreAction.setTag(R.id.reply_id,-1);
        }
        // The menu needs a signed-in user and read-write mode. Reply is offered only on top-level
        // comments, and edit and delete only to the comment's author, found by comparing the
        // creator id as a string with the stored user id.
        if(ZohoDeskPortalSDK.getInstance((Application) context.getApplicationContext()).isUserSet() && !readOnly) {
            final PopupMenu menu = new PopupMenu(context, commentsholder.moreAction);
            boolean isShow = false;
            if(!comment.isReply()) {
                menu.getMenu().add(1, R.id.reply, 1, R.string.desk_library_thread_option_comment);
                isShow=true;
            }
            if(comment.getCreator()!=null && String.valueOf(comment.getCreator().getId()).equals(fileHandler.getUserId())) {
                menu.getMenu().add(1, R.id.edit, 2, R.string.desk_library_thread_option_edit);
                menu.getMenu().add(1, R.id.delete, 3, R.string.desk_library_thread_option_delete);
                isShow=true;
            }
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Works out the same id pair as the tags above, using the comment and position
                    // captured for this bind.
                    long commentIdToSend=-1,replyIdToSend=-1;
                    if(comment.getParentId()>0) {
                        commentIdToSend = comment.getParentId();
                        replyIdToSend=comment.getId();
                    }else {
                        commentIdToSend = comment.getId();
                        replyIdToSend=-1;
                    }
                    // Delete passes the id pair and adapter position to contract.onVoteChanged,
                    // edit passes the comment and position to onCommentClicked, and reply passes
                    // the top-level id to onCommentLiked.
                    if (item.getItemId() == R.id.delete) {
                        contract.onVoteChanged(commentIdToSend, replyIdToSend, position);
                    }else if(item.getItemId() == R.id.edit){
                        contract.onCommentClicked(comment, position);
                    }else if(item.getItemId() == R.id.reply){
                        contract.onCommentLiked(commentIdToSend);

                    }
                    return true;
                }
            });
            commentsholder.moreAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.show();
                }
            });
            // The button is hidden when no entry was added, for example a reply written by someone
            // else.
            if(isShow){
                commentsholder.moreAction.setVisibility(View.VISIBLE);
            }else {
                commentsholder.moreAction.setVisibility(View.GONE);
            }
        }else {
            commentsholder.moreAction.setVisibility(View.GONE);
        }

    }

    /**
     * Only used on the pre-Lollipop path. After layout, getEllipsisCount(1) checks whether the
     * second line of text was cut off.
     */
    private void bindDescriptionLayout(final CommunityTopicsCommentHolder holder,final String content) {
        holder.descriptionText.setOnLayoutListener(new GCTextView.OnLayoutListener() {
            @Override
            public void onLayout(TextView view) {
                Layout layout = view.getLayout();
                if (layout != null) {
                    int lines = layout.getEllipsisCount(1);
                    // If text was cut off, tapping swaps the truncated text for the web view with
                    // the full HTML; otherwise there is nothing more to show, so the show-more
                    // view is hidden.
                    if (lines > 0) {
                        // text is cut off: tapping it swaps to the full web view content
                        holder.descriptionLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.descriptionLayout.setVisibility(View.GONE);
                                holder.commentWebView.setVisibility(View.VISIBLE);
                                holder.commentWebView.loadContent(content, true, "https://community.example/");
                            }
                        });
                    } else {
                        holder.showMore.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Type 2 gets the topic header, whose status badge background is tinted with the theme accent
     * color, and type 3 gets the comments title; any other type gets a comment row.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            TopicDetailsHolder holder = new TopicDetailsHolder(inflater.inflate(R.layout.layout_comments_header, parent, false));
            holder.summaryWebView.setWebViewInterface(webInterface);
            GradientDrawable backDraw = (GradientDrawable)holder.pageStatus.getBackground();
            backDraw.setColor(DeskUtil.getThemeAttrColor(context,R.attr.colorAccent));
            holder.pageStatus.setBackground(backDraw);
            return holder;
        }else if (viewType == 3) {
            CommentsHeaderHolder comTitleHolder = new CommentsHeaderHolder(inflater.inflate(R.layout.layout_comments_title, parent, false));
            return comTitleHolder;
        }
        View v = inflater.inflate(R.layout.desk_community_topics_comments_holder, parent, false);
        return new CommunityTopicsCommentHolder(v);
    }

    /**
     * Counts comments, one loading row while loading, the header when forum exists, the title when
     * there are comments, and one footer. Example: 3 comments with a forum and no loading gives
     * 3+0+1+1+1=6.
     */
    @Override
    public int getItemCount() {
        int count = comments.size();
        count += (isLoading()) ? 1 : 0;
        count += (forum!=null)?1:0;
        count+=(comments.size()>0)?1:0;
        return  count+1;

    }

    // 2: topic header, 3: comments title, 102/103: load more and footer rows, 0: comment
    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return 2;
        }else if(position==getItemCount()-1){
            return 103;
        }
        else if(comments.size()>0 && position == 1) {
            return 3;
        }
        else if (comments.isEmpty() && isLoading() && position == 1) {
            return 102;
        }
        else if(position == comments.size()+1+((comments.size()>0)?1:0)) {
            return 102;
        }else{
            return 0;
        }
    }

  /**
   * Returns the live internal list; updateComments later replaces it, so a list fetched earlier
   * stops matching what is shown.
   */
  public List<DeskForumCommentResponse> getComments() {
        return comments;
    }

    public int getCommentCount() {
        return  comments.size();
    }

    /**
     * Finds the first comment with the id. A reply is removed alone by index. A top-level comment
     * is removed together with the replies that directly follow it. Example: with [A, r1, r2, B],
     * removing A removes A, r1 and r2 and leaves [B]. An unknown id changes nothing.
     */
    public void removeComment(long commmentId) {
        if(comments!=null) {
            int i = 0;
            DeskForumCommentResponse itemToDelete=null;
            for (DeskForumCommentResponse item : comments) {
                if (commmentId == item.getId()) {
                    itemToDelete = item;
                    break;
                }
                i++;
            }
            if (itemToDelete != null) {
                List<DeskForumCommentResponse> commentsToDelete = new ArrayList<>();
                commentsToDelete.add(itemToDelete);
                if(!itemToDelete.isReply()) {
                    // a top-level comment takes its following replies with it
                    while (i + 1 < comments.size() && comments.get(i + 1).isReply()) {
                        i++;
                        commentsToDelete.add(comments.get(i));
                    }
                    comments.removeAll(commentsToDelete);
                }else{
                    comments.remove(i);
                }


            }
        }
    }


    public class CommunityTopicsCommentHolder extends RecyclerView.ViewHolder {
        View attachmentsLayout;
        TextView riserName;
        GCTextView descriptionText;
        DeskRigidWebView commentWebView;
        TextView riseTime;
        TextView creatorLogo;
        ImageView creatorImage;
        LinearLayout attachmentsContainer;
        View moreAction;
        long commentId;
        ConstraintLayout root;
        View topSeparator;
        View descriptionLayout;
        View showMore;
        public CommunityTopicsCommentHolder(View itemView) {
            super(itemView);
            root = (ConstraintLayout) itemView;
            riserName = (TextView) itemView.findViewById(R.id.desk_community_topics_comments_riser_name);
            riseTime = (TextView) itemView.findViewById(R.id.desk_community_topics_comments_rise_time);
            commentWebView = (DeskRigidWebView) itemView.findViewById(R.id.desk_community_topics_comments);
            creatorLogo = (TextView) itemView.findViewById(R.id.desk_community_topics_comment_creator_logo);
            creatorImage= (ImageView) itemView.findViewById(R.id.desk_community_topics_comments_creator_image);
            attachmentsContainer = (LinearLayout)itemView.findViewById(R.id.desk_forum_comment_attachments);
            attachmentsLayout = itemView.findViewById(R.id.desk_forum_comment_attachments_container);
            int[] attrs = new int[] {R.attr.deskLayoutColor};
            context.obtainStyledAttributes(attrs).recycle();
            descriptionText = (GCTextView) itemView.findViewById(R.id.comments_description);
            descriptionLayout = itemView.findViewById(R.id.description_layout);
            showMore = itemView.findViewById(R.id.show_more);
            moreAction = itemView.findViewById(R.id.desk_sdk_more_action);
            topSeparator = itemView.findViewById(R.id.top_seperator);
        }
    }

    /**
     * Holds the header views; the constructor also tints the topic type icon background with the
     * theme layout color, whichever drawable class the resource turns out to be.
     */
    class TopicDetailsHolder extends RecyclerView.ViewHolder {
        LinearLayout attachmentsContainer;
        TextView ownerName,updateDays,pageStatus,topicTitle, creatorLogo;
        DeskRigidWebView summaryWebView;
        ImageView levelIcon,creatorImage,moreAction;
        TopicDetailsHolder(View v) {
            super(v);
            attachmentsContainer = (LinearLayout)v.findViewById(R.id.desk_forum_attachments);
            ownerName = (TextView) v.findViewById(R.id.desk_community_tpoics_owner_name);
            updateDays = (TextView) v.findViewById(R.id.desk_community_tpoics_update_days);
            pageStatus = (TextView) v.findViewById(R.id.desk_community_tpoics_view_page_status);
            topicTitle= (TextView) v.findViewById(R.id.desk_community_topics);
            creatorLogo= (TextView) v.findViewById(R.id.desk_community_topics_creator_logo);
            levelIcon= (ImageView) v.findViewById(R.id.desk_community_topics_level);
            Drawable backDrwable=context.getResources().getDrawable(R.drawable.desk_topics_type_background);
            if(backDrwable instanceof ShapeDrawable){
                ((ShapeDrawable) backDrwable).getPaint().setColor(DeskUtil.getThemeAttrColor(context,R.attr.deskLayoutColor));
            }else if(backDrwable instanceof GradientDrawable){
                ((GradientDrawable) backDrwable).setColor(DeskUtil.getThemeAttrColor(context,R.attr.deskLayoutColor));
            }else if(backDrwable instanceof ColorDrawable){
                ((ColorDrawable) backDrwable).setColor(DeskUtil.getThemeAttrColor(context,R.attr.deskLayoutColor));
            }
            levelIcon.setBackground(backDrwable);
            summaryWebView = (DeskRigidWebView) v.findViewById(R.id.topicsSummary);
            creatorImage= (ImageView) v.findViewById(R.id.desk_community_topics_creator_image);
            moreAction = (ImageView) v.findViewById(R.id.more_action);
        }
    }

    /**
     * The comments title row has nothing to bind, so its holder keeps no views.
     */
    static class CommentsHeaderHolder extends RecyclerView.ViewHolder {
        CommentsHeaderHolder(View v) {
            super(v);
        }
    }

    /**
     * Copies the new list, then raises the item view cache size to the full item count. position
     * is a comment index or -1.
     */
    public void updateComments(List<DeskForumCommentResponse> comments, boolean canLoadMore,int position) {
        int previousCount = this.comments.size();
        this.comments= new ArrayList<>(comments);
        recyclerView.setItemViewCacheSize(getItemCount());

        // A given position is inserted at position+2 past the header and title. If the list was
        // empty, it inserts at 1. If it grew, it inserts at previousCount+2. Example: growing from
        // 3 to 5 comments with position -1 inserts at 5. Any other change redraws everything.
        if (position != -1 && position+2 < getItemCount()) {
            notifyItemInserted(position + 2);
        }else if(previousCount==0 && comments.size()>0){
            notifyItemInserted(1);
        }
        else if (comments != null && previousCount < comments.size()) {
            notifyItemInserted(previousCount + 2);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Only flips the flag without notifying. The next header bind then skips loading the content
     * but still allows the options button for the creator.
     */
    public void markForumRead() {
        if(forum!=null){
            forum.setRead(true);
        }
    }

    /**
     * Replaces the topic and read-only mode and rebinds only position 0, so comment rows keep
     * their old menu visibility until they are bound again.
     */
    public void setForumData(boolean flag, DeskForumResponse forumResponse) {
        this.readOnly = flag;
        this.forum = forumResponse;
        notifyItemChanged(0);
    }



    public void setHeaderHidden(boolean hidden) {
    }

    public void setWebInterface(DeskRigidWebView.DeskWebInterface dwi){
        this.webInterface=dwi;
    }

    /**
     * Keeps the attached RecyclerView, which updateComments uses for its cache size.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Delete hands the forum id to contract.onCommentDeleted and edit hands the forum to
     * contract.onForumClicked, both reading forum when the item is clicked.
     */
    private PopupMenu createOptionsMenu(View view) {
        final PopupMenu menu = new PopupMenu(context,view);
        menu.getMenu().add(1, R.id.edit, 1, R.string.desk_library_thread_option_edit);
        menu.getMenu().add(1, R.id.delete, 2, R.string.desk_library_thread_option_delete);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.delete) {
                    contract.onCommentDeleted(forum.getId());
                }else if(item.getItemId() == R.id.edit){
                    contract.onForumClicked(forum);
                }
                return true;
            }
        });
        return menu;
    }

    /**
     * Image callback that checks the holder's current comment id against the one captured at
     * request time before touching the views.
     */
    class DeskPicassoImageCallback implements Callback {
        String text;
        CommunityTopicsCommentHolder holder;
        long commentId;
        DeskPicassoImageCallback(CommunityTopicsCommentHolder holder, String text,long commentId){
            this.holder = holder;
            this.text = text;
            this.commentId = commentId;
        }
        /**
         * On failure for a holder that still shows this comment, the initials avatar is drawn
         * again from the saved name.
         */
        @Override
        public void onError(Exception e) {
            // the holder may have been recycled for another comment meanwhile
            if(holder.commentId!=commentId) {
                return;
            }
            if(!TextUtils.isEmpty(text))
                DeskUtil.setInitialAvatar(text, holder.creatorImage, holder.creatorLogo);

        }

        /**
         * A photo that arrived after the holder was reused for another comment is cleared so it
         * does not show on the wrong row.
         */
        @Override
        public void onSuccess() {
            if(holder.commentId!=commentId) {
                holder.creatorImage.setImageDrawable(null);
            }else {
                holder.creatorLogo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up a string resource named with the status appended to a fixed prefix. When
     * getIdentifier finds none and returns 0, the raw status text is shown instead.
     */
    private String getLocalizedStatus(String status) {
        String pName = context.getPackageName();
        int resId = context.getResources().getIdentifier("desk.library.community_topics_status_" + status, "string", pName);
        if (resId == 0) {
            return status;
        }
        return context.getString(resId);
    }
}
