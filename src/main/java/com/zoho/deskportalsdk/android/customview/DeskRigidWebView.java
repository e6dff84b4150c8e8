/*
 * Renders HTML content inside a fixed page shell that does not scroll vertically. loadContent and
 * loadTicketContent each build a JavaScript call that carries the content and store it in
 * pendingJs, then load the shell from buildHtml. The WebViewClient's onPageFinished runs pendingJs
 * 100 ms later through runJsDelayed. Any link the page tries to open goes to an external app
 * instead. Touch handling decides whether parent views may take the gesture. When custom settings
 * are on, text selection uses WebViewActionModeCallback, and losing focus finishes the stored
 * action mode.
 */
package com.zoho.deskportalsdk.android.customview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import org.json.JSONObject;

/**
 * Rigid WebView class - DeskRigidWebView - Rigid WebView load Web Content in a fixed position.
 */
public class DeskRigidWebView extends WebView {

    /**
     * Coordinates of the last single-finger ACTION_DOWN; ACTION_MOVE measures drag distance from
     * them.
     */
    private float touchDownX, touchDownY;
    private DeskWebInterface webInterface;

    /**
     * JavaScript URL built by the load methods. Nothing clears it, so it runs again after every
     * later onPageFinished until the next load replaces it.
     */
    private String pendingJs;
    /**
     * Selection mode returned by startActionMode; cleared in onDestroyActionMode and finished when
     * focus is lost.
     */
    private ActionMode actionMode;

