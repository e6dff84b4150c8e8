/*
 * Stretches or shrinks the duration of scroll animations by a settable factor, leaving scroll
 * distance and interpolation to Scroller. The factor starts at 1, which leaves durations
 * unchanged, and is applied on each startScroll call that passes a duration.
 */
package com.zoho.livechat.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ImageScroller extends Scroller {
	
	private double mScrollFactor = 1;

	public ImageScroller(Context context) {
        super(context);
    }
	
	/*
     * Allow two params in the constructor
     */
    public ImageScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
    
    @SuppressLint("NewApi")
    public ImageScroller(Context context, Interpolator interp, boolean flywheel)
    {
        super(context, interp, flywheel); 
    }

	/**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(double scrollFactor) {
        mScrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // A factor of 2 turns 250 ms into 500 ms; the int cast truncates, so a factor of 0.5 on
        // 251 ms gives 125 ms.
        super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
    }

}
