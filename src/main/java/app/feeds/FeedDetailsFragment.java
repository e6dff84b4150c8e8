/*
 * Shows one feed entry with its comments, and can grow the entry out of the list row it was opened
 * from. Setup reads its keys from the arguments or from saved state, then starts loader 27 for the
 * feed row. When that row arrives, its columns are copied into feedArguments and loader 26 is
 * started for the comments, which CommentsAdapter shows; loader 25 fetches older comments on
 * request. Tapping a mention checks agent permissions before opening agent details.
 * runEnterAnimation and startEnterAnimation share the measured heights and offsets, so the
 * collapse in startEnterAnimation depends on values the entry animation stored.
 */
package app.feeds;

import com.google.android.material.snackbar.Snackbar;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.agentDetails.views.AgentDetailsActivity;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.module.notification.NotificationFragment;
import com.zoho.support.module.tickets.details.TicketDetailsFragment2;
import com.zoho.support.network.APIException;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.view.CustomViewActivity;

import app.analytics.ContactSearchSettings;
import app.callbacks2.AbstractProgressCallback;
import app.locale2.EdgeToEdgeUtils;
import app.locale2.ThemeHelper;
import media.AgentCache;
import model.ViewDimension;
import analytics.Analytics;

/**
 * Serves as the loader callback for both the feed and the comments loaders, as the comments
 * loader's own callback, as the adapter's action listener and as the receiver of API errors.
 */
public class FeedDetailsFragment extends ToolbarFragment implements LoaderManager.LoaderCallbacks<Cursor>, FeedCommentsLoader.Callback2, CommentsAdapter.CommentActions, ApiErrorListener {

