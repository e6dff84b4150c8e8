/*
 * Two keys whose getValue returns their own event ids, fixed by the constant literals, and whose
 * getGroupId returns 2066134399991 for both.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$time_entry_listing_accessed
  implements AnalyticsEventKey
{
  ticketdetailsfragment_modulesbarcollapsed(2066134399993L),
  ticketdetailsfragment_modulesbarexpanded(2066134399995L);
  
  public final long eventId;
  private ZAEvents$time_entry_listing_accessed(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399991L;
  }
}
