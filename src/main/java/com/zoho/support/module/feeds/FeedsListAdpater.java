/*
 * Fills RecyclerView rows from a feed cursor and adds a progress footer for endless scrolling.
 * Each bind moves the shared cursor to the row's position. createUserOperationLayout then reads
 * that row's columns. When LATITLE is present it shows two sections, the latest activity above the
 * initial action; otherwise it shows only the initial action. Last, it shows the comment count
 * and, when the latest activity is a comment, the newest comment parsed from JSON. Clicks on the
 * row, the add-comment text and the comment count go to FeedsItemClickListener with the adapter
 * position.
 */
package com.zoho.support.module.feeds;

import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.vtouch.recyclerviewhelper.EndlessScrollRecyclerViewAdapterBase;
import com.zoho.vtouch.recyclerviewhelper.OnLoadMoreListener;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

class FeedsListAdpater extends EndlessScrollRecyclerViewAdapterBase {

    /**
     * The department and portal ids are passed to FeedUtility whenever feed or comment content is
     * formatted for display.
     */
    String mDepartmentId;
    String mPortalId;
    /**
     * This is the same object handed to the base class. Only swapCursor replaces it, which keeps
     * both references pointing at one cursor.
     */
    private Cursor mCursor;
    private FeedsItemClickListener mListener;
    private ImageUtility mImageUtil = ImageUtility.INSTANCE;

