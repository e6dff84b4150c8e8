/*
 * ArrayAdapter of strings that applies one given Typeface to both the closed spinner view and each
 * drop-down row.
 */
package com.zoho.support.component;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Custom spinner adapter with provided font
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

	private Typeface mFont;

	public CustomSpinnerAdapter(Context context, int textViewResourceId,
            List<String> objects, Typeface font) {
        super(context, textViewResourceId, objects);
        mFont = font;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item layout's root must be a TextView, since both views are cast to it; the font is
        // set on every call because recycled views come back through here too.
        View v = super.getView(position, convertView, parent);
        ((TextView) v).setTypeface(mFont);
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);
        ((TextView) v).setTypeface(mFont);
        return v;
    }
}
