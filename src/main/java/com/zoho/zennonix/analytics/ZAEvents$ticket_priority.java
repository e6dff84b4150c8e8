/*
 * One priority-update key: getValue returns its event id 2066134399857 and getGroupId returns the
 * group id 2066134399855.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_priority
  implements AnalyticsEventKey
{
  ticket_detail_view_priority_update(2066134399857L);
  
  public final long eventId;
  private ZAEvents$ticket_priority(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399855L;
  }
}
