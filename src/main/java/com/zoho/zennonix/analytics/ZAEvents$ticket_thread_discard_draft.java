/*
 * One discard-draft key: getValue returns event 2066134399941 and getGroupId returns group
 * 2066134399939.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_thread_discard_draft
  implements AnalyticsEventKey
{
  ticket_detail_thread_discard_draft(2066134399941L);
  
  public final long eventId;
  private ZAEvents$ticket_thread_discard_draft(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399939L;
  }
}
