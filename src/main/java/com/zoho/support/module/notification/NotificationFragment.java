/*
 * Shows the user's notifications in a RecyclerView fed by cursor loaders, and opens the matching
 * detail screen when a row is tapped. In list mode it reads the local rows first (loader 1), and
 * that first result starts a server refresh (loader 2); the adapter asks for further pages (loader
 * 3) near the end of the list. In details mode, built by newInstanceForDetails, it shows only the
 * sublist rows of one feed key (loader 4), with swipe refresh turned off. The host activity must
 * implement NotificationActions, which onAttach checks, and it receives every navigation request.
 * In list mode a circular reveal opens the screen from the bounds of the clicked view, and
 * closeWithReveal plays it in reverse.
 */
package com.zoho.support.module.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.provider.TaskExecutor;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.activities.view.ActivityDetailView;
import com.zoho.support.component.PopUpWindowHolder;
import com.zoho.support.component.UriCursorLoader;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.module.tickets.details.TicketDetailsFragment2;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.ActionCallback;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.NotificationHelper;
import com.zoho.support.util.TicketActionUpdater;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.evvevel.resources.FontManager;

import androidx.loader.content.Loader;

import app.feeds.FeedTextFormatter;
import app.feeds.FeedsFragment;

import java.util.HashMap;

import media.AgentCache;

import model.ViewDimension;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.Analytics;

import ai.result.ModuleFilter;

import app.prefs.SessionPrefs;

/**
 * Loader callbacks deliver the cursors, adapter callbacks report taps, ticket-action callbacks
 * show undo snackbars, and the async query callback reports when marking a feed as read has
 * finished.
 */
public class NotificationFragment extends ToolbarFragment implements LoaderManager.LoaderCallbacks, NotificationAdapter.NotificationActionListener, TicketActionUpdater.TicketActionCallback, WeakAsyncQueryHandler.AsyncQueryListener {

    RecyclerView                   notificationList;
    SwipeRefreshLayout             swipeRefresh;
    Dialog                         loadingDialog;

    /**
     * Set in onAttach from the host context, so it is non-null from attach onward; every
     * navigation request goes through it.
     */
    private NotificationActions    listener;

    View                           bottomLayout;
    /**
     * Latest loader result, shared with the adapter; adapter positions are used directly as row
     * positions in it, and it is null before the first load and after a loader reset.
     */
    Cursor                         cursor;