    FeedsListAdpater(RecyclerView mRecyclerView, Cursor cursor, OnLoadMoreListener onLoadMoreListener,
                     String portalId, String deptId, FeedsItemClickListener listener) {
        super(mRecyclerView, cursor, onLoadMoreListener);
        mPortalId = portalId;
        mCursor = cursor;
        mListener = listener;
        mDepartmentId = deptId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalItemViewHolder(final ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML root's layout parameters are not resolved against
        // the RecyclerView. The footer below passes the parent with attachToRoot false instead.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feeds_list_item1, null);
        return new FeedItemViewHolder(itemView);
    }

    @Override
    public void onBindNormalItemView(RecyclerView.ViewHolder holder, final int position) {
        // Must run first, because createUserOperationLayout and its helpers read columns from the
        // cursor's current row and take no position of their own.
        mCursor.moveToPosition(position);
        createUserOperationLayout(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View view = li.inflate(R.layout.tickets_list_load_more_progress, parent, false);
        return new FeedsListRecyclerViewFooterHolder(view);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        FeedsListRecyclerViewFooterHolder footerHolder = (FeedsListRecyclerViewFooterHolder) holder;
        footerHolder.progressBar.setVisibility(View.GONE);
        // Whatever state the bar had before, it ends up VISIBLE each time the footer is bound.
        footerHolder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Passing the cursor already held returns null without calling the base class, so the base
        // keeps its current state.
        if (cursor == this.mCursor) {
            return null;
        }
        // The local reference is updated before the base swap, so later binds read from the new
        // cursor.
        this.mCursor = cursor;
        return super.swapCursor(cursor);
    }

    private class FeedsListRecyclerViewFooterHolder extends RecyclerView.ViewHolder {
        MaterialProgressBar progressBar;

        private FeedsListRecyclerViewFooterHolder(View itemView) {
            super(itemView);
            progressBar = (MaterialProgressBar) itemView.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Every callback gets the holder's adapter position at the moment of the click.
     */
    interface FeedsItemClickListener {
        void onAddCommentsClick(int pos);

        void onFeedItemClick(int pos, View v);

        void onViewCommentsClick(int pos, View v);
    }

    /**
     * Shows two sections (latest activity plus initial action) when LATITLE is non-null, or only
     * the initial action when it is null. Then it sets the ticket info and comment views for the
     * same cursor row.
     */
    private void createUserOperationLayout(RecyclerView.ViewHolder vHolder, int position) {
        FeedItemViewHolder viewHolder = (FeedItemViewHolder) vHolder;
        String latTitle = mCursor.getString(mCursor.getColumnIndex("LATITLE"));
        String feedContents = mCursor.getString(mCursor.getColumnIndex("FEED_CONTENTS"));
        // Only the part before the first ":" is used as the owner id for the avatar. For example,
        // "123:Name" gives "123".
        String ownerZuid[] = mCursor.getString(mCursor.getColumnIndex("AOWNER_ZUID")).split(":");
        String initialTitle = mCursor.getString(mCursor.getColumnIndex("FEEDTITLE"));
        String laType = mCursor.getString(mCursor.getColumnIndex("LATYPE"));
        String feedType = mCursor.getString(mCursor.getColumnIndex("FEEDTYPE"));
        String lastOperationTimeString;
        SpannableString message;
        if (latTitle != null) {
            String ownerZuidLaType[] = mCursor.getString(mCursor.getColumnIndex("LAOWNER")).split(":");
            // The latest-activity time comes from the newest comment when LATYPE is "comment", and
            // from FEED_ACTIONLONGTIME otherwise.
            lastOperationTimeString = getDateValueFromCursor(latTitle, mCursor, laType);
            viewHolder.lastOperationLayout.setVisibility(View.VISIBLE);
            // For comment activity, the top section hides its avatar and time. The newest
            // comment's own view further down shows the author and time.
            if ("comment".equalsIgnoreCase(laType)) {
                viewHolder.userProfileIv.setVisibility(View.GONE);
                viewHolder.lastTitleOperationTimeTv.setVisibility(View.GONE);
            } else {
                viewHolder.userProfileIv.setVisibility(View.VISIBLE);
                viewHolder.lastTitleOperationTimeTv.setVisibility(View.VISIBLE);
                mImageUtil.loadOwnerImage(viewHolder.userProfileIv, ownerZuidLaType[0]);
                viewHolder.lastTitleOperationTimeTv.setText(DateTimeUtil.formatMillisString(lastOperationTimeString));
            }
            message = FeedUtility.getUserOperationMessage(latTitle, true);
            viewHolder.titleOperationTv.setText(message);
            viewHolder.initialOperationLayout.setVisibility(View.VISIBLE);
            viewHolder.separator.setVisibility(View.VISIBLE);
            mImageUtil.loadOwnerImage(viewHolder.initialUserIv, ownerZuid[0]);
            message = FeedUtility.getUserOperationMessage(initialTitle, true);
            viewHolder.initialOperationTv.setText(message);
            // The variable is reused here for the initial action's time. In this branch that time
            // is FEED_ACTIONLONGTIME, not ASC_DATETIME.
            lastOperationTimeString = mCursor.getString(mCursor.getColumnIndex("FEED_ACTIONLONGTIME"));
            viewHolder.initialOperationTimeTv.setText(DateTimeUtil.formatMillisString(lastOperationTimeString));
        } else {
            viewHolder.lastOperationLayout.setVisibility(View.GONE);
            viewHolder.initialOperationLayout.setVisibility(View.VISIBLE);
            viewHolder.separator.setVisibility(View.GONE);
            // With no latest activity, the initial action's time is read from ASC_DATETIME.
            lastOperationTimeString = mCursor.getString(mCursor.getColumnIndex("ASC_DATETIME"));
            mImageUtil.loadOwnerImage(viewHolder.initialUserIv, ownerZuid[0]);
            message = FeedUtility.getUserOperationMessage(initialTitle, true);
            viewHolder.initialOperationTv.setText(message);
            viewHolder.initialOperationTimeTv.setText(DateTimeUtil.formatMillisString(lastOperationTimeString));
        }

        // The ticket number with its hash is derived from the feed contents and type, then
        // rendered into moreInfoTv.
        String moreInfo = FeedUtility.getTicketNumberWithHash(feedContents, feedType);

        // Both branches make the same call, so a department id of "0" does not change the output
        // here.
        if (mDepartmentId.equals("0")) {
            FeedUtility.setFeedContent(viewHolder.moreInfoTv, moreInfo, mPortalId, mDepartmentId);
        } else {
            FeedUtility.setFeedContent(viewHolder.moreInfoTv, moreInfo, mPortalId, mDepartmentId);
        }
        String noOfComments = mCursor.getString(mCursor.getColumnIndex("NUMBEROFCOMMENTS"));
        // A null or "0" count hides both the count and the last-comment view. A value such as "3"
        // shows "3" and may show the newest comment.
        if (noOfComments != null && !noOfComments.equals("0")) {
            viewHolder.commentCountTv.setVisibility(View.VISIBLE);
            viewHolder.commentCountTv.setText(noOfComments);
            // The newest comment is shown only when the latest activity is itself a comment.
            if ("comment".equalsIgnoreCase(laType)) {
                viewHolder.lastCommentView.setVisibility(View.VISIBLE);
                String comments = mCursor.getString(mCursor.getColumnIndex("COMMENTS"));
                getLastComment(viewHolder, comments, Integer.parseInt(noOfComments));
            } else {
                viewHolder.lastCommentView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.lastCommentView.setVisibility(View.GONE);
            viewHolder.commentCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a time string in milliseconds for DateTimeUtil.formatMillisString. For comments,
     * FeedUtility reads it from the COMMENTS JSON using the comment count.
     */
    private String getDateValueFromCursor(String latTitle, Cursor cursor, String laType) {
        if ("comment".equalsIgnoreCase(laType)) {
            String comments = cursor.getString(cursor.getColumnIndex("COMMENTS"));
            String numberOfComments = cursor.getString(cursor.getColumnIndex("NUMBEROFCOMMENTS"));
            return FeedUtility.getLastCommentTime(comments, Integer.parseInt(numberOfComments));
        } else {
            return cursor.getString(cursor.getColumnIndex("FEED_ACTIONLONGTIME"));
        }
    }

    /**
     * When the count is 1, COMMENTS is parsed as a single JSON object. Otherwise it is parsed as
     * an array and element 0 is used; for example, a count of 3 reads commentsArray.get(0). Any
     * exception is caught and printed, so filling stops at the step that failed.
     */
    private void getLastComment(FeedItemViewHolder holder, String comments, int numOfComments) {
        JSONObject commentObj = null;
        try {
            if (numOfComments == 1) {
                commentObj = new JSONObject(comments);
            } else {
                JSONArray commentsArray = new JSONArray(comments);
                commentObj = (JSONObject) commentsArray.get(0);
            }
            Object contents = commentObj.get("contents");
            // Only string contents are shown. They are rewritten by FeedUtility and rendered as
            // HTML.
            if (contents instanceof String) {
                String displayableContents = FeedUtility.modifyContentDisplayable(contents.toString(), mPortalId, mDepartmentId);
                holder.lastCommentTv.setText(Html.fromHtml(displayableContents));
            }
            if (commentObj.has("title")) {
                String title = commentObj.get("title").toString();
                Properties commentAuthor = FeedUtility.getPropertyValues(title);
                // COMMENTED_BY wins over CUSTOMER. If neither key exists, the name view keeps
                // whatever text it had.
                if (commentAuthor.containsKey("COMMENTED_BY")) {
                    holder.lastCommentedUserNameTv.setText(commentAuthor.get("COMMENTED_BY").toString());
                } else if (commentAuthor.containsKey("CUSTOMER")) {
                    holder.lastCommentedUserNameTv.setText(commentAuthor.get("CUSTOMER").toString());
                }
            }
            if (commentObj.has("at")) {
                String parseTime = commentObj.get("at").toString();
                holder.lastCommentedTimeTv.setText(DateTimeUtil.formatMillisString(parseTime));
            }
            if (commentObj.has("by")) {
                // As with owners, only the part of "by" before the first ":" is used to load the
                // avatar.
                String userZuidAndOwnerName[] = commentObj.get("by").toString().split(":");
                mImageUtil.loadOwnerImage(holder.lastCommentedUserIv, userZuidAndOwnerName[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each child view once per holder, so binds only set values. Click listeners are
     * attached here, once per holder, not on every bind.
     */
    class FeedItemViewHolder extends RecyclerView.ViewHolder {
        View lastOperationLayout;
        RoundedBorderedImageView userProfileIv;
        TextView userNameTv;
        TextView titleOperationTv;
        TextView lastTitleOperationTimeTv;
        View initialOperationLayout;
        TextView initialOperationTv;
        TextView commentCountTv;
        TextView moreInfoTv;
        TextView addCommentT;
        ImageView initialUserIv;
        TextView initialOperationTimeTv;
        TextView lastCommentTv;
        TextView lastCommentedTimeTv;
        TextView lastCommentedUserNameTv;
        ImageView lastCommentedUserIv;
        View lastCommentView;
        View separator;

        FeedItemViewHolder(View view) {
            super(view);
            lastOperationLayout = view.findViewById(R.id.last_operation_layout);
            userProfileIv = (RoundedBorderedImageView) view.findViewById(R.id.user_profile_image);
            userNameTv = (TextView) view.findViewById(R.id.user_name);
            titleOperationTv = (TextView) view.findViewById(R.id.title_operation);
            lastTitleOperationTimeTv = (TextView) view.findViewById(R.id.last_operation_time);
            initialOperationTv = (TextView) view.findViewById(R.id.user_name_operation);
            moreInfoTv = (TextView) view.findViewById(R.id.more_info);
            initialOperationLayout = view.findViewById(R.id.initial_operation_layout);
            commentCountTv = (TextView) view.findViewById(R.id.comment_count);
            addCommentT = (TextView) view.findViewById(R.id.add_comment);
            initialUserIv = (ImageView) view.findViewById(R.id.user_profile_image_inner);
            separator = view.findViewById(R.id.separator);
            initialOperationTimeTv = (TextView) view.findViewById(R.id.initial_operation_time);
            lastCommentView = view.findViewById(R.id.last_comment_layout);
            // These lookups are scoped to lastCommentView because the same ids are also used by
            // the initial-action views. A search from the root would return those views instead.
            lastCommentedUserIv = (ImageView) lastCommentView.findViewById(R.id.user_profile_image_inner);
            lastCommentTv = (TextView) lastCommentView.findViewById(R.id.content);
            lastCommentedTimeTv = (TextView) lastCommentView.findViewById(R.id.initial_operation_time);
            lastCommentedUserNameTv = (TextView) lastCommentView.findViewById(R.id.user_name_operation);
            addCommentT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the click happens, so it reflects the row
                    // currently bound. It can be RecyclerView.NO_POSITION while the adapter has
                    // pending updates.
                    mListener.onAddCommentsClick(getAdapterPosition());

                }
            });
            commentCountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onViewCommentsClick(getAdapterPosition(), v);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFeedItemClick(getAdapterPosition(), v);
                }
            });

        }
    }
}
