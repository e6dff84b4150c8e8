package com.zoho.desk.asap.asap_community.activities;

import android.content.DialogInterface;

/**
 * Cancel button of the tag dialog: closes the dialog and leaves the tags as they were.
 */
final class TagDialogCancelClickListener implements DialogInterface.OnClickListener
{
    final AddEditTopicActivity host;

    TagDialogCancelClickListener(AddEditTopicActivity host)
    {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