    public DeskRigidWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default bridge with an empty onContentLoaded; setWebViewInterface can replace it, but
        // loadContent is the only place that registers it with the page.
        this.webInterface = new DeskWebInterface() {
            @JavascriptInterface
            public void onContentLoaded() {
            }
        };
        initWebView();
    }

    /**
     * The content is not embedded here: the webContent and blockquote divs start empty, and the
     * content arrives later through the pendingJs call.
     */
    private String buildHtml(boolean needTicketContentStyle, String stringFilePath) {
        StringBuilder htmlStrBuilder = new StringBuilder(1024);
        htmlStrBuilder.append("<!DOCTYPE html>");
        htmlStrBuilder.append("<html>");
        htmlStrBuilder.append("<head>");

        htmlStrBuilder.append(
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, user-scalable=yes\" />");
        htmlStrBuilder.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />");
        // Relative URLs in the content resolve against stringFilePath, and links default to a new
        // target.
        htmlStrBuilder.append("<base href='").append(stringFilePath).append("' target=\"_blank\">");
        htmlStrBuilder.append("<script src=\"file:///android_asset/webcontent_script.js\"></script>");
        // The external stylesheet is added only for non-ticket styling, and its URL path includes
        // the version from DeskFileHandler.
        if(!needTicketContentStyle) {
            htmlStrBuilder.append(
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"https://css.zohostatic.com/support/"+ DeskFileHandler.getInstance(getContext()).getKbArticleCssVersion() +"/css/zohohc-kb-article-theme.min.css\">");
        }
        htmlStrBuilder.append(DeskUtil.getInstance(getContext()).buildHtmlStyle(getContext(), needTicketContentStyle)).append("</head>");

        htmlStrBuilder.append("<body style='visibility: visible; display: block; direction: ltr; position: relative; margin: 0; padding: 0;'>");

        htmlStrBuilder.append("<div id=\"webContent\">");
        htmlStrBuilder.append("</div>");
        htmlStrBuilder.append("<div id=\"showhideoption\"");
        // toHexString of the ARGB theme color drops the alpha byte through substring(2); for
        // example, 0xFF1E88E5 gives "ff1e88e5", which becomes "1e88e5".
        htmlStrBuilder.append("style='color: #"+Integer.toHexString(DeskUtil.getInstance(this.getContext()).getThemeColor(this.getContext(), R.attr.colorPrimary, R.color.desk_light_theme_colorPrimary)).substring(2)+";display:none;'");
        htmlStrBuilder.append("class=\"dotoption\" onclick=\"showOrHideBlockContent()\">...</div>");
        htmlStrBuilder.append("<div id=\"blockquote\" style='display: none;'>");
        htmlStrBuilder.append("</div>");
        htmlStrBuilder.append("</body>");
        htmlStrBuilder.append("</html>");

        return htmlStrBuilder.toString();
    }

    private boolean isDebuggableApp() {
        ApplicationInfo appInfo = getContext().getApplicationInfo();
        // True only when the host app's manifest marks it debuggable.
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isDebuggableApp()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Running the call after the page finishes means the shell's script has loaded
                // before content is set.
                if (!TextUtils.isEmpty(pendingJs)) {
                    runJsDelayed(pendingJs);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        final WebSettings settings = this.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // A scale of 1 percent together with overview mode and wide viewport makes the page start
        // zoomed out to fit the width.
        this.setInitialScale(1);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDisplayZoomControls(false);
        // JavaScript is required for the pending setContent or setTicketContent call and for the
        // "..." toggle's onclick.
        settings.setJavaScriptEnabled(true);
        setBackgroundColor(DeskUtil.getThemeColor(this.getContext(), R.attr.deskLayoutColor, R.color.desk_light_theme_background));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isDebuggableApp()) {
            this.setWebContentsDebuggingEnabled(true);
        }
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setFocusable(true);
        // focusListener is a field initializer, so it has already run when the constructor calls
        // initWebView and is not null here.
        setOnFocusChangeListener(focusListener);
    }

    /**
     * On KitKat and later the string goes to evaluateJavascript; older versions load the same
     * "javascript:" string as a URL.
     */
    private void runJsDelayed(final String js) {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(js, null);
                }else{
                    loadUrl(js);
                }

            }
        }, 100);
    }

    public void loadContent(String webData, boolean needTicketContentStyle, String stringFilePath) {
        // The bridge is registered before the page loads so the new page can see it as
        // DeskWebInterface.
        this.addJavascriptInterface(this.webInterface, "DeskWebInterface"); //No I18N
        // JSONObject.quote turns the content into a JavaScript string literal; for example, a"b
        // becomes "a\"b".
        pendingJs = "javascript:setContent(" + JSONObject.quote(webData) + ")";
        String htmlStr = buildHtml(needTicketContentStyle, stringFilePath);
        this.loadDataWithBaseURL("file:///android_asset/", htmlStr, "text/html", "UTF-8", null);//No I18N
    }

    public void loadTicketContent(String ticketData, boolean needTicketContentStyle, String stringFilePath) {
        // Same flow as loadContent, but it calls setTicketContent and registers no JavaScript
        // bridge.
        pendingJs = "javascript:setTicketContent(" + JSONObject.quote(ticketData) + ")";
        String htmlStr = buildHtml(needTicketContentStyle, stringFilePath);
        this.loadDataWithBaseURL("file:///android_asset/", htmlStr, "text/html", "UTF-8", null);//No I18N
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keeps the horizontal offset and resets the vertical one; for example, scrolling to (30,
        // 120) is snapped back to (30, 0).
        scrollTo(l, 0);//preventing vertical scroll
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action;
        float diffX, diffY;
        int pointerCount = event.getPointerCount();
        // With two or more fingers the parent never intercepts, so pinch zoom stays inside this
        // view.
        if (pointerCount >= 2) { // disallowInterceptTouchEvent during multi touches
            this.requestDisallowInterceptTouchEvent(true);
            return super.onTouchEvent(event);
        }
        action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                diffX = touchDownX - moveX;
                diffY = touchDownY - moveY;
                if (diffX < 0) diffX *= -1;
                if (diffY < 0) diffY *= -1;
                // A mostly horizontal drag, ties included, keeps the gesture here, and a mostly
                // vertical one lets the parent intercept. For example, DOWN at (100,100) and MOVE
                // to (60,110) give diffX 40 and diffY 10, so the parent is blocked.
                if (diffX >= diffY) this.requestDisallowInterceptTouchEvent(true);
                else if (diffY > diffX) this.requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setWebViewZoomListener(WebViewZoomListener webViewZoomListener) {
    }

    public void setWebViewInterface(DeskWebInterface webInterface) {
        // A null argument leaves the current bridge in place; a replacement only takes effect if
        // set before loadContent.
        if (webInterface != null) {
            this.webInterface = webInterface;
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // With custom settings enabled, the caller's callback is replaced by
        // WebViewActionModeCallback; the result is stored so that focus loss can finish it.
        actionMode = super.startActionMode(DeskUtil.getInstance(getContext()).isCustomSettingsEnabled() ? new WebViewActionModeCallback() : callback, type);
        return actionMode;
    }

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && actionMode != null) {
                actionMode.finish();
            }
        }
    };

    class WebViewActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Clears this view's focus on every prepare; focusListener then finishes whatever mode
            // actionMode holds, if it is not null.
            clearFocus();
            return true;
        }

        @Override
        public boolean onActionItemClicked(
                ActionMode mode,
                MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Drops the reference so that focusListener does not finish an already destroyed mode.
            actionMode = null;
        }
    }

    public interface WebViewZoomListener {
    }

    public interface DeskWebInterface {
    }
}
