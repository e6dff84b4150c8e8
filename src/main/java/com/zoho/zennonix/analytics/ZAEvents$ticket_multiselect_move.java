/*
 * Multi-select move keys: five constants whose ids differ from those in the single-ticket move
 * enum, even though all five names also appear there.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_multiselect_move
  implements AnalyticsEventKey
{
  ticket_queue_list_move(2136668921544L),
  ticket_classic_list_move(2136668892970L),
  ticket_search_list_move(2136668921550L),
  contact_ticket_list_move(2136668941100L),
  account_ticket_list_move(2136668995792L);
  
  public final long eventId;
  private ZAEvents$ticket_multiselect_move(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  /**
   * Returns 2136668864218 whichever of the five constants it is called on.
   */
  @Override
  public long getGroupId() {
    return 2136668864218L;
  }
}
