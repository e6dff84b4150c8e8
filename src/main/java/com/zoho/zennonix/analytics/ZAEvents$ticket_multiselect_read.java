/*
 * Mark-as-read keys for multi-selected tickets: five constants each carry an event id returned by
 * getValue, and getGroupId returns one group id common to all.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_multiselect_read
  implements AnalyticsEventKey
{
  /**
   * These literals fix the ids at compile time, and the private constructor means no other code
   * can create keys.
   */
  ticket_classic_list_read(2141241986237L),
  ticket_queue_list_read(2141241987231L),
  account_ticket_list_read(2141242046681L),
  ticket_search_list_read(2141241987235L),
  contact_ticket_list_read(2141241986233L);
  
  public final long eventId;
  private ZAEvents$ticket_multiselect_read(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() {
    return 2141241948537L;
  }
}
