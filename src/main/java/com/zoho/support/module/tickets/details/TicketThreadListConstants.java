/*
 * String keys naming the fields of a ticket thread: ids, privacy and attachment flags, status,
 * summary, sender, recipients, sent and received times, and support rep.
 */
package com.zoho.support.module.tickets.details;

public class TicketThreadListConstants {


    public static final String THREAD_ID = "Thread Id";
    public static final String MESSAGE_ID = "Message Id";
    public static final String IS_PRIVATE = "isPrivate";

    public static final String HAS_ATTACHMENTS = "Has Attachments";

    public static final String THREAD_STATUS = "Thread Status";
    public static final String SUMMARY = "Summary";

    public static final String FROM = "From";
    public static final String RECEPIENTS_TO = "Recepients:TO";
    public static final String RECEPIENTS_CC = "Recepients:CC";
    public static final String RECEPIENTS_BCC = "Recepients:BCC";

    public static final String SENT_TIME = "Sent Time";
    public static final String RECEIVED_TIME = "Received Time";

    /**
     * This key's text is Agent, not the constant's name.
     */
    public static final String SUPPORT_REP = "Agent";

}
