/*
 * Stores picklist value translations and reads them back by field API name and locale, either
 * every value of a field or the one row matching a given value.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import com.zoho.desk.asap.asap_tickets.entities.TicketFieldTranslation;

import java.util.List;

public abstract class ZDPTPicketListFieldTranslationDAO {

    public abstract void insertFieldTranslation(List<TicketFieldTranslation> tagsList);

    public abstract List<TicketFieldTranslation> getTicketFieldTranslationValues(String fieldAPiName, String localeCode);

    public abstract TicketFieldTranslation getTicketFieldTranslationValue(String fieldAPiName, String fieldValue, String localeCode);
}
