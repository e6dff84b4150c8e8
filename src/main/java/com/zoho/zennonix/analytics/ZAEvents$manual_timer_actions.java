/*
 * Assigns six timer actions long IDs in one group, exposed through AnalyticsEventKey; nothing here
 * enforces any order between start, pause, resume and stop.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$manual_timer_actions implements AnalyticsEventKey {
    undo_action(2066134399427L),
    start_timer(2066134399423L),
    resume_timer(2066134399421L),
    stop_timer(2066134399425L),
    pause_timer(2066134399417L),
    reset_timer(2066134399419L);

    public final long eventId;

    ZAEvents$manual_timer_actions(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2066134399415L;
    }

    /**
     * Returns the ID of the constant, for example 2066134399417 for pause_timer.
     */
    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
