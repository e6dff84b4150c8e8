/*
 * Holds eleven flags for the ticket screens. Each flag is read through its own getter, which
 * returns the field unchanged. Screens check a getter before offering that feature.
 */
package com.zoho.desk.asap.asap_tickets.utils;

/** What the tickets screens may offer; everything is allowed unless a value is turned off. */
public class ZDPTicketConfiguration {
    /**
     * Every flag starts as true, so a fresh instance reports every feature as allowed. A getter
     * returns false only after its field has been set false.
     */
    private boolean commentEditAllowed = true;
    private boolean commentDeleteAllowed = true;
    private boolean ticketFilterAllowed = true;
    private boolean replyAllowed = true;
    private boolean ticketChannelAllowed = true;
    private boolean ticketUpdateAllowed = true;
    private boolean commentAllowed = true;
    private boolean addTicketAllowed = true;
    private boolean happinessThreadAllowed = true;
    private boolean ticketDetailSearchAllowed = true;
    private boolean ticketPropertiesAllowed = true;

    /**
     * These are plain reads with no side effects, so they may be called any number of times and in
     * any order.
     */
    public boolean isCommentEditAllowed() { return commentEditAllowed; }
    public boolean isCommentDeleteAllowed() { return commentDeleteAllowed; }
    public boolean isTicketFilterAllowed() { return ticketFilterAllowed; }
    public boolean isReplyAllowed() { return replyAllowed; }
    public boolean isTicketChannelAllowed() { return ticketChannelAllowed; }
    public boolean isTicketUpdateAllowed() { return ticketUpdateAllowed; }
    public boolean isCommentAllowed() { return commentAllowed; }
    public boolean isAddTicketAllowed() { return addTicketAllowed; }
    public boolean isHappinessThreadAllowed() { return happinessThreadAllowed; }
    public boolean isTicketDetailSearchAllowed() { return ticketDetailSearchAllowed; }
    public boolean isTicketPropertiesAllowed() { return ticketPropertiesAllowed; }
}
