/*
 * Adds fonts to a string ArrayAdapter after the base class has inflated and filled each row.
 * getView styles the closed spinner's item with one typeface, and getDropDownView styles the rows
 * of the open list with another. The shorter constructor uses the same typeface for both.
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
 * A spinner adapter of plain strings whose selected item and drop-down rows use the app's fonts.
 * Both item layouts must be (or wrap, as ArrayAdapter allows) a TextView.
 */
public class FontArrayAdapter extends ArrayAdapter<String> {

    private final Typeface typeface;
    private final Typeface dropDownTypeface;

    public FontArrayAdapter(Context context, int resource, List<String> items, Typeface typeface) {
        this(context, resource, items, typeface, typeface);
    }

    public FontArrayAdapter(Context context, int resource, List<String> items, Typeface typeface,
                            Typeface dropDownTypeface) {
        super(context, resource, items);
        this.typeface = typeface;
        this.dropDownTypeface = dropDownTypeface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // A row whose root view is not a TextView is returned without a font. The typeface is set
        // again on every call because recycled rows come back through convertView.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // The same check applies to the open list, using the drop-down typeface.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(dropDownTypeface);
        }
        return view;
    }
}
