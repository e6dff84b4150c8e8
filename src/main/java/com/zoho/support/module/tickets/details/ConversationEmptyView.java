package com.zoho.support.module.tickets.details;

import android.content.Context;
import android.util.AttributeSet;

import com.zoho.support.R;
import com.zoho.support.component.NoDataLayout;

/**
 * The empty state of the ticket's conversation list. setCurrentView takes 100 (no network), 101 (the ticket has no
 * conversation) or the index of the conversation filter that shows nothing.
 */
public class ConversationEmptyView extends NoDataLayout {

    public ConversationEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentView(int view) {
        setRefreshVisible(false);
        setText(view == 100 ? R.string.common_no_network_connection : R.string.no_conversation);
    }
}
