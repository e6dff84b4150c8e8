/*
 * Shows a non-cancelable alert dialog whose title, message, button labels and number of buttons
 * all come from the argument Bundle passed to newInstance. The "dialog_button_count" argument
 * picks the layout: 3 gives positive, negative and neutral buttons, 2 gives positive and negative,
 * and any other value gives a positive button only. Each button calls the matching method of one
 * OnDialogOptionClickListener, passing the "dialog_from" argument so a single listener can tell
 * which dialog was answered. The listener comes from setDialogListener or, if none is set by
 * attach time, from a hosting context that implements the interface. onCreateDialog reads
 * getArguments() without a null check, so the fragment must be created with a Bundle.
 */
package com.zoho.support.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportActivity;

public class EvvevelAlertDialogBuilder extends DialogFragment {

    public static final String TAG = "VTOUCHALERTDIALOGBUILDER";

    /**
     * Receives button clicks; while null, a click only dismisses the dialog and nothing else is
     * notified.
     */
    OnDialogOptionClickListener mOnDialogOptionClickListener;

    /**
     * Keys read from the bundle are dialog_builder_title, dialog_content, positive_content,
     * negative_content, neutral_content, dialog_button_count, dialog_from and
     * swapListenerOnAttach; any may be absent and then falls back to the defaults in
     * onCreateDialog.
     */
    public static EvvevelAlertDialogBuilder newInstance(Bundle bundle){
        EvvevelAlertDialogBuilder dialog = new EvvevelAlertDialogBuilder();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is adopted only when no listener was set, so a listener given through
        // setDialogListener before attach takes precedence over the host activity.
        if (mOnDialogOptionClickListener == null && context instanceof OnDialogOptionClickListener){
            mOnDialogOptionClickListener = (OnDialogOptionClickListener) context;
        }
    }
    public boolean swapListenerOnAttach = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        AlertDialog.Builder builder;
        Bundle bundle = getArguments();
        swapListenerOnAttach = bundle.getBoolean("swapListenerOnAttach", true);
        String dialogTitle = bundle.getString("dialog_builder_title");
        // Absent labels fall back to the app's OK string and the platform Cancel string, so a
        // two-button dialog always has visible labels.
        String positiveButtonLabel = bundle.getString("positive_content", getString(R.string.common_ok));
        String negativeButtonLabel = bundle.getString("negative_content", getString(android.R.string.cancel));
        // There is no default for the neutral label, so three-button callers should supply
        // neutral_content.
        String neutralButtonLabel = bundle.getString("neutral_content");
        String dialogContent = bundle.getString("dialog_content","");
        // Button count defaults to 2 and dialogFrom to 0; both are final so the click lambdas can
        // capture them.
        final int dialogButtonCount = bundle.getInt("dialog_button_count",2), dialogFrom = bundle.getInt("dialog_from");
        // Example: a count of 1, 0 or 5 matches neither 3 nor 2 and falls to the else branch,
        // producing a dialog with only the positive button.
        if (dialogButtonCount == 3){
            builder = 	new AlertDialog.Builder(getActivity())
                                       .setTitle(dialogTitle)
                                       .setMessage(dialogContent)
                                       .setCancelable(false)
                                       .setPositiveButton(positiveButtonLabel,
                                                          (dialog1, which) -> {
                                                              if (mOnDialogOptionClickListener != null) {
                                                                  mOnDialogOptionClickListener.onPositiveOptionSelected(dialogFrom);
                                                              }
                                                          })
                                       .setNegativeButton(negativeButtonLabel,
                                                          (dialog13, which) -> {
                                                              if (mOnDialogOptionClickListener != null) {
                                                                  mOnDialogOptionClickListener.onNegativeOptionSelected(dialogFrom);
                                                              }
                                                          })
                                       .setNeutralButton(neutralButtonLabel,
                                                         (dialog15, which) -> {
                                                             if (mOnDialogOptionClickListener != null) {
                                                                 mOnDialogOptionClickListener.onNeutralOptionSelected(dialogFrom);
                                                             }
                                                         });
        }
        else if (dialogButtonCount == 2){
            builder = 	new AlertDialog.Builder(getActivity())
                                       .setTitle(dialogTitle)
                                       .setMessage(dialogContent)
                                       .setCancelable(false)
                                       .setPositiveButton(positiveButtonLabel,
                                                          (dialog12, which) -> {
                                                              if (mOnDialogOptionClickListener != null) {
                                                                  mOnDialogOptionClickListener.onPositiveOptionSelected(dialogFrom);
                                                              }
                                                          })
                                       .setNegativeButton(negativeButtonLabel,
                                                          (dialog14, which) -> {
                                                              if (mOnDialogOptionClickListener != null) {
                                                                  mOnDialogOptionClickListener.onNegativeOptionSelected(dialogFrom);
                                                              }
                                                          });
        }
        else {
            builder = 	new AlertDialog.Builder(getActivity())
                                       .setTitle(dialogTitle)
                                       .setMessage(dialogContent)
                                       .setCancelable(false)
                                       .setPositiveButton(positiveButtonLabel,
                                                          (dialog16, which) -> {
                                                              if (mOnDialogOptionClickListener != null) {
                                                                  mOnDialogOptionClickListener.onPositiveOptionSelected(dialogFrom);
                                                              }
                                                          });
        }

        // For a ZohoSupportActivity host, the created dialog is additionally made non-cancelable
        // and ignores touches outside it, so the user must press a button.
        dialog = builder.create();
        if(getActivity() instanceof ZohoSupportActivity) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }
    /**
     * Replaces any existing listener, including one taken from the context in onAttach.
     */
    public void setDialogListener(OnDialogOptionClickListener clickListener){
        mOnDialogOptionClickListener = clickListener;
    }

    /**
     * dialogFrom is the value from the "dialog_from" argument; onNeutralOptionSelected is called
     * only by three-button dialogs.
     */
    public interface OnDialogOptionClickListener {
        void onPositiveOptionSelected(int dialogFrom);
        void onNeutralOptionSelected(int dialogFrom);
        void onNegativeOptionSelected(int dialogFrom);
    }


}
