/*
 * Entry activity that chooses the first screen from login and session state. A logged-out user
 * goes to login; a logged-in user without a stored user id gets a relogin dialog, and one with it
 * goes through routeAfterLogin, which resets data after an upgrade, opens the custom view when a
 * portal and department are set, or queries stored portals. onAsyncResult turns found rows into
 * stored editions and opens the portal list, while an empty result starts loader 0 to call the
 * portal API. handleDownloadResult maps its status to the add-portal flow, the download screen or
 * a Retry/Exit dialog.
 */
package com.zoho.support;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import app.provider.TaskExecutor;
import media.AgentCache;
import app.database.DatabasePassphraseManager;
import app.prefs.SessionPrefs;
import app.support.session.SessionHelper;
import app.locale2.EdgeToEdgeUtils;
import app.locale2.ThemeHelper;

import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.ApiHttpClient;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DepartmentCache;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.util.ZDeskAPIException;
import com.zoho.support.util.ZDeskAPIHandler;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.PortalActivity;
import com.zoho.support.view.VTextView;
import com.zoho.support.workers.BackgroundWorkScheduler;

import me.pushy.sdk.Pushy;

import org.json.JSONException;
import org.json.JSONObject;

public class ZohoSupportActivity extends AppCompatActivity implements WeakAsyncQueryHandler.AsyncQueryListener, LoaderManager.LoaderCallbacks, ActionDialogFragment.DialogActionListener {

    /**
     * Created in onCreate before any routing because routeAfterLogin issues its portal queries
     * through it; results come back to onAsyncResult with the token that was passed in.
     */
    WeakAsyncQueryHandler queryHelper;

    /**
     * Dialog code 1; Retry reaches onPositiveClick and restarts the loader, and Exit reaches
     * onOptionNegative and finishes the activity.
     */
    private void showPortalsLoadError() {
        ToastHelper.INSTANCE.showOptionDialog(getSupportFragmentManager(),
                getString(R.string.common_error_system_error),
                getString(R.string.error_while_loading_portals),
                getString(R.string.common_retry),
                getString(R.string.common_exit),
                this, 1);
    }


    private void launchCustomView() {
        Intent intent = new Intent(ZohoSupportActivity.this, CustomViewActivity.class);
        intent.putExtra("fromactivity", ZohoSupportActivity.class.getSimpleName());
        startActivity(intent);
        // finishAfterTransition closes this entry screen once the custom view starts, so back does
        // not return to it.
        ActivityCompat.finishAfterTransition(this);
    }

