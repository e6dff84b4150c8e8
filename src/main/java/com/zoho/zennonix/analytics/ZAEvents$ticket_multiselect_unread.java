/*
 * Unread analytics keys: six constants, each bound to a long event id by the constructor; getValue
 * returns that id and getGroupId returns the group id shared by the enum.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_multiselect_unread
  implements AnalyticsEventKey
{
  ticket_detail_more_unread(2141241988143L),
  contact_ticket_list_unread(2141241987567L),
  account_ticket_list_unread(2141242046685L),
  ticket_classic_list_unread(2141241987921L),
  ticket_search_list_unread(2141241987929L),
  ticket_queue_list_unread(2141241987925L);
  
  public final long eventId;
  private ZAEvents$ticket_multiselect_unread(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  /**
   * For ticket_search_list_unread this yields group 2141241987563 alongside event 2141241987929.
   */
  @Override
  public long getGroupId() {
    return 2141241987563L;
  }
}
