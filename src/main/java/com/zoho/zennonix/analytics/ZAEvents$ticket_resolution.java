/*
 * Expand and collapse keys sharing group 2066134399889; the same two names exist in the time-entry
 * enum with other ids, so the enum type decides which id is returned.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_resolution
  implements AnalyticsEventKey
{
  ticket_detail_modules_expanded(2066134399893L),
  ticket_detail_modules_collapsed(2066134399891L);
  
  public final long eventId;
  private ZAEvents$ticket_resolution(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399889L;
  }
}
