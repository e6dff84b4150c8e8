/*
 * Pairs add and edit events for tickets, tasks, time entries, contacts, accounts and products,
 * giving twelve analytics keys in one group.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$form_refresh implements AnalyticsEventKey {
    timeentry_add(2071722657749L),
    task_add(2071722642590L),
    task_edit(2071722657058L),
    contact_add(2071722735768L),
    product_edit(2071722814841L),
    account_add(2071722760875L),
    account_edit(2071722782524L),
    ticket_edit(2071722642072L),
    timeentry_edit(2071722691809L),
    contact_edit(2071722760307L),
    product_add(2071722814143L),
    ticket_add(2071722629494L);
    
    public final long eventId;
    
    ZAEvents$form_refresh(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        // Returned unchanged for every constant, so the group never depends on which form was
        // refreshed.
        return 2071722614951L;
    }
}
