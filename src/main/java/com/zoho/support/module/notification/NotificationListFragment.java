/*
 * Shows the portal's feed notifications in a swipe-refreshable RecyclerView and hands clicks to
 * the host activity, which must implement FeedNotificationCommunicator. init reads the arguments,
 * wires the views and starts one loader. NotificationLoader does its server work in the background
 * and then returns the stored notifications; details mode instead queries the stored sub-list of
 * one feed directly. onLoadFinished keeps the latest cursor in mCursor, shares it with the adapter
 * and switches between the list and the empty state. In plain list mode the panel opens and closes
 * with a circular reveal, or a scale on older SDKs, centred on the rectangle passed in, and a
 * broadcast received while resumed triggers a refresh.
 */
package com.zoho.support.module.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportBaseFragment;
import com.zoho.support.model.RevealAnimViewDimension;
import com.zoho.support.module.feeds.FeedUtility;
import com.zoho.support.module.feeds.FeedsListFragment;
import com.zoho.support.module.tickets.details.TicketDetailsDataHelper;
import com.zoho.support.module.tickets.details.TicketDetailsPagerFragment;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.provider.ZohoSupportContract.SupportNotificationDetailsDataEntity;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.FragmentActivityCommunicator;
import com.zoho.support.util.NotificationHelper;
import com.zoho.support.util.TicketQuickActionUtil;
import com.zoho.support.util.ZohoSupportAsyncQueryHandler;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.evvevel.resources.FontManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own loader callbacks, item click listener, quick-action helper for the ticket
 * snackbars, and async update listener, so an update started in markNotificationRead reports back
 * to onQueryComplete.
 */
