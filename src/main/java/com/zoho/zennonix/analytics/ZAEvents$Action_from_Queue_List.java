/*
 * Pairs each queue-list action constant with a long event id under one group id. getValue and
 * getGroupId read only fixed data.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Action_from_Queue_List implements AnalyticsEventKey {
    Queue_List_Action_Pickup(2066134399131L),
    /**
     * The preview_* constants mixed in among the Queue_List_Action_* ones still report this enum's
     * group id; only their values tell them apart.
     */
    preview_countdown_queueview_ticket_list(2066134399121L),
    Queue_List_Action_Toggle_Status(2066134399133L),
    Queue_List_Action_Move(2066134399129L),
    preview_crm_queueview_ticket_list(2066134399123L),
    Queue_List_Action_Assign(2066134399127L),
    preview_status_queueview_ticket_list(2066134399125L);

    public final long eventId;

    ZAEvents$Action_from_Queue_List(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399119L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
