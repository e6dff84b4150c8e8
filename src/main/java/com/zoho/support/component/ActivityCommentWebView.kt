/*
 * A transparent WebView for comment content, with pinch zoom on but no zoom buttons or scroll
 * bars. It asks ancestor views not to intercept touches once it over-scrolls and during two-finger
 * moves, so parent scroll containers don't take the gesture. When the auto-fit check returns
 * false, content starts at a fixed initial scale.
 */
package com.zoho.support.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.zoho.support.util.ToastHelper

class ActivityCommentWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        requestDisallowInterceptTouchEvent(true)
    }

    init {
        setBackgroundColor(Color.TRANSPARENT)
        ToastHelper.setupLongClickBlock(this)
        ToastHelper.applyForceDark(this)
        val settings: WebSettings = this.settings
        settings.builtInZoomControls = true;
        settings.displayZoomControls = false;
        settings.setSupportZoom(true);
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false

                // Keep multi-touch moves (pinch zoom) inside the web view
                setOnTouchListener { _: View, event: MotionEvent ->
                    requestDisallowInterceptTouchEvent(event.action == MotionEvent.ACTION_MOVE && event.pointerCount >= 2)
                    // Returning false leaves every event to the WebView's own touch handling.
                    false
                }

        if (!com.zoho.support.util.ViewUtils.isAutoFitEnabled()) {
            // The value is a percentage, so 200 starts the content at twice its size.
            setInitialScale(200)
        }
    }
}
