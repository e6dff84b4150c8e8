/*
 * Checkbox preference that takes its widget from a switch layout resource. It sets the regular
 * font on its title and summary each time its row is bound. All three constructors end in init, so
 * the widget layout is set however the preference is built.
 */
package com.zoho.vtouch.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zoho.vtouch.android.R;
import com.zoho.evvevel.resources.FontManager;

/**
 * Custom {@code CheckBoxPreference} class.
 */
public class CustomCheckBoxPreference extends CheckBoxPreference {

    public CustomCheckBoxPreference(Context context) {
        super(context);
        init();
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWidgetLayoutResource(R.layout.widget_switchcompat);
    }

    @Override
    protected void onBindView(View view) {
        // super fills the row's text first, so the typeface is applied to views that already hold
        // their content.
        super.onBindView(view);
        TextView titleView = view.findViewById(android.R.id.title);
        titleView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        TextView summaryView = view.findViewById(android.R.id.summary);
        summaryView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
    }
}
