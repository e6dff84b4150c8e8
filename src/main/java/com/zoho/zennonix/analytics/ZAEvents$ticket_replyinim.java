/*
 * Four keys under one group: getValue returns each constant's event id, and getGroupId returns
 * 2141050459030 for every one of them.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_replyinim
  implements AnalyticsEventKey
{
  ticket_detail_more_replyinim(2141050459628L),
  ticket_detail_thread_replyinim(2141050460098L),
  ticket_detail_view_replyinim(2141053803219L),
  ticket_3d_touch_preview_replyinim(2141050459624L);
  
  public final long eventId;
  private ZAEvents$ticket_replyinim(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2141050459030L;
  }
}
