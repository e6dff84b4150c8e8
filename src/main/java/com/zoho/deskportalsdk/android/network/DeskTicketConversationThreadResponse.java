/*
 * Conversation subclass whose getType returns null and whose setSortKey ignores its argument.
 */
package com.zoho.deskportalsdk.android.network;

public class DeskTicketConversationThreadResponse extends DeskTicketConversationResponse {
    @Override
    public String getType() {
        return null;
    }

    @Override
    public void setSortKey(long t) {

    }
}
