/*
 * Fills a RecyclerView with one header row built from a Bundle of feed details, followed by one
 * row per comment read from a Cursor. Position 0 is always the header, and adapter position n
 * reads cursor row n-1. The header shows either a last-operation block above the initial
 * operation, or the feed item alone, plus a comments row. That row either invites a first comment
 * or offers to load older ones, and taps go to the CommentClickListener. changeCursor closes the
 * cursor it replaces, while swapCursor hands the old one back to the caller.
 */
package com.zoho.support.module.feeds;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.database.Cursor;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;

import java.util.Properties;

/**
 * <h1>FeedsDetailsRecyclerViewAdapter</h1>
 * Extends RecyclerView for
 * <li>loading the recent comments</li>
 * <li>loading the older comments</li>
 * <li>Displaying the comment dynamically</li>
 * <li>Create the View of the details header</li>
 */
class FeedsDetailsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * User names keyed by "zuid_portalId", filled by getCommentUserName. The map is static, so
     * every adapter instance shares it, and nothing here ever removes an entry.
     */
    private static Properties idAndName = new Properties();
    /**
     * Used for representing different Feed Details View type
     */
    interface FeedsDetailsViewType {
        /**
         * getItemViewType returns this value only for position 0.
         */
        int FEED_DETAILS_HEADER_VIEW = 1;
        /**
         * Used for every position after 0; onCreateViewHolder builds holders only for this value
         * and the header value.
         */
        int FEED_DETAILS_COMMENTS_VIEW = 3;
    }

    /**
     * Comment rows, where adapter position n reads row n-1. When it is null or empty, getItemCount
     * is 1 and only the header is shown.
     */
    private Cursor mCursor;
    /**
     * Header data read in createUserOperationLayout. When it is null, binding the header leaves
     * its views as inflated.
     */
    private Bundle mHeaderInfo;
    /**
     * Used for checking whether the comment items are still animated on binding
     */
    boolean mHasAnimation = true;
    /**
     * mPreviousPosition is the highest adapter position animated so far. mOlderComments is the
     * number shown in the "load older" label; it is computed only while it is 0 and is never reset
     * here.
     */
    private int mPreviousPosition, mOlderComments;
    private ImageUtility mImageUtil = ImageUtility.INSTANCE;
    String mPortalId;
    String mDepartmentId;
    /**
     * Used for representing the User clicking the Comments
     */
    interface CommentClickListener {
        /**
         * Used for representation the Add Comment click
         */
        void  onAddCommentListener();

        /**
         * Used for representation the Load More Comment click
         */
        void onLoadMoreCommentListener(View v, HeaderItemViewHolder holder);
    }

    /**
     * The header's two click handlers call this without a null check, so it has to be set before
     * the header can be tapped.
     */
    private CommentClickListener mCommentClickListener;

    /**
     * Used check the comment is refreshed or not
     */
    boolean isCommentRefreshed;

    /**
     * Constructor for this FeedsDetailsRecyclerViewAdapter class
     *
     * @param cursor       used for providing access to the Recent comments data on the particular threads
     * @param bundle       used for providing the details header data
     * @param portalId     used for getting threads from the particular portal
     * @param departmentId used for getting threads on the particular department
     */
    FeedsDetailsRecyclerViewAdapter(final Cursor cursor, Bundle bundle, String portalId,
                                    String departmentId) {
        mCursor = cursor;
        mHeaderInfo = bundle;
        mPortalId = portalId;
        mDepartmentId = departmentId;
    }

    /**
     * Leaves the cursor and header data null, so getItemCount returns 1 and binding the header
     * does nothing.
     */
    public FeedsDetailsRecyclerViewAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case FeedsDetailsViewType.FEED_DETAILS_HEADER_VIEW:
                View headerItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feeds_details_comments_header, null);
                return new HeaderItemViewHolder(headerItemView);
            case FeedsDetailsViewType.FEED_DETAILS_COMMENTS_VIEW:
                View commentItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feeds_comment_list_item, null);
                return new FeedCommentViewHolder(commentItemView);
        }
        // getItemViewType only returns the two handled types, so this line is reached only for
        // other type values.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header branch; all of its content comes from mHeaderInfo, never from the cursor.
        if(holder.getItemViewType() == FeedsDetailsViewType.FEED_DETAILS_HEADER_VIEW) {
            if(mHeaderInfo != null) {
                createUserOperationLayout(holder);
            }
        }
        else {
            // Shifts by one because position 0 is the header; for example, position 3 reads cursor
            // row 2.
            mCursor.moveToPosition(position-1);
            FeedCommentViewHolder feedCommentViewHolder = (FeedCommentViewHolder) holder;
            String commentedBy;
            String commentedUserZuid = mCursor.getString(mCursor.getColumnIndex("COMMENTEDBYZUID"));
            String commentTitle ;
            // The stored value may hold several ids joined by ':'; only the first one is used for
            // both the avatar and the name lookup.
            String[] commentedUserZuids = commentedUserZuid.split(":");
            mImageUtil.loadOwnerImage(feedCommentViewHolder.userIv, commentedUserZuids[0]);
            String commentTime = mCursor.getString(mCursor.getColumnIndex("COMMENTSTIMELONG"));
            commentTitle = mCursor.getString(mCursor.getColumnIndex("COMMENTTITLE"));
            // The name comes from the comment title's properties when present, otherwise from the
            // cached or looked-up user name.
            commentedBy = getCommentUserName(commentedUserZuids[0], commentTitle);
            feedCommentViewHolder.userNameTv.setText(commentedBy);
            feedCommentViewHolder.dateTv.setText(DateTimeUtil.formatMillisString(commentTime));
            setCommentContent(feedCommentViewHolder.commentTv, mCursor.getString(mCursor.getColumnIndex("COMMENTCONTENT")));
            // mCursor.getPosition() + 1 equals the adapter position, so setAnimation compares
            // adapter positions.
            if (mHasAnimation)
                setAnimation(holder, mCursor.getPosition() + 1);
            // Once the last row has been bound, animation is off for later binds unless package
            // code sets mHasAnimation back to true.
            if (position == getItemCount() - 1) {
                mHasAnimation = false;
            }
        }

    }

    @Override
    public int getItemCount() {
        // Counts the cursor rows plus one for the header; for example, 5 rows give 6 items, and a
        // null or empty cursor gives 1.
        return (mCursor != null && mCursor.getCount() > 0) ? mCursor.getCount()+1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return ((position == 0)? FeedsDetailsViewType.FEED_DETAILS_HEADER_VIEW : FeedsDetailsViewType.FEED_DETAILS_COMMENTS_VIEW);
    }

    private void createUserOperationLayout(RecyclerView.ViewHolder holder) {
        HeaderItemViewHolder headerItemViewHolder = (HeaderItemViewHolder) holder;
        // Number of comment rows loaded so far, compared in setComments with the total stored in
        // the header data.
        int commentsCount = (mCursor != null) ? mCursor.getCount() : 0;
        String numberOfComments = mHeaderInfo.getString("NUMBEROFCOMMENTS");
        setComments(headerItemViewHolder, numberOfComments, commentsCount);

        // The older-comments spinner is hidden on every header bind.
        headerItemViewHolder.commentsLoadingLayout.findViewById(R.id.older_comment_loading).setVisibility(View.GONE);
        String portalId = mHeaderInfo.getString("portalid");
        String lastOperationTitle = mHeaderInfo.getString("LATITLE");
        String lastOperationTime =mHeaderInfo.getString("ASC_DATETIME");
        String feedContents = mHeaderInfo.getString("FEED_CONTENTS");
        // Feed owner ids are joined by ':'; index 0 supplies the avatar in both layouts.
        String[] feedOwnerIds = mHeaderInfo.getString("AOWNER_ZUID").split(":");
        String feedTitle = mHeaderInfo.getString("FEEDTITLE");
        String lastOperation = mHeaderInfo.getString("latype");
        // A present LATITLE selects the two-block layout (last operation plus initial operation);
        // without it the feed is shown as a single item.
        if (lastOperationTitle != null) {
            headerItemViewHolder.initialOperationLayout.setVisibility(View.VISIBLE);
            headerItemViewHolder.userNameTv.setVisibility(View.VISIBLE);
            String[] lastFeedOwnerIds = mHeaderInfo.getString("LAOWNER").split(":");
            // When latype equals "comment" in any letter case, the last-operation block and its
            // separator are hidden, leaving only the initial-operation block.
            if ("comment".equalsIgnoreCase(lastOperation)) {
                headerItemViewHolder.lastOperationLayout.setVisibility(View.GONE);
                headerItemViewHolder.separator.setVisibility(View.GONE);
            }
            else {
                headerItemViewHolder.lastOperationLayout.setVisibility(View.VISIBLE);
                headerItemViewHolder.separator.setVisibility(View.VISIBLE);
                mImageUtil.loadOwnerImage(headerItemViewHolder.userProfileIv, lastFeedOwnerIds[0]);
                setCommentedTime(headerItemViewHolder.lastTitleOperationTimeTv, lastOperationTime);
                SpannableString userOperation = FeedUtility.getUserOperationMessage(lastOperationTitle, true);
                headerItemViewHolder.titleOperationTv.setText(userOperation);
                mImageUtil.loadOwnerImage(headerItemViewHolder.initialUserIv, feedOwnerIds[0]);
            }
            headerItemViewHolder.initialOperationLayout.setVisibility(View.VISIBLE);
            headerItemViewHolder.moreInfoTv.setVisibility(View.VISIBLE);
            headerItemViewHolder.contentTv.setVisibility(View.GONE);
            mImageUtil.loadOwnerImage(headerItemViewHolder.initialUserIv, feedOwnerIds[0]);

            headerItemViewHolder.initialOperationTv.setText(FeedUtility.
                    getUserOperationMessage(feedTitle, true));
            headerItemViewHolder.initialOperationTimeTv.setText(DateTimeUtil.formatMillisString(
                    mHeaderInfo.getString("feed_time")));
            // In this layout the feed body goes into moreInfoTv, while contentTv stays hidden.
            FeedUtility.setFeedContent(headerItemViewHolder.moreInfoTv, feedContents, portalId, mDepartmentId);
        }
        else {
            // Single-item layout: the feed title, time and body fill the top block, and the
            // initial-operation block is hidden.
            headerItemViewHolder.initialOperationLayout.setVisibility(View.GONE);
            headerItemViewHolder.moreInfoTv.setVisibility(View.GONE);
            headerItemViewHolder.separator.setVisibility(View.GONE);
            headerItemViewHolder.contentTv.setVisibility(View.VISIBLE);
            mImageUtil.loadOwnerImage(headerItemViewHolder.userProfileIv, feedOwnerIds[0]);
            headerItemViewHolder.titleOperationTv.setText(FeedUtility.
                    getUserOperationMessage(feedTitle, true));
            String feedOperationTime = mHeaderInfo.getString("feed_time");
            // When the header data marks "feeds" as the source, the time shown is ASC_DATETIME;
            // any other source uses feed_time.
            if("feeds".equals(mHeaderInfo.getString("fromactivity"))) {
                headerItemViewHolder.lastTitleOperationTimeTv.setText(
                        DateTimeUtil.formatMillisString(lastOperationTime));
            }
            else {
                headerItemViewHolder.lastTitleOperationTimeTv.setText(
                        DateTimeUtil.formatMillisString(feedOperationTime));
            }
            FeedUtility.setFeedContent(headerItemViewHolder.contentTv, feedContents, portalId, mDepartmentId);
        }
    }

    private void setComments(HeaderItemViewHolder headerItemViewHolder,
                             String numberOfComments,
                             int commentsCount) {
        // A missing total, or a total of "0" while no rows are loaded, shows the tappable "be the
        // first to comment" prompt instead of the count row.
        if(numberOfComments == null ||
                (numberOfComments.equals("0") && commentsCount==0)) {
            headerItemViewHolder.commentsLoadingLayout.setClickable(false);
            headerItemViewHolder.noCommentsTv.setText(R.string.feeds_details_be_the_first_to_comment);
            headerItemViewHolder.noCommentsTv.setVisibility(View.VISIBLE);
            headerItemViewHolder.commentsLoadingLayout.setVisibility(View.GONE);
            headerItemViewHolder.mDivider.setVisibility(View.GONE);
        }
        else {
            headerItemViewHolder.noCommentsTv.setVisibility(View.GONE);
            headerItemViewHolder.commentsLoadingLayout.setVisibility(View.VISIBLE);
            headerItemViewHolder.mDivider.setVisibility(View.VISIBLE);
            // A non-numeric total throws NumberFormatException, and nothing in this method catches
            // it.
            int allTotalCommentsCount = Integer.parseInt(numberOfComments);
            // The load-older row is offered only when the total exceeds 3, more comments exist
            // than are loaded, and no refresh has been flagged. For example, a total of 10 with 3
            // loaded sets mOlderComments to 7 and uses the plural label.
            if (allTotalCommentsCount > 3 && commentsCount != allTotalCommentsCount &&
                    allTotalCommentsCount > commentsCount && !isCommentRefreshed) {
                // Because the count is computed only while it is 0, later header binds leave the
                // label text as it was set the first time.
                if (mOlderComments == 0) {
                    mOlderComments = Math.abs(allTotalCommentsCount - commentsCount);
                    if (mOlderComments > 1)
                        headerItemViewHolder.commentsCountTv.setText(AppConstants.appContext.getString(R.string.feeds_details_load_older_comments, mOlderComments));
                    else
                        headerItemViewHolder.commentsCountTv.setText(AppConstants.appContext.getString(R.string.feeds_details_load_older_comment, mOlderComments));
                    headerItemViewHolder.commentsLoadingLayout.setClickable(true);
                }
            }
            else {
                if (commentsCount > 1)
                    headerItemViewHolder.commentsCountTv.setText(AppConstants.appContext.getString(R.string.feeds_details_comments_count, commentsCount));
                else
                    headerItemViewHolder.commentsCountTv.setText(AppConstants.appContext.getString(R.string.feeds_details_comment_count, commentsCount));
                headerItemViewHolder.commentsLoadingLayout.setClickable(false);
            }
        }
    }

    private void  setCommentedTime(TextView commentedTimeTextView, String time) {
        commentedTimeTextView.setText(DateTimeUtil.
                formatMillisString(time));
    }

    /**
     * Name lookup order is COMMENTED_BY in the title properties, then CUSTOMER, then the static
     * cache, then FeedUtility.getUserName, whose result is cached.
     */
    private String getCommentUserName(String commentedByZuid, String commentTitle) {
        try {
            String commentedBy;
            Properties feedTitleProperties = FeedUtility.getPropertyValues(commentTitle);
            if(feedTitleProperties.containsKey("COMMENTED_BY"))
                commentedBy = (String) feedTitleProperties.get("COMMENTED_BY");
            else if(feedTitleProperties.containsKey("CUSTOMER"))
                commentedBy = (String) feedTitleProperties.get("CUSTOMER");
            else {
                // Including the portal id in the key keeps names from different portals apart in
                // the shared cache.
                String id = commentedByZuid+"_"+mPortalId;
                if(idAndName.containsKey(id))
                    commentedBy = (String) idAndName.get(id);
                else {
                    commentedBy = FeedUtility.getUserName(commentedByZuid,
                            mPortalId);
                    idAndName.put(id, commentedBy);
                }
            }
            // A missing name, or one that is just the id echoed back, is shown as "User".
            if (commentedBy == null || commentedBy.equals(commentedByZuid))
                commentedBy = "User";
            return commentedBy;
        } catch (Exception e) {
            e.printStackTrace();
            return "User";
        }

    }

    private void setCommentContent(TextView commentTv, String content) {

        if (content == null || content.length() == 0) {
            // Clearing the text keeps a recycled holder from showing a previous comment's body.
            commentTv.setText("");
        }
        else {
            commentTv.setVisibility(View.VISIBLE);
            // FeedUtility first rewrites the stored content for this portal and department, and
            // the result is then rendered as HTML.
            commentTv.setText(Html.fromHtml(FeedUtility.modifyContentDisplayable(content, mPortalId, mDepartmentId)));
        }
    }

    private void setAnimation(RecyclerView.ViewHolder viewToAnimate, int position) {
        // Only positions beyond the highest one animated so far get animated, so scrolling back up
        // does not replay the slide-in.
        if (position > mPreviousPosition) {
            animateTranslateY200(viewToAnimate);
            mPreviousPosition = position;
        }
    }

    private static void animateTranslateY200(RecyclerView.ViewHolder viewToAnimate) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view is made transparent at once; the animator then runs alpha from 0.8 to 1 while
        // it slides up 200 pixels into place, over 200 ms.
        viewToAnimate.itemView.setAlpha(0);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(viewToAnimate.itemView, "translationY", 200, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(viewToAnimate.itemView, "alpha", 0.8f, 1f);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(translationY, alpha);
        animatorSet.start();
    }

    /**
     * Used to swap the cursor of the RecyclerView data and close the previous one
     *
     * @param newCursor new cursor object for adding to the existing RecyclerView data
     */
    public void changeCursor(final Cursor newCursor) {
        // The replaced cursor is closed here; swapCursor returns null when nothing was replaced,
        // so then nothing is closed.
        Cursor oldCursor = swapCursor(newCursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    public Cursor swapCursor(final Cursor cursor) {
        // Swapping in the same cursor returns null, so changeCursor does not close the cursor
        // still in use.
        if (cursor == mCursor)
            return null;

        final Cursor oldCursor = mCursor;
        this.mCursor = cursor;
        // A null cursor is stored without calling notifyDataSetChanged, even though getItemCount
        // then drops to 1.
        if (cursor != null)
            notifyDataSetChanged();
        return oldCursor;
    }

    /**
     * Used for setting the CommentClickListener in the FeedsDetailsRecyclerViewAdapter class
     *
     * @param commentClickListener used for implementing the User clicks listener
     */
    public void setOnClickListener(CommentClickListener commentClickListener) {
        mCommentClickListener = commentClickListener;
    }


    /**
     * <h1>FeedCommentViewHolder</h1>
     * <p>
     * Reference variable for Comments
     * </p>
     */
    private class FeedCommentViewHolder extends RecyclerView.ViewHolder {
        TextView commentTv = null;
        TextView dateTv = null;
        TextView userNameTv = null;
        ImageView userIv = null;

        FeedCommentViewHolder(View itemView) {
            super(itemView);
            commentTv = (TextView) itemView.findViewById(R.id.comment_text_view);
            dateTv = (TextView) itemView.findViewById(R.id.commented_time);
            userNameTv = (TextView) itemView.findViewById(R.id.commented_by);
            userIv = (ImageView) itemView.findViewById(R.id.comment_user);
        }
    }
    /**
     * Holds the header's views. Its constructor wires the comments row to
     * onLoadMoreCommentListener and the no-comments text to onAddCommentListener.
     */
    class HeaderItemViewHolder extends RecyclerView.ViewHolder {
        RoundedBorderedImageView userProfileIv;
        TextView userNameTv;
        TextView titleOperationTv;
        TextView lastTitleOperationTimeTv;
        TextView initialOperationTv;
        TextView moreInfoTv;
        TextView contentTv;
        View initialOperationLayout;
        TextView commentsCountTv;
        View commentsLoadingLayout;
        View separator;
        TextView initialOperationTimeTv;
        ImageView initialUserIv;
        View lastOperationLayout;
        TextView noCommentsTv;
        View mDivider;

        HeaderItemViewHolder(final View itemView) {
            super(itemView);
            userProfileIv = (RoundedBorderedImageView) itemView.findViewById(R.id.user_profile_image);
            userNameTv = (TextView) itemView.findViewById(R.id.user_name);
            titleOperationTv = (TextView) itemView.findViewById(R.id.title_operation);
            lastTitleOperationTimeTv = (TextView) itemView.findViewById(R.id.last_operation_time);
            initialOperationTv = (TextView) itemView.findViewById(R.id.user_name_operation);
            moreInfoTv = (TextView) itemView.findViewById(R.id.more_info);
            contentTv = (TextView) itemView.findViewById(R.id.content);
            initialOperationLayout = itemView.findViewById(R.id.initial_operation_layout);
            commentsCountTv = (TextView) itemView.findViewById(R.id.comments_count);
            // Tappable only while setComments has set it clickable, which happens when the "load
            // older" label is shown.
            commentsLoadingLayout = itemView.findViewById(R.id.load_older_comments_view);
            separator = itemView.findViewById(R.id.separator);
            initialOperationTimeTv = (TextView) itemView.findViewById(R.id.initial_operation_time);
            initialUserIv = (ImageView) itemView.findViewById(R.id.user_profile_image_inner);
            lastOperationLayout = itemView.findViewById(R.id.last_operation_layout);
            noCommentsTv = (TextView) itemView.findViewById(R.id.no_comments);
            mDivider  = itemView.findViewById(R.id.divider);

            // Passes both the tapped view and this holder to the listener.
            commentsLoadingLayout.setOnClickListener(v -> mCommentClickListener.onLoadMoreCommentListener(v, HeaderItemViewHolder.this));

            noCommentsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCommentClickListener.onAddCommentListener();
                }
            });
        }
    }

    /**
     * Does not notify the adapter, so the new data appears the next time position 0 is bound.
     */
    void setHeaderInfo(Bundle bundle) {
        mHeaderInfo = bundle;
    }
}
