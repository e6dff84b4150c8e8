/*
 * Reply-related analytics keys: twelve constants on one line, each holding its own event id for
 * getValue, while getGroupId returns one id for the whole group.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_reply
  implements AnalyticsEventKey
{
  /**
   * Names mix casing styles, such as Reply and Ticket_Reply_Facebook; valueOf lookups are
   * case-sensitive, so each name must be used exactly as declared.
   */
  remove_cc_from_ticket(2141000132889L),  Ticket_Reply_Facebook(2066134399873L),  remove_cc_only_from_mail(2141000132885L),  ticket_detail_more_reply(2066134399869L),  ticket_detail_thread_reply(2066134399871L),  Reply(2066134399865L),  ticket_3d_touch_preview_reply(2066134399867L),  From_Address_sync_issue(2066134399863L),  Ticket_Reply_Twitter(2066134399875L),  remove_cc_from_ticket_in_bp_transition(2141000133535L),  From_Address_Sync(2066134399861L),  remove_cc_only_from_mail_in_bp_transition(2141000133531L);
  
  public final long eventId;
  private ZAEvents$ticket_reply(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  @Override
  public long getGroupId() { return 2066134399859L;
  }
}
