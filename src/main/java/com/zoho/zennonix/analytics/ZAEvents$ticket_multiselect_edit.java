/*
 * Edit keys for multi-selected tickets; each of the five constants stores its event id at
 * construction, and getGroupId returns one shared group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_multiselect_edit
  implements AnalyticsEventKey
{
  contact_ticket_list_edit(2141241947831L),
  account_ticket_list_edit(2141242046143L),
  ticket_search_list_edit(2141241948165L),
  ticket_queue_list_edit(2141241948161L),
  ticket_classic_list_edit(2141241947835L);
  
  public final long eventId;
  private ZAEvents$ticket_multiselect_edit(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  /**
   * For example, ticket_classic_list_edit gives event 2141241947835 and group 2141241945027.
   */
  @Override
  public long getGroupId() {
    return 2141241945027L;
  }
}
