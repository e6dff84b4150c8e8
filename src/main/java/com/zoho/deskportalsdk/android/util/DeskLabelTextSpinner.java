/*
 * Combines a label, a Spinner and a divider into one vertical widget. It inflates
 * desk_widget_label_text_spinner and reads the three views back by child index. Styled attributes
 * supply the label text, optional entries and defaultErrorEnabled. Each spinner selection goes
 * through onItemSelected, which recolours the divider and forwards the event to an
 * OnItemChosenListener; with no listener set, neither happens.
 */
package com.zoho.deskportalsdk.android.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zoho.deskportalsdk.R;

import java.util.List;

public class DeskLabelTextSpinner extends LinearLayout implements AdapterView.OnItemSelectedListener {
    private Spinner spinner;
    private TextView labelView;
    private OnItemChosenListener itemChosenListener;
    private View divider;
    private boolean errorEnabled;
    /**
     * When true, position 0 counts as no real choice and paints the divider in the error colour.
     * It comes from the defaultErrorEnabled attribute and defaults to false.
     */
    private boolean defaultErrorEnabled;

    /**
     * Gives the label and the divider the same left margin so their left edges line up. Both
     * views' layout params must be MarginLayoutParams, or the casts throw.
     */
    private void setLabelMargin(int paddingLeft) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.labelView.getLayoutParams();
        marginLayoutParams.leftMargin = this.dpToPx(paddingLeft);
        this.labelView.setLayoutParams(marginLayoutParams);

        ViewGroup.MarginLayoutParams dividerLayoutParams = (ViewGroup.MarginLayoutParams) this.divider.getLayoutParams();
        dividerLayoutParams.leftMargin = this.dpToPx(paddingLeft);
        this.divider.setLayoutParams(dividerLayoutParams);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (this.itemChosenListener != null) {
            this.itemChosenListener.onNothingChosen(this, parent);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (this.itemChosenListener != null) {
            // Position 0 here uses the fixed error colour resource, not the theme's colorError
            // used by setErrorEnabled(true), and it leaves errorEnabled unchanged.
            if (defaultErrorEnabled && position == 0) {
                this.divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.desk_widget_labelled_spinner_error));
            } else {
                // Every other selection clears the error state and recolours the divider with the
                // normal control colour.
                setErrorEnabled(false);
            }

