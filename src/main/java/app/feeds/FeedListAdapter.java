/*
 * Binds feed rows from a cursor into a RecyclerView, with a load-more footer handled by
 * LoadMoreAdapter. bindItemViewHolder moves the shared feedCursor to the row's position, and
 * bindFeedItem and its helpers then read columns at that position, so they only work right after
 * that move. Each row shows either a latest activity above the initial one, or just the initial
 * one, plus formatted contents and, when the latest activity is a comment, the newest cached
 * comment, whose text is formatted on a worker pool and posted back. Taps and link clicks go to
 * the FeedItemListener given to the constructor.
 */
package app.feeds;

import android.content.res.Resources;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.OnFieldChangedListener;
import app.listing.LoadMoreAdapter;
import app.listing.OnLoadMoreListener;
import app.prefs.SessionPrefs;
import app.provider.TaskExecutor;

import com.zoho.support.R;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.Properties;

import media.AgentCache;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter that binds feed items from a cursor, with a load-more footer.
 *
 */
class FeedListAdapter extends LoadMoreAdapter {


    private ImageUtility imageUtil = ImageUtility.INSTANCE;
    private final int paddingLarge;
    /**
     * End margin applied to the comment count on every bind.
     */
    private final int paddingSmall;
    /**
     * The same cursor the base class holds; swapCursor keeps the two references in step.
     */
    private Cursor feedCursor;
    private FeedItemListener listener;
    String currentUserZuid, currentPortalId;


    /**
     * Both paddings are converted from dp once here rather than on each bind.
     */
    FeedListAdapter(RecyclerView recyclerView, Cursor cursor,
                    OnLoadMoreListener loadMoreListener, String currentUserZuid,String currentPortalId, FeedItemListener listener) {
        super(recyclerView, cursor, loadMoreListener);
        this.currentUserZuid = currentUserZuid;
        this.feedCursor = cursor;
        this.listener = listener;
        this.currentPortalId = currentPortalId;
        paddingLarge = AppUtils.dpToPx(16f);
        paddingSmall = AppUtils.dpToPx(8f);
    }

    /**
     * Static accessor so FeedLinkListener can reach this adapter's listener.
     */
    static FeedItemListener getListener(FeedListAdapter adapter) {
        return adapter.listener;
    }


