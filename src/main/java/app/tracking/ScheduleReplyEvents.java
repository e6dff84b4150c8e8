/*
 * Defines the event names for scheduling a ticket reply. They are grouped by where the action
 * starts: the compose screen's schedule button and menu, its timezone, duration and custom date
 * options, its expiry alert with send and leave prompts, and the thread and more menus on the
 * ticket detail screen. Every value ends in -schedule_reply and begins with either
 * ticket_compose_schedule_ or ticket_detail_, which follows the compose-versus-detail split.
 * Values sit in private static fields read through instance getters, so callers go through
 * INSTANCE, whose private, empty constructor gives it no state.
 */
package app.tracking;

public final class ScheduleReplyEvents {

    private ScheduleReplyEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    /**
     * The compose-screen entries start here. Each getter name drops the ticket_compose_schedule_
     * prefix that its value carries.
     */
    private static String btn = "ticket_compose_schedule_btn-schedule_reply";

    public final String getBtn() {
        return btn;
    }

    private static String btnMore = "ticket_compose_schedule_btn_more-schedule_reply";

    public final String getBtnMore() {
        return btnMore;
    }

    /**
     * Menu entries come in pairs, a plain action and a _close variant, for both schedule and
     * reschedule.
     */
    private static String menuSchedule = "ticket_compose_schedule_menu_schedule-schedule_reply";

    public final String getMenuSchedule() {
        return menuSchedule;
    }

    private static String menuScheduleClose = "ticket_compose_schedule_menu_schedule_close-schedule_reply";

    public final String getMenuScheduleClose() {
        return menuScheduleClose;
    }

    private static String menuReschedule = "ticket_compose_schedule_menu_reschedule-schedule_reply";

    public final String getMenuReschedule() {
        return menuReschedule;
    }

    private static String menuRescheduleClose = "ticket_compose_schedule_menu_reschedule_close-schedule_reply";

    public final String getMenuRescheduleClose() {
        return menuRescheduleClose;
    }

    /**
     * Option entries: timezone has a separate _change name, duration has a custom variant, and
     * custom datetime stands on its own.
     */
    private static String optionTimezone = "ticket_compose_schedule_option_timezone-schedule_reply";

    public final String getOptionTimezone() {
        return optionTimezone;
    }

    private static String optionTimezoneChange = "ticket_compose_schedule_option_timezone_change-schedule_reply";

    public final String getOptionTimezoneChange() {
        return optionTimezoneChange;
    }

    private static String optionDuration = "ticket_compose_schedule_option_duration-schedule_reply";

    public final String getOptionDuration() {
        return optionDuration;
    }

    private static String optionCustomDuration = "ticket_compose_schedule_option_custom_duration-schedule_reply";

    public final String getOptionCustomDuration() {
        return optionCustomDuration;
    }

    private static String optionCustomDatetime = "ticket_compose_schedule_option_custom_datetime-schedule_reply";

    public final String getOptionCustomDatetime() {
        return optionCustomDatetime;
    }

    /**
     * Expiry entries cover the alert itself, the reschedule and send choices (send with its _close
     * variant), and a leave prompt.
     */
    private static String expiryAlert = "ticket_compose_schedule_expiry_alert-schedule_reply";

    public final String getExpiryAlert() {
        return expiryAlert;
    }

    private static String expiryReschedule = "ticket_compose_schedule_expiry_reschedule-schedule_reply";

    public final String getExpiryReschedule() {
        return expiryReschedule;
    }

    private static String expirySend = "ticket_compose_schedule_expiry_send-schedule_reply";

    public final String getExpirySend() {
        return expirySend;
    }

    private static String expirySendClose = "ticket_compose_schedule_expiry_send_close-schedule_reply";

    public final String getExpirySendClose() {
        return expirySendClose;
    }

    private static String expiryLeaveAlert = "ticket_compose_schedule_expiry_leave_alert-schedule_reply";

    public final String getExpiryLeaveAlert() {
        return expiryLeaveAlert;
    }

    /**
     * The value writes leaveanyway as one word after leave_, so leave appears twice in the value,
     * as it does in the getter name.
     */
    private static String expiryLeaveLeaveAnyway = "ticket_compose_schedule_expiry_leave_leaveanyway-schedule_reply";

    public final String getExpiryLeaveLeaveAnyway() {
        return expiryLeaveLeaveAnyway;
    }

    /**
     * Detail-screen thread entries start here. The field says Scheduled while the value says
     * schedule, and the getter keeps the field's spelling.
     */
    private static String threadScheduledPausedInfo = "ticket_detail_thread_schedule_paused_info-schedule_reply";

    public final String getThreadScheduledPausedInfo() {
        return threadScheduledPausedInfo;
    }

    private static String threadScheduleActiveInfo = "ticket_detail_thread_schedule_active_info-schedule_reply";

    public final String getThreadScheduleActiveInfo() {
        return threadScheduleActiveInfo;
    }

    private static String threadEditReply = "ticket_detail_thread_edit_reply-schedule_reply";

    public final String getThreadEditReply() {
        return threadEditReply;
    }

    private static String threadEditSchedule = "ticket_detail_thread_edit_schedule-schedule_reply";

    public final String getThreadEditSchedule() {
        return threadEditSchedule;
    }

    private static String threadClearSchedule = "ticket_detail_thread_clear_schedule-schedule_reply";

    public final String getThreadClearSchedule() {
        return threadClearSchedule;
    }

    private static String threadDiscardDraft = "ticket_detail_thread_discard_draft-schedule_reply";

    public final String getThreadDiscardDraft() {
        return threadDiscardDraft;
    }

    /**
     * The more-menu clear-schedule and discard-draft names parallel the thread entries above, with
     * more_ in place of thread_.
     */
    private static String moreClearSchedule = "ticket_detail_more_clear_schedule-schedule_reply";

    public final String getMoreClearSchedule() {
        return moreClearSchedule;
    }

    private static String moreDiscardDraft = "ticket_detail_more_discard_draft-schedule_reply";

    public final String getMoreDiscardDraft() {
        return moreDiscardDraft;
    }

    /**
     * Created once at class initialisation, so every getter call through it returns the same
     * shared static string.
     */
    public static final ScheduleReplyEvents INSTANCE = new ScheduleReplyEvents();
}
