package com.zoho.desk.asap.asap_tickets.activities;

import com.zoho.desk.richtexteditorjava.RichTextEditor;

/**
 * Page-load callback for the rich text editor. Finishing the load triggers nothing.
 */
final class RichTextPageFinishedListener implements RichTextEditor.PageLoadListener {

    final AddEditTicketActivity activity;

    RichTextPageFinishedListener(AddEditTicketActivity addEditTicketActivity) {
        activity = addEditTicketActivity;
    }

    @Override
    public final void onPageFinished() {

    }
}
