/*
 * A single send-draft key: getValue returns event 2066134399957 and getGroupId returns group
 * 2066134399955.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_thread_send_draft
  implements AnalyticsEventKey
{
  ticket_detail_thread_send_draft(2066134399957L);
  
  public final long eventId;
  private ZAEvents$ticket_thread_send_draft(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399955L;
  }
}
