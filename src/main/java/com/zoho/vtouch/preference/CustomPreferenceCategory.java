/*
 * Category header that sets the medium font on its title each time the row is bound. This sets it
 * apart from the regular font used by the item preferences in this package.
 */
package com.zoho.vtouch.preference;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zoho.evvevel.resources.FontManager;

/**
 * Custom {@code PreferenceCategory} class.
 */
public class CustomPreferenceCategory extends PreferenceCategory {

    public CustomPreferenceCategory(Context context) {
        super(context);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        // Only the title is restyled, after super has filled it in.
        super.onBindView(view);
        TextView titleView = view.findViewById(android.R.id.title);
        titleView.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
    }
}
