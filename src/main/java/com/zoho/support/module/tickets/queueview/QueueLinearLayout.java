package com.zoho.support.module.tickets.queueview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of queue columns inside the queue view's horizontal scroller.
 */
public class QueueLinearLayout extends LinearLayout {

    public QueueLinearLayout(Context context) {
        super(context);
    }

    public QueueLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the column on screen (at position) is read by accessibility services.
     */
    public void setAccessibilityImportanceOnQueueColumnView(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setImportantForAccessibility(i == position
                    ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }
}
