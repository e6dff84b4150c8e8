/*
 * RelativeLayout whose empty dispatchSetPressed stops its own pressed state from reaching its
 * children.
 */
package com.zoho.support.component;

import android.content.Context;
import android.util.AttributeSet;

public class ConversationViewRelativeLayout extends android.widget.RelativeLayout {

    public ConversationViewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {

    }
}
