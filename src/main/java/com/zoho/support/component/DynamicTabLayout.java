/*
 * Tab layout that, after normal measuring, gives every tab a minimum width equal to an even share
 * of its own measured width, so the tabs spread across the bar.
 */
package com.zoho.support.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;

/*
Child tabs fill the entire view horizontally
 */
public class DynamicTabLayout extends CustomTabLayout {
    ArrayList childWidths = new ArrayList();

    public DynamicTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        int childCount = tabStrip.getChildCount();
        if (childCount == 0) return;

        childWidths.clear();
        for (int i = 0; i < childCount; i++) {
            childWidths.add(tabStrip.getChildAt(i).getMeasuredWidth());
        }

        int screenWidth = getMeasuredWidth();
        for (int i = 0; i < childCount; i++) {
            // Integer division drops the remainder: width 1000 over 3 tabs gives 333 each, leaving
            // 1 pixel unassigned.
            tabStrip.getChildAt(i).setMinimumWidth(screenWidth / childCount);
        }
    }
}