    private void launchCustomViewFromWidget() {
        Intent intent = new Intent(this, CustomViewActivity.class);
        intent.putExtra("fromactivity", ZohoSupportActivity.class.getSimpleName());
        intent.putExtra("fromWidget", true);
        // Widget or shortcut extras are forwarded as they came; absent ids become 0 and absent
        // strings null, and from=shortcut plus fromWidget=true mark the origin.
        intent.putExtra("portalid", getIntent().getLongExtra("portalid", 0));
        intent.putExtra("departmentid", getIntent().getLongExtra("departmentid", 0));
        intent.putExtra("portalname", getIntent().getStringExtra("portalname"));
        intent.putExtra("department", getIntent().getStringExtra("department"));
        intent.putExtra("from", "shortcut");
        intent.putExtra("page", getIntent().getStringExtra("page"));
        startActivity(intent);
        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * Neutral clicks are ignored; the error dialog here has only Retry and Exit.
     */
    @Override
    public void onNeutralClick(int from) {
    }

    @Override
    public void onAsyncResult(int token, Object cookie, Cursor cursor) {
        // Any token with a null or empty cursor, including the tooltip query 5, falls back to
        // fetching portals from the server through loader 0.
        if (cursor == null || cursor.getCount() == 0) {
            getSupportLoaderManager().restartLoader(0, null, this);
        } else {
            try {
                cursor.moveToFirst();
                JSONObject object = new JSONObject();
                do {
                    // Builds a portal-id to edition map, e.g. rows (101, A) and (202, B) give
                    // {"101":"A","202":"B"}; a repeated portal id keeps the later row's edition.
                    object.put(cursor.getString(cursor.getColumnIndex("PORTALID")), cursor.getString(cursor.getColumnIndex("EDITION")));
                } while (cursor.moveToNext());

                AppUtils.setAppString("Portal Editions", object.toString());
            } catch (JSONException e) {
            }
            // A JSONException leaves the stored editions untouched but does not stop this step.
            // Only the session query (token 4) opens the portal list; token 5 only refreshes the
            // stored editions.
            if (token == 4) {
                Intent intent = new Intent(this, PortalActivity.class);
                intent.putExtra("fromactivity", ZohoSupportActivity.class.getSimpleName());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Loader 0 is started with restartLoader, which discards any previous run, so each retry or
     * empty query performs a fresh request.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<Integer>(this) {

            @Override
            public Integer loadInBackground() {
                // Status stays 0 when the call throws anything other than ZDeskAPIException; 200
                // means a non-empty body, 204 a null or empty one, and an API exception supplies
                // its own code. Only the status is returned to onLoadFinished.
                Integer status = 0;
                String jsonResp = "";
                try {
                    String url = ZDeskAPIHandler.INSTANCE.getUrl(659);
                    jsonResp = ApiHttpClient.INSTANCE.get(url);
                    if (jsonResp != null && !jsonResp.isEmpty()) {
                        status = 200;
                    } else {
                        status = 204;
                    }
                } catch (Exception e) {
                    if (e instanceof ZDeskAPIException) {
                        status = ((ZDeskAPIException) e).getCode();
                    }
                    e.printStackTrace();
                }
                return status;
            }

            @Override
            protected void onStartLoading() {
                // Runs on the main thread when loading starts: the content is replaced with a logo
                // background and a bottom-centred progress row, then forceLoad starts
                // loadInBackground.
                ZohoSupportActivity.this.getWindow().setBackgroundDrawableResource(R.drawable.desk_logo_screen);

                // Every size below is a multiple of this one-unit value: a 32-unit square progress
                // bar, 8 and 4 unit text padding, and a 32-unit bottom margin.
                final int d1pt = AppUtils.dpToPx(1);

                ViewGroup container = new FrameLayout(getContext());
                LinearLayout linearLayout = new LinearLayout(getContext());
                // The id lets handleDownloadResult find and hide this row once the status arrives.
                linearLayout.setId(R.id.progress);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                VTextView textView = new VTextView(getContext());
                textView.setText(R.string.common_downloading_details);
                textView.setTextSize(16);
                textView.setTextColor(Color.BLACK);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(8 * d1pt, 4 * d1pt, 8 * d1pt, 4 * d1pt);

                ProgressBar progressBar = new ProgressBar(getContext());

                Drawable progressDrawable = progressBar.getIndeterminateDrawable();
                // Tinted only when the bar has an indeterminate drawable; SRC_IN keeps the
                // drawable's shape and replaces its colour with the accent.
                if (progressDrawable != null) {
                    progressDrawable.setColorFilter(ThemeHelper.getAccentColor(), PorterDuff.Mode.SRC_IN);
                }

                linearLayout.addView(progressBar, new LinearLayout.LayoutParams(32 * d1pt, 32 * d1pt));
                linearLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                FrameLayout.LayoutParams linearLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                linearLayoutLayoutParams.bottomMargin = 32 * d1pt;
                container.addView(linearLayout, linearLayoutLayoutParams);

                ZohoSupportActivity.this.setContentView(container);

                forceLoad();
            }
        };
    }

    /**
     * Exit on the portal error dialog closes this activity.
     */
    @Override
    public void onOptionNegative(int from) {
        finish();
    }

    /**
     * Every positive click that reaches this listener retries the portal fetch, whatever code it
     * carries; the relogin dialog uses its own listener and does not land here.
     */
    @Override
    public void onPositiveClick(int from) {
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks type hands over an Object, which is the Integer status from
        // loadInBackground.
        Integer status = (Integer) data;
        handleDownloadResult(loader, status);
    }

    /**
     * Encryption settings kept across resetForUpgrade: loaded before preferences are cleared and
     * written back afterwards.
     */
    boolean isDataEncrypted;
    String databasePassphrase;
    boolean isPnsEncryptionEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Night mode is chosen before super.onCreate so it is in place when the activity is
        // created. autoDark wins over darkMode and follows the system on API 28 and up (-1 is
        // AppCompatDelegate's follow-system mode) or battery saver below it; otherwise darkMode
        // picks dark or light.
        if (AppUtils.getUserFlag("autoDark")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                AppCompatDelegate.setDefaultNightMode(-1);
            else
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
        } else if (AppUtils.getUserFlag("darkMode"))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        super.onCreate(savedInstanceState);
        // Push listening starts only when AppConstants.useRobotoFont is set.
        if (AppConstants.useRobotoFont)
            Pushy.listen(this);

        queryHelper = new WeakAsyncQueryHandler(getContentResolver(), this);

        // A launch that is not the task root and was brought to the front just closes, returning
        // the user to the existing task instead of rerunning the startup flow; isAppRelaunch is
        // not set on this path.
        if (!isTaskRoot()
                && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Must come before any content view, which is set later by the loader's progress layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Setup edge-to-edge display
        EdgeToEdgeUtils.setupEdgeToEdge(this);
        EdgeToEdgeUtils.applyContentPadding(this);

        if (SessionHelper.getInstance().isLoggedIn()) {
            // A stored user zuid is required; otherwise ask the user to log in again
            if (TextUtils.isEmpty(AgentCache.INSTANCE.getCurrentUserZuid())) {
                Bundle bundle = new Bundle();
                bundle.putString("dialog_content", getString(R.string.relogin_explanation));
                bundle.putString("positive_content", getString(R.string.common_ok));
                bundle.putInt("dialog_button_count", 1);
                bundle.putInt("dialog_from", 5);
                ActionDialogFragment dialog = ActionDialogFragment.newInstance(bundle);
                // Cancelable, so dismissing it leaves the user on this screen without logging out;
                // only OK runs the cleanup below.
                dialog.setCancelable(true);
                dialog.setListener(new ActionDialogFragment.DialogActionListener() {
                    @Override
                    public void onNeutralClick(int from) {
                    }

                    @Override
                    public void onOptionNegative(int from) {
                    }

                    @Override
                    public void onPositiveClick(int from) {
                        // Old login session is invalid - logout and proceed to fresh login
                        SessionHelper.getInstance().logout();
                        try {
                            // A failure to delete the stored auth database is only logged, so the
                            // login screen still opens.
                            AppConstants.INSTANCE.getDatabasePath("iamoauthlib.db").delete();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Reset to light regardless of the user's theme flags, which onCreate
                        // reads again on the next start.
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        Intent freshLoginIntent = new Intent(ZohoSupportActivity.this, SSOLoginActivity.class);
                        startActivity(freshLoginIntent);
                    }
                });
                dialog.show(getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
            } else {
                routeAfterLogin();
            }
        } else {
            // The default of true means a missing flag is read as set and then stored as false, so
            // after the first logged-out start the menu highlight flag stays off.
            if (AppUtils.getBooleanPref("HIGHLIGHT_WHATSAPP_MENU", true))
                AppUtils.setAppBoolean("HIGHLIGHT_WHATSAPP_MENU", false);
            Intent loginIntent = new Intent(ZohoSupportActivity.this, SSOLoginActivity.class);
            startActivity(loginIntent);
            ActivityCompat.finishAfterTransition(this);
        }
        // Set on every path that gets past the brought-to-front check, whether or not the user is
        // logged in.
        AppUtils.setAppBoolean("isAppRelaunch", true);
    }

    public void handleDownloadResult(Loader loader, Integer status) {
        // The progress row from onStartLoading is hidden first, whatever the status.
        final View progress = findViewById(R.id.progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }

        // 204 (empty body) opens the add-portal flow without finishing; 200 opens the download
        // screen and finishes; any other status, including 0 from an unexpected exception, posts
        // the Retry/Exit dialog through TaskExecutor.
        if (status == 204) {
            AppUtils.openAddPortal(this);
        } else {
            if (status == 200) {
                startActivity(new Intent(ZohoSupportActivity.this, DownloadActivity.class));
                finish();
            } else {
                TaskExecutor.post(() -> showPortalsLoadError());
                return;
            }
        }
    }

    void resetForUpgrade() {
        // The upgrade flag is cleared first so the next start does not repeat the reset; apply
        // writes it asynchronously.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(AppConstants.INSTANCE).edit();
        edit.putBoolean("isUpgrade", false);
        edit.apply();

        // Read before the clears below so persistSessionSettings can write the values back after
        // clearAppPreferences.
        loadEncryptionSettings();

        AppUtils.clearSessionData();
        AppUtils.clearAppPreferences();

        // Scheduled background work and cached images are dropped too, before DownloadActivity
        // starts with isClearDataBase set to true.
        BackgroundWorkScheduler.resetAndCancelAll();

        ImageUtility.INSTANCE.clearAllCaches();

        persistSessionSettings();

        Intent intent = new Intent(this, DownloadActivity.class);
        intent.putExtra("isClearDataBase", true);
        startActivity(intent);
        ActivityCompat.finishAfterTransition(this);
    }

    public void loadEncryptionSettings() {
        // The passphrase is fetched only when the database is reported as encrypted.
        isDataEncrypted = DatabasePassphraseManager.isDataEncrypted(this);
        isPnsEncryptionEnabled = AppUtils.getBooleanPref("isPnsEncryptionEnabled", false);
        databasePassphrase = isDataEncrypted ? DatabasePassphraseManager.getStoredPassphrase() : "";
    }

    private void persistSessionSettings() {
        // Writes back the three values captured by loadEncryptionSettings; without a prior load it
        // writes the field defaults false, null and false.
        AppUtils.setAppBoolean("isDataEncrypted", isDataEncrypted);
        AppUtils.setAppString("databasePassphrase", databasePassphrase);
        AppUtils.setAppBoolean("isPnsEncryptionEnabled", isPnsEncryptionEnabled);
    }

    /**
     * Routes a logged-in user: clears data after an upgrade, opens the custom view
     * when a portal and department are set, and otherwise queries the stored portals.
     */
    void routeAfterLogin() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppConstants.INSTANCE);
        // Upgrade handling takes priority over every other route and returns before the session
        // check.
        if (pref.getBoolean("isUpgrade", false)) {
            resetForUpgrade();
            return;
        }
        // Validate that all required session values are present
        SessionPrefs sp = SessionPrefs.INSTANCE;
        if (sp.getCurrentPortalId() == null || sp.getRequestDepartmentId() == null) {
            // Session is incomplete - query the stored portals
            queryHelper.queryUri(4, SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI, null, null, null, null);
        } else {
            // All session values present - safe to proceed
            OrgPermissionCache.migrateContentSecurity();

            // Each missing flag triggers its own fetch, e.g. tracking downloaded but
            // department-level not gives only fetchAllAsync(2); when both are downloaded a single
            // refreshForCurrentUser(3) runs instead.
            boolean trackingPrefDownloaded = AppUtils.getBooleanPref("IsTrackingPreferencesDownloaded", false);
            boolean deptLevelPrefDownloaded = AppUtils.getBooleanPref("isDeptLevelPreferenceDownloaded", false);

            if (!trackingPrefDownloaded || !deptLevelPrefDownloaded) {
                if (!deptLevelPrefDownloaded) {
                    DepartmentCache.fetchAllAsync(2, null);
                }
                if (!trackingPrefDownloaded) {
                    DepartmentCache.fetchAllAsync(1, null);
                }
            } else {
                DepartmentCache.refreshForCurrentUser(3);
            }

            // Both launches finish this activity after starting the custom view.
            if (getIntent().getBooleanExtra("fromWidget", false)) {
                launchCustomViewFromWidget();
            } else {
                launchCustomView();
            }
            // Token 5 runs after the launch and only updates the stored editions, or restarts the
            // server fetch if no rows come back.
            if (AppUtils.getUserBooleanOrDefault("toolTipPref", Boolean.FALSE)) {
                queryHelper.queryUri(5, SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI, null, null, null, null);
            }
        }
    }
}
