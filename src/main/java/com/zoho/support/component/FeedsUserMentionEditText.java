package com.zoho.support.component;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.zoho.support.module.tickets.details.ConversationCommentSendEditText.MentionSpan;

import java.util.HashMap;

import app.mention.UserMentionItem;

/**
 * The feeds' status and comment box: an edit field whose mentions are MentionSpans over the
 * mentioned names, as in the ticket comment box.
 */
public class FeedsUserMentionEditText extends AppCompatEditText {

    private String departmentId;
    private boolean feedStatus;

    public FeedsUserMentionEditText(Context context) {
        super(context);
    }

    public FeedsUserMentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDepartmentId(String portalId, String departmentId) {
        this.departmentId = departmentId;
    }

    /** True for a feed status, false for a comment on a request. */
    public void setIsFeedStatus(boolean feedStatus) {
        this.feedStatus = feedStatus;
    }

    public String getProcessedContent() {
        return getText().toString();
    }

    /** The mentions now in the text, by shown name, as AppUtils.replaceMentions reads them. */
    public HashMap<String, UserMentionItem> getTagName() {
        HashMap<String, UserMentionItem> mentions = new HashMap<>();
        Editable text = getText();
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            UserMentionItem item = new UserMentionItem();
            item.setName(span.getName());
            item.setId(span.getId());
            item.setAgent(span.isUser());
            item.setTeam(!span.isUser() && !span.isContactOwner());
            item.setContactOwner(span.isContactOwner());
            item.setDepartmentId(departmentId);
            mentions.put(span.getName(), item);
        }
        return mentions;
    }
}