    CommentsAdapter commentsAdapter;
    Activity hostActivity;
    /**
     * Built from the feed row in bindFeedArguments and handed to the adapter; it stays null until
     * loader 27 returns at least one row.
     */
    Bundle feedArguments;
    String portalId;
    String fdk;
    String departmentId;
    View rootView;
    Toolbar toolbar;
    String viewKey;
    View feedsDetailsContainer;
    RecyclerView commentsList;
    View addCommentLayout;
    /**
     * Set only when the attached context implements the details host interface, and cleared in
     * onDetach so the fragment does not keep the activity.
     */
    private NotificationFragment.NotificationActions activityListener;
    public String activitySource;
    /**
     * Both values are copied from the feed row and passed to the comments loader, so they must be
     * filled before loader 25 or 26 is created.
     */
    String cmore, numberOfComments;
    String feedType;
    String activityId;
    /**
     * Keeps the entry animation from setting alpha again on every frame after the first reveal.
     */
    private boolean alphaApplied = false;
    String info;
    String department;
    public boolean isNotificationDetails;
    String seqKey;
    /**
     * Screen bounds of the row the detail grows out of; it is read only from the arguments and
     * never from saved state.
     */
    ViewDimension dimension;
    boolean animateEntry;
    /**
     * Lets startEnterAnimation run at most once for each fragment instance.
     */
    boolean animationStarted;
    private ViewGroup.LayoutParams originalLayoutParams;
    private float startY, startX;
    /**
     * Holds the extra height beyond collapsedHeight, not the full container height.
     */
    private int expandedHeight;
    int collapsedHeight;
    private int widthDelta;
    private int animationDuration = 300;
    private DecelerateInterpolator interpolator = new DecelerateInterpolator(1.5F);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView = getView();
        hostActivity = getActivity();
        activityListener.setTitleText(getString(R.string.title_feeds_details));
        activityListener.prepareListItemViews();
        EdgeToEdgeUtils.applyHorizontalPadding(rootView.findViewById(R.id.feeds_details_container));
        toolbar = rootView.findViewById(R.id.common_toolbar);
        feedsDetailsContainer = getView().findViewById(R.id.feeds_details_container);
        addCommentLayout = getView().findViewById(R.id.add_comment_layout);
        ((ImageView) rootView.findViewById(R.id.plus_icon)).setColorFilter(ContextCompat.getColor(getContext(), ThemeHelper.resolveThemeAttr(getContext(), R.attr.colorAccent)));
        setToolbarWithNavIcon(toolbar, getResources().getString(R.string.title_feeds_details), R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow);
        setupViews(savedInstanceState);
        // Runs only on first creation: after a restore, dimension and animateEntry are not read
        // back, so no entry animation runs.
        if (savedInstanceState == null && animateEntry) {
            rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so the animation starts only once. Running
                    // in pre-draw means the container already has its laid-out size and screen
                    // position.
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                    runEnterAnimation();
                    return true;
                }
            });

        }
        TextView emptyRefreshText = rootView.findViewById(R.id.empty_refresh_text);
        emptyRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyRefreshText.setVisibility(View.GONE);
                rootView.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
                // restartLoader drops the previous feed result and queries loader 27 again,
                // whereas initLoader would hand back the cached result.
                getLoaderManager().restartLoader(27, null, FeedDetailsFragment.this);

            }
        });

    }



    @Override
    protected void onNavigationClick(View view) {
        // Back navigation dismisses only when the host is CustomViewActivity; with any other host
        // the tap does nothing.
        if (hostActivity instanceof CustomViewActivity)
            activityListener.onDetailsDismissed();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TicketDetailsFragment2.DetailsHost) {
            activityListener = (NotificationFragment.NotificationActions) context;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feeds_details_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activityListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys mirror the ones read back in setupViews, so a key renamed here must be
        // renamed there too.
        outState.putString("portalid", portalId);
        outState.putString("departmentid", departmentId);
        outState.putString("VIEWKEY", viewKey);
        outState.putString("SEQKEY", seqKey);
        outState.putString("FDK", fdk);
        outState.putString("info", info);
        outState.putString("fromactivity", activitySource);
        outState.putString("type", feedType);
        outState.putBoolean("isNotificationDetails", isNotificationDetails);
        outState.putString("department", department);
        outState.putString("activityId", activityId);
    }

    @Override
    protected View getAppBarTarget(View rootView) {
        return rootView.findViewById(R.id.common_app_bar);
    }

    private String getFeedLastActivity(String _latitle, Cursor _cursor, String _typeOfFeed) {
        String last_time = null;

        // For comment activity, the last comment is picked out of the COMMENTS text at the index
        // held in NUMBEROFCOMMENTS. A count that is not numeric makes parseInt throw
        // NumberFormatException.
        if ("comment".equalsIgnoreCase(_typeOfFeed)) {
            String comments = _cursor.getString(_cursor.getColumnIndex("COMMENTS"));
            int atPosition = Integer.parseInt(_cursor.getString(_cursor.getColumnIndex("NUMBEROFCOMMENTS")));
            String comment = FeedTextFormatter.getAt(comments, atPosition);
            last_time = comment;
        } else {
            // Every other activity type uses the feed's action time.
            last_time = _cursor.getString(_cursor.getColumnIndex("FEED_ACTIONLONGTIME"));
        }
        return last_time;
    }

    private void setupViews(Bundle savedInstanceState) {
        // First creation reads from the arguments; a restore reads the same keys from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            portalId = args.getString("portalid");
            departmentId = args.getString("departmentid");
            viewKey = args.getString("VIEWKEY");
            seqKey = args.getString("SEQKEY");
            fdk = args.getString("FDK");
            info = args.getString("info");
            activitySource = args.getString("fromactivity");
            feedType = args.getString("type");
            dimension = args.getParcelable("dimension");
            animateEntry = args.getBoolean("isAnimationNeeded", false);
            isNotificationDetails = args.getBoolean("isNotificationDetails", false);
            department = args.getString("department");
            // Defaults to "0" only on the arguments path; the restore path yields null if the key
            // is absent.
            activityId = args.getString("activityId", "0");

        } else {
            portalId = savedInstanceState.getString("portalid");
            departmentId = savedInstanceState.getString("departmentid");
            viewKey = savedInstanceState.getString("VIEWKEY");
            seqKey = savedInstanceState.getString("SEQKEY");
            fdk = savedInstanceState.getString("FDK");
            info = savedInstanceState.getString("info");
            activitySource = savedInstanceState.getString("fromactivity");
            feedType = savedInstanceState.getString("type");
            isNotificationDetails = savedInstanceState.getBoolean("isNotificationDetails", false);
            department = savedInstanceState.getString("department");
            activityId = savedInstanceState.getString("activityId");
        }

        addCommentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hostActivity instanceof CustomViewActivity)
                    ((CustomViewActivity) hostActivity).openFeed(fdk, portalId, departmentId, department, activityId, feedType, 31);
            }
        });
        ViewCompat.replaceAccessibilityAction(addCommentLayout, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_add_new_comment), null);
        SwipeRefreshLayout srLayout = rootView.findViewById(R.id.swipe_refresh_feed_details);
        // Pull-to-refresh is turned off; reloading is offered through the empty-state text
        // instead.
        srLayout.setEnabled(false);
        commentsList = rootView.findViewById(R.id.feeds_comments_list);
        commentsList.setLayoutManager(new LinearLayoutManager(hostActivity));
        // feedArguments is still null at this point; the adapter receives the real bundle through
        // setFeedData once the comments load.
        commentsAdapter = new CommentsAdapter(null, feedArguments, portalId, departmentId);
        commentsAdapter.setListener(FeedDetailsFragment.this);
        commentsList.setAdapter(commentsAdapter);
        rootView.findViewById(R.id.listProgress).setVisibility(View.VISIBLE);
        // Any source other than "feeds", including null, gets the detail background color.
        if (!"feeds".equals(activitySource)) {
            rootView.findViewById(R.id.parent_layout).setBackgroundColor(getResources().getColor(R.color.feeds_details_bg));

        }

        // After a configuration change, initLoader reuses the existing loader 27 and delivers its
        // cached cursor again instead of querying.
        getLoaderManager().initLoader(27, null, this);

    }

    public static FeedDetailsFragment newInstance(Bundle args) {
        FeedDetailsFragment fragment = new FeedDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindFeedArguments(Cursor cursor) {
        // Only the first row is read, even if the cursor holds more.
        cursor.moveToFirst();
        feedArguments = new Bundle();

        feedArguments.putString("portalid", portalId);
        // departmentId is overwritten from the row, so every later loader and intent uses the
        // feed's own department.
        departmentId = cursor.getString(cursor.getColumnIndex("FEED_DEPARTMENT_ID"));
        feedArguments.putString("departmentid", departmentId);
        feedArguments.putString("VIEWKEY", viewKey);
        feedArguments.putString("department", department);
        feedArguments.putString("LATITLE", cursor.getString(cursor.getColumnIndex("LATITLE")));
        feedArguments.putString("ASC_DATETIME", cursor.getString(cursor.getColumnIndex("ASC_DATETIME")));
        feedArguments.putString("FEEDTITLE", cursor.getString(cursor.getColumnIndex("FEEDTITLE")));
        feedArguments.putString("AOWNER_ZUID", cursor.getString(cursor.getColumnIndex("AOWNER_ZUID")));
        feedArguments.putString("LAOWNER", cursor.getString(cursor.getColumnIndex("LAOWNER")));
        feedArguments.putString("SEQKEY", cursor.getString(cursor.getColumnIndex("SEQKEY")));
        feedArguments.putString("FDK", cursor.getString(cursor.getColumnIndex("FDK")));
        String typeOfFeed = cursor.getString(cursor.getColumnIndex("FEEDTYPE"));
        // The contents are passed through addHashPrefix with the feed type before being stored.
        String contents = FeedTextFormatter.addHashPrefix(cursor.getString(cursor.getColumnIndex("FEED_CONTENTS")),typeOfFeed);
        feedArguments.putString("FEED_CONTENTS", contents);
        feedArguments.putString("FEED_CONTENT_MENTIONS", cursor.getString(cursor.getColumnIndex("AP_MENTIONS")));
        String latype = cursor.getString(cursor.getColumnIndex("LATYPE"));
        feedArguments.putString("latype", latype);

        feedArguments.putString("typeOfFeed", cursor.getString(cursor.getColumnIndex("FEEDTYPE")));
        numberOfComments = cursor.getString(cursor.getColumnIndex("NUMBEROFCOMMENTS"));
        feedArguments.putString("NUMBEROFCOMMENTS", numberOfComments);
        cmore = cursor.getString(cursor.getColumnIndex("CMORE"));
        feedArguments.putString("CMORE", cmore);
        feedArguments.putString("last_activity", cursor.getString(cursor.getColumnIndex("AP_LASTACTIVITY")));
        feedArguments.putString("feed_time", cursor.getString(cursor.getColumnIndex("FEED_ACTIONLONGTIME")));
        String assoName = cursor.getString(cursor.getColumnIndex("FEED_CONTACT_NAME"));
        String assoId = cursor.getString(cursor.getColumnIndex("FEED_CONTACT_ID"));
        feedArguments.putString("Contact Name",assoName);
        feedArguments.putString("CONTACTID",assoId);
        // This runs only when LATITLE is present, and the last-activity value is chosen by LATYPE,
        // not by FEEDTYPE.
        if (cursor.getString(cursor.getColumnIndex("LATITLE")) != null)
            feedArguments.putString("last_commented_ime", getFeedLastActivity(cursor.getString(cursor.getColumnIndex("LATITLE")), cursor, latype));
    }

    // Loader ids: 25 loads older comments, 26 loads the comments, 27 loads the feed itself
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        // Comment loaders 25 and 26 share one constructor and are told apart by the id passed
        // through. Both read cmore and numberOfComments, which exist only after bindFeedArguments
        // has run.
        switch (id) {
            case 25:
            case 26:
                return new FeedCommentsLoader(hostActivity, feedType, viewKey, fdk, seqKey, cmore, numberOfComments, portalId, departmentId, id, this);
            case 27:
                return new FeedsLoader2(hostActivity, fdk, portalId, departmentId, activitySource, this);
        }
        // Any other id yields null.
        return null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Detaches the adapter from the cursor the loader is about to release.
        commentsAdapter.changeCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        onCommentsLoaded(cursorLoader, cursor);

    }

    public void onCommentsLoaded(Loader<Cursor> cursorLoader, Cursor cursor) {

        switch (cursorLoader.getId()) {

            case 27:

                // When a row is found, the detail is shown and the comments loader is chained; an
                // empty cursor shows the no-records state.
                if (cursor.getCount() > 0) {
                    rootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
                    feedsDetailsContainer.setVisibility(View.VISIBLE);
                    bindFeedArguments(cursor);
                    // The comments loader is started only here, after feedArguments and the
                    // comment counters are filled.
                    getLoaderManager().initLoader(26, null, FeedDetailsFragment.this);

                } else
                    showNoRecords();
                break;

            case 25:
                // Marks the result as older comments, then shares the handling for id 26.
                commentsAdapter.loadingOlder = true;
                // falls through
            case 26:
                commentsAdapter.setFeedData(feedArguments);
                // An empty or null comments cursor keeps the current cursor and only refreshes the
                // rows, so the header built from feedArguments still appears.
                if (cursor != null && cursor.getCount() > 0) {
                    commentsAdapter.changeCursor(cursor);
                } else {
                    commentsAdapter.notifyDataSetChanged();
                }
                rootView.findViewById(R.id.swipe_refresh_feed_details).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }



    /**
     * Each error callback reports against rootView, so it relies on the view existing when the
     * loader reports.
     */
    @Override
    public void onStatusCode(int i) {
        ApiErrorUtils.showNoNetworkError(rootView, i);
    }

    @Override
    public void onErrorMessage(String message) {
        AppUtils.showSnackbar(rootView, message, Snackbar.LENGTH_LONG);
    }

    @Override
    public void onFailure(APIException tse) {
        ApiErrorUtils.handleApiError(rootView,tse,getActivity());
    }


    @Override
    public void onLoadOlderClick(View view, final CommentsAdapter.HeaderViewHolder holder) {
        // Without a network, only a snackbar is shown and no loader is started.
        if (AppUtils.isNetworkConnected()) {
            holder.loadOlderView.findViewById(R.id.older_comment_loading).setVisibility(View.VISIBLE);
            // The header is made unclickable while loading so that repeated taps do not start more
            // requests.
            holder.loadOlderView.setClickable(false);
            ((TextView) holder.loadOlderView.findViewById(R.id.comments_count)).setText(getString(R.string.feeds_details_loading));
            commentsAdapter.animateNew = true;
            getLoaderManager().initLoader(25, null, FeedDetailsFragment.this);
        } else {
            AppUtils.showSnackbar(rootView, getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
        }
    }

    public void openAgentDetails(String zuid, String departmentId, String name) {
        Analytics.logEvent(2113);
        Intent moreAgentIntent = new Intent(getContext(), AgentDetailsActivity.class);
        // String.valueOf on a String turns null into the text "null".
        moreAgentIntent.putExtra("zuid", String.valueOf(zuid));
        // The caller's second argument is sent as orgId; onMention passes portalId in that
        // position.
        moreAgentIntent.putExtra("orgId", departmentId);
        moreAgentIntent.putExtra("departmentid", String.valueOf(ContactSearchSettings.INSTANCE.getRequestDepartmentId()));
        moreAgentIntent.putExtra("name", name);
        getContext().startActivity(moreAgentIntent);
    }

    @Override
    public void onMention(String zuid, String name) {
        // The current user's own profile opens without any permission check.
        if (AgentCache.INSTANCE.getCurrentUserZuid().equals(zuid)) {
            openAgentDetails(zuid, portalId, name);
            return;
        }
        // Permissions arrive asynchronously, so the agent screen opens only after the callback
        // returns.
        OrgPermissionCache.getOrgPermissions(String.valueOf(portalId), new AbstractProgressCallback() {
            @Override
            public void onResult(Object o) {
                handleAgentResult((OrgLevelPreferences) o);
            }

            public void handleAgentResult(OrgLevelPreferences result) {
                // A null result or missing profile permissions ends silently, with no screen and
                // no message.
                if (result != null && result.getProfilePermissions() != null) {
                    // Either view or overview permission is enough to open the agent details.
                    if (result.getProfilePermissions().hasAgentViewPermission() || result.getProfilePermissions().hasAgentOverviewPermission()) {
                        openAgentDetails(zuid, portalId, name);
                    } else {
                        AppUtils.showSnackbar(rootView, getString(R.string.permission_denied_agent_overview), Snackbar.LENGTH_LONG);
                    }
                }

            }
        });
    }


    public void showNoRecords() {
        MaterialProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
        // Stops the progress bar before the empty state replaces the detail and every spinner.
        progressBar.stopProgress();
        rootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
        feedsDetailsContainer.setVisibility(View.GONE);
        rootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
        rootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
    }

    @Override
    public void onCommentCount(String _num) {
        // Keeps the header bundle's count in step with what the comments loader reports.
        feedArguments.putString("NUMBEROFCOMMENTS", _num);
    }


    /**
     * Assumes the host is CustomViewActivity; the cast throws ClassCastException otherwise, unlike
     * the add-comment click, which checks the host first.
     */
    @Override
    public void onAddComment() {
        ((CustomViewActivity) hostActivity).openFeed(fdk, portalId, departmentId, department, activityId, feedType, 31);

    }


    public void startEnterAnimation(final TicketDetailsFragment2.OnClosedCallback callback) {
        // Later calls return at once and their callback never fires.
        if (animationStarted) return;

        animationStarted = true;
        // Without animateEntry, the callback fires immediately with no animation.
        if (animateEntry) {

            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            // Reuses collapsedHeight, expandedHeight and startY measured by runEnterAnimation, so
            // the collapse lands on the row only after that method has run.
            originalLayoutParams = feedsDetailsContainer.getLayoutParams();
            // Moves the end position 8 dp further up than the original row offset.
            startY -= AppUtils.dpToPx(8.0F);
            if (addCommentLayout.getVisibility() == View.VISIBLE) {
                addCommentLayout.setVisibility(View.GONE);
            }

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float progress = valueAnimator.getAnimatedFraction();
                    // Plays the entry in reverse: translation goes from 0 to startY and the height
                    // shrinks back to collapsedHeight. For example, with collapsed 200 and
                    // expanded 1000, progress 0.25 gives a height of 200 + 750 = 950.
                    feedsDetailsContainer.setTranslationY(startY * progress);
                    originalLayoutParams.height = collapsedHeight + (int) (expandedHeight * (1 - progress));
                    feedsDetailsContainer.requestLayout();

                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Signals the host only after the collapse has finished.
                    callback.onClosed();
                }
            });
            valueAnimator.setDuration(animationDuration);
            valueAnimator.setInterpolator(interpolator);
            valueAnimator.start();
        } else {
            callback.onClosed();
        }


    }

    public void runEnterAnimation() {
        // dimension must be non-null; it comes only from the arguments.
        int left = dimension.left;
        int top = dimension.top;
        int width = dimension.width;
        collapsedHeight = dimension.height;
        feedsDetailsContainer.setAlpha(0);
        // For example, a 1200 px container opened from a 200 px row gives an expandedHeight of
        // 1000.
        expandedHeight = feedsDetailsContainer.getHeight() - collapsedHeight;
        widthDelta = feedsDetailsContainer.getWidth() - width;
        int[] const_location = new int[2];
        feedsDetailsContainer.getLocationOnScreen(const_location);
        // Offsets of the source row relative to the container on screen. A row top of 400 and a
        // container top of 100 give startY 300, so the container starts 300 px lower, over the
        // row.
        startY = top - const_location[1];
        startX = left - const_location[0];
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        originalLayoutParams = feedsDetailsContainer.getLayoutParams();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = valueAnimator.getAnimatedFraction();
                // The container stays transparent for the first 5% of the animation, hiding it at
                // its full laid-out size until the first frames have moved and shrunk it.
                if (progress > 0.05  && !alphaApplied) {
                    feedsDetailsContainer.setAlpha(1);
                    alphaApplied = true;
                }
                // At progress 0.5, with startY 300, collapsed 200 and expanded 1000, the
                // translation is 150 and the height is 700.
                feedsDetailsContainer.setTranslationY(startY * (1 - progress));
                originalLayoutParams.height = collapsedHeight + (int) (expandedHeight * progress);
                feedsDetailsContainer.requestLayout();

            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores MATCH_PARENT so that later layouts follow the parent rather than the
                // last animated pixel height.
                originalLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        });
        // The add-comment bar reappears when the entry starts; startEnterAnimation hides it again
        // before collapsing.
        addCommentLayout.setVisibility(View.VISIBLE);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.start();
    }

}
