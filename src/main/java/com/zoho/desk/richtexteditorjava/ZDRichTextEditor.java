/*
 * Hosts a rich text editor in a WebView, loading a bundled HTML page and passing content and
 * settings to it as JavaScript calls. Layout attributes and setters only store values. loadContent
 * loads the page, and EditorWebViewClient.onPageFinished replays every stored setting and then the
 * content, so configuration must be set before loadContent. Calls from the page arrive through
 * JsBridge and are passed to the registered listeners. When the clipboard is disabled, the
 * selection action mode is replaced by ClipboardBlockingCallback, and the focus listener finishes
 * any open action mode once the view loses focus.
 */
package com.zoho.desk.richtexteditorjava;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;


/**
 * A WYSWYG Rich Text Editor with minimal features.
 * And is a custom view which can have parameters embedded into its xml file.
 */

public class ZDRichTextEditor extends WebView {

    /* Encoding */
    static String ENCODING = "UTF-8";

    /* xml attributes and editor state */
    private String contentHtml = "";
    private boolean nightMode = false;
    private boolean editable = false;
    private boolean isHtml = false;
    private String baseURL = "";
    private String externalCss = "";
    private boolean whiteTheme = false;
    private boolean clipboardDisabled = false;
    private ActionMode actionMode = null;
    private int bgColor = Color.WHITE;
    /**
     * White is the "unset" value for both colours: onPageFinished sends a colour only when it
     * differs from white, so an explicit white is never pushed to the page.
     */
    private int txtColor = Color.WHITE;
    private boolean overrideWebviewStyle = false;
    private boolean textSizeSmall = false;

    /**
     * Set at the end of onPageFinished. Before that, setEditable only stores its value and the
     * final contentEditable call applies it.
     */
    private boolean pageLoaded = false;
    private String direction = "ltr";

    /**
     * The point where the current gesture went down. onTouchEvent compares later move events
     * against it.
     */
    private float touchDownX, touchDownY;

    /* Rich Text Editor external and internal value changed listener */
    private EditorCallbacks.EditorListener onEditListener = new EditorCallbacks.EditorListener() {
        @Override
        public void onEnterKey() {
        }

        @Override
        public void onAtMention(String dataString) {
        }

        @Override
        public void onReply(String content, boolean isEdit) {
        }

        @Override
        public void onContentChanged(String content) {
        }

    };

    /* to add hint when the editable is empty */
    private String hint = "";

    /* Page load finished listener */
    private EditorCallbacks.PageFinishedListener onPageFinishedListener = new EditorCallbacks.PageFinishedListener() {
        @Override
        public void onPageFinished() {
        }
    };

