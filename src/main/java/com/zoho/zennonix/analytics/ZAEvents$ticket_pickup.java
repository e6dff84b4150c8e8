/*
 * Pickup analytics keys: seven constants, each wrapping a fixed event id that getValue returns,
 * all grouped under the one id returned by getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_pickup
  implements AnalyticsEventKey
{
  /**
   * The constants span several lines but form one comma-separated sequence ending at the
   * semicolon; a new key goes before it with its own id.
   */
  ticket_search_list_pickup(2066134399849L),
  contact_ticket_list_pickup(2066134399839L),  account_ticket_list_pickup(2081020839139L),  ticket_classic_list_pickup(2066134399845L),
  ticket_queue_list_pickup(2066134399847L),  global_search_list_pickup(2066134399841L),  ticket_3d_touch_preview_pickup(2066134399843L);
  
  public final long eventId;
  private ZAEvents$ticket_pickup(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399837L;
  }
}
