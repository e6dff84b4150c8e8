/*
 * Starts or stops the shimmer animation across a tree of children. Nested ShimmerLinearLayouts are
 * walked recursively, and every other child is cast to ShimmerLayout. Each direct child must
 * therefore be one of those two types, or the cast throws ClassCastException.
 */
package com.zoho.support.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class ShimmerLinearLayout extends LinearLayout {

    public ShimmerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShimmer() {

        if (getChildCount() >= 0) {
            for (int i = 0; i < getChildCount(); i++) {

                // Descends depth first, so grandchildren inside nested layouts start before the
                // next sibling.
                if (getChildAt(i) instanceof ShimmerLinearLayout) {
                    ((ShimmerLinearLayout) getChildAt(i)).startShimmer();

                } else {
                    ((ShimmerLayout) getChildAt(i)).startShimmerAnimation();
                }

            }
        }


    }

    public void stopShimmer() {

        if (getChildCount() >= 0) {
            for (int i = 0; i < getChildCount(); i++) {

                // Walks the same tree as startShimmer, stopping each ShimmerLayout it reaches.
                if (getChildAt(i) instanceof ShimmerLinearLayout) {

                    ((ShimmerLinearLayout) getChildAt(i)).stopShimmer();

                } else {

                    ((ShimmerLayout) getChildAt(i)).stopShimmerAnimation();
                }

            }
        }


    }


}
