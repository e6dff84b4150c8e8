/*
 * Expand and collapse keys grouped under 2066134399959; the same names appear in the resolution
 * enum with other ids, so the enum type picks the id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_time_entry
  implements AnalyticsEventKey
{
  ticket_detail_modules_expanded(2066134399963L),
  ticket_detail_modules_collapsed(2066134399961L);
  
  public final long eventId;
  private ZAEvents$ticket_time_entry(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399959L;
  }
}
