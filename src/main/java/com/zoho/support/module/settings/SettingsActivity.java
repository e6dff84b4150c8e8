package com.zoho.support.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.JobIntentService;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import app.base.TicketData;
import app.prefs.SessionPrefs;
import app.provider.AppProviders;
import app.provider.BackgroundTask;
import dept.usecase.DeptListUseCase;
import app.locale2.LocaleManager;
import app.provider.TaskExecutor;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.SimpleProgressListener;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DeskPreferenceManager;
import com.zoho.support.util.Preferences;
import app.locale2.ThemeHelper;
import diagnostics.DiagnosticsReport;
import fontpicker.FontPicker;
import media.AgentCache;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.SSOLoginActivity;
import com.zoho.support.ZohoSupportResultReceiver;
import com.zoho.support.module.settings.feedback.FeedbackActivity;
import com.zoho.support.module.settings.feedback.FeedbackDataProvider;
import com.zoho.support.module.settings.notificationTroubleShoot.TroubleShootNotificationActivity;
import com.zoho.support.module.settings.swipeactions.SwipeActionsActivity;
import com.zoho.support.service.ZohoSupportIntentService;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.FontSelectorDialog;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.module.tickets.list.WorkModes;
import com.zoho.support.view.DarkThemeOnboardingDialog;
import com.zoho.support.module.notification.notificationPreferences.ui.NotificationPreferencesActivity;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.OAuthHelper;
import com.zoho.support.util.PortalSdkManager;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.view.PortalActivity;

/**
 * The settings home: the agent's profile picture, the current portal, notifications and their
 * troubleshooter, dark theme, colour theme, font, language, swipe actions, the ticket list's view, the module lists' fields, attachment
 * downloads, fitting conversations, refreshing the portal's data and time-tracking preferences, feedback, privacy, the help
 * centre, about and sign-out. The drawer opens it with portalid/portalname and reads RESULT_OK as "departments
 * changed"; showTicketNotification and SCROLL_TO_PUSH_NOTIFICATION scroll to the notification row.
 * Implements SignOutTaskResponse, which SignOutUtil hands its result to when started from here.
 */
