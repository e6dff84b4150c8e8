/*
 * Single-ticket spam keys: five constants each keep an event id for getValue, while getGroupId
 * reports 2066134399909 for all of them.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_spam
  implements AnalyticsEventKey
{
  /**
   * Order here has no effect on the ids, which stay attached to each constant.
   */
  ticket_queue_list_spam(2066134399917L),  ticket_detail_more_spam(2066134399915L),  contact_ticket_list_spam(2066134399911L),  ticket_classic_list_spam(2066134399913L),  ticket_search_list_spam(2066134399919L);
  
  public final long eventId;
  private ZAEvents$ticket_spam(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399909L;
  }
}
