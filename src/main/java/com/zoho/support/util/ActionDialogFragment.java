/*
 * Builds an alert dialog, marked non-cancelable, from an arguments bundle, with one, two or three
 * buttons chosen by dialog_button_count. Each button click goes through a private handler to a
 * DialogActionListener, passing the dialog_from code from the arguments rather than the button
 * index, so one listener can serve several dialogs. The listener comes from setListener or, if
 * none was set before attach, from the host context when it implements the interface. Arguments
 * must be set before onCreateDialog runs, which newInstance does; onStart then applies fonts to
 * the shown dialog.
 */
package com.zoho.support.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.locale2.ThemeHelper;
import com.zoho.support.R;
import com.zoho.support.ZohoSupportActivity;

public class ActionDialogFragment extends DialogFragment {

    /**
     * Null means clicks are ignored, since every handler checks it before calling.
     */
    DialogActionListener listener;
    public boolean swapListenerOnAttach = true;

    /**
     * Keys read later in onCreateDialog: dialog_builder_title, positive_content, negative_content,
     * neutral_content, dialog_content, dialog_button_count, dialog_from and swapListenerOnAttach.
     */
    public static ActionDialogFragment newInstance(Bundle args) {
        ActionDialogFragment actionDialog = new ActionDialogFragment();
        actionDialog.setArguments(args);
        return actionDialog;
    }

    /**
     * The three positive handlers all end in onPositiveClick and both negative handlers in
     * onOptionNegative; which is ignored, so the listener sees only the dialog_from code.
     */
    private void onTwoButtonPositive(int from, DialogInterface dialogInterface, int which) {
        if (listener != null) {
            listener.onPositiveClick(from);
        }
    }

    private void onTwoButtonNegative(int from, DialogInterface dialogInterface, int which) {
        if (listener != null) {
            listener.onOptionNegative(from);
        }
    }

    private void onThreeButtonPositive(int from, DialogInterface dialogInterface, int which) {
        if (listener != null) {
            listener.onPositiveClick(from);
        }
    }

    private void onThreeButtonNegative(int from, DialogInterface dialogInterface, int which) {
        if (listener != null) {
            listener.onOptionNegative(from);
        }
    }

    private void onThreeButtonNeutral(int from, DialogInterface dialogInterface, int which) {
        if (listener != null) {
            listener.onNeutralClick(from);
        }
    }

    private void onOneButtonPositive(int from, DialogInterface dialogInterface, int which) {
        if (listener != null) {
            listener.onPositiveClick(from);
        }
    }


    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }


    public interface DialogActionListener {
        void onNeutralClick(int from);

        void onOptionNegative(int from);

        void onPositiveClick(int from);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener given by setListener before attach is kept; the host is only a fallback.
        if (listener == null && context instanceof DialogActionListener) {
            listener = (DialogActionListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arg = getArguments();
        swapListenerOnAttach = arg.getBoolean("swapListenerOnAttach", true);
        String dialogTitle = arg.getString("dialog_builder_title");
        // Missing button labels fall back to the common OK and Cancel strings; the neutral label
        // has no default and the body defaults to empty text.
        String positiveContent = arg.getString("positive_content", getString(R.string.common_ok));
        String negativeContent = arg.getString("negative_content", getString(R.string.common_cancel));
        String neutralContent = arg.getString("neutral_content");
        String dialogContent = arg.getString("dialog_content", "");
        // A count of 3 adds a neutral button; 2, also the default, gives positive and negative;
        // any other value, such as 1 or 0, gives a positive button only.
        int dialogButtonCount = arg.getInt("dialog_button_count", 2);
        // Defaults to 0 when absent; each button lambda captures it.
        int from = arg.getInt("dialog_from");

        Dialog dialog;
        if (dialogButtonCount == 3) {
            dialog = new AlertDialog.Builder(getActivity(), ThemeHelper.alertDialogThemeRes)
                    .setCustomTitle(TicketUiUtils.createTitleText(getContext(), dialogTitle))
                    .setView(TicketUiUtils.createBodyText(getContext(), dialogContent))
                    .setCancelable(false)
                    .setPositiveButton(positiveContent, (dialogInterface, which) -> onThreeButtonPositive(from, dialogInterface, which))
                    .setNegativeButton(negativeContent, (dialogInterface, which) -> onThreeButtonNegative(from, dialogInterface, which))
                    .setNeutralButton(neutralContent, (dialogInterface, which) -> onThreeButtonNeutral(from, dialogInterface, which))
                    .create();
        } else if (dialogButtonCount == 2) {
            dialog = new AlertDialog.Builder(getActivity(), ThemeHelper.alertDialogThemeRes)
                    .setCustomTitle(TicketUiUtils.createTitleText(getContext(), dialogTitle))
                    .setView(TicketUiUtils.createBodyText(getContext(), dialogContent))
                    .setCancelable(false)
                    .setPositiveButton(positiveContent, (dialogInterface, which) -> onTwoButtonPositive(from, dialogInterface, which))
                    .setNegativeButton(negativeContent, (dialogInterface, which) -> onTwoButtonNegative(from, dialogInterface, which))
                    .create();
        } else {
            dialog = new AlertDialog.Builder(getActivity(), ThemeHelper.alertDialogThemeRes)
                    .setCustomTitle(TicketUiUtils.createTitleText(getContext(), dialogTitle))
                    .setView(TicketUiUtils.createBodyText(getContext(), dialogContent))
                    .setCancelable(false)
                    .setPositiveButton(positiveContent, ((dialogInterface, which) -> {
                        onOneButtonPositive(from, dialogInterface, which);
                    }))
                    .create();
        }

        if (dialog.getWindow() != null) {
            // Touches are discarded while another visible window covers the dialog.
            dialog.getWindow().getDecorView().setFilterTouchesWhenObscured(true);
        }
        // For ZohoSupportActivity hosts the built dialog is again made non-cancelable and ignores
        // touches outside it.
        if (getActivity() instanceof ZohoSupportActivity) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart has shown the dialog, so its title, body and buttons exist when
        // fonts are applied.
        TicketUiUtils.applyDialogFonts(getDialog());
    }

}
