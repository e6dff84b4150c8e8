/*
 * Two layout keys for the ticket list, each wrapping a long event id; getGroupId returns the same
 * group id whichever constant it is called on.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_list_appearance
  implements AnalyticsEventKey
{
  ticket_list_with_agent_name_layout(2136529438958L),  ticket_list_default_layout(2136529378562L);
  
  public final long eventId;
  private ZAEvents$ticket_list_appearance(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2136529350378L;
  }
}