public class NotificationListFragment extends ZohoSupportBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        NotificationListRecyclerViewAdapter.RecyclerOnItemClickListener, TicketQuickActionUtil.TicketQuickActionHelper,
        ZohoSupportAsyncQueryHandler.AsyncQueryListener {

    /**
     * True when showing the sub-list of one notification rather than the full list. It disables
     * pull-to-refresh, selects the details loader, skips the open animation and turns off
     * load-more.
     */
    public boolean mIsNotificationDetails;
    RecyclerView mNotificationRecyclerView;
    SwipeRefreshLayout swipeRefresh;
    String mPortalId, mDepartmentId;
    String mFeedKey, mParentSkey, mSubject;
    View mRootView, mMainContent;
    Cursor mCursor;
    Activity mActivity;
    Dialog mLoadingDialog;
    /**
     * mIsCloseAnimationStarted lets startCloseAnimation run only once. mIsBGRefreshRequired
     * decides whether a finished initial query is followed by a server refresh; restartLoader
     * clears it so that reloading after marking a notification read starts no further download.
     */
    boolean mIsCloseAnimationStarted, mIsBGRefreshRequired = true;
    RevealAnimViewDimension mRevealAnimViewDimension;
    /**
     * The reveal centre, radius and duration are set in startOpenAnimation and reused by
     * startCloseAnimation, so the close shrinks back to the same point. Duration drops to 300 ms
     * on the pre-Lollipop scale path.
     */
    int cX, cY, revealRadius, duration = 500;
    DecelerateInterpolator interpolator = new DecelerateInterpolator(1.5f);
    CustomViewActivity mMainActivity;
    NotificationListRecyclerViewAdapter mNotificationListRecyclerViewAdapter;
    private FeedNotificationCommunicator mListener;
    private boolean isPushNotification = false;
    /**
     * Any broadcast with the action registered in onResume refreshes the list from the server. The
     * receiver is registered only between onResume and onPause.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkAndRefresh();
        }
    };

    /**
     * The framework recreates fragments through this no-argument constructor, so every input
     * travels in the arguments bundle instead.
     */
    public NotificationListFragment() {
    }

    /**
     * Arguments for the top-level list or a push-notification entry. The feed key, when set, names
     * the notification to mark read after the first refresh. The dimension gives the on-screen
     * rectangle the reveal animation grows from.
     */
    public static NotificationListFragment newInstance(String mPortalId, boolean isPushNotification, String mFeedKey,
                                                       RevealAnimViewDimension mRevealAnimViewDimension,
                                                       boolean mIsNotificationDetails) {
        NotificationListFragment fragment = new NotificationListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("portalid", mPortalId);
        bundle.putBoolean("isPushNotification", isPushNotification);
        bundle.putString("feedkey", mFeedKey);
        bundle.putBoolean("isNotificationDetails", mIsNotificationDetails);
        bundle.putParcelable("dimension", mRevealAnimViewDimension);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Arguments for the sub-list of one feed. This always sets details mode and never push mode,
     * and passes no reveal dimension, so no open animation runs.
     */
    public static NotificationListFragment newInstance(String mPortalId, String departmentId, String feedKey,
                                                       String parentSkey, String subject) {
        NotificationListFragment fragment = new NotificationListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("portalid", mPortalId);
        bundle.putBoolean("isPushNotification", false);
        bundle.putString("departmentid", departmentId);
        bundle.putBoolean("isNotificationDetails", true);
        bundle.putString("feedkey", feedKey);
        bundle.putString("parentSkey", parentSkey);
        bundle.putString("subject", subject);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the tapped notification. Without a network it only shows a snackbar. Otherwise it
     * reads the row at the holder's adapter position and marks it read if it is new. Request and
     * Task feeds go to the detail view; every other feed type goes to the comments screen.
     */
    @Override
    public void onItemClick(NotificationListRecyclerViewAdapter.NotificationViewHolder holder) {
        if (AppUtil.isNetworkConnectionAvailable()) {
            // getAdapterPosition returns -1 when the holder is no longer bound to a position, for
            // example during a removal animation; the click is then ignored.
            if (holder.getAdapterPosition() != -1) {
                mCursor.moveToPosition(holder.getAdapterPosition());
                String info = mCursor.getString(mCursor.getColumnIndex("AP_INFO"));
                String viewKey = mCursor.getString(mCursor.getColumnIndex("VIEWKEY"));
                String dKey = mCursor.getString(mCursor.getColumnIndex("FDK"));
                String portalId = mCursor.getString(mCursor.getColumnIndex("AP_ZGID"));
                String isNew = mCursor.getString(mCursor.getColumnIndex("ZISNEW"));
                String departmentId = mCursor.getString(mCursor.getColumnIndex("DEPARTMENT_ID"));
                String entityId = mCursor.getString(mCursor.getColumnIndex("ENTITY_ID"));

                // ZISNEW holds the text "true" or "false". Only a new row is updated, matched by
                // both feed key and sequence key so entries of the same feed with other sequence
                // keys stay unchanged.
                if ("true".equals(isNew)) {
                    // Unlike markNotificationRead, this handler is given no listener, so this path
                    // does not go through onQueryComplete's reload.
                    ZohoSupportAsyncQueryHandler zohoSupportAsyncQueryHandler = new ZohoSupportAsyncQueryHandler
                            (AppConstants.appContext.getContentResolver(), null);
                    ContentValues values = new ContentValues();
                    values.put("ZISNEW", "false");
                    String where = "FDK = ? AND SEQKEY = ? ";
                    String seqkey = mCursor.getString(mCursor.getColumnIndex("SEQKEY"));
                    zohoSupportAsyncQueryHandler.startUpdate(SupportNotificationDetailsDataEntity.CONTENT_URI, values, where,
                            new String[]{dKey, seqkey});

                    AppConstants.appContext.getContentResolver().notifyChange(SupportNotificationDetailsDataEntity.CONTENT_URI, null);
                }

                String feedType = mCursor.getString(mCursor.getColumnIndex("FEEDTYPE"));

                if ("Request".equals(feedType) || "Task".equals(feedType)) {
                    mListener.openDetailsViewFromNotification(portalId, departmentId, entityId, dKey, info, feedType, "notification", mIsNotificationDetails);
                } else {
                    // Non-ticket feeds open as status comments. The bundle carries the row's keys,
                    // the details flag and the department name taken from the row's INFO JSON, and
                    // asks for no animation.
                    Bundle bundle = new Bundle();
                    bundle.putString("portalid", portalId);
                    bundle.putString("FDK", dKey);
                    bundle.putString("info", info);
                    bundle.putString("SEQKEY", mCursor.getString(mCursor.getColumnIndex("SEQKEY")));
                    bundle.putString("VIEWKEY", viewKey);
                    bundle.putString("type", "StatusMessage");
                    bundle.putBoolean("isNotificationDetails", mIsNotificationDetails);
                    bundle.putString("fromactivity", NotificationListFragment.class.getSimpleName());
                    bundle.putBoolean("isAnimationNeeded", false);
                    bundle.putString("department", FeedsListFragment.getDepartmentName(mCursor.getString(mCursor
                            .getColumnIndex("INFO"))));
                    mListener.openFeedsComments(bundle);
                }

            }
        } else {
            AppUtil.showStatusSnackBar(mRootView.findViewById(R.id.parent_layout), getString(R.string.common_no_network_connection), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Opens the sub-list of further activity for the row at position. The title is the subject
     * prefixed by "#" and the ticket id when both exist; for example, ticket 42 with subject
     * Printer down becomes "#42 Printer down". The literal text "null" counts as no ticket id.
     */
    @Override
    public void onMoreActivitiesClick(int position) {
        mCursor.moveToPosition(position);
        String feedKey = mCursor.getString(mCursor.getColumnIndex("FDK"));
        String portalId = mCursor.getString(mCursor.getColumnIndex("AP_ZGID"));
        String seqKey = mCursor.getString(mCursor.getColumnIndex("SEQKEY"));
        String subject = mCursor.getString(mCursor.getColumnIndex("SUBJECT"));
        String ticketId = mCursor.getString(mCursor.getColumnIndex("TICKETID"));
        String info = mCursor.getString(mCursor.getColumnIndex("INFO"));

        if (subject != null && ticketId != null && !ticketId.equals("null")) {
            subject = "#" + ticketId + " " + subject;
        }

        String departmentId = getDepartmentId(info);

        mListener.openNotificationDetails(portalId, departmentId, feedKey, seqKey, subject, "NotificationDetails");
    }

    /**
     * Finds the department id in the row's INFO JSON. iprops may be a single object or an array,
     * and the first entry whose type is DEPARTMENT supplies props.DEPID. A parse failure, a
     * missing key, another iprops type or no DEPARTMENT entry ends in null through the catch or
     * the final return.
     */
    private String getDepartmentId(String info) {
        try {
            JSONObject mainObject = new JSONObject(info);
            Object object = mainObject.get("iprops");
            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                String jsonObjectString = jsonObject.getString("type");
                if (jsonObjectString != null && "DEPARTMENT".equals(jsonObjectString)) {
                    JSONObject propObject = jsonObject.getJSONObject("props");
                    return propObject.getString("DEPID");
                }
            } else {
                JSONArray jsonArray = (JSONArray) object;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    String jsonObjectString = jsonObject.getString("type");
                    if (jsonObjectString != null && "DEPARTMENT".equals(jsonObjectString)) {
                        JSONObject propObject = jsonObject.getJSONObject("props");
                        return propObject.getString("DEPID");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onNavigationIconClick(View v) {
        if (mListener != null) {
            mListener.popFragment();
        }
    }

    /**
     * Quick-action helper callback; it does nothing when the view has not been created.
     */
    @Override
    public void showStatusSnackBar(int resId) {
        if (mRootView != null) {
            AppUtil.showStatusSnackBar(mRootView, getString(resId), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * The host must implement FeedNotificationCommunicator. Any other host fails here, before a
     * later call could reach a null mListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FeedNotificationCommunicator) {
            mListener = (FeedNotificationCommunicator) context;
        } else {
            throw new RuntimeException("Implement Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feeds_notification_fragment, container, false);
    }

    /**
     * Runs after the view exists, because init and the animation setup look up views in both
     * mRootView and the activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRootView = getView();
        mActivity = getActivity();
        mMainContent = mRootView.findViewById(R.id.bottom_layout);
        init();
        createLoadingToast();

        // The reveal runs only on first creation in list mode; restored, push and details entries
        // show the content at once. It waits for the pre-draw pass so the root has a measured size
        // for the radius, and removes itself so it fires once.
        if (savedInstanceState == null && !isPushNotification && !mIsNotificationDetails) {
            mRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                    startOpenAnimation();
                    return true;
                }
            });
        }
        // In details mode the subject header is shown unless the subject is absent or the text
        // "null". Its HTML is first made displayable for the portal and department.
        if (mIsNotificationDetails && mSubject != null && !mSubject.equals("null")) {
            mRootView.findViewById(R.id.notification_subject).setVisibility(View.VISIBLE);
            TextView subTextView = ((TextView) mRootView.findViewById(R.id.notification_subject));
            subTextView.setText(Html.fromHtml(FeedUtility.modifyContentDisplayable(mSubject, mPortalId, mDepartmentId)));
        }

        mListener.updateAppBarTitle(getResources().getString(R.string.title_notifications));
        mListener.setBackArrow();

        setHasOptionsMenu(true);
    }

    /**
     * Reads the arguments into fields, builds the list and refresh views, and starts the first
     * loader. It must run after onActivityCreated has set mRootView and mActivity, which it
     * dereferences.
     */
    public void init() {
        Bundle bundle = getArguments();
        mPortalId = bundle.getString("portalid");
        mDepartmentId = bundle.getString("departmentid");
        isPushNotification = bundle.getBoolean("isPushNotification", false);
        mRevealAnimViewDimension = bundle.getParcelable("dimension");
        mIsNotificationDetails = bundle.getBoolean("isNotificationDetails");
        mFeedKey = bundle.getString("feedkey");
        mParentSkey = bundle.getString("parentSkey");
        mSubject = bundle.getString("subject");
        // With no portal id in the arguments, the stored portal id is used, falling back to the
        // currently selected portal.
        if (mPortalId == null) {
            mPortalId = AppUtil.getSharedPreferences("portalid");
            if (mPortalId == null) {
                mPortalId = AppUtil.getSharedPreferences("current_Selected_Portal_Id");
            }
        }

        View toolbarProgressBar = mActivity.findViewById(R.id.tool_bar_progress_bar);
        if (toolbarProgressBar != null) {
            toolbarProgressBar.setVisibility(View.GONE);
        }

        swipeRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeRefreshNotifications);
        swipeRefresh.setColorSchemeResources(AppUtil.getSwipeRefreshLayoutColors());
        swipeRefresh.setOnRefreshListener(() -> checkAndRefresh());

        final TextView noRecordsRefreshTextView = mRootView.findViewById(R.id.empty_refresh_text);
        // Tapping the empty-state refresh text swaps it for a spinner and retries. setNoInfoLayout
        // hides the spinner again if the retry is offline or comes back empty.
        noRecordsRefreshTextView.setOnClickListener((View view) -> {
            noRecordsRefreshTextView.setVisibility(View.GONE);
            mRootView.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);

            checkAndRefresh();
        });

        mNotificationRecyclerView = (RecyclerView) mRootView.findViewById(R.id.notification_list);
        mNotificationRecyclerView.setLayoutManager(new LinearLayoutManager(AppConstants.appContext));

        // The adapter starts with mCursor, which is still null until the first load finishes. Its
        // load-more callback restarts the load-more loader when online; offline, it ends the
        // load-more state so the adapter stops waiting.
        mNotificationListRecyclerViewAdapter = new NotificationListRecyclerViewAdapter(mNotificationRecyclerView, mCursor, () -> {
            if (AppUtil.isNetworkConnectionAvailable()) {
                getLoaderManager().restartLoader(NotificationLoaderTypes.NOTIFICATION_LOADMORE, null, NotificationListFragment.this);
            } else {
                mNotificationListRecyclerViewAdapter.setLoadMoreFinished();
                AppUtil.showStatusSnackBar(mRootView.findViewById(R.id.parent_layout), getString(R.string.common_no_network_connection),
                        Snackbar.LENGTH_SHORT);
            }
        });

        mNotificationListRecyclerViewAdapter.setLoadMoreThreshold(3);
        mNotificationListRecyclerViewAdapter.setOnItemClickListener(this);
        mNotificationRecyclerView.setAdapter(mNotificationListRecyclerViewAdapter);
        mNotificationRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Details mode reads only stored rows and cannot be pulled to refresh. List mode first
        // shows stored rows and, through mIsBGRefreshRequired, refreshes from the server once they
        // load.
        if (mIsNotificationDetails) {
            swipeRefresh.setEnabled(false);
            getLoaderManager().restartLoader(NotificationLoaderTypes.NOTIFICATIONDETAILS_QUERY, null, this);
        } else {
            mIsBGRefreshRequired = true;
            getLoaderManager().restartLoader(NotificationLoaderTypes.NOTIFICATION_INITIAL_QUERY, null, this);
        }
    }

    /**
     * Starts a server refresh when online. Offline, it stops the refresh spinner, shows the empty
     * state if nothing is loaded yet, and reports the missing connection.
     */
    private void checkAndRefresh() {
        if (AppUtil.isNetworkConnectionAvailable()) {
            // restartLoader, rather than initLoader, discards any existing loader with this id, so
            // a new NotificationLoader is built and its download runs again each time.
            getLoaderManager().restartLoader(NotificationLoaderTypes.NOTIFICATION_REFRESH, null, this);

        } else {
            swipeRefresh.setRefreshing(false);
            if (mCursor == null || mCursor.getCount() == 0) {
                setNoInfoLayout();
            }
            AppUtil.showStatusSnackBar(mRootView.findViewById(R.id.parent_layout), getString(R.string.common_no_network_connection)
                    , Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Empty state: hides the list and its progress bar, shows the no-notifications icon and text,
     * and shows the refresh text again with its spinner hidden.
     */
    public void setNoInfoLayout() {
        mRootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);
        mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        ((ImageView) mRootView.findViewById(R.id.empty_icon)).setImageDrawable(getResources()
                .getDrawable(R.drawable.ic_no_notification));
        TextView noInfoTypeTextView = mRootView.findViewById(R.id.empty_type_text);
        noInfoTypeTextView.setText(getString(R.string.common_no_notifications));
        noInfoTypeTextView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        TextView noInfoRefreshTextView = mRootView.findViewById(R.id.empty_refresh_text);
        noInfoRefreshTextView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        noInfoRefreshTextView.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
    }

    /**
     * Builds a full-screen, transparent, undimmed dialog holding the loading layout. It is only
     * created here, not shown, and closes on a touch outside.
     */
    private void createLoadingToast() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.loading_layout, null);
        TextView mLoadingTextView = linearLayout.findViewById(R.id.loadingView);
        mLoadingTextView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        mLoadingDialog = new Dialog(mActivity);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLoadingDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wmlp = mLoadingDialog.getWindow().getAttributes();
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLoadingDialog.getWindow().setAttributes(wmlp);
        mLoadingDialog.setContentView(linearLayout);
    }

    /**
     * Expands the list panel from the top centre of the rectangle the fragment was opened from,
     * while the backdrop fades in. For example, a rectangle at left 100, top 400 and width 200
     * centres the reveal at (200, 400).
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startOpenAnimation() {
        int x = mRevealAnimViewDimension.left;
        int y = mRevealAnimViewDimension.top;
        int width = mRevealAnimViewDimension.width;
        mMainActivity = (CustomViewActivity) mActivity;

        cX = x + width / 2;
        cY = y;
        ObjectAnimator colorAnimator;
        Animator animator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The radius is derived from the reveal centre and the root's measured height and
            // width, which exist only after layout.
            revealRadius = (int) AppUtil.getMaxRadius(cX, cY, mRootView.getMeasuredHeight(), mRootView.getMeasuredWidth());
            mMainContent.setElevation(getActivity().getResources().getDimension(R.dimen.fab_translation_z_pressed));
            animator = ViewAnimationUtils.
                    createCircularReveal(mMainContent, cX, cY, 0, revealRadius);
        } else {
            // Older SDKs scale the panel from the reveal's horizontal centre and the top edge,
            // since cY is reset to 0 here and reused on close.
            mMainContent.setPivotX(cX);
            cY = 0;
            mMainContent.setPivotY(cY);

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);
            animator = ObjectAnimator.ofPropertyValuesHolder(mMainContent, scaleX, scaleY);
            duration = 300;
        }

        animator.setInterpolator(interpolator);
        animator.setDuration(duration);

        // The backdrop goes from fully transparent to a translucent dark colour;
        // startCloseAnimation runs the same two colours in reverse.
        colorAnimator = ObjectAnimator.ofObject(mRootView, "backgroundColor",
                new
                        ArgbEvaluator(),
                0x00000000,
                0x44222222);
        colorAnimator.setInterpolator(interpolator);
        colorAnimator.setDuration(duration);
        colorAnimator.start();

        animator.start();
    }

    /**
     * The receiver is registered only while resumed and removed in onPause, so refresh broadcasts
     * are ignored while the fragment is in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        mActivity.registerReceiver(broadcastReceiver, new IntentFilter("com.zoho.support"));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (broadcastReceiver != null) {
            mActivity.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Clears menu items left by other screens, so the notification list shows no actions of its
     * own.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mListener.onUpNavigationPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Details mode gets a plain CursorLoader over stored sub-list rows that match the portal, feed
     * key and parent sequence key. Every other id becomes a NotificationLoader, which does that
     * id's network work before querying.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == NotificationLoaderTypes.NOTIFICATIONDETAILS_QUERY) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("AP_ZGID").append(" = ? AND ")
                    .append("ISSUBLIST").append(" = ? AND ")
                    .append("FDK").append(" = ? AND ")
                    .append("PARENT_SKEY").append(" = ? ");
            return new CursorLoader(mActivity, SupportNotificationDetailsDataEntity.CONTENT_URI, null,
                    stringBuffer.toString(), new String[]{mPortalId, "true", mFeedKey, mParentSkey}, null);
        } else {
            return new NotificationLoader(mActivity, id, mPortalId);
        }
    }

    /**
     * Reacts to each loader type, then shares the cursor with the adapter and sets the load-more
     * state. An initial query is followed by a server refresh unless restartLoader switched that
     * off. Refresh and load-more results reset the stored notification count and stop the refresh
     * spinner.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case NotificationLoaderTypes.NOTIFICATION_INITIAL_QUERY:
                if (mIsBGRefreshRequired) {
                    checkAndRefresh();
                }
                break;
            // No break: load-more results also go through the refresh handling below.
            case NotificationLoaderTypes.NOTIFICATION_LOADMORE:
                if (!AppUtil.getSharedPreferencesBoolean("is_Load_More_Notification_Available")) {
                    mNotificationListRecyclerViewAdapter.setLoadMoreFinished();
                }
            case NotificationLoaderTypes.NOTIFICATION_REFRESH:
                NotificationHelper.INSTANCE.cancelAll(7);
                // The stored unread count is set back to "0" once a server fetch has finished.
                AppUtil.putSharedPreferences("notification_count", "0");
                if (data == null || data.getCount() == 0) {
                    setNoInfoLayout();
                }
                swipeRefresh.setRefreshing(false);
                break;
            case NotificationLoaderTypes.NOTIFICATIONDETAILS_QUERY:
                if (data == null || data.getCount() == 0) {
                    setNoInfoLayout();
                }
        }

        // Any non-empty result hides the empty state and shows the list, whichever loader produced
        // it.
        if (data != null && data.getCount() > 0) {
            mRootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.notification_list).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        }

        // mCursor must follow the adapter's cursor, because onItemClick and onMoreActivitiesClick
        // read rows from it by adapter position.
        mCursor = data;
        mNotificationListRecyclerViewAdapter.swapCursor(data);

        // Details lists never page. The main list stops paging once the stored flag says the
        // server has no more.
        if (mIsNotificationDetails) {
            mNotificationListRecyclerViewAdapter.setHasLoadMoreData(false);
            mNotificationListRecyclerViewAdapter.setLoadMoreFinished();
        } else {
            if (!AppUtil.getSharedPreferencesBoolean("is_Load_More_Notification_Available")) {
                mNotificationListRecyclerViewAdapter.setHasLoadMoreData(false);
                mNotificationListRecyclerViewAdapter.setLoadMoreFinished();
            }
        }

        // For a push entry, the feed key is marked read only after a refresh has downloaded and
        // stored the rows. onQueryComplete then clears the key, so this happens once.
        if (isPushNotification && mFeedKey != null && loader.getId() == NotificationLoaderTypes.NOTIFICATION_REFRESH) {
            markNotificationRead(mFeedKey);
        }
    }

    /**
     * Drops both references to the old cursor, since the loader is about to release it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mCursor = null;
        mNotificationListRecyclerViewAdapter.swapCursor(null);
    }

    /**
     * Marks every stored row with this feed key as read. This fragment is the listener, so
     * completion arrives in onQueryComplete.
     */
    public void markNotificationRead(String feedKey) {
        ZohoSupportAsyncQueryHandler zohoSupportAsyncQueryHandler =
                new ZohoSupportAsyncQueryHandler(AppConstants.appContext.getContentResolver(), this);
        ContentValues values = new ContentValues();
        values.put("ZISNEW", "false");
        String where = "FDK = ? ";
        zohoSupportAsyncQueryHandler.startUpdate(SupportNotificationDetailsDataEntity.CONTENT_URI, values, where,
                new String[]{feedKey});
    }

    /**
     * The delete runs only when the snackbar closes by any means other than its undo action; the
     * undo click itself does nothing else.
     */
    public void onDeleteMenuItemClick(TicketDetailsDataHelper ticketDetailsDataHelper, int position, String caseId) {
        Snackbar.make(mRootView, getString(R.string.action_ticket_deleted),
                Snackbar.LENGTH_LONG).setAction(getString(R.string.common_undo), view -> {
        }).addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                // 1: dismissed through the undo action
                if (event != 1) {
                    ticketDetailsDataHelper.deleteTicket(position);
                }
            }
        }).show();
    }

    /**
     * Same deferred pattern as delete. Unless undo is pressed, the move is applied with the target
     * portal and department from the result intent.
     */
    public void onMoveMenuItemClick(int position, String caseId, Intent data) {
        Snackbar.make(mRootView, getString(R.string.action_ticket_moved),
                Snackbar.LENGTH_LONG).setAction(getString(R.string.common_undo), view -> {
        }).addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                if (event != 1) {
                    TicketsListUtil.moveTicket(data, position, data.getStringExtra("portalid"),
                            data.getStringExtra("departmentid"));
                }
            }
        }).show();
    }

    /**
     * Same deferred pattern. Once the snackbar closes without undo, a new quick-action helper
     * marks the ticket as spam or not spam and reports back through this fragment.
     */
    public void onMarkSpam(String caseId, String currentSelectedPortalId, boolean isMarkAsSpam) {
        int resId = isMarkAsSpam ? R.string.action_ticket_marked_as_spam : R.string.action_ticket_marked_as_not_spam;

        Snackbar.make(mRootView, getString(resId),
                Snackbar.LENGTH_LONG).setAction(getString(R.string.common_undo), view -> {
        }).addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                if (event != 1) {
                    new TicketQuickActionUtil(NotificationListFragment.this).markSpam(caseId, currentSelectedPortalId, isMarkAsSpam);
                }
            }
        }).show();
    }

    /**
     * Runs at most once per fragment. In list mode it shrinks the panel back to the reveal centre
     * and fades the backdrop, then hides the root and tells the listener. Push and details entries
     * tell the listener at once.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startCloseAnimation(final TicketDetailsPagerFragment.CloseAnimationListener closeAnimationListener) {
        if (!mIsCloseAnimationStarted) {
            mIsCloseAnimationStarted = true;
            if (!isPushNotification && !mIsNotificationDetails) {
                AnimatorListenerAdapter mAnimatorListener;
                mAnimatorListener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A view is drawn in full again once its reveal animator ends, so the root
                        // is made transparent before the listener is called.
                        mRootView.setAlpha(0f);
                        closeAnimationListener.onAnimationEnd();
                    }
                };

                Animator animator;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animator = ViewAnimationUtils.
                            createCircularReveal(mMainContent, cX, cY, revealRadius, 0);
                } else {
                    mMainContent.setPivotX(cX);
                    mMainContent.setPivotY(cY);

                    // Scales from the current size down to 0 around the same pivot used on open.
                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f);
                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f);
                    animator = ObjectAnimator.ofPropertyValuesHolder(mMainContent, scaleX, scaleY);
                }
                animator.addListener(mAnimatorListener);
                animator.setDuration(duration);
                animator.setInterpolator(interpolator);

                ObjectAnimator colorAnimator = ObjectAnimator.ofObject(mRootView, "backgroundColor",
                        new ArgbEvaluator(),
                        0x44222222,
                        0x00000000);
                colorAnimator.setInterpolator(interpolator);
                colorAnimator.setDuration(duration);
                colorAnimator.start();

                animator.start();
            } else {
                closeAnimationListener.onAnimationEnd();
            }
        }
    }

    /**
     * Called when markNotificationRead's update finishes. Observers are notified, and the feed key
     * is cleared in both the field and the arguments, so a recreated fragment does not mark it
     * again. The stored list is then reloaded without a new download, but only while the fragment
     * is still attached.
     */
    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        AppConstants.appContext.getContentResolver().notifyChange(SupportNotificationDetailsDataEntity.CONTENT_URI, null);
        mFeedKey = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putString("feedkey", null);
        }
        if (isAdded()) {
            restartLoader();
        }
    }

    /**
     * Reloads the stored list without the follow-up server refresh, because mIsBGRefreshRequired
     * is cleared first.
     */
    public void restartLoader() {
        mIsBGRefreshRequired = false;
        getLoaderManager().restartLoader(NotificationLoaderTypes.NOTIFICATION_INITIAL_QUERY, null, NotificationListFragment.this);
    }

    /**
     * Quick-action callbacks that need no handling in this screen.
     */
    @Override
    public void onErrorResetLoader(String portalId) {

    }

    @Override
    public void onSuccessResetCaseIdInLoader(String portalId) {

    }

    /**
     * Contract the host activity must implement, checked in onAttach. The fragment uses it for
     * navigation, the app bar title and opening detail, comment and sub-list screens.
     */
    public interface FeedNotificationCommunicator extends TicketDetailsPagerFragment.TicketDetailsPagerFragmentCommunicator,
            FragmentActivityCommunicator {
        void openFeedsStatus(String portalId, String departmentId, RevealAnimViewDimension mRevealAnimViewDimension);

        void openFeedsAddComments(String portalId, String departmentId, String viewKey, String mTitle, String info,
                                  int position);

        void onAddStatus();

        void openFeedsComments(Bundle bundle);

        void onUpNavigationPressed();

        void openDetailsView(String portalId, String departmentId, String entityid, String feedKey, String info);

        void openDetailsViewFromNotification(String portalId, String departmentId, String entityid, String feedKey, String info,
                                             String type, String s, boolean mIsNotificationDetails);

        void openNotificationDetails(String portalId, String departmentId, String feedKey, String seqKey, String subject, String type);
    }

    /**
     * Loader ids. Besides choosing the loader class, they select the request NotificationLoader
     * makes in loadInBackground.
     */
    public interface NotificationLoaderTypes {
        int NOTIFICATIONDETAILS_QUERY = 4;
        int NOTIFICATION_DOWNLOAD = 5;
        int NOTIFICATION_INITIAL_QUERY = 1;
        int NOTIFICATION_LOADMORE = 3;
        int NOTIFICATION_REFRESH = 2;
    }

    /**
     * Cursor loader whose background step first makes the server call for its request type, then
     * returns the stored notifications for the portal.
     */
    public static class NotificationLoader extends CursorLoader {
        String mPortalId;
        int mTypeOfRequest;

        public NotificationLoader(Context context, int id, String portalId) {
            super(context);
            this.mTypeOfRequest = id;
            this.mPortalId = portalId;
        }

        @Override
        public Cursor loadInBackground() {
            // Refresh and download fetch a page of 50 with the flag true, and refresh also resets
            // the server badge. Load more sends the stored more-key with the flag false. Any other
            // id, such as the initial query, makes no server call.
            switch (mTypeOfRequest) {
                case NotificationLoaderTypes.NOTIFICATION_REFRESH:
                    PushNotificationUtil.downloadFeedNotificationDetails(getFeedNotificationListParams(), 293,
                            true);
                    PushNotificationUtil.resetFeedNotificationBadge(getResetBadgeParams());
                    break;
                case NotificationLoaderTypes.NOTIFICATION_LOADMORE:
                    PushNotificationUtil.downloadFeedNotificationDetails(getLoadMoreNotificationListParams(), 293,
                            false);
                    break;
                case NotificationLoaderTypes.NOTIFICATION_DOWNLOAD:
                    PushNotificationUtil.downloadFeedNotificationDetails(getFeedNotificationListParams(), 293,
                            true);
                    break;
            }
            // Every request type ends by reading the stored notifications for the portal, so the
            // cursor reflects whatever the download saved.
            return PushNotificationUtil.getFeedNotificationsCursor(mPortalId);
        }

        private HashMap<String, Object> getFeedNotificationListParams() {
            HashMap<String, Object> map = getParams();
            map.put("nfchannel", "UNS");
            map.put("count", "50");
            return map;
        }

        /**
         * Base map holding the portal id, which every request shares.
         */
        private HashMap<String, Object> getParams() {
            HashMap<String, Object> map = new HashMap<>();
            map.put("portalid", mPortalId);
            return map;
        }

        private HashMap<String, Object> getResetBadgeParams() {
            HashMap<String, Object> map = getParams();
            map.put("nfchannel", "UNS");
            return map;
        }

        /**
         * Adds the continuation key kept in shared preferences under
         * load_More_Notification_Morekey to the page-of-50 request.
         */
        private HashMap<String, Object> getLoadMoreNotificationListParams() {
            HashMap<String, Object> map = getParams();
            map.put("nfchannel", "UNS");
            map.put("count", "50");
            map.put("morekey", AppUtil.getSharedPreferences("load_More_Notification_Morekey"));
            return map;
        }
    }
}
