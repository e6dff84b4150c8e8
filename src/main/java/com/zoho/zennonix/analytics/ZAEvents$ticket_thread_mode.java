/*
 * Three thread-mode keys: each returns its own event id from getValue and the shared group
 * 2066134399947 from getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_thread_mode
  implements AnalyticsEventKey
{
  ticket_detail_view_thread_mode_comments(2066134399949L),
  ticket_detail_view_thread_mode_threads(2066134399953L),
  ticket_detail_view_thread_mode_conversation(2066134399951L);
  
  public final long eventId;
  private ZAEvents$ticket_thread_mode(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399947L;
  }
}
