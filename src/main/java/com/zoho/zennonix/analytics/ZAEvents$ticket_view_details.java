/*
 * Two view-details keys sharing group 2066134399965, each returning from getValue the event id its
 * constructor stored.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_view_details
  implements AnalyticsEventKey
{
  ticket_detail_view_view_details(2066134399969L),
  ticket_detail_more_view_details(2066134399967L);
  
  public final long eventId;
  private ZAEvents$ticket_view_details(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399965L;
  }
}
