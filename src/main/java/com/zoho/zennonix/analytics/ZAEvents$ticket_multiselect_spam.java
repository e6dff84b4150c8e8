/*
 * Spam keys for multi-selected tickets: five constants return their own event ids and share one
 * group id. Where a name also appears in the single-ticket spam enum, the ids differ.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_multiselect_spam
  implements AnalyticsEventKey
{
  ticket_queue_list_spam(2066134399823L),  account_ticket_list_spam(2081020839637L),  contact_ticket_list_spam(2066134399819L),  ticket_classic_list_spam(2066134399821L),  ticket_search_list_spam(2066134399825L);
  
  public final long eventId;
  private ZAEvents$ticket_multiselect_spam(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() {
    return 2066134399817L;
  }
}
