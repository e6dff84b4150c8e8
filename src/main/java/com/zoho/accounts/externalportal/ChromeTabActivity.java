/*
 * Opens the URL passed in the intent extras in a custom tab, with ChromeTabUtil managing the
 * browser service. Once the service connects, the activity registers itself with IAMClientSDK,
 * launches the tab and then finishes on its next resume, which is when the user comes back from
 * the tab. On destroy it unbinds, clears that registration and, unless told otherwise, reports
 * user_cancelled to the SDK's token callback. restartSelf and clearUserClosing let other code end
 * the activity without that cancellation.
 */
package com.zoho.accounts.externalportal;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;

import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;

public class ChromeTabActivity extends AppCompatActivity {

    private ChromeTabUtil tabUtil = null;
    private boolean finishOnResume = false;
    private boolean userClosing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chrome_tab);

        Intent intent = getIntent();
        // Defaults to true, so any close counts as a user cancellation unless the caller says
        // otherwise.
        userClosing = intent.getBooleanExtra("isUserClosing", true);
        String url = intent.getStringExtra("com.zoho.accounts.url");
        if (url == null || url.isEmpty()) {
            // finish still leads to onDestroy, so a missing URL is reported as user_cancelled when
            // userClosing is true.
            finish();
            return;
        }

        // -1 means no colour was given; ChromeTabUtil then uses the theme's colorPrimary.
        int primaryColor = intent.getIntExtra("com.zoho.accounts.color", -1);
        tabUtil = new ChromeTabUtil(this, url, primaryColor, new ChromeTabUtil.ServiceCallback() {
            @Override
            public void onServiceConnected(CustomTabsClient client) {
                IAMClientSDK.setChromeTabActivity(ChromeTabActivity.this);
                tabUtil.launch();
                // Stays false until the service connects, so resumes before then keep the activity
                // open.
                finishOnResume = true;
            }

            @Override
            public void onServiceDisconnected2() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tabUtil != null) {
            tabUtil.unbindService();
            tabUtil = null;
        }
        // Cleared before the cancel check so the SDK no longer refers to a destroyed activity.
        IAMClientSDK.setChromeTabActivity(null);
        if (userClosing) {
            IAMTokenCallback callback = IAMClientSDK.getTokenCallback();
            if (callback != null) {
                callback.onError(IAMErrorCodes.user_cancelled);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishOnResume) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * userClosing is cleared first so that destroying this instance does not report a
     * cancellation. The new instance also starts with isUserClosing false.
     */
    void restartSelf() {
        userClosing = false;
        Intent newIntent = new Intent(this, ChromeTabActivity.class);
        newIntent.putExtra("isUserClosing", false);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(newIntent);
    }

    void clearUserClosing() {
        userClosing = false;
    }
}
