/*
 * Hosts one Custom Tab sign-in page and turns the way it ends into a callback result. onCreate
 * builds the URL, optionally with a state parameter, and connects a ChromeTabUtil. The tab
 * launches only once the service connects, which also sets launched. When the user comes back,
 * onResume picks the error code and finishes. onDestroy then reports pendingErrorCode to the
 * primary or secondary callback unless notifyOnDestroy was cleared, or opens a fallback for a
 * data-center change. CustomTabReceiver reaches the running instance through the active tab
 * registered on connect.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;

import java.util.HashMap;

public class ChromeTabActivity extends AppCompatActivity {

    private ChromeTabUtil customTabLauncher = null;
    /**
     * Stays false until the tab has been launched. Because of this, the onResume that directly
     * follows onCreate does nothing, and only a later return to this activity finishes it.
     */
    private boolean launched = false;
    /**
     * Set when the browser reports the tab hidden. onDestroy treats false here together with a
     * null client as a browser that never connected.
     */
    boolean navigationFinished = false;
    /**
     * When false, onDestroy skips every callback and leaves the in-progress flag set.
     */
    private boolean notifyOnDestroy = true;
    /**
     * Result reported on destroy. It defaults to user_cancelled, so closing the tab without any
     * redirect counts as a cancellation.
     */
    private IAMErrorCodes pendingErrorCode = IAMErrorCodes.user_cancelled;
    private boolean resumedAfterDcChange = false;

    private FloatingOverlay floatingTag;
    private int urlFor;
    private boolean newIntentReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chrome_tab);

        setupFloatingTag();

        Intent intent = getIntent();
        // -1 when the extra is absent. The value 2 routes failures to the secondary callback, and
        // only 0 or 1 allow the fallback on a data-center change.
        urlFor = intent.getIntExtra("com.zoho.accounts.url_for", -1);
        IAMOAuth2SDK.getInstance(this).setInProgress(true);

        boolean shouldStateParameterBeAdded = intent.getBooleanExtra("com.zoho.accounts.url.state.parameter", true);

        HashMap<String,String> params = new HashMap<>();

        if(shouldStateParameterBeAdded) {
            params.put("state", IAMOAuth2SDK.getInstance(this).getStateParameter(this,urlFor));
        }

        // An error_code extra replaces the default pending result, after conversion by
        // AuthHelper.fromMessage.
        if(getIntent().hasExtra("error_code")){
            pendingErrorCode = AuthHelper.fromMessage(getIntent().getStringExtra("error_code"));
        }

        String tabUrl = new ChromeTabUtil().buildUrl(intent,params);

        // A null or empty URL finishes the activity at once. onDestroy then runs with
        // customTabLauncher null and reports the pending code.
        if(tabUrl!=null && !tabUrl.isEmpty()) {

            customTabLauncher = new ChromeTabUtil(this, tabUrl, urlFor, getColorExtra(), new ChromeTabUtil.ServiceCallback() {
                @Override
                public void connected(CustomTabsClient client) {
                    // Registering before launch lets CustomTabReceiver find this instance while
                    // the tab is open.
                    IAMOAuth2SDK.getInstance(ChromeTabActivity.this).setActiveTab(ChromeTabActivity.this);
                    customTabLauncher.launch();
                    launched = true;
                }

                @Override
                public void disconnected() {

                }
            }, new CustomTabsCallback() {
                @Override
                public void onNavigationEvent(int navigationEvent, Bundle extras) {
                    super.onNavigationEvent(navigationEvent, extras);
                    // Hiding the tab hides the floating tag and marks navigation finished. Showing
                    // the tab brings the tag back.
                    switch(navigationEvent) {
                        case CustomTabsCallback.TAB_HIDDEN:
                            navigationFinished = true;
                            hideFloatingTag();
                            break;
                        case CustomTabsCallback.TAB_SHOWN:
                            showFloatingTag();
                            break;
                    }
                }
            });

        } else {
            finishWithTransition();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Outside a configuration change, a destroy with the tab never hidden and no connected
            // client means the browser failed. Its package is remembered as problematic, and a
            // fallback opens if the package is known. The early return skips notification, though
            // the finally block still clears the SDK.
            if (!isChangingConfigurations() && !navigationFinished && customTabLauncher != null && customTabLauncher.getClient() == null) {
                PreferenceStore.putString(ChromeTabActivity.this, "problematic_browser", customTabLauncher.getBrowserPackage());
                if (customTabLauncher.getBrowserPackage() != null) {
                    new ChromeTabUtil().openFallback(ChromeTabActivity.this, false);
                }
                return;
            }

            // Every other path clears the problematic-browser mark.
            PreferenceStore.putString(ChromeTabActivity.this, "problematic_browser", "");

            if (customTabLauncher != null) {
                customTabLauncher.disconnect();
                customTabLauncher = null;
            }

            IAMOAuth2SDK.getInstance(this).setActiveTab(null);

            if (notifyOnDestroy) {
                // The pending code goes to the matching callback, while the result handler always
                // gets a user_cancelled token. Both run before the in-progress flag is cleared.
                if (pendingErrorCode != IAMErrorCodes.user_change_dc) {
                    ResultHandler handler = IAMOAuth2SDK.getResultHandler();
                    notifyResult(urlFor, pendingErrorCode);
                    if (handler != null) handler.onFailure(new AuthToken("", IAMErrorCodes.user_cancelled));
                    IAMOAuth2SDK.getInstance(this.getApplicationContext()).setInProgress(false);
                } else {

                    // Read from the current intent, which onNewIntent may have replaced, so it can
                    // differ from the field set in onCreate.
                    int urlFor = getIntent().getIntExtra("com.zoho.accounts.url_for", -1);
                    // customTabLauncher was set to null just above, so a new ChromeTabUtil built
                    // from urlFor opens the fallback.
                    ChromeTabUtil launcher = customTabLauncher != null ? customTabLauncher : new ChromeTabUtil(urlFor);
                    if (urlFor == 0 || urlFor == 1) {
                        launcher.openFallback(ChromeTabActivity.this, true);
                    }

                }
            }
        } catch (Exception e) {
            // An exception here is reported as chrome_tab_dismissed, with that exception attached
            // as its trace. setTrace changes the shared enum constant.
            ErrorHandler.onErrorWithContext(e, getApplicationContext());

            IAMErrorCodes iamErrorCode = IAMErrorCodes.chrome_tab_dismissed;
            iamErrorCode.setTrace(e);

            notifyResult(urlFor, iamErrorCode);

            finish();
        }finally {
            // Runs on every path, including the early return above.
            IAMOAuth2SDK.clear();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls, such as the one in onDestroy, see the
        // new extras.
        setIntent(intent);
        newIntentReceived = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: a return from the tab with no new intent reports user_cancelled. If a new
        // intent arrived while user_feedback is pending, the activity finishes and reports that
        // code. Any other new intent, or a pending user_change_dc, becomes user_change_dc.
        if(launched) {
            if(newIntentReceived || pendingErrorCode == IAMErrorCodes.user_change_dc) {
                if (pendingErrorCode == IAMErrorCodes.user_feedback) {
                    finishWithTransition();
                } else {
                    newIntentReceived = false;
                    resumedAfterDcChange = true;
                    pendingErrorCode = IAMErrorCodes.user_change_dc;
                    notifyOnDestroy = true;
                    finishWithTransition();
                }
            } else {
                pendingErrorCode = IAMErrorCodes.user_cancelled;
                notifyOnDestroy = true;
                finishWithTransition();
            }
        }
    }

    /**
     * Suppresses the failure callbacks for the coming destroy without finishing the activity.
     */
    void skipNotify(){
        notifyOnDestroy = false;
    }

    /**
     * Turns off the destroy notification, then starts this activity again with CLEAR_TOP and no
     * extras.
     */
    void relaunchForRedirect() {
        notifyOnDestroy = false;
        Intent intent = new Intent(getApplicationContext(), ChromeTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Records errorCode and re-enables notification before starting this activity again with
     * CLEAR_TOP. The floating tag and CustomTabReceiver call it with user_feedback.
     */
    void relaunchWithError(IAMErrorCodes errorCode) {
        pendingErrorCode = errorCode;
        notifyOnDestroy = true;
        Intent intent = new Intent(getApplicationContext(), ChromeTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Changes the code that onDestroy will report, without finishing the activity.
     */
    void setError(IAMErrorCodes errorCode) {
        pendingErrorCode = errorCode;
    }

    /**
     * Example: urlFor 2 with a secondary callback goes to the secondary. urlFor 2 without one, or
     * any other value, goes to the primary. With neither callback registered, nothing is notified.
     */
    private void notifyResult(int urlFor, IAMErrorCodes errorCode) {
        BaseTokenRequest primaryCallback = IAMOAuth2SDK.getPrimaryCallback();
        BaseTokenRequest secondaryCallback = IAMOAuth2SDK.getSecondaryCallback();

        if (2 == urlFor && secondaryCallback != null) {
            secondaryCallback.onFailure(errorCode);
        } else if (primaryCallback != null) {
            primaryCallback.onFailure(errorCode);
        }
    }

    /**
     * Returns early when the floating tag is disabled, leaving floatingTag null so that show and
     * hide do nothing. The tag is 39 by 44 dp and attaches at the top end. It sits 8 dp plus the
     * status/title gap and the action bar height, run through dpToPx, from the top.
     */
    private void setupFloatingTag() {
        if (!AuthConfig.getInstance().isFloatingTagEnabled()) return;

        int tagSize = (int) AuthHelper.dpToPx(this, 8);
        int widthToBeSet = (int) AuthHelper.dpToPx(this, 39);
        int heightToBeSet = (int) AuthHelper.dpToPx(this, 44);

        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // The absolute value keeps the gap non-negative, whichever of the two tops is larger.
        int titleBarHeight = Math.abs(statusBarHeight - contentViewTop);

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = (int) TypedValue.complexToFloat(tv.data);
        }
        int getTop = tagSize + (int) AuthHelper.dpToPx(this, titleBarHeight + actionBarHeight);

        if (AuthConfig.getInstance().isFloatingTagEnabled()) {
            floatingTag = new FloatingOverlay(R.layout.floating_fb_tag, widthToBeSet, heightToBeSet)
                    .attach(this,
                            0,
                            getTop,
                            Gravity.TOP | Gravity.END
                    )
                    .setOnClickListener(view -> {
                        relaunchWithError(IAMErrorCodes.user_feedback);
                    });
        }
    }

    private void showFloatingTag() {
        if (floatingTag != null) {
            floatingTag.peek();
        }
    }

    private void hideFloatingTag() {
        if (floatingTag != null) {
            floatingTag.hide();
        }
    }

    private int getColorExtra(){
        // -1 marks "no color extra".
        int color = getIntent().getIntExtra("com.zoho.accounts.color", -1);
        if(color==-1) {
            color = getIntent().getIntExtra("com.zoho.accounts.color", -1);
        }
        return color;
    }

    /**
     * The transition is overridden after finishing, so the configured exit animations replace the
     * default ones.
     */
    private void finishWithTransition() {
        if(AuthConfig.getInstance().hasAnimations()){
            closeActivity();
            overridePendingTransition(AuthConfig.getInstance().getFinishEnterAnimation(), AuthConfig.getInstance().getFinishExitAnimation());
        }else{
            closeActivity();
        }
    }

    /**
     * With shouldRemoveTask set, the task is also removed from the recents list.
     */
    private void closeActivity(){
        if(AuthConfig.getInstance().shouldRemoveTask()){
            finishAndRemoveTask();
        }else{
            finish();
        }
    }
}
