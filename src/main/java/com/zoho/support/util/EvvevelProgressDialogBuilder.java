/*
 * Shows an indeterminate, non-cancelable progress dialog whose text is the "dialog_message"
 * argument, drawn in the regular app font.
 */
package com.zoho.support.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.widget.TextView;

import com.zoho.evvevel.resources.FontManager;

public class EvvevelProgressDialogBuilder extends DialogFragment {

    public static final String TAG = "EvvevelProcessDialogBuilder";

    public static EvvevelProgressDialogBuilder newInstance(Bundle bundle){
        EvvevelProgressDialogBuilder dialog = new EvvevelProgressDialogBuilder();
        dialog.setArguments(bundle);
        // Making the fragment non-cancelable keeps back presses from dismissing it; callers must
        // dismiss it themselves.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(getContext());
        String message = getArguments().getString("dialog_message");
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        // The dialog is shown here so its layout is built and the message TextView can be found
        // for the font change below.
        dialog.show();
        TextView msgTv = dialog.findViewById(android.R.id.message);
        msgTv.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        return dialog;
    }
}
