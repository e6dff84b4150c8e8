/*
 * Shows a single-choice dialog of four lock-delay options, reports the tapped index to the hosting
 * context through LockInformationDialogMessage, then cancels itself.
 */
package com.zoho.applock;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;

public class LockInformationDialog extends DialogFragment {
    /**
     * Stores the position in the arguments so the preselected item survives recreation of the
     * fragment; it indexes items, from 0 to 3.
     */
    public static LockInformationDialog createInstance(int position) {
        LockInformationDialog lockInformationDialog = new LockInformationDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("checkMessageData", position);
        lockInformationDialog.setArguments(bundle);

        return lockInformationDialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),getTheme());
        builder.setTitle(I18NManager.getString(I18NManager.APPLOCK_LOCK_INFORMATION));
        int data = getArguments().getInt("checkMessageData");
        builder.setSingleChoiceItems(items, data, new DialogInterface.OnClickListener() {
            // The dialog's context must implement LockInformationDialogMessage, or the cast throws
            // ClassCastException; item is the tapped index into items.
            public void onClick(DialogInterface dialog, int item) {
                ((LockInformationDialogMessage) getContext()).passlockInformation(item);
                dialog.cancel();

            }
        });
        builder.create();
     return builder.create();
    }

    /**
     * Built when the fragment object is constructed, so I18NManager must already resolve these
     * keys. The order fixes the indexes: 0 is APPLOCK_IMMEDIATELY, 1 is APPLOCK_AFTER_ONE_MIN with
     * 1, and 2 and 3 are APPLOCK_AFTER_MIN with 5 and 10.
     */
    CharSequence items[] = {I18NManager.getString(I18NManager.APPLOCK_IMMEDIATELY),
              I18NManager.getString(I18NManager.APPLOCK_AFTER_ONE_MIN,"1"),
              I18NManager.getString(I18NManager.APPLOCK_AFTER_MIN,"5"),
              I18NManager.getString(I18NManager.APPLOCK_AFTER_MIN,"10")};

    public interface LockInformationDialogMessage {
        void passlockInformation(int Which);
    }

}