            // The listener hears every selection, including the placeholder at position 0.
            this.itemChosenListener.onItemChosen(this, parent, view, position, id);
        }
    }

    public void setOnItemChosenListener(OnItemChosenListener listener) {
        this.itemChosenListener = listener;
    }

    public Spinner getSpinner() {
        return this.spinner;
    }

    public OnItemChosenListener getOnItemChosenListener() {
        return this.itemChosenListener;
    }

    public View getDivider() {
        return this.divider;
    }

    public String getLabelText() {
        // Returns null when there is no label view or no text; otherwise it returns the text as a
        // String.
        return this.labelView != null && this.labelView.getText() != null ? String.valueOf(this.labelView.getText()) : null;
    }

    public void setDividerColor(int color) {
        this.divider.setBackgroundColor(color);
    }

    public void setLabelColor(int color) {
        this.labelView.setTextColor(color);
    }

    public void setLabelText(CharSequence text) {
        this.labelView.setText(text);
    }

    public DeskLabelTextSpinner(Context context) {
        this(context, null);
    }

    public DeskLabelTextSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs right after the superclass constructor, so all three child views exist before any
     * public setter can be called.
     */
    public DeskLabelTextSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    private int dpToPx(int dp) {
        // Zero returns at once without reading the display density.
        if (dp == 0) {
            return 0;
        } else {
            float density = this.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives
            // 4.5 + 0.5 = 5, and 8 dp at density 2.75 gives 22 + 0.5, which truncates to 22.
            return (int) ((float) dp * density + 0.5F);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflation must come first, because the getChildAt calls expect the layout to place the
        // label, spinner and divider at indexes 0, 1 and 2.
        this.inflateLayout(context);
        this.labelView = (TextView) this.getChildAt(0);
        this.spinner = (Spinner) this.getChildAt(1);
        this.divider = this.getChildAt(2);
        // This typed array stays open until the end of init, since the entries and
        // defaultErrorEnabled are read from it later, and it is recycled there.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DeskLabelTextSpinner, 0, 0);
        String labelText = typedArray.getString(R.styleable.DeskLabelTextSpinner_labelText);
        this.labelView.setText(labelText);

        this.labelView.setPadding(0, this.dpToPx(16), 0, 0);
        // The spinner gets 8 dp on its top, right and bottom but none on its left.
        this.spinner.setPadding(0, this.dpToPx(8), this.dpToPx(8), this.dpToPx(8));
        this.spinner.setOnItemSelectedListener(this);
        TypedValue ty = new TypedValue();
        int[] attrToGet = new int[]{android.R.attr.textColorHint};
        TypedArray hintColorArray = context.obtainStyledAttributes(ty.data, attrToGet);
        // The theme's hint colour tints the spinner's background drawable; getColor falls back to
        // 0 when nothing resolves.
        this.spinner.getBackground().setColorFilter(hintColorArray.getColor(0, 0), PorterDuff.Mode.SRC_ATOP);
        hintColorArray.recycle();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.divider.getLayoutParams();
        marginLayoutParams.rightMargin = this.dpToPx(4);
        marginLayoutParams.bottomMargin = this.dpToPx(8);
        this.divider.setLayoutParams(marginLayoutParams);
        // Applies the same 4 dp left margin to both the label and the divider.
        this.setLabelMargin(4);
        CharSequence[] charSequences = typedArray.getTextArray(R.styleable.DeskLabelTextSpinner_android_entries);
        // Entries given in XML fill the spinner with the widget's default item layouts. Without
        // them the spinner stays empty until setItemsArray or an adapter setter is called.
        if (charSequences != null) {
            this.setItemsArray(charSequences);
        }
        this.defaultErrorEnabled = typedArray.getBoolean(R.styleable.DeskLabelTextSpinner_defaultErrorEnabled, false);

        typedArray.recycle();
    }

    private void inflateLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.desk_widget_label_text_spinner, this, true);
        this.setOrientation(LinearLayout.VERTICAL);
        // Sets this view's own params to full width and wrapped height.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setErrorEnabled(boolean enabled) {
        // With no divider yet this method does nothing, including leaving errorEnabled unchanged.
        if (this.divider == null) {
            return;
        }

        this.errorEnabled = enabled;
        if (this.errorEnabled) {
            // Both colours come from DeskUtil.getThemeColor, each given a theme attribute and a
            // colour resource.
            this.divider.setBackgroundColor(DeskUtil.getThemeColor(this.getContext(), R.attr.colorError, R.color.desk_widget_labelled_spinner_error));
        } else {
            this.divider.setBackgroundColor(DeskUtil.getThemeColor(this.getContext(), R.attr.colorControlNormal, R.color.desk_light_theme_colorControlNormal));
        }
    }

    public void setSelection(int selection) {
        this.spinner.setSelection(selection);
    }

    public void setItemsArray(List<?> arrayList) {
        this.setAdapterFromList(arrayList, R.layout.desk_spinner_item, R.layout.desk_spinner_dropdown_item);
    }

    public void setItemsArray(CharSequence[] items) {
        this.setAdapterFromArray(items, R.layout.desk_spinner_item, R.layout.desk_spinner_dropdown_item);
    }

    /**
     * Each call replaces the adapter with a new ArrayAdapter. Items show their toString text in
     * the given item and dropdown layouts; setItemsArray passes the widget's own two layouts.
     */
    public void setAdapterFromList(List<?> list, int spinnerLayoutResource, int dropDownResoruce) {
        ArrayAdapter arrayAdapter = new ArrayAdapter(this.getContext(), spinnerLayoutResource, list);
        arrayAdapter.setDropDownViewResource(dropDownResoruce);
        this.spinner.setAdapter(arrayAdapter);
    }

    public void setAdapterFromArray(CharSequence[] charSequences, int spinnerLayoutResource, int dropDownResoruce) {
        ArrayAdapter arrayAdapter = new ArrayAdapter(this.getContext(), spinnerLayoutResource, charSequences);
        arrayAdapter.setDropDownViewResource(dropDownResoruce);
        this.spinner.setAdapter(arrayAdapter);
    }

    /**
     * itemView is this widget and adapterView is its inner spinner, so one listener can tell
     * several widgets apart.
     */
    public interface OnItemChosenListener {

        void onItemChosen(View itemView, AdapterView<?> adapterView, View selectedView, int position, long id);

        void onNothingChosen(View itemView, AdapterView<?> adapterView);
    }
}
