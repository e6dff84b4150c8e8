/*
 * Plain preference whose row uses the regular font for its title and summary. It adds no state and
 * changes nothing else about the base class.
 */
package com.zoho.vtouch.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zoho.evvevel.resources.FontManager;

/**
 * Custom {@code Preference} class.
 */
public class CustomPreference extends Preference {

    public CustomPreference(Context context) {
        super(context);
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        // The typeface is set after super binds the row, so it is applied again each time a
        // recycled row is rebound.
        super.onBindView(view);
        TextView titleView = view.findViewById(android.R.id.title);
        titleView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        TextView summaryView = view.findViewById(android.R.id.summary);
        summaryView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
    }
}
