/*
 * Seven move-related analytics keys, each bound to a long event id by its constructor; getValue
 * returns that id and getGroupId returns one fixed group id for the whole enum.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_move
  implements AnalyticsEventKey
{
  /**
   * Declaration order only affects ordinal(); each id stays with its constant, so reordering
   * leaves getValue unchanged.
   */
  global_search_list_move(2066134399777L),  ticket_queue_list_move(2066134399783L),  ticket_classic_list_move(2066134399779L),  ticket_search_list_move(2066134399785L),  contact_ticket_list_move(2066134399775L),  ticket_detail_more_move(2066134399781L),  account_ticket_list_move(2081020839375L);
  
  public final long eventId;
  private ZAEvents$ticket_move(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399773L;
  }
}
