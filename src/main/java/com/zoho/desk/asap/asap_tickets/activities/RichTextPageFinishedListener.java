/*
 * Gives the rich text editor a page-finished callback tied to AddEditTicketActivity;
 * onPageFinished performs no work.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import com.zoho.desk.richtexteditorjava.EditorCallbacks;

final class RichTextPageFinishedListener implements EditorCallbacks.PageFinishedListener {

    final AddEditTicketActivity activity;

    RichTextPageFinishedListener(AddEditTicketActivity addEditTicketActivity) {
        activity = addEditTicketActivity;
    }

    @Override
    public final void onPageFinished() {

    }
}
