/*
 * Base login screen that shows the intro animation and starts sign-in, Google sign-in or sign-up
 * through the IAM OAuth SDK. Button taps go to performSSOAction, which checks the network, picks
 * the SDK entry point for the action, and hands a shared token callback that stores the login type
 * and calls the subclass's oAuthLogInSuccess, or maps SDK error codes to messages. When no usable
 * browser for custom tabs is found, a dialog keyed by one of three request codes is shown, and
 * onPositiveOptionSelected uses that code to open Chrome's settings or its Play Store page.
 */
package com.zoho.support.ssologin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.scottyab.rootbeer.RootBeer;
import com.zoho.accounts.zohoaccounts.IAMConfig;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.support.R;
import com.zoho.support.authentication.AuthHandler;
import com.zoho.support.ssologin.intropages.IntroAnimationFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.CustomTabUtil;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.EvvevelAlertDialogBuilder;
import com.zoho.support.util.ZSupportAPICallHandler;
import com.zoho.support.view.VTextView;

@SuppressLint("SetJavaScriptEnabled")
public abstract class SingleSignOn extends AppCompatActivity implements EvvevelAlertDialogBuilder.OnDialogOptionClickListener{

    View mIntroFragmentContainer;
    RelativeLayout googleSignInLayout;
    VTextView googleSignInTextView;

    /**
     * Preference key that records the rooted-device warning has been shown, so it appears at most
     * once per user.
     */
    public static final String ROOTED_DEVICE_ALERT_PREF = "rootedDeviceAlertShown";

    /**
     * Called from the token callback after the login type is saved; isSignUp is true only when the
     * flow was started with the sign-up action.
     */
    public abstract void oAuthLogInSuccess(UserData userData, boolean isSignUp);

    /**
     * Request codes handed to the alert dialogs and matched in onPositiveOptionSelected; update
     * and install both lead to the Play Store.
     */
    private final int enableChromeDialogKey = 2121;
    private final int installChromeDialogKey = 2122;
    private final int updateChromeDialogKey = 2123;

