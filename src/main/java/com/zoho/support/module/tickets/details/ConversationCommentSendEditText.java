package com.zoho.support.module.tickets.details;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.HashMap;

import app.mention.UserMentionItem;

/**
 * The comment box: an edit field whose mentions are MentionSpans over the mentioned names.
 */
public class ConversationCommentSendEditText extends FrameLayout {

    /**
     * Marks a mention in the text: the shown name, the user, team or owner id, and whether it is a
     * user (agent) or the contact owner; neither means a team.
     */
    public static class MentionSpan {
        private final String name;
        private final String id;
        private final boolean user;
        private final boolean contactOwner;

        public MentionSpan(String name, String id, boolean user, boolean contactOwner) {
            this.name = name;
            this.id = id;
            this.user = user;
            this.contactOwner = contactOwner;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public boolean isUser() {
            return user;
        }

        public boolean isContactOwner() {
            return contactOwner;
        }
    }

    /** A mention in a comment's content. */
    public static class CommentMentionSpan extends MentionSpan {
        public CommentMentionSpan(String name, String id, boolean user, boolean contactOwner) {
            super(name, id, user, contactOwner);
        }
    }

    private final AppCompatEditText editText;
    private String departmentId;

    public ConversationCommentSendEditText(Context context) {
        this(context, null);
    }

    public ConversationCommentSendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new AppCompatEditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setDepartmentId(String portalId, String departmentId) {
        this.departmentId = departmentId;
    }

    public String getProcessedContent() {
        return editText.getText().toString();
    }

    /**
     * The mentions now in the text, by shown name, as AppUtils.encodeMentions reads them.
     */
    public HashMap<String, UserMentionItem> getTaggedUserNames() {
        HashMap<String, UserMentionItem> mentions = new HashMap<>();
        Editable text = editText.getText();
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
