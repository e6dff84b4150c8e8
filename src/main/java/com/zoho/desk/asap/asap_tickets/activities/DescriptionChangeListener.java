package com.zoho.desk.asap.asap_tickets.activities;

import android.view.View;

import com.zoho.desk.richtexteditorjava.RichTextEditor;

import resources.Ids;

/**
 * Keeps descriptionText in step with the editor and hides the description error when the content
 * changes. Other editor events are ignored.
 */
final class DescriptionChangeListener implements RichTextEditor.EditorListener {

    final AddEditTicketActivity activity;

    DescriptionChangeListener(AddEditTicketActivity addEditTicketActivity) {
        activity = addEditTicketActivity;
    }

    @Override
    public final void onContentChanged(String content) {
        // Hidden on any change, even one that leaves the content empty.
        activity.valuesLayout.findViewById(Ids.desc_error).setVisibility(View.GONE);
        activity.descriptionText = content;
    }

    @Override
    public final void onEditorFocused() {

    }

    @Override
    public final void onHtmlReceived(String html) {

    }

    @Override
    public final void onFormatStateChanged(String format, boolean enabled) {

    }
}
