/*
 * Decides, once per gesture, whether a drag is sideways. From then until the finger lifts, it
 * returns false so the refresh layout does not intercept. Vertical gestures fall through to
 * SwipeRefreshLayout's own interception. startX, startY and horizontalDrag hold the state of one
 * gesture across the event cases.
 */
package com.zoho.support.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh container for lists whose rows also scroll sideways (tables): a gesture that
 * moves more across than down is left to the content instead of starting a refresh.
 */
public class ScrollOptimizedSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * This is the platform's minimum movement, in px, before a move counts as a drag.
     */
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalDrag;

    public ScrollOptimizedSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public ScrollOptimizedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged sideways, it stays sideways until up or cancel, even if
                // it later turns downward.
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(event.getX() - startX);
                float dy = Math.abs(event.getY() - startY);
                // For example, with a slop of 16 px, a move of 20 across and 10 down is sideways.
                // A move of 10 across and 30 down goes on to the base class, which may start a
                // refresh.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
