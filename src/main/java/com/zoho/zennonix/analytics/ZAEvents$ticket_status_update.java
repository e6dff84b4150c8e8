/*
 * Status-update keys: nine constants, each bound to a long event id by the private constructor;
 * getValue returns that id and getGroupId returns one group id shared by all nine.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_status_update
  implements AnalyticsEventKey
{
  ticket_3d_touch_preview_status_update(2066134399927L),
  ticket_detail_view_status_update(2066134399933L),
  account_ticket_list_status_update(2081020839117L),
  contact_ticket_list_status_update(2066134399923L),
  global_search_list_status_update(2066134399925L),
  ticket_queue_list_status_update(2066134399935L),
  ticket_search_list_status_update(2066134399937L),
  ticket_classic_list_status_update(2066134399929L),
  ticket_detail_more_status_update(2066134399931L);
  
  public final long eventId;
  private ZAEvents$ticket_status_update(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  /**
   * The group does not vary by constant, so ticket_detail_view_status_update gives event
   * 2066134399933 and group 2066134399921.
   */
  @Override
  public long getGroupId() { return 2066134399921L;
  }
}
