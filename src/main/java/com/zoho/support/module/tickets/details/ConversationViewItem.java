/*
 * Base layout for conversation cards. It holds an attachment list, the attachment container view
 * and the scroll containers that subclasses assign. All constructors chain to the three-argument
 * form, which only calls LinearLayout.
 */
package com.zoho.support.module.tickets.details;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zoho.support.component.ConversationListLinearLayout;
import com.zoho.support.module.attachments.domain.models.Attachment;

import java.util.List;

public class ConversationViewItem extends LinearLayout {

    public interface CardClickListener {
        void onContentSetStarted();

        void onCardClick();

    }

    protected ScrollView mScrollView;
    protected ConversationListLinearLayout mConversationListLinearLayout;
    private List<Attachment> attachments;
    public LinearLayout mConversationAttachmentLayout;

    public ConversationViewItem(Context context) {
        this(context, null);
    }

    public ConversationViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Tests the argument rather than this view; true only for a ConversationCommentViewItem, and
     * false for null.
     */
    public boolean isCommentView(ConversationViewItem v) {
        return v instanceof ConversationCommentViewItem;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * Stores the list as passed; null is accepted and returned unchanged.
     */
    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