    /**
     * When true, the reveal animations are skipped, and after a server refresh the rows of feedKey
     * are marked as read.
     */
    private boolean                isPushNotification = false;
    /**
     * Registered in onResume and unregistered in onPause, so a matching broadcast restarts the
     * server refresh only while the fragment is resumed.
     */
    private BroadcastReceiver      refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationFragment.this.refresh();
        }
    };

    String                         portalId;
    String                         departmentId;
    /**
     * In details mode it filters loader 4; in push mode it names the rows to mark as read, and
     * onAsyncResult clears it once that update is done.
     */
    String                         feedKey;
    String                         parentSkey;
    String                         subject;
    public boolean                 isNotificationDetails;

    NotificationAdapter       adapter;

    /**Reveal animation**/

    boolean                        isInitialLoad = true, isBusy;
    View                           rootView;
    ViewDimension                  dimension;
    /**
     * revealX, revealY and revealRadius are computed by animateRevealIn and reused by
     * closeWithReveal, so the closing circle shrinks toward the same point it grew from.
     */
    int                            animationDuration = 500, revealX, revealY, revealRadius;
    Activity                       activity;
    CustomViewActivity             customViewActivity;
    DecelerateInterpolator         interpolator = new DecelerateInterpolator(1.5f);

    /**
     * Swipe-to-refresh, the retry text and the broadcast receiver all come here; online it
     * restarts loader 2, which discards any running load with that id.
     */
    private void refresh        (   )
    {
        if(AppUtils.isNetworkConnected()) {
            getLoaderManager().restartLoader(2, null, this);
        }else{
            // Offline, no load will finish to stop the spinner, so it is stopped here; the empty
            // state is shown only when nothing is cached to display.
            swipeRefresh.setRefreshing(false);
            if(cursor == null || cursor.getCount() == 0)
            {
                showEmptyState();
            }
            AppUtils.showSnackbar(rootView.findViewById(R.id.parent_layout),getString(R.string.common_no_network_connection),Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Builds a full-window dialog with a transparent background and no title that shows the
     * loading layout; touching outside it cancels it.
     */
    private void createLoadingDialog()
    {
        LinearLayout  layout       = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.loading_layout,null);
        TextView      loadingView  = (TextView)layout.findViewById(R.id.loadingView);

        loadingView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        loadingDialog = new Dialog(activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing the dim flag and using a transparent background and MATCH_PARENT size make the
        // dialog cover the whole window without darkening what is behind it.
        loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attributes = loadingDialog.getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width  = WindowManager.LayoutParams.MATCH_PARENT;
        loadingDialog.getWindow().setAttributes(attributes);

        loadingDialog.setContentView(layout);
    }

    /**
     * Returns the DEPID of the first "iprops" entry whose type is DEPARTMENT; iprops may be a
     * single object or an array. For example,
     * {"iprops":[{"type":"USER",...},{"type":"DEPARTMENT","props":{"DEPID":"7"}}]} returns "7".
     * Any JSON error, such as a missing key or malformed text, is printed and gives null.
     */
    private String parseDepartmentId(String info)
    {
        try
        {
            Object iprops = new JSONObject(info).get("iprops");

            if (iprops instanceof JSONObject)
            {
                JSONObject data = (JSONObject) iprops;
                String     type = data.getString("type");

                if (type != null && "DEPARTMENT".equals(type))
                {
                    return data.getJSONObject("props").getString("DEPID");
                }
            } else
            {
                // Any iprops that is not a JSONObject is cast to JSONArray; if the cast fails, the
                // catch below returns null.
                JSONArray jArray = ((JSONArray) iprops);

                for (int i = 0; i < jArray.length(); ++i)
                {
                    JSONObject data = (JSONObject) jArray.get(i);
                    // getString throws when an entry has no type, which ends the whole search with
                    // null rather than skipping that entry.
                    String     type = data.getString("type");

                    if (type != null && "DEPARTMENT".equals(type))
                    {
                        return data.getJSONObject("props").getString("DEPID");
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}

        return null;
    }

    /**
     * Hides the retry text and shows the progress view while refreshing; showEmptyState hides that
     * progress view again if the refresh finds nothing or the device is offline.
     */
    private void onEmptyTextClick(TextView emptyText, View v)
    {
        emptyText.setVisibility(View.GONE);
        rootView.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
        refresh();
    }

    /**
     * Called by the adapter when the list nears its end; loader 3 fetches the next page using the
     * more-key kept in preferences.
     */
    private void loadMore(        )
    {
        if(AppUtils.isNetworkConnected()) {
            getLoaderManager().restartLoader(3, null, this);
        }else{
            // Offline, the adapter's load state is reset so its load-more footer does not stay in
            // the loading state.
            adapter.updateLoadState();
            AppUtils.showSnackbar(rootView.findViewById(R.id.parent_layout),getString(R.string.common_no_network_connection),Snackbar.LENGTH_SHORT);
        }
    }

    private void setSubjectText(String subject)
    {
        ((TextView)rootView.findViewById(R.id.notification_subject)).setText(Html.fromHtml(subject));
    }

    /**
     * Runs on a pool thread (started from onActivityCreated), so the formatting stays off the main
     * thread; the text is then posted back, because views may only be changed on the main thread.
     */
    private void loadSubject(                                )
    {
        String formattedSubject = FeedTextFormatter.formatFeedText(subject, portalId, departmentId, null);

        TaskExecutor.post(() -> setSubjectText(formattedSubject));
    }

    /**
     * Details mode: no dimension is passed, so no reveal runs, and feedkey together with
     * parentSkey select the sublist rows that loader 4 queries.
     */
    public static NotificationFragment newInstanceForDetails(String portalId,String departmentId, String fdk, String skey, String subject)
    {
        NotificationFragment fragment = new NotificationFragment();
        Bundle               bundle   = new Bundle();

        bundle.putString("portalid"             , portalId);
        bundle.putBoolean("isPushNotification", false);
        bundle.putString("departmentid"         , departmentId);
        bundle.putBoolean("isNotificationDetails", true);
        bundle.putString("feedkey"              , fdk);
        bundle.putString("parentSkey"           , skey);
        bundle.putString("subject"              , subject);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * List or push mode: dimension holds the bounds of the tapped view and sets the reveal origin;
     * departmentid, parentSkey and subject are not set, so those fields read null.
     */
    public static NotificationFragment newInstance(String portalId, boolean isPushNotification, String fdk, ViewDimension dimension, boolean isNotificationDetails)
    {
        NotificationFragment fragment = new NotificationFragment();
        Bundle               bundle   = new Bundle();

        bundle.putString("portalid"             , portalId);
        bundle.putBoolean("isPushNotification", isPushNotification);
        bundle.putString("feedkey"              , fdk);
        bundle.putBoolean("isNotificationDetails", isNotificationDetails);
        bundle.putParcelable("dimension"        , dimension);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Records an analytics event for the module, builds a ModuleFilter and starts
     * ActivityDetailView with request code 1; it returns Void so it can return null.
     */
    private Void openActivityDetail(String departmentId, String requestId, String activityId, String portalId, String fdk, Module module) {
        if(module == Module.TASKS)
        {
            Analytics.trackEvent(882);
        }
        else if(module == Module.EVENTS)
        {
            Analytics.trackEvent(883);
        }
        else if(module == Module.CALLS)
        {
            Analytics.trackEvent(1575);
        }

        // Without an activity id the entity id is the activity itself
        if (activityId == null)
        {
            activityId = requestId;
            requestId = null;
        }

        // After the swap a missing request id becomes 0; for example, requestId "55" with
        // activityId null opens activity "55" with request 0. Long.parseLong throws
        // NumberFormatException if portalId or departmentId is null or not numeric.
        ModuleFilter moduleFilter = new ModuleFilter(Long.parseLong(portalId), Long.parseLong(requestId == null ?  "0" : requestId), Long.parseLong(departmentId), module);

        Intent intent = new Intent(getContext(), ActivityDetailView.class);
        intent.putExtra("filter", moduleFilter);
        intent.putExtra("activityId", activityId);
        intent.putExtra("feedKey", fdk);
        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

        return null;
    }

    /**
     * Runs from a pre-draw listener, so the root view is already measured. Example: left 100 and
     * width 300 give revealX 250, revealY is the top of the view, and the radius reaches the
     * farthest corner so the circle covers the whole layout.
     */
    private void animateRevealIn()
    {
        int fragmentViewLeft   = dimension.left, clickedViewWidth = dimension.width;

        customViewActivity = (CustomViewActivity)activity;

        revealX        = fragmentViewLeft + clickedViewWidth/ 2;
        revealY        = dimension.top;
        revealRadius   = (int)AppUtils.maxCornerDistance(revealX, dimension.top, rootView.getMeasuredHeight(), rootView.getMeasuredWidth());

        bottomLayout.setElevation(getActivity().getResources().getDimension(R.dimen.fab_translation_z_pressed));

        // Grows from radius 0 to revealRadius; closeWithReveal runs the same circle from
        // revealRadius back to 0.
        Animator creatorReveal = ViewAnimationUtils.createCircularReveal(bottomLayout, revealX, revealY, 0, revealRadius);
        creatorReveal.setInterpolator(interpolator);
        creatorReveal.setDuration(animationDuration);

        // Fade the background in to a translucent dark overlay
        ObjectAnimator bgColor = ObjectAnimator.ofObject(rootView, "backgroundColor", new ArgbEvaluator(),Color.TRANSPARENT, 0x44222222);
        bgColor.setInterpolator(interpolator);
        bgColor.setDuration(animationDuration);
        bgColor.start();

        creatorReveal.start();
    }

    /**
     * Called when the update from markAsRead finishes. It notifies observers of the details table,
     * then clears feedKey in both the field and the arguments, so later refreshes and a fragment
     * rebuilt from its arguments do not mark the rows again. It reloads only while the fragment is
     * attached.
     */
    @Override
    public void onAsyncResult(int token, Object cookie, Cursor response)
    {
        AppConstants.instance.getContentResolver().notifyChange(SupportDatabaseContract.SupportFeedNotificationDetailsColumns.CONTENT_URI,null);

        feedKey                  = null;
        Bundle arguments         = getArguments();
        if(arguments != null) {arguments.putString("feedkey", null);}

        if(isAdded())
        {
            reloadFeed();
        }
    }

    @Override
    public void onCaseReload(String str) {}

    /**
     * Reads every mode flag and key from the arguments, so it needs a fragment created by one of
     * the factory methods. Views are wired before the first loader starts, because the load
     * callbacks use swipeRefresh and the adapter.
     */
    public void setupViews()
    {
        Bundle arguments         = getArguments();

        portalId                 = arguments.getString("portalid");
        departmentId             = arguments.getString("departmentid");
        isPushNotification       = arguments.getBoolean("isPushNotification",false);
        dimension                = arguments.getParcelable("dimension");
        isNotificationDetails    = arguments.getBoolean("isNotificationDetails");

        feedKey                  = arguments.getString("feedkey");
        parentSkey               = arguments.getString("parentSkey");
        subject                  = arguments.getString("subject");

        // A fragment built without a portal id falls back to the portal of the current session.
        if(portalId == null)
        {
            portalId = SessionPrefs.INSTANCE.getCurrentPortalId();
        }

        View syncIndicator = activity.findViewById(R.id.sync_indicator);

        if(syncIndicator != null)
        {
            syncIndicator.setVisibility(View.GONE);
        }

        swipeRefresh = rootView.findViewById(R.id.swipeRefreshNotifications);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
        swipeRefresh.setColorSchemeResources(
                AppUtils.getDefaultColorPalette());
        swipeRefresh.setOnRefreshListener(() -> refresh());

        TextView emptyText = rootView.findViewById(R.id.empty_refresh_text);
        emptyText.setOnClickListener((v) -> onEmptyTextClick(emptyText,v));

        notificationList = rootView.findViewById(R.id.notification_list);
        notificationList.setLayoutManager(new LinearLayoutManager(AppConstants.instance));

        // The adapter starts with the current cursor (null on the first setup) and gets loadMore
        // as its callback; setThreshold(3) passes the adapter its load-more threshold.
        adapter = new NotificationAdapter(notificationList,cursor, ()   -> loadMore());
        adapter.setThreshold(3);
        adapter.setListener(this);
        notificationList.setAdapter(adapter);
        notificationList.setItemAnimator(new DefaultItemAnimator());

        // Details mode reads only the local sublist through loader 4; list mode starts with loader
        // 1, whose first finish starts the server refresh.
        if(isNotificationDetails)
        {
            swipeRefresh.setEnabled(false);
            getLoaderManager().restartLoader(4, null, this);
        }
        else
        {
            isInitialLoad = true;
            getLoaderManager().restartLoader(1, null, this);
        }
    }

    @Override
    public void showMessage(int resource) {
        if(rootView!= null) {
            AppUtils.showSnackbar(rootView,getString(resource),Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Clears ZISNEW for every row with this FDK asynchronously; the handler reports back to
     * onAsyncResult with this fragment as listener.
     */
    public void markAsRead(String fdk)
    {
        WeakAsyncQueryHandler asyncQuery = new WeakAsyncQueryHandler(AppConstants.instance.getContentResolver(), this);

        ContentValues values          = new ContentValues();
        values.put("ZISNEW", "false");

        asyncQuery.updateUri(SupportDatabaseContract.SupportFeedNotificationDetailsColumns.CONTENT_URI, values,"FDK = ? ",new String[]{fdk});
    }

    /**
     * Drops both references to the cursor the loader is releasing, so neither the adapter nor a
     * later click reads it.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        cursor = null;
        adapter.swapCursor(null);
    }

    /**
     * The undo action is an empty lambda; pressing it dismisses the snackbar with
     * DISMISS_EVENT_ACTION, which skips the refresh. Any other dismissal, such as a timeout or a
     * swipe, refreshes the ticket at that position. It is shown only while the fragment is added
     * and has its view.
     */
    public void onTicketDeleted(TicketDetailsPresenter presenter, int position, String info)
    {
        if(rootView != null && isAdded() && getView() != null) {
            AppUtils.showSnackbarWithAction(rootView, getString(R.string.action_ticket_deleted), Snackbar.LENGTH_LONG, getString(R.string.common_undo), (view) -> {}, new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    if(event != DISMISS_EVENT_ACTION)
                    {
                        presenter.refreshTicket(position);
                    }
                }
            });
        }
    }

    /**
     * Cases fall through on purpose: loader 3 does its own work and then everything loader 2 does,
     * and loader 2 also runs loader 4's empty check. For example, load more with no further pages
     * updates the load state, cancels the shown notifications, resets the count to "0", shows the
     * empty state if the result is empty and stops the spinner.
     */
    public void handleLoadFinished(Loader loader, Cursor data) {

        // Loader ids: 1 local list, 2 refresh from server, 3 load more, 4 notification details
        switch (loader.getId()) {
            case 3: {
                if (!AppUtils.isPrefEnabled("is_Load_More_Notification_Available")) {
                    adapter.updateLoadState();
                }
                // falls through
            }
            case 2: {
                NotificationHelper.INSTANCE.cancelAll(7);
                // A finished server load resets the stored unread count and cancels the shown
                // notifications (cancelAll(7)).
                AppUtils.setAppString("notification_count", "0");

                if (data == null || data.getCount() == 0) {
                    showEmptyState();
                }

                swipeRefresh.setRefreshing(false);
                // falls through
            }
            case 4: {
                if (data == null || data.getCount() == 0) {
                    showEmptyState();
                }
                break;
            }
            case 1: {
                // refresh runs before the cursor is replaced below, so its offline check sees the
                // previous cursor (null on first load). If this local result has rows, the
                // visibility block below undoes that empty state.
                if (isInitialLoad) {
                    refresh();
                }
                break;
            }
            default: {
            }
        }

        // Only a non-empty result switches back to the list; empty results have already shown the
        // empty state above, except loader 1, which leaves the views as they are.
        if(data != null && data.getCount() > 0) {
            rootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.notification_list).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        }

        this.cursor = data;
        // The adapter and the click handlers read the same cursor, so adapter positions match
        // cursor rows.
        adapter.swapCursor(cursor);

        // Load more stays off in details mode, and in list mode whenever the preference says no
        // further page is available.
        if( isNotificationDetails){
            adapter.setLoadMoreEnabled(false);
            adapter.updateLoadState();
        }
        else {
            if (!AppUtils.isPrefEnabled("is_Load_More_Notification_Available")) {
                adapter.setLoadMoreEnabled(false);
                adapter.updateLoadState();
            }
        }

        // Only a finished server refresh marks the pushed feed as read, and onAsyncResult clears
        // feedKey afterwards, so this runs once.
        if(isPushNotification && feedKey != null && loader.getId() == 2)
        {
            markAsRead(feedKey);
        }
    }

    /**
     * Loader 4 is a plain query for local sublist rows; its four selection arguments follow the
     * order of the placeholders. Every other id gets a NotificationCursorLoader, which decides
     * from the id whether to call the server first.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if(id == 4)
        {
            StringBuffer sb = new StringBuffer();
            sb.append("AP_ZGID").append(" = ? AND ")
              .append("ISSUBLIST").append(" = ? AND ")
              .append("FDK").append(" = ? AND ")
              .append("PARENT_SKEY").append(" = ? ");

            return new UriCursorLoader(requireContext(), SupportDatabaseContract.SupportFeedNotificationDetailsColumns.CONTENT_URI, null, sb.toString(), new String[]{portalId, "true", feedKey, parentSkey}, null);
        }

        return new NotificationCursorLoader(requireContext(), id, portalId);
    }

    /**
     * The spam change is deferred: it is applied through TicketActionUpdater only when the
     * snackbar is dismissed without undo, so pressing undo cancels it.
     */
    public void onSpamMarked(String id,String ticketKey,boolean isSpam, boolean isMainview)
    {
        if(rootView != null && isAdded() && getView() != null) {
            int resource = isSpam ? R.string.action_ticket_marked_as_spam : R.string.action_ticket_marked_as_not_spam;

            AppUtils.showSnackbarWithAction(rootView, getString(resource), Snackbar.LENGTH_LONG, getString(R.string.common_undo), (view)-> {},new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);

                    if(event != DISMISS_EVENT_ACTION)
                    {
                        new TicketActionUpdater(NotificationFragment.this).markAsSpam(id,ticketKey,isSpam,isMainview);
                    }
                }
            });
        }
    }

    /**
     * The position is tracked only when the snackbar closes without undo, using the portal and
     * department ids carried by the intent.
     */
    public void onTicketMoved(int position,String ticketKey, Intent intent)
    {
        if(rootView != null && isAdded() && getView() != null) {
            AppUtils.showSnackbarWithAction(rootView, getString(R.string.action_ticket_moved), Snackbar.LENGTH_LONG, getString(R.string.common_undo), (view) -> {}, new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);

                    if (event != DISMISS_EVENT_ACTION) {
                        TicketListHelper.trackTicketPosition(intent, position, intent.getStringExtra("portalid"), intent.getStringExtra("departmentid"));
                    }
                }
            });
        }
    }

    /**
     * Clears isInitialLoad before restarting the local loader, so this re-query does not start
     * another server refresh through loader 1.
     */
    public void reloadFeed(               )
    {
        isInitialLoad = false;
        if(isNotificationDetails)
        {
            getLoaderManager().restartLoader(4, null, this);
        }
        else {
            getLoaderManager().restartLoader(1, null, this);
        }
    }

    /**
     * Shows the no-records layout and hides the swipe container and both progress views;
     * handleLoadFinished reverses this when a later result has rows.
     */
    public void showEmptyState()
    {
        rootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);
        rootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        rootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
    }

    @Override
    public void onTicketUpdated(String status)
    {
    }

    /**
     * The isBusy check lets only one close run. Push and details modes never ran the reveal-in, so
     * the callback fires at once. Otherwise the circle shrinks to radius 0 while the overlay fades
     * out, and the root view is set fully transparent before the callback fires.
     */
    public void closeWithReveal(TicketDetailsFragment2.OnClosedCallback onClosedCallback) {
        if(isBusy)
        {
            return;
        }
        isBusy = true;

        if ((isPushNotification || isNotificationDetails))
        {
            onClosedCallback.onClosed();
            return;
        }

        AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rootView.setAlpha(0);
                onClosedCallback.onClosed();
            }
        };

        Animator creatorReveal = ViewAnimationUtils.createCircularReveal(bottomLayout,(int)revealX,(int)revealY,(int)revealRadius, 0);
        creatorReveal.addListener(animatorListenerAdapter);
        creatorReveal.setDuration(animationDuration);

        creatorReveal.setInterpolator(interpolator);

        ObjectAnimator bgColor = ObjectAnimator.ofObject(rootView, "backgroundColor", new ArgbEvaluator(),0x44222222, Color.TRANSPARENT);
        bgColor.setInterpolator(interpolator);
        bgColor.setDuration(animationDuration);
        bgColor.start();

        creatorReveal.start();
    }

    /**
     * Ignored while closing, offline, or when the holder has no adapter position (the item is
     * being removed or laid out). Otherwise it reads the tapped row, marks it as read if it is
     * new, and routes by FEEDTYPE.
     */
    @Override
    public void onNotificationClick(NotificationAdapter.NotificationViewHolder holder)
    {
        if (isBusy)
        {
            return;
        }

        if(!AppUtils.isNetworkConnected())
        {
            AppUtils.showSnackbar(rootView.findViewById(R.id.parent_layout), getString(R.string.common_no_network_connection), Snackbar.LENGTH_SHORT);
            return;
        }

        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
        {
            return;
        }

        cursor.moveToPosition(holder.getAdapterPosition());

        String info                    = cursor.getString(cursor.getColumnIndex("AP_INFO"));
        String fdk                     = cursor.getString(cursor.getColumnIndex("FDK"));
        String viewKey                 = cursor.getString(cursor.getColumnIndex("VIEWKEY"));
        String portalId                = cursor.getString(cursor.getColumnIndex("AP_ZGID"));
        String isNew                   = cursor.getString(cursor.getColumnIndex("ZISNEW"));
        String departmentId            = cursor.getString(cursor.getColumnIndex("DEPARTMENT_ID"));
        String requestId               = cursor.getString(cursor.getColumnIndex("ENTITY_ID"));
        String activityId              = cursor.getString(cursor.getColumnIndex("TASK_ID"));

        // When the row has no DEPARTMENT_ID column value, the department is taken from the row's
        // INFO text.
        if(departmentId == null)
        {
            departmentId = FeedTextFormatter.getDepartmentId(cursor.getString(cursor.getColumnIndex("INFO")));
        }

        // ZISNEW is stored as the text "true" or "false"; this update matches FDK and SEQKEY
        // together, so it affects only the tapped row, and its handler has no listener.
        if("true".equals(isNew))
        {
            WeakAsyncQueryHandler asyncQuery = new WeakAsyncQueryHandler(AppConstants.instance.getContentResolver(), null);

            ContentValues values          = new ContentValues();
            values.put("ZISNEW", "false");

            asyncQuery.updateUri(SupportDatabaseContract.SupportFeedNotificationDetailsColumns.CONTENT_URI, values,"FDK = ? AND SEQKEY = ? ",
                    new String[]{fdk,cursor.getString(cursor.getColumnIndex("SEQKEY"))});

            AppConstants.instance.getContentResolver().notifyChange(SupportDatabaseContract.SupportFeedNotificationDetailsColumns.CONTENT_URI,null);
        }

        String type = cursor.getString(cursor.getColumnIndex("FEEDTYPE"));

        // "Request" opens request details, and "Task", "Event" and "Call" open the activity detail
        // with the matching Module, e.g. "Event" gives Module.EVENTS; every other type opens
        // status details with a bundle built from the row.
        if ("Request".equals(type))
        {
            listener.openRequestDetails(portalId, departmentId, requestId, fdk, info, type, "notification", isNotificationDetails);
        } else if("Task".equals(type) || "Event".equals(type) || "Call".equals(type))
        {
            openActivityDetail(departmentId, requestId, activityId, portalId, fdk, type.equals("Task") ? Module.TASKS : (type.equals("Event") ? Module.EVENTS : Module.CALLS));
        }
        else {
                Bundle bundle = new Bundle();
                bundle.putString("portalid", portalId);
                bundle.putString("FDK", fdk);
                bundle.putString("info", info);
                bundle.putString("SEQKEY", cursor.getString(cursor.getColumnIndex("SEQKEY")));
                bundle.putString("VIEWKEY", viewKey);
                bundle.putString("departmentid", departmentId);
                bundle.putString("type", "StatusMessage");
                bundle.putBoolean("isNotificationDetails", isNotificationDetails);
                bundle.putString("fromactivity", NotificationFragment.class.getSimpleName());
                bundle.putBoolean("isAnimationNeeded", false);
                bundle.putString("department", FeedsFragment.getDepartmentFromTitle(cursor.getString(cursor.getColumnIndex("INFO"))));
                bundle.putString("activityId", activityId);
                listener.openStatusDetails(bundle);
        }
    }

    /**
     * The raw LoaderCallbacks interface passes an Object; both loader kinds built in
     * onCreateLoader return cursors, so the cast holds.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleLoadFinished(loader, (Cursor) data);
    }

    /**
     * rootView, activity and bottomLayout are assigned before setupViews, which uses them. The
     * reveal runs only on a fresh list-mode creation, on the first pre-draw once sizes are
     * measured, and the listener removes itself so it fires once. The subject is shown only when
     * present and not the text "null".
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        rootView     = getView();
        activity     = getActivity();
        bottomLayout = rootView.findViewById(R.id.bottom_layout);

        setupViews();
        createLoadingDialog();

        if(savedInstanceState == null && !isPushNotification && !isNotificationDetails) {
            rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                    animateRevealIn();
                    return true;
                }
            });
        }

        if(isNotificationDetails && subject != null && !subject.equals("null"))
        {
            rootView.findViewById(R.id.notification_subject).setVisibility(View.VISIBLE);
            TaskExecutor.executeOnPool(() -> loadSubject());
        }

        listener.setTitleText(getResources().getString(R.string.title_notifications));
        listener.prepareListItemViews();
        setHasOptionsMenu(true);
    }

    /**
     * The host must implement NotificationActions; any other context throws, so listener is never
     * left null after attach.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof NotificationActions) {
            listener = (NotificationActions) context;
        } else {
            throw new RuntimeException("Implement Listener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu is cleared first, so only the notification settings item remains.
        menu.clear();
        inflater.inflate(R.menu.notification_settings, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.feeds_notification_fragment, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home asks the host to dismiss the details; the settings item opens SettingsActivity with
        // its ticket notification section requested.
        if (item.getItemId() == android.R.id.home)
        {
            listener.onDetailsDismissed();
            return true;
        } else if (item.getItemId() == R.id.notification_setting) {

            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            intent.putExtra("showTicketNotification", true);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // fragment is resumed.
        if(refreshReceiver != null) {
            activity.unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        PopUpWindowHolder.Companion.getPopUpWindow();

        // From API 33 a receiver registration takes an export flag; RECEIVER_NOT_EXPORTED means
        // only broadcasts from this app reach it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            activity.registerReceiver(refreshReceiver,new IntentFilter("com.zoho.support"),Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(refreshReceiver,new IntentFilter("com.zoho.support"));
        }
    }

    /**
     * Shows the new assignment as a snackbar label built by AgentCache, only while the view
     * exists.
     */
    @Override
    public void onAgentUpdated(String id, String info)
    {
        if(rootView != null)
        {
            AppUtils.showSnackbar(rootView,AgentCache.instance.buildAssignmentLabel(activity, id, info,false),Snackbar.LENGTH_SHORT);
        }
    }

    @Override
    protected void onNavigationClick(View view) {

        if(listener != null) {
            listener.onRetry();
        }
    }

    /**
     * Opens the grouped details screen for the row at this position, with the department taken
     * from the row's INFO text. The title gets a ticket prefix when the number is present and not
     * "null": ticket "1024" and subject "Printer down" give "#1024 Printer down".
     */
    @Override
    public void onMoreActivitiesClick(int position) {
        if(isBusy)
        {
            return;
        }

        cursor.moveToPosition(position);
        String collapsedKey            = cursor.getString(cursor.getColumnIndex("FDK"));
        String portalId                = cursor.getString(cursor.getColumnIndex("AP_ZGID"));
        String pkskey                  = cursor.getString(cursor.getColumnIndex("SEQKEY"));

        String subject                 = cursor.getString(cursor.getColumnIndex("SUBJECT"));
        String ticketNumber            = cursor.getString(cursor.getColumnIndex("TICKETID"));

        String info                    = cursor.getString(cursor.getColumnIndex("INFO"));

        String departmentId            = parseDepartmentId(info);

        String title                   = subject;

        if(subject != null && ticketNumber != null && !ticketNumber.equals("null"))
        {
            title = "#" +ticketNumber +" "+subject;
        }

        listener.openNotificationDetails(portalId,departmentId,collapsedKey,pkskey,title,"NotificationDetails");
    }

    /**
     * Runs any server request named by its id in the background, then always returns the local
     * non-sublist rows of its portal, so the list reads local storage whatever the id.
     */
    public static class NotificationCursorLoader extends UriCursorLoader {
        int type;
        String portalId;

        public NotificationCursorLoader(Context context, int type, String portalId) {
            super(context);
            this.type = type;
            this.portalId = portalId;
        }

        /**
         * Parameters of the first page: 50 items, grouped, with sublists included, for this
         * loader's portal.
         */
        private HashMap buildBaseParams() {
            HashMap map = new HashMap();
            map.put("orgId", portalId);
            map.put("nfChannel", "UNS");
            map.put("count", "50");
            map.put("groupBy", "true");
            map.put("subList", "true");
            return map;
        }

        /**
         * Same as the first page plus the more-key stored in preferences, which selects the next
         * page.
         */
        private HashMap buildParamsWithMore() {
            HashMap map = buildBaseParams();
            map.put("moreKey", AppUtils.getStringPref("load_More_Notification_Morekey"));
            return map;
        }

        /**
         * The channel request uses the portal of the current session rather than this loader's
         * portalId.
         */
        private HashMap buildChannelParams() {
            HashMap map = new HashMap(4);
            map.put("nfChannel", "UNS");
            map.put("orgId", SessionPrefs.INSTANCE.getCurrentPortalId());
            map.put("accFrom", "android");
            return map;
        }

        @Override
        public Cursor loadInBackground() {
            // 2: refresh from server, 3: load the next page, 5: fetch the first page; other ids only read the local data
            switch (this.type) {
                case 2: {
                    // Ids 2 and 5 make the same first-page fetch with the final flag true, and
                    // only id 2 also sends the channel request; id 3 passes false with the
                    // more-key.
                    NotificationApi.fetchNotifications(buildBaseParams(), 293, true);
                    NotificationApi.sendQuietly(buildChannelParams());
                    break;
                }
                case 3: {
                    NotificationApi.fetchNotifications(buildParamsWithMore(), 293, false);
                    break;
                }
                case 5: {
                    NotificationApi.fetchNotifications(buildBaseParams(), 293, true);
                    break;
                }
                default: {
                }
            }

            return NotificationApi.getNonSublistCursor(portalId);
        }
    }

    /**
     * The host contract, enforced in onAttach; it also covers the generic action callbacks and the
     * hosting needs of the ticket details screen.
     */
    public interface          NotificationActions               extends ActionCallback, TicketDetailsFragment2.DetailsHost {

        void onNotificationsCleared                (                                                    );

        void openFeed(String portalId,String departmentId, String feedId, String viewKey, String url, String fromActivity, int noteType);

        void openRequestDetails(String portalId, String departmentId, String caseId, String id, String viewKey, String type, String source, boolean isNotificationDetails);

        void openStatusDetails                     (Bundle bundle                                       );

        void openNotificationDetails(String portalId,String departmentId,String fdk, String pkskey,String subject, String fromActivity);

        void openTask(String portalId,String taskId,String fdkey,String stkey,String fromActivity);

        @Override
        void               onDetailsDismissed              (                                                  );

        void openDetailsWithDimension(String pageKey, String statusMessageId, ViewDimension dimension);
    }
}
