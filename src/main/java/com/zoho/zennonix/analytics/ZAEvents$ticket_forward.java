/*
 * Maps each forward-related analytics key to its own fixed long event id, and reports one group id
 * shared by every constant through AnalyticsEventKey.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_forward
  implements AnalyticsEventKey
{
  ticket_detail_thread_forward(2066134399749L),  ticket_3d_touch_preview_forward(2066134399745L),  ticket_detail_more_forward(2066134399747L);
  
  public final long eventId;
  private ZAEvents$ticket_forward(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399743L;
  }
}
