/*
 * Builds a labelled spinner as a vertical group of three inflated children: a label, a spinner and
 * a divider line. Label text, entries and the default-error flag come from XML attributes in init,
 * which also sets paddings, margins and a hint-coloured spinner background. Selections are passed
 * to an optional OnItemChosenListener, and the divider colour signals the error state. The
 * setItemsArray overloads replace the spinner adapter, using an RTL-aware adapter when asked.
 */
package com.zoho.desk.asap.common.utils;

import android.annotation.TargetApi;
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

import com.zoho.desk.asap.common.adapters.SpinnerArrayAdapter;

import java.util.List;

import com.zoho.desk.asap.common.R;

public class DeskLabelTextSpinner extends LinearLayout implements AdapterView.OnItemSelectedListener {

    private TextView labelView;
    private Spinner spinner;
    private View divider;
    private OnItemChosenListener onItemChosenListener;
    /**
     * defaultErrorEnabled makes position 0 count as an error on selection; errorEnabled records
     * the last state set through setErrorEnabled.
     */
    private boolean defaultErrorEnabled, errorEnabled;

    public DeskLabelTextSpinner(Context context) {
        this(context, null);
    }

    public DeskLabelTextSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeskLabelTextSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public DeskLabelTextSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Converts density-independent pixels to pixels rounded to nearest: 3 dp at density 1.5 gives
     * 4.5 + 0.5 = 5.
     */
    private int dpToPx(int dp) {
        if(dp == 0) {
            return 0;
        }
        float density = getResources().getDisplayMetrics().density;
        return (int)((dp * density) + 0.5f);
    }

