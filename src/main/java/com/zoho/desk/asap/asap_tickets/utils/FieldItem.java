/*
 * Holds one ticket field as a selectable item: the wrapped TicketField, a changeable display
 * label, a fixed key and multi-select flag, and selection, visibility and option state set after
 * construction.
 */
package com.zoho.desk.asap.asap_tickets.utils;

import com.zoho.desk.asap.api.response.TicketField;

import java.util.ArrayList;
import java.util.List;

public final class FieldItem {
    public final TicketField ticketField;
    public String label;
    public final String key;
    public final boolean multiSelect;
    public boolean isSelected;
    public boolean hasOptions;
    public List options;
    public boolean isHidden;
    /**
     * Starts as an empty list for every item, unlike options, which stays null until assigned.
     */
    public ArrayList choices = new ArrayList();

    public FieldItem(TicketField ticketField, String label, String key, boolean multiSelect) {
        new ArrayList<>();
        this.ticketField = ticketField;
        this.label = label;
        this.key = key;
        this.multiSelect = multiSelect;
    }

    public final TicketField getTicketField() {
        return ticketField;
    }

    public final String getLabel() {
        return label;
    }
}
