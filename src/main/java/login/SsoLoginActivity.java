/*
 * Runs a login screen that starts sign-in flows through OAuthHelper and passes the resulting user
 * id to a subclass through loginWithToken. Every button leads to startAction, which stores the
 * choice in pendingAction, checks the network and custom-tab support, and then either starts a
 * flow with the shared tokenCallback or asks the user to install, update or enable Chrome.
 * tokenCallback turns a success into a loginWithToken call and turns failure codes into messages
 * or dialogs. Each onResume shows the consent dialog again; dismissing it sets the Google or
 * WeChat card and may run a one-time rooted-device check. onCreate can also enqueue an offline
 * sign-out worker and show an encryption-error dialog, depending on intent extras.
 */
package login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.iam.ConsentCallback;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zoho.support.R;
import com.zoho.support.module.notification.OfflineSignOutWorker;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ChromeBrowserUtils;
import com.zoho.support.util.InAppUpdateUtil;
import com.zoho.support.util.OAuthHelper;
import com.zoho.support.util.RootAppsDetector;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.view.VTextView;
import com.zoho.support.workers.BackgroundWorkScheduler;
import app.provider.TaskExecutor;
import com.zoho.support.ssologin.intropages.IntroAnimationFragment;
import app.support.session.ActivityCallbacks;
import app.support.session.SessionHelper;
import app.locale2.ThemeHelper;
import androidx.work.Constraints;

public abstract class SsoLoginActivity extends AppCompatActivity implements ActionDialogFragment.DialogActionListener {

    /**
     * Re-evaluates the Google and WeChat cards whenever a package is added or removed, so the
     * screen follows installs made while it is open.
     */
    private class PackageChangeReceiver extends BroadcastReceiver {
        private PackageChangeReceiver() {
        }

