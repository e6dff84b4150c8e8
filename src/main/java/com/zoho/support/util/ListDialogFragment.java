/*
 * Shows a single-choice list dialog built from Bundle arguments and reports the picked row to the
 * hosting activity. newInstance stores the Bundle and onAttach takes the activity as listener.
 * onCreateDialog reads the parallel entries and values arrays, preselects the row matching
 * currentlySelectedItem and starts TypeFaceFetchTask. That task fills the shared fonts list off
 * the main thread, and FontAdapter draws each row in its font once fontsLoaded is set.
 */
package com.zoho.support.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zoho.support.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialogFragment extends DialogFragment {
    public static final String TAG = "LISTFRAGMENT";
    private ListDialogItemSelectListener mListener;
    private String mTitle;
    private String[] mDisplayValues;
    private String mCurrentlySelectedItem;
    private String[] mOriginalValues;
    boolean fontsLoaded = false;
    private List<Typeface> fonts = new ArrayList<>();
    private FontAdapter adapter;

    public static ListDialogFragment newInstance(Bundle bundle) {
        ListDialogFragment fragment = new ListDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // mListener is only set when the activity implements the interface.
        if (activity instanceof ListDialogItemSelectListener) {
            mListener = (ListDialogItemSelectListener)activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle bundleArgs = getArguments();

        mTitle = bundleArgs.getString("dialog_builder_title");

        mDisplayValues = bundleArgs.getStringArray("entries");
        mOriginalValues = bundleArgs.getStringArray("values");
        mCurrentlySelectedItem = bundleArgs.getString("currentlySelectedItem");

        // Stays 0, the first row, when no value matches; e.g. values {a, b, c} with
        // currentlySelectedItem "b" gives 1.
        int checkedItem = 0;
        adapter = new FontAdapter();

        for (int i = 0; i < mOriginalValues.length; i++) {
            if (mCurrentlySelectedItem.equals(mOriginalValues[i])) {
                checkedItem = i;
                break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setCancelable(false)
                .setSingleChoiceItems(adapter, checkedItem,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // entries and values are parallel arrays, so the same index yields
                                // a row's label and its stored value.
                                mListener.onListItemSelected(mDisplayValues[which],
                                        mOriginalValues[which]);
                                getDialog().dismiss();
                                ListDialogFragment.this.dismiss();
                            }
                        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        AppUtil.executeAsyncTask(new TypeFaceFetchTask(), new Void[0]);
        return dialog;
    }


    class TypeFaceFetchTask extends AsyncTask<Void, Void, Void> {
        /**
         * Captured when the task is constructed in onCreateDialog, while the fragment still has a
         * context; the application context outlives the fragment.
         */
        private final Context appContext = getContext().getApplicationContext();

        @Override
        protected Void doInBackground(Void... params) {
            // Loads one font per displayed entry, taking the file name at the same index from
            // AppConstants.FONT_FILE_NAMES. That array must therefore hold at least as many names
            // as there are entries, in matching order.
            for (int i = 0; i < mDisplayValues.length; i++) {
                Typeface typeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/" + AppConstants.FONT_FILE_NAMES[i]);
                fonts.add(typeface);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after all fonts are loaded. Until then getView leaves rows
            // in the default typeface, and this refresh redraws them.
            fontsLoaded = true;
            adapter.notifyDataSetChanged();
            super.onPostExecute(aVoid);
        }
    }


    public interface ListDialogItemSelectListener {
        void onListItemSelected(String selectedDisplayName, String selectedOriginalName);
    }

    /**
     * Adapter class to set the custom view for the list item.
     */
    public class FontAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDisplayValues.length;
        }

        @Override
        public Object getItem(int position) {
            return mDisplayValues[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is given and only inflates settings_font_selector
            // otherwise.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.settings_font_selector, parent, false);
            }
            CheckedTextView itemView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            if (fontsLoaded) {
                // fonts is indexed by position, which lines up because the task added the fonts in
                // entry order.
                itemView.setTypeface(fonts.get(position));
            }
            itemView.setText(mDisplayValues[position]);

            return convertView;
        }
    }
}
