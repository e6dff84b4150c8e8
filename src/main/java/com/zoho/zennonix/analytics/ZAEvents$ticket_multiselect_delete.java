/*
 * Delete keys for multi-selected tickets across five list sources, each holding a long event id
 * returned by getValue, with one group id shared across the enum.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_multiselect_delete
  implements AnalyticsEventKey
{
  contact_ticket_list_delete(2066134399809L),  ticket_classic_list_delete(2066134399811L),  ticket_search_list_delete(2066134399815L),  ticket_queue_list_delete(2066134399813L),  account_ticket_list_delete(2081020839625L);
  
  public final long eventId;
  private ZAEvents$ticket_multiselect_delete(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  /**
   * The result is independent of the constant: ticket_queue_list_delete reports event
   * 2066134399813 under group 2066134399807.
   */
  @Override
  public long getGroupId() {
    return 2066134399807L;
  }
}
