/*
 * A single print key whose getValue returns 2066134399853 and whose getGroupId returns group
 * 2066134399851.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_print
  implements AnalyticsEventKey
{
  ticket_detail_thread_print(2066134399853L);
  
  public final long eventId;
  private ZAEvents$ticket_print(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399851L;
  }
}
