/*
 * Gives each action in the activities module a fixed long event id: filters, list swipes, detail
 * edits, comments, attachments, time entries, marketplace use, and opening from feeds,
 * notifications, push or deep links. All sixty-three constants report one group id through
 * getGroupId, and getValue returns the id given in the constructor, so one AnalyticsEventKey
 * carries both numbers. The enum holds no mutable state and its methods can be called in any order
 * from any thread.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$action_from_activities_module implements AnalyticsEventKey {
    /**
     * Only ordinal() and values() depend on this order; the reported ids come from the constructor
     * arguments, so constants can be moved or added without shifting any existing id. Names are
     * used by valueOf exactly as written, including case, so renaming a constant breaks lookups by
     * its old name.
     */
    all_events_filter(2140952020275L),
    feed_list_task_open(2140952210143L),
    notification_list_task_open(2140952200857L),
    activity_attachment_save(2140952156411L),
    assign_activity_from_swipe_options(2140952044337L),
    delete_activity_from_swipe_option(2140952044563L),
    marketplace_view_event(2140952171563L),
    activity_detail_timer_click(2140952148137L),
    activity_attachment_open_on_phone(2140952156235L),
    change_assignee_from_list(2140952044949L),
    activity_comment_attachment_share(2140952157205L),
    upcoming_task_filter(2140952020155L),
    marketplace_route_to_events(2140952180877L),
    activity_time_entry_edit(2140952157851L),
    delete_comment_from_detail(2140952149047L),
    change_assignee_from_detail(2140952147389L),
    activity_status_change_in_detail(2140952146707L),
    add_task_from_activities_list(2140952020605L),
    activity_comment_attachment_open(2140952156811L),
    activity_time_entry_delete(2140952157931L),
    open_time_entry_from_detail(2140952160667L),
    deeplinking_task_open(2140952214621L),
    add_event_from_activities_list(2140952020609L),
    activity_time_change_in_detail(2140952146513L),
    spam_events_filter(2140952020441L),
    activity_attachment_delete(2140952156499L),
    all_tasks_filter(2140952020159L),
    open_activity_details(2140952020669L),
    edit_activity_from_detail(2140952147719L),
    view_ticket_from_detail(2140952148635L),
    activities_list_from_ticket_details(2140952019781L),
    add_comment_from_detail(2140952148827L),
    feed_list_event_open(2140952210713L),
    reopen_activity_from_swipe_action(2140952044685L),
    activity_attachment_share(2140952156417L),
    add_attachment_from_detail(2140952149153L),
    activity_attachment_print(2140952156557L),
    marketplace_edit_activity(2140952179573L),
    open_attachment_from_detail(2140952156123L),
    delete_activity_from_detail(2140952147865L),
    edit_comment_from_detail(2140952149043L),
    notification_list_event_open(2140952202053L),
    add_task_from_ticket_details(2140952019873L),
    push_notification_task_open(2140952197067L),
    add_event_from_ticket_details(2140952019877L),
    spam_activities_filter(2140952020087L),
    marketplace_view_task(2140952175957L),
    upcoming_activities_filter(2140952019947L),
    event_add_comment_from_feed(2140952213247L),
    all_activities_filter(2140952020081L),
    activity_comment_attachment_open_on_phone(2140952156903L),
    complete_activity_from_swipe_action(2140952044567L),
    deeplinking_event_open(2140952214625L),
    activity_comment_attachment_save(2140952156909L),
    activity_comment_attachment_print(2140952157233L),
    add_time_entry_from_detail(2140952157387L),
    view_contact_from_detail(2140952148823L),
    upcoming_events_filter(2140952020239L),
    spam_task_filter(2140952020233L),
    push_notification_event_open(2140952198255L),
    task_add_comment_from_feed(2140952213109L),
    activity_time_entry_redirect_from_timer(2140952158187L),
    sort_option_used(2140952020547L);

    /**
     * Public and final, so callers can read it directly and get the same number as getValue.
     */
    public final long eventId;

    /**
     * Runs once for each constant when the enum class is initialised, which fixes each id before
     * any code can reach a constant.
     */
    ZAEvents$action_from_activities_module(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        // The same for every constant here, so filtering events by this group id selects the whole
        // activities module regardless of which action fired.
        return 2140952019433L;
    }

    @Override
    public long getValue() {
        // Returns the per-constant id, for example 2140952020275 for all_events_filter and
        // 2140952020547 for sort_option_used.
        return this.eventId;
    }
}
