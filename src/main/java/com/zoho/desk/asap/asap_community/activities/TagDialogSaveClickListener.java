/*
 * Handles the tag dialog's Done button. It removes spaces, splits the text on commas and rejects
 * any case-insensitive duplicate with a message while the dialog stays open. Otherwise it replaces
 * the activity's tags, sets the tag menu item to "add" or "edit", and closes the dialog.
 */
package com.zoho.desk.asap.asap_community.activities;

import android.view.View;
import android.widget.Toast;

import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.Arrays;

final class TagDialogSaveClickListener implements View.OnClickListener
{
    final TagDialogShowListener listener;

    TagDialogSaveClickListener(TagDialogShowListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View view)
    {
        String text = listener.input.getText().toString();
        // Every space is removed, so tags cannot contain spaces: "java, kotlin" becomes
        // ["java","kotlin"].
        text = text.replaceAll(" ", "");
        // Empty input still yields one element, because splitting "" gives [""]. The check below
        // therefore treats an empty first tag as having no tags.
        String[] tags = text.split(",");
        boolean duplicateDetected = false;

        // The outer loop stops at the first duplicate found: "a,B,b" is rejected because "B" and
        // "b" match after lowercasing.
        for (int r = 0; r < tags.length && !duplicateDetected; r++)
        {
            for (int s = r + 1; s < tags.length; s++)
            {
                if (tags[r].trim().toLowerCase().equals(tags[s].trim().toLowerCase()))
                {
                    duplicateDetected = true;
                    break;
                }
            }
        }

        if (duplicateDetected)
        {
            Toast.makeText(listener.host, listener.host.getString(R.string.DeskPortal_Community_Errormsg_tags_duplicate), Toast.LENGTH_SHORT).show();
        }
        else
        {
            listener.host.tags.clear();
            listener.host.tags.addAll(Arrays.asList(tags));
            if (listener.host.tags.size() > 0 && listener.host.tags.get(0).length() > 0)
            {
                listener.host.optionsMenu.findItem(5).setTitle(DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(listener.host.getApplicationContext(), R.drawable.ic_tag), listener.host.getLocalisedString(R.string.DeskPortal_Options_edit_tag)));
            }
            else
            {
                listener.host.optionsMenu.findItem(5).setTitle(DeskCommonUtil.menuIconWithText(AppCompatResources.getDrawable(listener.host.getApplicationContext(), R.drawable.ic_tag), listener.host.getLocalisedString(R.string.DeskPortal_Options_add_tags)));
            }

            // The dialog is closed here because the Done button no longer closes it on its own.
            listener.dialog.cancel();
        }
    }
}
