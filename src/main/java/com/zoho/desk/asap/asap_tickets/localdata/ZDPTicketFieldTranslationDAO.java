package com.zoho.desk.asap.asap_tickets.localdata;

public abstract class ZDPTicketFieldTranslationDAO {
}
