/*
 * Shows a checkbox list in an alert dialog, lets the user toggle items one at a time or all at
 * once, and reports the final choice to a listener. State comes from the fragment arguments on
 * first creation and from the saved instance state afterwards. onSaveInstanceState writes the same
 * four keys back, so a recreated dialog resumes where it was. The selection array is shared by the
 * adapter's checkbox listeners, the bulk button and the Done callback, which receives it directly.
 * The host receives results as either an attached context or a target fragment that implements
 * MultiSelectDialogInterface.
 */
package com.zoho.support.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.zoho.support.R;
import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity;
import com.zoho.support.util.AppUtil;
import com.zoho.support.view.VTextView;
import com.zoho.evvevel.resources.FontManager;

import java.util.Arrays;

public class MultiSelectListDialogFragment extends DialogFragment {
    private String[] items;
    /**
     * One flag per entry of items, at the same index, edited in place by the checkboxes and by the
     * bulk button.
     */
    boolean[] selection;
    private String title;
    private ArrayAdapter<String> adapter;
    private MultiSelectDialogInterface multiSelectDialogInterface;
    /**
     * True when the neutral button reads select all, so pressing it sets every flag to true. False
     * means pressing it clears them.
     */
    private boolean bulkSelectionValue;

    public static MultiSelectListDialogFragment newInstance(String[] items, boolean[] selection, String title) {
        Bundle args = new Bundle();
        MultiSelectListDialogFragment fragment = new MultiSelectListDialogFragment();
        args.putStringArray("items", items);
        args.putBooleanArray("selection", selection);
        args.putString("title", title );

        fragment.setArguments(args);
        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so a target fragment that implements the interface replaces an
        // activity listener set there.
        if (getTargetFragment() instanceof MultiSelectDialogInterface) {
            multiSelectDialogInterface = (MultiSelectDialogInterface) getTargetFragment();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MultiSelectDialogInterface) {
            multiSelectDialogInterface = (MultiSelectDialogInterface) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On first creation there is no saved state, so the factory's arguments are read instead;
        // they use the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        items = savedInstanceState.getStringArray("items");
        // Cloned so that toggles act on this dialog's own array rather than the one stored in the
        // bundle.
        selection = savedInstanceState.getBooleanArray("selection").clone();
        title = savedInstanceState.getString("title");
        // Saved state carries the button's mode. On first creation the mode is derived from the
        // initial flags.
        bulkSelectionValue = savedInstanceState.getBoolean("bulkSelectionValue", getBulkSelectionMode(selection));

        adapter = new ArrayAdapter<String>(getContext(), R.layout.multiselect_itemview, R.id.checkbox, items) {
                    @NonNull
                    @Override
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        CheckBox checkBox = view.findViewById(R.id.checkbox);
                        // Views are recycled, so the checked state and the click listener are
                        // rebound on every call from the current flag for this position.
                        checkBox.setChecked(selection[position]);
                        checkBox.setOnClickListener(v -> selection[position] = checkBox.isChecked());
                        return view;
                    }
                };

        VTextView titleView =  new VTextView(getContext());
        titleView.setMinHeight(AppUtil.convertDpToPixel(42));
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        titleView.setTextSize(18);
        titleView.setPadding(AppUtil.convertDpToPixel(16), 0, 0, 0);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(title);

        // The neutral button gets a null listener here and its real one in the show listener
        // below.
        AlertDialog.Builder builder =new AlertDialog.Builder(getContext())
                .setCustomTitle(titleView)
                .setNeutralButton(getString(bulkSelectionValue ? R.string.common_select_all : R.string.common_clear_all), null)
                .setPositiveButton(R.string.common_done, (dialog, which)-> multiSelectDialogInterface.onItemsSelected(items, selection))
                .setNegativeButton(R.string.common_cancel, (dialog, which)-> multiSelectDialogInterface.onDialogDismissed())
                .setAdapter(adapter, null);

        final AlertDialog dialog = builder.create();

        // The buttons exist only once the dialog is shown. Setting the neutral button's click
        // listener directly replaces the dialog's own handler, so bulk toggling leaves the dialog
        // open, unlike Done and Cancel.
        dialog.setOnShowListener((showDialog)-> {
            final Button bulkChangeButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            bulkChangeButton.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            bulkChangeButton.setOnClickListener(view-> {
                // Applies the current mode to every item, then flips the mode and the label.
                // notifyDataSetChanged redraws the checkboxes from the array.
                Arrays.fill(selection, bulkSelectionValue);
                bulkSelectionValue = !bulkSelectionValue;
                bulkChangeButton.setText(getString(bulkSelectionValue ? R.string.common_select_all : R.string.common_clear_all));
                adapter.notifyDataSetChanged();
            });
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        });

        return dialog;
    }

    /**
     * ANDs all flags and negates the result. For [true, false] the AND is false, so this returns
     * true, meaning select all. When every flag is true it returns false, meaning clear all. An
     * empty array also returns false.
     */
    private boolean getBulkSelectionMode(boolean[] selection) {
        boolean selectionValue = true;
        for(boolean selectionItem: selection) {
            selectionValue &= selectionItem;
        }
        return !selectionValue;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("items", items);
        outState.putBooleanArray("selection", selection);
        outState.putString("title", title);
        outState.putBoolean("bulkSelectionValue", bulkSelectionValue);
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        Window window = getDialog().getWindow();
        // The width cap is 340dp in portrait and 470dp in landscape, and the dialog is never wider
        // than the screen. At density 3 on a 1080px-wide portrait screen, 340dp is 1020px, which
        // is the width used.
        int maxWidth = AppUtil.convertDpToPixel(metrics.widthPixels < metrics.heightPixels ? 340 : 470);

        window.setLayout(Math.min(width, maxWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Extends the dismiss callback with the Done result: the item labels and their final flags,
     * matched by index.
     */
    public interface MultiSelectDialogInterface extends SimpleDialogInterface {
        void onItemsSelected(String[] items, boolean[] selection);
    }
}
