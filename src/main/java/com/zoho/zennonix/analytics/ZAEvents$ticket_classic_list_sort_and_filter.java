/*
 * Maps 24 sort-and-filter events for the classic ticket list to ids. getValue returns the
 * constant's eventId, and getGroupId returns 2140851448599 for all of them.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$ticket_classic_list_sort_and_filter implements AnalyticsEventKey {
    /**
     * Sort and filter constants are interleaved and not in id order, so values() and ordinal()
     * follow this listing rather than the ids; add new constants anywhere without affecting
     * existing getValue results.
     */
    sort_order_latest_first(2140851450035L),
    sort_cancel_button(2140851450117L),
    sort_apply_button(2140851450069L),
    agent_filter(2140972499505L),
    open_filter(2140972499205L),
    department_filter(2140972499501L),
    close_sort_and_filter(2140972499003L),
    channel_filter(2140972499711L),
    apply_sort_and_filter(2140972499009L),
    sort_by_due_date(2140851448755L),
    due_date_filter(2140972499559L),
    open_sort_and_filter(2140972505951L),
    filter_clear(2140972500003L),
    sort_order_descending(2140851449547L),
    status_filter(2140972499553L),
    priority_filter(2140972499597L),
    sort_by_created_time(2140851449129L),
    sort_by_ticket_id(2140851448899L),
    sort_order_ascending(2140851449319L),
    /**
     * Here this constant yields 2140972498927. The same-named constant in
     * ZAEvents$ticket_classic_sort_and_filter yields 2140972498771, so import the intended enum.
     */
    selected_filters_clear_all(2140972498927L),
    sort_by_recent_thread(2140851449055L),
    sort_order_oldest_first(2140851449957L),
    received_in_filter(2140972499719L),
    filter_apply(2140972500009L);

    public final long eventId;

    ZAEvents$ticket_classic_list_sort_and_filter(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }

    @Override
    public long getGroupId() {
        return 2140851448599L;
    }
}
