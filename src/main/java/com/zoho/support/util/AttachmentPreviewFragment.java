package com.zoho.support.util;

import android.os.Bundle;

/**
 * The yes/no dialog that the attachment screens ask before acting on a file (open on phone, discard,
 * ...): an {@link ActionDialogFragment} with the same arguments ("dialog_builder_title",
 * "dialog_content", "positive_content", "negative_content", "dialog_button_count", "dialog_from").
 */
public class AttachmentPreviewFragment extends ActionDialogFragment {

    /** Told which button was pressed; the argument is the dialog's "dialog_from" code. */
    public interface ConfirmDialogListener extends ActionDialogFragment.DialogActionListener {
    }

    public static AttachmentPreviewFragment newInstance(Bundle args) {
        AttachmentPreviewFragment dialog = new AttachmentPreviewFragment();
        dialog.setArguments(args);
        return dialog;
    }
}
