/*
 * DrawerLayout that makes its own interception choices for drags while a drawer is open. A down
 * event records the start point. On a move, horizontal travel beyond touchSlop is intercepted when
 * the start drawer is open, or when the end drawer is open, the pager reports position 0 and the
 * drag runs rightward, or leftward in right-to-left layouts. Vertical motion with either drawer
 * open then refuses interception, and everything else goes to DrawerLayout. The pager position
 * comes from setTicketDetailsViewPagerCurrentPosition, and the direction flag comes from the isRTL
 * boolean resource.
 */
package com.zoho.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zoho.support.R;

public class ZohoDrawerLayout extends DrawerLayout {
    /**
     * Measured in the same pixel units as MotionEvent.getX; only horizontal travel is compared
     * with it.
     */
    int touchSlop = 100;

    private float touchStartX;
    private float touchStartY;

    /**
     * Stays -1 until a position is reported, so the end-drawer rules cannot fire before then.
     */
    private int ticketPagerPosition=-1;
    private boolean isRtl=false;

    public ZohoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readRtlSetting(context);
    }

    private void readRtlSetting(Context context) {
        isRtl = context.getResources().getBoolean(R.bool.isRTL);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final float startX = event.getX();
                final float startY = event.getY();
                touchStartX = startX;
                touchStartY = startY;
                break;
            case MotionEvent.ACTION_MOVE:
                final float currX = event.getX();
                final float currY = event.getY();
                final float diffX = currX- touchStartX;
                final float diffY = currY- touchStartY;
                // Order matters. When isDrawerOpen(START) holds, a horizontal drag beyond the slop in either
                // direction is intercepted. When isDrawerOpen(END) holds, only a rightward drag (leftward in
                // RTL) at pager position 0 is.
                if(Math.abs(diffX) > touchSlop && isDrawerOpen(GravityCompat.START)) {
                    return true;
                } else if(!isRtl && diffX > touchSlop && isDrawerOpen(GravityCompat.END) && ticketPagerPosition == 0) {
                    // For example, in a left-to-right layout with the end drawer open at pager
                    // position 0, a 150 px rightward drag exceeds the 100 px slop and is
                    // intercepted.
                    return true;
                } else if(isRtl && diffX < -touchSlop && isDrawerOpen(GravityCompat.END) && ticketPagerPosition == 0) {
                    return true;
                } else if(Math.abs(diffY) > 0 && (isDrawerOpen(GravityCompat.START) ||
                        isDrawerOpen(GravityCompat.END))) {
                    // Reached when any vertical motion, even under one pixel, occurs with a drawer
                    // open and no horizontal rule has matched; false is returned without
                    // consulting DrawerLayout.
                    return false;
                }
                break;
        }
        // Down events, and moves that match no rule, fall through to DrawerLayout's own handling.
        return super.onInterceptTouchEvent(event);
    }

    public void setTicketDetailsViewPagerCurrentPosition(int currentPos) {
        ticketPagerPosition = currentPos;
    }
}
