/*
 * LinearLayout whose empty dispatchSetPressed stops its pressed state from reaching its children.
 */
package com.zoho.support.component;

import android.content.Context;
import android.util.AttributeSet;

public class ConversationViewLinearLayout extends android.widget.LinearLayout {
    public ConversationViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {

    }
}
