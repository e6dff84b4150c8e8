/*
 * WebView that fades in when attached and keeps its content from scrolling vertically unless auto
 * fit is on. On some devices it also caps its measured height. The constructor chooses the cap
 * from the OS version and model, then sets up zoom, JavaScript and overview loading before any
 * content loads.
 */
package com.zoho.support.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.zoho.support.R;
import com.zoho.support.util.TicketUiUtils;

public class RigidWebView2 extends WebView {

    boolean needsHeightLimit;
    private boolean autoFit;


    public RigidWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        boolean needsHeightLimit = false;

        // The height cap applies only on API 28 and only for the listed model prefixes.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            String model = Build.MODEL;
            if (model.startsWith("SM-J6") || model.startsWith("SM-J4") || model.startsWith("SM-T")) {
                needsHeightLimit = true;
            }
        }
        this.needsHeightLimit = needsHeightLimit;
        autoFit = false;

        setupSettings();
    }

    /**
     * The cap is five times the y returned by TicketUiUtils.getScreenSize(), e.g. 10000 for 2000.
     * This initializer runs after the WebView super constructor but before the rest of this
     * constructor.
     */
    int maxHeight = TicketUiUtils.getScreenSize().y * 5;

    private void setupSettings(){
        WebSettings setting = getSettings();
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);
        setting.setLoadsImagesAutomatically(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Together with wide viewport and overview mode, this lets the page open zoomed out to its
        // overview.
        setInitialScale(1);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.conversation_item_background));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAlpha(0);
        // Fades the view in from transparent over 450 ms each time it is attached.
        this.animate().alpha(1).setDuration(450).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needsHeightLimit) {
            int heightSize = getMeasuredHeight();
            // Keeps the height WebView measured, or the cap if that is smaller; the width is kept.
            heightSize = heightSize > maxHeight ? maxHeight : heightSize;
            setMeasuredDimension(getMeasuredWidth(), heightSize);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // After an overscroll, asks ancestors to stop intercepting touches for the rest of the
        // gesture.
        requestDisallowInterceptTouchEvent(true);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without auto fit, every scroll change snaps the vertical offset back to 0 and keeps the
        // horizontal one, so only sideways scrolling sticks.
        if(!autoFit) {
            scrollTo(l, 0);
        }
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }
}
