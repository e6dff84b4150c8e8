/*
 * One edit-time-entry key: getValue returns 2066134399989 and getGroupId returns group
 * 2066134399987.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$time_entry_edit
  implements AnalyticsEventKey
{
  time_entry_list_edit_time_entry(2066134399989L);
  
  public final long eventId;
  private ZAEvents$time_entry_edit(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399987L;
  }
}
