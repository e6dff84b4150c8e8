/*
 * Two split keys, each returning its own event id from getValue and both returning group
 * 2066134399971 from getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_split
  implements AnalyticsEventKey
{
  ticket_detail_more_split(2066134399973L),
  ticket_detail_thread_split(2066134399975L);
  
  public final long eventId;
  private ZAEvents$ticket_split(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399971L;
  }
}
