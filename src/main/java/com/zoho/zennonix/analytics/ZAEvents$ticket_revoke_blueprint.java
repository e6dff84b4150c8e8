/*
 * Blueprint-revoke keys: four constants, each carrying an event id returned by getValue, with
 * getGroupId returning one group id common to the enum.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_revoke_blueprint
  implements AnalyticsEventKey
{
  contact_ticket_list_revoke_blueprint(2066134399897L),
  ticket_classic_list_revoke_blueprint(2066134399899L),
  ticket_detail_more_revoke_blueprint(2066134399901L),
  ticket_queue_list_revoke_blueprint(2066134399903L);
  
  public final long eventId;
  private ZAEvents$ticket_revoke_blueprint(long eventId) {
    this.eventId = eventId;
  }
  @Override
  public long getValue() { return eventId; }
  /**
   * For instance, ticket_queue_list_revoke_blueprint reports event 2066134399903 in group
   * 2066134399895.
   */
  @Override
  public long getGroupId() { return 2066134399895L;
  }
}
