/*
 * Shows the portal login page in a WebView, with the URL taken from the "com.zoho.accounts.url"
 * extra. When the page navigates to the configured redirect URI, that URL is placed on the
 * activity's intent and passed on through IAMClientSDK.handleRedirect. If the activity is
 * destroyed before that, the token callback receives user_cancelled.
 */
package com.zoho.accounts.externalportal;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Stays true until a redirect is seen; onDestroy reports cancellation only while it holds.
     */
    private boolean cancelPending = true;
    private WebView webview = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        final String url = getIntent().getStringExtra("com.zoho.accounts.url");
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        webview = (WebView) findViewById(R.id.wvWebView);
        // JavaScript and DOM storage are enabled so the login page can run its scripts and keep
        // its state.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.loadUrl(url);
        final ProgressBar progressBar = findViewById(R.id.pbProgress);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar shows while a page loads and hides when it finishes.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }


            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Prefix match, so a redirect URL carrying a query string such as
                // "?code=...&state=..." also matches.
                if (url.startsWith(URLUtil.getRedirectUri(getApplicationContext()))) {
                    // The redirect URL is stored as the intent's data before handleRedirect
                    // receives this activity.
                    getIntent().setData(Uri.parse(url));
                    // Cleared before handleRedirect, so a destroy that follows the redirect isn't
                    // reported as a user cancellation.
                    cancelPending = false;
                    IAMClientSDK instance = IAMClientSDK.getInstance(getApplicationContext());
                    instance.handleRedirect(WebViewActivity.this);
                }
                // The WebView's default decides whether loading continues, including for the
                // redirect URL.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fetched statically at destroy time; nothing is reported when no callback is set.
        IAMTokenCallback callback = IAMClientSDK.getTokenCallback();
        if (cancelPending && callback != null) {
            callback.onError(IAMErrorCodes.user_cancelled);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
