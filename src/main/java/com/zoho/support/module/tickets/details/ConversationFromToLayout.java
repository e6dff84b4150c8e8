/*
 * Renders a thread's From, To, Cc and Bcc rows from comma-separated address strings and checks
 * whether any recipient is external. bind clears the old rows and the recipient list, then adds
 * From, To, Cc and Bcc in that order. Only To, Cc and Bcc addresses go into recipients, which
 * hasExternalRecipients scans. Call setFromAddresses and setHighlightExternalRecipients before
 * bind, because the rows read both while they are built.
 */
package com.zoho.support.module.tickets.details;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zoho.support.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The From, To, Cc and Bcc rows of an open thread, one ConversationFromToLinearLayout per address.
 * A recipient is external when it is neither the ticket's contact nor one of the department's
 * from addresses.
 */
public class ConversationFromToLayout extends LinearLayout {

    private final List<String> fromAddresses = new ArrayList<>();
    private final List<String> recipients = new ArrayList<>();
    private boolean highlightExternalRecipients;
    private String ticketContactEmail;

    public ConversationFromToLayout(Context context) {
        this(context, null);
    }

    public ConversationFromToLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHighlightExternalRecipients(boolean highlight) {
        highlightExternalRecipients = highlight;
    }

    public void setFromAddresses(List<String> addresses) {
        fromAddresses.clear();
        fromAddresses.addAll(addresses);
    }

    /**
     * Values hold comma-separated addresses; when hasEmail is false the from value is a name.
     */
    public void bind(String from, String to, String cc, String bcc, boolean hasEmail, String ticketId,
                     String ticketContactEmail) {
        this.ticketContactEmail = ticketContactEmail;
        removeAllViews();
        // Without this, a later bind would still count the previous thread's recipients.
        recipients.clear();
        addRows(R.string.compose_from, from, false);
        addRows(R.string.compose_to, to, true);
        addRows(R.string.compose_cc, cc, true);
        addRows(R.string.compose_bcc, bcc, true);
    }

    private void addRows(int labelId, String value, boolean recipient) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String[] addresses = value.split(",");
        for (int i = 0; i < addresses.length; i++) {
            String address = addresses[i].trim();
            ConversationFromToLinearLayout row = new ConversationFromToLinearLayout(getContext());
            if (i == 0) {
                row.setText(getResources().getString(labelId), address);
            } else {
                row.setText(address);
            }
            if (recipient) {
                recipients.add(address);
                // Only the accessibility description changes. Turning the flag on after bind
                // leaves the existing rows as they are.
                if (highlightExternalRecipients && isExternal(address)) {
                    row.setContentDescription(getResources().getString(R.string.talkback_external_recipient, address));
                }
            }
            addView(row);
        }
    }

    private boolean isExternal(String address) {
        // A null contact email never matches, so only the from addresses can make an address
        // internal.
        return !address.equalsIgnoreCase(ticketContactEmail) && !fromAddresses.contains(address);
    }

    /**
     * Works whatever the highlight flag is, and ignores the From row.
     */
    public boolean hasExternalRecipients() {
        for (String address : recipients) {
            if (isExternal(address)) {
                return true;
            }
        }
        return false;
    }
}
