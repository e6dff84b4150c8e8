/*
 * Stores translated field labels and reads back one field's label, matched by its API name and
 * locale.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import com.zoho.desk.asap.asap_tickets.entities.FieldTranslation;

import java.util.List;

public abstract class ZDPTicketFieldTranslationDAO {

    public abstract void insertFieldTranslation(List<FieldTranslation> tagsList);

    public abstract FieldTranslation getTicketFieldTranslationValue(String fieldName, String localeCode);
}
