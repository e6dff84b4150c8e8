/*
 * Offers the four lock timeouts as a single-choice list, with the current choice preselected from
 * the argument given to newInstance. Tapping an option reports its index to the host context,
 * which must implement OptionSelectedListener, and closes the dialog. Indexes 0 to 3 match the
 * WHICH_LOCK_STATUS values that checkLockForActivity reads and Prefs.isLockTimedOut times:
 * immediately, 1, 5 and 10 minutes.
 */
package com.zoho.applock;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class RequirePasscodeDialog extends DialogFragment {

    /**
     * The order is fixed, because the chosen index is reported as the stored status.
     */
    CharSequence[] options = new CharSequence[4];

    public static RequirePasscodeDialog newInstance(int requiredPasscodeType) {
        Bundle args = new Bundle();
        // Kept in the arguments so the checked item survives fragment recreation; -1 leaves no
        // item checked.
        args.putInt("checkMessageData", requiredPasscodeType);
        RequirePasscodeDialog dialog = new RequirePasscodeDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public interface OptionSelectedListener {
        public void onOptionSelected(int option);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstances) {
        options[0] = SpanHelper.createColoredText(getResources().getString(R.string.generalsettings_applock_requirepasscode_immediately), LockTheme.getInstance().getPrimaryTextColor());
        options[1] = SpanHelper.createColoredText(getResources().getString(R.string.generalsettings_applock_requirepasscode_afteroneMinute, "1"), LockTheme.getInstance().getPrimaryTextColor());
        options[2] = SpanHelper.createColoredText(getResources().getString(R.string.generalsettings_applock_requirepasscode_afterMoreMinutes, "5"), LockTheme.getInstance().getPrimaryTextColor());
        options[3] = SpanHelper.createColoredText(getResources().getString(R.string.generalsettings_applock_requirepasscode_afterMoreMinutes, "10"), LockTheme.getInstance().getPrimaryTextColor());

        // getTheme() is this fragment's own dialog style.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());
        builder.setTitle(SpanHelper.createColoredText(getResources().getString(R.string.generalsettings_applock_lock_information), LockTheme.getInstance().getPrimaryTextColor()));
        int which = getArguments().getInt("checkMessageData");
        // The host context is cast to OptionSelectedListener on each tap, so a host that does not
        // implement it throws ClassCastException.
        builder.setSingleChoiceItems(options, which,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OptionSelectedListener) getContext()).onOptionSelected(which);
                        // The dialog closes as soon as an option is picked; there is no confirm
                        // button.
                        dialog.cancel();
                    }
                });
        Dialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(LockTheme.getInstance().getBackgroundColor()));
        }
        return alertDialog;
    }
}
