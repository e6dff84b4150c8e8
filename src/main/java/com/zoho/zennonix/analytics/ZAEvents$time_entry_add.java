/*
 * Four add-time-entry keys: the constructor stores each constant's event id, getValue returns it,
 * and getGroupId returns 2066134399977 whatever the constant.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$time_entry_add
  implements AnalyticsEventKey
{
  time_entry_list_add_time_entry(2066134399985L),
  auto_timer_add_time_entry(2066134399979L),
  ticket_detail_view_add_time_entry(2066134399983L),
  manual_timer_add_time_entry(2066134399981L);
  
  public final long eventId;
  private ZAEvents$time_entry_add(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399977L;
  }
}
