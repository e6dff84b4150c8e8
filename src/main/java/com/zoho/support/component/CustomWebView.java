/*
 * WebView that builds and runs JavaScript calls, reports every focus check to a reset callback and
 * a completion callback, and keeps the vertical scroll at the top unless autoFit is on.
 */
package com.zoho.support.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.articles.view.Resettable;

import app.compose.Refreshable;

public class CustomWebView extends WebView {
    
    private boolean autoFit = false;

    // Refreshable callback
    Refreshable smartComposeCallback;

    Resettable focusCallback;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
    }

    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    /**
     * Builds a javascript: URL from a function name and comma-joined arguments, so ("f", 1, "'a'")
     * gives javascript:f(1,'a'); arguments are inserted with toString and unquoted, so strings
     * must carry their own quotes.
     */
    public String buildScript(Object... args) {
        StringBuilder sb = new StringBuilder();

        sb.append("javascript:");
        sb.append(args[0]);
        sb.append('(');
        String sep = "";
        for (int i=1; i<args.length; i++) {
            sb.append(sep);
            sb.append(args[i]);
            sep = ",";
        }
        sb.append(')');

        return sb.toString();
    }

    public void setFocusCallback(Resettable callback) {
        focusCallback = callback;
    }
    
    public void runScript(String source) {

        evaluateJavascript(source, null);
        
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // If evaluateJavascript throws IllegalStateException, the script is loaded as a URL
        // instead, which suits the javascript: strings from buildScript.
        try {
            super.evaluateJavascript(script, resultCallback);
        } catch (IllegalStateException e) {
            loadUrl(script);
        }
    }


    @Override
    public boolean hasFocus() {
        // Each focus query resets focusCallback, and smartComposeCallback hears only when the view
        // actually has focus.
        boolean callSuper = super.hasFocus();

        if(focusCallback !=null){
            focusCallback.reset();
        }
        if (smartComposeCallback != null && callSuper) {
            smartComposeCallback.onComplete();
        }
        
        return callSuper;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With autoFit off, vertical scrolling is undone: a scroll to (10, 300) snaps back to (10,
        // 0) and keeps the horizontal offset.
        if(!autoFit) {
            scrollTo(l, 0);
        }
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
        
    }

    public void setSmartComposeCallBack(Refreshable smartComposeCallback) {
        this.smartComposeCallback = smartComposeCallback;
    }

    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) { return super.onJsAlert(view, url, message, result); }
    };
}