public class SettingsActivity extends BaseToolbarActivity implements SignOutUtil.SignOutTaskResponse, ProfileInterface,
        DarkThemeOnboardingDialog.DarkThemeOnboardingCallback, ZohoSupportResultReceiver.ZohoSupportResultReceiverDelegate,
        FontSelectorDialog.FontSelectListener {

    static final int PORTAL_REQUEST = 1;
    static final int SIGN_OUT_DIALOG = 1;
    /** The profile picture: its viewer, and the camera's and the gallery's picture for the upload. */
    static final int VIEW_IMAGE_REQUEST = 2, CAMERA_REQUEST = 3, GALLERY_REQUEST = 4;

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
        findViewById(R.id.settings_user_display_image).setOnClickListener(v -> openProfilePicture());
        showProfile();
        findViewById(R.id.settings_notification_troubleshoot_layout).setOnClickListener(
                v -> startActivity(new Intent(this, TroubleShootNotificationActivity.class)));
        findViewById(R.id.settings_dark_theme_layout).setOnClickListener(
                v -> new DarkThemeOnboardingDialog().show(getSupportFragmentManager(), "dark"));
        findViewById(R.id.settings_theme_options_layout).setOnClickListener(v -> chooseThemeColor());
        findViewById(R.id.settings_font_text).setOnClickListener(v -> chooseFont());
        findViewById(R.id.settings_selectlanguage).setOnClickListener(v -> chooseLanguage());
        findViewById(R.id.settings_work_mode).setOnClickListener(v -> chooseWorkMode());
        findViewById(R.id.settings_swipe_actions).setOnClickListener(
                v -> startActivity(new Intent(this, SwipeActionsActivity.class)));
        findViewById(R.id.settings_attachments_auto_download).setOnClickListener(v -> chooseAutoDownload());
        SwitchCompat autoFit = findViewById(R.id.settings_auto_fit);
        autoFit.setChecked(AppUtils.isAutoFit());
        autoFit.setOnCheckedChangeListener((button, checked) -> AppUtils.setAutoFit(checked));
        findViewById(R.id.settings_refresh_portal_data).setOnClickListener(v -> loadAllDepartments(this));
        findViewById(R.id.settings_refresh_time_tracking_preferences).setOnClickListener(v -> refreshTimeTrackingPreferences());
        findViewById(R.id.settings_feedback_layout).setOnClickListener(v -> openFeedback());
        findViewById(R.id.signout).setOnClickListener(v -> ToastHelper.showOptionDialog(getSupportFragmentManager(),
                getString(R.string.settings_sign_out), getString(R.string.logout_conformation),
                getString(R.string.settings_sign_out), getString(R.string.cancel), this, SIGN_OUT_DIALOG));

        // A screen started again in a new theme, font or language keeps its scroll position.
        ScrollView settingsScroll = findViewById(R.id.settings_scroll_view);
        int scrollX = intent.getIntExtra("SCROLL X", 0), scrollY = intent.getIntExtra("SCROLL Y", 0);
        settingsScroll.post(() -> settingsScroll.scrollTo(scrollX, scrollY));

        if (intent.getBooleanExtra("showTicketNotification", false)
                || intent.getBooleanExtra("SCROLL_TO_PUSH_NOTIFICATION", false)) {
            ScrollView scrollView = findViewById(R.id.settings_scroll_view);
            View row = findViewById(R.id.settings_notification_layout);
            scrollView.post(() -> scrollView.smoothScrollTo(0, row.getTop()));
        }
    }

    /** The agent's name, mail and picture (the cached one, else the default photo). */
    private void showProfile() {
        ((TextView) findViewById(R.id.settings_user_name)).setText(AgentCache.INSTANCE.getCurrentUserFullName());
        ((TextView) findViewById(R.id.settings_user_mail_id)).setText(AgentCache.INSTANCE.getCurrentUserEmail());
        File picture = new File(getCacheDir(), "profilepic.jpg");
        Bitmap bitmap = picture.length() > 0 ? BitmapFactory.decodeFile(picture.getPath()) : null;
        if (bitmap != null) {
            ((ImageView) findViewById(R.id.settings_user_display_image)).setImageBitmap(ImageUtility.INSTANCE.toCircularBitmap(bitmap));
        }
    }

    /** A cached picture opens the viewer (whose edit comes back as 44 or 46); without one, the source sheet. */
    private void openProfilePicture() {
        if (new File(getCacheDir(), "profilepic.jpg").length() > 0) {
            startActivityForResult(new Intent(this, ViewUserImage.class), VIEW_IMAGE_REQUEST);
        } else {
            new ChangeImageBottomFragment().show(getSupportFragmentManager(), "changeImage");
        }
    }

    @Override
    public void uploadbycamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
    }

    @Override
    public void uploadByGallery() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY_REQUEST);
    }

    /** Resets the picture to the default one (the server deletes it). */
    @Override
    public void deleteApiCAll() {
        startPhotoRequest(new Intent().putExtra("deletephoto", true));
    }

    /** The picture is copied to the cache and uploaded by the service, which answers 114 with its status. */
    private void uploadPicture(Intent data, int requestCode) {
        File upload = new File(getCacheDir(), "profile_upload.jpg");
        try (OutputStream out = new FileOutputStream(upload)) {
            if (requestCode == CAMERA_REQUEST) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            ToastHelper.INSTANCE.showErrorToast(R.string.common_error_occurred);
            return;
        }
        startPhotoRequest(new Intent().putExtra("uploadphoto", true).putExtra("filename", upload.getPath()));
    }

    private void startPhotoRequest(Intent request) {
        ZohoSupportResultReceiver receiver = new ZohoSupportResultReceiver(new Handler(Looper.getMainLooper()));
        receiver.setDelegate(this);
        request.setClass(this, ZohoSupportIntentService.class);
        request.putExtra("com.zoho.support.extra.STATUS_RECEIVER", receiver);
        JobIntentService.enqueueWork(this, ZohoSupportIntentService.class, 1002, request);
    }

    @Override
    public void didReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == 114) {
            showProfile();
        }
    }

    /**
     * Every department's time-tracking preferences from the server (the load runs on the caller's thread: the pool). Its
     * completions carry no preferences (all departments), and its error comes on the main thread, before the result.
     */
    private void refreshTimeTrackingPreferences() {
        TaskExecutor.executeOnPool(() -> {
            var listener = new SimpleProgressListener<Preferences>() {
                boolean failed;

                @Override
                public void onError(ErrorResponse error) {
                    failed = true;
                }
            };
            DeskPreferenceManager.INSTANCE.loadPreferences(DeskPreferenceManager.TIME_TRACKING_PREFERENCE, true, listener);
            runOnUiThread(() -> {
                if (listener.failed) {
                    ToastHelper.INSTANCE.showErrorToast(R.string.settings_metadata_refresh_failure);
                } else {
                    AppUtil.showStatusToastMessage(this, getString(R.string.settings_metadata_refresh_success));
                }
            });
        });
    }

    /** The app's colour theme (ThemeHelper keeps it and starts this screen again in it). */
    private void chooseThemeColor() {
        String[] keys = {"blueTheme", "greenTheme", "redTheme", "pinkTheme", "mustardTheme", "violetTheme"};
        int current = java.util.Arrays.asList(keys).indexOf(ThemeHelper.themeKey);
        new AlertDialog.Builder(this).setTitle(R.string.settings_theme_colors)
                .setSingleChoiceItems(R.array.settings_theme_color_names, current, (dialog, which) -> {
                    dialog.dismiss();
                    ThemeHelper.changeTheme(this, keys[which]);
                }).show();
    }

    /** The app's font, from FontSelectorDialog's list. */
    private void chooseFont() {
        Bundle args = new Bundle();
        args.putString("dialog_builder_title", getString(R.string.settings_font));
        args.putStringArray("entries", getResources().getStringArray(R.array.font_entries));
        args.putStringArray("values", getResources().getStringArray(R.array.font_entryVals));
        args.putString("currentlySelectedItem", AppUtils.getFontName());
        FontSelectorDialog.newInstance(args).show(getSupportFragmentManager(), "font");
    }

    /** The chosen font is kept for the agent (read at the app's start) and applies; the screen starts again in it once its typefaces are ready. */
    @Override
    public void onFontSelected(String fontName, String fontValue) {
        String userId = AgentCache.INSTANCE.getCurrentUserZuid();
        AppUtils.setUserString("font" + userId, fontValue);
        AppUtils.setUserString("fontDisplayName" + userId, fontName);
        AppUtils.setFont(fontValue, new FontPicker.FontSelectListener() {
            @Override
            public void onFontSelected(android.graphics.Typeface typeface) {
                ThemeUtil.restart(SettingsActivity.this, false);
            }
        });
    }

    /** The ticket list's view (classic, table, ...), kept for the agent. */
    private void chooseWorkMode() {
        WorkModes[] modes = WorkModes.values();
        String[] labels = new String[modes.length];
        for (int i = 0; i < modes.length; i++) {
            labels[i] = WorkModes.Companion.getLabel(modes[i], this);
        }
        new AlertDialog.Builder(this).setTitle(R.string.settings_work_mode_label)
                .setSingleChoiceItems(labels, AppConstants.defaultWorkMode.ordinal(), (dialog, which) -> {
                    dialog.dismiss();
                    AppUtils.setWorkMode(modes[which]);
                    AppConstants.defaultWorkMode = modes[which];
                }).show();
    }

    /** The app's language (LocaleManager keeps it); the screen starts again in it. */
    private void chooseLanguage() {
        String[] names = LocaleManager.getLanguageNames(this);
        new AlertDialog.Builder(this).setTitle(R.string.settings_language)
                .setSingleChoiceItems(names, LocaleManager.getLanguageIndex(), (dialog, which) -> {
                    dialog.dismiss();
                    Locale locale = LocaleManager.getLocales2().get(which);
                    LocaleManager.setLanguage(locale);
                    ThemeUtil.restart(this, true);
                }).show();
    }

    /** Whether attachments download by themselves: always (0), on Wi-Fi only (1) or never (2). */
    private void chooseAutoDownload() {
        new AlertDialog.Builder(this).setTitle(R.string.settings_auto_download)
                .setSingleChoiceItems(getResources().getStringArray(R.array.autodownload_options), AppUtils.getAutoDownloadOption(),
                        (dialog, which) -> {
                            dialog.dismiss();
                            AppUtils.setUserInt("auto_download_option" + AgentCache.INSTANCE.getCurrentUserZuid(), which);
                            AppConstants.launchCount = which;
                        }).show();
    }

    /** As the home screen's dark-theme choice: 1 dark, 2 the system's (battery saver before API 28), else light. */
    @Override
    public void onThemeSelected(int theme) {
        String userId = AgentCache.INSTANCE.getCurrentUserZuid();
        AppUtils.putUserBoolean("autoDark", theme == 2, userId);
        AppUtils.putUserBoolean("darkMode", theme == 1, userId);
        int nightMode = theme == 1 ? AppCompatDelegate.MODE_NIGHT_YES : theme == 2
                ? (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY)
                : AppCompatDelegate.MODE_NIGHT_NO;
        AppCompatDelegate.setDefaultNightMode(nightMode);
        DarkThemeOnboardingDialog dialog = (DarkThemeOnboardingDialog) getSupportFragmentManager().findFragmentByTag("dark");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onNavigationClick(@NonNull View view) {
        onBackPressed();
    }

    /** The feedback form, which reads its diagnostics from the provider (set here as the sign-in screen's link sets it). */
    private void openFeedback() {
        if (FeedbackDataProvider.getProvider() == null) {
            FeedbackDataProvider.setProvider(new DiagnosticsReport());
        }
        startActivity(new Intent(this, FeedbackActivity.class));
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
        if (requestCode == VIEW_IMAGE_REQUEST && resultCode == 44) {
            uploadbycamera();
        } else if (requestCode == VIEW_IMAGE_REQUEST && resultCode == 46) {
            uploadByGallery();
        } else if ((requestCode == CAMERA_REQUEST || requestCode == GALLERY_REQUEST) && resultCode == Activity.RESULT_OK && data != null) {
            uploadPicture(data, requestCode);
        }
        if (requestCode == PORTAL_REQUEST && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra("isportalchanged", true)) {
            requestDepartments(false, new SettingsDownloadAlertListener(this));
        }
    }

    /**
     * The department list of all orgs (as the download screen asks for it); remote saves a fresh copy of the current
     * portal's (the server knows no org -1; its first page replaces the stored one).
     */
    private void requestDepartments(boolean remote, BackgroundTask.TaskCallback callback) {
        TicketData ticketData = new TicketData(SessionPrefs.INSTANCE.getRequestDepartmentIdLong());
        ticketData.setOrgId(remote ? SessionPrefs.INSTANCE.getCurrentPortalIdLong() : -1L);
        if (remote) {
            ticketData.setStatus(1);
        }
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
