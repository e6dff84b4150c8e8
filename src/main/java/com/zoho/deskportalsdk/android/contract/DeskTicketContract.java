/*
 * Declares callbacks for a ticket's conversation thread: loading conversations with size, count
 * and start index, and running thread actions by type, id and index. It also covers sending
 * replies with recipients and attachments, binding action buttons, showing attachments and
 * reporting thread updates.
 */
package com.zoho.deskportalsdk.android.contract;

import android.widget.TextView;

import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationResponse;

import java.util.ArrayList;
import java.util.List;

public interface DeskTicketContract {

    interface ThreadData {
        void onConversationLoaded(DeskTicketConversationResponse conversation, int size,int count,int startIndex);
        void onThreadAction(String actionType, String conversationId, int index);

        /**
         * The reply carries plain message text, the to and cc addresses as strings, a list of
         * DeskAttachment items and an integer conversation type.
         */
        void sendReply(String message,String toEmail,String ccEmail,List<DeskAttachment>attachments,int conversationType);

        void bindThreadField(String action, String conversationType, TextView threadActionButton);

        /**
         * Besides the attachment list, action type and conversation id, the call carries the row
         * position and the button tag.
         */
        void showAttachments(ArrayList<DeskAttachmentResponse> attachments, String actionType, String conversationId,int position,int buttonTag);

        void onThreadUpdated(int conversationType,int pendingAction,String conversationId,String content);
    }
}
