/*
 * Shows a single-choice list of font names taken from the arguments, with the row whose value
 * matches the current font checked. After the dialog is built, a background task loads one
 * typeface per entry into fontList; when it finishes, the adapter redraws every row in its own
 * typeface. Picking a row sends that row's name and value to the host activity, which must
 * implement FontSelectListener, and closes the dialog. The name and value arrays are parallel and
 * must have the same length.
 */
package com.zoho.support.util;

import androidx.core.provider.FontsContractCompat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.locale2.ThemeHelper;
import com.zoho.support.R;
import com.zoho.support.component.FontLoaderKt;
import com.zoho.evvevel.resources.FontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for selecting a font.
 */
public class FontSelectorDialog extends DialogFragment {
    private FontAdapter fontAdapter;

    private FontSelectListener fontSelectListener;

    /**
     * Display names; index i describes the same font as fontValues[i].
     */
    private String[] fontNames;

    private String[] fontValues;

    private String currentFont;

    private String dialogTitle;

    /**
     * Set only in onPostExecute on the main thread; until then getView leaves row typefaces
     * unchanged and never reads fontList while the task is still adding to it.
     */
    private boolean fontsLoaded = false;

    /**
     * Filled by FontLoadTask: index 0 is Typeface.DEFAULT and each index i from 1 holds the
     * typeface loaded for fontValues[i], so positions match adapter rows.
     */
    private List fontList = new ArrayList();

    /**
     * which is the clicked row index, used in both arrays; both the dialog and the fragment are
     * then dismissed.
     */
    private void onFontChosen(DialogInterface dialog, int which) {
        fontSelectListener.onFontSelected(fontNames[which], fontValues[which]);
        getDialog().dismiss();
        dismiss();
    }

    /**
     * Creates a new font selector dialog with the given arguments.
     *
     * @param args arguments holding the title, entries, values and the currently selected value
     */
    public static FontSelectorDialog newInstance(Bundle args) {
        FontSelectorDialog dialog = new FontSelectorDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The only place fontSelectListener is set, so the host activity must implement
        // FontSelectListener.
        if (activity instanceof FontSelectListener) {
            fontSelectListener = (FontSelectListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        dialogTitle = args.getString("dialog_builder_title");
        fontNames = args.getStringArray("entries");
        fontValues = args.getStringArray("values");
        currentFont = args.getString("currentlySelectedItem");
        fontAdapter = new FontAdapter();
        // Stays 0 when no value matches; for values [a, b, c] and current b the loop stops at 1.
        // currentFont is dereferenced, so currentlySelectedItem must be present.
        int currentPosition = 0;
        for (int i = 0; i < fontValues.length; i++) {
            if (currentFont.equals(fontValues[i])) {
                currentPosition = i;
                break;
            }
        }

        Dialog dialog = new AlertDialog.Builder(getActivity(), ThemeHelper.alertDialogThemeRes)
                .setCustomTitle(TicketUiUtils.createTitleText(getContext(), dialogTitle))
                .setCancelable(false)
                .setSingleChoiceItems(fontAdapter, currentPosition, (d, which) -> onFontChosen(d, which)).create();

        // Per the Dialog API, allowing cancel on outside touch also makes the dialog cancelable,
        // overriding the builder's setCancelable(false).
        dialog.setCanceledOnTouchOutside(true);
        // Started on each dialog creation; rows show default typefaces until it finishes.
        AppUtils.executeAsyncTask(new FontLoadTask(), new Void[0]);

        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setFilterTouchesWhenObscured(true);
        }
        return dialog;
    }

    class FontLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Row 0 gets the default typeface without a load, which is why the loop below starts
            // at 1.
            fontList.add(Typeface.DEFAULT);
            FontManager.Font[] fonts = new FontManager.Font[]{FontManager.Font.REGULAR};
            // One-element array so the anonymous callback can change it; however many fonts fail,
            // the toast is shown at most once per task.
            final boolean[] isErrorShown = {false};
            FontsContractCompat.FontRequestCallback errorCallback = new FontsContractCompat.FontRequestCallback() {
                @Override
                public void onTypefaceRequestFailed(int i) {
                    if (!isErrorShown[0]) {
                        AttachmentUtils.INSTANCE.showErrorToast(R.string.unable_to_download_fonts);
                    }
                    isErrorShown[0] = true;
                }
            };
            // Bounded by fontNames but indexes fontValues, relying on the two arrays having equal
            // length.
            for (int i = 1; i < fontNames.length; i++) {
                Typeface fontFace = FontLoaderKt.loadTypeface(fontValues[i], AppConstants.instance, errorCallback, fonts);
                fontList.add(fontFace);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Flag first, then notify, so the rebound rows read the completed fontList.
            fontsLoaded = true;
            fontAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    public interface FontSelectListener {
        public void onFontSelected(String fontName, String fontValue);
    }

    /**
     * Backs the single-choice list: the item is the display name and the id is the position.
     */
    public class FontAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fontNames.length;
        }

        @Override
        public Object getItem(int position) {
            return fontNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates only when no recycled view is offered.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.settings_font_selector, parent, false);
            }
            CheckedTextView checkText = view.findViewById(android.R.id.text1);

            if (fontsLoaded) {
                checkText.setTypeface((Typeface) fontList.get(position));
            }

            checkText.setText(fontNames[position]);
            return view;
        }
    }
}
