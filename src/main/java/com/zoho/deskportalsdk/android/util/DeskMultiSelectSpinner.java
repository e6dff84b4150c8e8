/*
 * Shows a multi-choice list as a TextView. After setSpinnerAdapter, a click opens an AlertDialog
 * whose checkboxes are bound to the selected array, and ticks write straight into it. OK rebuilds
 * the shown text and passes the array to the listener. Cancel or dismissing the dialog restores
 * the copy saved in savedSelected when it opened. Clicks do nothing until setSpinnerAdapter gets a
 * non-null adapter, and setSelected reads the arrays that call creates.
 */
package com.zoho.deskportalsdk.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zoho.deskportalsdk.R;

public class DeskMultiSelectSpinner extends TextView implements
        DialogInterface.OnMultiChoiceClickListener {

    private SpinnerAdapter adapter;
    /**
     * When non-empty, this text is shown instead of the item list whenever at least one item is
     * chosen. setSpinnerAdapter also shows it right away.
     */
    private String allText;
    /**
     * Text shown by updateText when no item is chosen.
     */
    private String defaultText;
    private String title;
    private MultiSpinnerListener listener;
    /**
     * One flag per adapter item; the dialog edits this array in place.
     */
    private boolean[] selected;
    /**
     * Starting value for every flag, applied again whenever the adapter data changes.
     */
    private boolean defaultSelected;
    /**
     * Snapshot taken as the dialog opens and copied back on cancel.
     */
    private boolean[] savedSelected;

    /**
     * Any data change discards current choices: both arrays are reallocated at the new item count.
     * The shown text is not refreshed until the next OK or setSelected.
     */
    DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            DeskMultiSelectSpinner.this.savedSelected = new boolean[DeskMultiSelectSpinner.this.adapter.getCount()];
            DeskMultiSelectSpinner.this.selected = new boolean[DeskMultiSelectSpinner.this.adapter.getCount()];
            for (int i = 0; i < DeskMultiSelectSpinner.this.selected.length; i++) {
                DeskMultiSelectSpinner.this.savedSelected[i] = false;
                DeskMultiSelectSpinner.this.selected[i] = DeskMultiSelectSpinner.this.defaultSelected;

            }

        }
    };
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            TypedValue themeColor = new TypedValue();
            int themeColorDefAttr = android.R.attr.windowBackground;

            TypedArray a = DeskMultiSelectSpinner.this.getContext().obtainStyledAttributes(themeColor.data, new int[]{themeColorDefAttr});
            int headerRed = Color.red(a.getColor(0, 0));
            int headerGreen = Color.green(a.getColor(0, 0));
            int headerBlue = Color.blue(a.getColor(0, 0));
            AlertDialog.Builder builder = new AlertDialog.Builder(DeskMultiSelectSpinner.this.getContext());
            // Dark themes get the desk_AlertDialog_Dark style; otherwise the default builder from
            // above is kept.
            if (DeskUtil.isDarkTheme(DeskMultiSelectSpinner.this.getContext())) {
                builder = new AlertDialog.Builder(DeskMultiSelectSpinner.this.getContext(), R.style.desk_AlertDialog_Dark);
            }
            builder.setTitle(DeskMultiSelectSpinner.this.title);
            // Dialog labels come from each adapter item's toString, so the adapter's own views are
            // never used here.
            int count = DeskMultiSelectSpinner.this.adapter.getCount();
            String[] items = new String[count];
            for (int i = 0; i < count; i++) {
                items[i] = DeskMultiSelectSpinner.this.adapter.getItem(i).toString();
            }
            // remember the current choices so cancel can restore them

            for (int i = 0; i < DeskMultiSelectSpinner.this.selected.length; i++)
                DeskMultiSelectSpinner.this.savedSelected[i] = DeskMultiSelectSpinner.this.selected[i];

            // Passing selected itself makes the dialog open with the current flags. Each tick is
            // then written back into that same array, both by the dialog and by onClick(dialog,
            // which, isChecked).
            builder.setMultiChoiceItems(items, DeskMultiSelectSpinner.this.selected,
                    DeskMultiSelectSpinner.this);
            // Cancel copies the snapshot back, undoing ticks made while the dialog was open; the
            // text and listener are left alone.
            builder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            for (int i = 0; i < DeskMultiSelectSpinner.this.selected.length; i++) {
                                DeskMultiSelectSpinner.this.selected[i] = DeskMultiSelectSpinner.this.savedSelected[i];
                            }
                            dialog.dismiss();
                        }
                    });
            // A back press or an outside touch cancels the dialog and takes the same restore path
            // without a button.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    for (int i = 0; i < DeskMultiSelectSpinner.this.selected.length; i++) {
                        DeskMultiSelectSpinner.this.selected[i] = DeskMultiSelectSpinner.this.savedSelected[i];
                    }
                }
            });
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The text is updated before the listener runs, so the view already
                            // shows the new choice when the listener is called.
                            DeskMultiSelectSpinner.this.updateText();
                            DeskMultiSelectSpinner.this.listener.onItemsSelected(DeskMultiSelectSpinner.this.selected);
                            dialog.dismiss();
                        }
                    });
            Dialog show = builder.show();
            // Below Lollipop the dialog window background is set to a transparent ColorDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                show.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }


        }
    };

    public DeskMultiSelectSpinner(Context context, AttributeSet attrs,
                                  String title) {
        this(context, attrs, R.attr.spinnerStyle);
        this.title = title;
        Activity activity = (Activity) context;

    }

    public DeskMultiSelectSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the item index, in the order the adapter returns items.
        this.selected[which] = isChecked;
    }

    /**
     * Example: items A, B and C with A and C chosen build "A, C, ", and dropping the last two
     * characters gives "A, C". A non-empty allText replaces that list, and no choice shows
     * defaultText.
     */
    private void updateText() {
        // refresh text on spinner
        StringBuffer spinnerBuffer = new StringBuffer();
        boolean someSelected = false;
        for (int i = 0; i < this.adapter.getCount(); i++) {
            if (this.selected[i]) {
                spinnerBuffer.append(this.adapter.getItem(i).toString());
                spinnerBuffer.append(", ");
                someSelected = true;
            }
        }
        String spinnerText;
        if (someSelected) {
            if (this.allText != null && this.allText.length() > 0) {
                spinnerText = this.allText;
            } else {
                spinnerText = spinnerBuffer.toString();
                if (spinnerText.length() > 2) {

                    spinnerText = spinnerText.substring(0,
                            spinnerText.length() - 2);
                }
            }
        } else {
            spinnerText = this.defaultText;
        }
        this.setText(spinnerText);
    }

    public void setSpinnerAdapter(SpinnerAdapter adapter, boolean defaultSelected,
                                  MultiSpinnerListener listener) {

        SpinnerAdapter oldAdapter = this.adapter;
        // The click listener is removed first and restored only for a non-null adapter, so a null
        // adapter leaves the view unclickable.
        this.setOnClickListener(null);
        this.adapter = adapter;
        this.listener = listener;
        this.defaultSelected = defaultSelected;

        // Unregistering the old adapter stops its data changes from resetting this view's arrays.
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(this.dataSetObserver);
        }
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(this.dataSetObserver);
            this.savedSelected = new boolean[this.adapter.getCount()];
            this.selected = new boolean[this.adapter.getCount()];
            for (int i = 0; i < this.selected.length; i++) {
                this.savedSelected[i] = false;
                this.selected[i] = defaultSelected;

            }
            this.setOnClickListener(this.clickListener);

        }
        TypedValue ty = new TypedValue();
        int[] attrToGet = new int[]{android.R.attr.textColorHint};
        TypedArray typedArray = this.getContext().obtainStyledAttributes(ty.data, attrToGet);

        // Tints the background with the theme's hint colour, the same way DeskLabelTextSpinner
        // tints its spinner.
        this.getBackground().setColorFilter(typedArray.getColor(0, 0), PorterDuff.Mode.SRC_ATOP);

        // Shows allText whatever flags were just set, so even with defaultSelected true the item
        // names are not listed until OK is pressed.
        this.setText(this.allText);

    }

    public void setOnItemsSelectedListener(MultiSpinnerListener listener) {
        this.listener = listener;

    }

    public SpinnerAdapter getAdapter() {

        return this.adapter;
    }

    public String getAllText() {

        return this.allText;
    }

    public void setAllText(String allText) {
        this.allText = allText;
    }

    public String getDefaultText() {

        return this.defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public boolean[] getSelected() {
        // Returns the live array rather than a copy, so writing to it changes what the next dialog
        // shows.
        return this.selected;
    }

    /**
     * Replaces the selection flags of the dialog items and refreshes the shown text.
     *
     * @param selected an array of boolean flags matching the available options,
     *                 marking the items to be selected
     */
    public void setSelected(boolean[] selected) {
        // The length must match the item count from the last reset; any other length leaves the
        // flags and text as they were.
        if (this.selected.length != selected.length) {
            return; // invalid array
        }

        // The caller's array is kept by reference, so later writes by either side are shared.
        this.selected = selected;
        this.updateText();
    }

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }
}
