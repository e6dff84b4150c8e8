/*
 * Gives each detail-screen ticket action constant a fixed long event id. Every constant reports
 * the same group id, so getGroupId says which enum an event came from and getValue says which
 * constant it is. There is no mutable state and no call order to follow.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Action_from_Detail implements AnalyticsEventKey {
    /**
     * Declaration order only sets ordinal() and the order of values(), not the ids, so constants
     * can be reordered safely. A new constant needs an id that differs from the twenty used here,
     * which are all distinct.
     */
    Detail_Action_Assign(2066134399049L),
    Detail_Action_Reply_All(2066134399077L),
    Detail_Action_Forward(2066134399067L),
    Detail_Action_Edit_Draft(2066134399065L),
    Detail_Action_Change_Priority(2066134399051L),
    Detail_Action_Move(2066134399071L),
    Detail_Action_Delete_Comment(2066134399057L),
    Detail_Action_Send_Draft(2066134399079L),
    Detail_Action_Toggle_Status(2066134399085L),
    Detail_Action_Change_Status(2066134399053L),
    Detail_Action_Edit_Comment(2066134399063L),
    detail_action_split_ticket(2066134399083L),
    Detail_Action_Delete_Ticket(2066134399059L),
    Detail_Action_Reply(2066134399075L),
    detail_action_closure_notification_switched_off(2066134399055L),
    Detail_Action_Set_Due_Date(2066134399081L),
    Detail_Action_Add_Comment(2066134399047L),
    Detail_Action_Discard_Draft(2066134399061L),
    Detail_Action_Print(2066134399073L),
    Detail_Action_Mark_Spam(2066134399069L);

    public final long eventId;

    ZAEvents$Action_from_Detail(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        // The same value for all twenty constants, so two events from this enum differ only in
        // getValue.
        return 2066134399045L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
