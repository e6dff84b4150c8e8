/*
 * A single edit-draft key whose getValue yields 2066134399945 and whose getGroupId yields
 * 2066134399943.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_thread_edit_draft
  implements AnalyticsEventKey
{
  ticket_detail_thread_edit_draft(2066134399945L);
  
  public final long eventId;
  private ZAEvents$ticket_thread_edit_draft(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399943L;
  }
}
