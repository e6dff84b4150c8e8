/*
 * Replaces the Done button's click handler once the tag dialog is shown, so
 * TagDialogSaveClickListener decides whether the dialog closes. The button only exists after the
 * dialog is shown, which is why this cannot be done when the dialog is built.
 */
package com.zoho.desk.asap.asap_community.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class TagDialogShowListener implements DialogInterface.OnShowListener
{
    final AddEditTopicActivity host;

    final AlertDialog dialog;

    final EditText input;

    TagDialogShowListener(AddEditTopicActivity host,
                          AlertDialog dialog,
                          EditText input)
    {
        this.host = host;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new TagDialogSaveClickListener(this));
    }
}
