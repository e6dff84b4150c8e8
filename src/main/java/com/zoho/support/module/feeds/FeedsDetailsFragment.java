/*
 * Shows one feed with its comments, with an open animation that grows the view from the tapped
 * card and a matching close animation. Loading runs in a fixed order through the LoaderManager.
 * init restarts the single-feed loader, its result fills feedInfo and the paging fields through
 * populateHeaderDetails, and only then does the comments loader start, because onCreateLoader
 * copies those fields into each new loader. A request for older comments restarts the comments
 * loader in load-more mode, and that loader reports back through updateCount and onError. The
 * identifying keys come from the arguments on first creation and from saved state after
 * recreation, under the same key names.
 */
package com.zoho.support.module.feeds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportBaseFragment;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.model.RevealAnimViewDimension;
import com.zoho.support.module.notification.NotificationListFragment;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.support.module.tickets.details.TicketDetailsPagerFragment;
import com.zoho.support.network.APIException;
import com.zoho.support.util.APIErrorHandler;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ErrorListener;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.evvevel.resources.FontManager;

public class FeedsDetailsFragment extends ZohoSupportBaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, FeedsCommentsLoader.FeedCommentsErrorListener, FeedsDetailsRecyclerViewAdapter.CommentClickListener,ErrorListener {
    public String mFromFragment;
    View mRootView;
    boolean isAnimationNeeded;
    String mPortalId;
    String mDepartmentId;
    String mDepartmentName;
    String mViewKey;
    String mSeqKey;
    String mTypeOfFeed;
    String mFdk;
    String mInfo;
    /**
     * mCmore and mCount are filled from the feed row in populateHeaderDetails and handed to each
     * comments loader as its paging values.
     */
    String mCmore;
    String mCount;
    Toolbar mToolbar;
    View mContainerView;
    Activity mActivity;
    View mAddCommentView;
    int cardHeight;
    RevealAnimViewDimension mRevealAnimationDimension;
    FeedsDetailsRecyclerViewAdapter mFeedsDetailsRecyclerViewAdapter;
    RecyclerView mFeedCommentsRecyclerView;
    private NotificationListFragment.FeedNotificationCommunicator mListener;
    /**
     * Set on the first startCloseAnimation call so that repeated close requests do nothing.
     */
    boolean mIsCloseAnimationStarted;
    /**
     * Header values for the adapter. The field is null until the single-feed load finishes, and
     * updateCount later changes it in place.
     */
    Bundle feedInfo;
    public boolean mIsNotificationDetails;
    /**
     * Vertical offset between the source card and the container. startOpenAnimation sets it, and
     * startCloseAnimation reuses it after shifting it.
     */
    private float translateY;
    private float translateX;
    private int heightDifference;
    private int widthDifference;
    /**
     * Lets the open animation set the container's alpha to 1 only once.
     */
    private boolean fragmentVisible = false;
    /**
     * Duration in milliseconds, shared by the open and close animations.
     */
    private int animationDuration = 300;
    private DecelerateInterpolator interpolator = new DecelerateInterpolator(1.5f);
    private ViewGroup.LayoutParams containerViewLayoutParams;

    public FeedsDetailsFragment() {
    }

