/*
 * Abstract base for conversation entries: subclasses report their type and accept a sort key.
 */
package com.zoho.deskportalsdk.android.network;

public abstract class DeskTicketConversationResponse {
    public abstract String getType();

    public abstract void setSortKey(long t);
}