        /**
         * Acts only when useRobotoFont is set, the same flag that controls registering this
         * receiver in onCreate.
         */
        public void onReceive(Context context, Intent intent) {
            if (AppConstants.useRobotoFont) {
                SsoLoginActivity ctx = SsoLoginActivity.this;
                // The Google and WeChat cards are mutually exclusive.
                ctx.googleSignInLayout.setVisibility(ctx.hasWeChatInstalled() ? View.GONE : View.VISIBLE);
                ctx.wechatLayout.setVisibility(!ctx.hasWeChatInstalled() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Holds the last requested action code (1 to 4); it is saved and restored with instance state
     * so tokenCallback can still tell a sign-up apart after the activity is recreated.
     */
    private int pendingAction;
    /**
     * These three request codes tag the Chrome dialogs, and onPositiveClick matches the same
     * literal values 2121, 2122 and 2123.
     */
    private final int chromeSettingsRequest;
    private final int chromeInstallRequest;
    private final int chromeUpdateRequest;
    /**
     * Action codes passed to startAction; tokenCallback treats 3 as sign-up.
     */
    private final int actionSignIn;
    private final int actionGoogle;
    private final int actionSignUp;
    private final int actionWeChat;
    CardView googleSignInLayout;
    VTextView googleLoginView;
    CardView wechatLayout;
    VTextView wechatLoginView;
    View introContainer;
    InAppUpdateUtil updateUtil;
    PackageChangeReceiver packageReceiver;
    /**
     * Set by the consent callback: false on reject, true on dismiss.
     */
    private boolean permissionsGranted;

    /**
     * Read from the "startOfflineSignOutWorker" extra in onCreate; when true, an offline sign-out
     * work request is enqueued.
     */
    public boolean startOfflineSignOut;

    /**
     * Returns true only when the package exists and its application is enabled; a missing package
     * raises NameNotFoundException, which yields false.
     */
    private boolean hasWeChatInstalled() {
        boolean installed = false;
        try {
            installed = getPackageManager().getPackageInfo("com.tencent.mm", 0).applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * The receiver and tokenCallback are built here, so both exist before onCreate registers or
     * uses them.
     */
    public SsoLoginActivity() {
        this.chromeSettingsRequest = 2121;
        this.chromeInstallRequest = 2122;
        this.chromeUpdateRequest = 2123;
        this.actionSignIn = 1;
        this.actionGoogle = 2;
        this.actionSignUp = 3;
        this.actionWeChat = 4;
        this.packageReceiver = new PackageChangeReceiver();
        this.permissionsGranted = false;
        this.startOfflineSignOut = false;
        // Shared by every sign-in flow that startAction launches, so one handler covers Google,
        // WeChat, sign-in and sign-up results.
        this.tokenCallback = new ActivityCallbacks() {
            public void onResult(Bundle values) {
                try {
                    SessionHelper.getInstance();
                    // The user id comes from OAuthHelper's SDK state, not from the result bundle;
                    // any exception is logged and no login follows.
                    String iamToken = OAuthHelper.instance.getSdkUserId();
                    SsoLoginActivity ctx = SsoLoginActivity.this;
                    // pendingAction 3 is actionSignUp, so only a sign-up flow reaches
                    // loginWithToken with isSignUp true.
                    boolean isSignUp = ctx.pendingAction == 3;
                    ctx.loginWithToken(iamToken, isSignUp);
                } catch (Exception e) {
                    ViewUtils.logError(e);
                }
            }

            // Hides the full-page loader shown by onReady, then picks a message by code: 3, 4, 52
            // and 55 show nothing; 18 and 51 give access denied; 36, 38 and 41 give the
            // token-limit text; 53 gives unconfirmed user; 83 shows a retry dialog; any other code
            // keeps its description.
            public void onError(int errorCode, String errorDescription) {
                SsoLoginActivity.this.findViewById(R.id.login_google_sign_in_full_page_loading).setVisibility(View.GONE);
                // Codes without a specific message keep the description as given
                String errorMessage = errorDescription;

                if (errorCode != 3 && errorCode != 4) {
                    if (errorCode != 18) {
                        if (errorCode != 36 && errorCode != 38 && errorCode != 41) {
                            Context ctx;
                            // Example: code 51 never reaches the switch, so it shows access denied
                            // even though 18 takes a different branch to the same text.
                            if (errorCode == 51) {
                                errorMessage =  SsoLoginActivity.this.getString(R.string.common_error_access_denied);
                            } else if (errorCode != 55) {
                                if (errorCode == 83) {
                                    ViewUtils.writeLog("SSO - invalid_redirection");
                                    // Posted to the main looper because the dialog must be built
                                    // on the UI thread; errorMessage is cleared so no second
                                    // dialog appears.
                                    new Handler(Looper.getMainLooper()).post(() -> showRetryDialog());
                                    errorMessage = null;
                                } else {
                                    switch (errorCode) {
                                        case 52:
                                            errorMessage = null;
                                            break;
                                        case 53:
                                            ctx = SsoLoginActivity.this;
                                            errorMessage = ctx.getString(R.string.unconfirmed_user);
                                            break;
                                    }
                                }
                            } else {
                                // Code 55 sends the user to the subclass's feedback handler
                                // instead of showing a message.
                                SsoLoginActivity.this.onFeedbackClick(null);
                                errorMessage = null;
                            }
                        } else {
                            // The token-limit message has the iam_url string filled into its
                            // placeholder.
                            SsoLoginActivity ctx = SsoLoginActivity.this;
                            errorMessage = ctx.getString(R.string.token_limit_reached, ctx.getString(R.string.iam_url));
                        }
                    } else {
                        SsoLoginActivity ctx = SsoLoginActivity.this;
                        errorMessage = ctx.getString(R.string.common_error_access_denied);
                    }
                } else {
                    errorMessage = null;
                }

                // A null message means the code was already handled or is silent; a non-null one
                // is shown on the main thread through showSignInError.
                if (errorMessage != null) {
                    String finalMessage = errorMessage;
                    new Handler(Looper.getMainLooper()).post(() -> postSignInError(finalMessage));
                }

                ViewUtils.writeLog("SSO - onTokenFetchFailed - action - " + SsoLoginActivity.this.pendingAction);
            }

            // Shows the full-page loader while a flow runs; onError hides it again.
            public void onReady() {
                SsoLoginActivity.this.findViewById(R.id.login_google_sign_in_full_page_loading).setVisibility(View.VISIBLE);
            }

            // Not cancelable, so the user must press OK to leave the dialog.
            private void showRetryDialog() {
                new AlertDialog.Builder(SsoLoginActivity.this, ThemeHelper.alertDialogThemeRes)
                        .setMessage(R.string.sso_sign_in_failed_try_again)
                        .setCancelable(false)
                        .setPositiveButton(SsoLoginActivity.this.getString(R.string.common_ok), (dialog, which) -> dialog.dismiss())
                        .show();
            }


            private void postSignInError(String msg) {
                SsoLoginActivity.this.showSignInError(msg);
            }
        };
    }

    /**
     * Runs the root check and, if it finds root, shows a one-button, non-cancelable dialog with no
     * listener. It then stores the flag so showRootedAlertIfNeeded skips the check from then on.
     */
    private void showRootedDeviceAlert() {
        if (new RootAppsDetector(getBaseContext()).isRooted()) {
            Bundle bundle = new Bundle();
            bundle.putString("dialog_builder_title", getString(R.string.rooted_device_alert_label));
            bundle.putString("dialog_content", getString(R.string.rooted_device_alert_description));
            bundle.putInt("dialog_button_count", 1);
            bundle.putString("positive_content", getString(R.string.common_ok));
            ActionDialogFragment dialogFragment = ActionDialogFragment.newInstance(bundle);
            dialogFragment.setListener(null);
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
            ViewUtils.setUserBoolean("rootedDeviceAlertShown", Boolean.TRUE);
        }
    }

    private void onGoogleClick(View view) {
        startAction(actionGoogle);
    }

    private void onWeChatClick(View view) {
        startAction(actionWeChat);
    }

    /**
     * Called from every onResume, so the consent dialog is offered each time the screen returns to
     * the front.
     */
    private void checkPermissionsAndUpdate() {
        OAuthHelper oAuthHelper = OAuthHelper.instance;
        boolean isOAuthInitialized = oAuthHelper.isSdkInitialized(this);

        // Consent is requested only when useRobotoFont is set and the OAuth SDK is not yet
        // initialized.
        boolean shouldShowConsent = AppConstants.useRobotoFont && !isOAuthInitialized;

        oAuthHelper.showSignInDialog(this, getSupportFragmentManager(), shouldShowConsent, new ConsentCallback() {
            @Override
            public void onAccept() {
            }

            @Override
            public void onReject() {
                // Rejecting consent closes the task, so the user cannot reach login without
                // accepting.
                permissionsGranted = false;
                finishAndRemoveTask();
            }

            @Override
            public void onDismiss() {
                // Dismissal is where the cards are shown under the useRobotoFont flow, because
                // onCreate hides both in that case.
                permissionsGranted = true;
                SsoLoginActivity that = SsoLoginActivity.this;
                that.googleSignInLayout.setVisibility(that.hasWeChatInstalled() ? View.GONE : View.VISIBLE);
                that.wechatLayout.setVisibility(!that.hasWeChatInstalled() ? View.GONE : View.VISIBLE);
                SsoLoginActivity.this.showRootedAlertIfNeeded();
            }
        });
    }

    /**
     * The flag check runs on the calling thread; root detection runs on the secondary pool. Any
     * exception here is ignored.
     */
    private void showRootedAlertIfNeeded() {
        try {
            if (!ViewUtils.getUserBooleanOrDefault("rootedDeviceAlertShown", Boolean.FALSE)) {
                SsoLoginActivity activity = this;
                TaskExecutor.executeOnSecondaryPool(activity::showRootedDeviceAlert);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false when there is no active network, so startAction shows the no-network message
     * instead of starting a flow.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onNeutralClick(int from) {
    }

    /**
     * pendingAction is set before any check, so even a failed attempt leaves its code in place for
     * tokenCallback and for saved state.
     */
    public void startAction(int whatAction) {
        this.pendingAction = whatAction;
        try {
            if (isNetworkAvailable(this)) {
                // Google sign-in only needs the custom-tabs service to be bindable; otherwise
                // showChromeAlert explains how to fix the browser.
                if (whatAction == this.actionGoogle) {
                    if (ChromeBrowserUtils.canBindCustomTabsService(this)) {
                        OAuthHelper.instance.signInWithGoogle(this, this.tokenCallback);
                        return;
                    } else {
                        showChromeAlert();
                        return;
                    }
                } else if (whatAction == actionWeChat) {
                    OAuthHelper.instance.signInWithWeChat(this, tokenCallback);
                    return;
                }
                // Sign-in and sign-up need Chrome custom tabs; an action other than 1 or 3 that
                // reaches here does nothing.
                if (ChromeBrowserUtils.isChromeCustomTabsAvailable(this)) {
                    if (whatAction == this.actionSignIn) {
                        OAuthHelper.instance.signIn(this, this.tokenCallback);
                        return;
                    } else if (whatAction == this.actionSignUp) {
                        OAuthHelper.instance.signUp(this, this.tokenCallback);
                        return;
                    } else {
                        return;
                    }
                }
                showChromeAlert();
                return;
            }
            // Reached only when there is no network; exceptions, including NameNotFoundException
            // from showChromeAlert, are logged, not rethrown.
            ViewUtils.showMessage(this, getString(R.string.common_no_network_connection));
        } catch (Exception e) {
            ViewUtils.logError(e);
        }
    }


    /**
     * Receives the SDK user id and whether the flow was a sign-up; subclasses carry out the real
     * login.
     */
    public abstract void loginWithToken(String token, boolean isSignUp);

    @Override
    public void onOptionNegative(int from) {
    }

    /**
     * from is the request code given to the Chrome dialog: 2121 opens Chrome's app settings, while
     * 2122 (install) and 2123 (update) both open its store page.
     */
    @Override
    public void onPositiveClick(int from) {
        switch (from) {
            case 2121:
                ChromeBrowserUtils.openChromeAppSettings(this);
                return;
            case 2122:
            case 2123:
                ChromeBrowserUtils.openChromeInPlayStore(this);
                return;
            default:
                return;
        }
    }

    /**
     * Forwards results to the in-app update helper once onCreate has created it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InAppUpdateUtil inAppUpdateUtil = this.updateUtil;
        if (inAppUpdateUtil != null) {
            inAppUpdateUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Requests FEATURE_NO_TITLE on the window and on the AppCompat delegate before
        // super.onCreate and setContentView, since window features must be set before content is
        // added.
        requestWindowFeature(1);
        getDelegate().requestWindowFeature(1);
        // Package add and remove broadcasts carry a package: URI, so the filter needs the
        // "package" data scheme to match them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addDataScheme("package");
        // Registered under the same useRobotoFont flag that onDestroy checks before unregistering,
        // so the two calls stay paired; the call goes through this class's registerReceiver
        // override.
        if (AppConstants.useRobotoFont) {
            registerReceiver(this.packageReceiver, intentFilter);
        }
        super.onCreate(savedInstanceState);
        (this.updateUtil = new InAppUpdateUtil()).startUpdate(this);
        setContentView(R.layout.zoho_login_sso);
        ThemeHelper.applySystemBarColors(this, -1, -1);
        this.googleSignInLayout = (CardView) findViewById(R.id.google_sign_in_layout);
        this.googleLoginView = (VTextView) findViewById(R.id.google_oauth_login);
        this.wechatLayout = (CardView) findViewById(R.id.wechat_layout);
        this.wechatLoginView = (VTextView) findViewById(R.id.wechat_login);
        // A custom app name, or the useRobotoFont path, hides both cards here; in the plain case
        // only the Google card shows.
        if (AppConstants.useCustomAppName) {
            this.googleSignInLayout.setVisibility(View.GONE);
            this.wechatLayout.setVisibility(View.GONE);
        } else if (AppConstants.useRobotoFont) {
            this.googleSignInLayout.setVisibility(View.GONE);
            this.wechatLayout.setVisibility(View.GONE);
        } else {
            this.googleSignInLayout.setVisibility(View.VISIBLE);
            this.wechatLayout.setVisibility(View.GONE);
        }
        this.googleSignInLayout.setOnClickListener(view -> onGoogleClick(view));
        this.wechatLayout.setOnClickListener(view -> onWeChatClick(view));
        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SsoLoginActivity.this.onSignInClick(v);
            }
        });
        // With a custom app name the whole sign-up section is hidden and no sign-up listener is
        // set.
        if (AppConstants.useCustomAppName) {
            findViewById(R.id.signup_parent).setVisibility(View.GONE);
        } else {
            findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SsoLoginActivity.this.onSignUpClick(v);
                }
            });
        }
        this.introContainer = findViewById(R.id.intro_fragment_container);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.intro_fragment_container, new IntroAnimationFragment());
        ft.commit();
        // Clears scheduled background work before any offline sign-out request is enqueued below.
        BackgroundWorkScheduler.resetAndCancelAll();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.startOfflineSignOut = extras.getBoolean("startOfflineSignOutWorker", false);
        }
        if (this.startOfflineSignOut) {
            OfflineSignOutWorker.Companion companion = OfflineSignOutWorker.Companion;
            Constraints constraints = companion.getConstraints();
            Data inputData = null;
            if (extras != null) {
                // A missing zuidHash becomes 0 and is sent to the worker as the string "0".
                int zuidHash = extras.getInt("zuidHash", 0);
                Data.Builder builder = new Data.Builder();
                builder.putString("zuidHash", String.valueOf(zuidHash));
                inputData = builder.build();
            }
            OneTimeWorkRequest workRequest = null;
            if (inputData != null) {
                OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(OfflineSignOutWorker.class);
                requestBuilder.setConstraints(constraints);
                requestBuilder.setInputData(inputData);
                workRequest = requestBuilder.build();
            }
            if (workRequest != null) {
                WorkManager workManager = WorkManager.getInstance(AppConstants.instance);
                // REPLACE means a newer request cancels a pending one that has the same unique
                // name.
                workManager.enqueueUniqueWork("offline_sign_out_worker", ExistingWorkPolicy.REPLACE, workRequest);
            }
        }
        // The comparison ignores case and defaults "from" to an empty string, so a missing extra
        // never shows the dialog.
        if (extras != null && "encryption_error".equalsIgnoreCase(extras.getString("from", ""))) {
            Bundle bundle = new Bundle();
            bundle.putString("dialog_builder_title", getString(R.string.rooted_device_alert_label));
            bundle.putString("dialog_content", getString(R.string.encryption_corrupted_msg));
            bundle.putInt("dialog_button_count", 1);
            bundle.putInt("dialog_from", 0);
            bundle.putString("positive_content", getString(R.string.common_ok));
            ActionDialogFragment dialogFragment = ActionDialogFragment.newInstance(bundle);
            dialogFragment.setListener(null);
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (AppConstants.useRobotoFont) {
            unregisterReceiver(this.packageReceiver);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when "action" is absent, and 0 matches none of the action codes.
        this.pendingAction = savedInstanceState.getInt("action");
    }

    protected void onResume() {
        super.onResume();
        checkPermissionsAndUpdate();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onRestoreInstanceState so pendingAction survives recreation during a sign-in
        // flow.
        outState.putInt("action", this.pendingAction);
    }

    public void onSignInClick(View view) {
        startAction(this.actionSignIn);
    }

    public void onSignUpClick(View view) {
        startAction(this.actionSignUp);
    }

    // In-app update broadcasts are kept local to the app
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Such receivers go to LocalBroadcastManager and return null instead of a sticky intent;
        // any other filter is registered with the system.
        if ("com.zoho.zanalytics.inappupdates.listener".equals(filter.getAction(0))) {
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED, so other apps cannot send to receivers registered here.
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // A null intent or any other action goes to the normal system broadcast; only the in-app
        // update action is sent locally, to match registerReceiver.
        if (intent == null || !"com.zoho.zanalytics.inappupdates.listener".equals(intent.getAction())) {
            super.sendBroadcast(intent);
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Picks one of three dialogs: Chrome installed but disabled leads to settings (2121),
     * installed and enabled leads to update (2123), and not installed leads to install (2122).
     * This activity is the dialog's listener.
     */
    void showChromeAlert() throws PackageManager.NameNotFoundException {
        ToastHelper toastHelper;
        FragmentManager supportFragmentManager;
        String message;
        String positiveText;
        String negativeText;
        int requestCode;
        if (ChromeBrowserUtils.isChromeInstalled(this)) {
            if (ChromeBrowserUtils.isChromeDisabled(this)) {
                toastHelper = ToastHelper.INSTANCE;
                supportFragmentManager = getSupportFragmentManager();
                message = getString(R.string.login_alert_enableChrome_message);
                positiveText = getString(R.string.login_alert_enableChrome_gotoSettings_button);
                negativeText = getString(R.string.common_cancel);
                requestCode = this.chromeSettingsRequest;
            } else {
                toastHelper = ToastHelper.INSTANCE;
                supportFragmentManager = getSupportFragmentManager();
                message = getString(R.string.login_alert_customTabsSupportedBrowserNotFound_update_message);
                positiveText = getString(R.string.login_alert_customTabsSupportedBrowserNotFound_update_button);
                negativeText = getString(R.string.common_cancel);
                requestCode = this.chromeUpdateRequest;
            }
        } else {
            toastHelper = ToastHelper.INSTANCE;
            supportFragmentManager = getSupportFragmentManager();
            message = getString(R.string.login_alert_customTabsSupportedBrowserNotFound_message);
            positiveText = getString(R.string.login_alert_customTabsSupportedBrowserNotFound_install_button);
            negativeText = getString(R.string.common_cancel);
            requestCode = this.chromeInstallRequest;
        }
        toastHelper.showDialogWithButtons(supportFragmentManager, message, positiveText, negativeText, this, requestCode);
    }

    /**
     * The message is placed into the common sign-in error template; the dialog is not cancelable
     * and closes only through OK.
     */
    public void showSignInError(String msgExtra) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, ThemeHelper.alertDialogThemeRes);
        builder.setMessage(getString(R.string.common_error_while_signing_in, msgExtra));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.common_ok), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Called from tokenCallback for error code 55 with a null view.
     */
    public abstract void onFeedbackClick(View view);

    /**
     * Assigned in the constructor and passed to every OAuthHelper sign-in call in startAction.
     */
    ActivityCallbacks tokenCallback;
}