    /**
     * Rich Text Editor Constructor.
     *
     * @param context context of the layout
     * @param attrs   layout view attributes
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public ZDRichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs);
    }

    private String replaceDeskTags(String html) {
        // The dot does not match line breaks, so a desk tag spanning lines is never rewritten. The
        // matcher scans the original string while html is rewritten. Because replace swaps every
        // identical tag at once, a repeated tag is fully handled on its first match.
        Matcher m = Pattern.compile("(<desk)(.*?)(</desk>)").matcher(html);
        String textViewText;
        while (m.find()) {
            String group = m.group(2);
            // The attributes are found by splitting on double quotes. A value is the token right
            // after a token that equals a key once spaces and the equals sign are removed, with the
            // surrounding spaces trimmed.
            String[] strings = group.split("\"");
            String id = "";
            String type = "";
            String name = "";
            for (int i = 0; i < strings.length; i++) {
                switch (strings[i].replace("=", "").trim()) {
                    case "type-attr":
                        type = strings[i + 1].trim();
                        break;
                    case "id-attr":
                        id = strings[i + 1].trim();
                        break;
                    case "name-attr":
                        name = strings[i + 1].trim();
                        break;
                }
            }

            // Example: for <desk type-attr="agent" id-attr="5">Ann</desk>, group 2 splits into "
            // type-attr=", "agent", " id-attr=", "5", ">Ann", which gives type "agent" and id "5".
            // The tag becomes zsu[@user:5]zsu. A team tag with name-attr="Sales" becomes
            // zsu[@team:5_Sales]zsu. Any other type is left unchanged.
            if ("agent".equals(type)) {
                textViewText = "<desk" + group + "</desk>";
                html = html.replace(textViewText, "zsu[@user:" + id + "]zsu");
            } else if ("team".equals(type)) {
                textViewText = "<desk" + group + "</desk>";
                html = html.replace(textViewText, "zsu[@team:" + id + "_" + name + "]zsu");
            }

        }
        return html;
    }

    /**
     * Apply xml attributes and configuration to the editor.
     *
     * @param attrs editor attributes
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void applyAttributes(AttributeSet attrs) {
        /* Set the text direction */
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL) {
            // The page receives this value in setIsHtmlAndDir once loading finishes.
            direction = "rtl";
        }

        /* get the xml attributes */
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ZDRichTextEditor);

            nightMode = typedArray.getBoolean(R.styleable.ZDRichTextEditor_nightMode, false);
            editable = typedArray.getBoolean(R.styleable.ZDRichTextEditor_isEditable, false);
            // getString returns null when the attribute is absent. onPageFinished then skips the
            // hint call, and TextUtils.isEmpty covers a null baseURL.
            hint = typedArray.getString(R.styleable.ZDRichTextEditor_hint);
            baseURL = typedArray.getString(R.styleable.ZDRichTextEditor_baseURL);
            bgColor = typedArray.getColor(R.styleable.ZDRichTextEditor_bgColor, Color.WHITE);
            txtColor = typedArray.getColor(R.styleable.ZDRichTextEditor_txtColor, Color.WHITE);
            overrideWebviewStyle = typedArray.getBoolean(R.styleable.ZDRichTextEditor_overrideWebviewStyle, false);
            typedArray.recycle();
        }

        /* set background color */
        if (bgColor != Color.WHITE) {
            setBackgroundColor(bgColor);
        }

        /* webview configuration */
        setWebViewClient(new EditorWebViewClient());
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings settings = getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Together with overview mode and the wide viewport, scale 1 lets the page be zoomed
            // out to fit the view width.
            setInitialScale(1);
        }
        settings.setDefaultTextEncodingName(ENCODING);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        // The page reaches the JsBridge methods under the name deskSDK.
        addJavascriptInterface(new JsBridge(), "deskSDK");
        setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Java to js calling
     */
    private String buildJsCall(Object... args) {
        StringBuilder string = new StringBuilder();
        string.append("javascript:");
        // The first argument is the function name and the rest are appended with toString, joined
        // by commas. String arguments must therefore arrive already quoted. Example:
        // ("appendText", "\"hi\"", true) gives javascript:appendText("hi",true).
        string.append(args[0]);
        string.append("(");

        String comma = "";
        for (int i = 1; i < args.length; i++) {
            string.append(comma);
            string.append(args[i]);
            comma = ",";
        }
        string.append(")");

        return string.toString();
    }

    /**
     * Execute the js script
     *
     * @param script js script
     */
    private void runJs(String script) {
        // Before KitKat, scripts run through a javascript: URL. Later versions use
        // evaluateJavascript with a null callback, so any value the script returns is discarded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            loadUrl(script);
        } else {
            evaluateJavascript(script, null);
        }
    }

    /* Rich Text Editor Helper Functions */

    /**
     * Focus content
     */
    public void focusContent() {
        runJs("javascript:setFocusToContent()");
    }

    /**
     * @param cntntHtml String content
     */
    public void loadContent(String cntntHtml, boolean isHTML) {
        contentHtml = cntntHtml;
        isHtml = isHTML;
        // Only the page is loaded here. The stored content is appended in onPageFinished after the
        // settings.
        loadUrl("file:///android_asset/editor.html");
    }


    /**
     * Get the html content
     */
    public void getHtmlContent() {
        // runJs discards the script result, so this method returns no content itself.
        runJs("javascript:getHtmlContent(" + isHtml + ")");
    }

    /**
     * @param l view parameters
     * @param t view parameters
     * @param oldl view parameters
     * @param oldt view parameters
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!this.editable) {
            // When read-only, vertical scrolling is pinned to zero and horizontal offset is kept,
            // so the view scrolls only sideways.
            this.scrollTo(l, 0);
            this.requestLayout();
        }
    }

    /**
     * @param event motionevent
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getActionMasked();

        if (this.editable) {
            return super.onTouchEvent(event);
        }

        // A pinch keeps the gesture inside the view so it can zoom.
        if (event.getPointerCount() >= 2) {
            requestDisallowInterceptTouchEvent(true);
            return super.onTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float currentX = event.getX();
                float currentY = event.getY();
                float distX = (touchDownX - currentX);
                float distY = (touchDownY - currentY);

                if (distX < 0.0f) {
                    distX *= -1f;
                }
                if (distY < 0.0f) {
                    distY *= -1f;
                }

                // Mostly horizontal drags are kept for the WebView, and mostly vertical ones may
                // be taken by the parent. Ties count as horizontal. Example: down at (100,100) and
                // move to (130,110) gives 30 against 10, so the parent is kept out.
                if (distX >= distY) {
                    requestDisallowInterceptTouchEvent(true);
                } else if (distY > distX) {
                    requestDisallowInterceptTouchEvent(false);
                }

                break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setClipboardDisabled(boolean clipboardDisabled) {
        this.clipboardDisabled = clipboardDisabled;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Once the page is loaded, the change is applied at once. Otherwise it waits for
        // onPageFinished.
        if (pageLoaded) {
            runJs("javascript:contentEditable(" + editable + ")");
        }
    }

    public void setExternalCSS(String externalCss) {
        this.externalCss = externalCss;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setOnEditListener(EditorCallbacks.EditorListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public void setOnPagefinishedListener(EditorCallbacks.PageFinishedListener onPageFinishedListener) {
        this.onPageFinishedListener = onPageFinishedListener;
    }

    public void setTextSizeSmall(boolean textSizeSmall) {
        this.textSizeSmall = textSizeSmall;
    }

    public void setTxtColor(int txtColor) {
        this.txtColor = txtColor;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // The instance is kept so that the focus listener, or ClipboardBlockingCallback, can
        // finish or clear it later.
        actionMode = super.startActionMode(clipboardDisabled ? new ClipboardBlockingCallback()
                : callback, type);
        return actionMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setOverrideWebviewStyle(boolean overrideWebviewStyle) {
        this.overrideWebviewStyle = overrideWebviewStyle;
    }

    /**
     * Javascript callbacks class methods
     */
    class JsBridge {

        /**
         * JavascriptInterface methods run on a WebView background thread, not the UI thread, so
         * listeners are called on that thread.
         */
        @JavascriptInterface
        public void showOrHideClick() {
        }

        @JavascriptInterface
        public void reply(String content, boolean isEdit) {
            // Desk mention tags are turned into zsu tokens before the reply reaches the listener.
            onEditListener.onReply(replaceDeskTags(content), isEdit);
        }

        @JavascriptInterface
        public void editDraft(String content) {
        }

        @JavascriptInterface
        public void saveDraft(String content) {
        }

        @JavascriptInterface
        public void finishedRendering() {
        }

        @JavascriptInterface
        public void contentLoaded() {
            onPageFinishedListener.onPageFinished();
        }

        @JavascriptInterface
        public void validateThreadContent(String content) {
        }

        @JavascriptInterface
        public void onContentChanged(String value) {
            onEditListener.onContentChanged(value);
        }

        @JavascriptInterface
        public void onEnterKey() {
            onEditListener.onEnterKey();
        }

        @JavascriptInterface
        public void atMention(String dataString) {
            onEditListener.onAtMention(dataString);
        }

    }

    /**
     * Editor web view client class
     */

    class EditorWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            /* set the text directon */
            runJs("javascript:setIsHtmlAndDir(" + isHtml + ", '" + direction + "')");

            /* Apply the theme config for the editor */
            if (nightMode) {
                runJs("javascript:css('editor.css')");
            } else if (!whiteTheme) {
                runJs("javascript:css('editor_white.css')");
            }

            /* apply base url and external css for the editor */
            if (!TextUtils.isEmpty(baseURL))
                runJs("javascript:baseURL(" + JSONObject.quote(baseURL) + ")");
            if (!TextUtils.isEmpty(externalCss))
                runJs("javascript:css(" + JSONObject.quote(externalCss) + ")");

            /* update html content to be plain text format */
            if (!isHtml) {
                runJs("javascript:makePlainText()");
            }

            /* override the webview background and text color and style */
            if (overrideWebviewStyle) {
                // Only colours other than the white sentinel are sent, and only when overriding is
                // enabled.
                if (bgColor != Color.WHITE)
                    runJs("javascript:updateBgColor('" + EditorCallbacks.colorToHex(bgColor) + "')");
                if (txtColor != Color.WHITE)
                    runJs("javascript:updateTxtColor('" + EditorCallbacks.colorToHex(txtColor) + "')");
            }

            /* set the content size to be small */
            if (textSizeSmall)
                runJs("javascript:setContentSizeSmall()");

            /* set the hint to empty editable */
            if (hint != null) {
                // JSONObject.quote escapes quotes and control characters, so the hint, base URL,
                // CSS and content can't break the generated call.
                runJs("javascript:editorType(" + JSONObject.quote(hint) + ")");
            }

            /* set the html content to editable */
            runJs(buildJsCall("appendText", JSONObject.quote(contentHtml), isHtml));

            /* apply the editable state */
            runJs("javascript:contentEditable(" + editable + ")");

            pageLoaded = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Every link is opened in an external app, and returning true stops the WebView
                // from navigating away from the editor. A failure to start the activity is
                // ignored.
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(linkIntent);
            } catch (Exception e) {
            }
            return true;
        }
    }

    /**
     * Clip board block function call back
     */
    class ClipboardBlockingCallback implements ActionMode.Callback {

        @Override
        public boolean onPrepareActionMode(ActionMode actionmode, Menu menu) {
            ZDRichTextEditor.this.actionMode = actionmode;
            // Clearing focus makes the focus listener finish this mode if the view held focus,
            // which closes the selection menu.
            clearFocus();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            ZDRichTextEditor.this.actionMode = null;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionmode, Menu menu) {
            // No menu items are added, so the mode shows no copy or paste actions.
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionmode, MenuItem menuitem) {
            return false;
        }
    }

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus closes any selection action mode still open.
            if (!hasFocus) {
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
        }
    };
}
