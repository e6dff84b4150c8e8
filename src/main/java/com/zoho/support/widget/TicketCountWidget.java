/*
 * Drives a home-screen widget that shows open, overdue, on-hold and unassigned ticket counts, with
 * one portal and department per widget instance. onReceive handles the no-network tap, the refresh
 * tap and every other broadcast: it starts loadTicketCounts where needed, then calls onUpdate,
 * which runs updateWidget for each instance. loadTicketCounts chains two TicketCountCall requests,
 * merges their counts into one JSON string stored under the widget id, and calls
 * ViewUtils.updateTicketWidgets. updateWidget reads that string back through WidgetData, picks the
 * login, offline or counts layout, binds the click intents, applies the theme and pushes the
 * RemoteViews. Each widget's options Bundle carries the portal, the department and the isRefresh,
 * isFromAdapter and isApplogin flags between these steps.
 */
package com.zoho.support.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import app.provider.AppProviders;
import app.provider.BackgroundTask;

import app.base.ErrorResult;
import app.locale2.ThemeHelper;
import app.prefs.SessionPrefs;
import app.support.session.SessionHelper;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportActivity;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.PendingIntentFlags;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.ViewUtils;

import org.json.JSONObject;

public class TicketCountWidget extends AppWidgetProvider {
    /**
     * Action string put on the refresh button's broadcast in bindClickHandlers and matched in
     * onReceive; both read this one field, so changing it keeps them in step.
     */
    String refreshAction = "onRefeshClick"; //NO I18N

    /**
     * Has an empty body; updateWidget calls it with the current configuration and a size of 1.0F,
     * so as shown that call has no effect.
     */
    public void adjustConfiguration(/*NO OBFUSCATION*/Configuration c, /*NO OBFUSCATION*/float size, Context context) { }

