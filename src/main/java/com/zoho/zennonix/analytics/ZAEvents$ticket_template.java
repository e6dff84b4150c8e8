/*
 * Four template keys: each constant returns its own event id from getValue, set by the
 * constructor, and getGroupId returns 2094324317821 for every one.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_template
  implements AnalyticsEventKey
{
  ticket_template_apply_from_detail(2094324317837L),
  ticket_template_list(2094328534083L),
  ticket_template_apply_from_list(2094324317833L),
  ticket_template_view_detail(2094324317839L);
  
  public final long eventId;
  private ZAEvents$ticket_template(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2094324317821L;
  }
}
