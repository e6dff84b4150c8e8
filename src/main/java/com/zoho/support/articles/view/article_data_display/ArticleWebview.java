package com.zoho.support.articles.view.article_data_display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;

import com.zoho.support.R;
import com.zoho.support.util.SupportUtilsKt;

public class ArticleWebview extends WebView {

    public boolean isMultiTouch =false;
    private float lastX;
    private float lastY;

    /**
     * Builds a shell page with the shared head, one empty "blockcontent" div and the closing tags.
     */
    public static String buildHtml(Context context)
    {
        StringBuilder html = new StringBuilder();
        SupportUtilsKt.appendHtmlHead(context, html, R.color.transparent, R.color.conversation_content);
        html.append("<div id=\"blockcontent\"").append("style='display: block;'>");
        html.append("</div>").append("</body>").append("</html>");
        return html.toString();
    }

    /**
     * Only the one-argument constructor applies these settings. Views inflated from XML must call
     * this method themselves.
     */
    public void configureSettings() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollbarFadingEnabled(true);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.article_bg));
        WebSettings webSettings = getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    public ArticleWebview(Context context) {
        super(context);
        configureSettings();
    }

    public ArticleWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Once horizontal scrolling hits an edge, let the parent intercept again.
        requestDisallowInterceptTouchEvent(!clampedX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If findPointerIndex returns -1, the event goes to WebView without any change to parent
        // interception.
        int pointerId = MotionEventCompat.findPointerIndex(event, 0);
        if (pointerId == -1) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();

        // Save the initial touch point when the gesture starts
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            requestDisallowInterceptTouchEvent(false); // Let the parent intercept until the swipe direction is known
        }

        // With two or more pointers, return early so the parent cannot take a pinch gesture. The
        // final ACTION_UP has one pointer, so the reset below still runs.
        if (event.getPointerCount() >= 2) {
            // Always disallow in zoom cases
            isMultiTouch = true;
            requestDisallowInterceptTouchEvent(true);
            return super.onTouchEvent(event);
        }
        isMultiTouch = false;
        if (action == MotionEvent.ACTION_MOVE) {
                float currentX = event.getX();
                float currentY = event.getY();
                float deltaX = currentX - lastX;
                float deltaY = currentY - lastY;

                boolean isPredominantlyHorizontal = Math.abs(deltaX) > Math.abs(deltaY);
                // A finger moving right (for example from x=100 to x=140, deltaX=40) gives
                // direction -1, which checks whether the content can scroll toward its left edge.
                int direction = deltaX > 0 ? -1 : 1;

                boolean canScrollMoreHorizontally = canScrollHorizontally(direction);

                // Only disallow parent interception if we are actually swiping horizontally AND it can scroll
                requestDisallowInterceptTouchEvent(isPredominantlyHorizontal && canScrollMoreHorizontally);
            // The last point is updated on every move, so each delta covers only one event and not
            // the whole gesture.
            lastX = currentX;
            lastY = currentY;
        }

        // Reset the flag when the touch gesture ends
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(event); // Let WebView handle the event
    }
}