    /**
     * Pads a count with two spaces on each side and caps what is shown above 99. For example, "7"
     * becomes "  7  " and "150" becomes " 99+ ". A null or non-numeric value makes
     * Integer.parseInt throw NumberFormatException; WidgetData substitutes "0" for missing counts.
     */
    String formatCount(String value){
        int i = Integer.parseInt(value);
        if(i > 99){
            value = " 99+ ";//NO I18N
        } else {
            value = "  "+value+"  ";
        }
        return value;
    }
    /**
     * RemoteViews can send a Bitmap to the host but not a Drawable object, so shapes are
     * rasterised here into a new ARGB_8888 bitmap. setBounds is required because a drawable paints
     * only inside its bounds, which would otherwise be empty.
     */
    public Bitmap drawToBitmap(Drawable drawable, /*NO OBFUSCATION*/int widthPixels, /*NO OBFUSCATION*/int heightPixels) {
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);
        return mutableBitmap;
    }

    /**
     * Runs two background requests in sequence. The first has no agent id and supplies
     * "unassigned" from response.success[0]; the second uses the user's assignee id and supplies
     * "open", "overdue" and "onhold". Only after the second one succeeds is the merged JSON
     * stored. Every ending of the chain (either success, either onError, any caught exception)
     * calls ViewUtils.updateTicketWidgets(false).
     */
    void loadTicketCounts(final long portalId, final long departmentId, final int appWidgetId, final String department, final String portalName, final boolean isAgentWidget){
        ViewUtils.refreshWidget(appWidgetId);
        // A null agent id makes TicketCountCall leave agentId out of this first query.
        TicketCountCall.CountRequest countRequest = new TicketCountCall.CountRequest(String.valueOf(portalId), String.valueOf(departmentId), null);
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createWidgetUseCase(), countRequest, new BackgroundTask.TaskCallback<TicketCountCall.CountResponse>() {
            @Override
            public void onSuccess(TicketCountCall.CountResponse result) {
                try {
                    JSONObject responseObj = new JSONObject(result.responseBody);
                    // widgetJSON is final so the nested callback can keep adding to the same
                    // object; it collects fields from both responses before it is saved.
                    final JSONObject widgetJSON = new JSONObject();
                    try {
                        // This inner try only guards the count fields: if the response lacks the
                        // path or the key, "unassigned" is simply absent, the identity fields
                        // below are still written, and WidgetData later falls back to "0".
                        JSONObject object = responseObj.getJSONObject("response").getJSONArray("success").getJSONObject(0);//No Localization For This
                        widgetJSON.put("unassigned", object.getString("unassigned"));//No Localization For This
                    } catch (Exception e) {
                    }

                    widgetJSON.put("department", department);//No Localization For This
                    widgetJSON.put("portalname", portalName);//No Localization For This
                    widgetJSON.put("portalid", portalId);//No Localization For This
                    widgetJSON.put("departmentid", departmentId);//No Localization For This
                    widgetJSON.put("isAgentWidget", isAgentWidget);//No Localization For This
                    // If no assignee id is found this returns null, and the second query then also
                    // omits agentId.
                    String userAssigneeId = SessionPrefs.INSTANCE.getUserAssigneeId(String.valueOf(portalId), null);
                    TicketCountCall.CountRequest countRequest = new TicketCountCall.CountRequest(String.valueOf(portalId), String.valueOf(departmentId), userAssigneeId);
                    AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createWidgetUseCase(), countRequest, new BackgroundTask.TaskCallback<TicketCountCall.CountResponse>() {
                        @Override
                        public void onSuccess(TicketCountCall.CountResponse countResponse) {
                            try {
                                JSONObject responseObj = new JSONObject(countResponse.responseBody);
                                try {
                                    // As with the first response, a missing key here skips the
                                    // remaining counts without aborting. For example, if "overdue"
                                    // is absent, "open" is already stored but "onhold" is never
                                    // read.
                                    JSONObject object = responseObj.getJSONObject("response").getJSONArray("success").getJSONObject(0);//No Localization For This
                                    widgetJSON.put("open", object.getString("open"));//No Localization For This
                                    widgetJSON.put("overdue", object.getString("overdue"));//No Localization For This
                                    widgetJSON.put("onhold", object.getString("onhold"));//No Localization For This
                                } catch (Exception e) {
                                }
                                widgetJSON.put("department", department);//No Localization For This
                                widgetJSON.put("portalname", portalName);//No Localization For This
                                widgetJSON.put("portalid", portalId);//No Localization For This
                                widgetJSON.put("departmentid", departmentId);//No Localization For This
                                widgetJSON.put("isAgentWidget", isAgentWidget);//No Localization For This
                                // The key is the widget id as a string, the same key that
                                // updateWidget checks and WidgetData.fromPreferences parses.
                                // Writing it replaces any earlier cached counts for this widget.
                                ViewUtils.setAppString(Integer.toString(appWidgetId), widgetJSON.toString());
                                ViewUtils.updateTicketWidgets(false);
                            } catch (Exception e) {
                                // If the second body is not valid JSON, nothing is stored, so the
                                // widget keeps whatever counts were cached before.
                                ViewUtils.updateTicketWidgets(false);
                            }
                        }

                        @Override
                        public void onError(ErrorResult errorResult) {
                            ViewUtils.updateTicketWidgets(false);
                        }

                        @Override
                        public void onProgress(int i) { }
                    });
                } catch (Exception e) {
                    // A failure to parse the first body ends the chain here; the second request is
                    // never sent.
                    ViewUtils.updateTicketWidgets(false);
                }
            }

            @Override
            public void onError(ErrorResult errorResult) {
                ViewUtils.updateTicketWidgets(false);
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }
    /**
     * Switches to the counts layout. When the options carry isRefresh true, it shows the progress
     * bar in place of the refresh icon for this one render.
     */
    void showLoggedInViews(RemoteViews views, Bundle options){
        // Paired with the false value written in showLoginView, so "wigetLogin" reflects which
        // layout was last built.
        ViewUtils.setAppBoolean("wigetLogin", true);//No Localization For This
        views.setViewVisibility(R.id.log_in, View.GONE);
        views.setViewVisibility(R.id.linear_count, View.VISIBLE);
        views.setViewVisibility(R.id.no_network, View.GONE);
        views.setViewVisibility(R.id.parent_view, View.VISIBLE);
        views.setViewVisibility(R.id.down_arrow, View.VISIBLE);
        views.setViewVisibility(R.id.linear_status, View.VISIBLE);
        if(options.getBoolean("isRefresh", false)){//No Localization For This
            views.setViewVisibility(R.id.refresh, View.GONE);
            views.setViewVisibility(R.id.progress_bar, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.refresh, View.VISIBLE);
            views.setViewVisibility(R.id.progress_bar, View.GONE);
        }
        // Clears the flag only in this Bundle instance. It reaches the stored widget options only
        // if this same bundle is later passed to updateAppWidgetOptions, as restoreDefaultPortal
        // does.
        options.putBoolean("isRefresh", false);//No Localization For This
    }
    /**
     * Used only when there is no cached JSON for the widget and no connection. Tapping the
     * no_network view sends the "no_network" broadcast, and onReceive retries on that. INVISIBLE
     * rather than GONE keeps the arrow and refresh slots occupying layout space.
     */
    void showNoNetworkViews(RemoteViews views, Context context, int appWidgetId){
        views.setViewVisibility(R.id.log_in, View.GONE);
        views.setViewVisibility(R.id.linear_count, View.GONE);
        views.setViewVisibility(R.id.no_network, View.VISIBLE);
        views.setViewVisibility(R.id.parent_view, View.VISIBLE);
        views.setViewVisibility(R.id.down_arrow, View.INVISIBLE);
        views.setViewVisibility(R.id.refresh, View.INVISIBLE);
        views.setOnClickPendingIntent(R.id.no_network, createBroadcastIntent(context,"no_network", appWidgetId));
    }
    /**
     * Builds the launch intent for one page of the main activity. The ids come from the cached
     * WidgetData when present, otherwise from the options bundle; the portal and department names
     * always come from options.
     */
    PendingIntent buildPageIntent(Bundle options, String page, int appWidgetId, WidgetData widgetdata) {
        Intent i = new Intent(AppConstants.instance, ZohoSupportActivity.class);
        i.putExtra("fromWidget", true);//No Localization For This
        if(widgetdata == null) {
            i.putExtra("portalid", options.getLong("portalid"));//No Localization For This
            i.putExtra("departmentid", options.getLong("departmentid"));//No Localization For This
        }
        else {
            i.putExtra("portalid", widgetdata.getPortalId());//No Localization For This
            i.putExtra("departmentid", widgetdata.getDepartmentId());//No Localization For This
        }
        i.putExtra("portalname", options.getString("portalname"));//No Localization For This
        i.putExtra("department", options.getString("department"));//No Localization For This
        i.putExtra("from", "shortcut");//No Localization For This
        i.putExtra("page", page);//No Localization For This
        // PendingIntents with the same request code are matched by Intent.filterEquals, which
        // ignores extras. Copying the intent's own URI, extras included, into its data makes the
        // four page intents differ, so FLAG_CANCEL_CURRENT on one does not cancel the buttons
        // bound earlier.
        i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));
        // NEW_TASK together with CLEAR_TASK starts the activity in a fresh task and clears
        // whatever that task held.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Using the widget id as the request code keeps intents from separate widget instances
        // apart.
        return PendingIntent.getActivity(AppConstants.instance, appWidgetId, i, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
    }
    /**
     * The broadcast is explicit to this class, so onReceive gets it and reads the "widgetId"
     * extra. Refresh and no_network intents share the request code but differ in action, which
     * filterEquals compares, so they do not replace each other.
     */
    protected PendingIntent createBroadcastIntent(Context context, String action, int appWidgetId) {
        Intent intent = new Intent(context, TicketCountWidget.class);
        intent.setAction(action);
        intent.putExtra("widgetId", appWidgetId);//No Localization For This
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
    }
    /**
     * Shown when no session is logged in. Tapping the login view opens the main activity with no
     * widget extras.
     */
    void showLoginView(int appWidgetId, RemoteViews views){
        Intent i = new Intent(AppConstants.instance, ZohoSupportActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent1 = PendingIntent.getActivity(AppConstants.instance, appWidgetId, i, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
        views.setOnClickPendingIntent(R.id.log_in, pendingIntent1);
        ViewUtils.setAppBoolean("wigetLogin", false);//No Localization For This
        views.setViewVisibility(R.id.log_in, View.VISIBLE);
        views.setViewVisibility(R.id.linear_count, View.GONE);
        views.setViewVisibility(R.id.linear_status, View.GONE);
        views.setViewVisibility(R.id.parent_view, View.GONE);
    }
    /**
     * Binds each count tile to its page. The "close" views hold the overdue count (see
     * applyTheme), which is why close_parent opens "myOverdue".
     */
    void bindClickHandlers(Context context, RemoteViews views, int appWidgetId, Bundle options, WidgetData widgetData){
        views.setOnClickPendingIntent(R.id.unassign_parent, buildPageIntent(options, "unAssign", appWidgetId, widgetData));//No Localization For This
        views.setOnClickPendingIntent(R.id.hold_parent, buildPageIntent(options, "myOnHold", appWidgetId, widgetData));//No Localization For This
        views.setOnClickPendingIntent(R.id.close_parent, buildPageIntent(options, "myOverdue", appWidgetId, widgetData));//No Localization For This
        views.setOnClickPendingIntent(R.id.open_parent, buildPageIntent(options, "myOpen", appWidgetId, widgetData));//No Localization For This
        views.setOnClickPendingIntent(R.id.refresh, createBroadcastIntent(context, refreshAction, appWidgetId));
    }
    /**
     * Makes the whole parent view open PortalListActivity with the widget id and the current
     * portal and department. isAgentWidget is sent as false when nothing is cached yet.
     */
    void bindPortalListClick(Context context, int appWidgetId, Bundle options, WidgetData widgetData, RemoteViews views){
        Intent i = new Intent(context, PortalListActivity.class);
        i.putExtra("widgetId", appWidgetId);//No Localization For This
        if(widgetData != null){
            i.putExtra("portalId", widgetData.getPortalId());//No Localization For This
            i.putExtra("departmentId", widgetData.getDepartmentId());//No Localization For This
        }else {
            i.putExtra("portalId", options.getLong("portalid"));//No Localization For This
            i.putExtra("departmentId", options.getLong("departmentid"));//No Localization For This
        }
        i.putExtra("isFromWidgetPortalList", true);//No Localization For This
        if(widgetData != null){
            i.putExtra("isAgentWidget", widgetData.isAgentWidget());//No Localization For This
        }else{
            i.putExtra("isAgentWidget", false);//No Localization For This
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, i, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
        views.setOnClickPendingIntent(R.id.parent_view, pendingIntent);
    }
    /**
     * Sets every icon, colour, label and background on each render, because updateWidget builds a
     * fresh RemoteViews every time. Dark mode swaps the count circles and the panel backgrounds;
     * count texts are filled only when cached WidgetData exists.
     */
    void applyTheme(RemoteViews views, Context context, boolean isDarkMode, WidgetData widgetData){
        views.setImageViewResource(R.id.refresh, R.drawable.ic_refresh_white);
        views.setImageViewResource(R.id.app_icon, R.drawable.ic_widget_appicon);
        views.setImageViewResource(R.id.no_network_image, R.drawable.ic_no_network);
        views.setImageViewResource(R.id.app_icon_image, R.drawable.ic_widget_appicon);
        views.setImageViewResource(R.id.down_arrow, R.drawable.ic_down_arrow_white);

        views.setTextColor(R.id.please_login, context.getResources().getColor(R.color.please_login));
        views.setTextViewText(R.id.please_login, context.getResources().getString(R.string.please_login_continue));
        views.setTextColor(R.id.current_ticket_text, context.getResources().getColor(R.color.current_ticket_text_color));
        views.setTextViewText(R.id.current_ticket_text, context.getResources().getString(R.string.my_ticket_stats));
        views.setTextColor(R.id.refresh_text, context.getResources().getColor(R.color.please_login));
        views.setTextViewText(R.id.refresh_text, context.getResources().getString(R.string.common_refresh));

        views.setTextColor(R.id.open, context.getResources().getColor(R.color.toolbar_green));
        views.setTextColor(R.id.open_text, context.getResources().getColor(R.color.toolbar_green));
        views.setTextViewText(R.id.open_text, context.getResources().getString(R.string.tickets_options_open));
        views.setTextColor(R.id.hold, context.getResources().getColor(R.color.onhold_count_color));
        views.setTextColor(R.id.hold_text, context.getResources().getColor(R.color.onhold_text_color));
        views.setTextViewText(R.id.hold_text, context.getResources().getString(R.string.tickets_duedate_on_hold));
        views.setInt(R.id.hold_background,"setBackgroundResource", isDarkMode ? R.drawable.widget_circle_bg : R.drawable.ic_widget_on_hold_bg);
        views.setTextColor(R.id.close, context.getResources().getColor(R.color.overdue_count_color));
        views.setTextColor(R.id.overdue_text, context.getResources().getColor(R.color.overdue_text_color));
        views.setTextViewText(R.id.overdue_text, context.getResources().getString(R.string.tickets_duedate_overdue));
        views.setInt(R.id.overdue_background,"setBackgroundResource", isDarkMode ? R.drawable.widget_circle_bg : R.drawable.ic_widget_overdue_bg);
        views.setTextColor(R.id.unassign, context.getResources().getColor(R.color.unassign_count_color));
        views.setTextColor(R.id.unassign_text, context.getResources().getColor(R.color.unassign_text_color));
        views.setTextViewText(R.id.unassign_text, context.getResources().getString(R.string.common_unassigned));
        views.setInt(R.id.unassign_background,"setBackgroundResource", isDarkMode ? R.drawable.widget_circle_bg : R.drawable.ic_widget_unassigned_bg);
        views.setInt(R.id.open_background,"setBackgroundResource", isDarkMode ? R.drawable.widget_circle_bg : R.drawable.ic_widget_open_background);

        views.setInt(R.id.widget_parent, "setBackgroundResource", isDarkMode ? R.drawable.widget_pop_background_dark : R.drawable.widget_popup_background);
        views.setInt(R.id.linear_status, "setBackgroundResource", isDarkMode ? R.drawable.widget_pop_background_dark : R.drawable.widget_popup_background);
        views.setInt(R.id.linear_count, "setBackgroundResource", isDarkMode ? R.drawable.widget_pop_background_dark : R.drawable.widget_popup_background);

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        // Builds the accent-coloured strip for the top edge of the widget from the current theme
        // colour.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ThemeHelper.getThemeColor(R.attr.colorAccent));
        // Corner radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. The four leading 38s round only the top two corners by 38 px and leave the
        // bottom square.
        gradientDrawable.setCornerRadii(new float[]{38,38,38,38,0,0,0,0});
        // Rendered at a fixed 2000x200 px and handed to the image view as a bitmap, since
        // RemoteViews cannot take the GradientDrawable itself.
        Bitmap mutableBitmap = drawToBitmap(gradientDrawable, 2000, 200);
        views.setBitmap(R.id.top_theme_color_cornor,"setImageBitmap", mutableBitmap);

        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(context.getResources().getColor(isDarkMode ? R.color.open_background_dark_theme_widget : R.color.list_item_selected_green));
        drawToBitmap(shape, 55, 55);

        if (widgetData != null) {
            // A zero department id is shown with the all-departments label instead of a stored
            // name.
            if(SessionPrefs.INSTANCE.isZeroId(widgetData.getDepartmentId())) {
                views.setTextViewText(R.id.department_name, context.getString(R.string.all_department_label));
            } else {
                views.setTextViewText(R.id.department_name, widgetData.getDepartment());
            }
            views.setTextViewText(R.id.portal_name, widgetData.getPortalName());
            // The overdue count goes into R.id.close, as noted in bindClickHandlers.
            views.setTextViewText(R.id.open, formatCount(widgetData.getOpen()));
            views.setTextViewText(R.id.close, formatCount(widgetData.getOverdue()));
            views.setTextViewText(R.id.unassign, formatCount(widgetData.getUnassigned()));
            views.setTextViewText(R.id.hold, formatCount(widgetData.getOnHold()));

        }
    }
    /**
     * Renders one widget instance in one of three states. It shows the login layout when logged
     * out. It shows the offline layout only when there is no cached JSON and no network; with
     * cached data it shows the stored counts even offline. Otherwise it shows the counts layout
     * with its click handlers.
     */
    void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId){
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.ticket_count_widget);
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        options.putBoolean("isFromAdapter", false);//No Localization For This
        adjustConfiguration(context.getResources().getConfiguration(), 1.0F, context);
        // This is null when nothing is cached for the widget or the cached JSON lacks a required
        // key; the later steps check for null and fall back to the options bundle.
        WidgetData widgetData = new WidgetData().fromPreferences(appWidgetId);
        if(SessionHelper.getInstance().isLoggedIn()) {
            if (ViewUtils.getStringPref(Integer.toString(appWidgetId)) == null && !ViewUtils.isNetworkConnected()) {
                showNoNetworkViews(views, context, appWidgetId);
            } else {
                showLoggedInViews(views, options);
                Bundle options1 = options;
                // Fills in the session's current portal and department when the widget has none
                // yet, or after an app login, and starts a count load for them.
                options1 = restoreDefaultPortal(widgetData, options1, appWidgetId, appWidgetManager, context);

                bindPortalListClick(context, appWidgetId, options1, widgetData,views);
                bindClickHandlers(context, views, appWidgetId, options1, widgetData);

                if(options1.getBoolean("isFromAdapter", false)){//No Localization For This
                    options1.putBoolean("isFromAdapter", false);//No Localization For This
                    appWidgetManager.updateAppWidgetOptions(appWidgetId, options1);
                }
            }
        } else {
            showLoginView(appWidgetId, views);
        }
        // The darkMode user flag is the default. With autoDark set, the system night mode
        // overrides it: NIGHT_NO gives light, NIGHT_YES gives dark, and an undefined mode keeps
        // the darkMode flag's value.
        boolean isDarkMode = ViewUtils.getUserFlag("darkMode");//No Localization For This
        if(ViewUtils.getUserFlag("autoDark")){//No Localization For This
            // Masking uiMode isolates the night bits from the other UI mode fields so that the
            // switch can compare them.
            int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    isDarkMode = false;
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    isDarkMode = true;
                    break;
            }
        }
        applyTheme(views, context, isDarkMode,widgetData);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
    /**
     * Java groups the condition as (widgetData == null && portalid == 0) || isApplogin; a missing
     * portalid key reads as 0 from Bundle.getLong. Defaults are applied only when the session has
     * both a current portal id and a request department id; otherwise the bundle is returned
     * unchanged.
     */
    Bundle restoreDefaultPortal(WidgetData widgetData, Bundle options, int appWidgetId, AppWidgetManager appWidgetManager, Context context){
        if(widgetData == null && options.getLong("portalid")== 0 || options.getBoolean("isApplogin", false)) {//No Localization For This
            SessionPrefs preferences = SessionPrefs.INSTANCE;
            if (preferences.getCurrentPortalId() != null && preferences.getRequestDepartmentId() != null) {
                options.putLong("portalid", preferences.getCurrentPortalIdLong());//No Localization For This
                options.putLong("departmentid", preferences.getRequestDepartmentIdLong());//No Localization For This
                options.putString("department", preferences.getRequestDepartmentName());//No Localization For This
                options.putString("portalname", preferences.getCurrentPortalName());//No Localization For This
                options.putBoolean("isApplogin", false);//No Localization For This

                // Saves the defaults and the cleared isApplogin flag to the widget's stored
                // options, so the next render does not apply them again.
                appWidgetManager.updateAppWidgetOptions(appWidgetId, options);
                loadTicketCounts(options.getLong("portalid"), options.getLong("departmentid"), appWidgetId, options.getString("department"), options.getString("portalname"), options.getBoolean("isAgentWidget", false));//No Localization For This
            }
        }
        return options;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // When connected, a tap on the offline view redraws every instance; when offline, it only
        // shows a toast.
        if("no_network".equals(intent.getAction())){//No Localization For This
            if(ViewUtils.isNetworkConnected()){
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, TicketCountWidget.class)));
                super.onReceive(context, intent);
            } else {
                ToastHelper.INSTANCE.showErrorToast(R.string.common_no_network_connection);
            }
        } else if (refreshAction.equals(intent.getAction())){

            // The refresh tap loads counts only for the widget named in the "widgetId" extra, but
            // then redraws all instances.
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, TicketCountWidget.class));
            if(SessionHelper.getInstance().isLoggedIn()) {
                if (ViewUtils.isNetworkConnected()) {
                    int appWidgetId = intent.getIntExtra("widgetId", -1);//No Localization For This
                    Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
                    options.putString("department", options.getString("department"));//No Localization For This
                    options.putString("portalname", options.getString("portalname"));//No Localization For This
                    loadTicketCounts(options.getLong("portalid"), options.getLong("departmentid"), appWidgetId, options.getString("department"), options.getString("portalname"), options.getBoolean("isAgentWidget"));//No Localization For This
                } else {
                    ToastHelper.INSTANCE.showErrorToast(R.string.common_no_network_connection);
                }
            }
            // This redraw happens right away; the new counts arrive later through loadTicketCounts
            // and ViewUtils.updateTicketWidgets.
            onUpdate(context, appWidgetManager, ids);
            super.onReceive(context, intent);

        }else {
            // Every other broadcast, including the standard widget update, reloads counts for each
            // instance whose options carry isFromAdapter, then redraws them all.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, TicketCountWidget.class));
            if(SessionHelper.getInstance().isLoggedIn()) {
                if (ViewUtils.isNetworkConnected()) {
                    for(int appWidgetId: ids){
                        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
                        if(options.getBoolean("isFromAdapter", false)){//No Localization For This
                            options.putBoolean("isFromAdapter", false);//No Localization For This
                            options.putString("department", options.getString("department"));//No Localization For This
                            options.putString("portalname", options.getString("portalname"));//No Localization For This
                            loadTicketCounts(options.getLong("portalid"), options.getLong("departmentid"), appWidgetId, options.getString("department"), options.getString("portalname"), options.getBoolean("isAgentWidget", false));//No Localization For This
                        }
                    }
                } else {
                    ToastHelper.INSTANCE.showErrorToast(R.string.common_no_network_connection);
                }
            }
            onUpdate(context, appWidgetManager, ids);
            // super.onReceive dispatches the standard widget actions to the matching callbacks;
            // for an update broadcast that is another onUpdate pass over the instances it lists.
            super.onReceive(context, intent);
        }
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
