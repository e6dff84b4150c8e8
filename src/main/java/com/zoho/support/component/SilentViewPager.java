/*
 * ViewPager that mirrors itself for right-to-left layout and declines to intercept touch events
 * that lack pointer id 0. preventDraw is cleared on every intercept check and touch, and is set
 * only through setPreventDraw.
 */
package com.zoho.support.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class SilentViewPager extends ViewPager {
    private boolean preventDraw = false;

    public SilentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        preventDraw = false;
        // Without a pointer whose id is 0, the pager declines to intercept and the event stays
        // with the children.
        if (ev.findPointerIndex(0) == -1) return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // Turns the pager 180 degrees around Y for RTL; onViewAdded turns each page the same way,
        // so pages run right to left while their content reads normally.
        if (layoutDirection == LAYOUT_DIRECTION_RTL)
            this.setRotationY(180);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        preventDraw = false;
        return super.onTouchEvent(ev);
    }

    @Override
    public void onViewAdded(View child) {
        // Uses the layout direction at the moment the page is added; onRtlPropertiesChanged
        // rotates only the pager itself.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL)
            child.setRotationY(180);
        super.onViewAdded(child);
    }

    public void setPreventDraw(boolean preventDraw) {
        this.preventDraw = preventDraw;
    }
}
