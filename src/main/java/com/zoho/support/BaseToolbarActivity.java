package com.zoho.support;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.tickets.details.TicketDetailsFragment2;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.PortalActivity;
import com.zoho.evvevel.resources.FontManager;

import java.util.Map;

import app.locale2.EdgeToEdgeUtils;
import app.locale2.ThemeHelper;
import app.prefs.SessionPrefs;
import app.provider.AppProviders;
import app.receiver.TicketUpdateReceiver;
import app.review.ui.BaseActivity;
import agent.usecases.AgentDetailUseCase;
import agent2.Agents;
import ai.result.ModuleFilter;
import usecase.UseCase;
import usecase.ResultCallback;
import analytics.Analytics;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseToolbarActivity extends BaseActivity {
    /**
     * Implement to resolve the up/back navigation click for this screen.
     * Called by the Toolbar navigation icon listener registered internally.
     */
    protected abstract void onNavigationClick(@NonNull View view);
    BroadcastReceiver localReceiver;
    DialogFragment alertDialog = null;
    private boolean awaitingSettingsReturn = false;
    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * activity is started, as activity-result registration requires.
     */
    protected final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::handleNotificationPermissionResult);

    /**
     * Sets horizontal content insets for a toolbar.
     *
     * @param toolbar         Toolbar to update
     * @param contentInsetDp  Inset in DP to apply (start/left and end/right)
     */
    protected void setToolbarContentInsets(@NonNull Toolbar toolbar, int contentInsetDp) {
        // The same pixel value is passed to both calls. Each keeps the toolbar's current end or
        // right inset as its second argument.
        int contentInsetPx = AppUtils.dpToPx(contentInsetDp);
        toolbar.setContentInsetsRelative(contentInsetPx, toolbar.getContentInsetEnd());
        toolbar.setContentInsetsAbsolute(contentInsetPx, toolbar.getContentInsetRight());
    }

    /**
     * Enables or disables push notifications, asking for the notification permission
     * or pointing to the system settings when notifications are not allowed.
     *
     * @param enable Whether to enable or disable notifications
     * @param rootView View to display snackbar on if needed
     */
    protected void ensureNotificationsEnabled(boolean enable, @NonNull View rootView) {
        if (enable) {

            // POST_NOTIFICATIONS is a runtime permission only from API 33. Older versions only
            // have the app's notification switch, so the snackbar points to system settings rather
            // than asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(AppConstants.instance,
                        Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    refreshIfOnline(true);
                } else {
                    permissionLauncher.launch(new String[]{
                            Manifest.permission.POST_NOTIFICATIONS
                    });
                }
            } else {
                if (NotificationManagerCompat.from(AppConstants.instance).areNotificationsEnabled()) {
                    refreshIfOnline(true);
                } else {
                    AppUtils.showActionSnackbar(rootView,
                            getString(R.string.enable_notification_system_settings),
                            Snackbar.LENGTH_SHORT,
                            getString(R.string.action_encrypt),
                            v -> {
                                // Set before leaving for settings so onSettingsReturned knows the
                                // return came from this snackbar.
                                setAwaitingSettingsReturn(true);
                                AttachmentUtils.INSTANCE.openNotificationSettings(BaseToolbarActivity.this);
                            },
                            new Snackbar.Callback() {}
                    );
                }
            }
        } else {
            // Disabling needs no permission check.
            refreshIfOnline(false);
        }
    }

    /**
     * @return true if the compact layout should be used
     */
    protected boolean shouldUseCompactLayout() {
        // Compact layout needs both a play-services status of 1 and the Roboto font flag off.
        return AppUtils.getPlayServicesStatus() == 1
                && !AppConstants.useRobotoFont;
    }

    /**
     * Applies edge-to-edge padding to the content view so content is not drawn
     * under the system bars. Call this after the activity's content view is set.
     */
    protected void applyEdgeToEdgePadding() {
        // Call after the content view is set; without a content root nothing is installed.
        View root = findViewById(android.R.id.content);
        if (root == null) return;
        ViewCompat.setOnApplyWindowInsetsListener(root,
                (v, insets) -> {
                    // Padding is zeroed but the insets are returned unconsumed, so child views
                    // still receive them.
                    v.setPadding(0, 0, 0, 0);
                    return insets;
                });
        ViewCompat.requestApplyInsets(root);
    }

    /**
     * Helper method to set up a toolbar with a title
     *
     * @param toolbar         Toolbar instance to set up
     * @param title           Toolbar title text
     */
    protected void setupToolbarTitle(@NonNull Toolbar toolbar,
                                     @NonNull String title) {
        setupToolbarWithNavigation(toolbar, title, -1, -1);
    }

    /**
     * Helper method to set up a toolbar with title and navigation
     *
     * @param toolbar         Toolbar instance to set up
     * @param title           Toolbar title text
     * @param navIconResId    Navigation icon drawable resource ID
     * @param navDescResId    Navigation content description string resource ID
     */
    protected void setupToolbarWithNavigation(@NonNull Toolbar toolbar,
                                              @NonNull String title,
                                              @DrawableRes int navIconResId,
                                              @StringRes int navDescResId) {
        setupToolbarWithMenu(toolbar, title, navIconResId, navDescResId, -1);
    }

    /**
     * Helper method to set up a toolbar with navigation and menu
     *
     * @param toolbar Toolbar instance to set up
     * @param title Toolbar title text
     * @param navIconResId Navigation icon drawable resource ID
     * @param navDescResId Navigation content description string resource ID
     * @param menuResId Menu resource ID ( -1 if not needed)
     */
    protected void setupToolbarWithMenu(@NonNull Toolbar toolbar,
                                        @NonNull String title,
                                        @DrawableRes int navIconResId,
                                        @StringRes int navDescResId,
                                        int menuResId) {

        toolbar.setTitle(title);

        // Runs after setTitle so the title view is already a child. Only the first TextView found
        // gets the regular typeface.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                break;
            }
        }

        // -1 means no navigation, so no icon, listener or content description is set.
        // setupToolbarTitle passes -1 here.
        if (navIconResId != -1) {
            // On API 24 and below the drawable is mutated, so changes to it do not spread to other
            // drawables loaded from the same resource.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                toolbar.setNavigationIcon(ContextCompat.getDrawable(toolbar.getContext(), navIconResId));
            } else {
                Drawable navigationDrawable = ContextCompat
                        .getDrawable(toolbar.getContext(), navIconResId).mutate();
                toolbar.setNavigationIcon(navigationDrawable);
            }

            toolbar.setNavigationOnClickListener(this::onNavigationClick);
            // Only reached with an icon, so navDescResId must then be a real string resource.
            toolbar.setNavigationContentDescription(navDescResId);

        }

        // -1 skips the menu.
        if (menuResId != -1) {
            toolbar.inflateMenu(menuResId);
        }
    }

    /**
     * Sets the scroll flags on a toolbars AppBarLayout.LayoutParams
     *
     * @param toolbar       Toolbar instance
     * @param scrollFlags   Combination of scroll flags
     */
    protected void setToolbarScrollFlags(@NonNull Toolbar toolbar, int scrollFlags) {
        ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(scrollFlags);
    }

    /**
     * Updates the push notification setting when the network is available,
     * otherwise shows a no-network message.
     *
     * @param enabled Whether notifications are enabled
     */
    protected void refreshIfOnline(boolean enabled) {
        if (AppUtils.isNetworkConnected()) {
            // Without a network the setting is left unchanged and only a message is shown.
            AppUtils.setPushNotifications(this, enabled);
        } else {
            AppUtils.showMessage(this, getString(R.string.common_no_network_connection));
        }
    }

    public void showAlertDialog(int from, String title, String message) {
        Bundle dialogOptions = new Bundle();
        dialogOptions.putString("dialog_builder_title", title);
        dialogOptions.putString("dialog_content", message);
        dialogOptions.putInt("dialog_from", from);
        dialogOptions.putInt("dialog_button_count", 1);
        ActionDialogFragment dialog = ActionDialogFragment.newInstance(dialogOptions);
        // Holds only the most recently shown dialog.
        alertDialog = dialog;
        dialog.setListener(this);
        // Not cancelable, so the dialog's single button is the only way out, and that button
        // drives onPositiveClick.
        alertDialog.setCancelable(false);
        alertDialog.show(getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
    }

    @Override
    public void onNeutralClick(int from) {

    }

    public void handleAccessResult(int from, String title, String message) {
        // Code 999 shows a dialog whose button clears the portal. Any other code reloads the
        // current agent on the UI thread, which may then show the 998 dialog.
        if (from == 999) {
            showAlertDialog(from, title, message);
        } else {
            runOnUiThread(this::loadCurrentAgent);
        }
    }

    private void loadCurrentAgent() {
        fetchAgentDetails(SessionPrefs.INSTANCE.getCurrentPortalId());
    }

    private void fetchAgentDetails(String agentId) {
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(UseCase.ResponseValue responseValue) {
                // Other response types, empty permission maps and errors (onError is empty) leave
                // the state untouched and show nothing.
                if (responseValue instanceof AgentDetailUseCase.ResponseValue) {
                    AgentDetailUseCase.ResponseValue resp = (AgentDetailUseCase.ResponseValue) responseValue;
                    Agents agent = resp.getAgent();
                    if (agent != null && agent.getPermissions() != null && agent.getPermissions().size() > 0) {
                        // Only the first department entry is stored
                        for (String deptId : agent.getPermissions().keySet()) {
                            String deptName = agent.getPermissions().get(deptId);
                            SessionPrefs.INSTANCE.setRequestDepartment(deptId, deptName);
                            break;
                        }
                        // The stored module details are removed before the 998 dialog, whose
                        // button restarts the app at CustomViewActivity.
                        AppUtils.removePreferences("CurrentModuleDetails");

                        showAlertDialog(998, AppConstants.instance.getResources()
                                .getString(R.string.common_error_access_denied), AppConstants.instance.getResources()
                                .getString(R.string.common_error_invalid_department_agent));
                    }
                }

            }

            @Override
            public void onError(ErrorResponse error) {
            }
        };

        // parseLong throws NumberFormatException for a null or non-numeric id before any request
        // is sent.
        ModuleFilter moduleFilter = new ModuleFilter(Long.parseLong(agentId), 0, 0, Module.AGENTS);
        AgentDetailUseCase.RequestValue req = new AgentDetailUseCase.RequestValue(moduleFilter);
        UseCaseExecutor.execute(AppProviders.UseCaseProvider.createOverviewUseCase(), req, resultCallback);

    }

    /**
     * Sets the flag to await user return from system settings screen.
     * <p>
     * This flag should be set before launching the notification settings screen,
     * so that when the user comes back, the app can recheck notification permission status.
     *
     * @param value {@code true} if awaiting return from settings, {@code false} otherwise
     */
    private void setAwaitingSettingsReturn(boolean value) {
    awaitingSettingsReturn = value;
}

    /**
     * Re-checks the notification state after returning from the system settings screen.
     * <p>
     * If notifications are now allowed, 'awaitingSettingsReturn' was previously set and
     * push notifications are not yet enabled, enables push notifications.
     */
    protected void onSettingsReturned() {
    // Push is enabled only when three things hold: notifications are now allowed, the return
    // started from the snackbar, and push is still off. The flag is cleared on every path, so a
    // later unrelated return does nothing.
    if (AppUtils.areNotificationsAllowed() && awaitingSettingsReturn) {
        boolean pushNotificationsDisabled = !AppUtils.isPushNotificationAllowed();
        if (pushNotificationsDisabled) {
            refreshIfOnline(true);
        }
    }
    awaitingSettingsReturn = false;
}

    @Override
    public void onOptionNegative(int from) {

    }

    @Override
    public void onPositiveClick(int from) {
        // The access-denied handler runs before the portal is cleared.
        if (from == 999) {
            handleAccessDenied();
            SessionPrefs.INSTANCE.clearPortal();
            return;
        }

        // Code 1 asks for the storage permission with request code 9001 instead of leaving the
        // screen.
        if (from == 1) {
            ActivityCompat.requestPermissions(this,
                    new String[]{AppConstants.storagePermission}, 9001);
            return;
        }

        // Every other code, including 998, starts CustomViewActivity in a new task. finishAffinity
        // then closes this activity and those below it in the task.
        Intent intent = new Intent(this, CustomViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finishAffinity();
    }

    public void notifyTicketDetailsFragment(int ticketId, String from, String time, String recipient)//No I18N
    {
        Fragment ticketPagerFragment = getSupportFragmentManager().findFragmentByTag("TicketDetailsPagerFragment_Tag");
        // Nothing is refreshed unless a fragment with this tag exists and is a
        // TicketDetailsFragment2.
        if (ticketPagerFragment != null) {
            if (ticketPagerFragment instanceof TicketDetailsFragment2) {
                TicketDetailsFragment2 tdPager = (TicketDetailsFragment2) ticketPagerFragment;
                tdPager.refreshPage(ticketId);
            }
        }
    }

    /**
     * Called from onResume and paired with onPause, so the receiver only listens while this screen
     * is in the foreground. A new receiver is created on each resume.
     */
    private synchronized void registerLocalReceiver() {
        localReceiver = new TicketUpdateReceiver(this);
        LocalBroadcastManager.getInstance(AppConstants.instance)
                .registerReceiver(localReceiver, new IntentFilter("com.zoho.support.local"));
    }

    private synchronized void unregisterLocalReceiver() {
        // Clearing the field makes a second unregister a no-op.
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(AppConstants.instance).unregisterReceiver(localReceiver);
            localReceiver = null;
        }
    }

    /**
     * A missing or null entry for POST_NOTIFICATIONS counts as denied. When the system still
     * allows a rationale, only a message is shown and the user can be asked again later. Otherwise
     * further requests would not show a prompt, so the user is sent to the notification settings
     * instead.
     */
    private void handleNotificationPermissionResult(Map<String, Boolean> results) {
        boolean granted = Boolean.TRUE.equals(results.get(Manifest.permission.POST_NOTIFICATIONS));
        if (granted) {
            refreshIfOnline(true);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.POST_NOTIFICATIONS)) {
                AttachmentUtils.INSTANCE.showMessage(
                        getString(R.string.notification_permission_denied));
            } else {
                AttachmentUtils.INSTANCE.showMessageRes(R.string.enable_notification_system_settings);
                AttachmentUtils.INSTANCE.openNotificationSettings(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and edge-to-edge setup run here, so they are in place before a subclass that calls
        // super.onCreate first sets its content view.
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        EdgeToEdgeUtils.setupEdgeToEdge(this);
        EdgeToEdgeUtils.applyContentPadding(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterLocalReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onActivityResumed(this);
        registerLocalReceiver();
    }
    @Override
    protected boolean isTickingEnabled() {
        return false;
    }

    /** Access to the portal was withdrawn: the portal list opens (refreshed) in place of this task. */
    protected void handleAccessDenied() {
        Intent intent = new Intent(this, PortalActivity.class);
        intent.putExtra("is_Need_To_Refresh_Portals", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finishAffinity();
    }
}