    /**
     * Action codes passed to performSSOAction; signUp and the value stored for a Google login are
     * both 3, but they are different kinds of value.
     */
    private final int signIn = 1;
    private final int googleSignIn = 2;
    private final int signUp = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zoho_login_sso);

        googleSignInLayout = (RelativeLayout) findViewById(R.id.google_sign_in_layout);
        googleSignInTextView = (VTextView) findViewById(R.id.google_oauth_login);
        googleSignInLayout.setOnClickListener(view -> performSSOAction(googleSignIn));
        View signUpButton = findViewById(R.id.signup_button);
        View signInButton = findViewById(R.id.btn_sign_in);
        signUpButton.setOnClickListener(this::onSignUpClick);
        signInButton.setOnClickListener(this::onSignInClick);
        mIntroFragmentContainer = findViewById(R.id.intro_fragment_container);

        // Puts the intro animation into its container; replace rather than add keeps a single
        // intro fragment in it.
        FragmentManager fragmentManger = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManger.beginTransaction();
        fragmentTransaction.replace(R.id.intro_fragment_container, new IntroAnimationFragment());
        fragmentTransaction.commit();

        // Runs after the layout and intro are set up, so the rooted-device dialog shows on top of
        // the login screen.
        checkForRootedDevice();
    }


    public void performSSOAction(int action) {
        try {
            // Offline taps only show a toast; no SDK call is made.
            final boolean isNetworkAvailable = isNetworkConnectionAvailable(this);
            if (isNetworkAvailable) {
                IAMOAuth2SDK iamOAuth2SDK = IAMOAuth2SDK.getInstance(getApplicationContext());
                IAMTokenCallback iamTokenCallback = new IAMTokenCallback() {
                    @Override
                    public void onTokenFetchInitiated() {
                        // Shows the full-page loader while the SDK fetches a token; the failure
                        // callback hides it again.
                        findViewById(R.id.login_google_sign_in_full_page_loading).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onTokenFetchComplete(IAMToken iamToken) {
                        try {
                            // Google sign-in stores 3 and any other action stores 2; for example a
                            // sign-up (action 3) is stored as 2, the same as a normal sign-in.
                            int logInType = action == googleSignIn ? 3 : 2;
                            AuthHandler.getInstance().storeLogInTypeInPreference(logInType);
                            UserData userData = IAMOAuth2SDK.getInstance(AppConstants.appContext).getCurrentUser();
                            oAuthLogInSuccess(userData,action == signUp);
                        } catch (Exception e) {
                            AppUtil.logToFile(e);
                        }
                    }

                    @Override
                    public void onTokenFetchFailed(IAMErrorCodes error) {

                        findViewById(R.id.login_google_sign_in_full_page_loading).setVisibility(View.GONE);
                        if (error != null) {
                            String errorMsg = null;
                            // User feedback opens the subclass's feedback handler; DC change,
                            // cancel and OK end silently; the three limit codes share one message;
                            // any code not listed falls back to the SDK's own description.
                            switch (error) {
                                case user_feedback:
                                    onFeedbackClick(null);
                                    break;
                                case user_change_dc:
                                    break;
                                case access_token_limit_reached:
                                case token_limit_reached:
                                case refresh_token_limit_reached:
                                    errorMsg = getString(R.string.token_limit_reached);
                                    break;
                                case unconfirmed_user:
                                    errorMsg = getString(R.string.unconfirmed_user);
                                    break;
                                case UNAUTHORISED_USER:
                                    errorMsg = getString(R.string.common_error_access_denied);
                                    break;
                                case user_cancelled:
                                    break;
                                case OK:
                                    break;

                                default:
                                    errorMsg = error.getDescription();
                                    break;
                            }
                            // A dialog is shown only when a message was picked; the action and
                            // trace are logged in either case.
                            if (errorMsg != null) {
                                handleErrorAndClose(errorMsg);
                            }

                            AppUtil.logToFile("SSO - onTokenFetchFailed - action - " + action);
                            AppUtil.logToFile(error.getTrace());
                        }
                    }
                };
                // Google sign-in needs a browser that supports custom tabs and always turns the CN
                // setup off first.
                if (action == googleSignIn) {
                    if (CustomTabUtil.hasCustomTabsSupportedBrowser(this)) {
                        IAMOAuth2SDK.getInstance(this).pointToCNSetup(false);
                        iamOAuth2SDK.presentGoogleAccountChooser(iamTokenCallback);
                    } else {
                        handleCustomtabBrowserSupport();
                    }
                } else {
                    // Sign-in and sign-up need TLS support; the CN setup is switched on only when
                    // the app allows it, and the DC flag shows only for sign-in with CN allowed.
                    if (CustomTabUtil.hasTLSSupport(this)) {
                        boolean iamSupportsCN = AppUtil.shouldEnableCNSwitchOption();
                        if (iamSupportsCN) {
                            IAMOAuth2SDK.getInstance(this).pointToCNSetup(true);
                        }
                        IAMConfig.Builder.getBuilder().showDCFlag(action == signIn && iamSupportsCN);

                        if (action == signIn) {
                            iamOAuth2SDK.presentAccountChooser(this, iamTokenCallback);
                        } else if (action == signUp) {
                            // The sign-up URL depends on whether CN is allowed, so it matches the
                            // setup chosen just above.
                            iamOAuth2SDK.presentSignUpScreen(iamTokenCallback, ZSupportAPICallHandler.getSignupURL(iamSupportsCN));
                        }
                    } else {
                        handleCustomtabBrowserSupport();
                    }
                }
            } else {
                AppUtil.showStatusToastMessage(this, this.getString(R.string.common_no_network_connection));
            }
        } catch (Exception e) {
            AppUtil.logToFile(e);
        }
    }

    /**
     * Picks one of three dialogs: Chrome installed but disabled asks to enable it in settings,
     * installed and enabled asks to update, and not installed asks to install.
     */
    void handleCustomtabBrowserSupport() throws PackageManager.NameNotFoundException {
        if (CustomTabUtil.isChromeInstalled(this)) {
            if (CustomTabUtil.isChromeDisabled(this)) {
                Utilities.INSTANCE.showAlertDialog(getSupportFragmentManager(), this.getString(R.string.login_alert_enableChrome_message), this.getString(R.string.login_alert_enableChrome_gotoSettings_button), this.getString(R.string.common_cancel), this, enableChromeDialogKey);
            } else {
                Utilities.INSTANCE.showAlertDialog(getSupportFragmentManager(), this.getString(R.string.login_alert_customTabsSupportedBrowserNotFound_update_message), this.getString(R.string.login_alert_customTabsSupportedBrowserNotFound_update_button), this.getString(R.string.common_cancel), this, updateChromeDialogKey);
            }
        } else {
            Utilities.INSTANCE.showAlertDialog(getSupportFragmentManager(), this.getString(R.string.login_alert_customTabsSupportedBrowserNotFound_message), this.getString(R.string.login_alert_customTabsSupportedBrowserNotFound_install_button), this.getString(R.string.common_cancel), this, installChromeDialogKey);
        }
    }

    /**
     * Returns true while a network is connecting as well as when connected, and false when there
     * is no active network.
     */
    public static boolean isNetworkConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            return activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * The flag is saved only after a warning is actually shown, so on a device found not to be
     * rooted the check runs again on each launch.
     */
    private void checkForRootedDevice() {

        try {
            boolean rootedDeviceAlertShown = AppUtil.getFromUserSharedPreferences(ROOTED_DEVICE_ALERT_PREF, false);
            if (!rootedDeviceAlertShown) {
                RootBeer rootBeer = new RootBeer(this.getBaseContext());
                if (rootBeer.isRooted()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("dialog_builder_title", this.getString(R.string.rooted_device_alert_label));
                    bundle.putString("dialog_content", this.getString(R.string.rooted_device_alert_description));
                    bundle.putInt("dialog_button_count", 1);
                    bundle.putString("positive_content", this.getString(R.string.common_ok));

                    DialogFragment dialogFragment = EvvevelAlertDialogBuilder.newInstance(bundle);
                    ((EvvevelAlertDialogBuilder) dialogFragment).setDialogListener(null);
                    // Not cancelable, so the user has to press OK to dismiss the warning.
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
                    AppUtil.putInUserSharedPreferences(ROOTED_DEVICE_ALERT_PREF, true);
                }
            }
        } catch (Exception ex) {
            DebugUtils.printException(ex);
        }
    }

    /**
     * Shows a non-cancelable dialog with the message inside the sign-in error text; OK only
     * dismisses the dialog and the activity stays open.
     */
    public void handleErrorAndClose(String errorMsg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(this.getString(R.string.common_error_while_signing_in, errorMsg));
        dialog.setCancelable(false);
        dialog.setPositiveButton("OK", (dialog1, which) -> dialog1.dismiss());
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    public abstract void onFeedbackClick(View view);

    public void onSignInClick(View view) {
        performSSOAction(signIn);
    }

    public void onSignUpClick(View view) {
        performSSOAction(signUp);
    }

    @Override
    public void onPositiveOptionSelected(int requestCode) {

        // Request codes not listed here are ignored.
        switch (requestCode) {
            case enableChromeDialogKey:
                CustomTabUtil.openGoogleChromeApplicationDetailsSettings(this);
                break;
            case updateChromeDialogKey:
            case installChromeDialogKey:
                CustomTabUtil.openGoogleChromeAppInPlayStore(this);
                break;
        }

    }

    /**
     * Cancel on any of the Chrome dialogs only closes the dialog.
     */
    @Override
    public void onNegativeOptionSelected(int requestCode) {

    }

    @Override
    public void onNeutralOptionSelected(int requestCode) {

    }
}
