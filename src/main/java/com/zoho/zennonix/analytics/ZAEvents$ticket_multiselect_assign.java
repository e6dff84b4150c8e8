/*
 * Assignment keys for multi-selected tickets, five constants in all, each returning its own event
 * id through getValue and the shared group 2066134399787 through getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_multiselect_assign
  implements AnalyticsEventKey
{
  /**
   * Ticket_Search_List_Assign is capitalised unlike its siblings, and valueOf is case-sensitive,
   * so a lookup by name must match that case exactly.
   */
  ticket_classic_list_assign(2066134399791L),  Ticket_Search_List_Assign(2066134399795L),  account_ticket_list_assign(2081020839621L),  contact_ticket_list_assign(2066134399789L),  ticket_queue_list_assign(2066134399793L);
  
  public final long eventId;
  private ZAEvents$ticket_multiselect_assign(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() {
    return 2066134399787L;
  }
}
