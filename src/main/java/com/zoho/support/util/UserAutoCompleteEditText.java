/*
 * Multi-value autocomplete text field for user suggestions that adds no behaviour of its own; the
 * filtering override only defers to the superclass.
 */
package com.zoho.support.util;

import android.content.Context;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * This class is to provide autocomplete for user suggestion
 */
public class UserAutoCompleteEditText extends AppCompatMultiAutoCompleteTextView {

    /**
     * Not read by any code in this class; filtering runs whatever its value.
     */
    boolean filterEnable = true;

    public UserAutoCompleteEditText(Context context) {
        super(context);
    }

    public UserAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserAutoCompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Filtering user data
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering(text, keyCode);
    }
}
