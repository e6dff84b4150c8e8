package com.zoho.support.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.base.TicketData;
import app.prefs.SessionPrefs;
import app.provider.AppProviders;
import app.provider.BackgroundTask;
import dept.usecase.DeptListUseCase;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.SSOLoginActivity;
import com.zoho.support.module.notification.notificationPreferences.ui.NotificationPreferencesActivity;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.OAuthHelper;
import com.zoho.support.util.PortalSdkManager;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.view.PortalActivity;

/**
 * The settings home: the current portal, notifications, privacy, the help centre, about and
 * sign-out. The drawer opens it with portalid/portalname and reads RESULT_OK as "departments
 * changed"; showTicketNotification and SCROLL_TO_PUSH_NOTIFICATION scroll to the notification row.
 * Implements SignOutTaskResponse, which SignOutUtil hands its result to when started from here.
 */
public class SettingsActivity extends BaseToolbarActivity implements SignOutUtil.SignOutTaskResponse {

    static final int PORTAL_REQUEST = 1;
    static final int SIGN_OUT_DIALOG = 1;

    private String portalId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbarWithNavigation(findViewById(R.id.common_toolbar), getString(R.string.settings_title),
                R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow);

        Intent intent = getIntent();
        portalId = intent.getStringExtra("portalid");

        findViewById(R.id.settings_choose_portal).setOnClickListener(v -> openPortals());
        findViewById(R.id.settings_notification_layout).setOnClickListener(
                v -> startActivity(new Intent(this, NotificationPreferencesActivity.class)));
        findViewById(R.id.settings_privacy_security_layout).setOnClickListener(
                v -> startActivity(new Intent(this, PrivacySettingsActivity.class)));
        findViewById(R.id.settings_asap_layout).setOnClickListener(v -> openHelpCenter());
        findViewById(R.id.settings_about_layout).setOnClickListener(
                v -> startActivity(new Intent(this, AboutActivity.class)));
        findViewById(R.id.signout).setOnClickListener(v -> ToastHelper.showOptionDialog(getSupportFragmentManager(),
                getString(R.string.settings_sign_out), getString(R.string.logout_conformation),
                getString(R.string.settings_sign_out), getString(R.string.cancel), this, SIGN_OUT_DIALOG));

        if (intent.getBooleanExtra("showTicketNotification", false)
                || intent.getBooleanExtra("SCROLL_TO_PUSH_NOTIFICATION", false)) {
            ScrollView scrollView = findViewById(R.id.settings_scroll_view);
            View row = findViewById(R.id.settings_notification_layout);
            scrollView.post(() -> scrollView.smoothScrollTo(0, row.getTop()));
        }
    }

    @Override
    protected void onNavigationClick(@NonNull View view) {
        onBackPressed();
    }

    /** The portal list, told that settings asked (same portal: it answers isportalchanged=false). */
    private void openPortals() {
        Intent intent = new Intent(this, PortalActivity.class);
        intent.putExtra("fromactivity", SettingsActivity.class.getSimpleName());
        intent.putExtra("portalid", portalId);
        startActivityForResult(intent, PORTAL_REQUEST);
    }

    /** The help centre: the portal SDK's session is ended, then signed in again (startAsapLogin). */
    private void openHelpCenter() {
        PortalSdkManager portalSdkManager = AppConstants.instance.getSessionManager();
        portalSdkManager.logout(new SettingsEncryptionCallback(this, portalSdkManager));
    }

    /** Signs the help centre in with a token of the agent's session. */
    void startAsapLogin(PortalSdkManager portalSdkManager) {
        OAuthHelper.INSTANCE.loginWithOAuth(this, new SettingsLoginCallback(this, portalSdkManager));
    }

    /** The help-centre sign-in has ended, either way: its home opens. */
    void onAsapLoggedOut(PortalSdkManager portalSdkManager) {
        portalSdkManager.showPortalHome(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PORTAL_REQUEST && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra("isportalchanged", true)) {
            requestDepartments(false, new SettingsDownloadAlertListener(this));
        }
    }

    /** The department list of all orgs (as the download screen asks for it); remote saves a fresh copy. */
    private void requestDepartments(boolean remote, BackgroundTask.TaskCallback callback) {
        TicketData ticketData = new TicketData(SessionPrefs.INSTANCE.getRequestDepartmentIdLong());
        ticketData.setOrgId(-1L);
        ticketData.setSubject("");
        DeptListUseCase.ListRequest request = new DeptListUseCase.ListRequest(ticketData, remote);
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createPluginUseCase(), request, callback);
    }

    /** Reloads every department from the server; SettingsDownloadListener gets the list. */
    static void loadAllDepartments(SettingsActivity activity) {
        activity.requestDepartments(true, new SettingsDownloadListener(activity));
    }

    /** The departments are stored by the use case; the drawer repopulates on RESULT_OK. */
    static void storeDepartmentList(SettingsActivity activity, List<?> departments) {
        activity.setResult(Activity.RESULT_OK);
    }

    @Override
    public void onPositiveClick(int from) {
        if (from == SIGN_OUT_DIALOG) {
            new SignOutUtil(this).signOutUser();
        }
    }

    @Override
    public void onResponseReceived(boolean response) {
        if (response) {
            Intent intent = new Intent(this, SSOLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