    private void bindFeedItem(RecyclerView.ViewHolder holder, int position) {

        FeedViewHolder viewHolder = (FeedViewHolder) holder;


        String latitle = feedCursor.getString(feedCursor.getColumnIndex("LATITLE"));
        String contents = feedCursor.getString(feedCursor.getColumnIndex("FEED_CONTENTS"));
        String mentions = feedCursor.getString(feedCursor.getColumnIndex("AP_MENTIONS"));
        String aowner = feedCursor.getString(feedCursor.getColumnIndex("AOWNER_ZUID"));

        // Owner fields are stored as "<zuid>:<suffix>", as in the "<zuid>:user" form
        // FeedCommentLoader writes; element 0 is the user id passed to loadActivityIcon.
        String ownerStr[] = aowner.split(":");

        String title = feedCursor.getString(feedCursor.getColumnIndex("FEEDTITLE"));
        String latype = feedCursor.getString(feedCursor.getColumnIndex("LATYPE"));
        String feedType = feedCursor.getString(feedCursor.getColumnIndex("FEEDTYPE"));

        // Event and Call feeds have their titles rewritten by FeedTextFormatter.replaceTaskIstr
        // with that type; other feed types keep the stored title.
        if (feedType.equals("Event")) {
            title = FeedTextFormatter.replaceTaskIstr(title, "Event");
        }else if (feedType.equals("Call")) {
            title = FeedTextFormatter.replaceTaskIstr(title, "Call");
        }

        String ap_lastactivity = feedCursor.getString(feedCursor.getColumnIndex("AP_LASTACTIVITY"));
        String contactName = feedCursor.getString(feedCursor.getColumnIndex("FEED_CONTACT_NAME"));
        String contactId = feedCursor.getString(feedCursor.getColumnIndex("FEED_CONTACT_ID"));


        // Cleared first because the holder may be reused from another row, and the inner image is
        // loaded again below in both branches.
        AgentCache.INSTANCE.cancelImageRequest(viewHolder.userProfileImageInner);

        // A non-null LATITLE means the feed has a latest activity, shown above the initial one
        // with a separator; otherwise only the initial activity appears, timed by ASC_DATETIME
        // instead of FEED_ACTIONLONGTIME.
        if (latitle != null) {
            String laOwner = feedCursor.getString(feedCursor.getColumnIndex("LAOWNER"));
            String laOwnerStr[] = laOwner.split(":");
            String time = "";
            time = getTimeText(latitle, feedCursor, latype);
            viewHolder.lastOperationLayout.setVisibility(View.VISIBLE);
            SpannableString formattedLatitle = FeedTextFormatter.buildActivitySpannable(latitle, true, viewHolder.itemView.getContext());

            // For a comment the avatar and time beside the latest activity are hidden; the
            // commenter's photo and time appear in the last-comment section instead when there are
            // comments.
            if ("comment".equalsIgnoreCase(latype)) {
                viewHolder.userProfileImage.setVisibility(View.GONE);
                viewHolder.lastOperationTime.setVisibility(View.GONE);
            } else {
                viewHolder.userProfileImage.setVisibility(View.VISIBLE);
                viewHolder.lastOperationTime.setVisibility(View.VISIBLE);
                AgentCache.INSTANCE.loadUserPhoto(holder.itemView.getContext(), laOwnerStr[0], viewHolder.userProfileImage, currentUserZuid);
                // For a non-comment latest activity, time is FEED_ACTIONLONGTIME as returned by
                // getTimeText.
                String humanTime = DateTimeUtil.formatMillisString(time);
                viewHolder.lastOperationTime.setText(humanTime);
            }
            viewHolder.titleOperation.setText(formattedLatitle);
            viewHolder.initialOperationLayout.setVisibility(View.VISIBLE);
            viewHolder.separator.setVisibility(View.VISIBLE);
            SpannableString initiatedTitle = FeedTextFormatter.buildActivitySpannable(title, true, viewHolder.itemView.getContext());
            viewHolder.userNameOperation.setText(initiatedTitle);

            FeedTextFormatter.loadActivityIcon(holder.itemView.getContext(), viewHolder.userProfileImageInner, ownerStr[0], ap_lastactivity, contactName, title, currentUserZuid);

            String actionlongtime = feedCursor.getString(feedCursor.getColumnIndex("FEED_ACTIONLONGTIME"));
            String initialHumanTime = DateTimeUtil.formatMillisString(actionlongtime);

            viewHolder.initialOperationTime.setText(initialHumanTime);
        } else {
            viewHolder.lastOperationLayout.setVisibility(View.GONE);
            viewHolder.initialOperationLayout.setVisibility(View.VISIBLE);
            viewHolder.separator.setVisibility(View.GONE);
            String ascNumber = feedCursor.getString(feedCursor.getColumnIndex("ASC_DATETIME"));
            SpannableString initiatedTitle = FeedTextFormatter.buildActivitySpannable(title, true, viewHolder.itemView.getContext());
            FeedTextFormatter.loadActivityIcon(holder.itemView.getContext(), viewHolder.userProfileImageInner, ownerStr[0], ap_lastactivity, contactName, title, currentUserZuid);
            viewHolder.userNameOperation.setText(initiatedTitle);
            viewHolder.initialOperationTime.setText(DateTimeUtil.formatMillisString(ascNumber));

        }


        // Contents get the feed-type prefix from FeedTextFormatter.addHashPrefix before
        // formatting; links in the formatted text are passed to listener.onLinkClick.
        contents = FeedTextFormatter.addHashPrefix(contents, feedType);

        if (SessionPrefs.INSTANCE.isZeroIdString(currentPortalId)) {
            FeedTextFormatter.loadFormattedText(viewHolder.moreInfo, contents, mentions, currentUserZuid, currentPortalId, new OnFieldChangedListener() {
                @Override
                public void onFieldChanged(String fieldName, String value) {
                    listener.onLinkClick(fieldName, value);
                }
            });
        } else {
            FeedTextFormatter.loadFormattedText(viewHolder.moreInfo, contents, mentions, currentUserZuid, currentPortalId, new OnFieldChangedListener() {
                @Override
                public void onFieldChanged(String fieldName, String value) {
                    listener.onLinkClick(fieldName, value);
                }
            });
        }

        // NUMBEROFCOMMENTS is a string column; null and "0" both mean no comments, which hides the
        // count and the last-comment section. Example: "3" shows "3" with the plural talkback
        // description built for 3.
        String commentCount = feedCursor.getString(feedCursor.getColumnIndex("NUMBEROFCOMMENTS"));
        if (commentCount != null && !commentCount.equals("0")) {
            viewHolder.commentCount.setVisibility(View.VISIBLE);
            viewHolder.commentCount.setText(commentCount);
            // A non-numeric count still shows its text; only the accessibility description is
            // skipped.
            try {
                int commentCountNumber = Integer.parseInt(commentCount);
                String contentDescription = holder.itemView.getContext().getResources().getQuantityString(R.plurals.talkback_comment_count, commentCountNumber, commentCountNumber);
                viewHolder.commentCount.setContentDescription(contentDescription);
            } catch (Exception ignore) {
            }
            // The newest comment is shown only when the latest activity is a comment, even if the
            // count is above zero.
            if ("comment".equalsIgnoreCase(latype)) {
                viewHolder.lastCommentLayout.setVisibility(View.VISIBLE);
                String comments2 = feedCursor.getString(feedCursor.getColumnIndex("COMMENTS"));
                bindCommentInfo(viewHolder, comments2, Integer.parseInt(commentCount));
            } else {
                viewHolder.lastCommentLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.lastCommentLayout.setVisibility(View.GONE);
            viewHolder.commentCount.setVisibility(View.GONE);
        }

        // Set visible on every bind, whatever the comment count.
        viewHolder.addComment.setVisibility(View.VISIBLE);
        // The margin is reset on every bind, so a recycled holder's layout params match regardless
        // of the previous row.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.commentCount.getLayoutParams();
        params.setMarginEnd(paddingSmall);
        viewHolder.commentCount.setLayoutParams(params);

        // The divider follows the same null-or-"0" test as the comment count.
        if (commentCount != null && !commentCount.equals("0")) {
            viewHolder.itemDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemDivider.setVisibility(View.GONE);
        }

    }
    /**
     * For a comment, the time comes from FeedTextFormatter.getAt over COMMENTS and the parsed
     * count; otherwise it is FEED_ACTIONLONGTIME. Reads the cursor at its current position.
     */
    private String getTimeText(String latitle, Cursor cursor, String latype){
        if ("comment".equalsIgnoreCase(latype)) {
            String comments2 = cursor.getString(cursor.getColumnIndex("COMMENTS"));
            int count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("NUMBEROFCOMMENTS")));
            return  FeedTextFormatter.getAt(comments2, count);
        } else {
            return cursor.getString(cursor.getColumnIndex("FEED_ACTIONLONGTIME"));
        }
    }


    /**
     * Shows element 0 of COMMENTS, the newest, since FeedCommentLoader puts new comments first.
     * Any failure, including COMMENTS not being a JSON array, is printed and hides the
     * last-comment section.
     */
    private void bindCommentInfo(FeedViewHolder holder, String comments, int noofcomments) {
        try {
            JSONArray commentsArray = new JSONArray(comments);
            JSONObject comment = (JSONObject) commentsArray.get(0);
            String userName = "";
            Object contents2 = comment.get("contents");
            JSONObject mentions= comment.optJSONObject("ap.mentions");
            if (contents2 instanceof String) {
                // The tag token marks this bind; if the holder is rebound before the pool task
                // finishes, the tag changes and the stale result posted back is dropped instead of
                // overwriting the newer text.
                final Object bindToken = new Object();
                holder.lastCommentContent.setTag(R.id.content, bindToken);
                TaskExecutor.executeOnPool(() -> {
                    // Formatting runs on the pool; the movement method and text are applied only
                    // in the block passed to TaskExecutor.post.
                    SpannableStringBuilder spannableStringBuilder = FeedTextFormatter.formatCommentHtml(contents2.toString(), currentUserZuid, currentPortalId,mentions, new FeedLinkListener(FeedListAdapter.this));
                    TaskExecutor.post(() -> {
                        if (holder.lastCommentContent.getTag(R.id.content) != bindToken) {
                            return;
                        }
                        // LinkMovementMethod lets the clickable spans in the formatted comment
                        // receive taps.
                        holder.lastCommentContent.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.lastCommentContent.setText(spannableStringBuilder);
                    });
                });


            }
            if (comment.has("title")) {
                // The title is parsed as iprops; COMMENTED_BY is preferred, then CUSTOMER. If
                // neither exists, userName stays empty and setText is not called, so the name view
                // keeps its previous text.
                Properties properties = FeedTextFormatter.parseIprops(comment.get("title").toString());
                if (properties.containsKey("COMMENTED_BY")) {
                    userName = properties.get("COMMENTED_BY").toString();
                    holder.lastCommentUserName.setText(userName);
                }else if (properties.containsKey("CUSTOMER")) {
                    userName = properties.get("CUSTOMER").toString();
                    holder.lastCommentUserName.setText(userName);
                }
            }
            if (comment.has("at")) {
                String humanTime = DateTimeUtil.formatMillisString(comment.get("at").toString());
                holder.lastCommentTime.setText(humanTime);
            }
            if (comment.has("by")) {
                // "by" has the "<zuid>:user" form; element 0 selects whose photo is loaded, with
                // userName passed along.
                String commentAccBy = comment.get("by").toString();
                String[] commentAccByArray = commentAccBy.split(":");
                AgentCache.INSTANCE.loadPhotoView(holder.addComment.getContext(), commentAccByArray[0], userName, holder.lastCommentProfileImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.lastCommentLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Footer holder for the load-more row, holding the progress frame and the shimmer layout.
     */
    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        FrameLayout progressBar;
        ShimmerLayout shimmerLayout;

        private LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
            shimmerLayout = itemView.findViewById(R.id.shimmer);
        }
    }


    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.tickets_list_load_more_progress, parent, false);
        return new LoadMoreViewHolder(view);
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int ord) {

        // Every item row uses feeds_list_item1, whatever its feed type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feeds_list_item1, parent, false);
        return new FeedViewHolder(view);
    }


    /**
     * Looks up all item views once per holder and wires its click and accessibility actions.
     */
    class FeedViewHolder extends RecyclerView.ViewHolder {
        View lastOperationLayout;
        RoundedBorderedImageView userProfileImage;
        TextView userName;
        TextView titleOperation;
        TextView lastOperationTime;
        TextView userNameOperation;
        TextView moreInfo;
        View initialOperationLayout;
        TextView commentCount;
        TextView addComment;
        ImageView userProfileImageInner;
        View separator;
        TextView initialOperationTime;
        ImageView lastCommentProfileImage;
        View lastCommentLayout;
        TextView lastCommentUserName, lastCommentTime, lastCommentContent;
        View itemDivider;

        FeedViewHolder(View itemView) {
            super(itemView);
            lastOperationLayout = itemView.findViewById(R.id.last_operation_layout);
            userProfileImage = itemView.findViewById(R.id.user_profile_image);
            userName = itemView.findViewById(R.id.user_name);
            titleOperation = itemView.findViewById(R.id.title_operation);
            lastOperationTime = itemView.findViewById(R.id.last_operation_time);
            userNameOperation = itemView.findViewById(R.id.user_name_operation);
            moreInfo = itemView.findViewById(R.id.more_info);
            initialOperationLayout = itemView.findViewById(R.id.initial_operation_layout);
            commentCount = itemView.findViewById(R.id.comment_count);
            addComment = itemView.findViewById(R.id.add_comment);
            userProfileImageInner = itemView.findViewById(R.id.user_profile_image_inner);
            separator = itemView.findViewById(R.id.separator);
            initialOperationTime = itemView.findViewById(R.id.initial_operation_time);
            lastCommentLayout = itemView.findViewById(R.id.last_comment_layout);
            // The last-comment section reuses IDs from the outer item (user_profile_image_inner,
            // initial_operation_time, user_name_operation, content), so these lookups are scoped
            // to lastCommentLayout to get its nested copies.
            lastCommentProfileImage = lastCommentLayout.findViewById(R.id.user_profile_image_inner);
            lastCommentContent = lastCommentLayout.findViewById(R.id.content);
            lastCommentTime = lastCommentLayout.findViewById(R.id.initial_operation_time);
            lastCommentUserName = lastCommentLayout.findViewById(R.id.user_name_operation);
            itemDivider = itemView.findViewById(R.id.item_divider);

            Resources resources = itemView.getContext().getResources();

            // Each clickable view gets a custom talkback label for its click action; the listeners
            // read getAdapterPosition at tap time, so they report the holder's current position
            // rather than the one it was created at.
            ViewCompat.replaceAccessibilityAction(this.addComment, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, resources.getString(R.string.talkback_add_new_comment), null);
            this.addComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCommentClick(getAdapterPosition());
                }
            });
            ViewCompat.replaceAccessibilityAction(this.commentCount, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, resources.getString(R.string.talkback_view_comment), null);
            this.commentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCommentCountClick(getAdapterPosition(), view);
                }
            });

            ViewCompat.replaceAccessibilityAction(itemView, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, resources.getString(R.string.talkback_open_feed), null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(getAdapterPosition(), view);
                }
            });
            // Taps on the contents text open the feed, the same as tapping the row itself.
            moreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(getAdapterPosition(), view);
                }
            });
        }
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder, int ord) {
        LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
        loadMoreViewHolder.progressBar.setVisibility(View.GONE);
        loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
        loadMoreViewHolder.shimmerLayout.startShimmerAnimation();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        feedCursor.moveToPosition(position);
        bindFeedItem(holder, position);
    }


    @Override
    public Cursor swapCursor(Cursor cursor) {
        if (cursor == feedCursor) {
            return null;
        }
        this.feedCursor = cursor;
        return super.swapCursor(cursor);
    }

    /**
     * Callbacks for row or contents taps, links in formatted text, add-comment taps and
     * comment-count taps; positions come from getAdapterPosition at tap time.
     */
    interface FeedItemListener {
        void onItemClick(int position, View view);

        void onLinkClick(String fieldName, String target);

        void onCommentClick(int position);

        void onCommentCountClick(int position, View view);
    }
}
