package com.zoho.accounts.clientframework;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;

import com.zoho.accounts.externalportal.IAMErrorCodes;

/**
 * Hosts the sign-in page of the client framework in a custom tab (extras com.zoho.accounts.url and
 * com.zoho.accounts.color). Closing it before the redirect reports user_cancelled to the token
 * callback.
 */
public class ChromeTabActivity extends AppCompatActivity {

    private ChromeTabUtil tabUtil;
    private boolean finishOnResume = false;
    /** True while closing this screen means the user gave up the sign-in. */
    private boolean userClosing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chrome_tab);
        Intent intent = getIntent();
        String url = intent.getStringExtra("com.zoho.accounts.url");
        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        int color = intent.getIntExtra("com.zoho.accounts.color", -1);
        tabUtil = new ChromeTabUtil(this, url, color, new ChromeTabUtil.ServiceCallback() {
            @Override
            public void connected(CustomTabsClient client) {
                IAMClientSDK.setChromeTabActivity(ChromeTabActivity.this);
                tabUtil.launchChromeTab();
                finishOnResume = true;
            }

            @Override
            public void disconnected() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishOnResume) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tabUtil != null) {
            tabUtil.unBind();
            tabUtil = null;
        }
        IAMClientSDK.setChromeTabActivity(null);
        if (userClosing && IAMClientSDK.getTokenCallback() != null) {
            IAMClientSDK.getTokenCallback().onTokenFetchFailed(IAMErrorCodes.user_cancelled);
        }
    }

    /** The framework closes this screen itself (the web view took over), so no cancel is reported. */
    void setUserClosing() {
        userClosing = false;
    }

    /** Closes the screen after the redirect was handled. */
    void finishActivity() {
        userClosing = false;
        finish();
    }
}
