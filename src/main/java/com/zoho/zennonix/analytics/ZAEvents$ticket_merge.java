/*
 * Merge analytics keys: getValue returns the event id the constructor stored for that constant,
 * while getGroupId returns one group id shared by all six constants.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_merge
  implements AnalyticsEventKey
{
  /**
   * The constant ticket_classic_list here has a different id from the same-named constant in the
   * listing enum, so the enum type, not the name, picks the id.
   */
  ticket_search_list_merge(2066134399771L),  ticket_queue_list_merge(2066134399769L),  ticket_classic_list_merge(2066134399767L),  contact_ticket_list_merge(2066134399763L),  ticket_classic_list(2066134399765L),  account_ticket_list_merge(2081020839591L);
  
  public final long eventId;
  private ZAEvents$ticket_merge(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399761L;
  }
}
