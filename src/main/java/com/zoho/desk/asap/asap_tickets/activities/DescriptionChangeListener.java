package com.zoho.desk.asap.asap_tickets.activities;

import android.view.View;

import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.richtexteditorjava.EditorCallbacks;

/**
 * Keeps descriptionHtml in step with the editor and hides the description error when the content
 * changes. Other editor events are ignored.
 */
final class DescriptionChangeListener implements EditorCallbacks.EditorListener {

    final AddEditTicketActivity activity;

    DescriptionChangeListener(AddEditTicketActivity addEditTicketActivity) {
        activity = addEditTicketActivity;
    }

    @Override
    public final void onContentChanged(String content) {
        // Hidden on any change, even one that leaves the content empty.
        activity.valuesLayout.findViewById(R.id.desc_error).setVisibility(View.GONE);
        activity.descriptionHtml = content;
    }

    @Override
    public final void onEnterKey() {

    }

    @Override
    public final void onAtMention(String dataString) {

    }

    @Override
    public final void onReply(String content, boolean isEdit) {

    }
}
