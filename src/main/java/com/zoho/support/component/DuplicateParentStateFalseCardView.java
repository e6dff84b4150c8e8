/*
 * A CardView that keeps its pressed state from reaching its child views, so children that copy
 * their parent's state do not turn pressed when the card does.
 */
package com.zoho.support.component;

import android.content.Context;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;

public class DuplicateParentStateFalseCardView extends CardView {

    public DuplicateParentStateFalseCardView(Context context) {
        super(context);
    }

    public DuplicateParentStateFalseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuplicateParentStateFalseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Leaving this empty stops the ViewGroup from passing the pressed state to its children.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // Do not dispatch
    }
}
