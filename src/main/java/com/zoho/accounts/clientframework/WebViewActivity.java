/*
 * Loads the given URL in an in-app web view with JavaScript and DOM storage enabled. The progress
 * bar shows from page start to page finish. Every navigation is checked against the redirect URL.
 * A matching navigation puts that URL on this activity's intent, clears cancelPending, and hands
 * the activity to handleRedirection. Any other way of closing the screen leaves cancelPending set,
 * so onDestroy reports user_cancelled to the token callback, if one is set.
 */
package com.zoho.accounts.clientframework;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.accounts.externalportal.IAMErrorCodes;

/**
 * The sign-in page of the client framework in a web view, for when no custom tab can be used
 * (extra com.zoho.accounts.url). Reaching the redirect URL hands it to
 * IAMClientSDK.handleRedirection; leaving before that reports user_cancelled.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Starts true, so only a caught redirect stops the cancel report.
     */
    private boolean cancelPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        String url = getIntent().getStringExtra("com.zoho.accounts.url");
        WebView webview = findViewById(R.id.wvWebView);
        final ProgressBar progressBar = findViewById(R.id.pbProgress);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                // A prefix match also accepts the redirect with its query string appended.
                if (pageUrl.startsWith(URLUtil.getRedirectURL(getApplicationContext()))) {
                    getIntent().setData(Uri.parse(pageUrl));
                    // Cleared before the handoff so that this activity's later onDestroy does not
                    // also report a cancel.
                    cancelPending = false;
                    IAMClientSDK.getInstance(getApplicationContext()).handleRedirection(WebViewActivity.this);
                    // Returning true keeps the web view from loading the redirect URL itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, pageUrl);
            }
        });
        // With no URL the page stays blank, and leaving it reports a cancel.
        if (url != null) {
            webview.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelPending && IAMClientSDK.getTokenCallback() != null) {
            IAMClientSDK.getTokenCallback().onTokenFetchFailed(IAMErrorCodes.user_cancelled);
        }
    }
}