    public static FeedsDetailsFragment newInstance(Bundle feedDetailsArgs) {
        FeedsDetailsFragment pageFragment = new FeedsDetailsFragment();
        pageFragment.setArguments(feedDetailsArgs);
        return pageFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host passes this type check, and onActivityCreated calls
        // it right away, so the host has to pass.
        if (context instanceof TicketDetailsPagerFragment.TicketDetailsPagerFragmentCommunicator) {
            mListener = (NotificationListFragment.FeedNotificationCommunicator) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feeds_details_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRootView = getView();
        mActivity = getActivity();
        mListener.updateAppBarTitle(getString(R.string.title_feeds_details));
        mListener.setBackArrow();
        mToolbar = (Toolbar) mRootView.findViewById(R.id.app_bar);
        mContainerView = mRootView.findViewById(R.id.feeds_details_container);
        mAddCommentView = mRootView.findViewById(R.id.add_comment_layout);

        ImageView imageView = (ImageView) mRootView.findViewById(R.id.plus_icon);
        imageView.setColorFilter(ThemeUtil.toolbarColor);
        initToolbar(mToolbar, getResources().getString(R.string.title_feeds_details), R.drawable.ic_menu_back_arrow);

        // init has to run before the pre-draw hook below, because it reads the reveal dimension
        // and isAnimationNeeded from the arguments.
        init(savedInstanceState);
        // The open animation runs only on first creation, never after a restore. It waits for the
        // pre-draw pass so the container already has its measured size and screen position.
        if (savedInstanceState == null && isAnimationNeeded) {
            mRootView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing the listener first makes the animation start once, not on
                            // every draw pass.
                            mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                            startOpenAnimation();
                            return true;
                        }
                    });
        }
        final TextView refreshTv = (TextView) mRootView.findViewById(R.id.empty_refresh_text);
        refreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the empty state: the refresh text gives way to a spinner and the feed
                // reloads, and if the feed is found the comments load follows.
                refreshTv.setVisibility(View.GONE);
                mRootView.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
                getLoaderManager().restartLoader(FeedDetailsLoaderTypes.FEED_DETAILS_INIT_ONE_FEED, null, FeedsDetailsFragment.this);
            }
        });
    }

    private void init(Bundle savedInstanceState) {
        // Arguments are read only on first creation. After recreation the same keys come from
        // onSaveInstanceState, which saves neither the reveal dimension nor isAnimationNeeded, so
        // isAnimationNeeded stays false in that case.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            mPortalId = bundle.getString("portalid");
            mDepartmentId = bundle.getString("departmentid");
            mViewKey = bundle.getString("VIEWKEY");
            mSeqKey = bundle.getString("SEQKEY");
            mFdk = bundle.getString("FDK");
            mInfo = bundle.getString("info");
            mFromFragment = bundle.getString("fromactivity");
            mTypeOfFeed = bundle.getString("type");
            mRevealAnimationDimension = bundle.getParcelable("dimension");
            isAnimationNeeded = bundle.getBoolean("isAnimationNeeded", false);
            mIsNotificationDetails = bundle.getBoolean("isNotificationDetails", false);
            mDepartmentName = bundle.getString("department");
        } else {
            mPortalId = savedInstanceState.getString("portalid");
            mDepartmentId = savedInstanceState.getString("departmentid");
            mViewKey = savedInstanceState.getString("VIEWKEY");
            mSeqKey = savedInstanceState.getString("SEQKEY");
            mFdk = savedInstanceState.getString("FDK");
            mInfo = savedInstanceState.getString("info");
            mFromFragment = savedInstanceState.getString("fromactivity");
            mTypeOfFeed = savedInstanceState.getString("type");
            mIsNotificationDetails = savedInstanceState.getBoolean("isNotificationDetails", false);
            mDepartmentName = savedInstanceState.getString("department");
        }
        // The add-comment screen opens only when the host is CustomViewActivity; with any other
        // host the tap does nothing.
        mAddCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity instanceof CustomViewActivity)
                    ((CustomViewActivity) mActivity).openFeedsAddComments(mFdk, mPortalId, mDepartmentId,mDepartmentName,mTypeOfFeed,31);
            }
        });
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_feed_details);
        // The refresh layout stays disabled, so a pull gesture starts nothing.
        swipeRefreshLayout.setEnabled(false);

        mFeedCommentsRecyclerView = (RecyclerView) mRootView.findViewById(R.id.feeds_comments_list);
        mFeedCommentsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter starts with no cursor. feedInfo is still null on first creation, and the
        // header arrives later through setHeaderInfo in onLoadFinished.
        mFeedsDetailsRecyclerViewAdapter = new FeedsDetailsRecyclerViewAdapter(null, feedInfo, mPortalId, mDepartmentId);
        mFeedsDetailsRecyclerViewAdapter.setOnClickListener(this);
        mFeedCommentsRecyclerView.setAdapter(mFeedsDetailsRecyclerViewAdapter);
        mRootView.findViewById(R.id.listProgress).setVisibility(View.VISIBLE);
        // First step of the load chain; the comments loader starts only after this feed load
        // returns a row.
        getLoaderManager().restartLoader(FeedDetailsLoaderTypes.FEED_DETAILS_INIT_ONE_FEED, null, this);
    }

    public void startOpenAnimation() {
        // Worked example: take a card 200 px tall at top 300 and a container at y 100 that is 1000
        // px tall. heightDifference is then 800 and translateY is 200. At fraction 0.5 the
        // container is 600 px tall and shifted 100 px down, and it ends at full height with no
        // offset.
        int left = mRevealAnimationDimension.left;
        int top = mRevealAnimationDimension.top;
        cardHeight = mRevealAnimationDimension.height;
        int cardWidth = mRevealAnimationDimension.width;

        mContainerView.setAlpha(0f);
        heightDifference = mContainerView.getHeight() - cardHeight;
        widthDifference = mContainerView.getWidth() - cardWidth;

        int[] screenLocation = new int[2];
        mContainerView.getLocationOnScreen(screenLocation);
        translateY = top - screenLocation[1];
        translateX = left - screenLocation[0];
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // The same LayoutParams object is changed on every frame and applied through
        // requestLayout.
        containerViewLayoutParams = mContainerView.getLayoutParams();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float animationFraction = animation.getAnimatedFraction();
                // The container stays transparent until the fraction passes 0.05, by which time
                // this listener has already set its height and offset close to the card's.
                if (animationFraction > 0.05 && !fragmentVisible) {
                    mContainerView.setAlpha(1.0f);
                    fragmentVisible = true;
                }
                mContainerView.setTranslationY(translateY * (1 - animationFraction));
                containerViewLayoutParams.height = cardHeight +
                        (int) (heightDifference * animationFraction);
                mContainerView.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Height goes back to MATCH_PARENT so the container follows its parent's size
                // after the animation instead of keeping a fixed pixel height.
                containerViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        });
        animator.setDuration(animationDuration);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys have to match the ones init reads in its restore branch.
        super.onSaveInstanceState(outState);
        outState.putString("portalid", mPortalId);
        outState.putString("departmentid",mDepartmentId);
        outState.putString("VIEWKEY",mViewKey);
        outState.putString("SEQKEY",mSeqKey);
        outState.putString("FDK",mFdk);
        outState.putString("info",mInfo);
        outState.putString("fromactivity",mFromFragment);
        outState.putString("type",mTypeOfFeed);
        outState.putBoolean("isNotificationDetails", mIsNotificationDetails);
        outState.putString("department",mDepartmentName);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference keeps the fragment from holding on to the detached activity.
        mListener = null;
    }

    @Override
    protected void onNavigationIconClick(View v) {
        // Up navigation is passed to the host only when the host is a CustomViewActivity.
        if (mActivity instanceof CustomViewActivity)
            mListener.onUpNavigationPressed();
    }

    @Override
    public void onError(String errorMsg) {
        // The comments loader calls this with a message string; the APIException overload below
        // handles API errors instead.
        AppUtil.showStatusSnackBar(mRootView,errorMsg,0);
    }

    @Override
    public void updateCount(String count) {
        // The comments loader's loadInBackground calls this with the feed row's comment count,
        // before onLoadFinished passes feedInfo to the adapter.
        feedInfo.putString("NUMBEROFCOMMENTS", count);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int role, Bundle bundle) {
        // The loader id also serves as the request type. Both comment ids produce a
        // FeedsCommentsLoader that receives the id as its role, and the loader is built from the
        // field values as they stand at this moment.
        switch (role) {
            case FeedDetailsLoaderTypes.FEED_DETAILS_COMMENTS_LOADMORE:
            case FeedDetailsLoaderTypes.FEED_DETAILS_COMMENTS_INIT:
                return new FeedsCommentsLoader(mActivity, mViewKey, mFdk, mSeqKey, mCmore, mCount, mPortalId, mDepartmentId, role, this);
            case FeedDetailsLoaderTypes.FEED_DETAILS_INIT_ONE_FEED:
                return new FeedsOneFeedLoader(mActivity, mPortalId, mFdk, mInfo, mFromFragment, this);
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
        switch (loader.getId()) {
            case FeedDetailsLoaderTypes.FEED_DETAILS_COMMENTS_LOADMORE:
            case FeedDetailsLoaderTypes.FEED_DETAILS_COMMENTS_INIT:
                // Only load-more results mark the adapter's comments as refreshed.
                if(loader.getId() == FeedDetailsLoaderTypes.FEED_DETAILS_COMMENTS_LOADMORE)
                    mFeedsDetailsRecyclerViewAdapter.isCommentRefreshed = true;
                // The header is set again on every result so a changed comment count shows. With a
                // null or empty cursor the adapter keeps its current cursor and only redraws.
                mFeedsDetailsRecyclerViewAdapter.setHeaderInfo(feedInfo);
                if ((cursor != null && cursor.getCount() > 0))
                    mFeedsDetailsRecyclerViewAdapter.changeCursor(cursor);
                else
                    mFeedsDetailsRecyclerViewAdapter.notifyDataSetChanged();
                mRootView.findViewById(R.id.swipe_refresh_feed_details).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
                break;
            case FeedDetailsLoaderTypes.FEED_DETAILS_INIT_ONE_FEED:
                // A row means the feed exists, and its values fill feedInfo and the paging fields
                // before the comments loader, which reads them, is restarted. With no row the
                // empty state appears, along with a retry option.
                if(cursor.getCount()>0) {
                    mRootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
                    mContainerView.setVisibility(View.VISIBLE);
                    populateHeaderDetails(cursor);
                    getLoaderManager().restartLoader(FeedDetailsLoaderTypes.FEED_DETAILS_COMMENTS_INIT, null, this);
                }else
                    setNoInfoLayout();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The adapter drops its cursor when a loader's data is reset.
        mFeedsDetailsRecyclerViewAdapter.changeCursor(null);
    }

    /**
     * These values serve both as LoaderManager ids and as the role passed to FeedsCommentsLoader.
     */
    interface FeedDetailsLoaderTypes {
        int FEED_DETAILS_COMMENTS_LOADMORE = 25;
        int FEED_DETAILS_COMMENTS_INIT = 26;
        int FEED_DETAILS_INIT_ONE_FEED = 27;
    }

    private void populateHeaderDetails(Cursor cursor) {
        // Only the first row of the feed cursor is read.
        cursor.moveToFirst();
        feedInfo = new Bundle();
        feedInfo.putString("portalid", mPortalId);
        // The department id is taken from the feed itself
        mDepartmentId = cursor.getString(cursor.getColumnIndex("FEED_DEPARTMENT_ID"));
        feedInfo.putString("departmentid", mDepartmentId);
        feedInfo.putString("VIEWKEY", mViewKey);
        feedInfo.putString("department", mDepartmentName);
        feedInfo.putString("LATITLE", cursor.getString(cursor.getColumnIndex("LATITLE")));
        feedInfo.putString("ASC_DATETIME", cursor.getString(cursor.getColumnIndex("ASC_DATETIME")));
        feedInfo.putString("FEEDTITLE", cursor.getString(cursor.getColumnIndex("FEEDTITLE")));
        feedInfo.putString("AOWNER_ZUID", cursor.getString(cursor.getColumnIndex("AOWNER_ZUID")));
        feedInfo.putString("LAOWNER", cursor.getString(cursor.getColumnIndex("LAOWNER")));
        feedInfo.putString("SEQKEY", cursor.getString(cursor.getColumnIndex("SEQKEY")));
        feedInfo.putString("FDK", cursor.getString(cursor.getColumnIndex("FDK")));
        String type = cursor.getString(cursor.getColumnIndex("FEEDTYPE"));
        String contentString = FeedUtility.getTicketNumberWithHash(cursor.getString(cursor.getColumnIndex("FEED_CONTENTS")), type);
        feedInfo.putString("FEED_CONTENTS", contentString);
        String laType = cursor.getString(cursor.getColumnIndex("LATYPE"));
        feedInfo.putString("latype", laType);
        mCount = cursor.getString(cursor.getColumnIndex("NUMBEROFCOMMENTS"));
        feedInfo.putString("NUMBEROFCOMMENTS", mCount);
        // mCount and mCmore are kept in fields as well as in feedInfo, because the next comments
        // loader is built from the fields.
        mCmore = cursor.getString(cursor.getColumnIndex("CMORE"));
        feedInfo.putString("CMORE", mCmore);
        feedInfo.putString( "last_activity", cursor.getString(cursor.getColumnIndex("AP_LASTACTIVITY")));
        feedInfo.putString( "feed_time", cursor.getString(cursor.getColumnIndex("FEED_ACTIONLONGTIME")));
        // The last-comment time is stored only when the row has a LATITLE.
        if (cursor.getString(cursor.getColumnIndex("LATITLE")) != null)
            feedInfo.putString( "last_commented_ime", getDateValueFromCursor(
                    cursor.getString(cursor.getColumnIndex("LATITLE")), cursor, laType)
            );
    }

    private String getDateValueFromCursor(String latitle, Cursor cursor, String laType) {
        // When the last activity's type is comment, in any letter case, FeedUtility derives the
        // time from the COMMENTS column and the comment count. A null or non-numeric count makes
        // Integer.parseInt throw NumberFormatException. Every other type uses the feed's action
        // time.
        if ("comment".equalsIgnoreCase(laType)) {
            return FeedUtility.getLastCommentTime(cursor.getString(cursor.getColumnIndex("COMMENTS")),
                    Integer.parseInt(cursor.getString(cursor.getColumnIndex("NUMBEROFCOMMENTS"))));
        } else {
            return cursor.getString(cursor.getColumnIndex("FEED_ACTIONLONGTIME"));
        }
    }

    public void setNoInfoLayout() {
        // Empty state: the progress animation stops, the feed container and list spinner are
        // hidden, and the no-feeds icon, message and retry text appear. The retry text's click
        // handler is set in onActivityCreated.
        MaterialProgressBar progressBar = (MaterialProgressBar) mRootView.findViewById(R.id.progress_bar);
        progressBar.stopProgressAnimation();
        mRootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
        mContainerView.setVisibility(View.GONE);
        mRootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
        ImageView imgView = (ImageView) mRootView.findViewById(R.id.empty_icon);
        imgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_feeds));
        TextView msgTxt = (TextView) mRootView.findViewById(R.id.empty_type_text);
        msgTxt.setText(getString(R.string.common_no_feeds));
        msgTxt.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        final TextView refreshTv = (TextView) mRootView.findViewById(R.id.empty_refresh_text);
        refreshTv.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        refreshTv.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
    }

    @Override
    public void onLoadMoreCommentListener(View view, FeedsDetailsRecyclerViewAdapter.HeaderItemViewHolder holder) {
        // Offline, only a snackbar appears and no load starts.
        if (AppUtil.isNetworkConnectionAvailable()) {
            holder.commentsLoadingLayout.findViewById(R.id.older_comment_loading).setVisibility(View.VISIBLE);
            // The header row stops taking clicks while loading, so one tap starts only one
            // load-more request.
            holder.commentsLoadingLayout.setClickable(false);
            TextView commentCountTv = (TextView) holder.commentsLoadingLayout.findViewById(R.id.comments_count);
            commentCountTv.setText(getString(R.string.feeds_details_loading));
            mFeedsDetailsRecyclerViewAdapter.mHasAnimation = true;
            // Restarting with the load-more id makes the new loader download older comments before
            // it queries them.
            getLoaderManager().restartLoader(FeedDetailsLoaderTypes.FEED_DETAILS_COMMENTS_LOADMORE, null, this);
        } else
            AppUtil.showStatusSnackBar(mRootView,getString(R.string.common_no_network_connection), 0);
    }

    @Override
    public void onAddCommentListener() {
        ((CustomViewActivity) mActivity).openFeedsAddComments(mFdk, mPortalId, mDepartmentId, mDepartmentName,mTypeOfFeed,31);
    }

    public void startCloseAnimation(final TicketDetailsPagerFragment.CloseAnimationListener listener) {
        // The guard lets only the first call run; later calls return without calling the listener.
        if (!mIsCloseAnimationStarted) {
            mIsCloseAnimationStarted = true;
            // On the first call the listener is called exactly once, either after the animation or
            // immediately when no animation was requested or the platform is older than Jelly
            // Bean.
            if (isAnimationNeeded) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    containerViewLayoutParams = mContainerView.getLayoutParams();
                    // The return offset is 8 dp shorter than the open offset. If that conversion
                    // gives 16 px, a translateY of 200 becomes 184.
                    translateY = translateY - (float) AppUtil.convertDpToPixel(8.0f);

                    if (mAddCommentView.getVisibility() == View.VISIBLE)
                        mAddCommentView.setVisibility(View.GONE);

                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animationFraction = animation.getAnimatedFraction();
                            // This reverses the open animation: the offset grows from 0 to
                            // translateY while the height shrinks from cardHeight plus
                            // heightDifference back to cardHeight.
                            mContainerView.setTranslationY(translateY * animationFraction);
                            containerViewLayoutParams.height = cardHeight +
                                    (int) (heightDifference * (1 - animationFraction));
                            mContainerView.requestLayout();
                        }
                    });
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The caller learns that the close finished only after the last frame.
                            listener.onAnimationEnd();
                        }
                    });
                    valueAnimator.setDuration(animationDuration);
                    valueAnimator.setInterpolator(interpolator);
                    valueAnimator.start();
                } else
                    listener.onAnimationEnd();
            } else
                listener.onAnimationEnd();
        }
    }
    @Override
    public void onError(APIException err) {
        // API errors go to APIErrorHandler together with this view and the activity.
        APIErrorHandler.handleError(mRootView,err,getActivity());
    }

    @Override
    public void onNetworkError(int mRole) {
        // Network errors are passed on with the role value unchanged.
        APIErrorHandler.networkError(mRootView,mRole);
    }
}
