/*
 * Checks the tag dialog's text on every edit. Text with six or more comma-separated parts is cut
 * back at the last comma, characters outside letters, digits, period, comma, question mark and
 * space are removed, and duplicates produce a warning without changing the text. Each setText here
 * fires this watcher again with the new text.
 */
package com.zoho.desk.asap.asap_community.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.zoho.desk.asap.asap_community.R;

final class TagsTextWatcher implements TextWatcher
{
    final AddEditTopicActivity host;

    final EditText input;

    TagsTextWatcher(AddEditTopicActivity host,
                    EditText input)
    {
        this.host = host;
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start,
                                  int count,
                                  int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s,
                              int start,
                              int before,
                              int count)
    {

    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        String text = editable.toString();
        // The parts are taken from the text before any change below, and Java's split drops
        // trailing empty parts.
        String[] tags = text.split(",");

        // Six or more parts means a sixth tag has been started, so the text is cut at the last
        // comma: "a,b,c,d,e,f" becomes "a,b,c,d,e". A trailing comma alone, as in "a,b,c,d,e,",
        // splits into 5 parts and is allowed.
        if(tags.length >= 6)
        {
            Toast.makeText(host, host.getString(R.string.DeskPortal_Community_Errormsg_tags_reach_maximum), Toast.LENGTH_SHORT).show();
            input.setText(text.substring(0, text.lastIndexOf(",")));
            input.setSelection(input.getText().length());
        }

        // Characters outside the allowed set are removed wherever they appear.
        if (!text.matches("[a-zA-Z0-9.,? ]*"))
        {
            input.setText(text.replaceAll("[^a-zA-Z0-9.,? ]", ""));
            input.setSelection(input.getText().length());
            Toast.makeText(host, host.getString(R.string.DeskPortal_Community_Errormsg_tags_spl_characters), Toast.LENGTH_SHORT).show();
        }

        boolean duplicateDetected = false;


        // Parts are compared trimmed and lowercased. Unlike TagDialogSaveClickListener, this only
        // warns and leaves the text as it is.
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

        if(duplicateDetected) {
            Toast.makeText(host, host.getString(R.string.DeskPortal_Community_Errormsg_tags_duplicate), Toast.LENGTH_SHORT).show();
        }

    }
}
