/*
 * TextInputLayout that sets its placeholder text to an empty string right after the superclass
 * constructor, so a placeholder given in XML attributes is replaced.
 */
package com.zoho.support.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

public class VTextInputLayout extends TextInputLayout {

    public VTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlaceholder(context, attrs, -1);
    }

    private void initPlaceholder(Context context, AttributeSet attrs, int defStyleRes) {
        super.setPlaceholderText("");
    }
}
