/*
 * Six listing keys, each returning its own long event id through getValue, all reported under one
 * group id by getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_listing
  implements AnalyticsEventKey
{
  ticket_priority_queue(2141138967209L),  ticket_duedate_queue(2066134399757L),  ticket_crm_queue(2066134399755L),  archied_ticket_list_view(2088447114581L),  ticket_classic_list(2066134399753L),  ticket_status_queue(2066134399759L);
  
  public final long eventId;
  private ZAEvents$ticket_listing(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  /**
   * The group id does not depend on the constant, so ticket_status_queue yields event
   * 2066134399759 and group 2066134399751.
   */
  @Override
  public long getGroupId() { return 2066134399751L;
  }
}
