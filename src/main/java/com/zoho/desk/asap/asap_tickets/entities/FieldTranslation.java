package com.zoho.desk.asap.asap_tickets.entities;

/** Row of DeskTicketFieldTranslation: the display name of a ticket field in one locale. */
public class FieldTranslation {
    public int id;
    public String fieldAPIName;
    public String fieldDisplayName;
    public String localeCode;
}
