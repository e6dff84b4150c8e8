package com.zoho.support.module.tickets.details;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The exact date and time of a conversation thread, shown while the thread is open.
 */
public class ConversationExactTimeTextView extends AppCompatTextView {

    public ConversationExactTimeTextView(Context context) {
        super(context);
    }

    public ConversationExactTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationExactTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Callers pass true for drafts and for pinned or scheduled threads; the text is the same.
     */
    public void setExactTime(String time, boolean draftOrPinned) {
        setText(time);
    }
}