    /**
     * Gives the label and the divider the same 4 dp left inset so they line up.
     */
    private void updateMargins() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) labelView.getLayoutParams();
        params.leftMargin = dpToPx(4);
        labelView.setLayoutParams(params);

        params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
        params.leftMargin = dpToPx(4);
        divider.setLayoutParams(params);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become this group's own children.
     */
    private void inflateLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_desk_label_text_spinner, this, true);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void init(Context context, AttributeSet attrs) {
        inflateLayout(context);

        // The casts rely on the layout order: label at index 0, spinner at 1, divider at 2.
        labelView = (TextView) getChildAt(0);
        spinner = (Spinner) getChildAt(1);
        divider = getChildAt(2);

        // This array stays open for the rest of init and is recycled only at its end.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DeskLabelTextSpinner, 0, 0);
        String label = arr.getString(R.styleable.DeskLabelTextSpinner_labelText);
        labelView.setText(label);

        labelView.setPadding(0, dpToPx(16), 0, 0);
        spinner.setPadding(0, dpToPx(8), dpToPx(8), dpToPx(8));
        spinner.setOnItemSelectedListener(this);

        TypedValue typedValue = new TypedValue();
        // Reads textColorHint, with 0 as the fallback when it is missing, and uses it to tint the
        // spinner's background.
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] { android.R.attr.textColorHint });
        int color = a.getColor(0, 0);
        a.recycle();
        spinner.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
        params.rightMargin = dpToPx(4);
        params.bottomMargin = dpToPx(8);
        divider.setLayoutParams(params);

        updateMargins();

        // Entries given in XML become the first adapter, laid out left-to-right.
        CharSequence[] labelList = arr.getTextArray(R.styleable.DeskLabelTextSpinner_android_entries);
        if(labelList != null) {
            setItemsArray(labelList, false);
        }
        // Read once here and used only when a selection arrives in onItemSelected.
        defaultErrorEnabled = arr.getBoolean(R.styleable.DeskLabelTextSpinner_defaultErrorEnabled, false);
        arr.recycle();
    }

    public View getDivider() {
        return divider;
    }

    public String getLabelText() {
        return labelView != null && labelView.getText() != null? String.valueOf(labelView.getText()) : null;
    }

    public OnItemChosenListener getOnItemChosenListener() {
        return onItemChosenListener;
    }

    /**
     * Returns the spinner's position, which is AdapterView.INVALID_POSITION (-1) when nothing is
     * selected.
     */
    public int getSelection() {
        return spinner.getSelectedItemPosition();
    }

    public Spinner getSpinner() {
        return spinner;
    }

    /**
     * Nothing happens without a listener, and that includes the selection a spinner reports when
     * it first lays out an adapter. With a listener, the error state is cleared before the
     * listener is called, unless the default error applies to the first item.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(onItemChosenListener != null) {
            // Colours the divider directly without updating errorEnabled, so a later
            // setErrorEnabled call overrides this colour.
            if(defaultErrorEnabled && position == 0) {
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.desk_widget_labelled_spinner_error));
            } else {
                setErrorEnabled(false);
            }
            onItemChosenListener.onItemChosen(this, parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if(onItemChosenListener != null) {
            onItemChosenListener.onNothingChosen(this, parent);
        }
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    /**
     * The divider check covers calls made before init has run; each colour comes from the theme
     * attribute, with a fixed colour as the fallback.
     */
    public void setErrorEnabled(boolean errorEnabled) {
        if(divider == null) {
            return;
        }
        this.errorEnabled = errorEnabled;
        if (errorEnabled) {
            divider.setBackgroundColor(DeskCommonUtil.getThemeColor(getContext(), R.attr.colorError, R.color.desk_widget_labelled_spinner_error));
        } else {
            divider.setBackgroundColor(DeskCommonUtil.getThemeColor(getContext(), R.attr.colorControlNormal, R.color.desk_light_theme_colorControlNormal));
        }
    }

    public void setItemsArray(List<?> itemsArrayList, int resource, int dropDownResource, boolean formatForRTL) {
        // A plain ArrayAdapter is built first and replaced by the RTL-aware adapter when
        // formatForRTL is true.
        ArrayAdapter adapter =  new ArrayAdapter(getContext(), resource, itemsArrayList);
        if(formatForRTL) {
            adapter = new SpinnerArrayAdapter(getContext(), resource, itemsArrayList);
        }
        adapter.setDropDownViewResource(dropDownResource);
        spinner.setAdapter(adapter);
    }

    /**
     * This list overload uses desk_spinner_dropdown_item for the drop-down, while the array
     * overload uses layout_label_text_spinner_dropdown_item.
     */
    public void setItemsArray(List<?> itemsArrayList, boolean formatForRTL) {
        setItemsArray(itemsArrayList, R.layout.layout_label_text_spinner_item,
                R.layout.desk_spinner_dropdown_item, formatForRTL);
    }

    public void setItemsArray(CharSequence[] itemsArray, int resource,
                              int dropDownResource, boolean formatForRTL) {
        ArrayAdapter adapter = new ArrayAdapter(getContext(), resource, itemsArray);
        if(formatForRTL) {
            adapter = new SpinnerArrayAdapter(getContext(), resource, itemsArray);
        }
        adapter.setDropDownViewResource(dropDownResource);
        spinner.setAdapter(adapter);
    }

    public void setItemsArray(CharSequence[] itemsArray, boolean formatForRTL) {
        setItemsArray(itemsArray, R.layout.layout_label_text_spinner_item,
                R.layout.layout_label_text_spinner_dropdown_item, formatForRTL);
    }

    public void setLabelColor(int labelColor) {
        labelView.setTextColor(labelColor);
    }

    public void setLabelText(CharSequence labelText) {
        labelView.setText(labelText);
    }

    public void setOnItemChosenListener(OnItemChosenListener onItemChosenListener) {
        this.onItemChosenListener = onItemChosenListener;
    }

    /**
     * Spinner reports a changed position through onItemSelected, so the chosen listener is
     * notified as for a user choice.
     */
    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    /**
     * labelTextSpinner is the DeskLabelTextSpinner itself, so one listener can tell several
     * spinners apart.
     */
    public interface OnItemChosenListener {
        void onItemChosen(View labelTextSpinner, AdapterView<?> parent, View view, int position, long id);
        void onNothingChosen(View labelTextSpinner, AdapterView<?> parent);
    }
}
