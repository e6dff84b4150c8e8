/*
 * Both getView and getDropDownView take the row the base ArrayAdapter builds and change only its
 * text direction. The closed spinner and its open list therefore lay out text the same way.
 */
package com.zoho.desk.asap.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The label spinner's adapter for right-to-left text: each shown row follows the locale's text
 * direction.
 */
public class SpinnerArrayAdapter extends ArrayAdapter {

    public SpinnerArrayAdapter(Context context, int resource, List<?> items) {
        super(context, resource, items);
    }

    public SpinnerArrayAdapter(Context context, int resource, CharSequence[] items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // With TEXT_DIRECTION_LOCALE the direction comes from the current locale, for example
        // right to left under an Arabic locale, not from the item's characters.
        view.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // The dropdown rows get the same setting, so the open list matches the closed spinner.
        view.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        return view;
    }
}
