/*
 * A one-constant enum: ticket_detail_more_share_url returns event 2066134399907 from getValue and
 * group 2066134399905 from getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_share_url
  implements AnalyticsEventKey
{
  ticket_detail_more_share_url(2066134399907L);
  
  public final long eventId;
  private ZAEvents$ticket_share_url(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399905L;
  }
}
