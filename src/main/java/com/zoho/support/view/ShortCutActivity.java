/*
 * Launcher shortcut screen that opens the feed status composer. onCreate goes ahead only when the
 * "from" extra is "shortcut" and a session is logged in. It then checks the stored portal and
 * request department, starts background work, refreshes permissions and localizations, and adds
 * AddStatusFragment. Back presses and a dismissed details view both log the feeds module, start
 * CustomViewActivity and finish. A logged-out user is sent to sign-in, while a logged-in user who
 * arrives without the shortcut extra gets no layout at all.
 */
package com.zoho.support.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;

import analytics.Analytics;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.SSOLoginActivity;
import com.zoho.support.module.notification.NotificationFragment;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;
import com.zoho.support.navigationDrawer.domain.model.ModuleItem;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.LocalizationUtilsKt;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.SupportUtilsKt;
import com.zoho.support.workers.BackgroundWorkScheduler;

import app.feeds.AddStatusFragment;

import model.TicketDetails;
import model.ViewDimension;

import app.prefs.SessionPrefs;

import app.support.session.SessionHelper;

import app.locale2.ThemeHelper;

public class ShortCutActivity extends BaseToolbarActivity implements NotificationFragment.NotificationActions {

    /**
     * Closing the composer ends the same way as a back press, so the user always lands on
     * CustomViewActivity.
     */
    @Override
    public void onDetailsDismissed() {
        AppUtils.logCurrentModule(ModuleItem.FEEDS);
        startActivity(new Intent(getApplicationContext(), CustomViewActivity.class));
        finish();
    }

    @Override
    protected void onNavigationClick(View v) {

    }


    @Override
    public void setPageVisible(boolean b) {

    }

    @Override
    public TicketDetails getTicketItemAt(int ticketPosition) {
        return null;
    }

    @Override
    public void cancelPendingRequests() {

    }

    @Override
    public void openDetailsWithDimension(String entityId, String dimension, ViewDimension viewDimension) {

    }

    @Override
    public void sendCommentAction(String portalId, final String entityId, boolean isProvate, String comment, String
            departmentId, final boolean isPost) {

    }

    @Override
    public void openRequestDetails(String entityId, String formattedTitle, String departmentId, String
            orgId, String screenName, String successtitle, String portalId, boolean fromMerge) {

    }

    @Override
    public void openStatusDetails(Bundle args) {

    }

    @Override
    public void openFeed(String moduleTag, String feedId,
                         String entityId, String title, String description, String portalId,
                         int statusCount) {

    }

    @Override
    public void openTask(String tasksTag, String portalId, String taskText, String sourceId,
                         String entityId) {

    }

    @Override
    public void handleIntentResult(TicketDetailsPresenter presenter, int requestCode, String ticketId, Intent data, String from, String portalId) {
        
    }

    @Override
    public void setTitleText(String title) {

    }

    /**
     * The fragment back stack is not popped; back leaves straight to CustomViewActivity and
     * finishes this activity.
     */
    @Override
    public void onBackPressed() {
        AppUtils.logCurrentModule(ModuleItem.FEEDS);
        startActivity(new Intent(getApplicationContext(), CustomViewActivity.class));
        finish();
    }

    @Override
    public void onCancel2() {

    }

    @Override
    public void onListReady() {

    }

    @Override
    public void showActionDialog(TicketDetailsPresenter presenter, int position, String action, String message, String
            ticketId) {

    }

    @Override
    public void prepareListItemViews() {

    }

    @Override
    public void loadTicketPage(String type, String portalId) {

    }

    @Override
    public void showCommentsPage(String ticketId, String value, String source, String slotId) {
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void openNotificationDetails(String entityId, String title, String stageId, String
            entityName, String formattedTitle, String actualTitle) {

    }

    @Override
    public void onNotificationsCleared() {

    }

    @Override
    public Cursor getTicketsCursor() {
        return null;
    }

    public void openCommentsPage(String ticketId, String portalId, String departmentId, String status) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three conditions must hold; a missing extras bundle or any other "from" value falls
        // through to the login branch.
        if (getIntent().getExtras() != null && "shortcut".equals(getIntent().getStringExtra
                ("from")) && SessionHelper.getInstance().isLoggedIn()) {
            String portalId = SessionPrefs.INSTANCE.getCurrentPortalId();
            String departmentId = SessionPrefs.INSTANCE.getRequestDepartmentId();
            // When the check returns true, the activity finishes before any layout, background
            // work or fragment is set up.
            if (SupportUtilsKt.showAgentErrorIfInvalid(this, portalId, departmentId)) {
                finish();
                return;
            }
            BackgroundWorkScheduler.runActionsInBackground(this, 15);
            setContentView(R.layout.activity_short_cut);
            OrgPermissionCache.refreshOrgPermissions();

            String currentPortalId = SessionPrefs.INSTANCE.getCurrentPortalId();
            String requestDepartmentId = SessionPrefs.INSTANCE.getRequestDepartmentId();
            LocalizationUtilsKt.loadLocalizations(LifecycleOwnerKt.getLifecycleScope(this), currentPortalId,
                    null);


            // The composer gets the current portal and request department from SessionPrefs, the
            // same values that were checked above.
            Fragment fragment = AddStatusFragment.newInstance(currentPortalId, requestDepartmentId, null,
                    2);
            // The fragment needs shortcut_container, which exists only after the setContentView
            // call above.
            getSupportFragmentManager().beginTransaction().add(R.id.shortcut_container, fragment,
                    "feeds_add_status").addToBackStack("feeds_add_status").commit();
            Analytics.logEvent(305);
            ThemeHelper.clearLightStatusBar(this);
        } else {
            // A logged-in user without the shortcut extra passes this check and the activity is
            // left with no content.
            if (!SessionHelper.getInstance().isLoggedIn()) {
                AppCompatDelegate.setDefaultNightMode(1);

                AppUtils.showMessage(this, getString(R.string
                        .login_please_login_to_continue));
                startActivity(new Intent(getApplicationContext(), SSOLoginActivity.class));
                finish();
            }
        }
    }
}
