/*
 * Close keys for multi-selected tickets: five constants wrap fixed event ids, and getGroupId
 * reports the same group id for each of them.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_multiselect_close
  implements AnalyticsEventKey
{
  ticket_classic_list_close(2066134399801L),
  account_ticket_list_close(2081020839609L),  contact_ticket_list_close(2066134399799L),  ticket_queue_list_close(2066134399803L),  ticket_search_list_close(2066134399805L);
  
  /**
   * The field is public and final, so callers can read the id directly; getValue returns this same
   * field.
   */
  public final long eventId;
  private ZAEvents$ticket_multiselect_close(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() {
    return 2066134399797L;
  }
}
