/*
 * VTextView subclass whose get and set read and write the displayed text as a plain String.
 */
package com.zoho.support.component;

import android.content.Context;
import android.util.AttributeSet;

import com.zoho.support.view.VTextView;

public class DrawableVTextView extends VTextView {

    public DrawableVTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initFont(context, attrs, -1);
    }

    private void initFont(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    public String get() {
        // toString drops any spans, so styling is lost from the returned value.
        return getText().toString();
    }

    @Override
    public void set(String text) {
        this.setText(text);
    }
}
