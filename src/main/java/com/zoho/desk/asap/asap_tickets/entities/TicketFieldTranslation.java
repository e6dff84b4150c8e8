package com.zoho.desk.asap.asap_tickets.entities;

/** Row of DeskTicketFieldPickListTranslation: the translated text of one picklist value in one locale. */
public class TicketFieldTranslation {
    public int id;
    public String fieldAPIName;
    public String fieldValue;
    public String fieldTranslatedValue;
    public String localeCode;
}
