/*
 * Reply-all keys: six constants, each storing a long event id; getValue returns it and getGroupId
 * returns the group id they all share.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_replyall
  implements AnalyticsEventKey
{
  ticket_detail_more_replyall(2066134399881L),
  ticket_detail_view_replyall(2066134399887L),
  ticket_3d_touch_preview_replyall(2066134399879L),
  ticket_detail_thread_replyall(2066134399885L),  ticket_detail_replyall_success(2104187730911L),
  /**
   * ticket_detail_thread_reply_all and ticket_detail_thread_replyall differ only by an underscore
   * yet carry separate ids, so the exact constant chosen decides the event id.
   */
  ticket_detail_thread_reply_all(2066134399883L);
  
  public final long eventId;
  private ZAEvents$ticket_replyall(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399877L;
  }
}
